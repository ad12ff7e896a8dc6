package model;

import java.awt.Color;
import java.util.List;

/**
 * A node read from a GDF file: its text fields, its number, its position and displacement in the
 * layout, and the color it was last drawn with, which picking looks up.
 */
public class Node {

	int id;
	String idS, name, sex, locale, wallcount, origin, agerank;
	boolean isSelected;
	double px, py, pz;
	double dx, dy, dz;
	Color color;

	public Node(String idS, String name, String sex, String locale, String wallcount, String origin,
			String agerank) {
		this.idS = idS;
		this.name = name;
		this.sex = sex;
		this.locale = locale;
		this.wallcount = wallcount;
		this.origin = origin;
		this.agerank = agerank;
	}

	/**
	 * @return the node whose file id is idS, or null
	 */
	public static Node getNodeById(String idS, List<Node> nodes) {
		for (Node node : nodes) {
			if (node.idS.equals(idS)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the node last drawn with the color whose getRGB() is rgb, or null
	 */
	public static Node getNodeByColor(int rgb, List<Node> nodes) {
		for (Node node : nodes) {
			if (node.color != null && node.color.getRGB() == rgb) {
				return node;
			}
		}
		return null;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getIdS() {
		return idS;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getLocale() {
		return locale;
	}

	public String getWallcount() {
		return wallcount;
	}

	public String getOrigin() {
		return origin;
	}

	public String getAgerank() {
		return agerank;
	}

	public double getPx() {
		return px;
	}

	public double getPy() {
		return py;
	}

	public double getPz() {
		return pz;
	}

	public void setPx(double px) {
		this.px = px;
	}

	public void setPy(double py) {
		this.py = py;
	}

	public void setPz(double pz) {
		this.pz = pz;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
