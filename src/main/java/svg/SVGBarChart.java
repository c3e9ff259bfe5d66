/*
 * Renders per-position percentage values as a bar chart in an SVG file, taken either from a
 * tab-separated input file through main or from arrays passed to a constructor. main calls
 * setInFile and parse, which fill the static data fields, and then the args constructor; every
 * other constructor fills the same static fields from its own arguments. Each constructor opens
 * the output file, sets up a color scheme and calls write. write emits the header, the chart body
 * with its key and the closing tag in that order, then closes the writer. "Single" charts draw one
 * series; "Dual" charts draw sumData and oxData overlaid in the same bar slot.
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

/**
 * The data, labels and gap totals are static, so each new chart replaces what the previous one
 * left, and the args constructor reads whatever parse or an earlier constructor stored there.
 */
public class SVGBarChart {
	/**
	 * Input path, set through setInFile before parse opens it.
	 */
	private static String infile = "";
	private String outfile = "";
	/**
	 * Color scheme supplying the fill colors of both series and the outline color; it is built
	 * from color arguments or passed in ready.
	 */
	SVGColorScheme c;
	
	/**
	 * Values are read as percentages: writeData scales each by 2, so 100 reaches the full
	 * 200-pixel bar height. sumData is the only series in Single charts and the first series in
	 * Dual ones.
	 */
	private static double[] sumData;
	private static double[] oxData;
	/**
	 * One gap per bar, labelled with a "bp" suffix; writeData reads it by bar index, so when
	 * distgiven is true it needs at least as many entries as sumData.
	 */
	private static int[] distData;
	private static String oxType = "";
	private static String bisulfiteType = "";
	private static String diagramType = "";
	
	/**
	 * realSumDist is the plain total of the gaps; roundSumDist counts each gap as at least 20
	 * pixels and is the figure the widths and axes use. Gaps {10, 30, 50} give real 90 and round
	 * 100; with no gaps it is 20 per bar.
	 */
	private static int realSumDist = 0;
	private static int roundSumDist = 0;
	private static Vector<String> xNames = new Vector<String>();
	
	/**
	 * True only when gap widths were supplied; it switches both the spacing and the "bp" labels.
	 */
	private static boolean distgiven;
	
	/**
	 * Layout constants in pixels; many coordinates in writeData are multiples of the spacers, and
	 * rectHeight is the bar height for 100%.
	 */
	private int ySpacer = 10;
	private int xSpacer = 10;
	private int rectHeight = 200;
	private int rectWidth = 40;
	
	/**
	 * Color arguments in the order methylated, not methylated, no data, stroke; a non-empty stroke
	 * turns on bar outlines in writeData.
	 */
	private String met = "";
	private String nMet = "";
	private String noData = "";
	private String stroke = "";
	
	/**
	 * Per-bar flags, set again for each bar in writeData before they are read.
	 */
	private boolean isNegative;
	private boolean isNaNSum;
	private boolean isNaNOx;
	
	/**
	 * Starts at 0 and is increased once by the constructor; the height stays fixed.
	 */
	private int svgWidth = 0;
	private int svgHeight = 450;
	
	private FileOutputStream out;
	private OutputStreamWriter wout;
	
	/**
	 * Builds a chart from the state parse left behind, so it must run after parse; args[1] is the
	 * output path and args[2] to args[5] are optional colors.
	 */
	public SVGBarChart(String[] args){
		setOutFile(args[1]);
		// Width is the chart's 40-pixel left offset, one 40-pixel slot per bar, the widened gaps
		// and a 100-pixel right margin; 3 bars with roundSumDist 100 give 40+120+100+100 = 360.
		svgWidth += 40+(sumData.length*rectWidth)+roundSumDist+100;
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The optional colors are joined with "-" into one string for SVGColorScheme and also kept
		// one by one in the fields; with no colors the scheme's default constructor is used.
		if(args.length > 2){
			String s = args[2];
			met = args[2];
			if(args.length > 3){
				s += "-"+args[3];
				nMet = args[3];
			}
			if(args.length > 4){
				s += "-"+args[4];
				noData = args[4];
			}
			if(args.length > 5){
				s += "-"+args[5];
				stroke = args[5];
			}
			c = new SVGColorScheme(sumData,s);
		} else{
			c = new SVGColorScheme(sumData);
		}
		write();
	}
	
