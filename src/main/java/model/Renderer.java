/*
 * Draws a graph of nodes and edges in 3D inside a textured skybox, with a free-look camera and
 * right-click picking of nodes. init compiles display list 1 (skybox) and display list 2 (node
 * sphere), and builds the palette of picking colours. Each display call runs drawSetup
 * (projection, skybox, camera), then drawScene (nodes and edges taken from DataForm), then one
 * FRLayout iteration on DataForm.graph. A pick that mousePressed left pending is resolved at the
 * end of that call. Mouse drags change the camera angles, and WASD moves the camera by a distance
 * derived from the last frame's duration.
 */
package model;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.gl2.GLUT;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureIO;

import gui.DataForm;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class Renderer implements GLEventListener, MouseListener,
		MouseMotionListener, KeyListener {
 
	GLU glu;
	GLUT glut;
	int width, height;
	/**
	 * Last drag delta in pixels; ox, oy hold the previous mouse position it is measured from.
	 */
	int dx, dy;
	int x, y;
	int ox, oy;
	/**
	 * Pitch in degrees, clamped to [-90, 90]; azimut is yaw in degrees, kept inside (-360, 360) by
	 * the modulo.
	 */
	float zenit;
	float azimut;
	/**
	 * e is the unit view direction, p the camera position starting at (450, 200, 3200), which key
	 * R restores, and u the up vector.
	 */
	double ex, ey, ez, px = 450, py = 200, pz = 3200, cenx, ceny, cenz, ux,
			uy, uz;
	int layout = 0;
	float step;
	float rot = 0;
	float trans = 0 ;
	double a_rad, z_rad;
	/**
	 * Time of the previous drawSetup call, from which step and trans are derived.
	 */
	long oldmils = System.currentTimeMillis();

	public static File file1, file2, file3, file4, file5, file6; // objekty -
																	// textury

	// jednotl. textury
	public static Texture texture1, texture2, texture3, texture4, texture5,
			texture6;

	float[] m = new float[16]; // model matrix
	float[] m1 = new float[16]; // rotační matrix

	/**
	 * Replaced by the DataForm lists on each frame, so picking works on the lists drawn in the
	 * last frame.
	 */
	List<Node> nodes = new ArrayList<Node>();
	List<Edge> edges = new ArrayList<Edge>();
	int mouse_x, mouse_y;
	/**
	 * Picking palette: node i is drawn in colors.get(i), so the palette needs at least as many
	 * entries as there are nodes.
	 */
	List<Color> colors = new ArrayList<Color>();
	/**
	 * Set by a right click and cleared by display once the pixel under the cursor has been read.
	 */
	boolean selecting = false;
	
	FRLayout frl = new FRLayout();
	int ix = 0;

	// zde se provádí veškerá inicializace pro OpenGL
	public void init(GLAutoDrawable glDrawable) {
		final GL2 gl = glDrawable.getGL().getGL2();
		glu = new GLU();
		glut = new GLUT();
		gl.glEnable(GL2.GL_DEPTH_TEST);
		// přední i zadní plochy budou vykresleny jako plné
		gl.glPolygonMode(GL2.GL_FRONT, GL2.GL_FILL);
		gl.glPolygonMode(GL2.GL_BACK, GL2.GL_FILL);
		// Načtení textur pro skyboxy ze souborů
		file1 = new File("./img/skybox_left.tga");
		file2 = new File("./img/skybox_down.tga");
		file3 = new File("./img/skybox_right.tga");
		file4 = new File("./img/skybox_front.tga");
		file5 = new File("./img/skybox_back.tga");
		file6 = new File("./img/skybox_up.tga");
		try {
			texture1 = TextureIO.newTexture(file1, true);
			texture2 = TextureIO.newTexture(file2, true);
			texture3 = TextureIO.newTexture(file3, true);
			texture4 = TextureIO.newTexture(file4, true);
			texture5 = TextureIO.newTexture(file5, true);
			texture6 = TextureIO.newTexture(file6, true);
		} catch (IOException e) {
			System.err.println("Chyba cteni souboru s texturou");
		}

		// ulozeni montionvektoru mysi do kamery
		zenit -= dy;
		if (zenit > 90.0f)
			zenit = 90.0f;
		if (zenit <= -90.0f)
			zenit = -90.0f;
		azimut += dx;
		azimut = azimut % 360.0f;
		a_rad = ((double) azimut * Math.PI) / 180.0f;
		z_rad = ((double) zenit * Math.PI) / 180.0f;
		ex = Math.sin(a_rad) * Math.cos(z_rad);
		ey = Math.sin(z_rad); // - pitch angle (up and down)
		ez = -Math.cos(a_rad) * Math.cos(z_rad);
		// The up vector is the view direction with pitch raised by 90 degrees, so it stays
		// perpendicular to e.
		ux = Math.sin(a_rad) * Math.cos(z_rad + Math.PI / 2);
		uy = Math.sin(z_rad + Math.PI / 2);
		uz = -Math.cos(a_rad) * Math.cos(z_rad + Math.PI / 2);

		/**
		 * Display list pro vykreslovaní skyboxu
		 */
		gl.glNewList(1, GL2.GL_COMPILE);
		gl.glColor3d(0.5, 0.5, 0.5);
		gl.glEnable(GL2.GL_TEXTURE_2D);
		gl.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE,
				GL2.GL_CLAMP);

		// sky cube velikost
		float skySize = 5000;

		// přední stěna kostky
		// bind na načtenou texturu a vykreslení vrcholů krychle
		texture4.bind(gl);
		gl.glBegin(gl.GL_QUADS);

		gl.glTexCoord2f(0, 0);
		gl.glVertex3f(skySize, -skySize, -skySize);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3f(-skySize, -skySize, -skySize);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3f(-skySize, skySize, -skySize);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3f(skySize, skySize, -skySize);
		gl.glEnd();

		// pravá stěna kostky
		texture3.bind(gl);
		gl.glBegin(gl.GL_QUADS);

		gl.glTexCoord2f(0, 0);
		gl.glVertex3f(skySize, -skySize, skySize);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3f(skySize, -skySize, -skySize);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3f(skySize, skySize, -skySize);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3f(skySize, skySize, skySize);
		gl.glEnd();

		texture5.bind(gl);
		gl.glBegin(gl.GL_QUADS);
		// přiřazení textury k vrcholům

		gl.glTexCoord2f(0, 0);
		gl.glVertex3f(-skySize, -skySize, skySize);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3f(skySize, -skySize, skySize);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3f(skySize, skySize, skySize);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3f(-skySize, skySize, skySize);
		gl.glEnd();

		texture1.bind(gl);
		gl.glBegin(gl.GL_QUADS);
		// přiřazení textury k vrcholům

		gl.glTexCoord2f(0, 0);
		gl.glVertex3f(-skySize, -skySize, -skySize);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3f(-skySize, -skySize, skySize);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3f(-skySize, skySize, skySize);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3f(-skySize, skySize, -skySize);

		gl.glEnd();

		texture6.bind(gl);
		gl.glBegin(gl.GL_QUADS);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3f(-skySize, skySize, -skySize);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3f(-skySize, skySize, skySize);

		gl.glTexCoord2f(0, 0);
		gl.glVertex3f(skySize, skySize, skySize);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3f(skySize, skySize, -skySize);

		gl.glEnd();

		texture2.bind(gl);
		gl.glBegin(gl.GL_QUADS);

		gl.glTexCoord2f(1, 0);
		gl.glVertex3f(skySize, -skySize, -skySize);

		gl.glTexCoord2f(1, 1);
		gl.glVertex3f(skySize, -skySize, skySize);

		gl.glTexCoord2f(0, 1);
		gl.glVertex3f(-skySize, -skySize, skySize);

		gl.glTexCoord2f(0, 0);
		gl.glVertex3f(-skySize, -skySize, -skySize);

		gl.glEnd();

		gl.glDisable(GL2.GL_TEXTURE_2D);
		gl.glEndList();

		/**
		 * Display list pro kouli
		 */
		
		gl.glNewList(2, GL2.GL_COMPILE);
		// Sphere of radius 5 with 10 slices and 10 stacks, called once per node.
		glut.glutSolidSphere(5, 10, 10);
		gl.glEndList();
	
		
		/** Generování vector s různými barvami pro picking */
		float r = 0;
		while(r < 1){
			float g = 0;
			while(g < 1){
				float b = 0;
				while(b < 1){
					float alpha = 0;
					while(alpha < 1){
						colors.add(new Color(r, g, b, alpha));
						alpha += 0.005f;
					}
					b += 0.005f;
				}
				g += 1f;
			}
			r += 1f;
		}
	}
 
	public void display(GLAutoDrawable drawable) {
		final GL2 gl = drawable.getGL().getGL2();
		drawSetup(gl);
		drawScene(gl);
		
		// Advances the layout once per frame, passing twice the node count.
		frl.iteration(DataForm.graph, DataForm.graph.nodes.size()*2);
		
		// Reads the pixel under the cursor from the back buffer just drawn, before it is swapped,
		// and turns it into a node colour.
		if(selecting){
			FloatBuffer pixels = FloatBuffer.allocate(4);
			int[] viewport = new int[4];
			gl.glGetIntegerv(gl.GL_VIEWPORT, viewport, 0); 
			
			
			gl.glReadBuffer(GL2.GL_BACK);	// čte se ze zadního bufferu
			// AWT measures y from the top and OpenGL from the bottom, so AWT row mouse_y is OpenGL
			// row viewport height - 1 - mouse_y.
			gl.glReadPixels(mouse_x, viewport[3] - 1 - mouse_y, 1, 1, GL2.GL_RGBA, GL2.GL_FLOAT, pixels);
			
			// The float components lie in [0, 1], which the float Color constructor accepts.
			Color index = new Color(pixels.get(0), pixels.get(1), pixels.get(2), pixels.get(3));
			
			// Any exception ends this block silently; selection flags already cleared stay
			// cleared.
			try{
			Node n = Node.getNodeByColor(index.getRGB(), nodes);
			
			for(Node node : nodes){
				node.isSelected = false;
			}
			for(Edge edge : edges){
				edge.isSelected = false;
			}
			
			if(n != null){
				n.setIsSelected(true);
			}
			List<Edge> tmpEdges = Edge.getEdgesByNode(n, edges);
			for(Edge edge : tmpEdges){
				edge.setIsSelected(true);
			}
			
			// Uses row id - 1 in the table, so node ids must start at 1 in table row order.
			DataForm.table.changeSelection(n.id-1, 1, false, false);
			}catch(Exception e){
				
			}
			// Cleared whether or not the pick matched, so each right click picks once.
			selecting = false;
		}
	}
	
	public void drawVertices(final GL2 gl){
		nodes = DataForm.nodes;
		for(int i = 0; i < nodes.size(); i++){
			gl.glPushMatrix();
			
			gl.glTranslated(nodes.get(i).px,nodes.get(i).py,nodes.get(i).pz);
			
			// A selected node is drawn red; any other node gets palette colour i, stored on the
			// node so getNodeByColor can match it.
			if(nodes.get(i).isSelected){
				gl.glColor4f(1, 0, 0, 1.0f);
			}
			else{
				nodes.get(i).setColor(colors.get(i));
				// Color channels are 0 to 255, so each is divided by 255 to give an OpenGL value.
				gl.glColor4f(nodes.get(i).getColor().getRed()/255f, nodes.get(i).getColor().getGreen()/255f, nodes.get(i).getColor().getBlue()/255f, nodes.get(i).getColor().getAlpha()/255f);
				
			}
			gl.glCallList(2);
			gl.glPopMatrix();
			gl.glFlush();
		}
			}
	
	public void drawEdges(final GL2 gl){
		edges = DataForm.edges;
		for(int i = 0; i < edges.size(); i++){
			// Selected edges are drawn red, all others blue.
			if(edges.get(i).isSelected){
				gl.glColor3d(1.0,0,0);
			}
				else{
					gl.glColor3d(0.0, 0.46, 0.73);
				}
			
			gl.glBegin(GL2.GL_LINES);
        	gl.glVertex3d(edges.get(i).getSource().px, edges.get(i).getSource().py, edges.get(i).getSource().pz);
        	gl.glVertex3d(edges.get(i).getTarget().px, edges.get(i).getTarget().py, edges.get(i).getTarget().pz);
        	gl.glEnd();
		}
	}
 
	public void drawSetup(GL2 gl2) {
		final GL2 gl = gl2.getGL().getGL2();
		long mils = System.currentTimeMillis(); // aktuální čas v milisekundách
		// Seconds since the last call, which may come from reshape as well as display. A 20 ms gap
		// gives step 0.02, trans 20 units per key press, and rot grows 7.2 degrees (36 per
		// second).
		step = (float) (mils - oldmils) / 1000.0f;
		oldmils = mils;
		trans = step * 1000;
		rot += 360 * step / 10;
		gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		glu.gluPerspective(45.0f, (float) width / (float) height, 0.1f,
				10000.0f);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		// The skybox is drawn with the camera at the origin and rotation only, so it stays centred
		// on the viewer however far px, py, pz move.
		gl.glPushMatrix();
		gl.glLoadIdentity();
		
		glu.gluLookAt(0, 0, 0, ex, ey, ez, ux, uy, uz);
		gl.glCallList(1);
		gl.glPopMatrix();
		gl.glLoadIdentity();
		// The look-at target is the position plus the view direction, so the scene is seen from p
		// in direction e.
		glu.gluLookAt(px, py, pz, ex + px, ey + py, ez + pz, ux, uy, uz);
	}
	public void drawScene(GL2 gl2) {
		final GL2 gl = gl2.getGL().getGL2();
		drawVertices(gl);
		drawEdges(gl);
	}
 
	public void reshape(GLAutoDrawable drawable, int x, int y, int width,
			int height) {
		this.width = width;
		this.height = height;
		final GL2 gl = drawable.getGL().getGL2();
		// The viewport follows the new size, and drawSetup then rebuilds the projection with the
		// new aspect ratio.
		gl.glViewport(0, 0, width, height);
		drawSetup(gl);
	}
 
	public void dispose(GLAutoDrawable drawable) {
 
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}
 
	@Override
	public void mouseEntered(MouseEvent e) {
		
	}
 
	@Override
	public void mouseExited(MouseEvent e) {
 
	}
 
	@Override
	public void mousePressed(MouseEvent e) {
		// The right button: the position is kept for picking in the next display call.
		if(e.getButton() == MouseEvent.BUTTON3){
			mouse_x = e.getX();
			mouse_y = e.getY();
			selecting = true;
		}
		// Recorded for every button, so the first drag delta is measured from the press point.
		ox = e.getX();
		oy = e.getY();
 
	}
 
	@Override
	public void mouseReleased(MouseEvent e) {
		e.getButton();
	}
 
	@Override
	public void mouseDragged(MouseEvent e) {
		
		// uživatel táhne myší
			dx = e.getX() - ox;
		dy = e.getY() - oy;
		ox = e.getX();
		oy = e.getY(); 
	
	
		// One pixel of drag is one degree: a drag of 30 pixels right adds 30 to azimut, and
		// dragging upward (negative dy) raises zenit.
		zenit -= dy;
		
		if (zenit > 90.0f)
			zenit = 90.0f;
		   if (zenit <= -90.0f)
		      zenit = -90.0f;
		 
		azimut += dx;
		// Java's % keeps the sign, so -370 becomes -10.
		azimut = azimut % 360.0f;
		a_rad = ((double) azimut * Math.PI) / 180.0f;
		z_rad = ((double) zenit * Math.PI) / 180.0f;
		// Recomputed here so the next display call, and the WASD moves, use the new direction.
		ex = Math.sin(a_rad) * Math.cos(z_rad);
		ey = Math.sin(z_rad); // - pitch angle (up and down)
		ez = -Math.cos(a_rad) * Math.cos(z_rad);
		ux = Math.sin(a_rad) * Math.cos(z_rad + Math.PI / 2);
		uy = Math.sin(z_rad + Math.PI / 2);
		uz = -Math.cos(a_rad) * Math.cos(z_rad + Math.PI / 2);

	}
 
	@Override
	public void mouseMoved(MouseEvent e) {
 
	}
 
	@Override
	public void keyPressed(KeyEvent e) {
		// Restores only the position; the view angles are kept.
		if (e.getKeyCode() == KeyEvent.VK_R) { // reset kamery
			px = 450;
			py = 200;
			pz = 3200;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_N) { // zobrazení okna s nápovědou
			JOptionPane
					.showMessageDialog(
							null,
							"WASD - pohyb \nLtl. myš - rozhlížení \nRtl. myš - výběr vrcholu ve scéně \nR - reset pozice \nN - nápověda \n");
		}

		// Moves along the view direction by trans, so the stride tracks the frame time: a 16 ms
		// frame moves 16 units.
		if (e.getKeyCode() == KeyEvent.VK_W) { // posun vpřed
			px += ex * trans;
			py += ey * trans;
			pz += ez * trans;
		}

		if (e.getKeyCode() == KeyEvent.VK_S) { // posun vzad
			px -= ex * trans;
			py -= ey * trans;
			pz -= ez * trans;
		}

		// A and D strafe in the horizontal plane, perpendicular to the yaw, and leave py
		// unchanged. At azimut 0, A moves by -trans in x.
		if (e.getKeyCode() == KeyEvent.VK_A) { // posun vlevo
			pz -= Math.cos(a_rad - Math.PI / 2) * trans;
			px += Math.sin(a_rad - Math.PI / 2) * trans;
		}

		if (e.getKeyCode() == KeyEvent.VK_D) { // posun vpravo
			pz += Math.cos(a_rad - Math.PI / 2) * trans;
			px -= Math.sin(a_rad - Math.PI / 2) * trans;
		}
	}
 
	@Override
	public void keyReleased(KeyEvent e) {
 
	}
 
	@Override
	public void keyTyped(KeyEvent e) {
 
	}
}
