package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call runs one step of a 3D force-directed layout. The caller repeats the calls, and the
 * temperature and step count carry over between them.
 */
public class FRLayout {

	public static List<Node> nodes = new ArrayList<>();
	public static List<Edge> edges = new ArrayList<>();
	double k;
	double W = 2000;
	double H = 2000;
	double D = 2000;
	double area = W * H;
	int iteration = 0;
	int maxIteration;
	/**
	 * Each step multiplies this by 0.99, so after 100 steps it is about 20 * 0.366, roughly 7.3.
	 */
	double temperature = 20;
	double gravity = 0.01;

	public void iteration(Graph g, int maxIteration) {

		nodes = g.getNodes();
		// k shrinks as nodes are added. The area is 4,000,000, so with 9 nodes k = 2000 / 10 =
		// 200.
		k = Math.sqrt(area) / (1 + nodes.size());

		// iteration starts at 0, so up to maxIteration + 1 steps run.
		if (iteration <= maxIteration) {
			iteration++;

			// Compute repulsive forces for all pairs
			for (Node v : nodes) {

				// v has no speed
				v.dx = 0;
				v.dy = 0;
				v.dz = 0;

				for (Node u : nodes) {

					if (v != u) {
						// Shifting v when any coordinate matches keeps diffM from being zero in
						// the divisions below.
						if (v.px == u.px || v.py == u.py || v.pz == u.pz) {
							v.px += 0.1;
							v.py += 0.1;
							v.pz += 0.1;
						}
						double diffX = v.getPx() - u.getPx();
						double diffY = v.getPy() - u.getPy();
						double diffZ = v.getPz() - u.getPz();
						double diffM = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ);
						v.dx += (diffX / diffM) * fR(diffM);
						v.dy += (diffY / diffM) * fR(diffM);
						v.dz += (diffZ / diffM) * fR(diffM);

					}

				}
			}

			edges = g.getEdges();
			// Compute attractive forces
			for (Edge e : edges) {
				// This applies the same nudge to edge endpoints.
				if (e.source.px == e.target.px || e.source.py == e.target.py || e.source.pz == e.target.pz) {
					e.source.px += 0.1;
					e.source.py += 0.1;
					e.source.pz += 0.1;
				}
				double diffX = e.source.getPx() - e.target.getPx();
				double diffY = e.source.getPy() - e.target.getPy();
				double diffZ = e.source.getPz() - e.target.getPz();
				double diffM = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ);
				e.source.dx -= (diffX / diffM) * fA(diffM);
				e.source.dy -= (diffY / diffM) * fA(diffM);
				e.source.dz -= (diffZ / diffM) * fA(diffM);
				e.target.dx += (diffX / diffM) * fA(diffM);
				e.target.dy += (diffY / diffM) * fA(diffM);
				e.target.dz += (diffZ / diffM) * fA(diffM);
			}

			// Move nodes by their displacement
			for (Node node : nodes) {
				// Magnitude of the displacement vector (dx, dy, dz)
				double disp = Math.sqrt(node.dx * node.dx + node.dy * node.dy + node.dz * node.dz);
				// With 9 nodes, gForce = 200 * 0.01 = 2, which moves each coordinate towards 0 after
				// it is clamped to ±2000.
				double gForce = k * gravity;
				node.setPx(node.px + (node.dx / disp) * Math.min(disp, temperature));
				node.setPy(node.py + (node.dy / disp) * Math.min(disp, temperature));
				node.setPz(node.pz + (node.dz / disp) * Math.min(disp, temperature));

				// Keep nodes within bounds and apply gravity
				node.setPx(Math.min(W, (Math.max(-W, node.getPx()))) - gForce * Math.signum(node.getPx()));
				node.setPy(Math.min(H, (Math.max(-H, node.getPy()))) - gForce * Math.signum(node.getPy()));
				node.setPz(Math.min(D, (Math.max(-D, node.getPz()))) - gForce * Math.signum(node.getPz()));
			}

			// Cooling
			temperature *= 0.99;

		} else {
			return;
		}
	}

	/**
	 * Attraction grows with the square of the distance, while repulsion in fR falls with distance.
	 */
	public double fA(double x) {
		return (x * x / k);
	}

	public double fR(double x) {
		return k * k / x;
	}
}
