/*
 * Base for shapes drawn as a filled and outlined Shape with text laid out inside a separate
 * textBoxRect. Subclasses fill in rect, shape and textBoxRect in buildShape, and the style setters
 * here call buildShape after each change. draw fills and strokes shape, then drawTextBox writes
 * the text clipped to textBoxRect. Horizontal text is wrapped line by line with LineBreakMeasurer.
 * Vertical text goes to drawStringInsideFrame, which uses calcLocateYose to find the start cell
 * and then places one character per square cell down columns that run right to left.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;

abstract public class DrawingLayerShapeTextBox extends DrawingLayerShape {
	
	 //文字の方向
    public static enum CharDirection {
        HORIZONTAL
        		/**横 */
        	(0, "横"),
        VERTICAL
        		/**縦 */
        	(1, "縦");

        private int id;
        private String title;

        CharDirection(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Linear search by id; an unknown id such as 2 yields null, which drawTextBox then treats
         * as horizontal because it only tests for VERTICAL.
         */
        public static CharDirection getCharDirection(int id) {
            for(CharDirection type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            return null;
        }
    }
    
	/**
	 * Filled, stroked, hit-tested and used for bounds; a subclass's buildShape must set it before
	 * any of those calls.
	 */
	protected Shape shape ;
	/**
	 * 矩形
	 */
	protected Rectangle2D rect ;
	/**
	 * フォント
	 */
	protected Font font ;
	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
		buildShape();
	}
	/**
	 * 文字の色
	 */
	protected Color fontColor = Color.black;
	public Color getFontColor() {
		return fontColor;
	}
	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
		buildShape();
	}
	/**
	 * 文字の方向
	 */
	protected CharDirection charDirection = CharDirection.HORIZONTAL;
	public CharDirection getCharDirection() {
		return charDirection;
	}
	public void setCharDirection(CharDirection charDirection) {
		this.charDirection = charDirection;
		buildShape();
	}
	/**
	 * 塗りの色
	 */
	protected Color fillColor = Color.white;
	public Color getFillColor() {
		return fillColor;
	}
	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
		buildShape();
	}
	/**
	 * ラインの色
	 */
	protected Color lineColor = Color.black;
	public Color getLineColor() {
		return lineColor;
	}
	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
		buildShape();
	}
	/**
	 * 文章のテキスト
	 */
	protected String text = "" ;
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
		buildShape();
	}
	protected Rectangle2D textBoxRect = new Rectangle2D.Double();

	public Rectangle2D getTextBoxRect() {
		return textBoxRect;
	}
	/**
	 * Unlike the style setters, this swaps in the new object without calling buildShape.
	 */
	public void setTextBoxRect(Rectangle2D textBoxRect) {
		this.textBoxRect = textBoxRect;
	}

	// 改行
    private static final String LINE_SEPARATOR = "\n";

	public DrawingLayerShapeTextBox() {
    }
    
    public DrawingLayerShapeTextBox(Map<String, Object> rawData) {
        super(rawData);

        // Colors are packed RGB ints read as opaque colors, e.g. 0xFF0000 gives red. Nothing is
        // rebuilt here; subclass constructors call setRect afterwards.
        fillColor = new Color((Integer)rawData.get("fill_color"));
        fontColor = new Color((Integer)rawData.get("char_color"));
        lineColor = new Color((Integer)rawData.get("line_color"));
        charDirection = CharDirection.getCharDirection((Integer)rawData.get("char_direction"));
        font = new Font((String)rawData.get("font_name"), Font.PLAIN, (int)rawData.get("font_size"));
        text = (String)rawData.get("text_content");
    }

    protected void drawTextBox(Graphics2D g2) {
        // Empty text draws nothing; a negative box width below also skips drawing, while a zero
        // width still proceeds.
        if ("".equals(text))
            return ;
        double wrappingWidth = textBoxRect.getWidth();
        double y = textBoxRect.getY();
        double x = textBoxRect.getX();

        if (wrappingWidth < 0)
            return;

        // The clip is narrowed to textBoxRect and restored on both the vertical and the horizontal
        // exit path.
        Shape tmpClip = g2.getClip();
        g2.clip(textBoxRect);

        if (charDirection == CharDirection.VERTICAL) {

            Color tmpColor = g2.getColor();
            g2.setColor(fontColor);

            // By the mode codes of drawStringInsideFrame this asks for vertical, bottom, left;
            // calcLocateYose swaps the last two for vertical text, so the first character sits at
            // the top of the rightmost column.
            int vh      = 1;
            int vc      = 2;
            int hc      = 1;
            drawStringInsideFrame(vh, vc, hc, text, g2);
            g2.setColor(tmpColor);

            g2.setClip(tmpClip);
            return;
        }

        float formatWidth = (float)wrappingWidth;
        float drawPosY = (float)y;

        // split drops trailing empty pieces; an empty piece between two lines is replaced by a
        // newline so it still yields a layout and pushes the next line down by one line height.
        String[] sp = text.split(LINE_SEPARATOR);
        for (String s : sp) {
            if ( "".equals(s))
                s = LINE_SEPARATOR;
            AttributedString attrStr = new AttributedString(s);
            attrStr.addAttribute(TextAttribute.FONT, font);
            attrStr.addAttribute(TextAttribute.FOREGROUND, fontColor);
            attrStr.addAttribute(TextAttribute.BACKGROUND, fillColor);
            AttributedCharacterIterator line = attrStr.getIterator();

            int start = line.getBeginIndex();
            int end = line.getEndIndex();

            LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(line, g2.getFontRenderContext());
            lineMeasurer.setPosition(start);
            // Each nextLayout returns the longest run that fits formatWidth; the baseline moves
            // down by ascent before drawing and by descent plus leading after, so lines stack
            // without overlapping.
            while (lineMeasurer.getPosition() < end) {
                TextLayout layout = lineMeasurer.nextLayout(formatWidth);

                drawPosY += layout.getAscent();

                // 横書きの時の位置(x)調整
                float drawPosX;
                // Right-to-left runs are right-aligned by starting at x + width - advance.
                if (layout.isLeftToRight()) {
                    drawPosX = (float)x;
                } else {
                    drawPosX = (float)(x + formatWidth - layout.getAdvance());
                }

                layout.draw(g2, drawPosX, drawPosY);
                drawPosY += layout.getDescent() + layout.getLeading();
            }
        }
        g2.setClip(tmpClip);
    }

	public Rectangle2D getBounds2D() {
		return shape.getBounds2D();
	}

	/**
	 * Fill, then outline, then text, so the text sits on top of both; the caller's paint is
	 * restored at the end.
	 */
	public void draw(Graphics2D g2) {
		super.draw(g2);
		Paint tmpPaint = g2.getPaint();
		g2.setPaint(fillColor);
		g2.fill(shape);
		g2.setPaint(lineColor);
		g2.draw(shape);

	    drawTextBox(g2);

		g2.setPaint(tmpPaint) ;

	}

	public boolean hitTest(double x, double y) {
		return shape.contains(x, y);
	}
	
	
    
    
    /**
     * Carries the layout inputs into calcLocateYose and brings the adjusted mode codes and start
     * position back out.
     */
    class LocateYose {
		public int vhmode = 0  ;
		public int vcmode = 0  ;
		public int hcmode = 0  ;
		public float nowx = 0 ;
		public float nowy = 0 ;
		public double basew = 0 ;
		public double baseh = 0 ;
		public float width = 0 ;
		public float height = 0 ;
		public int mojicnt = 0 ;
    }

	/**
	 * 枠内に文字列を配置する
	 * @param vhmode     0:横配置 1:縦配置
	 * @param vcmode     0:上⇔下の中央 1:上 2:下 基準
	 * @param hcmode     0:左⇔右の中央 1:左 2:右 基準
	 * @param displayText
	 * @param g2
	 * @return
	 */
	private int drawStringInsideFrame(int vhmode,int vcmode,int hcmode,String displayText,Graphics2D g2) {
		int retp = 0 ;
	
		int mojicnt   = displayText.length() ;

			
	    g2.setFont(font);
	    FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
	    // The width of one full-width character sets a square cell used for every character,
	    // whatever that character's own width.
	    TextLayout layout_base = new TextLayout("Ｗ", font, render);
	    double basew = layout_base.getBounds().getWidth();
	    // 正方形とする。
	    double baseh = basew ;
	    float nowx = (float) textBoxRect.getX();
	    float nowy = (float) textBoxRect.getY();
	    
		
	    LocateYose ly = new LocateYose() ;
	    ly.vhmode = vhmode ;
	    ly.vcmode = vcmode ;
	    ly.hcmode = hcmode ;
	    ly.nowx = nowx ;
	    ly.nowy = nowy ;
	    ly.basew = basew ;
	    ly.baseh = baseh ;
	    ly.width = (float) this.textBoxRect.getWidth() ;
	    ly.height = (float) this.textBoxRect.getHeight() ;
	    ly.mojicnt = mojicnt ;
	    // After this call ly.nowy is the adjusted start y; the loop below treats it as every
	    // column's top and ly.nowy + ly.height as the bottom limit.
	    calcLocateYose(ly) ;

	    vhmode = ly.vhmode ;
	    vcmode = ly.vcmode ;
	    hcmode = ly.hcmode ;
	    nowx = ly.nowx ;
	    nowy = ly.nowy ;
	    basew = ly.basew ;
	    baseh = ly.baseh ;
	    float width = ly.width ;
	    float height = ly.height ;
	    mojicnt = ly.mojicnt ;

	    for ( int i = 0; i < mojicnt; i ++) {
		    String  c     = displayText.substring(i, i+1);
 	        TextLayout layout_baseo = new TextLayout(c, font, render);

	        double advance = layout_baseo.getAdvance();
		    double descent = layout_baseo.getDescent();
		    
		    // Centres a narrower glyph within the square cell, e.g. a 20-unit cell and an advance
		    // of 12 give an offset of 4.
		    double hoseix = (basew - advance) / 2;

		    // A newline, or a cell that would pass the bottom limit, starts a new column 1.3 cells
		    // to the left (26 units for a 20-unit cell) at the top; the newline itself is not
		    // drawn.
		    if (LINE_SEPARATOR.equals(c) || nowy + baseh > ly.nowy + ly.height) {
		    	nowx = (float) (nowx - basew * 1.3) ;
		    	// 次の列の先頭へ
		    	nowy = ly.nowy ;
		    	if (LINE_SEPARATOR.equals(c)) {
		    		continue ;
		    	}
		    }
		    
		    // 角度
		    double cx = nowx + basew / 2 ;
		    double cy = nowy + baseh / 2 ;
		    double kaku = 0 ;
		    int isrotate = 0 ;
		    // In vertical mode the listed dashes, bars and brackets are turned 90 degrees and the
		    // ideographic full stop 180 degrees, each about its own cell centre.
		    if (vhmode != 0 ) {
		    	int rf = 0 ;
		    		// 90度の文字
			    	if ( c.equals("ー") ) rf = 1 ;
			    	if ( c.equals("｜") ) rf = 1 ;
			    	if ( c.equals("|") ) rf = 1 ;
			    	if ( c.equals("-") ) rf = 1 ;
			    	if ( c.equals("－") ) rf = 1 ;
			    	if ( c.equals("_") ) rf = 1 ;
			    	if ( c.equals("＿") ) rf = 1 ;
			    	if ( c.equals("~") ) rf = 1 ;
			    	if ( c.equals("～") ) rf = 1 ;
			    	if ( c.equals("{") ) rf = 1 ;
			    	if ( c.equals("｛") ) rf = 1 ;
			    	if ( c.equals("}") ) rf = 1 ;
			    	if ( c.equals("｝") ) rf = 1 ;
			    	if ( c.equals("「") ) rf = 1 ;
			    	if ( c.equals("」") ) rf = 1 ;
			    	if ( c.equals("『") ) rf = 1 ;
			    	if ( c.equals("』") ) rf = 1 ;
			    	if ( c.equals("<") ) rf = 1 ;
			    	if ( c.equals("＜") ) rf = 1 ;
			    	if ( c.equals(">") ) rf = 1 ;
			    	if ( c.equals("＞") ) rf = 1 ;
			    	if ( c.equals("[") ) rf = 1 ;
			    	if ( c.equals("［") ) rf = 1 ;
			    	if ( c.equals("]") ) rf = 1 ;
			    	if ( c.equals("］") ) rf = 1 ;
			    	if ( c.equals("(") ) rf = 1 ;
			    	if ( c.equals("（") ) rf = 1 ;
			    	if ( c.equals(")") ) rf = 1 ;
			    	if ( c.equals("）") ) rf = 1 ;

			    	// 180度の文字
			    	if ( c.equals("。") ) rf = 2 ;
		    	switch (rf) {
		    	case 0 : break ;
		    	case 1 : kaku = 90.0 ; descent = 0 ; break ;
		    	case 2 : kaku = 180.0 ; break ;
		    	}
		    	if (rf != 0) {
			    	g2.rotate(kaku*(Math.PI/180), cx, cy) ; 
			    	isrotate = 1 ;
		    	}
		    }

		    // 描画
			g2.drawString(c, (int)(nowx + hoseix),(int)(nowy + baseh));
			// 角度をもとに戻す
			if (isrotate != 0) {
			    // Rotating back by the same angle about the same centre leaves the following
			    // characters unrotated.
			    g2.rotate(-1.0 * kaku*(Math.PI/180), cx, cy) ;
			}
			
			// Horizontal mode steps right one cell and vertical mode steps down one cell; other
			// mode values do not advance.
			switch (vhmode) {
			case 0 : nowx = (float) (nowx + basew) ; break ;
			case 1 : nowy = (float) (nowy + baseh) ; break ;
			}
		 
	    }
	    return retp  ;
	}

