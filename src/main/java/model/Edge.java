package model;

import java.util.ArrayList;
import java.util.List;

/**
 * An edge read from a GDF file between two nodes, with the third field of its line.
 */
public class Edge {

	Node source, target;
	String value;
	boolean isSelected;

	public Edge(Node source, Node target, String value) {
		this.source = source;
		this.target = target;
		this.value = value;
	}

	/**
	 * @return the edges that start or end at node; empty when there are none or node is null
	 */
	public static List<Edge> getEdgesByNode(Node node, List<Edge> edges) {
		List<Edge> result = new ArrayList<>();
		for (Edge edge : edges) {
			if (node != null && (edge.source == node || edge.target == node)) {
				result.add(edge);
			}
		}
		return result;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
