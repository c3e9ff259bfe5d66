/*
 * Checks the SVG text that SVGHeatMap writes for its drawing modes by looking for exact
 * substrings: canvas size, cell rectangles, crosses, labels and key. The command test writes
 * tab-separated tables into the per-test temp directory and runs the class in its own JVM through
 * SvgFiles.run, expecting nothing on stderr. The other tests call the constructors, whose string
 * array holds the output path first and optional colour fields after it. The cell helper builds
 * the square rectangle markup that the larger-cell modes draw. Each test reads the file back after
 * every drawing, since reruns overwrite the same path.
 */
package svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGHeatMapTest {

	@TempDir
	Path dir;

	/**
	 * Builds a square cell's rect element in the attribute order SVGHeatMap writes, with w serving
	 * as both width and height. Fill and stroke go in verbatim, for example rgb(255,255,255) and
	 * none.
	 */
	private String cell(int x, int y, int w, String fill, String stroke) {
		return "<rect x=\"" + x + "\" width=\"" + w + "\" height=\"" + w + "\" y=\"" + y + "\" style=\"fill:" + fill + "; stroke:" + stroke + ";\"/>";
	}

	@Test
	void commandColoursTheCellCodes() throws Exception {
		Path in = dir.resolve("ids.tsv");
		// Row r1 holds the codes 1, 0 and x, which the asserts below show drawn red, blue and
		// white: the methylated, not-methylated and no-data fields of the default scheme.
		Files.writeString(in, "ID\tCpG1\tCpG2\tCpG3\nr1\t1\t0\tx\nr2\t0\tx\t1\n");
		Path out = dir.resolve("ids.svg");
		// An empty string means the run printed nothing to stderr; SvgFiles.run has already
		// required exit status 0.
		assertEquals("", SvgFiles.run(SVGHeatMap.class, in.toString(), out.toString()));
		String svg = Files.readString(out);
		// 20 units a column plus two, 4 a row plus 50
		assertTrue(svg.contains("width=\"100\" height=\"58\""));
		assertTrue(svg.contains("<text x=\"70.0\" y=\"20\" writing-mode=\"lr\" text-anchor=\"middle\">CpG3</text>"));
		// Cells here are 20 wide and 4 high, laid out left to right in column order from x 0.
		assertTrue(svg.contains("<rect x=\"0\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(255,0,0); stroke:none;\"/>"));
		assertTrue(svg.contains("<rect x=\"20\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(0,0,255); stroke:none;\"/>"));
		assertTrue(svg.contains("<rect x=\"40\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(255,255,255); stroke:none;\"/>"));

		in = dir.resolve("genes.tsv");
		// The first header field is empty where the earlier table had ID, and the single data row
		// gives a height of 4 + 50 = 54.
		Files.writeString(in, "\tGene1\tGene2\tGene3\ng1\t0.2\t0.6\t1\n");
		out = dir.resolve("genes.svg");
		assertEquals("", SvgFiles.run(SVGHeatMap.class, in.toString(), out.toString(), "red", "blue", "white", "black"));
		svg = Files.readString(out);
		assertTrue(svg.contains("width=\"100\" height=\"54\""));
		assertTrue(svg.contains(">Gene2</text>"));
		// fractions take the gradient blue over white to red: 0.2 on the blue half, 0.6 on the red half
		assertTrue(svg.contains("<rect x=\"0\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(107,107,255); stroke:rgb(0,0,0);\"/>"));
		assertTrue(svg.contains("<rect x=\"20\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(255,200,200); stroke:rgb(0,0,0);\"/>"));
		assertTrue(svg.contains("<rect x=\"40\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(255,0,0); stroke:rgb(0,0,0);\"/>"));
	}

	@Test
	void projectSummaryDrawsNamesCrossesAndRelativeKey() throws Exception {
		Path out = dir.resolve("project.svg");
		double[][] data = { { 0.2, -0.3 }, { 0.1, Double.NaN } };
		// The map gets column and row names, type 5mC, mode ProjectSummary, the boolean set to
		// true, and colours after the output path. The values -0.3 and NaN exercise the cross and
		// no-data cases.
		new SVGHeatMap(data, SvgFiles.names("c1", "c2"), SvgFiles.names("r1", "r2"), "5mC", "ProjectSummary", true,
				new String[] { out.toString(), "red", "blue", "white" });
		String svg = Files.readString(out);
		// 60-unit cells: 2 extra columns and 4 extra rows beside the usual ones
		assertTrue(svg.contains("width=\"360\" height=\"410\""));
		// max 0.3 is rounded to 0.4, so 0.2 sits in the middle of the gradient
		assertTrue(svg.contains(cell(0, 0, 60, "rgb(255,250,250)", "none")));
		// The negative cell in column two is crossed by two diagonals spanning its 60-unit square,
		// from 60,0 to 120,60 and from 120,0 to 60,60.
		assertTrue(svg.contains("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\"60,0 120,60\" />"));
		assertTrue(svg.contains("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\"120,0 60,60\" />"));
		// The NaN cell keeps the no-data white fill and gets a NaN text label.
		assertTrue(svg.contains(cell(60, 60, 60, "rgb(255,255,255)", "none")));
		assertTrue(svg.contains(">NaN</text>"));
		// Row names go to the right of the two cells at x 2 * 60 + 30 = 150, anchored at the
		// start, with y at row two's centre, 60 + 30 = 90.
		assertTrue(svg.contains("<text x=\"150\" y=\"90\" writing-mode=\"lr\" text-anchor=\"start\">r2</text>"));
		// the key: gradient strips one row below the cells, scale labels of max 0.4, the type
		assertTrue(svg.contains("<rect x=\"60\" width=\"1\" height=\"30.0\" y=\"180\" style=\"fill:rgb(0,0,255); stroke:none;\"/>"));
		// Quarter steps of the rounded maximum 0.4 give the scale labels 0.1, 0.2, 0.3 and 0.4.
		assertTrue(svg.contains("text-anchor=\"middle\">0.4</text>"));
		assertTrue(svg.contains("text-anchor=\"middle\">0.2</text>"));
		assertTrue(svg.contains("text-anchor=\"middle\">0.1</text>"));
		assertTrue(svg.contains("text-anchor=\"middle\">0.3</text>"));
		// With the boolean set, the key titles the type as a level and labels negative values.
		assertTrue(svg.contains("> 5mC level </text>"));
		assertTrue(svg.contains("> negative Values </text>"));

		// without y-names no row names are drawn, not those of the map before
		new SVGHeatMap(new double[][] { { 0.2 }, { 0.1 }, { 0.3 } }, SvgFiles.names("c1"), "5mC", "ProjectSummary", true,
				new String[] { out.toString() });
		svg = Files.readString(out);
		assertFalse(svg.contains(">r1</text>"));
		// The file ends with the closing svg tag followed by CRLF.
		assertTrue(svg.endsWith("</svg>\r\n"));
	}

	@Test
	void referenceSummaryUsesFortyUnitCellsAndAbsoluteScale() throws Exception {
		Path out = dir.resolve("reference.svg");
		// ReferenceSummary with the boolean false draws 40-unit cells, so the -1 cell's cross
		// spans 40,0 to 80,40.
		new SVGHeatMap(new double[][] { { 0.5, -1 } }, SvgFiles.names("c1", "c2"), SvgFiles.names("r1"), "hmC", "ReferenceSummary",
				false, new String[] { out.toString() });
		String svg = Files.readString(out);
		assertTrue(svg.contains("width=\"240\" height=\"250\""));
		assertTrue(svg.contains("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\"40,0 80,40\" />"));
		// With the boolean false the scale shows 0.5 and 1.0 but no quarter label 0.25, and the
		// type stands without the level wording.
		assertTrue(svg.contains("text-anchor=\"middle\">0.5</text>"));
		assertTrue(svg.contains("text-anchor=\"middle\">1.0</text>"));
		assertFalse(svg.contains(">0.25</text>"));
		assertTrue(svg.contains("> hmC </text>"));
	}

	@Test
	void tableShowsValuesInWhiteCells() throws Exception {
		Path out = dir.resolve("whole.svg");
		// Table mode takes an extra argument, here null, before the type. Its cells are white with
		// a black outline and show their values as black text.
		new SVGHeatMap(new double[][] { { 3, -2 }, { Double.NaN, 7 } }, SvgFiles.names("a", "b"), SvgFiles.names("x", "y"), null,
				"Count", "Table", false, new String[] { out.toString() });
		String svg = Files.readString(out);
		assertTrue(svg.contains("width=\"360\" height=\"410\""));
		assertTrue(svg.contains(cell(0, 0, 60, "white", "black")));
		assertTrue(svg.contains("fill=\"black\">3</text>"));
		// The negative -2 is printed and still gets its cross, and NaN is printed as text.
		assertTrue(svg.contains("fill=\"black\">-2</text>"));
		assertTrue(svg.contains("points=\"60,0 120,60\""));
		assertTrue(svg.contains("fill=\"black\">NaN</text>"));
		assertTrue(svg.contains("text-anchor=\"start\">y</text>"));

		out = dir.resolve("decimal.svg");
		new SVGHeatMap(new double[][] { { 2.34567, 1 } }, SvgFiles.names("a", "b"), SvgFiles.names("x"), null, "Count", "Table",
				false, new String[] { out.toString() });
		svg = Files.readString(out);
		// A fractional value is rounded to three decimals, 2.34567 to 2.346, and the whole value 1
		// beside it then prints as 1.0. The all-whole table above printed 3 and -2 with no
		// decimal.
		assertTrue(svg.contains("fill=\"black\">2.346</text>"));
		assertTrue(svg.contains("fill=\"black\">1.0</text>"));
	}

	@Test
	void patternWithoutRowNamesShowsColoursOnly() throws Exception {
		Path out = dir.resolve("pattern.svg");
		// Pattern mode with no row names on three columns gives a width of (3 + 2) * 20 = 100 and
		// a height of 4 + 50 = 54.
		new SVGHeatMap(new double[][] { { 1, -1, 0 } }, SvgFiles.names("a", "b", "c"), "t", "Pattern", false,
				new String[] { out.toString() });
		String svg = Files.readString(out);
		assertTrue(svg.contains("width=\"100\" height=\"54\""));
		assertTrue(svg.contains("<rect x=\"20\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(0,0,255); stroke:none;\"/>"));
		// There are three text elements in all, matching the three column names, with c among
		// them.
		assertEquals(3, svg.split("<text").length - 1);
		assertTrue(svg.contains(">c</text>"));

		new SVGHeatMap(new double[][] { { 1, -1, 0 } }, SvgFiles.names("a", "b", "c"), "t", "Pattern", false,
				new String[] { out.toString(), "red", "blue", "white", "black" });
		svg = Files.readString(out);
		assertTrue(svg.contains("<rect x=\"0\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(255,0,0); stroke:rgb(0,0,0);\"/>"));
		assertFalse(svg.contains("stroke:none"));
	}

	@Test
	void mapWithoutNamesTakesColourFields() throws Exception {
		Path out = dir.resolve("plain.svg");
		// The data-only constructor takes the boolean and the argument array. One column gives a
		// width of (1 + 2) * 20 = 60, and two rows give a height of 2 * 4 + 50 = 58.
		new SVGHeatMap(new double[][] { { 1 }, { -1 } }, false, new String[] { out.toString(), "yellow", "green", "white", "black" });
		String svg = Files.readString(out);
		assertTrue(svg.contains("width=\"60\" height=\"58\""));
		assertTrue(svg.contains("<rect x=\"0\" width=\"20\" height=\"4\" y=\"0\" style=\"fill:rgb(255,255,0); stroke:rgb(0,0,0);\"/>"));
		// -1 takes the second field, green, in the row below at y 4.
		assertTrue(svg.contains("<rect x=\"0\" width=\"20\" height=\"4\" y=\"4\" style=\"fill:rgb(0,255,0); stroke:rgb(0,0,0);\"/>"));
	}
}
