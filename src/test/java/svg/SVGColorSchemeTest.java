package svg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class SVGColorSchemeTest {

	@Test
	void dataDecidesDiscreteOrContinuousColours() {
		SVGColorScheme discrete = new SVGColorScheme(new double[][] { { 1, -1, 0, Double.NaN } });
		assertTrue(discrete.getDiscrete());
		assertEquals("red-blue-white-gray", discrete.toString());
		assertEquals(Color.red, discrete.getColor(0, 0));
		assertEquals(Color.blue, discrete.getColor(0, 1));
		assertEquals(Color.white, discrete.getColor(0, 2));
		assertEquals(Color.white, discrete.getColor(0, 3));

		// 0 and 1 are not strictly between them, so only the fraction makes it continuous
		assertFalse(new SVGColorScheme(new double[] { 0, 1, -0.5 }).getContinuous());
		SVGColorScheme continuous = new SVGColorScheme(new double[][] { { 0.5, 1 } });
		assertTrue(continuous.getContinuous());
		assertEquals("(173,0,33)-(57,39,140)-(144,144,144)-gray", continuous.toString());
		assertEquals(new Color(173, 0, 33), continuous.getMethylatedColor());
		// the gradient reaches its end: 1 gets the methylated colour itself
		assertEquals(new Color(173, 0, 33), continuous.getColor(0, 1));

		// a named scheme over fractions: blue over white to red
		SVGColorScheme named = new SVGColorScheme(new double[][] { { 0.2, 0.6 } }, "red-blue-white");
		assertEquals(new Color(107, 107, 255), named.getColor(0, 0));
		assertEquals(new Color(255, 200, 200), named.getColor(0, 1));
		assertEquals("red-blue-white", named.toString());
	}

	@Test
	void relativeScaleRoundsTheMaxToATenthCappedAtOne() {
		SVGColorScheme c = new SVGColorScheme("red-blue-white");
		double[][] data = { { 0.34, -0.1 } };
		// max 0.34 becomes 0.4, so 0.34 is drawn as 0.85
		assertEquals(new Color(255, 75, 75), c.getColor(data, 0, 0, true));
		assertEquals(new Color(178, 178, 255), c.getColor(data, 0, 0, false));
		// negatives take the colour of their absolute value
		assertEquals(new Color(133, 133, 255), c.getColor(data, 0, 1, true));
		// max 0.86 rounds to 1.0 and stays 1
		double[][] high = { { 0.86 } };
		assertEquals(c.getColor(high, 0, 0, false), c.getColor(high, 0, 0, true));
		// the choice is made from the given data: whole values are discrete
		assertEquals(Color.blue, c.getColor(new double[][] { { -1 } }, 0, 0, true));
	}

	@Test
	void colourFieldsParseNamesAndRgb() {
		SVGColorScheme c = new SVGColorScheme("(10,20,30)-pink-nosuch-black");
		assertEquals(new Color(10, 20, 30), c.getMethylatedColor());
		assertEquals(Color.pink, c.getNotMethylatedColor());
		assertEquals(Color.white, c.getNoDataColor());
		assertEquals(Color.black, c.getStrokeColor());
		assertEquals("(10,20,30)-pink-nosuch-black", c.toString());

		SVGColorScheme one = new SVGColorScheme(new double[] { 1 }, "light_gray");
		assertEquals(Color.LIGHT_GRAY, one.getMethylatedColor());
		assertEquals(Color.blue, one.getNotMethylatedColor());
		assertEquals("light_gray-blue-white", one.toString());
		assertEquals("red-blue-white", new SVGColorScheme().toString());
	}

	@Test
	void settersChangeTheColourAndKeepToStringInStep() {
		SVGColorScheme c = new SVGColorScheme(new double[] { 1, -1 });
		c.setMethylatedColor(new Color(1, 2, 3));
		c.setNotMethylatedColor(Color.green);
		c.setNoDataColor(Color.black);
		c.setStrokeColor(Color.orange);
		assertEquals("(1,2,3)-(0,255,0)-(0,0,0)-(255,200,0)", c.toString());
		assertEquals(Color.green, c.getNotMethylatedColor());
		assertEquals(Color.orange, c.getStrokeColor());
		// the string parses back to the same colours
		SVGColorScheme back = new SVGColorScheme(c.toString());
		assertEquals(new Color(1, 2, 3), back.getMethylatedColor());
		assertEquals(Color.black, back.getNoDataColor());
		// a three-field scheme gains its stroke field
		SVGColorScheme three = new SVGColorScheme();
		three.setStrokeColor(Color.black);
		assertEquals("red-blue-white-(0,0,0)", three.toString());
	}
}
