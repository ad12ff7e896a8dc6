/*
 * Renders the sample graph offscreen through the same Renderer listener the program installs,
 * reads each finished frame into a byte buffer, and checks colors, picking and camera keys. setUp
 * loads the sample through DataFormTest.load, so the renderer sees the form's static node and edge
 * lists. Each test gets a fresh drawable, which tearDown destroys. Events are built by hand and
 * sent straight to the renderer, with SOURCE serving only as their component.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.ByteBuffer;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;

import gui.DataForm;
import gui.DataFormTest;

/** Draws the sample graph offscreen, with the capabilities the start class asks for; needs a display. */
class RendererTest {

	static final int W = 800, H = 600;
	static final JPanel SOURCE = new JPanel();
	GLOffscreenAutoDrawable drawable;
	Renderer renderer = new Renderer();
	/** The frame just drawn, read before the buffer swap; row 0 is the bottom row. */
	ByteBuffer frame = ByteBuffer.allocate(W * H * 4);

	@BeforeEach
	void setUp() throws Exception {
		DataFormTest.load(DataFormTest.sample());
		GLCapabilities capabilities = new GLCapabilities(GLProfile.get(GLProfile.GL2));
		capabilities.setAlphaBits(8);
		capabilities.setDepthBits(24);
		drawable = GLDrawableFactory.getFactory(capabilities.getGLProfile())
				.createOffscreenAutoDrawable(null, capabilities, null, W, H);
		drawable.addGLEventListener(renderer);
		// Added after the renderer, this listener's display runs second, so it reads the pixels
		// the renderer has just drawn.
		drawable.addGLEventListener(new GLEventListener() {
			public void display(GLAutoDrawable d) {
				d.getGL().glReadPixels(0, 0, W, H, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, frame.clear());
			}
			public void init(GLAutoDrawable d) {}
			public void dispose(GLAutoDrawable d) {}
			public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {}
		});
	}

	@AfterEach
	void tearDown() {
		drawable.destroy();
	}

	int rgb(int column, int row) {
		// Four bytes per pixel in RGBA order; for example, column 3 of row 2 starts at (2·800+3)·4
		// = 6412. The mask turns Java's signed bytes into 0–255.
		int i = (row * W + column) * 4;
		return new Color(frame.get(i) & 255, frame.get(i + 1) & 255, frame.get(i + 2) & 255, frame.get(i + 3) & 255).getRGB();
	}

	boolean shows(int rgb) {
		for (int i = 0; i < W * H; i++) {
			if (rgb(i % W, i / W) == rgb) {
				return true;
			}
		}
		return false;
	}

	@Test
	void drawsSkyboxNodesAndEdgesAndStepsTheLayout() {
		drawable.display();
		assertTrue(shows(new Color(112, 112, 112).getRGB()), "skybox");
		assertTrue(shows(new Color(0, 117, 186).getRGB()), "edges");
		assertTrue(DataForm.nodes.stream().anyMatch(n -> shows(n.getColor().getRGB())), "nodes");
		// One display advances the layout by exactly one iteration.
		assertEquals(1, renderer.frl.iteration);
	}

	void rightClick(int x, int y) {
		renderer.mousePressed(new MouseEvent(SOURCE, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON3));
		drawable.display();
	}

	@Test
	void rightClickOnTopRowOfANodeSelectsItsRowAndEmptySpaceClears() {
		for (int i = 0; i <= 2 * DataForm.nodes.size() + 1; i++) {
			drawable.display(); // until the layout stops moving the nodes
		}
		int picked = 0;
		for (int index = 0; index < DataForm.nodes.size(); index++) {
			Node node = DataForm.nodes.get(index);
			int top = -1, column = -1;
			// Rows are scanned from the bottom up, so the last match lies in the topmost row the
			// node's color reaches, at the rightmost such pixel.
			for (int i = 0; i < W * H; i++) {
				if (rgb(i % W, i / W) == node.getColor().getRGB()) {
					top = i / W;
					column = i % W;
				}
			}
			if (top < 0) {
				continue; // hidden behind another node
			}
			// Mouse y counts from the top, so buffer row 599 becomes y 0.
			rightClick(column, H - 1 - top);
			picked++;
			assertEquals(index, DataForm.table.getSelectedRow());
			for (Node other : DataForm.nodes) {
				assertEquals(other == node, other.isSelected);
			}
			for (Edge edge : DataForm.edges) {
				assertEquals(edge.source == node || edge.target == node, edge.isSelected);
			}
		}
		assertTrue(picked > 0);
		// The top-left pixel is taken to be empty space, so this click must clear every selection.
		rightClick(0, 0);
		assertTrue(DataForm.nodes.stream().noneMatch(n -> n.isSelected));
		assertTrue(DataForm.edges.stream().noneMatch(e -> e.isSelected));
	}

	void press(int key) {
		renderer.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void cameraMovesLooksAroundAndResets() throws Exception {
		drawable.display();
		// Sleeping makes the last frame last at least 50 ms, so one W press moves forward more
		// than 40 units from z 3200.
		Thread.sleep(50);
		drawable.display(); // a key moves by the last frame's length in milliseconds
		press(KeyEvent.VK_W);
		assertTrue(renderer.pz < 3200 - 40 && renderer.px == 450);
		press(KeyEvent.VK_S);
		press(KeyEvent.VK_A);
		// S undoes W exactly, leaving pz at 3200, while A moves px to the left.
		assertTrue(renderer.px < 450 - 40 && Math.abs(renderer.pz - 3200) < 1e-9);
		press(KeyEvent.VK_D);
		assertEquals(450, renderer.px, 1e-9);
		renderer.mousePressed(new MouseEvent(SOURCE, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false, MouseEvent.BUTTON1));
		renderer.mouseDragged(new MouseEvent(SOURCE, MouseEvent.MOUSE_DRAGGED, 0, 0, 130, 100, 1, false, MouseEvent.BUTTON1));
		// A 30-pixel horizontal drag turns ex by 0.5, which is 1/60 per pixel.
		assertEquals(0.5, renderer.ex, 1e-6);
		press(KeyEvent.VK_W);
		press(KeyEvent.VK_R);
		// R restores the start position even after the drag and another W press.
		assertArrayEquals(new double[] { 450, 200, 3200 }, new double[] { renderer.px, renderer.py, renderer.pz });
		// N opens the help dialog, which cannot be shown headless.
		assertThrows(HeadlessException.class, () -> press(KeyEvent.VK_N));
	}
}
