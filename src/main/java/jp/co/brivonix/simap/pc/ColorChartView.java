/*
 * Shows a fixed palette as a grid of coloured squares and lets callers read back the colour under
 * any pixel. The constructor fills a list of hex colour strings in row order. Each paint draws the
 * grid into a fresh off-screen image over a dark gray background and then copies that image to the
 * screen. getRGB reads that same image, so it returns colours from the most recent paint, and a
 * point in the gaps between squares returns the background gray.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JComponent;

class ColorChartView extends JComponent {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Hex strings in the form Color.decode accepts. List index i is drawn at column i % 25 and row
	 * i / 25.
	 */
	private ArrayList<String> colorList = new ArrayList<>();
	
	/**
	 * Replaced on every paintComponent call and read by getRGB, so getRGB only works after the
	 * component has been painted at least once.
	 */
	private BufferedImage writeImage = null;
	
	/**
	 * The dlg argument is neither stored nor read. The 200 entries exactly fill the 25 × 8 grid,
	 * and each run of 25 added lines is one row, so inserting or removing an entry shifts every
	 * later square to a new position.
	 */
	ColorChartView(Object dlg) {
		super();
		colorList.add("#ccffff");
		colorList.add("#ccf2ff");
		colorList.add("#cce5ff");
		colorList.add("#ccd8ff");
		colorList.add("#ccccff");
		colorList.add("#d8ccff");
		colorList.add("#e5ccff");
		colorList.add("#f2ccff");
		colorList.add("#ffccff");
		colorList.add("#ffccf2");
		colorList.add("#ffcce5");
		colorList.add("#ffccd8");
		colorList.add("#ffcccc");
		colorList.add("#ffd8cc");
		colorList.add("#ffe5cc");
		colorList.add("#fff2cc");
		colorList.add("#ffffcc");
		colorList.add("#f2ffcc");
		colorList.add("#e5ffcc");
		colorList.add("#d8ffcc");
		colorList.add("#ccffcc");
		colorList.add("#ccffd8");
		colorList.add("#ccffe5");
		colorList.add("#ccfff2");
		colorList.add("#ffffff");
		colorList.add("#99ffff");
		colorList.add("#99e5ff");
		colorList.add("#99ccff");
		colorList.add("#99b2ff");
		colorList.add("#9999ff");
		colorList.add("#b299ff");
		colorList.add("#cc99ff");
		colorList.add("#e599ff");
		colorList.add("#ff99ff");
		colorList.add("#ff99e5");
		colorList.add("#ff99cc");
		colorList.add("#ff99b2");
		colorList.add("#ff9999");
		colorList.add("#ffb299");
		colorList.add("#ffcc99");
		colorList.add("#ffe599");
		colorList.add("#ffff99");
		colorList.add("#e5ff99");
		colorList.add("#ccff99");
		colorList.add("#b2ff99");
		colorList.add("#99ff99");
		colorList.add("#99ffb2");
		colorList.add("#99ffcc");
		colorList.add("#99ffe5");
		colorList.add("#dcdcdc");
		colorList.add("#65ffff");
		colorList.add("#65d8ff");
		colorList.add("#65b2ff");
		colorList.add("#658cff");
		colorList.add("#6565ff");
		colorList.add("#8c65ff");
		colorList.add("#b265ff");
		colorList.add("#d865ff");
		colorList.add("#ff65ff");
		colorList.add("#ff65d8");
		colorList.add("#ff65b2");
		colorList.add("#ff658c");
		colorList.add("#ff6565");
		colorList.add("#ff8c65");
		colorList.add("#ffb265");
		colorList.add("#ffd865");
		colorList.add("#ffff65");
		colorList.add("#d8ff65");
		colorList.add("#b2ff65");
		colorList.add("#8cff65");
		colorList.add("#65ff65");
		colorList.add("#65ff8c");
		colorList.add("#65ffb2");
		colorList.add("#65ffd8");
		colorList.add("#b2b2b2");
		colorList.add("#32ffff");
		colorList.add("#32ccff");
		colorList.add("#3299ff");
		colorList.add("#3265ff");
		colorList.add("#3232ff");
		colorList.add("#6532ff");
		colorList.add("#9932ff");
		colorList.add("#cc32ff");
		colorList.add("#ff32ff");
		colorList.add("#ff32cc");
		colorList.add("#ff3299");
		colorList.add("#ff3265");
		colorList.add("#ff3232");
		colorList.add("#ff6532");
		colorList.add("#ff9932");
		colorList.add("#ffcc32");
		colorList.add("#ffff32");
		colorList.add("#ccff32");
		colorList.add("#99ff32");
		colorList.add("#65ff32");
		colorList.add("#32ff32");
		colorList.add("#32ff65");
		colorList.add("#32ff99");
		colorList.add("#32ffcc");
		colorList.add("#999999");
		colorList.add("#00ffff");
		colorList.add("#00bfff");
		colorList.add("#007fff");
		colorList.add("#003fff");
		colorList.add("#0000ff");
		colorList.add("#3f00ff");
		colorList.add("#7f00ff");
		colorList.add("#bf00ff");
		colorList.add("#ff00ff");
		colorList.add("#ff00bf");
		colorList.add("#ff007f");
		colorList.add("#ff003f");
		colorList.add("#ff0000");
		colorList.add("#ff3f00");
		colorList.add("#ff7f00");
		colorList.add("#ffbf00");
		colorList.add("#ffff00");
		colorList.add("#bfff00");
		colorList.add("#7fff00");
		colorList.add("#3fff00");
		colorList.add("#00ff00");
		colorList.add("#00ff3f");
		colorList.add("#00ff7f");
		colorList.add("#00ffbf");
		colorList.add("#7f7f7f");
		colorList.add("#00cbcb");
		colorList.add("#0098cb");
		colorList.add("#0065cb");
		colorList.add("#0032cb");
		colorList.add("#0000cb");
		colorList.add("#3200cb");
		colorList.add("#6500cb");
		colorList.add("#9800cb");
		colorList.add("#cb00cb");
		colorList.add("#cb0098");
		colorList.add("#cb0065");
		colorList.add("#cb0032");
		colorList.add("#cb0000");
		colorList.add("#cb3200");
		colorList.add("#cb6500");
		colorList.add("#cb9800");
		colorList.add("#cbcb00");
		colorList.add("#98cb00");
		colorList.add("#65cb00");
		colorList.add("#32cb00");
		colorList.add("#00cb00");
		colorList.add("#00cb32");
		colorList.add("#00cb65");
		colorList.add("#00cb98");
		colorList.add("#656565");
		colorList.add("#009898");
		colorList.add("#007298");
		colorList.add("#004c98");
		colorList.add("#002698");
		colorList.add("#000098");
		colorList.add("#260098");
		colorList.add("#4c0098");
		colorList.add("#720098");
		colorList.add("#980098");
		colorList.add("#980072");
		colorList.add("#98004c");
		colorList.add("#980026");
		colorList.add("#980000");
		colorList.add("#982600");
		colorList.add("#984c00");
		colorList.add("#987200");
		colorList.add("#989800");
		colorList.add("#729800");
		colorList.add("#4c9800");
		colorList.add("#269800");
		colorList.add("#009800");
		colorList.add("#009826");
		colorList.add("#00984c");
		colorList.add("#009872");
		colorList.add("#565656");
		colorList.add("#006565");
		colorList.add("#004c65");
		colorList.add("#003265");
		colorList.add("#001965");
		colorList.add("#000065");
		colorList.add("#190065");
		colorList.add("#320065");
		colorList.add("#4c0065");
		colorList.add("#650065");
		colorList.add("#65004c");
		colorList.add("#650032");
		colorList.add("#650019");
		colorList.add("#650000");
		colorList.add("#651900");
		colorList.add("#653200");
		colorList.add("#654c00");
		colorList.add("#656500");
		colorList.add("#4c6500");
		colorList.add("#326500");
		colorList.add("#196500");
		colorList.add("#006500");
		colorList.add("#006519");
		colorList.add("#006532");
		colorList.add("#00654c");
		colorList.add("#000000");
	}

	/**
	 * Looks the pixel up in the last painted image, not on the screen. x and y must lie inside the
	 * size the component had at that paint, or BufferedImage.getRGB throws.
	 */
	public Color getRGB(int x, int y) {
		return new Color(writeImage.getRGB(x, y));
	}

	/**
	 * The grid is always drawn at a fixed size whatever the component size is. With 30-pixel
	 * squares and 3-pixel gaps, 25 columns need 3 + 25 × 33 = 828 pixels and 8 rows need 3 + 8 ×
	 * 33 = 267, which matches the bounds the dialog gives this view.
	 */
	public void paintComponent(Graphics g) {
		// A new TYPE_INT_RGB image each paint follows the current width and height and holds only
		// opaque pixels, which the dialog's colour comparisons rely on.
		writeImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = (Graphics2D) writeImage.getGraphics();
		final int GAP_SIZE = 3;
		final int LINE_WIDTH = 30;
		final int X_COL_SIZE = 25;
		final int Y_COL_SIZE = 8;

		Dimension size = getSize();
		g2.setColor(Color.DARK_GRAY);
		// The background colour shows through every gap, and the dialog uses it to tell a gap from
		// a square.
		g2.fillRect(0, 0, size.width, size.height);

		int x, y;
		for (y = 0; y < Y_COL_SIZE; y++) {
			for (x = 0; x < X_COL_SIZE; x++) {
				// Cells past the end of the list are painted white, so a shorter list still draws
				// a full grid.
				if (colorList.size() > x + y * X_COL_SIZE) {
					g2.setColor(Color.decode(colorList.get(x + y * X_COL_SIZE)));
				} else {
					g2.setColor(Color.white);
				}
				// Each cell starts at gap + index × (30 + 3). Column 2, row 1 starts at x = 3 + 66
				// = 69 and y = 3 + 33 = 36 and covers 69–98 by 36–65.
				g2.fillRect(GAP_SIZE + x * LINE_WIDTH + x * GAP_SIZE, GAP_SIZE + y * LINE_WIDTH + y * GAP_SIZE,
											LINE_WIDTH, LINE_WIDTH);
			}
		}
		// The image graphics must be released before drawing the finished image, so the screen
		// only ever receives a fully drawn chart.
		g2.dispose();
		// 表示
		g.drawImage(writeImage, 0, 0, this);
	}
}
