/*
 * Loads a GDF graph file chosen by the user into Node and Edge lists and shows each node as a
 * read-only table row above a detail text area. The constructor runs fileChooser, then getData
 * (which checks the extension, calls readFile and fills the table model), then createTable, which
 * builds the view and its selection listener. nodes, edges, graph, table and textArea are public
 * static, so other classes share them. Selecting a row marks that node and its edges as selected.
 * If no path is chosen, the extension is rejected or reading fails, the program exits.
 */
package gui;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import model.Edge;
import model.Graph;
import model.Node;

public class DataForm extends JPanel {

	private static final String DELIMITER = ",";
	/**
	 * Static, so it outlives a cancelled chooser: fileChooser then returns the previously chosen
	 * path.
	 */
	private static String path;
	/**
	 * readFile appends and never clears, so a second load adds to what is already here. The row
	 * listener relies on table row i being nodes index i.
	 */
	public static List<Node> nodes = new ArrayList<>();
	public static List<Edge> edges = new ArrayList<>();
	public static Graph graph;
	public static JTable table;
	public static JTextArea textArea;
	DefaultTableModel tableModel;
	Object[] headers = { " ", "id", "name", "sex", "locale", "wallcount", "origin", "agerank" };
	/**
	 * Sequential id given to each node row, starting at 1 and continuing across readFile calls on
	 * the same instance.
	 */
	int id = 1;

