package svg;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

/**
 * SVGColorScheme determines the used Color scheme for the heat maps. It could be used to
 * create two colored heat-maps with just red&blue or continuous gradient colored heat-maps. The
 * color configuration is given as a dash separated string, e.g.
 * <b>red-blue</b> for two colored heat-maps or:
 * <b>(173,0,33)-(57,39,140)</b> for a continuous gradient from red to blue.
 * 
 */
public class SVGColorScheme {

	private double[][] data2;
	private double[] data;
	private boolean continuous;

	private Color cMet;
	private Color cNMet;
	private Color cNoData;
	private Color cStroke;

	private String stringRepresentation;

	/**
	 * Generates a SVGColorScheme for two color coded heat-maps. +1 is red, -1 is blue.
	 */
	public SVGColorScheme() {
		this.cMet = Color.red;
		this.cNMet = Color.blue;
		this.cNoData = Color.white;
		this.stringRepresentation = "red-blue-white";
	}

	public SVGColorScheme(double[][] data) {
		this.data2 = data;
		continuous = checkTwo();
		if (getContinuous()) {
			this.cMet = new Color(173, 0, 33);
			this.cNMet = new Color(57, 39, 140);
			this.cNoData = new Color(144, 144, 144);
			this.cStroke = Color.gray;
			stringRepresentation = "(173,0,33)-(57,39,140)-(144,144,144)-gray";
		} else {
			this.cMet = Color.red;
			this.cNMet = Color.blue;
			this.cNoData = Color.white;
			this.cStroke = Color.gray;
			stringRepresentation = "red-blue-white-gray";
		}
	}

	public SVGColorScheme(double[] data) {
		this.data = data;
		continuous = check();
		if (getContinuous()) {
			this.cMet = new Color(173, 0, 33);
			this.cNMet = new Color(57, 39, 140);
			this.cNoData = new Color(144, 144, 144);
			this.cStroke = Color.gray;
			stringRepresentation = "(173,0,33)-(57,39,140)-(144,144,144)-gray";
		} else {
			this.cMet = Color.red;
			this.cNMet = Color.blue;
			this.cNoData = Color.white;
			this.cStroke = Color.gray;
			stringRepresentation = "red-blue-white-gray";
		}
	}

	public SVGColorScheme(double[][] data, String s) {
		this.data2 = data;
		continuous = checkTwo();
		if (getContinuous()) {
			this.cMet = new Color(173, 0, 33);
			this.cNMet = new Color(57, 39, 140);
			this.cNoData = new Color(144, 144, 144);
			stringRepresentation = "(173,0,33)-(57,39,140)-(144,144,144)";
		} else {
			this.cMet = Color.red;
			this.cNMet = Color.blue;
			this.cNoData = Color.white;
			stringRepresentation = "red-blue-white";
		}

		String[] colors;
		String[] ss = { "red", "blue", "white", "" };
		// Entries are taken in the order met, not-met, no-data, stroke. Entries past the fourth
		// are ignored, and cStroke stays as set above unless a fourth entry is given.
		if (s.contains("-")) {
			colors = s.split("-");
		} else {
			colors = new String[1];
			colors[0] = s;
		}

		if (colors.length > 0) {
			cMet = findColor(colors[0]);
			ss[0] = colors[0];
			if (colors.length > 1) {
				cNMet = findColor(colors[1]);
				ss[1] = colors[1];
			}
			if (colors.length > 2) {
				cNoData = findColor(colors[2]);
				ss[2] = colors[2];
			}
			if (colors.length > 3) {
				cStroke = findColor(colors[3]);
				ss[3] = colors[3];
			}
		}

		if (colors.length > 3) {
			stringRepresentation = ss[0] + "-" + ss[1] + "-" + ss[2] + "-" + ss[3];
		} else {
			stringRepresentation = ss[0] + "-" + ss[1] + "-" + ss[2];
		}
	}

