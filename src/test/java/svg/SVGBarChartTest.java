/*
 * Checks the SVG text that SVGBarChart writes by looking for exact substrings: canvas size, bar
 * rectangles, distance and name labels, and key rows. The first test writes a tab-separated table
 * into the per-test temp directory and runs the command in its own JVM through SvgFiles.run. The
 * other tests call the array constructors directly, passing the output path as the first element
 * of the string array. Each test reads the written file back; where it draws a second case it
 * overwrites the same paths, so the later asserts see only the second drawing.
 */
package svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGBarChartTest {

	@TempDir
	Path dir;

	@Test
	void commandDrawsTheFileRows() throws Exception {
		Path in = dir.resolve("bar.tsv");
		// The header names three CpG columns. The Bis and Ox rows give the two series, and the
		// Dist row gives the per-column distances that become the bp labels and gap widths. NaN in
		// the third column leaves both series empty there.
		Files.writeString(in, "CpG1\tCpG2\tCpG3\nBis\t45\t80\tNaN\nOx\t30\t90\tNaN\nDist\t5\t30\t12\n");
		Path out = dir.resolve("bar.svg");
		// The four trailing arguments fill the colour scheme fields in order, so Bis bars are red,
		// Ox bars are blue and the outline is black.
		SvgFiles.run(SVGBarChart.class, in.toString(), out.toString(), "red", "blue", "white", "black");
		String svg = Files.readString(out);
		// 40 + 3 bars of 40 + gaps 5, 30, 12 drawn 20, 30, 20 wide + 100
		assertTrue(svg.contains("width=\"330\" height=\"450\""));
		// Bis 45 is 90 high, ending on the axis at 210; the stroke field outlines it in black
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"90.0\" y=\"120.0\" style=\"fill:rgb(255,0,0); stroke:rgb(0,0,0);\"/>"));
		// Ox 30 is drawn 60 high, two units per percent, so its top is at 210 - 60 = 150.
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"60.0\" y=\"150.0\" style=\"fill:rgb(0,0,255); stroke:rgb(0,0,0);\"/>"));
		// The distance label for CpG2 starts at x 71, one unit right of where the first bar ends
		// (30 + 40), in an 8px font.
		assertTrue(svg.contains("<text x=\"71\" y=\"208\" writing-mode=\"lr\" text-anchor=\"start\" style=\"font-size:8px\">30bp</text>"));
		// CpG2's bar starts at 30 + 40 + 30 = 100, since the gap before it takes the distance 30,
		// and its name sits 2 units right of that.
		assertTrue(svg.contains("<text x=\"102\" y=\"230\" writing-mode=\"lr\">CpG2</text>"));
		// Column three is NaN in both series, so a label centred at 160 + 20 = 180 replaces the
		// bars.
		assertTrue(svg.contains("<text x=\"180\" y=\"208\" writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">NaN</text>"));
		assertTrue(svg.contains(">Overall Methylation</text>"));
		assertTrue(svg.contains("y=\"50\" writing-mode=\"lr\">Methylation</text>"));

		// one Ox row is a single series: its bars in the first colour and a one-row key
		Files.writeString(in, "CpG1\tCpG2\nOx\t45\t-20\n");
		SvgFiles.run(SVGBarChart.class, in.toString(), out.toString());
		svg = Files.readString(out);
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"90.0\" y=\"120.0\" style=\"fill:rgb(255,0,0); stroke:none;\"/>"));
		// With no Dist row the second bar starts at 30 + 40 + 20 = 90, and -20 hangs 40 units down
		// from the axis at 210.
		assertTrue(svg.contains("<rect x=\"90\" width=\"40\" height=\"40.0\" y=\"210.0\""));
		assertTrue(svg.contains("<text x=\"30\" y=\"50\" writing-mode=\"lr\">Methylation</text>"));
		// No element at y 10 with a style shows that the key has only one row.
		assertFalse(svg.contains("y=\"10\" style="));
	}

	@Test
	void dualChartFromArraysDrawsBothSeriesAndTwoRowKey() throws Exception {
		Path out = dir.resolve("dual.svg");
		new SVGBarChart(new double[] { 45, 80 }, new double[] { 30, 90 }, new int[] { 5, 30 }, SvgFiles.names("A", "B"),
				"Bis", "Ox", new String[] { out.toString() });
		String svg = Files.readString(out);
		// 40 + two bars of 40 + gaps of 20 and 30 + 100 = 270.
		assertTrue(svg.contains("width=\"270\""));
		// the taller sum bar goes first, the ox bar in front of it
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"90.0\" y=\"120.0\" style=\"fill:rgb(255,0,0); stroke:none;\"/>\r\n"
				+ "<rect x=\"30\" width=\"40\" height=\"60.0\" y=\"150.0\" style=\"fill:rgb(0,0,255); stroke:none;\"/>"));
		// a lower sum is a line over the ox bar at the sum's top
		assertTrue(svg.contains("<rect x=\"100\" width=\"40\" height=\"180.0\" y=\"30.0\" style=\"fill:rgb(0,0,255); stroke:none;\"/>"));
		// Bis 80 is 160 high, so its line runs at 210 - 160 = 50 across the ox bar, which starts
		// at x 100.
		assertTrue(svg.contains("<polyline fill=\"none\" stroke=\"rgb(255,0,0)\" stroke-width=\"2\" points=\"100,50.0 "));
		assertTrue(svg.contains("<text x=\"102\" y=\"230\" writing-mode=\"lr\">B</text>"));
		assertTrue(svg.contains("<text x=\"30\" y=\"20\" writing-mode=\"lr\">Bis</text>"));
		// The two-row key puts the first series label at y 20 and the second at y 50.
		assertTrue(svg.contains("<text x=\"30\" y=\"50\" writing-mode=\"lr\">Ox</text>"));
	}

	@Test
	void schemeWithStrokeOutlinesBarsInItsColours() throws Exception {
		Path out = dir.resolve("scheme.svg");
		new SVGBarChart(new double[] { 20 }, new double[] { 50 }, null, new SVGColorScheme("green-yellow-white-black"),
				"Bis", "Ox", new String[] { out.toString() });
		String svg = Files.readString(out);
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"100.0\" y=\"110.0\" style=\"fill:rgb(255,255,0); stroke:rgb(0,0,0);\"/>"));
		// The ox bar takes the second field, yellow, and the sum's top at 20 becomes a green line
		// at 210 - 40 = 170 running from x 30 to 70.
		assertTrue(svg.contains("stroke=\"rgb(0,255,0)\" stroke-width=\"2\" points=\"30,170.0 70,170.0\""));
	}

	@Test
	void singleChartHangsNegativeBarsBelowTheAxisWithOneRowKey() throws Exception {
		Path out = dir.resolve("single.svg");
		new SVGBarChart(new double[] { 40, -30 }, null, SvgFiles.names("A", "B"), "Meth", new String[] { out.toString() });
		String svg = Files.readString(out);
		// no distances: every gap is 20
		assertTrue(svg.contains("width=\"260\""));
		assertFalse(svg.contains("bp</text>"));
		// 40 is 80 high, so y = 210 - 80 = 130, while -30 on the next line hangs 60 down from 210.
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"80.0\" y=\"130.0\""));
		assertTrue(svg.contains("<rect x=\"90\" width=\"40\" height=\"60.0\" y=\"210.0\""));
		// The single series' key swatch is a 20-unit square at y 40, red by default.
		assertTrue(svg.contains("<rect x=\"0\" width=\"20\" height=\"20\" y=\"40\" style=\"fill:rgb(255,0,0); stroke:none;\"/>"));
		assertTrue(svg.contains("<text x=\"30\" y=\"50\" writing-mode=\"lr\">Meth</text>"));
		assertFalse(svg.contains("y=\"10\" style="));
	}

	@Test
	void nanValuesGetLabelsInsteadOfBars() throws Exception {
		Path dual = dir.resolve("dual.svg");
		new SVGBarChart(new double[] { Double.NaN, Double.NaN }, new double[] { Double.NaN, 50 }, new int[] { 30, 30 },
				"Bis", "Ox", new String[] { dual.toString() });
		String svg = Files.readString(dual);
		// both NaN: only the label; sum NaN alone: the ox bar is drawn
		assertTrue(svg.contains("<text x=\"60\" y=\"208\" writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">NaN</text>"));
		// The ox 50 bar is 100 high with its top at 110. Its x of 110 = 40 + 40 + 30 shows that
		// the first slot starts at 40 here, which puts the first column's NaN label at 40 + 20 =
		// 60.
		assertTrue(svg.contains("<rect x=\"110\" width=\"40\" height=\"100.0\" y=\"110.0\""));
		// Equal first and last positions mean there is exactly one NaN label, so the second
		// column's NaN sum adds none.
		assertEquals(svg.indexOf(">NaN</text>"), svg.lastIndexOf(">NaN</text>"));

		Path single = dir.resolve("single.svg");
		new SVGBarChart(new double[] { Double.NaN }, new int[] { 8 }, "Meth", new String[] { single.toString() });
		svg = Files.readString(single);
		// The single-series constructor takes values, distances, label and output. A NaN value
		// leaves a zero-height bar on the axis, with the label centred on 30 + 20 = 50, and the
		// distance 8 still gets its bp label.
		assertTrue(svg.contains("<rect x=\"30\" width=\"40\" height=\"0.0\" y=\"210.0\""));
		assertTrue(svg.contains("<text x=\"50\" y=\"208\" writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">NaN</text>"));
		assertTrue(svg.contains(">8bp</text>"));
	}
}
