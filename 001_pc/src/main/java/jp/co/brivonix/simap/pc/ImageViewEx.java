/*
 * Draws a chart of person boxes joined by typed connecting lines into a Swing component, and
 * exports the same drawing to PNG or EMF files. paintComponent picks one of three drawing paths
 * from byoga_mode. Each path strokes lines first with antialiasing off, then draws boxes through
 * drawItem, which fits each box's text with drawStringInsideFrame and calcLocateYose. Drawing
 * writes back into the shared ItemData and LineData objects (box rectangles, line hit bounds and,
 * in the wing path, some positions), and getClickItem and getClickLine hit-test against those
 * values, so they reflect the last paint. A font must be loaded through loadFontFile or
 * loadFontName before the first paint, because every path derives sized fonts from it.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;

/**
 * Holds the item and line lists by reference, so a caller that edits an ItemData or LineData
 * between paints changes the next drawing, and each paint also writes into those objects. Layout
 * sizes are in unscaled units: the session's show scale is applied to the graphics at the start of
 * each paint, and the click methods undo it by dividing.
 */
public class ImageViewEx extends JComponent
{
    private static final long serialVersionUID = 1L;
    /**
     * Base font for all text. Every text routine replaces it with a copy derived at the size it
     * needs, so after a paint it holds the last size used. Each routine sets its own size before
     * measuring, so none relies on the value left behind.
     */
    private Font font;
    /**
     * Drawing size in layout units, set by setViewSize or by each wing-path paint from
     * calcOffSet's totals. createImage and createImageEMF size their output from these two fields;
     * while both are still 0, the PNG is only the 30 by 35 margin and the EMF is 0 by 0.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Person id whose box drawItem fills with the highlight color; it is compared against
     * item.personId only, not originalId.
     */
    public int selectItem;
    /**
     * Line id whose marriage stroke and title tag get the highlight. Lover tags pass -1 as their
     * id, so they match only when this field is -1.
     */
    public int selectLine;
    /**
     * Person boxes. Painting writes each item's rect, and calcOffSet rewrites posX of centering
     * items, so the objects in this list change during every paint.
     */
    private ArrayList<ItemData> itemList;
    /**
     * Connecting lines. Marriage and lover entries get start_x, end_x, start_y and end_y written
     * when drawn, and getClickLine reads those values.
     */
    private ArrayList<LineData> lineList;
    /**
     * Group numbers drawn by the default and direct paths, in this order and from left to right;
     * the wing path ignores this list and uses its own fixed order.
     */
    private ArrayList<Integer> bc_dispgroup;
    /**
     * Shared display settings taken from the session once at construction. drawItem reads
     * dispmode_death from it at every paint, so changes to that object's fields show up on the
     * next paint.
     */
    private DispParams dispparams;
    /**
     * Background tile for the component. When it is null, the background fill uses a fully
     * transparent color that leaves whatever is underneath.
     */
    private TexturePaint texture;
    private UserSession session;
    /**
     * Box width used for every item. Together with ITEM_OFFSET it gives the item pitch (ITEM_WIDTH
     * + ITEM_OFFSET), which places A/C relation stubs, title tags and the wing layout's block
     * edges.
     */
    private int ITEM_WIDTH;
    private int ITEM_HEIGHT;
    /**
     * Gap term of the item pitch. The direct path's gap between groups comes from the session's
     * getITEM_OFFSET instead of this field.
     */
    private int ITEM_OFFSET;
    /**
     * Vertical distance between rows. Stubs reach half of it above or below a box center, and tags
     * sit a third of it away.
     */
    private int LEVEL_HEIGHT;
    /**
     * Copied from the session at construction and used by the direct path's vertical line and by
     * calcOffSet's total height, so a later change in the session is not seen here.
     */
    private int TOP_OFFSET;
    /**
     * Text direction switch. 0 lays text left to right and stacks an item's fields top to bottom;
     * 1 stacks characters downward and places fields right to left. Any nonzero value also turns
     * the marriage tag into an 18 wide by 65 tall box.
     */
    private int disp_tateyoko;
    /**
     * Drawing path chosen in paintComponent: 1 goes to paintComponentForDirect, 2 to
     * paintComponentForWing, and any other value to the default path. The first constructor leaves
     * it at 0.
     */
    private int byoga_mode;
    /**
     * Cache of the reference glyph's measured width, indexed by the integer part of a font size;
     * -1 marks a size not yet measured. drawStringInsideFrame clears it on each call, so it only
     * spares repeat measurements inside one fitting loop.
     */
    private float[] fontsize_buf;
    /**
     * Widths of the four side-by-side blocks of the wing layout, written by calcOffSet: A holds
     * groups 8 and 3, B groups 9 and 4, C groups 10 and 6, and D groups 11 and 7.
     */
    int blockA_width = 0;
    int blockB_width = 0;
    int blockC_width = 0;
    int blockD_width = 0;
    // Layout of each group (index = group number, index 0 unused)
    ArrayList<GroupSizeData> sizeList = new ArrayList<GroupSizeData>();
    
    /**
     * Builds a view that always uses the default drawing path, since byoga_mode stays 0. The lists
     * are kept by reference, and the session's dispparams object and TOP_OFFSET value are read
     * here once.
     */
    public ImageViewEx(final int disp_tateyoko, final int itemWidth, final int itemHeight, final int itemOffset, final int levelHeight, final ArrayList<ItemData> itemList, final ArrayList<LineData> lineList, final ArrayList<GroupData> groupList, final ArrayList<Integer> bc_dispgroup, final int back_color) {
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.selectItem = 0;
        this.selectLine = 0;
        this.session = UserSession.getInstance();
        this.ITEM_WIDTH = 0;
        this.ITEM_HEIGHT = 0;
        this.ITEM_OFFSET = 0;
        this.LEVEL_HEIGHT = 0;
        this.TOP_OFFSET = 0;
        this.disp_tateyoko = 0;
        this.byoga_mode = 0;
        this.fontsize_buf = new float[999];
        this.itemList = itemList;
        this.lineList = lineList;
        this.bc_dispgroup = bc_dispgroup;
        this.dispparams = this.session.dispparams;
        this.ITEM_WIDTH = itemWidth;
        this.ITEM_HEIGHT = itemHeight;
        this.ITEM_OFFSET = itemOffset;
        this.LEVEL_HEIGHT = levelHeight;
        this.disp_tateyoko = disp_tateyoko;
        this.TOP_OFFSET = this.session.getTOP_OFFSET();
    }
    
    /**
     * Same as the other constructor, but it also stores byoga_mode, which routes paintComponent to
     * the direct or wing path.
     */
    public ImageViewEx(final int disp_tateyoko, final int itemWidth, final int itemHeight, final int itemOffset, final int levelHeight, final ArrayList<ItemData> itemList, final ArrayList<LineData> lineList, final ArrayList<GroupData> groupList, final ArrayList<Integer> bc_dispgroup, final int back_color, final int byoga_mode, final MainForm form) {
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.selectItem = 0;
        this.selectLine = 0;
        this.session = UserSession.getInstance();
        this.ITEM_WIDTH = 0;
        this.ITEM_HEIGHT = 0;
        this.ITEM_OFFSET = 0;
        this.LEVEL_HEIGHT = 0;
        this.TOP_OFFSET = 0;
        this.disp_tateyoko = 0;
        this.byoga_mode = 0;
        this.fontsize_buf = new float[999];
        this.itemList = itemList;
        this.lineList = lineList;
        this.bc_dispgroup = bc_dispgroup;
        this.dispparams = this.session.dispparams;
        this.ITEM_WIDTH = itemWidth;
        this.ITEM_HEIGHT = itemHeight;
        this.ITEM_OFFSET = itemOffset;
        this.LEVEL_HEIGHT = levelHeight;
        this.disp_tateyoko = disp_tateyoko;
        this.TOP_OFFSET = this.session.getTOP_OFFSET();
        this.byoga_mode = byoga_mode;
    }
    