	public Graph readFile(String path) {
		BufferedReader fileReader = null;
		try {
			String line = "";

			fileReader = new BufferedReader(new FileReader(path));

			// Read the file line by line
			while ((line = fileReader.readLine()) != null) {
				// Header lines with nodedef> or edgedef> carry column names, not data.
				if (!line.contains("nodedef>") && !line.contains("edgedef>")) {
					// A limit of -1 keeps trailing empty fields, so "a,b,," gives 4 items rather
					// than 2.
					String[] items = line.split(DELIMITER, -1);
					if (items.length > 0) {
						// Node rows read fields up to index 13, so they need at least 14 fields; a
						// shorter row throws, and the catch below returns null.
						if (items.length > 7) {
							Node node = new Node(items[0], items[1], items[9], items[10], items[11], items[12], items[13]);
							node.setId(id);
							id++;
							nodes.add(node);
						}
						// Rows with exactly 4 fields are edges. Only nodes already added are
						// searched, so node lines must come before edge lines.
						if (items.length == 4) {
							Edge edge = new Edge(Node.getNodeById(items[0], nodes), Node.getNodeById(items[1], nodes), items[2]);
							edges.add(edge);
						}
					}
				}
			}
			// set initial position of nodes
			setInitialPosition(nodes);
			
			// Positions are randomised before the Graph is built, so the graph starts from
			// scattered points.
			return new Graph(nodes, edges);
		} 
		catch (Exception e) {
			System.out.println("Fail1");
			e.printStackTrace();
			return null;
		} 
		finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				System.out.println("Fail2");
				e.printStackTrace();
			}
		}
	}

	public DataForm() {
		if (fileChooser() == null) {
			System.exit(0);
		} else {
			getData();
			createTable();
		}
	}

	/**
	 * Create table and text area.
	 */
	public void createTable() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		table = new JTable(tableModel);
		JScrollPane tableScrollPane = new JScrollPane(table);
		textArea = new JTextArea(10, 10);
		textArea.setEditable(false);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {

				// Get selected row.
				int row = table.getSelectedRow();

				// Set all nodes and edges to unselected.
				for (Node node : nodes) {
					node.setIsSelected(false);
				}
				for (Edge edge : edges) {
					edge.setIsSelected(false);
				}

				// Fill text area with information about selected node.
				textArea.setText("");
				// For each column in table
				for (int i = 0; i < table.getColumnCount(); i++) {
					if (i == 0) {
						// Column 0's header is a single space, so this label is built from it plus
						// a fixed word.
						textArea.append(table.getModel().getColumnName(i).toString() + "z\u00e1znam:  ");
					} // if first column -> display as record number
					else {
						textArea.append(table.getModel().getColumnName(i).toString() + ":  ");
					}
					textArea.append(table.getModel().getValueAt(row, i).toString().replaceAll("\"", "") + "\n");
				}
				// Valid only because rows are added in nodes order and the table is not sorted.
				nodes.get(row).setIsSelected(true);
				List<Edge> tmpEdges = Edge.getEdgesByNode(nodes.get(row), edges);
				for (Edge edge : tmpEdges) {
					edge.setIsSelected(true);
				}
				// Scrolls the text area back to the first line after the appends.
				textArea.setCaretPosition(0);
			}
		});

		JScrollPane textScrollPane = new JScrollPane(textArea);

		// add table and text area to panel
		panel.add(textScrollPane, BorderLayout.NORTH);
		panel.add(tableScrollPane, BorderLayout.SOUTH);
		panel.setVisible(true);

		//add panel to the main window
		add(panel);
	}

	/**
	 * Reads data from file to nodes and edges, fill table.
	 */
	public void getData() {
		List<Node> nodesTmp = null;
		graph = null;
		try {
			if (path.length() > 0) {
				String extension = "";
				int i = path.lastIndexOf('.');

				// A name with no dot, or only a leading dot, skips the extension check and is read
				// anyway.
				if (i > 0) {
					extension = path.substring(i + 1);
					
					// contains, not equals, so an extension such as "gdfx" also passes.
					if (!extension.contains("gdf")) {
						JOptionPane.showMessageDialog(null, "Zvolte soubor form\u00e1tu GDF",
								"Chyba! Form\u00e1t " + extension + " nen\u00ed podporov\u00e1n", JOptionPane.ERROR_MESSAGE);
						System.exit(0);
					}
				}
				graph = readFile(path);
				nodesTmp = graph.getNodes();
			}
		} catch (Exception e) {
		}
		// Also catches an empty path, where readFile is never called.
		if (graph == null) {
			JOptionPane.showMessageDialog(null, "Soubor se nepoda\u0159ilo na\u010d\u00edst", "Chyba!",
					JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		tableModel = new DefaultTableModel(new Object[][] {}, headers) {

			// all cells false
			@Override
			public boolean isCellEditable(int row, int column) {
				{
					return false;
				}
			}
		};
		int rowNumber = 1;
		try {
			for (Node node : nodesTmp) 
			{
					// Slots follow the order of headers, with slot 0 a 1-based row number.
					Object[] rowData = new Object[8];
					rowData[0] = rowNumber++;
					rowData[1] = node.getIdS().replaceAll("\"", "");
					rowData[2] = node.getName().replaceAll("\"", "");
					rowData[3] = node.getSex().replaceAll("\"", "");
					rowData[4] = node.getLocale().replaceAll("\"", "");
					rowData[5] = node.getWallcount().replaceAll("\"", "");
					rowData[6] = node.getOrigin().replaceAll("\"", "");
					rowData[7] = node.getAgerank().replaceAll("\"", "");
					tableModel.addRow(rowData);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Choose file in filesystem.
	 * @return absolute path of the chosen file
	 */
	public static String fileChooser() {
		JFileChooser fileChooser;
		try {
			fileChooser = new JFileChooser();
			fileChooser.setCurrentDirectory(new File(System.getProperty("user.home")));
			// The chooser is its own parent component.
			int result = fileChooser.showOpenDialog(fileChooser);
			if (result == JFileChooser.APPROVE_OPTION) {
				File selectedFile = fileChooser.getSelectedFile();
				path = selectedFile.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return path;
	}

	/**
	 * Set initial position as random x, y, z.
	 * @param nodes nodes to position
	 */
	public static void setInitialPosition(List<Node> nodes) {
	    Random rand = new Random();
	    int min = 0;
	    int max = 100;
	    for (Node node : nodes) {
	        // nextInt(101) returns 0 to 100 inclusive, so each coordinate lies in [0, 100].
	        double randomNum1 = rand.nextInt((max - min) + 1) + min;
	        double randomNum2 = rand.nextInt((max - min) + 1) + min;
	        double randomNum3 = rand.nextInt((max - min) + 1) + min;
	        node.setPx(randomNum1);
	        node.setPy(randomNum2);
	        node.setPz(randomNum3);
	    }
    }
}