	public SVGColorScheme(double[] data, String s) {
		this.data = data;
		continuous = check();
		if (getContinuous()) {
			this.cMet = new Color(173, 0, 33);
			this.cNMet = new Color(57, 39, 140);
			this.cNoData = new Color(144, 144, 144);
			stringRepresentation = "(173,0,33)-(57,39,140)-(144,144,144)";
		} else {
			this.cMet = Color.red;
			this.cNMet = Color.blue;
			this.cNoData = Color.white;
			stringRepresentation = "red-blue-white";
		}

		String[] colors;
		String[] ss = { "red", "blue", "white", "" };
		if (s.contains("-")) {
			colors = s.split("-");
		} else {
			colors = new String[1];
			colors[0] = s;
		}

		if (colors.length > 0) {
			cMet = findColor(colors[0]);
			ss[0] = colors[0];
			if (colors.length > 1) {
				cNMet = findColor(colors[1]);
				ss[1] = colors[1];
			}
			if (colors.length > 2) {
				cNoData = findColor(colors[2]);
				ss[2] = colors[2];
			}
			if (colors.length > 3) {
				cStroke = findColor(colors[3]);
				ss[3] = colors[3];
			}
		}

		if (colors.length > 3) {
			stringRepresentation = ss[0] + "-" + ss[1] + "-" + ss[2] + "-" + ss[3];
		} else {
			stringRepresentation = ss[0] + "-" + ss[1] + "-" + ss[2];
		}
	}

	/**
	 * data and data2 stay null here, so only the color getters and toString are usable, not
	 * getColor(i, j).
	 */
	public SVGColorScheme(String s) {
		this.cMet = Color.red;
		this.cNMet = Color.blue;
		this.cNoData = Color.white;
		stringRepresentation = "red-blue-white";
		String[] colors;
		String[] ss = { "red", "blue", "white", "" };
		if (s.contains("-")) {
			colors = s.split("-");
		} else {
			colors = new String[1];
			colors[0] = s;
		}

		if (colors.length > 0) {
			cMet = findColor(colors[0]);
			ss[0] = colors[0];
			if (colors.length > 1) {
				cNMet = findColor(colors[1]);
				ss[1] = colors[1];
			}
			if (colors.length > 2) {
				cNoData = findColor(colors[2]);
				ss[2] = colors[2];
			}
			if (colors.length > 3) {
				cStroke = findColor(colors[3]);
				ss[3] = colors[3];
			}
		}

		if (colors.length > 3) {
			stringRepresentation = ss[0] + "-" + ss[1] + "-" + ss[2] + "-" + ss[3];
		} else {
			stringRepresentation = ss[0] + "-" + ss[1] + "-" + ss[2];
		}
	}

	/**
	 * Unknown names fall back to white. An RGB entry needs three comma-separated integers with no
	 * spaces; otherwise parseInt or the array access throws.
	 */
	private Color findColor(String s) {
		Color color = Color.white;
		if (s.startsWith("(")) {
			//is RGB color
			if (s.contains("(")) {
				s = s.replaceAll("\\(", "");
			}
			if (s.contains(")")) {
				s = s.replaceAll("\\)", "");
			}
			String[] rgb = s.split(",");
			color = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
		} else {
			//try common color names
			switch (s) {
			case "red":
				color = Color.red;
				break;
			case "blue":
				color = Color.blue;
				break;
			case "white":
				color = Color.white;
				break;
			case "gray":
				color = Color.gray;
				break;
			case "light_gray":
				color = Color.LIGHT_GRAY;
				break;
			case "black":
				color = Color.black;
				break;
			case "cyan":
				color = Color.cyan;
				break;
			case "yellow":
				color = Color.yellow;
				break;
			case "magenta":
				color = Color.magenta;
				break;
			case "pink":
				color = Color.pink;
				break;
			case "orange":
				color = Color.orange;
				break;
			case "green":
				color = Color.green;
				break;
			default:
				break;
			}
		}
		return color;
	}