    /**
     * Renders the current drawing into a PNG file named kakeizu.png in the working directory. The
     * image is the view size plus 30 to the right and 35 below, so an 800 by 600 view gives an 830
     * by 635 file. The session's show scale stays in force, so a scale other than 1 draws larger
     * or smaller than the view size.
     */
    public void createImage() {
        final int imageWidth = this.viewWidth + 3 * 10;
        final int imageHeight = this.viewHeight + 3 * 10 + 5;
        // Type 1 is TYPE_INT_RGB, which has no alpha channel, so the white fill below is the final
        // background.
        final BufferedImage writeImage = new BufferedImage(imageWidth, imageHeight, 1);
        final Graphics g = writeImage.getGraphics();
        g.setColor(Color.white);
        // Filled white first because paintComponent, with the texture cleared, fills with a fully
        // transparent color that leaves these pixels unchanged.
        g.fillRect(0, 0, imageWidth, imageHeight);
        // The tile is removed for the export and put back afterwards, so the on-screen background
        // is unaffected.
        final TexturePaint texture_old = this.texture;
        this.texture = null;
        this.paintComponent(g);
        this.texture = texture_old;
        try {
            ImageIO.write(writeImage, "PNG", new File("kakeizu.png"));
        }
        catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, e.toString());
        }
        catch (Exception e) {
            // Any other exception is reported in a dialog and not rethrown.
            JOptionPane.showMessageDialog(null, e.getStackTrace());
        }
    }
    
    /**
     * Renders the drawing into kakeizu.emf through FreeHEP's EMF graphics, sized exactly to the
     * view with no margin. The show scale is forced to 1.0 so the vector file uses layout units.
     * Scale and texture are restored after the try block, which is reached after success or after
     * a file-not-found error.
     */
    public void createImageEMF() {
        final int imageWidth = this.viewWidth;
        final int imageHeight = this.viewHeight;
        final TexturePaint texture_old = this.texture;
        final double scale = this.session.getShowScale();
        this.session.setShowScale(1.0);
        this.texture = null;
        try {
            final VectorGraphics vg = new EMFGraphics2D(new File("kakeizu.emf"), new Dimension(imageWidth, imageHeight));
            // startExport and endExport bracket the paint; the file content is written as part of
            // that bracket.
            vg.startExport();
            this.paintComponent(vg);
            vg.endExport();
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex.toString());
        }
        this.texture = texture_old;
        this.session.setShowScale(scale);
    }
    
    /**
     * Default path: draws the groups listed in bc_dispgroup one after another from left to right.
     * Each group is drawn in three passes: vertical stubs first, then connecting lines, then boxes
     * on top.
     */
    @Override
    public void paintComponent(final Graphics g) {
        if (this.byoga_mode == 1) {
            this.paintComponentForDirect(g);
            return;
        }
        if (this.byoga_mode == 2) {
            this.paintComponentForWing(g);
            return;
        }
        // Right edge reached by the boxes of the groups drawn so far. Each group's x offset starts
        // there, so groups touch with no gap: if the first group's rightmost box ends at 420,
        // every x in the second group is shifted by 420.
        int ret_rightlim = 0;
        int ofs_xstart = 0;
        int drawGroupNum = 0;
        final Graphics2D g2 = (Graphics2D)g;
        final Dimension size = this.getSize();
        // The background fill uses the component's device size before the scale is applied, so it
        // covers the whole visible area.
        if (this.texture != null) {
            g2.setPaint(this.texture);
        }
        else {
            g2.setColor(new Color(0, 0, 0, 0));
        }
        g2.fillRect(0, 0, size.width, size.height);
        // Resets the base font to size 20 so the graphics carry a known font;
        // drawStringInsideFrame later derives its own sizes.
        this.font = this.font.deriveFont(20.0f);
        g2.setFont(this.font);
        final double scale = this.session.getShowScale();
        // Scaling comes after the fill, so from here on every coordinate is in layout units and
        // the show scale affects lines, boxes and text alike.
        g2.scale(scale, scale);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int ex = 0; ex < this.bc_dispgroup.size(); ++ex) {
            // Lines are stroked without antialiasing and boxes with it. The hint is turned off
            // again at the start of each group because the previous group's box pass left it on.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            drawGroupNum = this.bc_dispgroup.get(ex);
            ofs_xstart = ret_rightlim;
            // First pass: short vertical stubs. A relation line drops half a level down from the
            // couple's midpoint; a child line rises half a level up from the child's center.
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    // getPersonData never returns null: an unknown id yields a fresh ItemData, so
                    // a dangling line draws from that object's initial position values instead of
                    // failing.
                    final int fromPosX = this.getPersonData(ld.fromId).posX + ofs_xstart;
                    final int fromPosY = this.getPersonData(ld.fromId).posY;
                    final int toPosX = this.getPersonData(ld.toId).posX + ofs_xstart;
                    if (ld.lineType == LineData.LINETYPE_RELATION || ld.lineType == LineData.LINETYPE_RELATION_A || ld.lineType == LineData.LINETYPE_RELATION_C) {
                        int startX = (fromPosX + toPosX) / 2;
                        final int endY = fromPosY + this.LEVEL_HEIGHT / 2;
                        // The A and C variants start the stub half an item pitch right or left of
                        // the from person instead of at the midpoint. With ITEM_WIDTH 100 and
                        // ITEM_OFFSET 40, an A stub sits 70 units to the right.
                        if (ld.lineType == LineData.LINETYPE_RELATION_A) {
                            startX = fromPosX + (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                        }
                        if (ld.lineType == LineData.LINETYPE_RELATION_C) {
                            startX = fromPosX - (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                        }
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(startX, fromPosY, startX, endY);
                    }
                    if (ld.lineType == LineData.LINETYPE_CHILD) {
                        final int startY = fromPosY - this.LEVEL_HEIGHT / 2;
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(fromPosX, startY, fromPosX, fromPosY);
                    }
                }
            }
            // Second pass: marriage, lover, sibling and force lines, drawn after the stubs so
            // these lines lie on top of them.
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    int fromPosX = this.getPersonData(ld.fromId).posX + ofs_xstart;
                    final int fromPosY = this.getPersonData(ld.fromId).posY;
                    int toPosX = -1;
                    int toPosY = -1;
                    int lineType = ld.lineType;
                    lineType = LineData.LINETYPE_LOVER;
                    if (toPosX == -1) {
                        toPosX = this.getPersonData(ld.toId).posX + ofs_xstart;
                        toPosY = this.getPersonData(ld.toId).posY;
                    }
                    // A marriage line is a 10-wide stroke, black or in the highlight color when
                    // selected, with two 3-wide black strokes 4 units above and below it. The
                    // middle of the wide stroke shows between the thin lines, so a selected line
                    // appears as a pale band between black edges.
                    if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
                        g2.setColor(Color.black);
                        if (this.selectLine == ld.lineId) {
                            g2.setColor(new Color(255, 232, 255));
                        }
                        g2.setStroke(new BasicStroke(10.0f));
                        g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
                        g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);
                        // Stores a hit box for getClickLine with x sorted low to high. A line from
                        // (300,200) to (100,200) is stored as x 100 to 300 and y 196 to 204.
                        if (fromPosX < toPosX) {
                            ld.start_x = fromPosX;
                            ld.end_x = toPosX;
                        }
                        else {
                            ld.start_x = toPosX;
                            ld.end_x = fromPosX;
                        }
                        ld.start_y = fromPosY - 4;
                        ld.end_y = toPosY + 4;
                        // The tag is placed from the persons' own posX plus this group's offset,
                        // because drawMarriageTitle looks both persons up again.
                        this.drawMarriageTitle(g2, ld, ofs_xstart, 0);
                    }
                    // Lover lines use a dash pattern of 6 on and 3 off, and get the same hit box
                    // as marriages.
                    if (ld.lineType == LineData.LINETYPE_LOVER) {
                        g2.setColor(Color.black);
                        final float[] dash = { 6.0f, 3.0f };
                        g2.setStroke(new BasicStroke(3.0f, 0, 0, 10.0f, dash, 0.0f));
                        g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);
                        // The tag is centered on the midpoint by passing the midpoint as both ends
                        // and minus half an item pitch as the x offset; this cancels the half
                        // pitch that drawMarriageTitle_main adds. With a midpoint of 300 and a
                        // pitch of 140, the tag starts at 300 + 70 - 32 - 70 = 268. The id -1
                        // keeps the highlight off unless selectLine is -1.
                        if (!ld.title.equals("")) {
                            final int startx = (fromPosX + toPosX) / 2;
                            int toy = 0;
                            toy = -1 * ((this.ITEM_WIDTH + this.ITEM_OFFSET) / 2);
                            this.drawMarriageTitle_main(g2, startx, fromPosY, startx, toy, 0, ld.title, -1);
                        }
                        if (fromPosX < toPosX) {
                            ld.start_x = fromPosX;
                            ld.end_x = toPosX;
                        }
                        else {
                            ld.start_x = toPosX;
                            ld.end_x = fromPosX;
                        }
                        ld.start_y = fromPosY - 4;
                        ld.end_y = toPosY + 4;
                    }
                    // A sibling line is a bracket: a bar half a level above the persons' centers
                    // joins both x positions, with 10-unit legs hanging down from each end.
                    if (ld.lineType == LineData.LINETYPE_SIBLING) {
                        final int startY = fromPosY - this.LEVEL_HEIGHT / 2;
                        final int endY = startY + 10;
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        final int[] xpoint = new int[4];
                        final int[] ypoint = new int[4];
                        xpoint[0] = fromPosX;
                        ypoint[0] = endY;
                        xpoint[1] = fromPosX;
                        ypoint[1] = startY;
                        xpoint[2] = toPosX;
                        ypoint[2] = startY;
                        xpoint[3] = toPosX;
                        ypoint[3] = endY;
                        g2.drawPolyline(xpoint, ypoint, 4);
                    }
                    // Force line: when the child does not stand under the midpoint of its parents,
                    // a step is drawn from that midpoint to the child's x. A missing parent (-1)
                    // is replaced by the other one, so a single parent gives a midpoint at that
                    // parent's x.
                    if (ld.lineType == LineData.LINETYPE_FORCE) {
                        int fatherId = this.getPersonData(ld.fromId).fatherId;
                        int motherId = this.getPersonData(ld.fromId).motherId;
                        if (fatherId == -1) {
                            fatherId = motherId;
                        }
                        if (motherId == -1) {
                            motherId = fatherId;
                        }
                        final int fatherPosX = this.getPersonData(fatherId).posX + ofs_xstart;
                        final int motherPosX = this.getPersonData(motherId).posX + ofs_xstart;
                        final int centerPosX = (fatherPosX + motherPosX) / 2;
                        // Nothing is drawn when the child is already centered. drawPolyline gets a
                        // point count of 3, so the path is the 10-unit drop at the parents'
                        // midpoint followed by the run across to toPosX.
                        if (fromPosX != centerPosX) {
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            final int startY = fromPosY - this.LEVEL_HEIGHT / 2 - 10;
                            final int endY = fromPosY - this.LEVEL_HEIGHT / 2 + 10;
                            final int[] xpoint = new int[4];
                            final int[] ypoint = new int[4];
                            xpoint[0] = centerPosX;
                            ypoint[0] = startY;
                            xpoint[1] = centerPosX;
                            ypoint[1] = startY + 10;
                            xpoint[2] = toPosX;
                            ypoint[2] = startY + 10;
                            xpoint[3] = toPosX;
                            ypoint[3] = endY;
                            g2.drawPolyline(xpoint, ypoint, 3);
                        }
                    }
                    // Force2 takes the parents from the line itself and checks whether the same
                    // pair has an A or C relation line in this group. If so, the step starts where
                    // that relation stub was drawn, half an item pitch right or left of the first
                    // parent, instead of at the midpoint.
                    if (ld.lineType == LineData.LINETYPE_FORCE2) {
                        int fatherId = ld.line_parentId1;
                        int motherId = ld.line_parentId2;
                        boolean relationTypeA = false;
                        boolean relationTypeC = false;
                        for (int n = 0; n < this.lineList.size(); ++n) {
                            final LineData td = this.lineList.get(n);
                            if (td.groupnum == drawGroupNum && td.fromId == ld.line_parentId1 && td.toId == ld.line_parentId2) {
                                if (td.lineType == LineData.LINETYPE_RELATION_A) {
                                    relationTypeA = true;
                                }
                                if (td.lineType == LineData.LINETYPE_RELATION_C) {
                                    relationTypeC = true;
                                }
                            }
                        }
                        if (fatherId == -1) {
                            fatherId = motherId;
                        }
                        if (motherId == -1) {
                            motherId = fatherId;
                        }
                        final int fatherPosX = this.getPersonData(fatherId).posX + ofs_xstart;
                        final int motherPosX = this.getPersonData(motherId).posX + ofs_xstart;
                        int centerPosX = (fatherPosX + motherPosX) / 2;
                        if (relationTypeA) {
                            centerPosX = fatherPosX + (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                        }
                        if (relationTypeC) {
                            centerPosX = fatherPosX - (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                        }
                        // With a point count of 4, the path ends with a further 10-unit drop at
                        // toPosX down to endY.
                        if (fromPosX != centerPosX) {
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            final int startY = fromPosY - this.LEVEL_HEIGHT / 2 - 10;
                            final int endY = fromPosY - this.LEVEL_HEIGHT / 2 + 10;
                            final int[] xpoint = new int[4];
                            final int[] ypoint = new int[4];
                            xpoint[0] = centerPosX;
                            ypoint[0] = startY;
                            xpoint[1] = centerPosX;
                            ypoint[1] = startY + 10;
                            xpoint[2] = toPosX;
                            ypoint[2] = startY + 10;
                            xpoint[3] = toPosX;
                            ypoint[3] = endY;
                            g2.drawPolyline(xpoint, ypoint, 4);
                        }
                    }
                }
            }
            // Third pass: boxes with antialiasing on, drawn last so they cover line ends. drawItem
            // returns each box's right edge, and the largest one becomes the next group's start.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (int i = 0; i < this.itemList.size(); ++i) {
                if (this.itemList.get(i).groupnum == drawGroupNum) {
                    final int res = this.drawItem(g2, this.itemList.get(i), ofs_xstart, 0, 0);
                    if (ret_rightlim < res) {
                        ret_rightlim = res;
                    }
                }
            }
        }
    }
    
    /**
     * Wing path: draws eleven numbered groups at positions computed by calcOffSet, in a fixed
     * order, with each group's lines in two passes followed by its boxes. Centering items are not
     * drawn. Lines that would start at a centering item are re-routed to a non-centering item of
     * the same person found in this group or a parent group.
     */
    public void paintComponentForWing(final Graphics g) {
        int ret_rightlim = 0;
        int ofs_xstart = 0;
        int drawGroupNum = 0;
        int ofs_x = 0;
        int ofs_y = 0;
        // Prints every line's ids, group, block and a type label to standard output on every
        // repaint.
        System.out.println("");
        System.out.println("lineList\u3000after");
        for (final LineData aa : this.lineList) {
            System.out.println("toId: \t\t" + aa.toId);
            System.out.println("fromId:\t\t" + aa.fromId);
            System.out.println("groupnum:\t" + aa.groupnum);
            System.out.println("blockId:\t" + aa.block_id);
            String bbString = new String();
            // Types 1 to 10 get a label; any other type prints an empty label.
            switch (aa.lineType) {
                case 1: {
                    bbString = "\u7d50\u5a5a\u7dda";
                    break;
                }
                case 2: {
                    bbString = "\u95a2\u4fc2\u5b50\u7dda(\u7d50\u5a5a\u95a2\u4fc2\u306e\u4e2d\u5fc3\u4f4d\u7f6e\u304b\u3089\u4e0b\u306b\u5411\u304b\u3046\u7dda)";
                    break;
                }
                case 3: {
                    bbString = "\u5b50\u89aa\u7dda(\u5b50\u4f9b\u304b\u3089\u89aa\u306e\u65b9\u306b\u5411\u304b\u3046\u7dda)";
                    break;
                }
                case 4: {
                    bbString = "\u7a7a\u767d\u5b50\u7dda(\u7a7a\u767d\u7d50\u5a5a\u304b\u3089\u4e0b\u306b\u5411\u304b\u3046\u7dda) \u2190 \u5f53\u9762\u4f7f\u308f\u306a\u3044";
                    break;
                }
                case 5: {
                    bbString = "\u5144\u5f1f\u5e79\u7dda(\u5144\u5f1f\u95a2\u4fc2\u3092\u7d50\u3076\u7dda)";
                    break;
                }
                case 6: {
                    bbString = "\u5f37\u5236\u63a5\u7d9a\u7dda(\u4e00\u4eba\u3063\u5b50\u3067\u914d\u5076\u8005\u304c\u5c45\u308b\u5834\u5408\u306b\u89aa\u3068\u306e\u4f4d\u7f6e\u305a\u308c\u306b\u5bfe\u5fdc) \u250f\u2501\u251b";
                    break;
                }
                case 7: {
                    bbString = "\u611b\u4eba\u95a2\u4fc2\u7dda(\u7d50\u5a5a\u7dda\u306e\u70b9\u7dda\u30d0\u30fc\u30b8\u30e7\u30f3)";
                    break;
                }
                case 8: {
                    bbString = "\u5f37\u5236\u63a5\u7d9a\u7dda(\u4e00\u4eba\u3063\u5b50\u3067\u914d\u5076\u8005\u304c\u5c45\u308b\u5834\u5408\u306b\u89aa\u3068\u306e\u4f4d\u7f6e\u305a\u308c\u306b\u5bfe\u5fdc) \u250f\u2501\u251b\u96e2\u5a5a";
                    break;
                }
                case 9: {
                    bbString = "\u95a2\u4fc2\u5b50\u7dda(A\u5c55\u958b\u306e\u7d50\u5a5a\u95a2\u4fc2\u304b\u3089\u4e0b\u306b\u5411\u304b\u3046\u7dda)";
                    break;
                }
                case 10: {
                    bbString = "\u95a2\u4fc2\u5b50\u7dda(C\u5c55\u958b\u306e\u7d50\u5a5a\u95a2\u4fc2\u304b\u3089\u4e0b\u306b\u5411\u304b\u3046\u7dda)";
                    break;
                }
            }
            System.out.println("linetype:\t" + bbString);
            System.out.println("");
        }
        // Fixed drawing order used in place of bc_dispgroup: groups 8 to 11 first, then 3, 4, 6
        // and 7, then 2 and 5, and group 1 last. Anything drawn later covers what was drawn
        // earlier at the same spot.
        final int[] group_order = { 8, 9, 10, 11, 3, 4, 6, 7, 2, 5, 1 };
        final Graphics2D g2 = (Graphics2D)g;
        final Dimension size = this.getSize();
        if (this.texture != null) {
            g2.setPaint(this.texture);
        }
        else {
            g2.setColor(new Color(0, 0, 0, 0));
        }
        g2.fillRect(0, 0, size.width, size.height);
        this.font = this.font.deriveFont(20.0f);
        g2.setFont(this.font);
        final double scale = this.session.getShowScale();
        g2.scale(scale, scale);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        // calcOffSet runs on every paint. Besides filling sizeList and the group offsets, it moves
        // the centering items of groups 2 to 7, and it reads session.groupList instead of a list
        // held by this view. Its totals become the view size.
        final GroupOffsetData group_ofs = new GroupOffsetData();
        this.calcOffSet(this.session.groupList, group_ofs);
        this.viewWidth = group_ofs.total_width;
        this.viewHeight = group_ofs.total_height;
        // Centering items met during the box pass are collected here and not drawn.
        ArrayList<ItemData> bk_item = new ArrayList<ItemData>();
        ArrayList<Integer> bk_person_id = new ArrayList<Integer>();
        final int[] xpoint_leftgroup = new int[3];
        final int[] ypoint_leftgroup = new int[3];
        final int[] xpoint_rightgroup = new int[3];
        final int[] ypoint_rightgroup = new int[3];
        for (int ex = 0; ex < group_order.length; ++ex) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            drawGroupNum = group_order[ex];
            ofs_xstart = ret_rightlim;
            // Copies the group's origin from the offsets; a number outside 1 to 11 would get 0,0,
            // but group_order holds only 1 to 11.
            switch (drawGroupNum) {
                case 1: {
                    ofs_x = group_ofs.g1_x;
                    ofs_y = group_ofs.g1_y;
                    break;
                }
                case 2: {
                    ofs_x = group_ofs.g2_x;
                    ofs_y = group_ofs.g2_y;
                    break;
                }
                case 3: {
                    ofs_x = group_ofs.g3_x;
                    ofs_y = group_ofs.g3_y;
                    break;
                }
                case 4: {
                    ofs_x = group_ofs.g4_x;
                    ofs_y = group_ofs.g4_y;
                    break;
                }
                case 5: {
                    ofs_x = group_ofs.g5_x;
                    ofs_y = group_ofs.g5_y;
                    break;
                }
                case 6: {
                    ofs_x = group_ofs.g6_x;
                    ofs_y = group_ofs.g6_y;
                    break;
                }
                case 7: {
                    ofs_x = group_ofs.g7_x;
                    ofs_y = group_ofs.g7_y;
                    break;
                }
                case 8: {
                    ofs_x = group_ofs.g8_x;
                    ofs_y = group_ofs.g8_y;
                    break;
                }
                case 9: {
                    ofs_x = group_ofs.g9_x;
                    ofs_y = group_ofs.g9_y;
                    break;
                }
                case 10: {
                    ofs_x = group_ofs.g10_x;
                    ofs_y = group_ofs.g10_y;
                    break;
                }
                case 11: {
                    ofs_x = group_ofs.g11_x;
                    ofs_y = group_ofs.g11_y;
                    break;
                }
                default: {
                    ofs_x = 0;
                    ofs_y = 0;
                    break;
                }
            }
            // The group's x from calcOffSet replaces the running right edge, so, unlike the
            // default path, groups are not chained left to right here.
            ofs_xstart = ofs_x;
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    // Lines of type 0 are skipped in both passes; calcOffSet still uses them to
                    // find a group's center person.
                    if (ld.lineType != 0) {
                        // Each end takes the offsets of the group where getPersonData(id, line)
                        // finds that person, which may differ from the line's own group. Only the
                        // x of the to end is needed here.
                        int ofs_xstart_from = this.sizeList.get(this.getPersonData(ld.fromId, ld).groupnum).x;
                        int ofs_ystart_from = this.sizeList.get(this.getPersonData(ld.fromId, ld).groupnum).y;
                        final int ofs_xstart_to = this.sizeList.get(this.getPersonData(ld.toId, ld).groupnum).x;
                        int fromPosX = this.getPersonData(ld.fromId, ld).posX + ofs_xstart_from;
                        int fromPosY = this.getPersonData(ld.fromId, ld).posY + ofs_ystart_from;
                        final int toPosX = this.getPersonData(ld.toId, ld).posX + ofs_xstart_to;
                        if (ld.lineType == LineData.LINETYPE_RELATION || ld.lineType == LineData.LINETYPE_RELATION_A || ld.lineType == LineData.LINETYPE_RELATION_C) {
                            int startX = (fromPosX + toPosX) / 2;
                            final int endY = fromPosY + this.LEVEL_HEIGHT / 2;
                            if (ld.lineType == LineData.LINETYPE_RELATION_A) {
                                // In this path the A and C relation stubs shift just 10 units left
                                // or right of the midpoint.
                                startX -= 10;
                            }
                            if (ld.lineType == LineData.LINETYPE_RELATION_C) {
                                startX += 10;
                            }
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            g2.drawLine(startX, fromPosY, startX, endY);
                        }
                        if (ld.lineType == LineData.LINETYPE_CHILD) {
                            // For groups 8 to 11, the x comes from the first item that matches the
                            // person, group and block, has a level not below the line's, and is
                            // not centering. If none matches, fromPosX keeps the value from
                            // getPersonData.
                            if (ld.groupnum > 7) {
                                for (final ItemData item : this.itemList) {
                                    if ((item.personId != ld.fromId && item.getPersonId() != ld.fromId) || item.centering_person == 1 || item.groupnum != ld.groupnum || item.level < ld.level || item.blockId != ld.block_id) {
                                        continue;
                                    }
                                    ofs_xstart_from = this.sizeList.get(item.groupnum).x;
                                    fromPosX = item.posX + ofs_xstart_from;
                                    break;
                                }
                            }
                            else {
                                // Centering items are not drawn in this mode, so the line must
                                // start at a non-centering item. When only centering items turn
                                // up, the search moves on with the person id of the last item
                                // found: groups 3 and 4 move to group 2, groups 6 and 7 move to
                                // group 5, and any other group moves to group 1. The loop ends
                                // when a non-centering item is found, or after group 1 has been
                                // searched.
                                int fromid = ld.fromId;
                                int group = ld.groupnum;
                                boolean isOk = false;
                                ItemData fromItem = new ItemData();
                                // Walk up toward the parent groups until a non-centering item is found
                                while (!isOk) {
                                    for (final ItemData item : this.itemList) {
                                        if ((item.personId == fromid || item.getPersonId() == fromid) && item.groupnum == group) {
                                            ofs_xstart_from = this.sizeList.get(item.groupnum).x;
                                            fromPosX = item.posX + ofs_xstart_from;
                                            fromItem = item;
                                            if (item.centering_person != 1) {
                                                isOk = true;
                                                break;
                                            }
                                            continue;
                                        }
                                    }
                                    fromid = fromItem.getPersonId();
                                    if (group == 1) {
                                        break;
                                    }
                                    switch (group) {
                                        case 3:
                                        case 4: {
                                            group = 2;
                                            continue;
                                        }
                                        case 6:
                                        case 7: {
                                            group = 5;
                                            continue;
                                        }
                                        default: {
                                            group = 1;
                                            continue;
                                        }
                                    }
                                }
                            }
                            // startY is taken before fromPosY is lengthened below, so the top of
                            // the stub stays half a level above the person's row.
                            final int startY = fromPosY - this.LEVEL_HEIGHT / 2;
                            // When the from person resolves to a centering item, the stub is
                            // lengthened down through the stage below: for groups 2 or 5 by the
                            // taller of those two minus one level, for 3, 4, 6 or 7 by the tallest
                            // of those minus one level. With heights 300 and 420 and LEVEL_HEIGHT
                            // 120, a stub in group 2 grows by 300.
                            if (this.getPersonData(ld.fromId, ld).centering_person == 1) {
                                final int groupnum = this.getPersonData(ld.fromId, ld).groupnum;
                                if (groupnum == 2 || groupnum == 5) {
                                    fromPosY += this.getMaxHeight(2, 5) - this.LEVEL_HEIGHT;
                                }
                                if (groupnum == 3 || groupnum == 4 || groupnum == 6 || groupnum == 7) {
                                    fromPosY += this.getMaxHeight(3, 4, 6, 7) - this.LEVEL_HEIGHT;
                                }
                            }
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            g2.drawLine(fromPosX, startY, fromPosX, fromPosY);
                        }
                    }
                }
            }
            // Second pass for lines that join two persons. Both ends use this group's offsets, and
            // the to end comes from the one-argument getPersonData, which returns the first item
            // with that personId in any group.
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    if (ld.lineType != 0) {
                        int fromPosX = this.getPersonData(ld.fromId, ld).posX + ofs_xstart;
                        final int fromPosY = this.getPersonData(ld.fromId, ld).posY + ofs_y;
                        int toPosX = -1;
                        int toPosY = -1;
                        if (toPosX == -1) {
                            toPosX = this.getPersonData(ld.toId).posX + ofs_xstart;
                            toPosY = this.getPersonData(ld.toId).posY + ofs_y;
                        }
                        // Same double stroke as in the default path, but without the selection
                        // color.
                        if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(10.0f));
                            g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
                            g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);
                            if (fromPosX < toPosX) {
                                ld.start_x = fromPosX;
                                ld.end_x = toPosX;
                            }
                            else {
                                ld.start_x = toPosX;
                                ld.end_x = fromPosX;
                            }
                            ld.start_y = fromPosY - 4;
                            ld.end_y = toPosY + 4;
                            this.drawMarriageTitle(g2, ld, ofs_xstart, ofs_y);
                        }
                        if (ld.lineType == LineData.LINETYPE_LOVER) {
                            g2.setColor(Color.black);
                            final float[] dash = { 6.0f, 3.0f };
                            g2.setStroke(new BasicStroke(3.0f, 0, 0, 10.0f, dash, 0.0f));
                            g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);
                            if (!ld.title.equals("")) {
                                final int startx = (fromPosX + toPosX) / 2;
                                int toy = 0;
                                toy = -1 * ((this.ITEM_WIDTH + this.ITEM_OFFSET) / 2);
                                this.drawMarriageTitle_main(g2, startx, fromPosY, startx, toy, 0, ld.title, -1);
                            }
                            if (fromPosX < toPosX) {
                                ld.start_x = fromPosX;
                                ld.end_x = toPosX;
                            }
                            else {
                                ld.start_x = toPosX;
                                ld.end_x = fromPosX;
                            }
                            ld.start_y = fromPosY - 4;
                            ld.end_y = toPosY + 4;
                        }
                        if (ld.lineType == LineData.LINETYPE_SIBLING) {
                            final int startY = fromPosY - this.LEVEL_HEIGHT / 2;
                            final int endY = startY + 10;
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            final int[] xpoint = new int[4];
                            final int[] ypoint = new int[4];
                            xpoint[0] = fromPosX;
                            ypoint[0] = endY;
                            xpoint[1] = fromPosX;
                            ypoint[1] = startY;
                            xpoint[2] = toPosX;
                            ypoint[2] = startY;
                            xpoint[3] = toPosX;
                            ypoint[3] = endY;
                            g2.drawPolyline(xpoint, ypoint, 4);
                        }
                        // Force line in this path: the from and to x positions are found again
                        // among non-centering items, and the parents are looked up among drawn
                        // items, so the step runs from the parents' midpoint to the child.
                        if (ld.lineType == LineData.LINETYPE_FORCE) {
                            int getgroup = 0;
                            ItemData fromItem = new ItemData();
                            ItemData toItem = new ItemData();
                            // For groups 8 to 11, both ends come from the first non-centering item
                            // of that person at the same group and level as the line; if none
                            // matches, the positions computed above stay.
                            if (ld.groupnum > 7) {
                                int n;
                                for (n = 0; n < this.itemList.size(); ++n) {
                                    if ((this.itemList.get(n).getPersonId() == ld.fromId || this.itemList.get(n).personId == ld.fromId) && this.itemList.get(n).centering_person != 1 && this.itemList.get(n).groupnum == ld.groupnum && this.itemList.get(n).level == ld.level) {
                                        fromPosX = this.itemList.get(n).posX + this.sizeList.get(this.itemList.get(n).groupnum).x;
                                        fromItem = this.itemList.get(n);
                                        getgroup = this.itemList.get(n).groupnum;
                                        break;
                                    }
                                }
                                for (n = 0; n < this.itemList.size(); ++n) {
                                    if ((this.itemList.get(n).getPersonId() == ld.toId || this.itemList.get(n).personId == ld.toId) && this.itemList.get(n).centering_person != 1 && this.itemList.get(n).groupnum == ld.groupnum && this.itemList.get(n).level == ld.level) {
                                        toPosX = this.itemList.get(n).posX + this.sizeList.get(this.itemList.get(n).groupnum).x;
                                        break;
                                    }
                                }
                            }
                            else {
                                // For groups 1 to 7, each end gets the same upward search through
                                // parent groups as the child stubs. getgroup records the group of
                                // the last from item matched, and that group picks the expected
                                // parent groups below.
                                int fromId = ld.fromId;
                                int toId = ld.toId;
                                int group = ld.groupnum;
                                boolean isOk = false;
                                while (!isOk) {
                                    for (final ItemData item : this.itemList) {
                                        if ((item.personId == fromId || item.getPersonId() == fromId) && item.groupnum == group) {
                                            fromPosX = item.posX + this.sizeList.get(item.groupnum).x;
                                            getgroup = item.groupnum;
                                            if (ld.fromId == fromId) {
                                                fromItem = item;
                                            }
                                            if (item.centering_person != 1) {
                                                isOk = true;
                                                break;
                                            }
                                            continue;
                                        }
                                    }
                                    fromId = fromItem.getPersonId();
                                    if (group == 1) {
                                        break;
                                    }
                                    switch (group) {
                                        case 3:
                                        case 4: {
                                            group = 2;
                                            continue;
                                        }
                                        case 6:
                                        case 7: {
                                            group = 5;
                                            continue;
                                        }
                                        default: {
                                            group = 1;
                                            continue;
                                        }
                                    }
                                }
                                isOk = false;
                                toId = ld.toId;
                                group = ld.groupnum;
                                while (!isOk) {
                                    for (int n = 0; n < this.itemList.size(); ++n) {
                                        if ((this.itemList.get(n).getPersonId() == toId || this.itemList.get(n).personId == toId) && this.itemList.get(n).groupnum == group) {
                                            toPosX = this.itemList.get(n).posX + this.sizeList.get(this.itemList.get(n).groupnum).x;
                                            toItem = this.itemList.get(n);
                                            if (this.itemList.get(n).centering_person != 1) {
                                                isOk = true;
                                                break;
                                            }
                                        }
                                    }
                                    toId = toItem.getPersonId();
                                    if (group == 1) {
                                        break;
                                    }
                                    switch (group) {
                                        case 3:
                                        case 4: {
                                            group = 2;
                                            continue;
                                        }
                                        case 6:
                                        case 7: {
                                            group = 5;
                                            continue;
                                        }
                                        default: {
                                            group = 1;
                                            continue;
                                        }
                                    }
                                }
                            }
                            g2.setColor(Color.black);
                            // A missing parent (-1) is replaced by the other parent, so one known
                            // parent gives a midpoint at that parent's position.
                            int fatherId = fromItem.fatherId;
                            int motherId = fromItem.motherId;
                            if (fatherId == -1) {
                                fatherId = motherId;
                            }
                            if (motherId == -1) {
                                motherId = fatherId;
                            }
                            int fatherPosX = 0;
                            int motherPosX = 0;
                            int father_groupnum = 0;
                            int mother_groupnum = 0;
                            // Groups in which the parents of this group are expected
                            final ArrayList<Integer> group = new ArrayList<Integer>();
                            // Expected parent groups: 1 looks to 2 and 5, 2 to 3 and 4, 5 to 6 and
                            // 7, and 3, 4, 6 and 7 to 8, 9, 10 and 11 respectively. Groups 8 to 11
                            // get an empty list, which only the branch for groups 1 to 7 reads.
                            switch (getgroup) {
                                case 1: {
                                    group.add(2);
                                    group.add(5);
                                    break;
                                }
                                case 2: {
                                    group.add(3);
                                    group.add(4);
                                    break;
                                }
                                case 3: {
                                    group.add(8);
                                    break;
                                }
                                case 4: {
                                    group.add(9);
                                    break;
                                }
                                case 5: {
                                    group.add(6);
                                    group.add(7);
                                    break;
                                }
                                case 6: {
                                    group.add(10);
                                    break;
                                }
                                case 7: {
                                    group.add(11);
                                    break;
                                }
                            }
                            // In groups 8 to 11, the father item chosen is the one whose block id
                            // is nearest the line's block id; a candidate no nearer than the
                            // current one is skipped, so ties keep the earlier item. With a line
                            // block of 5 and father items in blocks 2 then 6, block 2 is taken
                            // first (distance 3) and then replaced by block 6 (distance 1). A
                            // block id of 0 counts as nothing chosen yet.
                            if (ld.groupnum > 7) {
                                int blockid = 0;
                                for (int m = 0; m < this.itemList.size(); ++m) {
                                    if ((fatherId == this.itemList.get(m).getPersonId() || fatherId == this.itemList.get(m).personId) && this.itemList.get(m).centering_person != 1 && this.itemList.get(m).groupnum == ld.groupnum) {
                                        int before = ld.block_id - blockid;
                                        int now = ld.block_id - this.itemList.get(m).blockId;
                                        if (before < 0) {
                                            before *= -1;
                                        }
                                        if (now < 0) {
                                            now *= -1;
                                        }
                                        if (before <= now && blockid != 0) {
                                            continue;
                                        }
                                        blockid = this.itemList.get(m).blockId;
                                        // With a single parent, the item must also sit one level
                                        // above the line. With two parents, the mother must be a
                                        // non-centering item in the same group and marriage
                                        // cluster as the father.
                                        if (fatherId == motherId) {
                                            if (ld.level - 1 == this.itemList.get(m).level) {
                                                father_groupnum = this.itemList.get(m).groupnum;
                                                fatherPosX = this.itemList.get(m).posX;
                                                mother_groupnum = this.itemList.get(m).groupnum;
                                                motherPosX = this.itemList.get(m).posX;
                                            }
                                        }
                                        else {
                                            for (int n = 0; n < this.itemList.size(); ++n) {
                                                if ((motherId == this.itemList.get(n).getPersonId() || motherId == this.itemList.get(n).personId) && this.itemList.get(n).centering_person != 1 && this.itemList.get(m).marryclusterId == this.itemList.get(n).marryclusterId && this.itemList.get(n).groupnum == ld.groupnum) {
                                                    father_groupnum = this.itemList.get(m).groupnum;
                                                    fatherPosX = this.itemList.get(m).posX;
                                                    mother_groupnum = this.itemList.get(n).groupnum;
                                                    motherPosX = this.itemList.get(n).posX;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                // For groups 1 to 7 the search takes a father and mother pair that
                                // shares a marriage cluster. A pair whose father's group is in the
                                // expected list, or any pair when the list is empty, ends the
                                // search. Otherwise the next father candidate is tried; if none
                                // fits, the last pair found is kept.
                                searchFather:
                                for (int m = 0; m < this.itemList.size(); ++m) {
                                    if ((fatherId == this.itemList.get(m).getPersonId() || fatherId == this.itemList.get(m).personId) && this.itemList.get(m).centering_person != 1) {
                                        for (int n = 0; n < this.itemList.size(); ++n) {
                                            if ((motherId == this.itemList.get(n).getPersonId() || motherId == this.itemList.get(n).personId) && this.itemList.get(n).centering_person != 1 && this.itemList.get(m).marryclusterId == this.itemList.get(n).marryclusterId) {
                                                father_groupnum = this.itemList.get(m).groupnum;
                                                fatherPosX = this.itemList.get(m).posX;
                                                mother_groupnum = this.itemList.get(n).groupnum;
                                                motherPosX = this.itemList.get(n).posX;
                                                if (group.size() != 0 && (group.size() <= 0 || !group.contains(father_groupnum))) {
                                                    break;
                                                }
                                                break searchFather;
                                            }
                                        }
                                    }
                                }
                            }
                            // When no parent item was found, the group numbers stay 0, and index 0
                            // of sizeList is the placeholder with x 0, so the parent positions get
                            // no offset.
                            final int ofs_to_father = this.sizeList.get(father_groupnum).x;
                            final int ofs_to_mother = this.sizeList.get(mother_groupnum).x;
                            System.out.println(String.format("\u5f37\u5236\u63a5\u7d9a\u7dda\u3000fromId=[%d] groupnum=[%d] father=[%d] mother = [%d]", ld.fromId, ld.groupnum, fatherId, motherId));
                            fatherPosX += ofs_to_father;
                            motherPosX += ofs_to_mother;
                            final int centerPosX = (fatherPosX + motherPosX) / 2;
                            // As in the default path, the point count is 3: the drop at the
                            // parents' midpoint and the run across to toPosX.
                            if (fromPosX != centerPosX) {
                                g2.setColor(Color.black);
                                g2.setStroke(new BasicStroke(3.0f));
                                final int startY = fromPosY - this.LEVEL_HEIGHT / 2 - 10;
                                final int endY = fromPosY - this.LEVEL_HEIGHT / 2 + 10;
                                final int[] xpoint = new int[4];
                                final int[] ypoint = new int[4];
                                xpoint[0] = centerPosX;
                                ypoint[0] = startY;
                                xpoint[1] = centerPosX;
                                ypoint[1] = startY + 10;
                                xpoint[2] = toPosX;
                                ypoint[2] = startY + 10;
                                xpoint[3] = toPosX;
                                ypoint[3] = endY;
                                g2.drawPolyline(xpoint, ypoint, 3);
                            }
                        }
                    }
                }
            }
            // Box pass for this group with antialiasing on. Boxes use the group's origin from
            // calcOffSet for both x and y.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.black);
            g2.setStroke(new BasicStroke(3.0f));
            for (int i = 0; i < this.itemList.size(); ++i) {
                if (this.itemList.get(i).groupnum == drawGroupNum) {
                    int res = 0;
                    int use_width = 0;
                    // use_width is read from position drawGroupNum - 1 in session.groupList when
                    // the list is long enough, and is 0 otherwise.
                    if (this.session.groupList.size() >= drawGroupNum) {
                        use_width = (int)this.session.groupList.get(drawGroupNum - 1).use_width;
                    }
                    bk_person_id.contains(this.itemList.get(i).getPersonId());
                    // Centering items are only collected and never drawn, so they add nothing to
                    // ret_rightlim.
                    if (this.itemList.get(i).centering_person == 1) {
                        bk_item.add(this.itemList.get(i));
                        bk_person_id.add(this.itemList.get(i).getPersonId());
                    }
                    if (this.itemList.get(i).centering_person != 1) {
                        res = this.drawItem(g2, this.itemList.get(i), ofs_x, ofs_y, use_width);
                    }
                    if (ret_rightlim < res) {
                        ret_rightlim = res;
                    }
                }
            }
        }
        xpoint_leftgroup[1] = xpoint_leftgroup[0];
        ypoint_leftgroup[1] = ypoint_leftgroup[2];
        xpoint_rightgroup[1] = xpoint_rightgroup[0];
        ypoint_rightgroup[1] = ypoint_rightgroup[2];
    }
    
    /**
     * Returns the largest height among the given groups in sizeList, or 0 when all are 0; heights
     * 300 and 420 give 420. sizeList must already hold entries 1 to 11 from calcOffSet.
     */
    private int getMaxHeight(final int... groupnums) {
        int height = 0;
        for (final int groupnum : groupnums) {
            if (height < this.sizeList.get(groupnum).height) {
                height = this.sizeList.get(groupnum).height;
            }
        }
        return height;
    }
    
    /**
     * Direct path: works like the default path, but groups are separated by the session's item
     * offset and extra straight connectors are drawn. Each group gets a vertical line at its left
     * edge, and horizontal lines tie relation stubs at the turn level and child stubs at level 0
     * to the group edges.
     */
    public void paintComponentForDirect(final Graphics g) {
        int ret_rightlim = 0;
        int ofs_xstart = 0;
        int drawGroupNum = 0;
        // A nonzero pre-turn level from the session takes priority over the turn level.
        int turn_level = this.session.getPreTurnLevel();
        if (turn_level == 0) {
            turn_level = this.session.getTurnLevel();
        }
        // posXY_L and posXY_H hold stub ends for the current group only and are replaced for each
        // group. posXY collects all of them across groups for the final joining pass.
        ArrayList<DirectLinePosi> posXY_L = new ArrayList<DirectLinePosi>();
        ArrayList<DirectLinePosi> posXY_H = new ArrayList<DirectLinePosi>();
        final ArrayList<DirectLinePosi> posXY = new ArrayList<DirectLinePosi>();
        DirectLinePosi x_y_L = new DirectLinePosi();
        DirectLinePosi x_y_H = new DirectLinePosi();
        // Vertical span of the direct line: from half a level above ITEM_HEIGHT/2 + TOP_OFFSET to
        // half a level below that y plus turn_level - 1 levels. With ITEM_HEIGHT 100, LEVEL_HEIGHT
        // 160, TOP_OFFSET 20 and turn level 3, upPoint is 50 - 80 + 20 = -10 and lowPoint is 50 +
        // 80 + 320 + 20 = 470.
        final int upPoint = this.ITEM_HEIGHT / 2 - this.LEVEL_HEIGHT / 2 + this.TOP_OFFSET;
        final int lowPoint = this.ITEM_HEIGHT / 2 + this.LEVEL_HEIGHT / 2 + (turn_level - 1) * this.LEVEL_HEIGHT + this.TOP_OFFSET;
        final Graphics2D g2 = (Graphics2D)g;
        final Dimension size = this.getSize();
        if (this.texture != null) {
            g2.setPaint(this.texture);
        }
        else {
            g2.setColor(new Color(0, 0, 0, 0));
        }
        g2.fillRect(0, 0, size.width, size.height);
        this.font = this.font.deriveFont(20.0f);
        g2.setFont(this.font);
        final double scale = this.session.getShowScale();
        g2.scale(scale, scale);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        for (int ex = 0; ex < this.bc_dispgroup.size(); ++ex) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            posXY_L = new ArrayList<DirectLinePosi>();
            posXY_H = new ArrayList<DirectLinePosi>();
            final int ofs_interval = this.session.getITEM_OFFSET();
            drawGroupNum = this.bc_dispgroup.get(ex);
            ofs_xstart = ret_rightlim;
            // The first group starts at the left edge; each later group starts one session item
            // offset past the previous groups' right edge.
            if (ex == 0) {
                ofs_xstart += 0;
            }
            else {
                ofs_xstart += ofs_interval;
            }
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    final int fromPosX = this.getPersonData(ld.fromId).posX + ofs_xstart;
                    final int fromPosY = this.getPersonData(ld.fromId).posY;
                    final int toPosX = this.getPersonData(ld.toId).posX + ofs_xstart;
                    final int from_level = this.getPersonData(ld.fromId).level;
                    if (ld.lineType == LineData.LINETYPE_RELATION || ld.lineType == LineData.LINETYPE_RELATION_A || ld.lineType == LineData.LINETYPE_RELATION_C) {
                        int startX = (fromPosX + toPosX) / 2;
                        final int endY = fromPosY + this.LEVEL_HEIGHT / 2;
                        if (ld.lineType == LineData.LINETYPE_RELATION_A) {
                            startX -= 10;
                        }
                        if (ld.lineType == LineData.LINETYPE_RELATION_C) {
                            startX += 10;
                        }
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(startX, fromPosY, startX, endY);
                        // Relation stubs of persons at level turn_level - 1 record their lower end
                        // for the horizontal connector drawn later.
                        if (from_level == turn_level - 1) {
                            (x_y_L = new DirectLinePosi()).pos_x = startX;
                            x_y_L.pos_y = endY;
                            x_y_L.groupNum = drawGroupNum;
                            posXY.add(x_y_L);
                            posXY_L.add(x_y_L);
                        }
                    }
                    if (ld.lineType == LineData.LINETYPE_CHILD) {
                        final int startY = fromPosY - this.LEVEL_HEIGHT / 2;
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(fromPosX, startY, fromPosX, fromPosY);
                        // Child stubs of level-0 persons record their upper end, except for lines
                        // whose from and to ids are both 0.
                        if ((ld.fromId != 0 || ld.toId != 0) && from_level == 0) {
                            (x_y_H = new DirectLinePosi()).pos_x = fromPosX;
                            x_y_H.pos_y = startY;
                            x_y_H.groupNum = drawGroupNum;
                            posXY.add(x_y_H);
                            posXY_H.add(x_y_H);
                        }
                    }
                    // A direct line is one vertical line at the group's left offset, spanning
                    // upPoint to lowPoint.
                    if (ld.lineType == LineData.LINETYPE_DIRECT) {
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(ofs_xstart, upPoint, ofs_xstart, lowPoint);
                    }
                }
            }
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    int fromPosX = this.getPersonData(ld.fromId).posX + ofs_xstart;
                    final int fromPosY = this.getPersonData(ld.fromId).posY;
                    int toPosX = -1;
                    int toPosY = -1;
                    int lineType = ld.lineType;
                    lineType = LineData.LINETYPE_LOVER;
                    if (toPosX == -1) {
                        toPosX = this.getPersonData(ld.toId).posX + ofs_xstart;
                        toPosY = this.getPersonData(ld.toId).posY;
                    }
                    if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
                        g2.setColor(Color.black);
                        if (this.selectLine == ld.lineId) {
                            g2.setColor(new Color(255, 232, 255));
                        }
                        g2.setStroke(new BasicStroke(10.0f));
                        g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
                        g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);
                        if (fromPosX < toPosX) {
                            ld.start_x = fromPosX;
                            ld.end_x = toPosX;
                        }
                        else {
                            ld.start_x = toPosX;
                            ld.end_x = fromPosX;
                        }
                        ld.start_y = fromPosY - 4;
                        ld.end_y = toPosY + 4;
                        this.drawMarriageTitle(g2, ld, ofs_xstart, 0);
                    }
                    if (ld.lineType == LineData.LINETYPE_LOVER) {
                        g2.setColor(Color.black);
                        final float[] dash = { 6.0f, 3.0f };
                        g2.setStroke(new BasicStroke(3.0f, 0, 0, 10.0f, dash, 0.0f));
                        g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);
                        if (!ld.title.equals("")) {
                            final int startx = (fromPosX + toPosX) / 2;
                            int toy = 0;
                            toy = -1 * ((this.ITEM_WIDTH + this.ITEM_OFFSET) / 2);
                            this.drawMarriageTitle_main(g2, startx, fromPosY, startx, toy, 0, ld.title, -1);
                        }
                        if (fromPosX < toPosX) {
                            ld.start_x = fromPosX;
                            ld.end_x = toPosX;
                        }
                        else {
                            ld.start_x = toPosX;
                            ld.end_x = fromPosX;
                        }
                        ld.start_y = fromPosY - 4;
                        ld.end_y = toPosY + 4;
                    }
                    if (ld.lineType == LineData.LINETYPE_SIBLING) {
                        final int startY = fromPosY - this.LEVEL_HEIGHT / 2;
                        final int endY = startY + 10;
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        final int[] xpoint = new int[4];
                        final int[] ypoint = new int[4];
                        xpoint[0] = fromPosX;
                        ypoint[0] = endY;
                        xpoint[1] = fromPosX;
                        ypoint[1] = startY;
                        xpoint[2] = toPosX;
                        ypoint[2] = startY;
                        xpoint[3] = toPosX;
                        ypoint[3] = endY;
                        g2.drawPolyline(xpoint, ypoint, 4);
                    }
                    if (ld.lineType == LineData.LINETYPE_FORCE) {
                        int fatherId = this.getPersonData(ld.fromId).fatherId;
                        int motherId = this.getPersonData(ld.fromId).motherId;
                        if (fatherId == -1) {
                            fatherId = motherId;
                        }
                        if (motherId == -1) {
                            motherId = fatherId;
                        }
                        final int fatherPosX = this.getPersonData(fatherId).posX + ofs_xstart;
                        final int motherPosX = this.getPersonData(motherId).posX + ofs_xstart;
                        final int centerPosX = (fatherPosX + motherPosX) / 2;
                        if (fromPosX != centerPosX) {
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            final int startY = fromPosY - this.LEVEL_HEIGHT / 2 - 10;
                            final int endY = fromPosY - this.LEVEL_HEIGHT / 2 + 10;
                            final int[] xpoint = new int[4];
                            final int[] ypoint = new int[4];
                            xpoint[0] = centerPosX;
                            ypoint[0] = startY;
                            xpoint[1] = centerPosX;
                            ypoint[1] = startY + 10;
                            xpoint[2] = toPosX;
                            ypoint[2] = startY + 10;
                            xpoint[3] = toPosX;
                            ypoint[3] = endY;
                            g2.drawPolyline(xpoint, ypoint, 3);
                        }
                    }
                    if (ld.lineType == LineData.LINETYPE_FORCE2) {
                        int fatherId = ld.line_parentId1;
                        int motherId = ld.line_parentId2;
                        boolean relationTypeA = false;
                        boolean relationTypeC = false;
                        for (int n = 0; n < this.lineList.size(); ++n) {
                            final LineData td = this.lineList.get(n);
                            if (td.groupnum == drawGroupNum && td.fromId == ld.line_parentId1 && td.toId == ld.line_parentId2) {
                                if (td.lineType == LineData.LINETYPE_RELATION_A) {
                                    relationTypeA = true;
                                }
                                if (td.lineType == LineData.LINETYPE_RELATION_C) {
                                    relationTypeC = true;
                                }
                            }
                        }
                        if (fatherId == -1) {
                            fatherId = motherId;
                        }
                        if (motherId == -1) {
                            motherId = fatherId;
                        }
                        final int fatherPosX = this.getPersonData(fatherId).posX + ofs_xstart;
                        final int motherPosX = this.getPersonData(motherId).posX + ofs_xstart;
                        int centerPosX = (fatherPosX + motherPosX) / 2;
                        if (relationTypeA) {
                            centerPosX -= 10;
                        }
                        if (relationTypeC) {
                            centerPosX += 10;
                        }
                        if (fromPosX != centerPosX) {
                            g2.setColor(Color.black);
                            g2.setStroke(new BasicStroke(3.0f));
                            final int startY = fromPosY - this.LEVEL_HEIGHT / 2 - 10;
                            final int endY = fromPosY - this.LEVEL_HEIGHT / 2 + 10;
                            final int[] xpoint = new int[4];
                            final int[] ypoint = new int[4];
                            xpoint[0] = centerPosX;
                            ypoint[0] = startY;
                            xpoint[1] = centerPosX;
                            ypoint[1] = startY + 10;
                            xpoint[2] = toPosX;
                            ypoint[2] = startY + 10;
                            xpoint[3] = toPosX;
                            ypoint[3] = endY;
                            g2.drawPolyline(xpoint, ypoint, 4);
                        }
                    }
                }
            }
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (int i = 0; i < this.itemList.size(); ++i) {
                if (this.itemList.get(i).groupnum == drawGroupNum) {
                    final int res = this.drawItem(g2, this.itemList.get(i), ofs_xstart, 0, 0);
                    if (ret_rightlim < res) {
                        ret_rightlim = res;
                    }
                }
            }
            // Connectors are drawn after the boxes because they need this group's final right edge
            // in ret_rightlim. A DIRECT_H line runs from each recorded child-stub top right to
            // that edge plus the gap, where the next group starts. A DIRECT_L line runs from each
            // relation-stub bottom left to this group's start. Each such line draws every recorded
            // segment.
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            for (int i = 0; i < this.lineList.size(); ++i) {
                if (this.lineList.get(i).groupnum == drawGroupNum) {
                    final LineData ld = this.lineList.get(i);
                    if (ld.lineType == LineData.LINETYPE_DIRECT_H) {
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        for (int x = 0; x < posXY_H.size(); ++x) {
                            g2.drawLine(posXY_H.get(x).pos_x, posXY_H.get(x).pos_y, ofs_interval + ret_rightlim, posXY_H.get(x).pos_y);
                        }
                    }
                    if (ld.lineType == LineData.LINETYPE_DIRECT_L) {
                        g2.setColor(Color.black);
                        g2.setStroke(new BasicStroke(3.0f));
                        for (int x = 0; x < posXY_L.size(); ++x) {
                            g2.drawLine(ofs_xstart, posXY_L.get(x).pos_y, posXY_L.get(x).pos_x, posXY_L.get(x).pos_y);
                        }
                    }
                }
            }
        }
        // After all groups, neighbouring entries of posXY from the same group and at the same y
        // are joined, in the order they were recorded.
        for (int n = 0; n < posXY.size() - 1; ++n) {
            if (posXY.get(n).groupNum == posXY.get(n + 1).groupNum) {
                final int posX1 = posXY.get(n).pos_x;
                final int posY1 = posXY.get(n).pos_y;
                final int posX2 = posXY.get(n + 1).pos_x;
                final int posY2 = posXY.get(n + 1).pos_y;
                if (posY1 == posY2) {
                    g2.drawLine(posX1, posY1, posX2, posY2);
                }
            }
        }
    }
    
    /**
     * Draws the tag of a marriage line and returns at once on a null or empty title. Both persons
     * are looked up by personId only, so the first item with each id supplies posX and posY; the
     * group offsets are added inside drawMarriageTitle_main.
     */
    private void drawMarriageTitle(final Graphics2D g2, final LineData line, final int ofs_xstart, final int ofs_ystart) {
        final String displayText = line.title;
        if (displayText == null || displayText.length() == 0) {
            return;
        }
        final ItemData fromItem = this.getPersonData(line.fromId);
        final ItemData toItem = this.getPersonData(line.toId);
        final int startX = fromItem.posX;
        final int startY = fromItem.posY;
        final int endX = toItem.posX;
        this.drawMarriageTitle_main(g2, startX, startY, endX, ofs_xstart, ofs_ystart, displayText, line.lineId);
    }
    
    /**
     * Places a 65 by 18 tag between two adjacent boxes. x starts from the left one of the two
     * persons and adds half an item pitch, with the tag centered there; y sits a third of a level
     * above the person's center. With startX 200, ITEM_WIDTH 100, ITEM_OFFSET 40 and no offsets,
     * the tag spans x 238 to 303. In vertical mode the tag is 18 wide and 65 tall.
     */
    private void drawMarriageTitle_main(final Graphics2D g2, int startX, final int startY, final int endX, final int ofs_xstart, final int ofs_ystart, final String displayText, final int lineId) {
        if (endX < startX) {
            startX = endX;
        }
        final Rectangle rect = new Rectangle();
        final int LINETITLE_WIDTH = 65;
        final int LINETITLE_HEIGHT = 18;
        switch (this.disp_tateyoko) {
            case 0: {
                rect.x = startX + (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2 - LINETITLE_WIDTH / 2 + ofs_xstart;
                rect.y = startY - this.LEVEL_HEIGHT / 3 - LINETITLE_HEIGHT / 2 + ofs_ystart - 3;
                rect.width = LINETITLE_WIDTH;
                rect.height = LINETITLE_HEIGHT;
                break;
            }
            default: {
                rect.x = startX + (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2 - LINETITLE_HEIGHT / 2 + ofs_xstart;
                rect.y = startY - this.LEVEL_HEIGHT / 3 - LINETITLE_WIDTH / 3 + ofs_ystart;
                rect.width = LINETITLE_HEIGHT;
                rect.height = LINETITLE_WIDTH;
                break;
            }
        }
        g2.setStroke(new BasicStroke(1.0f));
        // The selected line's tag gets the highlight fill, except in the wing path, which always
        // uses white.
        if (lineId == this.selectLine) {
            if (this.byoga_mode != 2) {
                g2.setColor(new Color(255, 232, 255));
            }
            else {
                g2.setColor(Color.white);
            }
        }
        else {
            g2.setColor(Color.white);
        }
        g2.fillRect(rect.x, rect.y, rect.width, rect.height);
        g2.setColor(Color.black);
        g2.drawRect(rect.x, rect.y, rect.width, rect.height);
        // The text is fitted at up to size 21 and centered in the tag, since both alignment modes
        // are 0.
        this.drawStringInsideFrame(this.disp_tateyoko, 0, 0, rect.x, rect.y, rect.width, rect.height, displayText, 21.0f, g2);
    }
    
    /**
     * Draws a 65 by 18 tag centered at the given point, and draws nothing when the title is null
     * or empty.
     */
    private void drawTitleTag(final Graphics2D g2, final int startX, final int startY, final String titlestr) {
        String displayText = titlestr;
        if (displayText == null) {
            displayText = "";
        }
        if (displayText.length() == 0) {
            return;
        }
        final Rectangle rect = new Rectangle();
        final int LINETITLE_WIDTH = 65;
        final int LINETITLE_HEIGHT = 18;
        rect.x = startX - LINETITLE_WIDTH / 2;
        rect.y = startY - LINETITLE_HEIGHT / 2;
        rect.width = LINETITLE_WIDTH;
        rect.height = LINETITLE_HEIGHT;
        g2.setColor(Color.BLACK);
        g2.setStroke(new BasicStroke(1.0f));
        g2.setColor(Color.WHITE);
        g2.fillRect(rect.x, rect.y, rect.width, rect.height);
        g2.setColor(Color.BLACK);
        g2.drawRect(rect.x, rect.y, rect.width, rect.height);
        if (displayText.length() > 0) {
            // Starting at 15, the size drops by 0.5 until the text is at least 10 units narrower
            // than the tag and a reference glyph's width fits the tag height. The baseline is then
            // set so that height is centered vertically.
            float fontSize = 15.0f;
            // Shrink the font until the text fits inside the tag
            while (true) {
                this.font = this.font.deriveFont(fontSize);
                g2.setFont(this.font);
                final FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
                final TextLayout layout_w = new TextLayout(displayText, this.font, render);
                // The height test measures the width of one reference glyph, treating glyphs as
                // square.
                final TextLayout layout_h = new TextLayout("\uff37", this.font, render);
                final int textWidth = (int)layout_w.getBounds().getWidth();
                final int textHeight = (int)layout_h.getBounds().getWidth();
                final int rectHeight = rect.height;
                if (textWidth > rect.width - 10 || textHeight > rect.height) {
                    fontSize -= 0.5f;
                }
                else {
                    final int offset = (rectHeight - textHeight) / 2;
                    final int posX = rect.x + (rect.width - textWidth) / 2;
                    final int posY = rect.y + rect.height - offset;
                    g2.setColor(Color.darkGray);
                    g2.drawString(displayText, posX, posY);
                    return;
                }
            }
        }
    }
    
    /**
     * Draws one person box with its frame, text and tags, and returns the box's right edge in
     * layout units. The rect written into the item is what getClickItem and getItemPositionList
     * read later.
     */
    public int drawItem(final Graphics2D g2, final ItemData item, final int ofs_xstart, final int ofs_ystart, final int use_width) {
        // The box is centered on posX/posY: with posX 300, ITEM_WIDTH 100 and offset 0 it spans x
        // 250 to 350, and the method returns 350.
        item.rect.x = item.posX - this.ITEM_WIDTH / 2 + ofs_xstart;
        item.rect.y = item.posY - this.ITEM_HEIGHT / 2 + ofs_ystart;
        item.rect.width = this.ITEM_WIDTH;
        item.rect.height = this.ITEM_HEIGHT;
        int ret_rightlim = item.rect.x + item.rect.width;
        g2.setStroke(new BasicStroke(3.0f));
        RoundRectangle2D.Double rec1 = new RoundRectangle2D.Double(item.rect.x, item.rect.y, item.rect.width, item.rect.height, 15.0, 15.0);
        // Fill color precedence, each later test overriding the earlier ones: the selected item,
        // then, in select-person mode, listed persons and then error persons, and finally the
        // center person. Listed, error and center persons also match by originalId.
        if (item.personId == this.selectItem) {
            g2.setColor(new Color(255, 232, 255));
        }
        else {
            g2.setColor(Color.white);
        }
        if (this.session.getSelectPersonMode()) {
            for (int i = 0; i < this.session.selectPerson.size(); ++i) {
                if (this.session.selectPerson.get(i) == item.personId || this.session.selectPerson.get(i) == item.originalId) {
                    g2.setColor(new Color(221, 250, 221));
                    break;
                }
            }
            for (int i = 0; i < this.session.errPerson.size(); ++i) {
                if (this.session.errPerson.get(i) == item.personId || this.session.errPerson.get(i) == item.originalId) {
                    g2.setColor(new Color(255, 127, 39));
                    break;
                }
            }
        }
        if (this.session.getCenterPersonId() != -1 && (this.session.getCenterPersonId() == item.personId || this.session.getCenterPersonId() == item.originalId)) {
            g2.setColor(new Color(254, 165, 214));
        }
        g2.fill(rec1);
        // A person counts as deceased when die_day is an 8-character value other than "00000000",
        // or when ds_diew is 1.
        int disp_die_f = 0;
        if (!item.die_day.equals("00000000") && item.die_day.length() == 8) {
            disp_die_f = 1;
        }
        if (item.ds_diew == 1) {
            disp_die_f = 1;
        }
        // A frame is drawn only when DS_WAKU is nonzero. Its color follows the person's sex when
        // the session's man/woman mode is 1, and is black otherwise.
        if (item.DS_WAKU != 0) {
            final int dispmode_manwoman = CalcManWoman.ConvertLongToManWoman(this.session.getManWoman());
            final Color colorMan = CalcManWoman.ConvertLongToManColor(this.session.getManWoman());
            final Color colorWoman = CalcManWoman.ConvertLongToWomanColor(this.session.getManWoman());
            if (dispmode_manwoman == 1) {
                if (item.sex == ItemData.MAN) {
                    g2.setColor(colorMan);
                }
                else {
                    g2.setColor(colorWoman);
                }
            }
            else {
                g2.setColor(Color.black);
            }
            // A deceased person with death display on gets a plain square frame 4 wide instead of
            // the rounded one. Otherwise DS_WAKU 1 to 5 picks a solid or dashed rounded frame, and
            // any other value keeps the 3-wide solid stroke already set.
            if (disp_die_f != 0 && this.dispparams.dispmode_death != 0) {
                g2.setStroke(new BasicStroke(4.0f));
                g2.drawRect(item.rect.x, item.rect.y, item.rect.width, item.rect.height);
                g2.setStroke(new BasicStroke(3.0f));
            }
            else {
                switch (item.DS_WAKU) {
                    case 1: {
                        g2.setStroke(new BasicStroke(3.0f));
                        break;
                    }
                    case 2: {
                        final float[] dash0 = { 8.0f, 8.0f };
                        g2.setStroke(new BasicStroke(3.0f, 1, 0, 1.0f, dash0, 0.0f));
                        break;
                    }
                    case 3: {
                        final float[] dash = { 4.0f, 4.0f };
                        g2.setStroke(new BasicStroke(3.0f, 1, 0, 1.0f, dash, 0.0f));
                        break;
                    }
                    case 4: {
                        final float[] dash1 = { 16.0f, 4.0f, 4.0f, 4.0f };
                        g2.setStroke(new BasicStroke(3.0f, 1, 0, 1.0f, dash1, 0.0f));
                        break;
                    }
                    case 5: {
                        final float[] dash2 = { 16.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f };
                        g2.setStroke(new BasicStroke(3.0f, 1, 0, 1.0f, dash2, 0.0f));
                        break;
                    }
                }
                g2.draw(rec1);
            }
        }
        // The text area is the box inset by 5 on each side. Mode 0 starts at the top-left and
        // stacks fields downward; mode 1 starts at the top-right and places fields leftward.
        float xposi = 0.0f;
        float yposi = 0.0f;
        float xposiofs = 0.0f;
        float oitemw = 0.0f;
        float oitemh = 0.0f;
        float itemw = 0.0f;
        float itemh = 0.0f;
        float addx = 0.0f;
        float addy = 0.0f;
        String displayText = "";
        final float trimsp = 5.0f;
        switch (this.disp_tateyoko) {
            case 0: {
                xposi = item.rect.x + trimsp;
                yposi = item.rect.y + trimsp;
                oitemw = item.rect.width - trimsp * 2.0f;
                oitemh = item.rect.height - trimsp * 2.0f;
                break;
            }
            case 1: {
                xposi = item.rect.x + item.rect.width - trimsp;
                yposi = item.rect.y + trimsp;
                oitemw = item.rect.width - trimsp * 2.0f;
                oitemh = item.rect.height - trimsp * 2.0f;
                break;
            }
        }
        // Without dispLayouts the method stops here and returns 0, so no text or tags are drawn
        // and the box does not push the next group's start in the default and direct paths.
        if (item.dispLayouts == null) {
            return 0;
        }
        // The sort by drank happens in place on the item's own list.
        Collections.sort(item.dispLayouts, new DispLayoutsComparator());
        // The share base is the sum of dwidth over shown entries, but never below 100, so widths
        // adding up to less than 100 leave part of the box empty. Widths 30 and 20 give base 100
        // and bands of 30% and 20%; widths 60 and 60 give base 120 and two bands of 50%.
        float dispitemwari = 0.0f;
        for (int i = 0; i < item.dispLayouts.size(); ++i) {
            if (item.dispLayouts.get(i).dsw != 0) {
                dispitemwari += item.dispLayouts.get(i).dwidth;
            }
        }
        if (dispitemwari < 100.0f) {
            dispitemwari = 100.0f;
        }
        Image image_per = null;
        int imagew = 100;
        int imageh = 100;
        this.setBackground(Color.white);
        if (item.picimage != null) {
            final ImageIcon ii = new ImageIcon(item.picimage);
            image_per = ii.getImage();
            imagew = image_per.getWidth(this);
            imageh = image_per.getHeight(this);
        }
        for (int i = 0; i < item.dispLayouts.size(); ++i) {
            int dsok = 1;
            float dswari = 50.0f;
            int dswlocate = 0;
            int dshlocate = 0;
            float dsfont = 21.0f;
            int imagedraw = 0;
            if (item.dispLayouts.get(i).dsw == 0) {
                dsok = 0;
            }
            if (dsok != 0) {
                dswari = item.dispLayouts.get(i).dwidth;
                dswlocate = item.dispLayouts.get(i).dwlocate;
                dshlocate = item.dispLayouts.get(i).dhlocate;
                dsfont = item.dispLayouts.get(i).dbai;
                displayText = "";
                String dispCmd = item.dispLayouts.get(i).dispCmd;
                // An empty dispCmd falls back to the numeric dispsw_index as the command text.
                if (dispCmd.length() < 1) {
                    dispCmd = String.valueOf(item.dispLayouts.get(i).dispsw_index);
                }
                displayText = DispLayouts.Convert_to_DispText(dispCmd, item);
                // The text "image" marks this band for the person's picture instead of text.
                if (displayText.equals("image")) {
                    imagedraw = 1;
                    displayText = "";
                }
                // Band size: in mode 0, a horizontal band cut from the inner height. In mode 1, a
                // vertical band whose x step is negative, so the frame begins one band-width left
                // of the current edge. With an inner width of 90 and a 30% share, addx is -27 and
                // the frame spans xposi - 27 to xposi.
                switch (this.disp_tateyoko) {
                    case 0: {
                        addy = oitemh * (dswari / dispitemwari);
                        addx = 0.0f;
                        xposiofs = 0.0f;
                        itemw = oitemw;
                        itemh = addy;
                        break;
                    }
                    case 1: {
                        addy = 0.0f;
                        addx = oitemw * (dswari / dispitemwari) * -1.0f;
                        xposiofs = addx;
                        itemw = addx * -1.0f;
                        itemh = oitemh;
                        break;
                    }
                }
                if (imagedraw == 0) {
                    this.drawStringInsideFrame(this.disp_tateyoko, dshlocate, dswlocate, xposi + xposiofs, yposi, itemw, itemh, displayText, dsfont, g2);
                }
                else if (image_per != null) {
                    this.drawImageInsideFrame(this.disp_tateyoko, dshlocate, dswlocate, xposi + xposiofs, yposi, itemw, itemh, image_per, imagew, imageh, g2);
                }
                xposi += addx;
                yposi += addy;
            }
        }
        final int LINETITLE_WIDTH = 65;
        final int LINETITLE_HEIGHT = 18;
        // The upper tag sits a third of a level above the box center. The youshi_flag tag below
        // uses the same rectangle, so when both are present that one is painted over this one.
        if (item.upperTagText != null && item.upperTagText.length() > 0) {
            final Rectangle rect = new Rectangle();
            rect.x = item.posX + ofs_xstart - LINETITLE_WIDTH / 2;
            rect.y = item.posY - this.LEVEL_HEIGHT / 3 + ofs_ystart - LINETITLE_HEIGHT / 2 - 3;
            rect.width = LINETITLE_WIDTH;
            rect.height = LINETITLE_HEIGHT;
            g2.setStroke(new BasicStroke(1.0f));
            g2.setColor(Color.WHITE);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
            g2.setColor(Color.BLACK);
            g2.drawRect(rect.x, rect.y, rect.width, rect.height);
            this.drawStringInsideFrame(0, 0, 0, rect.x, rect.y, LINETITLE_WIDTH, LINETITLE_HEIGHT, item.upperTagText, 15.0f, g2);
        }
        // The under tag sits a third of a level below the box center, 3 units lower.
        if (item.underTagText != null && item.underTagText.length() > 0) {
            final Rectangle rect = new Rectangle();
            rect.x = item.posX + ofs_xstart - LINETITLE_WIDTH / 2;
            rect.y = item.posY + this.LEVEL_HEIGHT / 3 + ofs_ystart - LINETITLE_HEIGHT / 2 + 3;
            rect.width = LINETITLE_WIDTH;
            rect.height = LINETITLE_HEIGHT;
            g2.setStroke(new BasicStroke(1.0f));
            g2.setColor(Color.WHITE);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
            g2.setColor(Color.BLACK);
            g2.drawRect(rect.x, rect.y, rect.width, rect.height);
            this.drawStringInsideFrame(0, 0, 0, rect.x, rect.y, LINETITLE_WIDTH, LINETITLE_HEIGHT, item.underTagText, 15.0f, g2);
        }
        // The label depends on sex and is drawn in the upper tag's place.
        if (item.youshi_flag != 0) {
            String strYoushi = "\u990a\u5b50";
            if (item.sex == ItemData.WOMAN) {
                strYoushi = "\u990a\u5973";
            }
            final Rectangle rect = new Rectangle();
            rect.x = item.posX + ofs_xstart - LINETITLE_WIDTH / 2;
            rect.y = item.posY - this.LEVEL_HEIGHT / 3 + ofs_ystart - LINETITLE_HEIGHT / 2 - 3;
            rect.width = LINETITLE_WIDTH;
            rect.height = LINETITLE_HEIGHT;
            g2.setStroke(new BasicStroke(1.0f));
            g2.setColor(Color.WHITE);
            g2.fillRect(rect.x, rect.y, rect.width, rect.height);
            g2.setColor(Color.BLACK);
            g2.drawRect(rect.x, rect.y, rect.width, rect.height);
            this.drawStringInsideFrame(0, 0, 0, rect.x, rect.y, LINETITLE_WIDTH, LINETITLE_HEIGHT, strYoushi, 15.0f, g2);
        }
        return ret_rightlim;
    }
    
    /**
     * Scales an image to fit the frame while keeping its aspect ratio, then aligns it through
     * calcLocateYose as a single cell. xstat and ystat record whether the frame is larger (0),
     * equal (1) or smaller (2) than the image in each direction. Always returns 0.
     */
    private int drawImageInsideFrame(int vhmode, int vcmode, int hcmode, float posX, float posY, float width, float height, final Image img, final float imgx, final float imgy, final Graphics2D g2) {
        int retp = 0;
        int xstat = 0;
        int ystat = 0;
        if (width > imgx) {
            xstat = 0;
        }
        if (width == imgx) {
            xstat = 1;
        }
        if (width < imgx) {
            xstat = 2;
        }
        if (height > imgy) {
            ystat = 0;
        }
        if (height == imgy) {
            ystat = 1;
        }
        if (height < imgy) {
            ystat = 2;
        }
        float tmpx = 1.0f;
        float tmpy = 1.0f;
        float tmpx2 = 1.0f;
        float tmpy2 = 1.0f;
        // When the frame is larger in both directions or smaller in both, two fits are tried: fit
        // to width and fit to height. A fit that overflows the other side is rejected; if both
        // stay inside, the larger area is kept. A 100 by 100 image in a 90 by 40 frame fits to
        // width as 90 by 90, which is taller than 40, so the 40 by 40 height fit is used.
        if ((xstat == 0 && ystat == 0) || (xstat == 2 && ystat == 2)) {
            int f1 = 0;
            int f2 = 0;
            tmpx = width;
            tmpy = width / imgx * imgy;
            if (tmpy > height) {
                f1 = 1;
            }
            tmpy2 = height;
            tmpx2 = height / imgy * imgx;
            if (tmpx2 > width) {
                f2 = 1;
            }
            if (f1 == 0 && f2 == 0) {
                final float tmpm1 = tmpx * tmpy;
                final float tmpm2 = tmpx2 * tmpy2;
                if (tmpm1 > tmpm2) {
                    f2 = 1;
                }
                else {
                    f1 = 1;
                }
            }
            if (f1 != 0) {
                tmpx = tmpx2;
                tmpy = tmpy2;
            }
        }
        // Frame wide enough but too short: fit to height.
        if ((xstat == 0 && ystat == 2) || (xstat == 1 && ystat == 2)) {
            tmpy = height;
            tmpx = height / imgy * imgx;
        }
        // Frame too narrow but tall enough: fit to width.
        if ((xstat == 2 && ystat == 0) || (xstat == 2 && ystat == 1)) {
            tmpx = width;
            tmpy = width / imgx * imgy;
        }
        // Equal in one direction and not smaller in the other: the image keeps its natural size.
        if ((xstat == 0 && ystat == 1) || (xstat == 1 && ystat == 0) || (xstat == 1 && ystat == 1)) {
            tmpx = imgx;
            tmpy = imgy;
        }
        double basew = tmpx;
        double baseh = tmpy;
        int mojicnt = 1;
        float nowx = posX;
        float nowy = posY;
        final LocateYose ly = new LocateYose();
        ly.vhmode = vhmode;
        ly.vcmode = vcmode;
        ly.hcmode = hcmode;
        ly.nowx = nowx;
        ly.nowy = nowy;
        ly.basew = basew;
        ly.baseh = baseh;
        ly.width = width;
        ly.height = height;
        ly.mojicnt = mojicnt;
        // Only nowx and nowy from the result are used for drawing; the scaled size goes to
        // drawImage unchanged.
        this.calcLocateYose(ly);
        vhmode = ly.vhmode;
        vcmode = ly.vcmode;
        hcmode = ly.hcmode;
        nowx = ly.nowx;
        nowy = ly.nowy;
        basew = ly.basew;
        baseh = ly.baseh;
        width = ly.width;
        height = ly.height;
        mojicnt = ly.mojicnt;
        g2.drawImage(img, (int)nowx, (int)nowy, (int)tmpx, (int)tmpy, this);
        return retp;
    }
    
    /**
     * Draws text one character per square cell inside a frame, at the largest size up to
     * maxfontsize that fits. Fitting starts at 12 and grows one point at a time toward the
     * maximum; once a size overflows, it shrinks one point at a time and stops at the first fit.
     * If the reference glyph is as wide as the size, four characters in a frame 75 wide grow to
     * 17, which needs 68 > 65, so the result is 16. Always returns 0.
     */
    private int drawStringInsideFrame(int vhmode, int vcmode, int hcmode, float posX, float posY, float width, float height, final String displayText, final float maxfontsize, final Graphics2D g2) {
        this.fontsize_initialize();
        int retp = 0;
        final float maxfontSize = maxfontsize;
        float fontSize = 12.0f;
        FontRenderContext render = null;
        int mojicnt = displayText.length();
        double basew = 0.0;
        double baseh = 0.0;
        boolean over_flag = false;
        // Grow the font up to the maximum, or shrink it until the text fits the frame
        while (true) {
            this.font = this.font.deriveFont(fontSize);
            g2.setFont(this.font);
            render = new FontRenderContext(new AffineTransform(), false, false);
            // The cell size comes from one wide reference glyph, so every character gets the same
            // square cell whatever its own width.
            final TextLayout layout_base = new TextLayout("\uff37", this.font, render);
            final int num = (int)fontSize;
            if (this.fontsize_buf[num] != -1.0f) {
                basew = this.fontsize_buf[num];
            }
            else {
                basew = layout_base.getBounds().getWidth();
                this.fontsize_buf[num] = (float)basew;
            }
            baseh = basew;
            int f = 0;
            // Horizontal text must fit one cell in the height and the character count times the
            // cell width within width - 10. Text in any other mode must fit the count times the
            // cell height within height - 10 and one cell in the width.
            switch (vhmode) {
                case 0: {
                    if (height < baseh) {
                        f = 1;
                    }
                    if (width - 10.0f < basew * mojicnt) {
                        f = 1;
                        break;
                    }
                    break;
                }
                default: {
                    if (height - 10.0f < baseh * mojicnt) {
                        f = 1;
                    }
                    if (width < basew) {
                        f = 1;
                        break;
                    }
                    break;
                }
            }
            if (f != 0) {
                fontSize -= 1.0f;
                over_flag = true;
            }
            else {
                if (over_flag || fontSize >= maxfontSize) {
                    break;
                }
                ++fontSize;
            }
        }
        float nowx = posX;
        float nowy = posY;
        final LocateYose ly = new LocateYose();
        ly.vhmode = vhmode;
        ly.vcmode = vcmode;
        ly.hcmode = hcmode;
        ly.nowx = nowx;
        ly.nowy = nowy;
        ly.basew = basew;
        ly.baseh = baseh;
        ly.width = width;
        ly.height = height;
        ly.mojicnt = mojicnt;
        this.calcLocateYose(ly);
        vhmode = ly.vhmode;
        vcmode = ly.vcmode;
        hcmode = ly.hcmode;
        nowx = ly.nowx;
        nowy = ly.nowy;
        basew = ly.basew;
        baseh = ly.baseh;
        width = ly.width;
        height = ly.height;
        mojicnt = ly.mojicnt;
        // Each character is centered horizontally in its cell and drawn with its baseline at the
        // cell's bottom.
        for (int i = 0; i < mojicnt; ++i) {
            g2.setColor(Color.DARK_GRAY);
            final String c = displayText.substring(i, i + 1);
            final TextLayout layout_baseo = new TextLayout(c, this.font, render);
            final double advance = layout_baseo.getAdvance();
            double descent = layout_baseo.getDescent();
            final double hoseix = (basew - advance) / 2.0;
            final double cx = nowx + basew / 2.0;
            final double cy = nowy + baseh / 2.0;
            double kaku = 0.0;
            boolean isrotate = false;
            // Rotation is checked only for non-horizontal text: the listed characters, such as - |
            // ~ ( ) [ ] { } < >, turn 90 degrees, and the last listed one turns 180 degrees.
            if (vhmode != 0) {
                // Characters that are rotated when written vertically
                int rf = 0;
                if (c.equals("\u30fc")) {
                    rf = 1;
                }
                if (c.equals("\uff5c")) {
                    rf = 1;
                }
                if (c.equals("|")) {
                    rf = 1;
                }
                if (c.equals("-")) {
                    rf = 1;
                }
                if (c.equals("\uff0d")) {
                    rf = 1;
                }
                if (c.equals("_")) {
                    rf = 1;
                }
                if (c.equals("\uff3f")) {
                    rf = 1;
                }
                if (c.equals("~")) {
                    rf = 1;
                }
                if (c.equals("\uff5e")) {
                    rf = 1;
                }
                if (c.equals("{")) {
                    rf = 1;
                }
                if (c.equals("\uff5b")) {
                    rf = 1;
                }
                if (c.equals("}")) {
                    rf = 1;
                }
                if (c.equals("\uff5d")) {
                    rf = 1;
                }
                if (c.equals("\u300c")) {
                    rf = 1;
                }
                if (c.equals("\u300d")) {
                    rf = 1;
                }
                if (c.equals("\u300e")) {
                    rf = 1;
                }
                if (c.equals("\u300f")) {
                    rf = 1;
                }
                if (c.equals("<")) {
                    rf = 1;
                }
                if (c.equals("\uff1c")) {
                    rf = 1;
                }
                if (c.equals(">")) {
                    rf = 1;
                }
                if (c.equals("\uff1e")) {
                    rf = 1;
                }
                if (c.equals("[")) {
                    rf = 1;
                }
                if (c.equals("\uff3b")) {
                    rf = 1;
                }
                if (c.equals("]")) {
                    rf = 1;
                }
                if (c.equals("\uff3d")) {
                    rf = 1;
                }
                if (c.equals("(")) {
                    rf = 1;
                }
                if (c.equals("\uff08")) {
                    rf = 1;
                }
                if (c.equals(")")) {
                    rf = 1;
                }
                if (c.equals("\uff09")) {
                    rf = 1;
                }
                if (c.equals("\u3002")) {
                    rf = 2;
                }
                if (rf != 0) {
                    switch (rf) {
                        case 1: {
                            kaku = 90.0;
                            descent = 0.0;
                            break;
                        }
                        case 2: {
                            kaku = 180.0;
                            break;
                        }
                    }
                    // The angle is converted from degrees to radians, and the rotation is about
                    // the cell's center so the glyph stays in its cell. The inverse rotation after
                    // drawing returns the graphics to normal for later characters and shapes.
                    g2.rotate(kaku * 0.017453292519943295, cx, cy);
                    isrotate = true;
                }
            }
            g2.drawString(c, (int)(nowx + hoseix), (int)(nowy + baseh));
            if (isrotate) {
                g2.rotate(-1.0 * kaku * 0.017453292519943295, cx, cy);
            }
            // Only modes 0 and 1 advance: mode 0 moves one cell to the right, mode 1 one cell
            // down.
            switch (vhmode) {
                case 0: {
                    nowx = (float)(nowx + basew);
                    break;
                }
                case 1: {
                    nowy = (float)(nowy + baseh);
                    break;
                }
            }
        }
        return retp;
    }
    
    /**
     * Moves nowx and nowy so a run of mojicnt cells is aligned in the frame. vcmode picks vertical
     * placement and hcmode horizontal: 0 centers, 1 keeps the start edge, 2 aligns to the far
     * edge. For a nonzero vhmode the two choices are first swapped, so each value the caller
     * passes applies to the other axis. Three cells of 20 centered in a width of 100 shift nowx by
     * (100 - 60) / 2 = 20.
     */
    private int calcLocateYose(final LocateYose ly) {
        final int retp = 0;
        switch (ly.vhmode) {
            case 0: {
                break;
            }
            default: {
                final int swaptmp = ly.vcmode;
                ly.vcmode = ly.hcmode;
                ly.hcmode = swaptmp;
                break;
            }
        }
        switch (ly.vhmode) {
            case 0: {
                switch (ly.vcmode) {
                    case 0: {
                        ly.nowy += (float)(ly.height - ly.baseh) / 2.0f;
                        break;
                    }
                    case 1: {
                        ly.nowy = ly.nowy;
                        break;
                    }
                    case 2: {
                        ly.nowy += (float)(ly.height - ly.baseh);
                        break;
                    }
                }
                switch (ly.hcmode) {
                    case 0: {
                        ly.nowx += (float)(ly.width - ly.basew * ly.mojicnt) / 2.0f;
                        break;
                    }
                    case 1: {
                        ly.nowx = ly.nowx;
                        break;
                    }
                    case 2: {
                        ly.nowx += (float)(ly.width - ly.basew * ly.mojicnt);
                        break;
                    }
                }
                break;
            }
            // Vertical text: the run of cells extends downward, so the count applies to the
            // height.
            case 1: {
                switch (ly.vcmode) {
                    case 0: {
                        ly.nowy += (float)(ly.height - ly.baseh * ly.mojicnt) / 2.0f;
                        break;
                    }
                    case 1: {
                        ly.nowy = ly.nowy;
                        break;
                    }
                    case 2: {
                        ly.nowy += (float)(ly.height - ly.baseh * ly.mojicnt);
                        break;
                    }
                }
                switch (ly.hcmode) {
                    case 0: {
                        ly.nowx += (float)(ly.width - ly.basew) / 2.0f;
                        break;
                    }
                    case 1: {
                        ly.nowx = ly.nowx;
                        break;
                    }
                    case 2: {
                        ly.nowx += (float)(ly.width - ly.basew);
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return retp;
    }
    
    /**
     * Returns the first item whose personId matches, or a new ItemData when none does; the result
     * is never null.
     */
    private ItemData getPersonData(final int personId) {
        ItemData itemData = new ItemData();
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).personId == personId) {
                itemData = this.itemList.get(i);
                break;
            }
        }
        return itemData;
    }
    
    /**
     * Finds the item that stands for a person on a given line, matching personId or getPersonId().
     * For lines in groups 8 to 11, the first item in the same or a higher group with a level not
     * below the line's is accepted. For other lines, the group must not be higher and the level
     * must be equal: a line in group 3 at level 2 accepts an item in group 1, 2 or 3 at level 2.
     * Returns a new ItemData when none fits.
     */
    private ItemData getPersonData(final int personId, final LineData line) {
        ItemData itemData = new ItemData();
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).personId == personId || this.itemList.get(i).getPersonId() == personId) {
                if (line.groupnum > 7) {
                    if (this.itemList.get(i).groupnum < line.groupnum || this.itemList.get(i).level < line.level) {
                        continue;
                    }
                    itemData = this.itemList.get(i);
                    break;
                }
                else {
                    if (this.itemList.get(i).groupnum > line.groupnum || this.itemList.get(i).level != line.level) {
                        continue;
                    }
                    itemData = this.itemList.get(i);
                    break;
                }
            }
        }
        return itemData;
    }
    
    /**
     * Returns the box centers of every item showing this person, matched by personId or
     * originalId. When the session's dou_selectGroup is not -1, only that group counts, with the
     * group read from session.itemList at the same index. The centers come from rects written by
     * the last paint.
     */
    public ArrayList<Point> getItemPositionList(final int personId) {
        final ArrayList<Point> pointList = new ArrayList<Point>();
        for (int i = 0; i < this.itemList.size(); ++i) {
            if ((this.session.getdou_selectGroup() == -1 || this.session.itemList.get(i).groupnum == this.session.getdou_selectGroup()) && (this.itemList.get(i).personId == personId || this.itemList.get(i).originalId == personId)) {
                final Point pt = new Point();
                pt.x = this.itemList.get(i).rect.x + this.itemList.get(i).rect.width / 2;
                pt.y = this.itemList.get(i).rect.y + this.itemList.get(i).rect.height / 2;
                pointList.add(pt);
            }
        }
        return pointList;
    }
    
    /**
     * Converts a click in component pixels to layout units by dividing by the show scale, then
     * returns the personId of the first item whose box contains it, or 0. With scale 0.5, a click
     * at (150, 100) tests (300, 200). The left, right and top edges count as inside; the bottom
     * edge does not.
     */
    public int getClickItem(int posX, int posY) {
        final double scale = this.session.getShowScale();
        posX = (int)(posX / scale);
        posY = (int)(posY / scale);
        int personId = 0;
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.session.getdou_selectGroup() == -1 || this.session.itemList.get(i).groupnum == this.session.getdou_selectGroup()) {
                final int startX = this.itemList.get(i).rect.x;
                final int startY = this.itemList.get(i).rect.y;
                final int endX = startX + this.itemList.get(i).rect.width;
                final int endY = startY + this.itemList.get(i).rect.height;
                if (posX >= startX && posX <= endX && posY >= startY && posY < endY) {
                    personId = this.itemList.get(i).personId;
                    // The hit item is copied into session.selectItem; when the session's DISP_FLIP
                    // is 1, the copy gets its father and mother ids swapped.
                    this.session.selectItem = this.itemList.get(i).Copy();
                    if (this.session.getDISP_FLIP() == 1) {
                        this.session.selectItem.fatherId = this.itemList.get(i).motherId;
                        this.session.selectItem.motherId = this.itemList.get(i).fatherId;
                        break;
                    }
                    break;
                }
            }
        }
        return personId;
    }
    
    /**
     * Returns the lineId of the first marriage or lover line whose stored hit box contains the
     * click, or 0. The boxes come from the last paint, so a line not drawn yet is tested against
     * whatever bounds it holds.
     */
    public int getClickLine(int posX, int posY) {
        final double scale = this.session.getShowScale();
        posX = (int)(posX / scale);
        posY = (int)(posY / scale);
        int lineId = 0;
        for (int i = 0; i < this.lineList.size(); ++i) {
            if (this.lineList.get(i).lineType == LineData.LINETYPE_MARRIAGE || this.lineList.get(i).lineType == LineData.LINETYPE_LOVER) {
                final int startX = (int)this.lineList.get(i).start_x;
                final int startY = (int)this.lineList.get(i).start_y;
                final int endX = (int)this.lineList.get(i).end_x;
                final int endY = (int)this.lineList.get(i).end_y;
                if (posX >= startX && posX <= endX && posY >= startY && posY < endY) {
                    lineId = this.lineList.get(i).lineId;
                    break;
                }
            }
        }
        return lineId;
    }
    
    /**
     * Font.createFont yields a 1-point font, and every drawing path derives an explicit size from
     * it. On a read or format failure, font stays null and false is returned.
     */
    public boolean loadFontFile(final String filename) {
        this.font = null;
        InputStream is = null;
        try {
            is = new FileInputStream(filename);
            this.font = Font.createFont(0, is);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (FontFormatException e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.font != null;
    }
    
    /**
     * Creates a plain 12-point font by name and always returns true. java.awt.Font does not fail
     * on an unknown name; it falls back to a default family.
     */
    public boolean loadFontName(final String fontName) {
        this.font = new Font(fontName, 0, 12);
        return true;
    }
    
    /**
     * "no_bg" clears the texture. The tile rectangle is anchored at the origin and sized to the
     * image, so tiles start at the top-left of the component. On an IO error or an unreadable
     * format the texture is cleared as well. Always returns true.
     */
    public boolean loadBackgroundImage(final String fileName) {
        BufferedImage img = null;
        try {
            if (!fileName.equals("no_bg")) {
                img = ImageIO.read(new File(fileName));
                if (img != null) {
                    this.texture = new TexturePaint(img, new Rectangle(img.getWidth(), img.getHeight()));
                }
                else {
                    this.texture = null;
                }
            }
            else {
                this.texture = null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            this.texture = null;
        }
        return true;
    }
    
    /**
     * Formats a date string in one of six modes, returning the input unchanged when it is null or
     * empty or when the mode is outside 0 to 5. Modes 0 and 1 build the text from the
     * ConvertToWareki fields, and modes 2 and 3 from the ConvertToSeireki fields with a fixed
     * prefix. Mode 4 gives year/month/day and mode 5 month/day/year, both from ConvertToSeireki.
     */
    public String convDataDatetoStringDate(final String indate, final int mode) {
        String wy = null;
        String wm = null;
        String wd = null;
        String jy = null;
        String jm = null;
        String jd = null;
        String resultDate = indate;
        if (indate == null || indate.equals("")) {
            return resultDate;
        }
        // ConvertToSeireki is called once for each field.
        wy = (String)this.session.getDBManager().ConvertToSeireki(indate).get("year");
        wm = (String)this.session.getDBManager().ConvertToSeireki(indate).get("month");
        wd = (String)this.session.getDBManager().ConvertToSeireki(indate).get("day");
        final HashMap<String, String> data = this.session.getDBManager().ConvertToWareki(indate);
        jy = data.get("year");
        jm = data.get("month");
        jd = data.get("day");
        switch (mode) {
            case 0: {
                resultDate = String.valueOf(jy) + "\u5e74" + jm + "\u6708" + jd + "\u65e5";
                break;
            }
            case 1: {
                resultDate = String.valueOf(jy) + "\u5e74" + jm + "\u6708" + jd + "\u65e5";
                break;
            }
            case 2: {
                resultDate = "\u897f\u66a6" + wy + "\u5e74" + wm + "\u6708" + wd + "\u65e5";
                break;
            }
            case 3: {
                resultDate = "\u897f\u66a6" + wy + "\u5e74" + wm + "\u6708" + wd + "\u65e5";
                break;
            }
            case 4: {
                resultDate = String.valueOf(wy) + "/" + wm + "/" + wd;
                break;
            }
            case 5: {
                resultDate = String.valueOf(wm) + "/" + wd + "/" + wy;
                break;
            }
            default: {
                resultDate = indate;
                break;
            }
        }
        return resultDate;
    }
    
    // Computes the position of each of the eleven groups for the wing layout
    private void calcOffSet(final ArrayList<GroupData> groupList, final GroupOffsetData group_ofs_data) {
        // Resets the output first, so the same object can be reused across calls.
        group_ofs_data.initialize();
        int total_width = 0;
        int total_height = 0;
        // sizeList is rebuilt on each call. Index 0 is a zero placeholder, so group numbers index
        // the list directly. Groups 1 to 11 take their width and height from the first GroupData
        // with that number; a group not in the list keeps zero size.
        this.sizeList.clear();
        this.sizeList.add(new GroupSizeData());
        for (int groupnum = 1; groupnum <= 11; ++groupnum) {
            final GroupSizeData sizeData = new GroupSizeData();
            for (final GroupData gd : groupList) {
                if (gd.groupnum == groupnum) {
                    sizeData.width = (int)gd.use_width;
                    sizeData.height = (int)gd.use_height;
                    sizeData.showGroup = true;
                    break;
                }
            }
            this.sizeList.add(sizeData);
        }
        // Center of each group: the position of the from person of a line in that group whose
        // marriageId equals the session's center marriage for the group; a line of type 0 may also
        // match through getPersonId(). When several lines match, the last one wins.
        for (int groupnum = 1; groupnum <= 11; ++groupnum) {
            final int marriageId = this.session.getCenterMarriage(groupnum);
            for (int i = 0; i < this.lineList.size(); ++i) {
                final LineData ld = this.lineList.get(i);
                if (ld.groupnum == groupnum && ld.marriageId == marriageId) {
                    final int fromId = ld.fromId;
                    for (int n = 0; n < this.itemList.size(); ++n) {
                        if ((this.itemList.get(n).groupnum == groupnum && this.itemList.get(n).personId == fromId) || (this.itemList.get(n).groupnum == groupnum && ld.lineType == 0 && this.itemList.get(n).getPersonId() == fromId)) {
                            this.sizeList.get(groupnum).cx = this.itemList.get(n).posX;
                            this.sizeList.get(groupnum).cy = this.itemList.get(n).posY;
                            break;
                        }
                    }
                }
            }
        }
        // Block A stacks groups 8 and 3, and the one with the smaller center is shifted right so
        // their centers line up. With cx 300 for group 8 and 200 for group 3, group 3 gets x 100
        // and the shared center is 300.
        int long_cx = 0;
        if (this.sizeList.get(8).cx > this.sizeList.get(3).cx) {
            long_cx = this.sizeList.get(8).cx;
            this.sizeList.get(3).x = this.sizeList.get(8).cx - this.sizeList.get(3).cx;
        }
        else {
            long_cx = this.sizeList.get(3).cx;
            this.sizeList.get(8).x = this.sizeList.get(3).cx - this.sizeList.get(8).cx;
        }
        // The block width is the shared center plus the larger extent to the right of center: with
        // widths 600 and 450, the extents are 300 and 250, so block A is 600 wide.
        if (this.sizeList.get(8).width - this.sizeList.get(8).cx > this.sizeList.get(3).width - this.sizeList.get(3).cx) {
            this.blockA_width = long_cx + (this.sizeList.get(8).width - this.sizeList.get(8).cx);
        }
        else {
            this.blockA_width = long_cx + (this.sizeList.get(3).width - this.sizeList.get(3).cx);
        }
        // Block B (groups 9 and 4) starts right after block A and is aligned the same way.
        this.sizeList.get(9).x = this.blockA_width;
        this.sizeList.get(4).x = this.blockA_width;
        long_cx = 0;
        if (this.sizeList.get(9).cx > this.sizeList.get(4).cx) {
            this.sizeList.get(4).x += this.sizeList.get(9).cx - this.sizeList.get(4).cx;
            long_cx = this.sizeList.get(9).cx;
        }
        else {
            this.sizeList.get(9).x += this.sizeList.get(4).cx - this.sizeList.get(9).cx;
            long_cx = this.sizeList.get(4).cx;
        }
        if (this.sizeList.get(9).width - this.sizeList.get(9).cx > this.sizeList.get(4).width - this.sizeList.get(4).cx) {
            this.blockB_width = long_cx + (this.sizeList.get(9).width - this.sizeList.get(9).cx);
        }
        else {
            this.blockB_width = long_cx + (this.sizeList.get(4).width - this.sizeList.get(4).cx);
        }
        int blockAB_width = this.blockA_width + this.blockB_width;
        long_cx = 0;
        // Point half an item pitch left of the A/B boundary, over which group 2's center is
        // placed. If this point is right of group 2's center, group 2 moves right; otherwise
        // blocks A and B move right as a whole.
        int blockAB_cx = this.blockA_width - (this.ITEM_OFFSET + this.ITEM_WIDTH) / 2;
        if (blockAB_cx > this.sizeList.get(2).cx) {
            this.sizeList.get(2).x = blockAB_cx - this.sizeList.get(2).cx;
            long_cx = blockAB_cx;
        }
        else {
            long_cx = this.sizeList.get(2).cx;
            this.sizeList.get(3).x += this.sizeList.get(2).cx - blockAB_cx;
            this.sizeList.get(4).x += this.sizeList.get(2).cx - blockAB_cx;
            this.sizeList.get(8).x += this.sizeList.get(2).cx - blockAB_cx;
            this.sizeList.get(9).x += this.sizeList.get(2).cx - blockAB_cx;
        }
        // blockAB_width now becomes the combined right edge of groups 2, 3, 4, 8 and 9.
        if (blockAB_width - blockAB_cx > this.sizeList.get(2).width - this.sizeList.get(2).cx) {
            blockAB_width = long_cx + (blockAB_width - blockAB_cx);
        }
        else {
            blockAB_width = long_cx + (this.sizeList.get(2).width - this.sizeList.get(2).cx);
        }
        // Blocks C and D follow, mirroring A and B; group 10, group 6 and group 5 all start at
        // blockAB_width.
        this.sizeList.get(10).x = blockAB_width;
        this.sizeList.get(6).x = blockAB_width;
        this.sizeList.get(5).x = blockAB_width;
        long_cx = 0;
        if (this.sizeList.get(10).cx > this.sizeList.get(6).cx) {
            long_cx = this.sizeList.get(10).cx;
            this.sizeList.get(6).x += this.sizeList.get(10).cx - this.sizeList.get(6).cx;
        }
        else {
            long_cx = this.sizeList.get(6).cx;
            this.sizeList.get(10).x += this.sizeList.get(6).cx - this.sizeList.get(10).cx;
        }
        if (this.sizeList.get(10).width - this.sizeList.get(10).cx > this.sizeList.get(6).width - this.sizeList.get(6).cx) {
            this.blockC_width = long_cx + (this.sizeList.get(10).width - this.sizeList.get(10).cx);
        }
        else {
            this.blockC_width = long_cx + (this.sizeList.get(6).width - this.sizeList.get(6).cx);
        }
        this.sizeList.get(11).x = blockAB_width + this.blockC_width;
        this.sizeList.get(7).x = blockAB_width + this.blockC_width;
        long_cx = 0;
        if (this.sizeList.get(11).cx > this.sizeList.get(7).cx) {
            long_cx = this.sizeList.get(11).cx;
            this.sizeList.get(7).x += this.sizeList.get(11).cx - this.sizeList.get(7).cx;
        }
        else {
            long_cx = this.sizeList.get(7).cx;
            this.sizeList.get(11).x += this.sizeList.get(7).cx - this.sizeList.get(11).cx;
        }
        if (this.sizeList.get(11).width - this.sizeList.get(11).cx > this.sizeList.get(7).width - this.sizeList.get(7).cx) {
            this.blockD_width = long_cx + (this.sizeList.get(11).width - this.sizeList.get(11).cx);
        }
        else {
            this.blockD_width = long_cx + (this.sizeList.get(7).width - this.sizeList.get(7).cx);
        }
        int blockCD_width = this.blockC_width + this.blockD_width;
        // Like blockAB_cx, but measured from the start of block C, because group 5's x already
        // holds that start and is only shifted by the difference.
        int blockCD_cx = this.blockC_width - (this.ITEM_OFFSET + this.ITEM_WIDTH) / 2;
        long_cx = 0;
        if (blockCD_cx > this.sizeList.get(5).cx) {
            long_cx = blockCD_cx;
            this.sizeList.get(5).x += blockCD_cx - this.sizeList.get(5).cx;
        }
        else {
            long_cx = this.sizeList.get(5).cx;
            this.sizeList.get(6).x += this.sizeList.get(5).cx - blockCD_cx;
            this.sizeList.get(7).x += this.sizeList.get(5).cx - blockCD_cx;
            this.sizeList.get(10).x += this.sizeList.get(5).cx - blockCD_cx;
            this.sizeList.get(11).x += this.sizeList.get(5).cx - blockCD_cx;
        }
        if (blockCD_width - blockCD_cx > this.sizeList.get(5).width - this.sizeList.get(5).cx) {
            blockCD_width = long_cx + (blockCD_width - blockCD_cx);
        }
        else {
            blockCD_width = long_cx + (this.sizeList.get(5).width - this.sizeList.get(5).cx);
        }
        // Group 1 is centered over the split between the A/B side and the C/D side, with the same
        // rule of shifting one side or the other.
        int blockABCD_width = blockAB_width + blockCD_width;
        int blockABCD_cx = blockAB_width - (this.ITEM_OFFSET + this.ITEM_WIDTH) / 2;
        long_cx = 0;
        if (blockABCD_cx > this.sizeList.get(1).cx) {
            long_cx = blockABCD_cx;
            this.sizeList.get(1).x += blockABCD_cx - this.sizeList.get(1).cx;
        }
        else {
            long_cx = this.sizeList.get(1).cx;
            this.sizeList.get(2).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(3).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(4).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(5).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(6).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(7).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(8).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(9).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(10).x += this.sizeList.get(1).cx - blockABCD_cx;
            this.sizeList.get(11).x += this.sizeList.get(1).cx - blockABCD_cx;
        }
        if (blockABCD_width - blockABCD_cx > this.sizeList.get(1).width - this.sizeList.get(1).cx) {
            blockABCD_width = long_cx + (blockABCD_width - blockABCD_cx);
        }
        else {
            blockABCD_width = long_cx + (this.sizeList.get(1).width - this.sizeList.get(1).cx);
        }
        // Moves the first centering item of each of groups 2 to 7 to a computed x, stored relative
        // to its group's x. For group 3, that is one item pitch left of the right end of whichever
        // of groups 8 and 3 reaches further right.
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).groupnum == 3 && this.itemList.get(i).centering_person == 1) {
                final int group8_end = this.sizeList.get(8).x + this.sizeList.get(8).width;
                final int group3_end = this.sizeList.get(3).x + this.sizeList.get(3).width;
                if (group8_end > group3_end) {
                    final int globalPosX = group8_end - (this.ITEM_WIDTH + this.ITEM_OFFSET);
                    this.itemList.get(i).posX = globalPosX - this.sizeList.get(3).x;
                }
                else {
                    final int globalPosX = group3_end - (this.ITEM_WIDTH + this.ITEM_OFFSET);
                    this.itemList.get(i).posX = globalPosX - this.sizeList.get(3).x;
                }
                break;
            }
        }
        // Group 4's centering item goes to group 9's start when group 9 starts left of group 4,
        // and otherwise half a pitch into group 4.
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).groupnum == 4 && this.itemList.get(i).centering_person == 1) {
                if (this.sizeList.get(9).x < this.sizeList.get(4).x) {
                    final int globalPosX = this.sizeList.get(9).x;
                    this.itemList.get(i).posX = globalPosX - this.sizeList.get(4).x;
                }
                else {
                    this.itemList.get(i).posX = (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                }
                break;
            }
        }
        // Group 6: half a pitch left of group 10's end when group 10 reaches further right, and
        // otherwise a full pitch left of group 6's end.
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).groupnum == 6 && this.itemList.get(i).centering_person == 1) {
                final int group10_end = this.sizeList.get(10).x + this.sizeList.get(10).width;
                final int group6_end = this.sizeList.get(6).x + this.sizeList.get(6).width;
                if (group10_end > group6_end) {
                    final int globalPosX = group10_end - (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                    this.itemList.get(i).posX = globalPosX - this.sizeList.get(6).x;
                }
                else {
                    final int globalPosX = group6_end - (this.ITEM_WIDTH + this.ITEM_OFFSET);
                    this.itemList.get(i).posX = globalPosX - this.sizeList.get(6).x;
                }
                break;
            }
        }
        // Group 7: half a pitch right of group 11's start when group 11 starts further left, and
        // otherwise half a pitch into group 7.
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).groupnum == 7 && this.itemList.get(i).centering_person == 1) {
                if (this.sizeList.get(11).x < this.sizeList.get(7).x) {
                    this.itemList.get(i).posX = this.sizeList.get(11).x - this.sizeList.get(7).x + (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                }
                else {
                    this.itemList.get(i).posX = (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2;
                }
                break;
            }
        }
        // Groups 2 and 5: half a pitch left and half a pitch right of blockAB_width, in chart x.
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).groupnum == 2 && this.itemList.get(i).centering_person == 1) {
                this.itemList.get(i).posX = blockAB_width - (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2 - this.sizeList.get(2).x;
                break;
            }
        }
        for (int i = 0; i < this.itemList.size(); ++i) {
            if (this.itemList.get(i).groupnum == 5 && this.itemList.get(i).centering_person == 1) {
                this.itemList.get(i).posX = (this.ITEM_WIDTH + this.ITEM_OFFSET) / 2 - this.sizeList.get(5).x + blockAB_width;
                break;
            }
        }
        // Rows of groups from top to bottom: 8 to 11 bottom-aligned in the first row, 3, 4, 6 and
        // 7 in the second, 2 and 5 in the third, and group 1 below. Each row starts at the sum of
        // the tallest heights above it. With row heights 400, 300 and 250, groups 3, 4, 6 and 7
        // start at 400, groups 2 and 5 at 700, and group 1 at 950.
        final int stageA_height = this.getMaxHeight(8, 9, 10, 11);
        final int stageB_height = this.getMaxHeight(3, 4, 6, 7);
        final int stageC_height = this.getMaxHeight(2, 5);
        this.sizeList.get(8).y = stageA_height - this.sizeList.get(8).height;
        this.sizeList.get(9).y = stageA_height - this.sizeList.get(9).height;
        this.sizeList.get(10).y = stageA_height - this.sizeList.get(10).height;
        this.sizeList.get(11).y = stageA_height - this.sizeList.get(11).height;
        this.sizeList.get(3).y = stageA_height;
        this.sizeList.get(4).y = stageA_height;
        this.sizeList.get(6).y = stageA_height;
        this.sizeList.get(7).y = stageA_height;
        this.sizeList.get(2).y = stageA_height + stageB_height;
        this.sizeList.get(5).y = stageA_height + stageB_height;
        this.sizeList.get(1).y = stageA_height + stageB_height + stageC_height;
        // Groups 1 to 7 are raised by one level, so each row overlaps the row above by one level
        // height; with LEVEL_HEIGHT 120 the starts above become 280, 580 and 830.
        for (int groupnum = 1; groupnum <= 7; ++groupnum) {
            this.sizeList.get(groupnum).y -= this.LEVEL_HEIGHT;
        }
        // Diagnostic print of group 1's lines to standard output.
        for (int i = 0; i < this.lineList.size(); ++i) {
            if (this.lineList.get(i).groupnum == 1) {
                System.out.println(String.format("groupId=[%d] fromId=[%d] toId=[%d] line_parentId1=[%d] line_parentId2=[%d] (%s)", this.lineList.get(i).groupnum, this.lineList.get(i).fromId, this.lineList.get(i).toId, this.lineList.get(i).line_parentId1, this.lineList.get(i).line_parentId2, this.decodeLineType(this.lineList.get(i).lineType)));
            }
        }
        // Shift everything right when a left-side group starts at a negative x
        final int[] left_group = { 8, 3, 2, 1 };
        // Groups 8, 3, 2 and 1 are checked in turn against the already-shifted values, so a later
        // group that is no longer negative after one shift adds nothing more. The total width
        // grows by each shift.
        for (int i = 0; i < left_group.length; ++i) {
            if (this.sizeList.get(left_group[i]).x < 0) {
                final int minus_x = this.sizeList.get(left_group[i]).x * -1;
                this.sizeList.get(1).x += minus_x;
                this.sizeList.get(2).x += minus_x;
                this.sizeList.get(3).x += minus_x;
                this.sizeList.get(4).x += minus_x;
                this.sizeList.get(5).x += minus_x;
                this.sizeList.get(6).x += minus_x;
                this.sizeList.get(7).x += minus_x;
                this.sizeList.get(8).x += minus_x;
                this.sizeList.get(9).x += minus_x;
                this.sizeList.get(10).x += minus_x;
                this.sizeList.get(11).x += minus_x;
                blockABCD_width += minus_x;
            }
        }
        // Total height is group 1's bottom plus half a box, half a level and TOP_OFFSET. With
        // group 1 at y 830 and 500 tall, ITEM_HEIGHT 100, LEVEL_HEIGHT 120 and TOP_OFFSET 20, it
        // is 1330 + 50 + 60 + 20 = 1460.
        total_width = blockABCD_width;
        total_height = this.sizeList.get(1).y + this.sizeList.get(1).height;
        group_ofs_data.g1_x = this.sizeList.get(1).x;
        group_ofs_data.g2_x = this.sizeList.get(2).x;
        group_ofs_data.g3_x = this.sizeList.get(3).x;
        group_ofs_data.g4_x = this.sizeList.get(4).x;
        group_ofs_data.g5_x = this.sizeList.get(5).x;
        group_ofs_data.g6_x = this.sizeList.get(6).x;
        group_ofs_data.g7_x = this.sizeList.get(7).x;
        group_ofs_data.g8_x = this.sizeList.get(8).x;
        group_ofs_data.g9_x = this.sizeList.get(9).x;
        group_ofs_data.g10_x = this.sizeList.get(10).x;
        group_ofs_data.g11_x = this.sizeList.get(11).x;
        group_ofs_data.g1_y = this.sizeList.get(1).y;
        group_ofs_data.g2_y = this.sizeList.get(2).y;
        group_ofs_data.g3_y = this.sizeList.get(3).y;
        group_ofs_data.g4_y = this.sizeList.get(4).y;
        group_ofs_data.g5_y = this.sizeList.get(5).y;
        group_ofs_data.g6_y = this.sizeList.get(6).y;
        group_ofs_data.g7_y = this.sizeList.get(7).y;
        group_ofs_data.g8_y = this.sizeList.get(8).y;
        group_ofs_data.g9_y = this.sizeList.get(9).y;
        group_ofs_data.g10_y = this.sizeList.get(10).y;
        group_ofs_data.g11_y = this.sizeList.get(11).y;
        group_ofs_data.total_width = total_width;
        group_ofs_data.total_height = total_height + this.ITEM_HEIGHT / 2 + this.LEVEL_HEIGHT / 2 + this.TOP_OFFSET;
    }
    
    /**
     * Returns a label for a line type, used by the diagnostic print in calcOffSet; types outside 1
     * to 10 get a fallback label.
     */
    private String decodeLineType(final int lineType) {
        final int LINETYPE_MARRIAGE = 1;
        final int LINETYPE_RELATION = 2;
        final int LINETYPE_CHILD = 3;
        final int LINETYPE_SINGLE = 4;
        final int LINETYPE_SIBLING = 5;
        final int LINETYPE_FORCE = 6;
        final int LINETYPE_LOVER = 7;
        final int LINETYPE_FORCE2 = 8;
        final int LINETYPE_RELATION_A = 9;
        final int LINETYPE_RELATION_C = 10;
        switch (lineType) {
            case 1: {
                return "\u7d50\u5a5a\u7dda";
            }
            case 2: {
                return "\u95a2\u4fc2\u5b50\u7dda";
            }
            case 3: {
                return "\u5b50\u89aa\u7dda";
            }
            case 4: {
                return "\u7a7a\u767d\u5b50\u7dda";
            }
            case 5: {
                return "\u5144\u5f1f\u5e79\u7dda";
            }
            case 6: {
                return "\u5f37\u5236\u63a5\u7d9a\u7dda[A]";
            }
            case 7: {
                return "\u611b\u4eba\u95a2\u4fc2\u7dda";
            }
            case 8: {
                return "\u5f37\u5236\u63a5\u7d9a\u7dda[B]";
            }
            case 9: {
                return "\u95a2\u4fc2\u5b50\u7dda[A]";
            }
            case 10: {
                return "\u95a2\u4fc2\u5b50\u7dda[C]";
            }
            default: {
                return "\u4e0d\u660e";
            }
        }
    }
    
    /**
     * Computes the wing layout only to set viewWidth and viewHeight, with the same side effects as
     * during painting: sizeList and the centering items' posX are rewritten.
     */
    public void setViewSize(final ArrayList<GroupData> groupList) {
        final GroupOffsetData gofs_data = new GroupOffsetData();
        this.calcOffSet(groupList, gofs_data);
        this.viewWidth = gofs_data.total_width;
        this.viewHeight = gofs_data.total_height;
    }
    
    public int getViewWidth() {
        return this.viewWidth;
    }
    
    public int getViewHeight() {
        return this.viewHeight;
    }
    
    /**
     * Marks every cached width as not measured yet.
     */
    private void fontsize_initialize() {
        for (int i = 0; i < this.fontsize_buf.length; ++i) {
            this.fontsize_buf[i] = -1.0f;
        }
    }
    
    /**
     * Carries the alignment inputs to calcLocateYose and its results back. Only nowx and nowy
     * change, plus vcmode and hcmode, which are swapped for non-horizontal text.
     */
    class LocateYose
    {
        public int vhmode;
        public int vcmode;
        public int hcmode;
        public float nowx;
        public float nowy;
        public double basew;
        public double baseh;
        public float width;
        public float height;
        public int mojicnt;
        
        LocateYose() {
            this.vhmode = 0;
            this.vcmode = 0;
            this.hcmode = 0;
            this.nowx = 0.0f;
            this.nowy = 0.0f;
            this.basew = 0.0;
            this.baseh = 0.0;
            this.width = 0.0f;
            this.height = 0.0f;
            this.mojicnt = 0;
        }
    }
    
    /**
     * Orders display layouts by ascending drank. It compares instead of subtracting, so far-apart
     * values cannot overflow; any other element type throws ClassCastException.
     */
    class DispLayoutsComparator implements Comparator<Object>
    {
        @Override
        public int compare(final Object first, final Object second) {
            final int no1 = ((DispLayouts)first).drank;
            final int no2 = ((DispLayouts)second).drank;
            if (no1 > no2) {
                return 1;
            }
            if (no1 == no2) {
                return 0;
            }
            return -1;
        }
    }
    
    /**
     * Per-group origins from calcOffSet for groups 1 to 11, plus the drawing's total size.
     */
    class GroupOffsetData
    {
        int g1_x;
        int g1_y;
        int g2_x;
        int g2_y;
        int g3_x;
        int g3_y;
        int g4_x;
        int g4_y;
        int g5_x;
        int g5_y;
        int g6_x;
        int g6_y;
        int g7_x;
        int g7_y;
        int g8_x;
        int g8_y;
        int g9_x;
        int g9_y;
        int g10_x;
        int g10_y;
        int g11_x;
        int g11_y;
        int total_width;
        int total_height;
        
        GroupOffsetData() {
            this.g1_x = 0;
            this.g1_y = 0;
            this.g2_x = 0;
            this.g2_y = 0;
            this.g3_x = 0;
            this.g3_y = 0;
            this.g4_x = 0;
            this.g4_y = 0;
            this.g5_x = 0;
            this.g5_y = 0;
            this.g6_x = 0;
            this.g6_y = 0;
            this.g7_x = 0;
            this.g7_y = 0;
            this.g8_x = 0;
            this.g8_y = 0;
            this.g9_x = 0;
            this.g9_y = 0;
            this.g10_x = 0;
            this.g10_y = 0;
            this.g11_x = 0;
            this.g11_y = 0;
            this.total_width = 0;
            this.total_height = 0;
        }
        
        /**
         * Resets every field to 0, the same values the constructor sets.
         */
        public void initialize() {
            this.g1_x = 0;
            this.g1_y = 0;
            this.g2_x = 0;
            this.g2_y = 0;
            this.g3_x = 0;
            this.g3_y = 0;
            this.g4_x = 0;
            this.g4_y = 0;
            this.g5_x = 0;
            this.g5_y = 0;
            this.g6_x = 0;
            this.g6_y = 0;
            this.g7_x = 0;
            this.g7_y = 0;
            this.g8_x = 0;
            this.g8_y = 0;
            this.g9_x = 0;
            this.g9_y = 0;
            this.g10_x = 0;
            this.g10_y = 0;
            this.g11_x = 0;
            this.g11_y = 0;
            this.total_width = 0;
            this.total_height = 0;
        }
    }
    
    /**
     * Layout of one group: x and y are its origin in chart coordinates, width and height its size
     * from GroupData, and cx and cy the position of its center person inside the group.
     */
    class GroupSizeData
    {
        int x;
        int y;
        int width;
        int height;
        int cx;
        int cy;
        boolean showGroup;
        
        GroupSizeData() {
            this.x = 0;
            this.y = 0;
            this.width = 0;
            this.height = 0;
            this.cx = 0;
            this.cy = 0;
            this.showGroup = false;
        }
    }
}
