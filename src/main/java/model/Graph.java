package model;

import java.util.List;

/**
 * The nodes and edges read from one GDF file.
 */
public class Graph {

	List<Node> nodes;
	List<Edge> edges;

	public Graph(List<Node> nodes, List<Edge> edges) {
		this.nodes = nodes;
		this.edges = edges;
	}

	public List<Node> getNodes() {
		return nodes;
	}

	public List<Edge> getEdges() {
		return edges;
	}
}