	/**
	 * The scheme is continuous if any cell lies strictly between 0 and 1. Values of 0, 1, -1 and
	 * negative fractions do not count. Every row is assumed to be as long as row 0.
	 */
	private boolean checkTwo() {// i = row, j=col
		for (int i = 0; i < data2.length; i++) {
			for (int j = 0; j < data2[0].length; j++) {
				if (data2[i][j] < 1 && data2[i][j] > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean check() {
		for (int i = 0; i < data.length; i++) {
			if (data[i] < 1 && data[i] > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the current color representation is continuous.
	 * 
	 * @return true if the colors are continuous.
	 */
	public boolean getContinuous() {
		return continuous;
	}

	/**
	 * Check if the represented colors are discrete.
	 * 
	 * @return true if the colors are discrete methylation status.
	 */
	public boolean getDiscrete() {
		return !continuous;
	}

	/**
	 * The method returns the color for a given matrix position i,j. In continuous mode the color
	 * is taken from the gradient. In discrete mode the returned colors match the methylation
	 * status and allow no scaling.
	 * 
	 * @param i matrix row position
	 * @param j matrix column position
	 * @return the color for the position
	 */
	public Color getColor(int i, int j) {
		// Reads data2, so the scheme must have been built from a double[][]. Only exactly 1 and -1
		// get cMet and cNMet; every other value, including 0 and NaN, gets cNoData.
		if (!continuous) {
			if (data2[i][j] == 1) {
				return cMet;
			} else if (data2[i][j] == -1) {
				return cNMet;
			} else {
				return cNoData;
			}
		} else {
			return gradientColor(100, data2[i][j]);
		}
	}

	/**
	 * The method returns the color for a given list of parameters. It gets a matrix of values.
	 * The values are checked if they are continuous (colors). In discrete mode the returned
	 * colors match the methylation status and allow no scaling.
	 * 
	 * @param data A matrix of raw values.
	 * @param i matrix row position
	 * @param j matrix column position
	 * @param relative Color scheme could be relative of not.
	 * @return the color for the position
	 */
	public Color getColor(double[][] data, int i, int j, boolean relative) {
		// Replaces the stored matrix, so later getColor(i, j) calls read this data. The continuous
		// flag is not recomputed, though.
		data2 = data;
		// The discrete or continuous choice here is made per call from the given matrix, not from
		// the flag set at construction.
		boolean checker = checkTwo();
		if (!checker) {
			if (data2[i][j] == 1) {
				return cMet;
			} else if (data2[i][j] == -1) {
				return cNMet;
			} else {
				return cNoData;
			}
		} else {
			if (relative) { //relative means max value defines color scale. If comparing two heat-maps, its important to not plot rel.

				double max = 0;
				for (int k = 0; k < data2.length; k++) {
					for (int l = 0; l < data2[0].length; l++) {
						double temp = data[k][l];
						if (temp < 0) {
							temp *= -1;
						}
						if (max < temp) {
							max = temp;
						}
					}
				}
				// Rounds the largest absolute value up to the next tenth and caps it at 1.
				// Example: max 0.34 gives round(4.4) / 10 = 0.4, so a cell of 0.34 maps to 0.85 on
				// the gradient. Max 0.86 gives 1.0, which falls back to 1.
				if (Math.round(max * 10 + 1) / 10.0 < 1) {
					max = Math.round(max * 10 + 1) / 10.0;
				} else {
					max = 1;
				}
				Color col;
				if (data2[i][j] < 0) {
					col = gradientColor(100, -1 * data2[i][j] / max);
				} else {
					col = gradientColor(100, data2[i][j] / max);
				}
				return col;
			}
			Color col;
			if (data2[i][j] < 0) {
				col = gradientColor(100, -1 * data2[i][j]);
			} else {
				col = gradientColor(100, data2[i][j]);
			}
			return col;
		}
	}

	/**
	 * Creates a continuous Color scheme for a given value interval. The gradient goes from cNMet
	 * over cNoData to cMet.
	 * 
	 * @param n numbers of scaling points
	 * @param data Value whose absolute value lies between 0 and 1. Below 0.5 it interpolates from
	 *        cNMet to cNoData, above from cNoData to cMet. NaN gives cNoData.
	 * @return Correct color of the gradient.
	 */
	private Color gradientColor(int n, Double data) {
		// Makes n even so that both halves of the gradient get n / 2 steps.
		if (n % 2 == 1) {
			n++;
		}
		if (data < 0) {
			data *= -1;
		}
		// Double.equals treats NaN as equal to NaN, unlike ==, so this check does catch NaN. It
		// must come before the index calculation, since (int) of NaN is 0 and would silently pick
		// the first gradient entry.
		if (data.equals(Double.NaN)) {
			return cNoData;
		}

		// The two halves give 50 + 51 = 101 entries per channel for n = 100, so indices 0..100
		// cover data from 0.0 to 1.0. A value of 1.01 or more indexes past the end and throws.
		Vector<Integer> red = seq(cNMet.getRed(), cNoData.getRed(), n / 2);
		red.addAll(seq(cNoData.getRed(), cMet.getRed(), (n / 2 + 1)));

		Vector<Integer> green = seq(cNMet.getGreen(), cNoData.getGreen(), n / 2);
		green.addAll(seq(cNoData.getGreen(), cMet.getGreen(), (n / 2 + 1)));

		Vector<Integer> blue = seq(cNMet.getBlue(), cNoData.getBlue(), n / 2);
		blue.addAll(seq(cNoData.getBlue(), cMet.getBlue(), (n / 2 + 1)));

		// Example: data 0.37 gives index 37, inside the cNMet-to-cNoData half. Data 0.5 gives
		// index 50, the first entry of the cNoData-to-cMet half.
		int temp = (int) (n * data);
		return new Color(red.get(temp), green.get(temp), blue.get(temp));
	}

	/**
	 * The first entry is from + stepsize rather than from, and the last is to. Entries are rounded.
	 * Example: 57 to 144 over 50 steps gives stepsize 1.74, so the entries run 59..144.
	 */
	private Vector<Integer> seq(int from, int to, int count) {
		Vector<Integer> grad = new Vector<>();
		int diff = to - from;
		double stepsize = (double) diff / count;
		double actual = from;
		for (int i = 0; i < count; i++) {
			actual += stepsize;
			grad.add((int) Math.round(actual));
		}
		return grad;
	}

	@Override
	public String toString() {
		return stringRepresentation;
	}

	/**
	 * Replaces the dash-separated entry at pos with "(r,g,b)", the same form findColor parses
	 * back. If pos is the current entry count, the entry is appended, so setting the stroke of a
	 * three-entry scheme adds the fourth entry.
	 */
	public void setStringRepresentation(Color cg, int pos) {

		final String s = this.toString();
		String[] colors = s.split("-");

		if (colors.length < pos + 1) {
			colors = Arrays.copyOf(colors, pos + 1);
		}

		int r = cg.getRed();
		int g = cg.getGreen();
		int b = cg.getBlue();
		String cs = "(" + r + "," + g + "," + b + ")";
		String newS = "";

		if (pos == 0) {
			newS = cs;
		} else {
			newS = colors[0];
		}
		for (int i = 1; i < colors.length; i++) {
			if (pos == i) {
				newS += "-" + cs;
			} else {
				newS += "-" + colors[i];
			}
		}
		stringRepresentation = newS;

	}

	public void setMethylatedColor(Color cg) {
		this.cMet = cg;
		setStringRepresentation(cMet, 0);
	}

	public void setNotMethylatedColor(Color cg) {
		this.cNMet = cg;
		setStringRepresentation(cNMet, 1);
	}

	public void setNoDataColor(Color cg) {
		this.cNoData = cg;
		setStringRepresentation(cNoData, 2);
	}

	public void setStrokeColor(Color cg) {
		this.cStroke = cg;
		setStringRepresentation(cStroke, 3);
	}

	public Color getMethylatedColor() {
		return this.cMet;
	}

	public Color getNotMethylatedColor() {
		return this.cNMet;
	}

	public Color getNoDataColor() {
		return this.cNoData;
	}

	public Color getStrokeColor() {
		return this.cStroke;
	}
}
