/*
 * Checks the force layout on a ring of 30 nodes. Positions are seeded by the form's initial
 * placement, then the layout is stepped 61 times, and mean pairwise distances are compared before
 * and after.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import gui.DataForm;

class FRLayoutTest {

	static double distance(Node a, Node b) {
		return Math.sqrt(Math.pow(a.px - b.px, 2) + Math.pow(a.py - b.py, 2) + Math.pow(a.pz - b.pz, 2));
	}

	/**
	 * Averages over ordered pairs, so each pair counts twice. With connected set, only pairs
	 * joined by an edge in either direction count. With no matching pair the result is 0/0, which
	 * is NaN.
	 */
	static double meanDistance(List<Node> nodes, Graph g, boolean connected) {
		double sum = 0;
		int count = 0;
		for (Node a : nodes) {
			for (Node b : nodes) {
				if (a != b && Edge.getEdgesByNode(a, g.getEdges()).stream()
						.anyMatch(e -> e.source == b || e.target == b) == connected) {
					sum += distance(a, b);
					count++;
				}
			}
		}
		return sum / count;
	}

	@Test
	void spreadsTheGraphWithConnectedNodesCloserAndNoneAtABound() {
		// A ring of 30 nodes, started and stepped as the program does.
		List<Node> nodes = new ArrayList<>();
		List<Edge> edges = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			nodes.add(new Node("n" + i, "", "", "", "", "", ""));
		}
		for (int i = 0; i < 30; i++) {
			edges.add(new Edge(nodes.get(i), nodes.get((i + 1) % 30), "1"));
		}
		Graph g = new Graph(nodes, edges);
		DataForm.setInitialPosition(nodes);
		// On the ring, 60 ordered pairs are neighbours and 810 are not (30·29 − 60).
		double startSpread = meanDistance(nodes, g, false);
		FRLayout layout = new FRLayout();
		for (int i = 0; i <= 60; i++) {
			layout.iteration(g, 60);
		}
		double connected = meanDistance(nodes, g, true), unconnected = meanDistance(nodes, g, false);
		assertTrue(unconnected > 2 * startSpread, "spread " + startSpread + " -> " + unconnected);
		assertTrue(connected < unconnected / 2, connected + " vs " + unconnected);
		// Every coordinate must stay under 1900 in absolute value.
		for (Node node : nodes) {
			assertTrue(Math.max(Math.abs(node.px), Math.max(Math.abs(node.py), Math.abs(node.pz))) < 1900);
		}
	}
}
