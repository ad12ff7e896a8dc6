/*
 * Checks the data form against a small sample GDF file on the classpath, reading the static table,
 * node and edge lists, text area and graph that the form fills. Since those fields are static and
 * shared with the other tests, each test calls load first so that it starts from fresh node and
 * edge lists.
 */
package gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.HeadlessException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import model.Edge;
import model.Node;

public class DataFormTest {

	/** Loads a file as the program does after the file chooser, which throws when headless. */
	public static DataForm load(Path file) throws Exception {
		Field path = DataForm.class.getDeclaredField("path");
		path.setAccessible(true);
		// The field is static, so no instance is passed to set.
		path.set(null, file.toString());
		DataForm.nodes = new ArrayList<>();
		DataForm.edges = new ArrayList<>();
		return new DataForm();
	}

	public static Path sample() throws Exception {
		return Path.of(DataFormTest.class.getResource("/sample.gdf").toURI());
	}

	@Test
	void loadingFillsTableAndKeepsEdges() throws Exception {
		load(sample());
		// The sample yields five rows. Row 1 is the second node, and its first column holds 2, so
		// record numbers start at 1.
		assertEquals(5, DataForm.table.getRowCount());
		Object[] row = new Object[8];
		for (int i = 0; i < 8; i++) {
			row[i] = DataForm.table.getValueAt(1, i);
		}
		assertArrayEquals(new Object[] { 2, "n2", "Petr", "male", "cs_CZ", "3", "friend", "4" }, row);
		assertEquals(4, DataForm.edges.size());
		Edge edge = DataForm.edges.get(1);
		// Identity checks show that edges point at the Node objects held in the node list.
		assertSame(DataForm.nodes.get(0), edge.getSource());
		assertSame(DataForm.nodes.get(2), edge.getTarget());
		assertSame(DataForm.nodes, DataForm.graph.getNodes());
	}

	@Test
	void clickingRowShowsRecordAndSelectsNodeWithEdges() throws Exception {
		load(sample());
		DataForm.table.setRowSelectionInterval(2, 2);
		// Selecting table row 2 shows the third record, Eva, in the text area.
		assertTrue(DataForm.textArea.getText().startsWith(" z\u00e1znam:  3\nid:  n3\nname:  Eva\n"));
		Node eva = DataForm.nodes.get(2);
		for (Node node : DataForm.nodes) {
			assertEquals(node == eva, isSelected(node));
		}
		for (Edge edge : DataForm.edges) {
			assertEquals(edge.getSource() == eva || edge.getTarget() == eva, isSelected(edge));
		}
	}

	@Test
	void otherExtensionOrUnreadableFileIsRefused(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		// Headless, the error dialog throws where the program would end.
		assertThrows(HeadlessException.class, () -> load(Files.copy(sample(), dir.resolve("sample.txt"))));
		assertNull(DataForm.graph);
		Path shortLine = Files.writeString(dir.resolve("short.gdf"), "\"n1\",\"Jana\",x,x,x,x,x,x,x,\"female\"\n");
		assertThrows(HeadlessException.class, () -> load(shortLine));
		assertNull(DataForm.graph);
	}

	/**
	 * The field is not visible from package gui, so it is read by reflection. This works for both
	 * Node and Edge because each declares its own isSelected.
	 */
	static boolean isSelected(Object o) throws Exception {
		Field f = o.getClass().getDeclaredField("isSelected");
		f.setAccessible(true);
		return f.getBoolean(o);
	}
}