//======================================================
	/**
	 * 文字位置の調整
	 * @param ly
	 * @return
	 */
	private int calcLocateYose(LocateYose ly) {
		int retp = 0 ;
		// 縦書きの時、縦と横を入れ替え
		switch (ly.vhmode) {
		case 0 : break ;
		default :
			// 入れ替え
			int swaptmp  = ly.vcmode ;
			ly.vcmode = ly.hcmode ;
			ly.hcmode = swaptmp   ;
		}
		
		// 配置調整
		switch (ly.vhmode) {
		// 横書き
		//--------------------------------------
		case 0 :
	    	switch (ly.vcmode) {
	    	// Horizontal text is one cell high; centring in a 100-high box with 20-unit cells
	    	// moves the start down by 40.
	    	case 0 : ly.nowy += (float) (ly.height - ly.baseh) / 2 ; break ;
	    	case 1 : ly.nowy  = ly.nowy  ; break ;
	    	case 2 : ly.nowy += (float) (ly.height - ly.baseh) ; break ;
	    	}
	    	switch (ly.hcmode) {
	    	// The row is taken to hold all mojicnt cells on a single line.
	    	case 0 : ly.nowx += (float) (ly.width - ly.basew * ly.mojicnt) / 2 ; break ;
	    	case 1 : ly.nowx  = ly.nowx  ; break ;
	    	case 2 : ly.nowx += (float) (ly.width - ly.basew * ly.mojicnt) ; break ;
	    	}
	    	break ;
		// 縦書きの時
		//--------------------------------------
		case 1 :
	    	switch (ly.vcmode) {
	    	// A column is mojicnt cells tall: 5 characters of 20 units in a 100-high box give no
	    	// offset when centred, and more characters give a negative one that starts above the
	    	// box.
	    	case 0 : ly.nowy += (float) (ly.height - ly.baseh * ly.mojicnt) / 2 ; break ;
	    	case 1 : ly.nowy = ly.nowy ; break ;
	    	case 2 : ly.nowy += (float) (ly.height - ly.baseh * ly.mojicnt) ; break ;
	    	}
	    	switch (ly.hcmode) {
	    	// A single column is one cell wide, so right alignment puts it at x + width - basew.
	    	case 0 : ly.nowx += (float) (ly.width - ly.basew) / 2 ; break ;
	    	case 1 : ly.nowx = ly.nowx ; break ;
	    	case 2 : ly.nowx += (float) (ly.width - ly.basew) ; break ;
	    	}
	    	break ;
		}
 	    	return retp;
	 }

	
}
