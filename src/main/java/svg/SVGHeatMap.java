/*
 * Renders a two-dimensional array of doubles as an SVG heat map, or as a plain numbered table, and
 * writes it to a UTF-8 file. Each constructor copies the values into the static data array and the
 * labels into the static name vectors, sizes the canvas from cell size and grid dimensions, and
 * picks a colour scheme. It then calls write, which emits the header, the body and the closing tag
 * in that order. The caller string switches cell size, row labels, the key and the table layout.
 * main instead reads a tab-separated file with parse and then calls the args-only constructor,
 * which relies on the static data parse has filled; since data and the name vectors are static,
 * each new instance replaces them for all instances.
 */
package svg;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class SVGHeatMap {
	
	/**
	 * Path read by parse; static so main can set it before any instance exists.
	 */
	private static String infile = "";
	private String outfile = "";
	SVGColorScheme c;
	/**
	 * Grid of values, rows by columns, shared by every instance; each constructor except the
	 * args-only one overwrites it with a copy of its input, and parse fills it for that one.
	 */
	private static double[][] data;
	/**
	 * Column labels drawn above the grid, in the same order as the columns of data.
	 */
	private static Vector<String> xNames = new Vector<String>();
	/**
	 * Row labels; writeData draws them only for summary callers, writeTable for every row.
	 */
	private static Vector<String> yNames = new Vector<String>();
	/**
	 * Selects the layout: "ProjectSummary" and "ReferenceSummary" enlarge cells and add row labels
	 * and a key, "Table" routes output to writeTable, and "Pattern" hides cell values.
	 */
	private String caller = "";
	private String type = "";
	/**
	 * Offsets of the grid and of the column labels from the top-left corner of the canvas.
	 */
	private int ySpacer = 20;
	private int xSpacer = 20;
	/**
	 * Cell size in pixels; the summary and table callers replace both with equal values, so their
	 * cells are square.
	 */
	private int rectHeight = 4;
	private int rectWidth = 20;
	/**
	 * A non-empty value gives every cell an outline whose colour comes from the colour scheme; the
	 * text itself is not read here.
	 */
	private String stroke = "";
	private int textSize = 6;
	private int svgWidth = 0;
	private int svgHeight = 0;
	/**
	 * Upper end of the key scale when relative is set; the constructors round the largest absolute
	 * value up into the range 0.1 to 1.
	 */
	private double max = 0;
	private boolean relative;
	/**
	 * True when every non-NaN value is a whole number; only the table constructor computes it, and
	 * writeTable uses it to choose integer or three-decimal output.
	 */
	private boolean discrete;
	private FileOutputStream out;
	/**
	 * Writer shared by all output methods; writeBottom closes it, so nothing may be written after
	 * write returns.
	 */
	private OutputStreamWriter wout;
	
//Constructor for Heatmap of the parsed infile with different Options for different Colors
	public SVGHeatMap (String[] args) {
		// Precondition: parse has already filled data, since the canvas size is read from it.
		// args[1] is the output path and args[2] to args[5] are joined into the colour option.
		// caller stays empty, so no key is drawn and max, which is not computed here, is never
		// read.
		this.setOutFile(args[1]);
		// Two extra columns of width leave room beside the grid: 10 columns of width 20 give
		// 20*(10+2) = 240, and 30 rows of height 4 give 4*30+50 = 170 high, the 50 covering the
		// label band.
		svgWidth += rectWidth*(data[0].length+2);
		svgHeight += rectHeight*(data.length) + 50;
		
		// If opening fails, the exception is only printed and construction goes on to write.
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Joins the extra arguments with dashes: for {in, out, a, b, c, d} the option is
		// "a-b-c-d", and the last part also becomes stroke, which turns on cell outlines.
		if (args.length > 2) {
			String option=args[2];
			if (args.length > 3) {
				option += "-"+args[3];
			}
			if (args.length > 4) {
				option += "-"+args[4];
			}
			if (args.length > 5) {
				option += "-"+args[5];
				stroke = args[5];
			}
			c = new SVGColorScheme(data, option);
		}
		else
			c = new SVGColorScheme(data);

		// Writing happens inside the constructor, so the file is complete and closed when
		// construction returns.
		this.write();
	}
	
	/* Constructor for Heatmap with x- and y-names and different Options for different Colors */
	
	public SVGHeatMap (double[][] givendata, Vector<String> xN, Vector<String> yN, String type, String caller, boolean relative, String[] args) {
		// Empty caller or type strings keep the field defaults. givendata needs at least one row,
		// and every row needs at least as many entries as row 0, because givendata[0].length
		// columns are copied from each row.
		this.relative=relative;
		if (!caller.equals("")) {this.caller = caller;}
		if (!type.equals("")) {this.type=type; }
		/* if summary... */
		if (this.caller.equals("ProjectSummary")) {
			// Summary cells are 60 by 60 with 11 px text, and the canvas gains four rows of height
			// for the key and two columns of width for row labels. With 3 columns and 2 rows it
			// becomes 120+60*5 = 420 wide and 240+120+50 = 410 high.
			rectWidth=60;
			rectHeight=60;
			textSize=11;
			svgHeight += rectHeight*4;
			svgWidth += rectWidth*2;
		}
		// Reference summaries use the same extra space with 40 by 40 cells and 10 px text.
		if (this.caller.equals("ReferenceSummary")) {
			rectWidth=40;
			rectHeight=40;
			textSize=10;
			svgHeight +=rectHeight*4;
			svgWidth += rectWidth*2;
		}
		svgWidth += rectWidth*(givendata[0].length+2);
		svgHeight += rectHeight*(givendata.length) + 50;
		data = new double[givendata.length][givendata[0].length];
		for (int i=0;i<givendata.length;i++) {			
			for (int j=0;j<givendata[0].length;j++) {
				data[i][j] = givendata[i][j];
				// Tracks the largest absolute value; NaN fails the comparison and so never changes
				// max.
				double temp = data[i][j];
				if (temp<0) {temp *= -1;}
				if (max<temp) max=temp;
			}
		}
		// Rounds up to a tenth with a margin: 0.43 gives round(5.3)/10 = 0.5, 0.85 gives
		// round(9.5)/10 = 1.0 so max becomes 1, and all-zero or all-NaN data gives 0.1; anything
		// from 0.85 up ends at 1.
		if (Math.round(max * 10 + 1)/10.0 < 1)
			max = Math.round(max * 10 + 1)/10.0;
		else
			max=1;
		// New vectors replace the static ones, so labels from an earlier instance or from parse
		// are not carried over; elements are copied one by one.
		xNames = new Vector<String>();
		for (int i=0;i<xN.size();i++) {
			xNames.add(xN.get(i));
		}
		yNames = new Vector<String>();
		for (int i=0;i<yN.size();i++) {
			yNames.add(yN.get(i));
		}
		// Here args[0] is the output path and args[1] to args[4] form the option string, one
		// position earlier than in the args-only constructor, so args[4] becomes stroke.
		this.setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (args.length > 1) {
			String option=args[1];
			if (args.length > 2) {
				option += "-"+args[2];
			}
			if (args.length > 3) {
				option += "-"+args[3];
			}
			if (args.length > 4) {
				option += "-"+args[4];
				stroke = args[4];
			}
			c = new SVGColorScheme(data, option);
		}
		else
			c = new SVGColorScheme(data);

		this.write();
	}

	
	/* Constructor for Heatmap with x- and y-names and given ColorScheme, also used for tables */
	
	public SVGHeatMap (double[][] givendata, Vector<String> xN, Vector<String> yN, SVGColorScheme cs, String type, String caller, boolean relative, String[] args ) {
		// Same preparation as the option constructor, but with a ready colour scheme, and it also
		// decides whether the values are discrete for table output. The "Table" caller gets the
		// same 60 by 60 cells and extra space as a project summary.
		this.relative=relative;
		discrete = true;
		if (!caller.equals("")) {this.caller = caller;}
		if (!type.equals("")) {this.type=type; }
		/* if summary or table... */
		if (this.caller.equals("ProjectSummary") || this.caller.equals("Table")) {
			rectWidth=60;
			rectHeight=60;
			textSize=11;
			svgHeight += rectHeight*4;
			svgWidth += rectWidth*2;
		}
		if (this.caller.equals("ReferenceSummary")) {
			rectWidth=40;
			rectHeight=40;
			textSize=10;
			svgHeight +=rectHeight*4;
			svgWidth += rectWidth*2;
		}
		svgWidth += rectWidth*(givendata[0].length+2);
		svgHeight += rectHeight*(givendata.length) + 50;
		data = new double[givendata.length][givendata[0].length];
		for (int i=0;i<givendata.length;i++) {			
			for (int j=0;j<givendata[0].length;j++) {
				data[i][j] = givendata[i][j];
				double temp = data[i][j];
				if (temp<0) {temp *= -1;}
				if (max<temp) max=temp;
				// any non-integer value (except NaN) makes the data non-discrete
				if (!((temp%1)==0) && !Double.isNaN(data[i][j])) {
					if (data[0][0]==6848) System.out.println(temp+" is not disc");
					discrete=false;
				}
			}
		}
		if (Math.round(max * 10 + 1)/10.0 < 1)
			max = Math.round(max * 10 + 1)/10.0;
		else
			max=1;
		xNames = new Vector<String>();
		for (int i=0;i<xN.size();i++) {
			xNames.add(xN.get(i));
		}
		yNames = new Vector<String>();
		for (int i=0;i<yN.size();i++) {
			yNames.add(yN.get(i));
		}
		this.setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// c is set only when cs is given; writeTable never reads c, so a table can be built with
		// cs null, while the heat-map path needs a scheme.
		if (cs!=null) {
			c = cs;
			// Reads the stroke from the scheme's string form: when it has more than three
			// dash-separated parts, the fourth becomes stroke and turns on cell outlines.
			String[] colorArray = c.toString().split("-");
			if (colorArray.length > 3) {
				stroke = colorArray[3];
			}
		}
		this.write();
	}
	
/* Constructor for Heatmap with different Options for different Colors, no y-names */
	
	public SVGHeatMap (double[][] givendata, Vector<String> xN, String type, String caller, boolean relative, String[] args ) {
		// Like the option constructor with names, but yNames is left empty, so writeData draws no
		// row labels even for summaries.
		this.relative=relative;
		if (!caller.equals("")) {this.caller = caller;}
		if (!type.equals("")) {this.type=type; }
		/* if summary... */
		if (this.caller.equals("ProjectSummary")) {
			rectWidth=60;
			rectHeight=60;
			textSize=11;
			svgHeight += rectHeight*4;
			svgWidth += rectWidth*2;
		}
		if (this.caller.equals("ReferenceSummary")) {
			rectWidth=40;
			rectHeight=40;
			textSize=10;
			svgHeight +=rectHeight*4;
			svgWidth += rectWidth*2;
		}
		svgWidth += rectWidth*(givendata[0].length+2);
		svgHeight += rectHeight*(givendata.length) + 50;
		data = new double[givendata.length][givendata[0].length];
		for (int i=0;i<givendata.length;i++) {			
			for (int j=0;j<givendata[0].length;j++) {
				data[i][j] = givendata[i][j];
				double temp = data[i][j];
				if (temp<0) {temp *= -1;}
				if (max<temp) max=temp;
			}
		}
		if (Math.round(max * 10 + 1)/10.0 < 1)
			max = Math.round(max * 10 + 1)/10.0;
		else
			max=1;
		xNames = new Vector<String>();
		for (int i=0;i<xN.size();i++) {
			xNames.add(xN.get(i));
		}
		// Emptied rather than kept, so row labels from an earlier instance are never drawn.
		yNames = new Vector<String>();
		this.setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (args.length > 1) {
			String option=args[1];
			if (args.length > 2) {
				option += "-"+args[2];
			}
			if (args.length > 3) {
				option += "-"+args[3];
			}
			if (args.length > 4) {
				option += "-"+args[4];
				stroke = args[4];
			}
			c = new SVGColorScheme(data, option);
		}
		else
			c = new SVGColorScheme(data);

		this.write();	
	}
	
/* Constructor for Heatmap with given ColorScheme, no y-names */
	
	public SVGHeatMap (double[][] givendata, Vector<String> xN, SVGColorScheme cs, String type, String caller, boolean relative, String[] args ) {
		// Like the scheme constructor without the discrete test. cs must not be null, since its
		// toString is read right away, and yNames is left empty.
		this.relative=relative;
		if (!caller.equals("")) {this.caller = caller;}
		if (!type.equals("")) {this.type=type; }
		/* if summary... */
		if (this.caller.equals("ProjectSummary")) {
			rectWidth=60;
			rectHeight=60;
			textSize=11;
			svgHeight += rectHeight*4;
			svgWidth += rectWidth*2;
		}
		if (this.caller.equals("ReferenceSummary")) {
			rectWidth=40;
			rectHeight=40;
			textSize=10;
			svgHeight +=rectHeight*4;
			svgWidth += rectWidth*2;
		}
		svgWidth += rectWidth*(givendata[0].length+2);
		svgHeight += rectHeight*(givendata.length) + 50;
		data = new double[givendata.length][givendata[0].length];
		for (int i=0;i<givendata.length;i++) {			
			for (int j=0;j<givendata[0].length;j++) {
				data[i][j] = givendata[i][j];
				double temp = data[i][j];
				if (temp<0) {temp *= -1;}
				if (max<temp) max=temp;
			}
		}
		if (Math.round(max * 10 + 1)/10.0 < 1)
			max = Math.round(max * 10 + 1)/10.0;
		else
			max=1;
		xNames = new Vector<String>();
		for (int i=0;i<xN.size();i++) {
			xNames.add(xN.get(i));
		}
		yNames = new Vector<String>();
		this.setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		c = cs;
		String[] colorArray = c.toString().split("-");
		if (colorArray.length > 3) {
			stroke = colorArray[3];
		}
		this.write();	
	}
	
	/*Constructor for Heatmap without Names*/
		public SVGHeatMap (double[][] givendata, boolean relative, String[] args ) {
			// Default 20 by 4 cells, no names and an empty caller, so only the coloured grid with
			// values is drawn. xNames is emptied, and yNames keeps whatever the last instance
			// left, which writeData does not read for an empty caller.
			this.relative=relative;
			data = new double[givendata.length][givendata[0].length];
			for (int i=0;i<givendata.length;i++) {			
				for (int j=0;j<givendata[0].length;j++) {
					data[i][j] = givendata[i][j];
					double temp = data[i][j];
					if (temp<0) {temp *= -1;}
					if (max<temp) max=temp;
				}
			}
			if (Math.round(max * 10 + 1)/10.0 < 1)
				max = Math.round(max * 10 + 1)/10.0;
			else
				max=1;
			svgWidth += rectWidth*(givendata[0].length+2);
			svgHeight += rectHeight*(givendata.length) + 50;
			xNames = new Vector<String>();
			this.setOutFile(args[0]);
			try {
				out = new FileOutputStream(outfile);
				wout = new OutputStreamWriter(out, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (args.length > 1) {
				String option=args[1];
				if (args.length > 2) {
					option += "-"+args[2];
				}
				if (args.length > 3) {
					option += "-"+args[3];
				}
				if (args.length > 4) {
					option += "-"+args[4];
					stroke = args[4];
				}
				c = new SVGColorScheme(data, option);
			}
			else
				c = new SVGColorScheme(data);

			this.write();
		}
		
	/*Constructor for Heatmap with given ColorScheme, no Names*/
		
		public SVGHeatMap (double[][] givendata, SVGColorScheme cs, boolean relative, String[] args ) {
			// Same as the constructor above but with a ready colour scheme, which must not be
			// null.
			this.relative=relative;
			data = new double[givendata.length][givendata[0].length];
			for (int i=0;i<givendata.length;i++) {			
				for (int j=0;j<givendata[0].length;j++) {
					data[i][j] = givendata[i][j];
					double temp = data[i][j];
					if (temp<0) {temp *= -1;}
					if (max<temp) max=temp;
				}
			}
			if (Math.round(max * 10 + 1)/10.0 < 1)
				max = Math.round(max * 10 + 1)/10.0;
			else
				max=1;
			svgWidth += rectWidth*(givendata[0].length+2);
			svgHeight += rectHeight*(givendata.length) + 50;
			xNames = new Vector<String>();
			this.setOutFile(args[0]);
			try {
				out = new FileOutputStream(outfile);
				wout = new OutputStreamWriter(out, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
			c = cs;
			String[] colorArray = c.toString().split("-");
			if (colorArray.length > 3) {
				stroke = colorArray[3];
			}
			this.write();
		}
	
	
/* Parse infile */
	
	private static void parse() throws IOException {
		// Reads a tab-separated file in two passes: the first counts lines and header columns to
		// size data, the second fills names and values. data gets lines-1 rows, which fits a file
		// with exactly one header line. It must run after setInFile and before the args-only
		// constructor.
		FileInputStream in = new FileInputStream(infile);
		BufferedReader reader = new BufferedReader (new InputStreamReader(in));		
		try {
			String line = "";
			int lines =0;
			int columns=0;
			boolean theresMore = true;
			while (theresMore) {
				line=reader.readLine();
				if (line==null)
					theresMore=false;
				else {
					lines++;
					String[] gcPos = line.split("\t");
					// Columns are counted from the first header only: a line starting with a tab
					// and then Gene counts fields starting with Gene, and a line starting with ID
					// counts fields starting with CpG.
					if (line.startsWith("\tGene")) {
						if (columns==0) {
							for (int i=0;i<gcPos.length;i++)
								if (gcPos[i].startsWith("Gene"))
									{columns++;}
						}
					}
					if (line.startsWith("ID")) {
						if (columns==0) {
							for (int i=0;i<gcPos.length;i++) 
								if (gcPos[i].startsWith("CpG"))
									{columns++;}
						}
					}
				}
			}
			data = new double[lines-1][columns];
			// The stream is reopened so the second pass reads from the start again.
			in.close();
			reader.close();
			line="";
			int k=0;
			in = new FileInputStream(infile);
			reader = new BufferedReader (new InputStreamReader(in));
			while ((line=reader.readLine())!=null) {
				// A header line appends its CpG and Gene fields to xNames and restarts the row
				// index k at 0.
				if ((line.startsWith("ID"))||(line.startsWith("\tGene"))) {
					String[] gcPos = line.split("\t");
					for (int i=0;i<gcPos.length;i++) {
						if (gcPos[i].startsWith("CpG")||gcPos[i].startsWith("Gene")) {
							xNames.add(gcPos[i]);
						}
					}
					k=0;
				}
				else {
					// Data line: field 0 is the row name, and fields 1 to columns are coded
					// values, so the tab-separated line s1, 1, 0, x, 0.25 gives 1, -1, 0 and 0.25.
					// Values matching none of the four forms keep the array default 0, and a line
					// with fewer than columns+1 fields throws.
					String[] dataline = line.split("\t");
					yNames.add(dataline[0]);
					for (int i=1;i<=columns;i++) {
						if (dataline[i].equals("x")) {data[k][i-1]=0;}
						else if (dataline[i].equals("1")) {data[k][i-1]=1;}
						else if (dataline[i].equals("0")) {data[k][i-1]=-1;}
						else if (dataline[i].startsWith("0.")) {data[k][i-1]=Double.parseDouble(dataline[i]);}
					}
					k++;
				}
			}
		} finally {
			reader.close();
		}
	}
	
	/* write */
	
	private void write() {
		// Fixed order: writeHead opens the root svg element, the body method adds content inside
		// it, and writeBottom closes it and the writer. Only the "Table" caller takes the table
		// path.
		if (this.caller.equals("Table")) {
			this.writeHead(true);
			this.writeTable();
			this.writeBottom();	
		}
		else {
			this.writeHead(true);
			this.writeData();
			this.writeBottom();
		}		
	}
	
	/* write header of svg file with CSS style info*/
	
	private void writeHead(boolean size) {
		// Emits the XML declaration, the SVG 1.0 doctype and the opening root element, sized from
		// svgWidth and svgHeight when size is true, plus a stylesheet setting all text to textSize
		// pixels. The root element is left open for the body.
		try {
			wout.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\r\n");
			wout.write("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 20010904//EN\"\r\n");
			wout.write("\"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\r\n");
			wout.write("\r\n");
			wout.write("<svg xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"\r\n");
			if (size) {
				wout.write("width=\""+svgWidth+"\" "+"height=\""+svgHeight+"\""+">\r\n");
			}
			else {
				wout.write(">\r\n");
			}
			wout.write("\r\n");
			wout.write("<defs>\r\n");
			wout.write("\t<style type=\"text/css\">\r\n");
			wout.write("\t\t<![CDATA[text {font-family:Verdana,sans-serif; font-size:"+textSize+"px;}]]>\r\n");
			wout.write("\t</style>\r\n");
			wout.write("</defs>\r\n");
			wout.write("\r\n");
			wout.flush();			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/* write column names and colored data cells */
	
	private void writeData() {
		// Draws the column labels, then a nested svg offset by (xSpacer, ySpacer+textSize) that
		// holds the cells so their coordinates start at 0, then, for summaries, a key below the
		// grid.
		try {
			for (int i=0;i<xNames.size();i++) {
				// Labels centre over their column: for i = 2 with width 20 and xSpacer 20, x =
				// 40+10+20 = 70.
				wout.write("<text x=\""+(i*rectWidth + 0.5*rectWidth + xSpacer)+"\" y=\""+1*ySpacer+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\">");
				// Ampersands are escaped before less-than signs, so the &lt; produced by the
				// second replace is not turned into &amp;lt;.
				wout.write(xNames.get(i).replace("&", "&amp;").replace("<", "&lt;"));
				wout.write("</text>\r\n");
				wout.flush();
			}
			wout.write("\r\n");
			wout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			wout.write("<svg x=\""+xSpacer+"\" y=\""+(ySpacer+textSize)+"\">\r\n");
			int yPos = 0;
			int xPos = 0;
			for (int i=0;i<data.length;i++) {
				for (int j=0;j<data[0].length;j++){
					Color color = c.getColor(data, i, j, relative);
					int r = color.getRed(); 
					int g = color.getGreen(); 
					int b = color.getBlue(); 
					String cs = "rgb("+r+","+g+","+b+")";
					// luminance decides whether the text is drawn white or black
					double temp = 0.2126*r+0.7152*g+0.0722*b;
					String tc = "";
					if (temp<128) {tc = "white"; } else {tc = "black";}
					boolean isNegative=false;
					// Only summaries mark negative cells, by crossing them with both diagonals.
					if ((caller.equals("ProjectSummary") || caller.equals("ReferenceSummary")) && (data[i][j]<0)) {isNegative=true;}
					boolean isNaN;
					if (Double.isNaN(data[i][j])) {isNaN=true;} else {isNaN=false;}
					// Without a stroke option cells have no outline; the else branch is the same
					// apart from the outline colour.
					if (stroke.equals("")) {
						wout.write("<rect x=\""+xPos+"\" width=\""+rectWidth+"\" "+"height=\""+rectHeight+"\" y=\""+yPos+"\" "+"style=\"fill:"+cs+"; stroke:none;\"/>\r\n");
						if (!caller.equals("Pattern") && !isNaN) {
							wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\" fill=\""+tc+"\">");
							// Two decimals: 0.456 gives round(45.6) = 46, written as 0.46.
							wout.write((Math.round(data[i][j]*100))/100.0+"");
							wout.write("</text>\r\n");
						}
						if (isNegative) {
							wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+xPos+","+yPos+" "+(xPos+rectWidth)+","+(yPos+rectHeight)+"\" />\r\n");
							wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+(xPos+rectWidth)+","+yPos+" "+xPos+","+(yPos+rectHeight)+"\" />\r\n");
						}
						// NaN cells show the word even for the Pattern caller, which hides every
						// other value.
						if (isNaN) {
							wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\" fill=\""+tc+"\">");
							wout.write("NaN");
							wout.write("</text>\r\n");
						}
					}
					else {
						// This local Color shadows the String field stroke for the rest of the
						// block.
						Color stroke = c.getStrokeColor();
						int stroke_r = stroke.getRed(); 
						int stroke_g = stroke.getGreen(); 
						int stroke_b = stroke.getBlue(); 
						String strokeColor = "rgb("+stroke_r+","+stroke_g+","+stroke_b+")";
						wout.write("<rect x=\""+xPos+"\" width=\""+rectWidth+"\" "+"height=\""+rectHeight+"\" y=\""+yPos+"\" "+"style=\"fill:"+cs+"; stroke:"+strokeColor+";\"/>\r\n");
						if (!caller.equals("Pattern") && !isNaN) {
							wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\" fill=\""+tc+"\">");
							wout.write((Math.round(data[i][j]*100))/100.0+"");
							wout.write("</text>\r\n");
						}
						if (isNegative) {
							wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+xPos+","+yPos+" "+(xPos+rectWidth)+","+(yPos+rectHeight)+"\" />\r\n");
							wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+(xPos+rectWidth)+","+yPos+" "+xPos+","+(yPos+rectHeight)+"\" />\r\n");
						}
						if (isNaN) {
							wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\" fill=\""+tc+"\">");
							wout.write("NaN");
							wout.write("</text>\r\n");
						}
					}
					xPos += rectWidth;
				}
				// Row names go to the right of the last column only for summaries, and only for rows
				// that have one. The constructors without y-names leave yNames empty.
				if ((caller.equals("ProjectSummary") || caller.equals("ReferenceSummary")) && i<yNames.size()) {
					wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"start\">");
					wout.write(yNames.get(i).replace("&", "&amp;").replace("<", "&lt;"));
					wout.write("</text>\r\n");
					wout.write("\r\n");
				}
				// Each row restarts at x 0 and moves down one cell height.
				xPos=0;
				yPos += rectHeight;
				wout.flush();
			}
			// For 3 summary rows of height 60, yPos ends at 180, so a continuous key starts at y
			// 240, one empty row below the grid; otherwise the key is drawn at y 1.
			if (caller.equals("ProjectSummary") || caller.equals("ReferenceSummary")) {
				if (c.getContinuous()) {writeKey(yPos+rectHeight);} else {writeKey(1);}
			}
			// Closes only the nested grid element; writeBottom closes the root.
			wout.write("</svg>\r\n");
			wout.write("\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/* write Data with tablecolor*/
	
	private void writeTable() {
		// Table variant: the same column labels and nested grid, but every cell is white with a
		// black outline and black text, negative values are crossed for any caller, and each row
		// gets a label, so yNames needs at least as many entries as data has rows.
		try {
			for (int i=0;i<xNames.size();i++) {
				wout.write("<text x=\""+(i*rectWidth + 0.5*rectWidth + xSpacer)+"\" y=\""+1*ySpacer+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\">");
				wout.write(xNames.get(i).replace("&", "&amp;").replace("<", "&lt;"));
				wout.write("</text>\r\n");
				wout.flush();
			}
			wout.write("\r\n");
			wout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			wout.write("<svg x=\""+xSpacer+"\" y=\""+(ySpacer+textSize)+"\">\r\n");
			int yPos = 0;
			int xPos = 0;
			boolean isNegative=false;
			boolean isNaN=false;
			String cs = "white";
			String tc = "black";
			String strokeColor = "black";
			for (int i=0;i<data.length;i++) {
				for (int j=0;j<data[0].length;j++){
					if (data[i][j]<0) {isNegative=true;} else {isNegative=false;}
					if (Double.isNaN(data[i][j])) {isNaN=true;} else {isNaN=false;}
					wout.write("<rect x=\""+xPos+"\" width=\""+rectWidth+"\" "+"height=\""+rectHeight+"\" y=\""+yPos+"\" "+"style=\"fill:"+cs+"; stroke:"+strokeColor+";\"/>\r\n");
					if (!isNaN) {
						wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\" fill=\""+tc+"\">");
						System.out.println("SVG disc "+discrete);
						// Non-discrete values get three decimals, 3.14159 giving
						// round(3141.59)/1000 = 3.142; discrete ones are written as whole numbers
						// without a decimal point.
						if (!discrete) {
							wout.write((Math.round(data[i][j]*1000))/1000.0+"");
						}
						if (discrete) {
							wout.write(Math.round(data[i][j])+"");
						}
						wout.write("</text>\r\n");
					}
					if (isNegative) {
						wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+xPos+","+yPos+" "+(xPos+rectWidth)+","+(yPos+rectHeight)+"\" />\r\n");
						wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+(xPos+rectWidth)+","+yPos+" "+xPos+","+(yPos+rectHeight)+"\" />\r\n");
					}
					if (isNaN) {
						wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\" fill=\""+tc+"\">");
						wout.write("NaN");
						wout.write("</text>\r\n");
					}
					xPos += rectWidth;
				}
				wout.write("<text x=\""+(xPos+(rectWidth/2))+"\" y=\""+(yPos+(rectHeight/2))+"\" "+"writing-mode=\"lr\" text-anchor=\"start\">");
				wout.write(yNames.get(i).replace("&", "&amp;").replace("<", "&lt;"));
				wout.write("</text>\r\n");
				wout.write("\r\n");
				xPos=0;
				yPos += rectHeight;
				wout.flush();
			}
			wout.write("</svg>\r\n");
			wout.write("\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/* write bottom: </svg> */
		
		private void writeBottom() {
			// Closes the root element and the writer; it must be the last output step.
			try {
				wout.write("</svg>\r\n");
				wout.flush();
				wout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Draws the scale for summaries at y spaceToYAxis: two gradients, tick labels, the type
	 * caption and a sample of the negative-value mark. Strips are placed by rectHeight and labels
	 * by rectWidth, which line up because summary cells are square.
	 */
	private void writeKey(int spaceToYAxis) {
		Color color = c.getMethylatedColor();
		int r = color.getRed(); 
		int g = color.getGreen(); 
		int b = color.getBlue(); 
		String met = "rgb("+r+","+g+","+b+")";
		color = c.getNotMethylatedColor();
		r = color.getRed(); 
		g = color.getGreen();
		b = color.getBlue();
		String nMet = "rgb("+r+","+g+","+b+")";
		if (caller.equals("ProjectSummary")||caller.equals("ReferenceSummary")) {
			try {
				// gradient from the not-methylated color to the no-data color
				for (int i=0;i<rectHeight;i++) {
					Color c1 = c.getNotMethylatedColor();
					// The two weights sum to 1: with rectHeight 60, the strip at i = 15 is 75
					// percent not-methylated colour and 25 percent no-data colour. Strips are 1 px
					// wide, starting at x = rectHeight.
					int r1 = Math.round(c1.getRed()*((float)(rectHeight-i)/rectHeight)); 
					int g1 = Math.round(c1.getGreen()*((float)(rectHeight-i)/rectHeight));
					int b1 = Math.round(c1.getBlue()*((float)(rectHeight-i)/rectHeight));
					Color c2 = c.getNoDataColor();
					int r2 = Math.round(c2.getRed()*((float)i/rectHeight)); 
					int g2 = Math.round(c2.getGreen()*((float)i/rectHeight));
					int b2 = Math.round(c2.getBlue()*((float)i/rectHeight));
					String cs = "rgb("+(r1+r2)+","+(g1+g2)+","+(b1+b2)+")";	
					wout.write("<rect x=\""+(rectHeight+i)+"\" width=\""+1+"\" "+"height=\""+(0.5*rectHeight)+"\" y=\""+(spaceToYAxis)+"\" "+"style=\"fill:"+cs+"; stroke:none;\"/>\r\n");
				}
				// gradient from the no-data color to the methylated color
				for (int i=0;i<rectHeight;i++) {
					Color c1 = c.getMethylatedColor();
					// The second run continues from x = 2*rectHeight, so the whole bar spans
					// rectHeight to 3*rectHeight, under the labels at rectWidth, 2*rectWidth and
					// 3*rectWidth.
					int r1 = Math.round(c1.getRed()*((float)i/rectHeight)); 
					int g1 = Math.round(c1.getGreen()*((float)i/rectHeight));
					int b1 = Math.round(c1.getBlue()*((float)i/rectHeight));
					Color c2 = c.getNoDataColor();
					int r2 = Math.round(c2.getRed()*((float)(rectHeight-i)/rectHeight)); 
					int g2 = Math.round(c2.getGreen()*((float)(rectHeight-i)/rectHeight));
					int b2 = Math.round(c2.getBlue()*((float)(rectHeight-i)/rectHeight));
					String cs = "rgb("+(r1+r2)+","+(g1+g2)+","+(b1+b2)+")";	
					wout.write("<rect x=\""+(rectHeight+i+rectHeight)+"\" width=\""+1+"\" "+"height=\""+(0.5*rectHeight)+"\" y=\""+(spaceToYAxis)+"\" "+"style=\"fill:"+cs+"; stroke:none;\"/>\r\n");
				}
				double temp100=1.0;
				double temp75=0.75;
				double temp50=0.5;
				double temp25=0.25;
				// Relative scales label the bar up to max instead of 1: max 0.5 gives 0.5, 0.38,
				// 0.25 and 0.13, with the two quarter marks rounded half up.
				if (relative) {
					temp100=Math.round(max*100)/100.0;
					temp75=Math.round((temp100*3/4)*100)/100.0;
					temp50=Math.round(temp100*100)/2.0/100.0;
					temp25=Math.round((temp100/4)*100)/100.0;
				}
				wout.write("\t<text x=\""+(1*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+textSize)+"\" writing-mode=\"lr\" text-anchor=\"middle\"> 0 </text>\r\n");
				wout.write("\t<text x=\""+(2*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+textSize)+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\">"+temp50+"</text>\r\n");
				wout.write("\t<text x=\""+(3*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+textSize)+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\">"+temp100+"</text>\r\n");
				// Only project summaries get the quarter labels, at 1.5 and 2.5 cell widths.
				if (caller.equals("ProjectSummary")) {
					wout.write("\t<text x=\""+(1.5*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+textSize)+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\">"+temp25+"</text>\r\n");
					wout.write("\t<text x=\""+(2.5*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+textSize)+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\">"+temp75+"</text>\r\n");
				}
				// A type starting with 5 is captioned with a trailing "level".
				if (type.startsWith("5")) {
					wout.write("\t<text x=\""+(2*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+ (3*textSize))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\"> "+type+" level </text>\r\n");
				}
				else  {
					wout.write("\t<text x=\""+(2*rectWidth)+"\" y=\""+(spaceToYAxis+0.5*rectHeight+ (3*textSize))+"\" "+"writing-mode=\"lr\" text-anchor=\"middle\"> "+type+" </text>\r\n");
				}
				// Legend for negative values: a half-size white box with a grey outline, crossed
				// like negative cells and placed 5 text heights below the bar.
				wout.write("<rect x=\""+rectWidth+"\" width=\""+(0.5*rectWidth)+"\" "+"height=\""+(0.5*rectHeight)+"\" y=\""+(spaceToYAxis+rectHeight + 5*textSize)+"\" "+"style=\"fill:white;stroke:grey;\"/>\r\n");
				wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+rectWidth+","+(spaceToYAxis+rectHeight+ 5*textSize)+" "+(1.5*rectWidth)+","+(spaceToYAxis+(1.5*rectHeight)+5*textSize)+"\" />\r\n");
				wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"1\" points=\""+(1.5*rectWidth)+","+(spaceToYAxis+rectHeight+ 5*textSize)+" "+rectWidth+","+(spaceToYAxis+(1.5*rectHeight)+5*textSize)+"\" />\r\n");
				wout.write("\t<text x=\""+(1.6*rectWidth)+"\" y=\""+(spaceToYAxis+(1.2*rectHeight)+5*textSize)+"\" "+"writing-mode=\"lr\" text-anchor=\"start\"> negative Values </text>\r\n");
				wout.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else {
			// Legend with two 20 by 20 swatches in the methylated and not-methylated colours,
			// labelled with type and with "No " plus type, inside a nested svg at (80, 320) with
			// the default spacers.
			try {
				wout.write("<svg x=\""+(4*xSpacer)+"\" y=\""+(16*ySpacer)+"\">\r\n");
				wout.write("<rect x=\"0\" width=\"20\" height=\"20\" y=\""+ySpacer+"\" "+"style=\"fill:"+met+"; stroke:none;\"/>\r\n");
				wout.write("<text x=\""+(xSpacer*3)+"\" y=\""+(2*ySpacer)+"\" "+"writing-mode=\"lr\">");
				wout.write(type);
				wout.write("</text>\r\n");
				wout.write("<rect x=\"0\" width=\"20\" height=\"20\" y=\""+(4*ySpacer)+"\" "+"style=\"fill:"+nMet+"; stroke:none;\"/>\r\n");
				wout.write("<text x=\""+(xSpacer*3)+"\" y=\""+(2*ySpacer+(3*ySpacer))+"\" "+"writing-mode=\"lr\">");
				wout.write("No "+type);
				wout.write("</text>\r\n");
				wout.write("</svg>\r\n");
				wout.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Static so main can set the path before parse runs and before any instance exists.
	 */
	public static void setInFile (String i) {
		infile = i;
	}
	
	public void setOutFile (String o) {
		outfile = o;
	}
	
	/**
	 * Returns the shared static path, which is the same for every instance.
	 */
	public String getInFile() {
		return infile;
	} 
	
	public String getOutFile() {
		return outfile;
	}
	
	/**
	 * Command line: args[0] is the input file, args[1] the output file, and the optional args[2]
	 * to args[5] are colour options. parse must run first because the constructor reads the static
	 * data it fills.
	 */
	public static void main (String[] args) throws IOException {
		setInFile(args[0]);
		parse();
		new SVGHeatMap(args);
	}
}