	/**
	 * Dual chart with bar names: copies both series, the gap widths and the names into the static
	 * fields; args[0] is the output path and args[1] to args[4] are optional colors.
	 */
	public SVGBarChart(double[] givenSum, double[] givenOx,int[] givenDist,Vector<String> xN,String type1,String type2,String[] args){
		diagramType = "Dual";
		bisulfiteType = type1;
		oxType = type2;
		// Copied rather than kept, so later changes to the caller's arrays do not reach the chart.
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		oxData = new double[givenOx.length];
		for(int j=0;j<givenOx.length;j++){
			oxData[j] = givenOx[j];
		} 
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		// Each gap adds at least 20 pixels, so a short distance still leaves room for its label;
		// {5, 40} gives roundSumDist 60 and realSumDist 45.
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			// Without gap widths every bar is preceded by a fixed 20-pixel gap, the same value
			// writeData uses.
			roundSumDist = 20*sumData.length;
		}
		// Same width formula as the args constructor, taken from the length of the given series.
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		xNames = new Vector<String>();
		for(int i=0;i<xN.size();i++){
			xNames.add(xN.get(i));
		}
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		if(args.length > 1){
			String s = args[1];
			met = args[1];
			if(args.length > 2){
				s += "-"+args[2];
				nMet = args[2];
			}
			if(args.length > 3){
				s += "-"+args[3];
				noData = args[3];
			}
			if(args.length > 4){
				s += "-"+args[4];
				stroke = args[4];
			}
			c = new SVGColorScheme(sumData,s);
		} else{
			c = new SVGColorScheme(sumData);
		}
		write();
		
	}
	
	/**
	 * Dual chart with names and a ready color scheme; only args[0], the output path, is read.
	 */
	public SVGBarChart(double[] givenSum, double[] givenOx,int[] givenDist,Vector<String> xN,SVGColorScheme cs,String type1,String type2,String[] args){
		diagramType = "Dual";
		bisulfiteType = type1;
		oxType = type2;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		oxData = new double[givenOx.length];
		for(int j=0;j<givenOx.length;j++){
			oxData[j] = givenOx[j];
		} 
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		xNames = new Vector<String>();
		for(int i=0;i<xN.size();i++){
			xNames.add(xN.get(i));
		}
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		c = cs;
		// The scheme's string form is split on "-" and its parts fill met, nMet, noData and stroke
		// in order, so a stroke color in the scheme turns on outlines here too.
		String[] colorArray = c.toString().split("-");
		if(colorArray.length > 0){
			met = colorArray[0];
			if(colorArray.length > 1){
				nMet = colorArray[1];
			}
			if(colorArray.length > 2){
				noData = colorArray[2];
			}
			if(colorArray.length > 3){
				stroke = colorArray[3];
			}
		}
		write();
		
	}
	
	/**
	 * This constructor takes no name list and empties xNames, so the bars get no labels.
	 */
	public SVGBarChart(double[] givenSum, double[] givenOx,int[] givenDist,String type1,String type2,String[] args){
		// Same steps as the named Dual constructor apart from the name list.
		diagramType = "Dual";
		bisulfiteType = type1;
		oxType = type2;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		oxData = new double[givenOx.length];
		for(int j=0;j<givenOx.length;j++){
			oxData[j] = givenOx[j];
		} 
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		xNames = new Vector<String>();
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(args.length > 1){
			String s = args[1];
			met = args[1];
			if(args.length > 2){
				s += "-"+args[2];
				nMet = args[2];
			}
			if(args.length > 3){
				s += "-"+args[3];
				noData = args[3];
			}
			if(args.length > 4){
				s += "-"+args[4];
				stroke = args[4];
			}
			c = new SVGColorScheme(sumData,s);
		} else{
			c = new SVGColorScheme(sumData);
		}
		write();
		
	}
	
	/**
	 * Dual chart without names using a ready color scheme; only args[0] is read.
	 */
	public SVGBarChart(double[] givenSum,double[] givenOx,int[] givenDist,SVGColorScheme cs,String type1,String type2,String[] args){
		diagramType = "Dual";
		bisulfiteType = type1;
		oxType = type2;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		oxData = new double[givenOx.length];
		for(int j=0;j<givenOx.length;j++){
			oxData[j] = givenOx[j];
		} 
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		xNames = new Vector<String>();
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		c = cs;
		String[] colorArray = c.toString().split("-");
		if(colorArray.length > 0){
			met = colorArray[0];
			if(colorArray.length > 1){
				nMet = colorArray[1];
			}
			if(colorArray.length > 2){
				noData = colorArray[2];
			}
			if(colorArray.length > 3){
				stroke = colorArray[3];
			}
		}
		write();
		
	}
	
	/**
	 * Single chart with names; args[0] is the output path and args[1] to args[4] are optional
	 * colors; oxData is left as it was.
	 */
	public SVGBarChart(double[] givenSum,int[] givenDist,Vector<String> xN,String type,String[] args){
		diagramType = "Single";
		bisulfiteType = type;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		// Marks the chart as one series, so writeData draws negative values downward and writeKey
		// shows one entry.
		oxType = "Single";
		xNames = new Vector<String>();
		for(int i=0;i<xN.size();i++){
			xNames.add(xN.get(i));
		}
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(args.length > 1){
			String s = args[1];
			met = args[1];
			if(args.length > 2){
				s += "-"+args[2];
				nMet = args[2];
			}
			if(args.length > 3){
				s += "-"+args[3];
				noData = args[3];
			}
			if(args.length > 4){
				s += "-"+args[4];
				stroke = args[4];
			}
			c = new SVGColorScheme(sumData,s);
		} else{
			c = new SVGColorScheme(sumData);
		}
		write();
		
	}
	
	/**
	 * Single chart with names and a ready color scheme; only args[0] is read.
	 */
	public SVGBarChart(double[] givenSum,int[] givenDist,Vector<String> xN,SVGColorScheme cs,String type,String[] args){
		diagramType = "Single";
		bisulfiteType = type;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		oxType = "Single";
		xNames = new Vector<String>();
		for(int i=0;i<xN.size();i++){
			xNames.add(xN.get(i));
		}
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		c = cs;
		String[] colorArray = c.toString().split("-");
		if(colorArray.length > 0){
			met = colorArray[0];
			if(colorArray.length > 1){
				nMet = colorArray[1];
			}
			if(colorArray.length > 2){
				noData = colorArray[2];
			}
			if(colorArray.length > 3){
				stroke = colorArray[3];
			}
		}
		write();
		
	}
	
	/**
	 * Single chart without names, so xNames is emptied and no bar labels are written.
	 */
	public SVGBarChart(double[] givenSum,int[] givenDist,String type,String[] args){
		diagramType = "Single";
		bisulfiteType = type;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		oxType = "Single";
		xNames = new Vector<String>();
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(args.length > 1){
			String s = args[1];
			met = args[1];
			if(args.length > 2){
				s += "-"+args[2];
				nMet = args[2];
			}
			if(args.length > 3){
				s += "-"+args[3];
				noData = args[3];
			}
			if(args.length > 4){
				s += "-"+args[4];
				stroke = args[4];
			}
			c = new SVGColorScheme(sumData,s);
		} else{
			c = new SVGColorScheme(sumData);
		}
		write();
		
	}
	
	/**
	 * Single chart without names using a ready color scheme; only args[0] is read.
	 */
	public SVGBarChart(double[] givenSum,int[] givenDist,SVGColorScheme cs,String type,String[] args){
		diagramType = "Single";
		bisulfiteType = type;
		sumData = new double[givenSum.length];
		for(int i=0;i<givenSum.length;i++){
			sumData[i] = givenSum[i];
		}
		distgiven = false;
		roundSumDist = 0;
		realSumDist = 0;
		if(givenDist != null){
			distgiven = true;
			distData = new int[givenDist.length];
			for(int j=0;j<givenDist.length;j++){
				distData[j] = givenDist[j];
				if(distData[j] < 20){
					roundSumDist += 20;
				} else{
					roundSumDist += distData[j];
				}
				realSumDist += distData[j];
			}
		} else{
			roundSumDist = 20*sumData.length;
		}
		svgWidth += 40+(givenSum.length*rectWidth)+roundSumDist+100;
		oxType = "Single";
		xNames = new Vector<String>();
		setOutFile(args[0]);
		try {
			out = new FileOutputStream(outfile);
			wout = new OutputStreamWriter(out, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		c = cs;
		String[] colorArray = c.toString().split("-");
		if(colorArray.length > 0){
			met = colorArray[0];
			if(colorArray.length > 1){
				nMet = colorArray[1];
			}
			if(colorArray.length > 2){
				noData = colorArray[2];
			}
			if(colorArray.length > 3){
				stroke = colorArray[3];
			}
		}
		write();
		
	}
	
	/**
	 * Reads a header line of tab-separated bar names, then rows whose first field tags them as
	 * Bis, Ox, Tab or Dist, each followed by one value per column. Rows with other tags are
	 * skipped. A tagged row with fewer values than columns ends in an
	 * ArrayIndexOutOfBoundsException, and an unparsable number ends in a NumberFormatException.
	 */
	private static void parse() throws IOException{
		FileInputStream in = new FileInputStream(infile);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try{
			String line = "";
			int columns = 0;
			
			// The header must exist: on an empty file readLine returns null and trim throws a
			// NullPointerException. Names are appended to xNames without clearing it first.
			line=reader.readLine().trim();
			String[] gcPos = line.split("\t");
			columns = gcPos.length;
			for(int i=0;i<gcPos.length;i++){
				xNames.add(gcPos[i]);
			}
			
			// All arrays are sized by the header, so its column count decides how many values each
			// row must carry.
			sumData = new double[columns];
			oxData = new double[columns];
			distData = new int[columns];
			
			distgiven = false;
			
			diagramType = "none";
			// This first pass settles diagramType: one Bis, Ox or Tab row gives "Single", with
			// oxType "Single" for the one-row key, and a second gives "Dual". The labels chosen for
			// Ox and Tab rows in the second pass depend on it, so it must be known before any values
			// are read. A single Ox or Tab row is drawn from sumData.
			while((line=reader.readLine()) != null){
				String[] dataline = line.split("\t");
				if(dataline[0].equals("Bis") || dataline[0].equals("Ox") || dataline[0].equals("Tab")){
					
					if(diagramType.equals("none")){
						diagramType = "Single";
						oxType = "Single";
					} else if(diagramType.equals("Single")){
						diagramType = "Dual";
					}
					
				}
			}
			in.close();
			reader.close();
			
			in = new FileInputStream(infile);
			// Second pass over a freshly opened file, now that diagramType is fixed.
			reader = new BufferedReader(new InputStreamReader(in));
			// Skips the header line already read in the first pass.
			line=reader.readLine();
			while((line=reader.readLine()) != null){
				String[] dataline = line.split("\t");
				// A Bis row always fills sumData, so in a Dual chart it is the first series.
				if(dataline[0].equals("Bis")){
					for(int i=1;i<=columns;i++){
						sumData[i-1] = Double.parseDouble(dataline[i]);
						bisulfiteType = "Overall Methylation";
					}
				}
				// In a Single chart the Ox values are copied into sumData, since only sumData is
				// drawn; in a Dual chart they stay in oxData as the second series and name it in
				// the key.
				if(dataline[0].equals("Ox")){
					for(int i=1;i<=columns;i++){
						oxData[i-1] = Double.parseDouble(dataline[i]);
						if(diagramType.equals("Single")){
							sumData[i-1] = oxData[i-1];
							bisulfiteType = "Methylation";
						}
						if(diagramType.equals("Dual")){
							oxType = "Methylation";
						}
					}
				}
				// Same as Ox but labelled "Hydroxymethylation"; with both Ox and Tab rows, the
				// later row in the file overwrites oxData.
				if(dataline[0].equals("Tab")){
					for(int i=1;i<=columns;i++){
						oxData[i-1] = Double.parseDouble(dataline[i]);
						if(diagramType.equals("Single")){
							sumData[i-1] = oxData[i-1];
							bisulfiteType = "Hydroxymethylation";
						}
						if(diagramType.equals("Dual")){
							oxType = "Hydroxymethylation";
						}
					}
				}
				// The totals are reset, so when several Dist rows are given only the last one
				// counts.
				if(dataline[0].equals("Dist")){
					distgiven = true;
					
					roundSumDist = 0;
					realSumDist = 0;
					for(int i=1;i<=columns;i++){
						distData[i-1] = Integer.parseInt(dataline[i]);
						if(distData[i-1] < 20){
							roundSumDist += 20;
						} else{
							roundSumDist += distData[i-1];
						}
						realSumDist += distData[i-1];
					}
				}
			}
		}
		finally{
			reader.close();
		}
		// Without a Dist row each bar gets a 20-pixel gap, matching what writeData uses.
		if(distgiven == false){
			roundSumDist = sumData.length*20;
		}
	}
	
	/**
	 * Order matters: writeHead opens the root svg element, writeData adds the chart and the key,
	 * and writeBottom closes the root and the writer, so write can run only once per chart.
	 */
	private void write(){
		writeHead();
		writeData();
		writeBottom();
	}
	
	/**
	 * Writes the XML prolog, the SVG 1.0 doctype, the root element sized svgWidth by svgHeight
	 * with a matching viewBox, and a stylesheet giving all text a 12-pixel Verdana font.
	 */
	private void writeHead(){
		try {
			
			wout.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\r\n");
			wout.write("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 20010904//EN\"\r\n");
			wout.write("\"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">\r\n");
			wout.write("\r\n");
  		
  		
  		
  		wout.write("<svg xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\"\r\n");
  		wout.write("width=\"" + svgWidth + "\" height=\"" + svgHeight + "\"\r\n");
  		wout.write("viewBox=\"0 0 " + svgWidth + " " + svgHeight + "\">\r\n");
			wout.write("\r\n");
		
			wout.write("<defs>\r\n");
			wout.write("\t<style type=\"text/css\">\r\n");
			wout.write("\t\t<![CDATA[text {font-family:Verdana,sans-serif; font-size:12px;}]]>\r\n");
			wout.write("\t</style>\r\n");
			wout.write("</defs>\r\n");
			wout.write("\r\n");
			wout.flush();
		}
		catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Writes the y-axis labels, then a nested svg holding the grid, axes, bars, gap labels and bar
	 * names, closes it and adds the key. Bars run left to right, each after its gap, so a bar's x
	 * position is the sum of all earlier gaps and bar widths.
	 */
	private void writeData(){
		try {
			// Six labels from 100% down to 0% in steps of 40 pixels; i/2 turns pixels into
			// percent, and y = 200 - i + 32 puts 100% at 32 and 0% at 232, beside the grid lines
			// once the nested svg's 20-pixel offset and the bars' 10-pixel offset are added.
			for(int i=rectHeight;i>=0;i-=(rectHeight/5)){
				wout.write("<text x=\"" + (5*xSpacer-5) + "\" y=\"" + (rectHeight-i+(3*ySpacer)+2) + "\" " +
						"writing-mode=\"lr\" text-anchor=\"end\">");
				wout.write((i/2) + "%");
				wout.write("</text>\r\n");
			}
			wout.write("\r\n");
			wout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try{					
			// Shifts the chart 40 pixels right and 20 down, leaving room for the axis labels.
			wout.write("<svg x=\"" + (4*xSpacer) + "\" y=\"" + (2*ySpacer) + "\">\r\n");
			// Ten grey lines at y 190 up to 10, one per 10% step; the 0% line is the x axis drawn
			// below.
			for(int i=180;i>=0;i-=20){
				wout.write("<polyline fill=\"none\" stroke=\"grey\" stroke-width=\"2\" points=\"10," + (i+10) + " " + (((sumData.length+1)*rectWidth)+roundSumDist) + "," + (i+10) + "\" />\r\n");
			} 
			wout.write("\r\n"); 
 			// Vertical axis at x 10 from the top to the baseline at y 210, where a bar of value 0
 			// ends (200 plus the 10 offset).
 			wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"2\" points=\"10,0 10,210\" />\r\n");
 			wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"2\" points=\"10,210 " + (((sumData.length+1)*rectWidth)+roundSumDist+10) + ",210\" />\r\n");
 			wout.write("\r\n");
 		}
 		catch(IOException e){
 			e.printStackTrace();
 		} 
 		
 		try{
 			// The methylated color fills sumData bars and the not-methylated color fills oxData
 			// bars; both become rgb() strings for the style attributes.
 			Color sumColor = c.getMethylatedColor();
    	int sumR = sumColor.getRed();
    	int sumG = sumColor.getGreen();
    	int sumB = sumColor.getBlue();
    	String sumCS = "rgb("+sumR+","+sumG+","+sumB+")";  
    		
  		Color oxColor = c.getNotMethylatedColor();
    	int oxR = oxColor.getRed();
    	int oxG = oxColor.getGreen();
    	int oxB = oxColor.getBlue();
    	String oxCS = "rgb("+oxR+","+oxG+","+oxB+")";
    	
    	int momDist = 0;
    	int momTextDist = 0;
 			for(int i=0;i<sumData.length;i++){
 				// momTextDist is where the gap before bar i starts, right after the previous bar,
 				// and momDist is where bar i starts after that gap. For gaps {10, 30}, bar 0's gap
 				// starts at 0 and the bar at 20, and bar 1's gap starts at 60 and the bar at 90,
 				// i.e. x 30 and 100 after xSpacer.
 				if(i==0){
 					momTextDist = 0;
 				} else{
 					momTextDist = rectWidth+momDist;
 				}
 				momDist = momTextDist;
 				
 				// Gaps under 20 widen to 20 here exactly as in roundSumDist, so the bars stay
 				// within the grid.
 				if(distgiven){
 					if(distData[i] < 20){
 						momDist += 20;
 					} else{
 						momDist += distData[i];
 					}
 				} else{
 					momDist += 20;
 				}
 				
 				// oxData is looked at only in Dual charts; in Single charts isNaNOx stays false.
 				isNaNOx = false;
 				isNaNSum = Double.isNaN(sumData[i]);
 				
 				if(diagramType.equals("Dual")){
 					isNaNOx = Double.isNaN(oxData[i]);
 				}
 				
 				if(sumData[i] < 0 && !isNaNSum){
			  	isNegative = true;
			  } else{
			  	isNegative = false;
			  }
 				
 				// A value v gives a bar 2v pixels high with its top at 200 - 2v; with the +10
 				// offset used when writing, v = 35 gives height 70 at y 140, ending on the
 				// baseline at 210.
 				double sumTop = rectHeight-(sumData[i]*2);
 				double oxTop = 0;
 				double sumHeight = sumData[i]*2;
 				double oxHeight = 0;
 				
 				// Only one-series charts flip negative values: the bar starts at the baseline with
 				// a positive height, so -10 becomes a 20-pixel bar from y 210 down to 230.
 				if(oxType.equals("Single")){
 					if(isNegative){
 						sumTop = rectHeight;
 						sumHeight = sumHeight * -1;
 					}
 				} else{
 					oxTop = rectHeight-(oxData[i]*2);
					oxHeight = oxData[i]*2;
 				}
 				// A NaN value gives an empty bar sitting on the baseline.
 				if(isNaNSum){
 					sumHeight = 0;
 					sumTop = rectHeight;
 				}
 				if(isNaNOx){
 					oxHeight = 0;
 					oxTop = rectHeight;
 				}
 				
 				if(diagramType.equals("Dual")){
 					if(stroke.equals("")){
 						if(!(isNaNSum) && !(isNaNOx)){
							// Heights decide the layering. When the sum is taller, its bar is
							// drawn first and the shorter ox bar goes on top. Otherwise only the
							// ox bar is drawn, and the sum shows as a 2-pixel line in its own
							// color at its top, since a sum bar under a taller ox bar would be
							// covered.
							if(sumHeight>oxHeight){
								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
										"height=\"" + sumHeight + "\" y=\"" + (sumTop+10) + "\" " +
										"style=\"fill:" + sumCS + "; stroke:none;\"/>\r\n");
 								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
 										"height=\"" + oxHeight + "\" y=\"" + (oxTop+10) + "\" " +
 										"style=\"fill:" + oxCS + "; stroke:none;\"/>\r\n");
 							} else{
 								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
 										"height=\"" + oxHeight + "\" y=\"" + (oxTop+10) + "\" " +
 										"style=\"fill:" + oxCS + "; stroke:none;\"/>\r\n");
 								wout.write("<polyline fill=\"none\" stroke=\"" + sumCS + "\" stroke-width=\"2\" " +
 										"points=\"" + (xSpacer+momDist) + "," + (sumTop+10) + " " + (xSpacer+momDist+rectWidth) + "," + (sumTop+10) + "\" />\r\n");
 							}
 						} else {
 							if(!(isNaNSum) && (isNaNOx)){
 								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
										"height=\"" + sumHeight + "\" y=\"" + (sumTop+10) + "\" " +
										"style=\"fill:" + sumCS + "; stroke:none;\"/>\r\n");
 							} else if (isNaNSum && !(isNaNOx)){
 								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
 										"height=\"" + oxHeight + "\" y=\"" + (oxTop+10) + "\" " +
 										"style=\"fill:" + oxCS + "; stroke:none;\"/>\r\n");
 							} else{
 								// Both values missing: the slot shows "NaN" centered 20 pixels
 								// into its 40-pixel width, just above the baseline.
 								wout.write("<text x=\"" + (momDist+xSpacer+20) + "\" y=\"" + (208) + "\" " + 
 										"writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">");
 									wout.write("NaN");
 								wout.write("</text>\r\n");
 							}
 						} 
 						
 						// The gap label sits at the start of the gap before this bar and shows the
 						// original distance, not the widened one.
 						if(distgiven){
							wout.write("<text x=\"" + (momTextDist+xSpacer+1) + "\" y=\"" + (208) + "\" " +
									"writing-mode=\"lr\" text-anchor=\"start\" style=\"font-size:8px\">");
								wout.write(distData[i]+"bp");
							wout.write("</text>\r\n");
	 					}
						
 					} else{
 						// Outline branch: drawing as above, but every rect also gets the scheme's
 						// stroke color; the 2-pixel sum line keeps its fill color.
 						Color stroke = c.getStrokeColor();
 						int stroke_r = stroke.getRed();
 						int stroke_g = stroke.getGreen();
 						int stroke_b = stroke.getBlue();
 						String strokeColor = "rgb("+stroke_r+","+stroke_g+","+stroke_b+")";
 						
 						if(!(isNaNSum) && !(isNaNOx)){
							if(sumHeight>oxHeight){
								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
										"height=\"" + sumHeight + "\" y=\"" + (sumTop+10) + "\" " +
										"style=\"fill:" + sumCS + "; stroke:"+strokeColor+";\"/>\r\n");
								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
										"height=\"" + oxHeight + "\" y=\"" + (oxTop+10) + "\" " +
										"style=\"fill:" + oxCS + "; stroke:"+strokeColor+";\"/>\r\n");
								} else{
									wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
											"height=\"" + oxHeight + "\" y=\"" + (oxTop+10) + "\" " +
											"style=\"fill:" + oxCS + "; stroke:"+strokeColor+";\"/>\r\n");
									wout.write("<polyline fill=\"none\" stroke=\"" + sumCS + "\" stroke-width=\"2\" " +
											"points=\"" + (xSpacer+momDist) + "," + (sumTop+10) + " " + (xSpacer+momDist+rectWidth) + "," + (sumTop+10) + "\" />\r\n");
								}
							} else{
								if(!(isNaNSum) && (isNaNOx)){
									wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
											"height=\"" + sumHeight + "\" y=\"" + (sumTop+10) + "\" " +
											"style=\"fill:" + sumCS + "; stroke:"+strokeColor+";\"/>\r\n");
								} else if(isNaNSum && !(isNaNOx)){
									wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
	 										"height=\"" + oxHeight + "\" y=\"" + (oxTop+10) + "\" " +
	 										"style=\"fill:" + oxCS + "; stroke:"+strokeColor+";\"/>\r\n");
								} else{
								wout.write("<text x=\"" + (momDist+xSpacer+20) + "\" y=\"" + (208) + "\" " +
												"writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">");
									wout.write("NaN");
								wout.write("</text>\r\n");
								}
							}
						
							if(distgiven){
								wout.write("<text x=\"" + (momTextDist+xSpacer+1) + "\" y=\"" + (208) + "\" " +
										"writing-mode=\"lr\" text-anchor=\"start\" style=\"font-size:8px\">");
									wout.write(distData[i]+"bp");
								wout.write("</text>\r\n");
							}
 						}
 					} else{
 						// One-series bar: a rect is written even for NaN, where its height is 0,
 						// and the NaN text is added over it.
 						if(stroke.equals("")){
								wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
									 "height=\"" + sumHeight + "\" y=\"" + (sumTop+10) + "\" " +
									 "style=\"fill:" + sumCS + "; stroke:none;\"/>\r\n");
		 						
	 						if(isNaNSum){
								wout.write("<text x=\"" + (momDist+xSpacer+20) + "\" y=\"" + (208) + "\" " + 
										"writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">");
									wout.write("NaN");
								wout.write("</text>\r\n");
							}
							
							if(distgiven){
								wout.write("<text x=\"" + (momTextDist+xSpacer+1) + "\" y=\"" + (208) + "\" " +
										"writing-mode=\"lr\" text-anchor=\"start\" style=\"font-size:8px\">");
									wout.write(distData[i]+"bp");
								wout.write("</text>\r\n");
	 					}
 						} else{
 							Color stroke = c.getStrokeColor();
 	 						int stroke_r = stroke.getRed();
 	 						int stroke_g = stroke.getGreen();
 	 						int stroke_b = stroke.getBlue();
 	 						String strokeColor = "rgb("+stroke_r+","+stroke_g+","+stroke_b+")";
 	 						
 	 							wout.write("<rect x=\"" + (xSpacer+momDist) + "\" width=\"" + rectWidth + "\" " +
 	 								 "height=\"" + sumHeight + "\" y=\"" + (sumTop+10) + "\" " +
 	 								 "style=\"fill:" + sumCS + "; stroke:"+strokeColor+";\"/>\r\n");
 			 						
 	 							if(isNaNSum){
 	 								wout.write("<text x=\"" + (momDist+xSpacer+20) + "\" y=\"" + (208) + "\" " + 
 	 										"writing-mode=\"lr\" text-anchor=\"middle\" style=\"font-size:15px\">");
 	 									wout.write("NaN");
 	 								wout.write("</text>\r\n");
 	 							}
 	 							
 	 							if(distgiven){
 	 								wout.write("<text x=\"" + (xSpacer+momTextDist+1) + "\" y=\"" + (208) + "\" " +
 	 										"writing-mode=\"lr\" text-anchor=\"start\" style=\"font-size:8px\">");
 	 									wout.write(distData[i]+"bp");
 	 								wout.write("</text>\r\n");
 	 		 					}
 						}
 					}
 				wout.flush();
 			}
 			
 			// One more gap label right after the last bar, showing the last entry of distData.
 			if(distgiven){
					momTextDist = rectWidth+momDist;
				wout.write("<text x=\"" + (momTextDist+xSpacer+1) + "\" y=\"" + (208) + "\" " +
						"writing-mode=\"lr\" text-anchor=\"start\" style=\"font-size:8px\">");
					wout.write(distData[distData.length-1]+"bp");
				wout.write("</text>\r\n");
			}
 			wout.write("\r\n");
 			// The baseline is drawn again after the bars so it lies on top of any bar edge or
 			// outline at y 210.
 			wout.write("<polyline fill=\"none\" stroke=\"black\" stroke-width=\"2\" points=\"10,210 " + (((sumData.length+1)*rectWidth)+roundSumDist+10) + ",210\" />\r\n");
 			wout.write("\r\n");
 		    		
  		// Bar names are placed with the same running sum of gaps plus 40 pixels per earlier bar, 2
  		// pixels into each bar, at y 230 below the baseline; an empty xNames writes no names.
  		momDist = 0;
  		try{
  			for(int i=0;i<xNames.size();i++){
  				if(distgiven){
 						if(distData[i] < 20){
 							momDist += 20;
 						} else{
 							momDist += distData[i];
 						}
 					} else{
 						momDist += 20;
 					}
		  		wout.write("<text x=\"" + (momDist+(rectWidth*i)+xSpacer+2) + "\" y=\"" + (23*ySpacer) + "\" " +
		  				"writing-mode=\"lr\">");
		  			// & and < are escaped so the names stay valid XML text.
		  			wout.write(xNames.get(i).replace("&", "&amp;").replace("<", "&lt;"));
		  		wout.write("</text>\r\n");
		  		wout.flush();
  			}
  			wout.write("\r\n");
  			wout.flush();
 		}
 		catch(IOException e) {
 			e.printStackTrace();
 		}
 		
 		// Closes the nested chart svg; the key gets its own nested svg.
 		wout.write("</svg>\r\n");
 		writeKey(sumCS,oxCS);
 		wout.write("\r\n");
 	}
 	catch(IOException e){
 		e.printStackTrace();
 	}
	}
	
	/**
	 * Closes the root element and the writer; nothing can be written after this.
	 */
	private void writeBottom(){
		try {
			wout.write("</svg>\r\n");
			wout.flush();
			wout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Draws the key in a nested svg 60 pixels right and 260 down, below the bar names. When oxType
	 * is anything other than "Single", two swatches at y 10 and 40 are labelled with bisulfiteType
	 * and oxType; otherwise one swatch at y 40 carries bisulfiteType.
	 */
	private void writeKey(String sumCS, String oxCS){
		try{
			wout.write("<svg x=\"" + (6*xSpacer) + "\" y=\"" + (26*ySpacer) + "\">\r\n");
				if(!(oxType.equals("Single"))){
					wout.write("<rect x=\"0\" width=\"20\" height=\"20\" y=\"" + (1*ySpacer) + "\" " +
							"style=\"fill:" + sumCS + "; stroke:none;\"/>\r\n");
						wout.write("<text x=\"" + (3*xSpacer) + "\" y=\"" + (2*ySpacer) + "\" " +
								"writing-mode=\"lr\">");
							wout.write(bisulfiteType);
						wout.write("</text>\r\n");
	 					wout.write("<rect x=\"0\" width=\"20\" height=\"20\" y=\"" + (4*ySpacer) + "\" " +
	 							"style=\"fill:" + oxCS + "; stroke:none;\"/>\r\n");
							wout.write("<text x=\"" + (3*xSpacer) + "\" y=\"" + ((2*ySpacer)+(3*ySpacer)) + "\" " +
									"writing-mode=\"lr\">");
								wout.write(oxType);
							wout.write("</text>\r\n");
				} else{
					wout.write("<rect x=\"0\" width=\"20\" height=\"20\" y=\"" + (4*ySpacer) + "\" " +
 						"style=\"fill:" + sumCS + "; stroke:none;\"/>\r\n");
 						wout.write("<text x=\"" + (3*xSpacer) + "\" y=\"" + ((2*ySpacer)+(3*ySpacer)) + "\" " +
 								"writing-mode=\"lr\">");
 						wout.write(bisulfiteType);
 					wout.write("</text>\r\n");
				}
			wout.write("</svg>\r\n");
 		wout.flush();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Static because the static parse reads it.
	 */
	public static void setInFile(String i){
		infile = i;
	}
	
	/**
	 * Only stores the path; the constructors open the file right after calling it.
	 */
	public void setOutFile(String o){
		outfile = o;
	}
	
	public String getInFile(){
		return infile;
	}
	
	public String getOutFile(){
		return outfile;
	}
	
	/**
	 * args[0] is the input file, args[1] the output file and args[2] to args[5] optional colors;
	 * parse must run first because the constructor reads its results.
	 */
	public static void main(String[] args) throws IOException {
		setInFile(args[0]);
		parse();
		new SVGBarChart(args);
	}

}
