package gui;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.FPSAnimator;

import model.Renderer;

/**
 * Starts the program: the data form with its file chooser beside the 3D view of the graph.
 */
public class Main {

	public static void main(String[] args) {
		DataForm dataForm = new DataForm();

		// Picking reads the alpha channel back, and the skybox needs more depth than 16 bits.
		GLCapabilities capabilities = new GLCapabilities(GLProfile.get(GLProfile.GL2));
		capabilities.setAlphaBits(8);
		capabilities.setDepthBits(24);
		GLJPanel panel = new GLJPanel(capabilities);
		Renderer renderer = new Renderer();
		panel.addGLEventListener(renderer);
		panel.addMouseListener(renderer);
		panel.addMouseMotionListener(renderer);
		panel.addKeyListener(renderer);
		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				panel.requestFocusInWindow();
			}
		});
		panel.setPreferredSize(new Dimension(800, 600));

		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.X_AXIS));
		frame.add(dataForm);
		frame.add(panel);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
		new FPSAnimator(panel, 60).start();
	}
}
