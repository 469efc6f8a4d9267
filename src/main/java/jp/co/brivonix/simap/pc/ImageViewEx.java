/*
 * Draws a family chart onto a Swing component and exports it as a PNG or an EMF file.
 * paintComponent picks one of three drawing paths from byoga_mode. The default pass goes through
 * the groups in bc_dispgroup. paintComponentForDirect handles mode 1, and paintComponentForWing
 * handles mode 2, which first lays out eleven fixed group slots through calcOffSet into sizeList.
 * Every path draws connecting lines first with antialiasing off, then person boxes through
 * drawItem, which writes each ItemData's rect; the default and direct paths also store hit ranges
 * on marriage and lover lines. getClickItem and getClickLine read those rects and ranges, so hit
 * tests reflect the last paint, and a font must be set through loadFontFile or loadFontName before
 * painting because every pass derives sizes from it.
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
 * 系図を表示するクラス
 */
public class ImageViewEx extends JComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * 線の始点側を示すフラグ
	 */
	static final int FROMFLG = 1;
	/**
	 * 線の終点側を示すフラグ
	 */
	static final int TOFLG = 2;

	/**
	 * 表示フォント
	 */
	private Font font;

	/**
	 * Size of the laid-out chart in unscaled units. setViewSize and the wing pass fill it from
	 * calcOffSet, both export methods size their output from it, and getViewWidth/getViewHeight
	 * widen it to the drawing layer's rectangle.
	 */
	public int viewWidth = 0;
	public int viewHeight = 0;
	/**
	 * 選択された個人ID
	 */
	public int selectItem = 0;
	/**
	 * 選択された線ID
	 */
	public int selectLine = 0;

	/**
	 * 個人データリスト
	 */
	private ArrayList<ItemData> itemList;// 個人データリスト
	/**
	 * 輪線データリスト
	 */
	private ArrayList<LineData> lineList;// 輪線データリスト
	/**
	 * 表示グループリスト
	 */
	private ArrayList<Integer> bc_dispgroup;// 表示グループリスト
	/**
	 * 翼型表示用の線バッファ
	 */
	private ArrayList<Wing_Line_Buf> w_line_buf;
	private ArrayList<Wing_Draw_Line_Buf> w_draw_line_buf;
	/**
	 * 表示設定
	 */
	private DispParams dispparams;

	public DispParams getDispparams() {
		return dispparams;
	}

	public void setDispparams(DispParams dispparams) {
		this.dispparams = dispparams;
	}

	/**
	 * Background paint filled at the start of each pass. When it is null the fill uses fully
	 * transparent black instead, and both export methods set it to null for the duration of the
	 * export.
	 */
	private TexturePaint texture;
	/**
	 * Shared session object that supplies scale, groups, selection state and display settings;
	 * several methods here also write into it, for example getClickItem stores the selected item
	 * and createImageEMF temporarily resets the scale.
	 */
	private UserSession session = UserSession.getInstance();

	// 表示関連定数
	private int ITEM_WIDTH = 0;// 個人の横幅
	private int ITEM_HEIGHT = 0;// 個人の縦幅
	private int ITEM_OFFSET = 0;// 個人の横間隔
	private int LEVEL_HEIGHT = 0;// 個人の縦間隔
	/**
	 * Taken from the session in both constructors and given no setter, so it stays fixed for this
	 * view. The direct pass adds it to its rail heights, and calcOffSet adds it to the total
	 * height.
	 */
	private int TOP_OFFSET = 0;// 上端のオフセット

	/**
	 * 0 selects the horizontal branch in drawItem, in drawStringInsideFrame and in the title
	 * boxes. drawItem handles only 0 and 1, while the title box and the text fitting treat any
	 * non-zero value like the vertical case.
	 */
	private int disp_tateyoko = 0;

	/**
	 * Chooses the painting path in paintComponent: 1 for the direct pass, 2 for the wing pass,
	 * anything else for the default pass. Only the twelve-argument constructor sets it, so the
	 * ten-argument one always gives the default pass.
	 */
	private int byoga_mode = 0;

	/**
	 * Cache of the measured width of the reference glyph, indexed by the integer font size, with
	 * -1 marking an empty slot. drawStringInsideFrame resets it on every call, and the size used
	 * as an index has to stay within 0 to 998.
	 */
	private float[] fontsize_buf = new float[999];

	/**
	 * 描画レイヤークラス
	 */
	private ImageViewExDrawingLayer drawingLayer;

	/**
	 * 描画レイヤーをセットします。
	 * 
	 * @param drawingLayer
	 */
	public void setDrawingLayer(ImageViewExDrawingLayer drawingLayer) {
		this.drawingLayer = drawingLayer;
	}

	/**
	 * 描画レイヤーを取得します。
	 * 
	 * @return
	 */
	public ImageViewExDrawingLayer getDrawingLayer() {
		return drawingLayer;
	}

	/**
	 * 相関モードが有効か否か
	 */
	private boolean relationshipMode = false;
	/**
	 * EMF出力中か否か
	 */
	private boolean drawingModeEmf = false;

	public boolean getRelationshipMode() {
		return relationshipMode;
	}

	/**
	 * When true, drawItem reserves a 15-unit band at two opposite edges of every box for
	 * relationship text or images and shrinks the field area to match.
	 */
	public void setRelationshipMode(boolean relationshipMode) {
		this.relationshipMode = relationshipMode;
	}

// setterメソッド群

	public void setITEM_WIDTH(int ITEM_WIDTH) {
		// These setters only store the value; nothing here repaints or recomputes viewWidth and
		// viewHeight, which calcOffSet derives from the constants.
		this.ITEM_WIDTH = ITEM_WIDTH;
	}

	public void setITEM_HEIGHT(int ITEM_HEIGHT) {
		this.ITEM_HEIGHT = ITEM_HEIGHT;
	}

	public void setITEM_OFFSET(int ITEM_OFFSET) {
		this.ITEM_OFFSET = ITEM_OFFSET;
	}

	public void setLEVEL_HEIGHT(int LEVEL_HEIGHT) {
		this.LEVEL_HEIGHT = LEVEL_HEIGHT;
	}

	public void setDisp_tateyoko(int disp_tateyoko) {
		this.disp_tateyoko = disp_tateyoko;
	}

	/**
	 * Keeps the given lists themselves rather than copies, so later changes to them by the caller
	 * show on the next paint. Display parameters and TOP_OFFSET are read from the session once,
	 * here.
	 */
	public ImageViewEx(int disp_tateyoko, int itemWidth, int itemHeight,
			int itemOffset, int levelHeight, ArrayList<ItemData> itemList,
			ArrayList<LineData> lineList, ArrayList<GroupData> groupList,
			ArrayList<Integer> bc_dispgroup, int back_color) {
		// 引数設定
		this.itemList = itemList;
		this.lineList = lineList;
		this.bc_dispgroup = bc_dispgroup;
		// 各データ設定
		dispparams = session.dispparams;
		// 個人表示定数設定
		ITEM_WIDTH = itemWidth;
		ITEM_HEIGHT = itemHeight;
		ITEM_OFFSET = itemOffset;
		LEVEL_HEIGHT = levelHeight;
		this.disp_tateyoko = disp_tateyoko;
		TOP_OFFSET = session.getTOP_OFFSET();
	}

	/**
	 * Same setup as the ten-argument constructor, plus byoga_mode, which fixes the painting path
	 * for the life of this view.
	 */
	public ImageViewEx(int disp_tateyoko, int itemWidth, int itemHeight,
			int itemOffset, int levelHeight, ArrayList<ItemData> itemList,
			ArrayList<LineData> lineList, ArrayList<GroupData> groupList,
			ArrayList<Integer> bc_dispgroup, int back_color, int byoga_mode, MainForm form) {

		// 引数設定
		this.itemList = itemList;
		this.lineList = lineList;
		this.bc_dispgroup = bc_dispgroup;
		// 各データ設定
		dispparams = session.dispparams;

		// 個人表示定数設定
		ITEM_WIDTH = itemWidth;
		ITEM_HEIGHT = itemHeight;
		ITEM_OFFSET = itemOffset;
		LEVEL_HEIGHT = levelHeight;
		this.disp_tateyoko = disp_tateyoko;
		TOP_OFFSET = session.getTOP_OFFSET();

		// 描画モード設定
		this.byoga_mode = byoga_mode;

	}

	/**
	 * 系図をPNG画像として出力する。
	 */
	public void createImage() {
		// The PNG adds margins of 30 and 35 units to the laid-out size; a 1000 by 600 chart gives
		// a 1030 by 635 image.
		int imageWidth = viewWidth + 30;
		int imageHeight = viewHeight + 35;

		// The drawing layer is drawn on top of the chart by paintComponent, so its selection is
		// cleared before the image is rendered.
		if (this.getDrawingLayer() != null) {
			this.getDrawingLayer().setSelected(null);
		}

		BufferedImage writeImage = new BufferedImage(imageWidth, imageHeight,
				BufferedImage.TYPE_INT_RGB);
		// 描画領域を白で塗りつぶし、背景テクスチャを外して描画する
		Graphics g = writeImage.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, imageWidth, imageHeight);
		TexturePaint texture_old = texture;
		texture = null;
		// paintComponent is called directly on the image's graphics and keeps the session's
		// current scale, unlike createImageEMF, which forces 1.0. The texture is taken out so only
		// the white fill shows behind the chart.
		this.paintComponent(g);
		texture = texture_old;
		try {
			// カレントディレクトリに kakeizu.png という名前でPNG形式で出力する。
			ImageIO.write(writeImage, "PNG", new File("kakeizu.png"));
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getStackTrace());
		}
	}

	/**
	 * 系図をEMF形式で出力する。
	 */
	public void createImageEMF() {
		int imageWidth = viewWidth;
		int imageHeight = viewHeight;

		if (this.getDrawingLayer() != null) {
			this.getDrawingLayer().setSelected(null);
		}

		TexturePaint texture_old = texture;

		// The scale is forced to 1.0 so the vector output uses chart coordinates, and it is put
		// back after the export. drawingModeEmf is passed to the relationship image calls in
		// drawItem while the export runs.
		double scale = session.getShowScale();
		session.setShowScale(1.0);

		drawingModeEmf = true;
		texture = null;

		try {
			// カレントディレクトリに kakeizu.emf という名前でEMF形式で出力する。
			VectorGraphics vg = new EMFGraphics2D(new File("kakeizu.emf"),
					new Dimension(imageWidth, imageHeight));

			// FreeHEP writes the file between startExport and endExport, so the whole chart has to
			// be painted between the two calls.
			vg.startExport();
			this.paintComponent(vg);
			vg.endExport();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, ex.toString());
		}
		// Flags, texture and scale are restored after the try block. The only exception caught
		// here is FileNotFoundException.
		drawingModeEmf = false;
		texture = texture_old;
		session.setShowScale(scale);
	}

	/**
	 * 個人、輪線、マークをパネルに表示するメソッド
	 */
	@Override
	public void paintComponent(Graphics g) {

		// 描画モードが直系表・翼型表示の場合はそれぞれの描画処理に委ねる
		if (byoga_mode == 1) {
			paintComponentForDirect(g);
			return;
		}
		if (byoga_mode == 2) {
			paintComponentForWing(g);
			return;
		}

		// ret_rightlim carries the rightmost box edge seen so far across groups, so each group in
		// bc_dispgroup starts where the previous one ended. For example, if the first group's
		// boxes end at x=820, every position in the next group is shifted by 820.
		int ret_rightlim = 0;
		int drawGroupNum = 0;
		int ofs_xstart = 0;

		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();

		// With no texture the fill colour has alpha 0, which under the default composite leaves
		// the destination unchanged; in createImage the white pre-fill therefore stays visible.
		if (texture != null) {
			g2.setPaint(texture);
		} else {
			g2.setColor(new Color(0, 0, 0, 0));
		}
		// The fill covers getSize() before the scale is applied, so it spans the component in
		// device units.
		g2.fillRect(0, 0, size.width, size.height);

		// Resets the working size to 20 on each paint. drawStringInsideFrame and drawTitleTag
		// later replace font with other sizes, so the field holds the last size used.
		font = font.deriveFont(20F);
		g2.setFont(font);

		// Viewの倍率表示。
		double scale = session.getShowScale();
		// The scale applies to everything drawn afterwards, so all chart coordinates below are
		// unscaled. getClickItem and getClickLine divide mouse positions by the same scale to map
		// them back.
		g2.scale(scale, scale);

		// テキスト描画にアンチエイリアスを適用
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// 個人、輪データを書き込み
		for (int ex = 0; ex < bc_dispgroup.size(); ex++) {
			// 線の描画中はアンチエイリアスをオフにする。
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
			drawGroupNum = bc_dispgroup.get(ex);
			// 前のグループの右端から描画を始める
			ofs_xstart = ret_rightlim;
			// The first pass over a group's lines draws only vertical stubs: relation lines going
			// down from a couple and child lines going up from a child. Marriage lines and boxes
			// drawn later are painted over them.
			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					// getPersonData returns a fresh ItemData for an unknown id, so a missing
					// person draws from that object's default position instead of failing.
					LineData ld = lineList.get(i);
					// 線の始点・終点の位置を取得
					int fromPosX = getPersonData(ld.fromId).posX + ofs_xstart;
					int fromPosY = getPersonData(ld.fromId).posY;

					int toPosX = getPersonData(ld.toId).posX + ofs_xstart;
					// 関係子線を描く
					if (ld.lineType == LineData.LINETYPE_RELATION
							|| ld.lineType == LineData.LINETYPE_RELATION_A
							|| ld.lineType == LineData.LINETYPE_RELATION_C) {
						// Plain relation stubs drop half a level from the couple's midpoint. Types
						// A and C instead drop half a slot, (ITEM_WIDTH + ITEM_OFFSET)/2, to the
						// right or left of the from person; with ITEM_WIDTH 120 and ITEM_OFFSET
						// 40, a type-A stub sits 80 units right of fromPosX.
						int startX = (fromPosX + toPosX) / 2;
						int endY = fromPosY + LEVEL_HEIGHT / 2;

						if (ld.lineType == LineData.LINETYPE_RELATION_A) {
							startX = fromPosX + (ITEM_WIDTH + ITEM_OFFSET) / 2;
						}

						if (ld.lineType == LineData.LINETYPE_RELATION_C) {
							startX = fromPosX - (ITEM_WIDTH + ITEM_OFFSET) / 2;
						}

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(startX, fromPosY, startX, endY);

					}

					// 親子線を書く。
					if (ld.lineType == LineData.LINETYPE_CHILD) {
						// A child stub rises half a level from the child's centre, which is the
						// same height as the sibling bar drawn in the second pass for people on
						// that level.
						int startY = fromPosY - LEVEL_HEIGHT / 2;

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(fromPosX, startY, fromPosX, fromPosY);
					}

				}
			}

			// The second pass draws the horizontal connections: marriage, lover, sibling and the
			// two forced connector types.
			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					LineData ld = lineList.get(i);
					// 指定された個人位置を取得
					int fromPosX = getPersonData(ld.fromId).posX + ofs_xstart;
					int fromPosY = getPersonData(ld.fromId).posY;

					int toPosX = -1;
					int toPosY = -1;

					if (toPosX == -1) {
						toPosX = getPersonData(ld.toId).posX + ofs_xstart;
						toPosY = getPersonData(ld.toId).posY;
					}

					// 結婚線を描く
					if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
						// 太い線を描き、その上下に細い線を書く。

						// 結婚線選択色設定。
						g2.setColor(Color.black);
						if (selectLine == ld.lineId) {
							g2.setColor(new Color(255, 232, 255));
						}

						g2.setStroke(new BasicStroke(10));
						g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);

						g2.setColor(Color.black);
						// 結婚線の太さ。
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
						g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);

						// クリック判定用の範囲を保存
						if (fromPosX < toPosX) {
							// The hit box runs from the line's left end to its right end, and from
							// 4 units above the from end to 4 units below the to end; getClickLine
							// tests clicks against it.
							ld.start_x = fromPosX;
							ld.end_x = toPosX;
						} else {
							ld.start_x = toPosX;
							ld.end_x = fromPosX;
						}
						ld.start_y = fromPosY - 4;
						ld.end_y = toPosY + 4;

						// The y offset is 0 because this pass places groups side by side with no
						// vertical offset.
						drawMarriageTitle(g2, ld, ofs_xstart,0);
					}

					if (ld.lineType == LineData.LINETYPE_LOVER) {
						g2.setColor(Color.black);

						// 内縁線のスタイルを設定する。

						float dash[] = { 6.0f, 3.0f };

						// Dashed 3-unit stroke: 6 units drawn, then 3 skipped, repeating along the
						// line.
						g2
								.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT,
										BasicStroke.JOIN_MITER, 10, dash, 0));

						g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);

						// A negative half slot is passed as the x offset because
						// drawMarriageTitle_main adds a positive half slot itself. With integer
						// division 161/2 is 80 and 161/-2 is -80, so the two cancel and the box
						// centres on startx. The lineId of -1 is compared with selectLine to
						// choose the box colour.
						if( !ld.title.equals(""))
						{
							int startx = (fromPosX +  toPosX) / 2;
							drawMarriageTitle_main( g2, startx, fromPosY,startx, ((ITEM_WIDTH + ITEM_OFFSET) / -2),0, ld.title, -1 );
						}

						// クリック判定用の範囲を保存
						if (fromPosX < toPosX) {
							ld.start_x = fromPosX;
							ld.end_x = toPosX;
						} else {
							ld.start_x = toPosX;
							ld.end_x = fromPosX;
						}
						ld.start_y = fromPosY - 4;
						ld.end_y = toPosY + 4;

					}

					// 兄弟線を描く
					if (ld.lineType == LineData.LINETYPE_SIBLING) {
						// The sibling bar is a bracket whose top runs half a level above both
						// siblings and whose ends drop 10 units. Its four points go from (fromX,
						// startY+10) up, across, and down to (toX, startY+10).
						int startY = fromPosY - LEVEL_HEIGHT / 2;
						int endY = startY + 10;

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						int[] xpoint = new int[4];
						int[] ypoint = new int[4];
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

					// 親子接続線を描く
					if (ld.lineType == LineData.LINETYPE_FORCE) {
						// The forced connector starts from the from person's own parents. A
						// missing parent (-1) takes the other parent's id, so with one parent the
						// centre falls on that parent.
						int fatherId = getPersonData(ld.fromId).fatherId;
						int motherId = getPersonData(ld.fromId).motherId;

						if (fatherId == -1) {
							fatherId = motherId;
						}
						if (motherId == -1) {
							motherId = fatherId;
						}

						int fatherPosX = getPersonData(fatherId).posX
								+ ofs_xstart;
						int motherPosX = getPersonData(motherId).posX
								+ ofs_xstart;

						// When the child already sits under the parents' centre, nothing is drawn.
						int centerPosX = (fatherPosX + motherPosX) / 2;
						// 両親の中心位置と同じ場合は描画しない
						if (fromPosX != centerPosX) {
							g2.setColor(Color.black);
							g2.setStroke(new BasicStroke(3));

							int startY = fromPosY - LEVEL_HEIGHT / 2 - 10;
							int endY = fromPosY - LEVEL_HEIGHT / 2 + 10;

							int[] xpoint = new int[4];
							int[] ypoint = new int[4];
							xpoint[0] = centerPosX;
							ypoint[0] = startY;
							xpoint[1] = centerPosX;
							ypoint[1] = startY + 10;
							xpoint[2] = toPosX;
							ypoint[2] = startY + 10;
							xpoint[3] = toPosX;
							ypoint[3] = endY;
							// Only three of the four points are drawn (count 3). This gives a drop
							// from 10 units above the sibling-bar height down to it at the
							// parents' centre, then a run across to toPosX.
							g2.drawPolyline(xpoint, ypoint, 3);
						}
					}

					// Uses the parent ids stored on the line rather than the person's own parents.
					// It scans the group's lines for a relation line from exactly parent1 to
					// parent2 to learn whether that couple's stub is type A or C.
					if (ld.lineType == LineData.LINETYPE_FORCE2) {
						int fatherId = ld.line_parentId1;
						int motherId = ld.line_parentId2;
						/**
						 * 両親間の関係線の種類を検索する。
						 */
						boolean relationTypeA = false;
						boolean relationTypeC = false;
						for (int n = 0; n < lineList.size(); n++) {
							LineData td = lineList.get(n);
							// 関係線検索
							if (td.groupnum == drawGroupNum
									&& td.fromId == ld.line_parentId1
									&& td.toId == ld.line_parentId2) {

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

						int fatherPosX = getPersonData(fatherId).posX
								+ ofs_xstart;
						int motherPosX = getPersonData(motherId).posX
								+ ofs_xstart;
						int centerPosX = (fatherPosX + motherPosX) / 2;

						// The centre follows the stub shift used in the first pass, half a slot
						// right of parent1 for A or left for C, so the connector meets the stub.
						if (relationTypeA) {
							centerPosX = fatherPosX + (ITEM_WIDTH + ITEM_OFFSET)/ 2;
						}

						if (relationTypeC) {
							centerPosX = fatherPosX - (ITEM_WIDTH + ITEM_OFFSET)/ 2;
						}

						if (fromPosX != centerPosX) {
							g2.setColor(Color.black);
							g2.setStroke(new BasicStroke(3));

							int startY = fromPosY - LEVEL_HEIGHT / 2 - 10;
							int endY = fromPosY - LEVEL_HEIGHT / 2 + 10;

							int[] xpoint = new int[4];
							int[] ypoint = new int[4];
							xpoint[0] = centerPosX;
							ypoint[0] = startY;
							xpoint[1] = centerPosX;
							ypoint[1] = startY + 10;
							xpoint[2] = toPosX;
							ypoint[2] = startY + 10;
							xpoint[3] = toPosX;
							ypoint[3] = endY;
							// Unlike FORCE, all four points are drawn, so the path also drops from
							// the sibling-bar height to 10 units below it at toPosX.
							g2.drawPolyline(xpoint, ypoint, 4);
						}
					}

				}
			}
			// 個人を書く
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// Boxes are drawn last, with antialiasing on. drawItem returns each box's right edge,
			// and the largest becomes the starting x of the next group.
			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).groupnum == drawGroupNum) {
					int res = drawItem(g2, itemList.get(i), ofs_xstart, 0, 0);
					if (ret_rightlim < res) {
						ret_rightlim = res; // 描画終了点
					}
				}
			}

		}

		// The drawing layer is drawn once after all groups and is still under the scale transform.
		if (this.drawingLayer != null) {
			// 描画レイヤーの内容を個人と輪の上に描画する。
			this.drawingLayer.draw(g2);
		}
	}

	public void paintComponentForWing(Graphics g) {

		int ofs_x = 0;
		int ofs_y = 0;
		int ret_rightlim = 0;
		int drawGroupNum = 0;
		int ofs_xstart = 0;

		System.out.println("");
		System.out.println("lineList　after");
		for (LineData aa : lineList) {
			System.out.println("toId: \t\t" + aa.toId);
			System.out.println("fromId:\t\t" + aa.fromId);
			System.out.println("groupnum:\t" + aa.groupnum);
			System.out.println("blockId:\t" + aa.block_id);
			String bbString = new String();
			switch (aa.lineType) {
			case 1:
				bbString = "結婚線";
				break;
			case 2:
				bbString = "関係子線(結婚関係の中心位置から下に向かう線)";
				break;
			case 3:
				bbString = "子親線(子供から親の方に向かう線)";
				break;
			case 4:
				bbString = "空白子線(空白結婚から下に向かう線) ← 当面使わない";
				break;
			case 5:
				bbString = "兄弟幹線(兄弟関係を結ぶ線)";
				break;
			case 6:
				bbString = "強制接続線(一人っ子で配偶者が居る場合に親との位置ずれに対応) ┏━┛";
				break;
			case 7:
				bbString = "愛人関係線(結婚線の点線バージョン)";
				break;
			case 8:
				bbString = "強制接続線(一人っ子で配偶者が居る場合に親との位置ずれに対応) ┏━┛離婚";
				break;
			case 9:
				bbString = "関係子線(A展開の結婚関係から下に向かう線)";
				break;
			case 10:
				bbString = "関係子線(C展開の結婚関係から下に向かう線)";
				break;
			}
			System.out.println("linetype:\t" + bbString);
			System.out.println("");
		}

		// Fixed drawing order over all eleven group slots laid out by calcOffSet: groups 8 to 11
		// first and group 1 last, whatever bc_dispgroup holds.
		int[] group_order = { 8, 9, 10, 11, 3, 4, 6, 7, 2, 5, 1 };

		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();
		if (texture != null) {
			g2.setPaint(texture);
		} else {
			g2.setColor(new Color(0, 0, 0, 0));
		}
		g2.fillRect(0, 0, size.width, size.height);
		font = font.deriveFont(20F);
		g2.setFont(font);

		// Viewの倍率表示。
		double scale = session.getShowScale();
		g2.scale(scale, scale);
		// テキスト描画にアンチエイリアスを適用
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// 線の描画中はアンチエイリアスをオフにする。
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);

		// paintの呼び出し毎に各ブロックのサイズなどを算出しなおす。
		GroupOffsetData group_ofs = new GroupOffsetData();
		// calcOffSet runs on every paint. It refills sizeList, rewrites the centre persons' posX
		// and yields the view size, so every sizeList lookup below depends on this call coming
		// first.
		calcOffSet(session.groupList, group_ofs);
		viewWidth = group_ofs.total_width;
		viewHeight = group_ofs.total_height;

		ArrayList<ItemData> bk_item = new ArrayList<ItemData>();
		ArrayList<Integer> bk_person_id = new ArrayList<Integer>();
		int[] xpoint_leftgroup = new int[3];
		int[] ypoint_leftgroup = new int[3];
		int[] xpoint_rightgroup = new int[3];
		int[] ypoint_rightgroup = new int[3];

		w_line_buf = new ArrayList<Wing_Line_Buf>();
		w_line_buf.clear();

		// 個人、輪データを書き込み
		for (int ex = 0; ex < group_order.length; ex++) {
			// 線の描画中はアンチエイリアスをオフにする。
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
			drawGroupNum = group_order[ex];
			// This value is overwritten by the group's x offset after the switch, so groups in
			// this pass are placed by calcOffSet rather than side by side.
			ofs_xstart = ret_rightlim;

			switch (drawGroupNum) {
			case 1:
				ofs_x = group_ofs.g1_x;
				ofs_y = group_ofs.g1_y;
				break;
			case 2:
				ofs_x = group_ofs.g2_x;
				ofs_y = group_ofs.g2_y;
				break;
			case 3:
				ofs_x = group_ofs.g3_x;
				ofs_y = group_ofs.g3_y;
				break;
			case 4:
				ofs_x = group_ofs.g4_x;
				ofs_y = group_ofs.g4_y;
				break;
			case 5:
				ofs_x = group_ofs.g5_x;
				ofs_y = group_ofs.g5_y;
				break;
			case 6:
				ofs_x = group_ofs.g6_x;
				ofs_y = group_ofs.g6_y;
				break;
			case 7:
				ofs_x = group_ofs.g7_x;
				ofs_y = group_ofs.g7_y;
				break;
			case 8:
				ofs_x = group_ofs.g8_x;
				ofs_y = group_ofs.g8_y;
				break;
			case 9:
				ofs_x = group_ofs.g9_x;
				ofs_y = group_ofs.g9_y;
				break;
			case 10:
				ofs_x = group_ofs.g10_x;
				ofs_y = group_ofs.g10_y;
				break;
			case 11:
				ofs_x = group_ofs.g11_x;
				ofs_y = group_ofs.g11_y;
				break;
			default:
				ofs_x = 0;
				ofs_y = 0;
				break;
			}

			ofs_xstart = ofs_x;

			// A fresh buffer for each group means the already-used check only spans lines within
			// the current group.
			w_draw_line_buf = new ArrayList<Wing_Draw_Line_Buf>();
			w_draw_line_buf.clear();

			// 線を先に書く
			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					LineData ld = lineList.get(i);
					// Entries with lineType 0 are skipped here, though calcOffSet still reads them
					// when looking for a centre marriage.
					if (ld.lineType == 0) {
						// 線ではないので描画しない
						continue;
					}

					// Endpoints are resolved by the wing lookups, which can pick one of several
					// copies of the same person. Each pick is recorded, so a later line of the
					// same type with the same endpoint id skips a copy already paired.
					ItemData baseFromItem = getPersonDataForWing(ld,
							FROMFLG);
					ItemData baseToItem = getPersonDataForWing(ld, TOFLG);

					// 書き込み済みリスト作成
					setWingDrawLineBuf(baseFromItem, ld);
					setWingDrawLineBuf(baseToItem, ld);

					// Each endpoint uses the x offset of the group it was found in, read from
					// sizeList by group number.
					int ofs_xstart_from = sizeList.get(baseFromItem.groupnum).x;
					int ofs_ystart_from = sizeList.get(baseFromItem.groupnum).y;

					int ofs_xstart_to = sizeList.get(baseToItem.groupnum).x;

					// 線の始点・終点の位置を取得
					int fromPosX = baseFromItem.posX + ofs_xstart_from;
					int fromPosY = baseFromItem.posY + ofs_ystart_from;

					int toPosX = baseToItem.posX + ofs_xstart_to;

					// 関係子線を描く
					if (ld.lineType == LineData.LINETYPE_RELATION
							|| ld.lineType == LineData.LINETYPE_RELATION_A
							|| ld.lineType == LineData.LINETYPE_RELATION_C) {
						// In this pass types A and C shift the stub only 10 units left or right of
						// the couple's midpoint, not the half slot used in the default pass.
						int startX = (fromPosX + toPosX) / 2;
						int endY = fromPosY + LEVEL_HEIGHT / 2;

						if (ld.lineType == LineData.LINETYPE_RELATION_A) {
							startX -= 10;
						}

						if (ld.lineType == LineData.LINETYPE_RELATION_C) {
							startX += 10;
						}

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(startX, fromPosY, startX, endY);
					}

					// 親子線を書く。
					if (ld.lineType == LineData.LINETYPE_CHILD) {
						// 中心人物以外の個人を取得
						ItemData UnderItem = getUnderPersonDataForWing(ld,
								FROMFLG);
						// A personId of 0 is taken as no match, and the line then keeps the x of
						// baseFromItem.
						if (UnderItem.personId == 0) {
							// 対象なし
						} else {
							ofs_xstart_from = sizeList.get(UnderItem.groupnum).x;
							fromPosX = UnderItem.posX + ofs_xstart_from;
						}

						// 結婚線の高さ分持ち上げる
						int startY = fromPosY - LEVEL_HEIGHT / 2;

						// 中心人物の場合、最下層の配偶者線の下から線を引く必要がある
						if (baseFromItem.centering_person == 1) {
							// For a centre person the line must reach below the lowest marriage
							// line of its stage. fromPosY moves down by the tallest group height
							// in that stage minus one level; with stage heights 300 and 420 and
							// LEVEL_HEIGHT 100, the line extends 320 further down.
							int groupnum = baseFromItem.groupnum;
							if (groupnum == 2 || groupnum == 5) {
								// 祖父母
								fromPosY += (getMaxHeight(2, 5) - LEVEL_HEIGHT);
							}
							if (groupnum == 3 || groupnum == 4
									|| groupnum == 6 || groupnum == 7) {
								// 父母
								fromPosY += (getMaxHeight(3, 4, 6, 7) - LEVEL_HEIGHT);

							}
						}

						g2.drawLine(fromPosX, startY, fromPosX, fromPosY);
					}

				}
			}

			// 輪線を書く
			w_draw_line_buf.clear();
			// The buffer was cleared just before this loop, so the second pass resolves endpoints
			// afresh and picks copies in the same order as the first pass.
			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					LineData ld = lineList.get(i);

					if (ld.lineType == 0) {
						// 線ではないので描画しない
						continue;
					}

					ItemData baseFromItem = getPersonDataForWing(ld,
							FROMFLG);
					ItemData baseToItem = getPersonDataForWing(ld, TOFLG);

					// 書き込み済みリスト作成
					setWingDrawLineBuf(baseFromItem, ld);
					setWingDrawLineBuf(baseToItem, ld);

					// 指定された個人位置を取得
					int fromPosX = baseFromItem.posX + ofs_xstart;
					// Both ends use the current group's offsets, and fromPosY is taken from the to
					// person's y, so these horizontal lines are level at the to end's height.
					int fromPosY = baseToItem.posY + ofs_y;

					int toPosX = -1;
					int toPosY = -1;

					if (toPosX == -1) {
						toPosX = baseToItem.posX + ofs_xstart;
						toPosY = baseToItem.posY + ofs_y;
					}

					// 結婚線を描く
					if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
						// Here the marriage core is always black and no hit range is stored. The
						// title is then placed from getPersonData's first copy of each id, shifted
						// by this group's x and y offsets.
						g2.setColor(Color.black);
						// 結婚線の太さ。
						g2.setStroke(new BasicStroke(10));
						g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);

						g2.setColor(Color.black);
						// 結婚線の太さ。
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
						g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);


						// 結婚線タイトルを書く
						drawMarriageTitle(g2, ld, ofs_xstart, ofs_y);

					}

					if (ld.lineType == LineData.LINETYPE_LOVER) {
						g2.setColor(Color.black);

						// 内縁線のスタイルを設定する。

						float dash[] = { 6.0f, 3.0f };

						g2
								.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT,
										BasicStroke.JOIN_MITER, 10, dash, 0));

						g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);

						if( !ld.title.equals(""))
						{
							int startx = (fromPosX +  toPosX) / 2;
							drawMarriageTitle_main( g2, startx, fromPosY,startx, ((ITEM_WIDTH + ITEM_OFFSET) / -2),0, ld.title, -1 );
						}

					}

					// 兄弟線を描く
					if (ld.lineType == LineData.LINETYPE_SIBLING) {
						int startY = fromPosY - LEVEL_HEIGHT / 2;
						int endY = startY + 10;
						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						int[] xpoint = new int[4];
						int[] ypoint = new int[4];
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

					// 親子接続線を描く
					if (ld.lineType == LineData.LINETYPE_FORCE) {

						g2.setColor(Color.black);
						// 中心人物以外の個人を取得
						if (ld.groupnum <= 7) {
							// For groups up to 7, the connector's ends use the non-centre copies
							// found by getUnderPersonDataForWing, each shifted by its own group's
							// x offset.
							ItemData exceptCenterFromItem = getUnderPersonDataForWing(
									ld, FROMFLG);
							ItemData exceptCenterToItem = getUnderPersonDataForWing(
									ld, TOFLG);
							fromPosX = exceptCenterFromItem.posX
									+ sizeList.get(exceptCenterFromItem.groupnum).x;
							toPosX = exceptCenterToItem.posX
									+ sizeList.get(exceptCenterToItem.groupnum).x;
						}
						g2.setColor(Color.black);

						int fatherId = baseFromItem.fatherId;
						int motherId = baseFromItem.motherId;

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

						ArrayList<Wing_Parent_Buf> parents = new ArrayList<Wing_Parent_Buf>();
						// getParentDataForWing appends exactly one pair on every path, so
						// parents.get(0) exists. A null in that pair means no candidate was found,
						// and the line is skipped.
						getParentDataForWing(baseFromItem, ld, fatherId,
								motherId, parents);

						ItemData baseFatherItem = parents.get(0).fatherItem;
						ItemData baseMotherItem = parents.get(0).motherItem;
						if (baseFatherItem == null || baseMotherItem == null) {
							continue;
						}
						fatherPosX = baseFatherItem.posX;
						motherPosX = baseMotherItem.posX;

						father_groupnum = baseFatherItem.groupnum;
						mother_groupnum = baseMotherItem.groupnum;

						// The parents may sit in other groups, so each is shifted by its own
						// group's x offset before the midpoint is taken.
						int ofs_to_father = sizeList.get(father_groupnum).x;
						int ofs_to_mother = sizeList.get(mother_groupnum).x;

						fatherPosX = fatherPosX + ofs_to_father;
						motherPosX = motherPosX + ofs_to_mother;

						int centerPosX = (fatherPosX + motherPosX) / 2;
						// 両親の中心位置と同じ場合は描画しない
						if (fromPosX != centerPosX) {
							g2.setColor(Color.black);
							g2.setStroke(new BasicStroke(3));

							int startY = fromPosY - LEVEL_HEIGHT / 2 - 10;
							int endY = fromPosY - LEVEL_HEIGHT / 2 + 10;

							int[] xpoint = new int[4];
							int[] ypoint = new int[4];
							xpoint[0] = centerPosX;
							ypoint[0] = startY;
							xpoint[1] = centerPosX;
							ypoint[1] = startY + 10;
							xpoint[2] = toPosX;
							ypoint[2] = startY + 10;
							xpoint[3] = toPosX;
							ypoint[3] = endY;
							// Same three-point shape as in the default pass: a drop at the
							// parents' centre, then a run across at the sibling-bar height.
							g2.drawPolyline(xpoint, ypoint, 3);
						}
					}

				}
			}

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.black);
			g2.setStroke(new BasicStroke(3));

			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).groupnum == drawGroupNum) {
					// res = 描画終了点
					int res = 0;
					int use_width = 0;
					// Reads position drawGroupNum-1, so it relies on session.groupList being
					// ordered by group number; when the list is shorter, 0 is passed.
					if (session.groupList.size() >= drawGroupNum) {
						use_width = (int) session.groupList.get(drawGroupNum - 1).use_width;
					}

					bk_person_id.contains(itemList.get(i).getPersonId());

					// 中心人物は描画せず控えておく。
					if (itemList.get(i).centering_person == 1) {
						bk_item.add(itemList.get(i));
						bk_person_id.add(itemList.get(i).getPersonId());
					}

					// Centre persons get no box in this pass, so their res stays 0 and cannot move
					// ret_rightlim.
					if (itemList.get(i).centering_person != 1) {
						res = drawItem(g2, itemList.get(i), ofs_x, ofs_y,
								use_width);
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
	 * Returns the largest height among the given group slots in sizeList, or 0 when all of them
	 * are empty; sizeList must already have been filled by calcOffSet.
	 */
	private int getMaxHeight(int... groupnums) {
		int height = 0;

		for (int groupnum : groupnums) {
			if (height < sizeList.get(groupnum).height) {
				height = sizeList.get(groupnum).height;
			}
		}

		return height;
	}

	public void paintComponentForDirect(Graphics g) {

		// 個人、輪、マークをパネルに表示するメソッド
		int ret_rightlim = 0;
		int drawGroupNum = 0;
		int ofs_xstart = 0;

		// turn_level is the session's pre-turn level, falling back to the turn level when that is
		// 0. It decides which row's relation stubs are collected and how low the rail reaches.
		int turn_level = session.getPreTurnLevel();
		if (turn_level == 0) {
			turn_level = session.getTurnLevel();
		}

		// 最下段の関係子線の端点
		ArrayList<DirectLinePosi> posXY_L = new ArrayList<DirectLinePosi>();
		// 最上段の親子線の端点
		ArrayList<DirectLinePosi> posXY_H = new ArrayList<DirectLinePosi>();
		// 横線で結ぶ点の座標
		ArrayList<DirectLinePosi> posXY = new ArrayList<DirectLinePosi>();

		// posXY collects stub endpoints across all groups in the order they are found, while
		// posXY_L and posXY_H are rebuilt for each group.
		DirectLinePosi x_y_L = new DirectLinePosi();
		// upPoint is half a level above the first row and lowPoint half a level below row
		// turn_level-1. With ITEM_HEIGHT 100, LEVEL_HEIGHT 160, TOP_OFFSET 20 and turn_level 3,
		// upPoint is 50-80+20 = -10 and lowPoint is 50+80+320+20 = 470.
		DirectLinePosi x_y_H = new DirectLinePosi();

		// 最上段の線y座標
		int upPoint = ITEM_HEIGHT / 2 - LEVEL_HEIGHT / 2 + TOP_OFFSET;
		// 最下段座標
		int lowPoint = ITEM_HEIGHT / 2 + LEVEL_HEIGHT / 2
				+ (turn_level - 1) * LEVEL_HEIGHT + TOP_OFFSET;

		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();
		if (texture != null) {
			g2.setPaint(texture);
		} else {
			g2.setColor(new Color(0, 0, 0, 0));
		}
		g2.fillRect(0, 0, size.width, size.height);
		font = font.deriveFont(20F);
		g2.setFont(font);

		// Viewの倍率表示。
		double scale = session.getShowScale();
		g2.scale(scale, scale);

		// テキスト描画にアンチエイリアスを適用
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// 個人、輪データを書き込み
		for (int ex = 0; ex < bc_dispgroup.size(); ex++) {
			// 線の描画中はアンチエイリアスをオフにする。
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
			posXY_L = new ArrayList<DirectLinePosi>();
			posXY_H = new ArrayList<DirectLinePosi>();

			// グループ間の間隔
			int ofs_interval = session.getITEM_OFFSET();
			// Every group after the first is set ofs_interval further right than the previous
			// right edge. The top rail later runs to ofs_interval past the right edge.
			drawGroupNum = bc_dispgroup.get(ex);
			// 前のグループの右端から描画を始める
			ofs_xstart = ret_rightlim;

			// 一番目のグループ以外はオフセットを加算する
			if (ex == 0) {
				ofs_xstart += 0;
			} else {
				ofs_xstart += ofs_interval;
			}

			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					LineData ld = lineList.get(i);
					// 指定された個人位置を取得
					int fromPosX = getPersonData(ld.fromId).posX + ofs_xstart;
					int fromPosY = getPersonData(ld.fromId).posY;

					int toPosX = getPersonData(ld.toId).posX + ofs_xstart;
					int from_level = getPersonData(ld.fromId).level;

					// 関係子線を描く
					if (ld.lineType == LineData.LINETYPE_RELATION
							|| ld.lineType == LineData.LINETYPE_RELATION_A
							|| ld.lineType == LineData.LINETYPE_RELATION_C) {
						int startX = (fromPosX + toPosX) / 2;
						int endY = fromPosY + LEVEL_HEIGHT / 2;

						if (ld.lineType == LineData.LINETYPE_RELATION_A) {
							startX -= 10;
						}

						if (ld.lineType == LineData.LINETYPE_RELATION_C) {
							startX += 10;
						}

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(startX, fromPosY, startX, endY);

						// 最下段の線の端点を保存
						if (from_level == turn_level - 1) {

							// Only relation stubs from the row just above turn_level are kept.
							// They serve as end points for the left-hand rail and for the final
							// same-height joining.
							x_y_L = new DirectLinePosi();

							x_y_L.pos_x = startX;
							x_y_L.pos_y = endY;
							// グループ
							x_y_L.groupNum = drawGroupNum;

							posXY.add(x_y_L);

							posXY_L.add(x_y_L);
						}

					}

					// 親子線を描く
					if (ld.lineType == LineData.LINETYPE_CHILD) {
						int startY = fromPosY - LEVEL_HEIGHT / 2;

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(fromPosX, startY, fromPosX, fromPosY);

						if (ld.fromId != 0 || ld.toId != 0) {

							// 最上段の線の端点を保存
							if (from_level == 0) {
								// Child stubs of level-0 persons are kept by their top end, as
								// start points for the top rail.
								x_y_H = new DirectLinePosi();

								x_y_H.pos_x = fromPosX;
								x_y_H.pos_y = startY;

								// グループ
								x_y_H.groupNum = drawGroupNum;

								posXY.add(x_y_H);
								posXY_H.add(x_y_H);
							}
						}

					}

					// 上下の縦線
					if (ld.lineType == LineData.LINETYPE_DIRECT) {
						// A DIRECT line draws the vertical rail at the group's left edge from
						// upPoint to lowPoint, ignoring its own endpoints.
						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(ofs_xstart, upPoint, ofs_xstart, lowPoint);
					}

				}
			}

			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					LineData ld = lineList.get(i);
					// 指定された個人位置を取得
					int fromPosX = getPersonData(ld.fromId).posX + ofs_xstart;
					int fromPosY = getPersonData(ld.fromId).posY;

					int toPosX = -1;
					int toPosY = -1;

					int lineType = ld.lineType;
					int i1 = LineData.LINETYPE_LOVER;

					if (toPosX == -1) {
						toPosX = getPersonData(ld.toId).posX + ofs_xstart;
						toPosY = getPersonData(ld.toId).posY;
					}

					// 結婚線を描く
					if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
						// 太い線を描き、その上下に細い線を書く。
						g2.setColor(Color.black);
						// Selection tint and hit range work as in the default pass, so
						// getClickLine also works in this mode.
						if (selectLine == ld.lineId) {
							g2.setColor(new Color(255, 232, 255));
						}
						g2.setStroke(new BasicStroke(10));
						g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));
						g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
						g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);

						// クリック判定用の範囲を保存
						if (fromPosX < toPosX) {
							ld.start_x = fromPosX;
							ld.end_x = toPosX;
						} else {
							ld.start_x = toPosX;
							ld.end_x = fromPosX;
						}
						ld.start_y = fromPosY - 4;
						ld.end_y = toPosY + 4;

						drawMarriageTitle(g2, ld, ofs_xstart,0);
					}

					if (ld.lineType == LineData.LINETYPE_LOVER) {

						g2.setColor(Color.black);

						// 内縁線のスタイルを設定する。

						float dash[] = { 6.0f, 3.0f };

						g2
								.setStroke(new BasicStroke(3,
										BasicStroke.CAP_BUTT,
										BasicStroke.JOIN_MITER, 10, dash, 0));

						g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);

						if( !ld.title.equals(""))
						{
							int startx = (fromPosX +  toPosX) / 2;
							drawMarriageTitle_main( g2, startx, fromPosY,startx, ((ITEM_WIDTH + ITEM_OFFSET) / -2),0, ld.title, -1 );
						}

						// クリック判定用の範囲を保存
						if (fromPosX < toPosX) {
							ld.start_x = fromPosX;
							ld.end_x = toPosX;
						} else {
							ld.start_x = toPosX;
							ld.end_x = fromPosX;
						}
						ld.start_y = fromPosY - 4;
						ld.end_y = toPosY + 4;

					}

					// 兄弟線を描く
					if (ld.lineType == LineData.LINETYPE_SIBLING) {
						int startY = fromPosY - LEVEL_HEIGHT / 2;
						int endY = startY + 10;

						g2.setColor(Color.black);

						g2.setStroke(new BasicStroke(3));

						int[] xpoint = new int[4];
						int[] ypoint = new int[4];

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

					// 親子接続線を描く
					if (ld.lineType == LineData.LINETYPE_FORCE) {
						int fatherId = getPersonData(ld.fromId).fatherId;
						int motherId = getPersonData(ld.fromId).motherId;

						if (fatherId == -1) {
							fatherId = motherId;
						}
						if (motherId == -1) {
							motherId = fatherId;
						}

						int fatherPosX = getPersonData(fatherId).posX + ofs_xstart;
						int motherPosX = getPersonData(motherId).posX
								+ ofs_xstart;

						int centerPosX = (fatherPosX + motherPosX) / 2;
						// 両親の中心位置と同じ場合は描画しない
						if (fromPosX != centerPosX) {
							g2.setColor(Color.black);

							g2.setStroke(new BasicStroke(3));

							int startY = fromPosY - LEVEL_HEIGHT / 2 - 10;
							int endY = fromPosY - LEVEL_HEIGHT / 2 + 10;

							int[] xpoint = new int[4];
							int[] ypoint = new int[4];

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
						/**
						 * 両親間の関係線の種類を検索する。
						 */
						boolean relationTypeA = false;
						boolean relationTypeC = false;
						for (int n = 0; n < lineList.size(); n++) {
							LineData td = lineList.get(n);
							// 関係線検索
							if (td.groupnum == drawGroupNum
									&& td.fromId == ld.line_parentId1
									&& td.toId == ld.line_parentId2) {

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

						int fatherPosX = getPersonData(fatherId).posX + ofs_xstart;
						int motherPosX = getPersonData(motherId).posX + ofs_xstart;
						int centerPosX = (fatherPosX + motherPosX) / 2;

						// Here A and C shift the centre by 10 units, matching this pass's stub
						// shift so the connector meets the stub.
						if (relationTypeA) {

							centerPosX -= 10;
						}

						if (relationTypeC) {

							centerPosX += 10;
						}

						if (fromPosX != centerPosX) {
							g2.setColor(Color.black);

							g2.setStroke(new BasicStroke(3));

							int startY = fromPosY - LEVEL_HEIGHT / 2 - 10;
							int endY = fromPosY - LEVEL_HEIGHT / 2 + 10;

							int[] xpoint = new int[4];
							int[] ypoint = new int[4];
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

			// 個人を書く
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).groupnum == drawGroupNum) {
					int res = drawItem(g2, itemList.get(i), ofs_xstart, 0, 0);
					if (ret_rightlim < res) {
						ret_rightlim = res; // 描画終了点
					}
				}
			}

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

			// A third pass runs after the boxes so that ret_rightlim holds the right edge reached
			// so far. DIRECT_H lines extend every kept top endpoint to ofs_interval past that
			// edge, and DIRECT_L lines join the group's left edge to every kept bottom endpoint.
			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).groupnum == drawGroupNum) {
					LineData ld = lineList.get(i);

					// 最上段の端点からグループの右端まで横線を書く
					if (ld.lineType == LineData.LINETYPE_DIRECT_H) {
						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));

						for (int x = 0; x < posXY_H.size(); x++) {
							g2.drawLine(posXY_H.get(x).pos_x,
									posXY_H.get(x).pos_y, ofs_interval
											+ ret_rightlim, posXY_H.get(x).pos_y);
						}

					}

					// グループの左端から最下段の端点まで横線を書く
					if (ld.lineType == LineData.LINETYPE_DIRECT_L) {

						g2.setColor(Color.black);
						g2.setStroke(new BasicStroke(3));

						for (int x = 0; x < posXY_L.size(); x++) {
							g2.drawLine(ofs_xstart, posXY_L.get(x).pos_y,
									posXY_L.get(x).pos_x, posXY_L.get(x).pos_y);
						}

					}

				}
			}

		}

		// 同じグループ内で同じ高さの点同士を横線で結ぶ
		for (int n = 0; n < posXY.size() - 1; n++) {
			// Only neighbouring entries of posXY are compared, so this relies on the order in
			// which points were found. Two neighbours are joined only when they belong to the same
			// group and share the same height.
			if (posXY.get(n).groupNum == posXY.get(n + 1).groupNum) {
				int posX1 = posXY.get(n).pos_x;
				int posY1 = posXY.get(n).pos_y;
				int posX2 = posXY.get(n + 1).pos_x;
				int posY2 = posXY.get(n + 1).pos_y;
				if (posY1 == posY2) {
					g2.drawLine(posX1, posY1, posX2, posY2);
				}
			}
		}

		return;
	}

	/**
	 * 結婚線のタイトルを描画する。タイトルが空の場合は何もしない。
	 */
	private void drawMarriageTitle(Graphics2D g2, LineData line,
			int ofs_xstart, int ofs_ystart) {
		// The couple's positions come from each person's first copy in itemList. Only the offsets
		// passed in are added, and a null or empty title draws nothing.
		String displayText = line.title;
		if (displayText != null && displayText.length() != 0) {
			ItemData fromItem = getPersonData(line.fromId);
			ItemData toItem = getPersonData(line.toId);
			int startX = fromItem.posX;
			int startY = fromItem.posY;
			int endX = toItem.posX;
			drawMarriageTitle_main(g2, startX, startY, endX, ofs_xstart,
					ofs_ystart, displayText, line.lineId);
		}
	}

	/**
	 * 線のタイトルを枠付きで描画する。
	 */
	private void drawMarriageTitle_main(Graphics2D g2, int startX, int startY,
			int endX, int ofs_xstart, int ofs_ystart, String displayText,
			int lineId) {
		// 左側の位置を基準にする
		if (endX < startX) {
			// Taking the left end first lets the box sit half a slot to the right of it, which is
			// the midpoint of a couple in adjacent slots.
			startX = endX;
		}
		Rectangle rect = new Rectangle();
		int LINETITLE_WIDTH = 65;
		int LINETITLE_HEIGHT = 18;
		// Horizontal case, with ITEM_WIDTH 120, ITEM_OFFSET 40 and startX 200: rect.x is 200 + 80
		// - 32 = 248, and the 65 by 18 box sits a third of a level above the line.
		switch (disp_tateyoko) {
		case 0:
			// 横
			rect.x = startX + (ITEM_WIDTH + ITEM_OFFSET) / 2
					- LINETITLE_WIDTH / 2 + ofs_xstart;
			rect.y = startY - LEVEL_HEIGHT / 3 - LINETITLE_HEIGHT / 2
					+ ofs_ystart - 3;
			rect.width = LINETITLE_WIDTH;
			rect.height = LINETITLE_HEIGHT;
			break;
		default:
			// 縦
			rect.x = startX + (ITEM_WIDTH + ITEM_OFFSET) / 2
					- LINETITLE_HEIGHT / 2 + ofs_xstart;
			// In the vertical case the 65 by 18 box is turned to 18 by 65 and raised by a third of
			// its length.
			rect.y = startY - LEVEL_HEIGHT / 3 - LINETITLE_WIDTH / 3
					+ ofs_ystart;
			rect.width = LINETITLE_HEIGHT;
			rect.height = LINETITLE_WIDTH;
			break;
		}
		g2.setStroke(new BasicStroke(1));
		// 選択中の線は背景色を変える(翼型表示を除く)
		if (lineId == selectLine) {
			// In the wing pass (byoga_mode 2) the box stays white even for the selected line.
			if (byoga_mode != 2) {
				g2.setColor(new Color(255, 232, 255));
			} else {
				g2.setColor(Color.white);
			}
		} else {
			g2.setColor(Color.white);
		}
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
		g2.setColor(Color.black);
		g2.drawRect(rect.x, rect.y, rect.width, rect.height);
		// Text is fitted with a maximum size of 21 and centred both ways, since both alignment
		// codes are 0.
		drawStringInsideFrame(disp_tateyoko, 0, 0, rect.x, rect.y,
				rect.width, rect.height, displayText, 21, g2);
	}

	/**
	 * 指定位置を中心にタグを描画する。
	 */
	private void drawTitleTag(Graphics2D g2, int startX, int startY,
			String titlestr) {
		String displayText = titlestr;
		if (displayText == null) {
			displayText = "";
		}
		if (displayText.length() == 0) {
			return;
		}
		Rectangle rect = new Rectangle();
		int LINETITLE_WIDTH = 65;
		int LINETITLE_HEIGHT = 18;
		rect.x = startX - LINETITLE_WIDTH / 2;
		rect.y = startY - LINETITLE_HEIGHT / 2;
		rect.width = LINETITLE_WIDTH;
		rect.height = LINETITLE_HEIGHT;
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(1));
		g2.setColor(Color.WHITE);
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
		g2.setColor(Color.BLACK);
		g2.drawRect(rect.x, rect.y, rect.width, rect.height);
		if (displayText.length() > 0) {
			// 枠に収まるまでフォントサイズを小さくする
			float fontSize = 15;
			// Shrinks from size 15 in steps of 0.5 until the text width fits with a 10-unit margin
			// and the reference glyph's width fits the box height. The text is then centred and
			// drawn, and the reduced size stays in font.
			while (true) {
				font = font.deriveFont(fontSize);
				g2.setFont(font);
				FontRenderContext render = new FontRenderContext(
						new AffineTransform(), false, false);
				TextLayout layout_w = new TextLayout(displayText, font, render);
				TextLayout layout_h = new TextLayout("Ｗ", font, render);
				int textWidth = (int) layout_w.getBounds().getWidth();
				int textHeight = (int) layout_h.getBounds().getWidth();
				int rectHeight = rect.height;
				if (textWidth <= rect.width - 10 && textHeight <= rect.height) {
					// The baseline sits at the bottom minus half the spare height; for an 18-high
					// box and a 12-high glyph, offset is 3 and the baseline lands 15 below the
					// top.
					int offset = (rectHeight - textHeight) / 2;
					int posX = rect.x + (rect.width - textWidth) / 2;
					int posY = rect.y + rect.height - offset;
					g2.setColor(Color.darkGray);
					g2.drawString(displayText, posX, posY);
					return;
				}
				fontSize -= 0.5f;
			}
		}
	}

	/**
	 * Flat result of calcOffSet: the x and y offsets of groups 1 to 11 plus the total size.
	 * initialize zeroes every field so a reused instance starts clean.
	 */
	class GroupOffsetData {
		int g1_x = 0;
		int g1_y = 0;
		int g2_x = 0;
		int g2_y = 0;
		int g3_x = 0;
		int g3_y = 0;
		int g4_x = 0;
		int g4_y = 0;
		int g5_x = 0;
		int g5_y = 0;
		int g6_x = 0;
		int g6_y = 0;
		int g7_x = 0;
		int g7_y = 0;
		int g8_x = 0;
		int g8_y = 0;
		int g9_x = 0;
		int g9_y = 0;
		int g10_x = 0;
		int g10_y = 0;
		int g11_x = 0;
		int g11_y = 0;

		int total_width = 0;
		int total_height = 0;

		public void initialize() {
			g1_x = 0;
			g1_y = 0;
			g2_x = 0;
			g2_y = 0;
			g3_x = 0;
			g3_y = 0;
			g4_x = 0;
			g4_y = 0;
			g5_x = 0;
			g5_y = 0;
			g6_x = 0;
			g6_y = 0;
			g7_x = 0;
			g7_y = 0;
			g8_x = 0;
			g8_y = 0;
			g9_x = 0;
			g9_y = 0;
			g10_x = 0;
			g10_y = 0;
			g11_x = 0;
			g11_y = 0;

			total_width = 0;
			total_height = 0;
		}

	}

	// グループの位置とサイズを格納する
	class GroupSizeData {
		/**
		 * x and y are the group's origin in chart coordinates, and width and height are its used
		 * size. cx and cy are the position, relative to the group, of the from person on the
		 * group's centre marriage line.
		 */
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		int cx = 0;
		int cy = 0;
		boolean showGroup = false;

	}

	/**
	 * Widths of the four column blocks, kept as fields and overwritten on each calcOffSet call.
	 */
	int blockA_width = 0;
	int blockB_width = 0;
	int blockC_width = 0;
	int blockD_width = 0;

	/**
	 * Indexed directly by group number; slot 0 is a placeholder so indexes 1 to 11 line up.
	 */
	ArrayList<GroupSizeData> sizeList = new ArrayList<GroupSizeData>();

	private void calcOffSet(ArrayList<GroupData> groupList,
			GroupOffsetData group_ofs_data) {

		// sizeList is rebuilt from scratch on each call. A group missing from groupList keeps
		// width, height and centre at 0.
		group_ofs_data.initialize();

		int total_width = 0;
		int total_height = 0;

		sizeList.clear();
		sizeList.add(new GroupSizeData());

		// ①各グループの使用X/Y
		for (int groupnum = 1; groupnum <= 11; groupnum++) {
			GroupSizeData sizeData = new GroupSizeData();

			for (GroupData gd : groupList) {
				if (gd.groupnum == groupnum) {
					sizeData.width = (int) gd.use_width;
					sizeData.height = (int) gd.use_height;
					sizeData.showGroup = true;
					break;
				}
			}
			sizeList.add(sizeData);
		}

		// ②結婚線座標を算出
		for (int groupnum = 1; groupnum <= 11; groupnum++) {
			// For each group, the line carrying the session's centre marriage id is found, and the
			// position of its from person becomes the group's centre. For lineType 0 entries the
			// id may also match through getPersonId(), and when several lines match, the last one
			// wins.
			int marriageId = session.getCenterMarriage(groupnum);

			for (int i = 0; i < lineList.size(); i++) {
				LineData ld = lineList.get(i);
				// 中心の結婚の線を調べる。
				if (lineList.get(i).groupnum == groupnum) {
					if (ld.marriageId == marriageId) {
						int fromId = lineList.get(i).fromId;
						for (int n = 0; n < itemList.size(); n++) {
							if ((itemList.get(n).groupnum == groupnum && itemList
									.get(n).personId == fromId)
									|| (itemList.get(n).groupnum == groupnum)
									&& (ld.lineType == 0)
									&& itemList.get(n).getPersonId() == fromId) {
								sizeList.get(groupnum).cx = itemList.get(n).posX;
								sizeList.get(groupnum).cy = itemList.get(n).posY;
								break;
							}
						}
					}
				}
			}
		}

		// ③各ブロックでブロック内での結婚線座標を揃える。
		// ブロックA(8,3)
		int long_cx = 0;
		// Block A stacks groups 8 and 3 so their centres line up: the group with the smaller cx
		// moves right by the difference. With cx 300 for group 8 and 180 for group 3, group 3
		// moves to x=120.
		if (sizeList.get(8).cx > sizeList.get(3).cx) {
			long_cx = sizeList.get(8).cx;
			sizeList.get(3).x = sizeList.get(8).cx - sizeList.get(3).cx;
		} else {
			long_cx = sizeList.get(3).cx;
			sizeList.get(8).x = sizeList.get(3).cx - sizeList.get(8).cx;
		}

		// Block width is the aligned centre plus the larger right-hand extent. Continuing the
		// example with widths 500 and 450, the extents are 200 and 270, so blockA_width is 300 +
		// 270 = 570.
		if (sizeList.get(8).width - sizeList.get(8).cx > sizeList.get(3).width
				- sizeList.get(3).cx) {
			blockA_width = long_cx + (sizeList.get(8).width - sizeList.get(8).cx);
		} else {
			blockA_width = long_cx + (sizeList.get(3).width - sizeList.get(3).cx);
		}

		// ブロックB(9,4)
		sizeList.get(9).x = blockA_width;
		// Block B repeats the same alignment for groups 9 and 4, starting at blockA_width.
		sizeList.get(4).x = blockA_width;

		long_cx = 0;
		if (sizeList.get(9).cx > sizeList.get(4).cx) {
			sizeList.get(4).x += sizeList.get(9).cx - sizeList.get(4).cx;
			long_cx = sizeList.get(9).cx;
		} else {
			sizeList.get(9).x += sizeList.get(4).cx - sizeList.get(9).cx;
			long_cx = sizeList.get(4).cx;
		}

		if (sizeList.get(9).width - sizeList.get(9).cx > sizeList.get(4).width
				- sizeList.get(4).cx) {
			blockB_width = long_cx + (sizeList.get(9).width - sizeList.get(9).cx);
		} else {
			blockB_width = long_cx + (sizeList.get(4).width - sizeList.get(4).cx);
		}

		// ブロックAとBにグループ2を合わせる
		int blockAB_width = blockA_width + blockB_width;

		long_cx = 0;
		// Group 2 is centred half a slot left of the A/B boundary. If its own cx is larger, the
		// four upper groups move right instead, and the combined width is recomputed around
		// whichever centre is further right.
		int blockAB_cx = blockA_width - ((ITEM_OFFSET + ITEM_WIDTH) / 2);

		if (blockAB_cx > sizeList.get(2).cx) {
			sizeList.get(2).x = blockAB_cx - sizeList.get(2).cx;
			long_cx = blockAB_cx;
		} else {
			long_cx = sizeList.get(2).cx;
			sizeList.get(3).x += sizeList.get(2).cx - blockAB_cx;
			sizeList.get(4).x += sizeList.get(2).cx - blockAB_cx;
			sizeList.get(8).x += sizeList.get(2).cx - blockAB_cx;
			sizeList.get(9).x += sizeList.get(2).cx - blockAB_cx;
		}

		if (blockAB_width - blockAB_cx > sizeList.get(2).width
				- sizeList.get(2).cx) {
			blockAB_width = long_cx + (blockAB_width - blockAB_cx);
		} else {
			blockAB_width = long_cx + (sizeList.get(2).width - sizeList.get(2).cx);
		}

		// ブロックC(10,6)
		sizeList.get(10).x = blockAB_width;
		// Block C starts at the combined A/B width and aligns groups 10 and 6. Group 5 is also
		// given this start before its own alignment.
		sizeList.get(6).x = blockAB_width;
		sizeList.get(5).x = blockAB_width;

		long_cx = 0;
		if (sizeList.get(10).cx > sizeList.get(6).cx) {
			long_cx = sizeList.get(10).cx;
			sizeList.get(6).x += sizeList.get(10).cx - sizeList.get(6).cx;
		} else {
			long_cx = sizeList.get(6).cx;
			sizeList.get(10).x += sizeList.get(6).cx - sizeList.get(10).cx;
		}

		if (sizeList.get(10).width - sizeList.get(10).cx > sizeList.get(6).width
				- sizeList.get(6).cx) {
			blockC_width = long_cx + (sizeList.get(10).width - sizeList.get(10).cx);
		} else {
			blockC_width = long_cx + (sizeList.get(6).width - sizeList.get(6).cx);
		}

		// ブロックD(11,7)
		sizeList.get(11).x = blockAB_width + blockC_width;
		// Block D aligns groups 11 and 7 in the same way, starting after blocks A/B and C.
		sizeList.get(7).x = blockAB_width + blockC_width;
		long_cx = 0;
		if (sizeList.get(11).cx > sizeList.get(7).cx) {
			long_cx = sizeList.get(11).cx;
			sizeList.get(7).x += sizeList.get(11).cx - sizeList.get(7).cx;
		} else {
			long_cx = sizeList.get(7).cx;
			sizeList.get(11).x += sizeList.get(7).cx - sizeList.get(11).cx;
		}
		if (sizeList.get(11).width - sizeList.get(11).cx > sizeList.get(7).width
				- sizeList.get(7).cx) {
			blockD_width = long_cx + (sizeList.get(11).width - sizeList.get(11).cx);
		} else {
			blockD_width = long_cx + (sizeList.get(7).width - sizeList.get(7).cx);
		}

		// ブロックCとDにグループ5を合わせる
		int blockCD_width = blockC_width + blockD_width;

		// Group 5 is aligned half a slot left of the C/D boundary, as group 2 was. Its x already
		// includes blockAB_width, so it is adjusted with += rather than set.
		int blockCD_cx = blockC_width - ((ITEM_OFFSET + ITEM_WIDTH) / 2);

		long_cx = 0;

		if (blockCD_cx > sizeList.get(5).cx) {
			long_cx = blockCD_cx;
			sizeList.get(5).x += blockCD_cx - sizeList.get(5).cx;
		} else {
			long_cx = sizeList.get(5).cx;
			sizeList.get(6).x += sizeList.get(5).cx - blockCD_cx;
			sizeList.get(7).x += sizeList.get(5).cx - blockCD_cx;
			sizeList.get(10).x += sizeList.get(5).cx - blockCD_cx;
			sizeList.get(11).x += sizeList.get(5).cx - blockCD_cx;
		}
		if (blockCD_width - blockCD_cx > sizeList.get(5).width
				- sizeList.get(5).cx) {
			blockCD_width = long_cx + (blockCD_width - blockCD_cx);
		} else {
			blockCD_width = long_cx + (sizeList.get(5).width - sizeList.get(5).cx);
		}

		// ABとCDにグループ1を合わせる
		int blockABCD_width = blockAB_width + blockCD_width;

		// Group 1 is centred half a slot left of the AB/CD boundary. When its cx is larger, all
		// ten other groups shift right instead.
		int blockABCD_cx = blockAB_width - ((ITEM_OFFSET + ITEM_WIDTH) / 2);
		long_cx = 0;

		if (blockABCD_cx > sizeList.get(1).cx) {
			long_cx = blockABCD_cx;
			sizeList.get(1).x += blockABCD_cx - sizeList.get(1).cx;
		} else {
			long_cx = sizeList.get(1).cx;
			sizeList.get(2).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(3).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(4).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(5).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(6).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(7).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(8).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(9).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(10).x += sizeList.get(1).cx - blockABCD_cx;
			sizeList.get(11).x += sizeList.get(1).cx - blockABCD_cx;
		}


		if (blockABCD_width - blockABCD_cx > sizeList.get(1).width - sizeList.get(1).cx) {
			blockABCD_width = long_cx + (blockABCD_width - blockABCD_cx);
		} else {
			blockABCD_width = long_cx + (sizeList.get(1).width - sizeList.get(1).cx);
		}

		// 以下、中心人物の位置調整
		// グループ3の中心人物の位置を調整
		for (int i = 0; i < itemList.size(); i++) {
			// The loops below move the centre persons within their groups by rewriting posX in
			// itemList itself, so the change persists between paints and is redone on each call.
			if (itemList.get(i).groupnum == 3) {
				if (itemList.get(i).centering_person == 1) {

					// The group-3 centre person is placed one full slot left of the right end of
					// group 8 or group 3, whichever is further right, converted back to group-3
					// coordinates. With ends 900 and 850, a slot of 160 and group 3 at x=120, posX
					// becomes 900-160-120 = 620.
					int group8_end = sizeList.get(8).x + sizeList.get(8).width;
					int group3_end = sizeList.get(3).x + sizeList.get(3).width;

					if (group8_end > group3_end) {
						int globalPosX = group8_end - (ITEM_WIDTH + ITEM_OFFSET);
						int groupPosX = globalPosX - sizeList.get(3).x;
						itemList.get(i).posX = groupPosX;
					} else {
						int globalPosX = group3_end - (ITEM_WIDTH + ITEM_OFFSET);
						int groupPosX = globalPosX - sizeList.get(3).x;
						itemList.get(i).posX = groupPosX;

					}

					break;
				}
			}
		}
		// グループ4の中心人物の位置を調整(グループ9と4の位置から)
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).groupnum == 4) {
				if (itemList.get(i).centering_person == 1) {
					// If group 9 starts left of group 4, posX becomes group 9's start relative to
					// group 4, which is negative; otherwise it is half a slot.
					if (sizeList.get(9).x < sizeList.get(4).x) {
						int globalPosX = sizeList.get(9).x;
						int groupPosX = globalPosX - sizeList.get(4).x;
						itemList.get(i).posX = groupPosX;
					} else {
						itemList.get(i).posX = (ITEM_WIDTH + ITEM_OFFSET) / 2;
					}

					break;
				}
			}
		}

		// グループ6の中心人物の位置を調整
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).groupnum == 6) {
				if (itemList.get(i).centering_person == 1) {

					int group10_end = sizeList.get(10).x + sizeList.get(10).width;
					int group6_end = sizeList.get(6).x + sizeList.get(6).width;

					// If group 10 ends further right, the person goes half a slot left of that
					// end; otherwise a full slot left of group 6's end.
					if (group10_end > group6_end) {
						int globalPosX = group10_end - (ITEM_WIDTH + ITEM_OFFSET)
								/ 2;
						int groupPosX = globalPosX - sizeList.get(6).x;
						itemList.get(i).posX = groupPosX;

					} else {
						int globalPosX = group6_end - (ITEM_WIDTH + ITEM_OFFSET);
						int groupPosX = globalPosX - sizeList.get(6).x;
						itemList.get(i).posX = groupPosX;

					}

					break;
				}
			}
		}
		// グループ7の中心人物の位置を調整(グループ11と7の位置から)
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).groupnum == 7) {
				if (itemList.get(i).centering_person == 1) {
					// If group 11 starts left of group 7, posX is that start relative to group 7
					// plus half a slot; otherwise half a slot.
					if (sizeList.get(11).x < sizeList.get(7).x) {
						itemList.get(i).posX = sizeList.get(11).x
								- sizeList.get(7).x + (ITEM_WIDTH + ITEM_OFFSET) / 2;
					} else {
						itemList.get(i).posX = (ITEM_WIDTH + ITEM_OFFSET) / 2;
					}

					break;
				}
			}
		}

		// グループ2の中心人物の位置を調整
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).groupnum == 2) {
				if (itemList.get(i).centering_person == 1) {

					// The group-2 centre person goes half a slot left of the recomputed AB width,
					// in group-2 coordinates.
					itemList.get(i).posX = blockAB_width
							- ((ITEM_OFFSET + ITEM_WIDTH) / 2) - sizeList.get(2).x;

					break;
				}
			}
		}

		// グループ5の中心人物の位置を調整
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).groupnum == 5) {
				if (itemList.get(i).centering_person == 1) {

					// The group-5 centre person goes half a slot right of the AB width, just past
					// the AB/CD boundary, in group-5 coordinates.
					itemList.get(i).posX = ((ITEM_OFFSET + ITEM_WIDTH) / 2) - sizeList.get(5).x + blockAB_width;

					break;
				}
			}
		}

		// Y軸は段単位で統一
		int stageA_height = getMaxHeight(8, 9, 10, 11);
		// Vertical layout works by stages: the tallest of groups 8 to 11 sets stage A, groups 3,
		// 4, 6 and 7 set stage B, and groups 2 and 5 set stage C. Stage-A groups are
		// bottom-aligned to stage A's height, and the others start at the running total. With
		// heights 300, 420 and 200, groups 3, 4, 6 and 7 start at 300, groups 2 and 5 at 720, and
		// group 1 at 920.
		int stageB_height = getMaxHeight(3, 4, 6, 7);
		int stageC_height = getMaxHeight(2, 5);

		sizeList.get(8).y = stageA_height - sizeList.get(8).height;
		sizeList.get(9).y = stageA_height - sizeList.get(9).height;
		sizeList.get(10).y = stageA_height - sizeList.get(10).height;
		sizeList.get(11).y = stageA_height - sizeList.get(11).height;

		sizeList.get(3).y = stageA_height;
		sizeList.get(4).y = stageA_height;
		sizeList.get(6).y = stageA_height;
		sizeList.get(7).y = stageA_height;

		sizeList.get(2).y = stageA_height + stageB_height;
		sizeList.get(5).y = stageA_height + stageB_height;
		sizeList.get(1).y = stageA_height + stageB_height + stageC_height;

		// Y座標修正
		for (int groupnum = 1; groupnum <= 7; groupnum++) {
			// Groups 1 to 7 are then raised by one level; in the example above with LEVEL_HEIGHT
			// 100, group 1 ends up starting at 820.
			sizeList.get(groupnum).y -= LEVEL_HEIGHT;
		}

		for (int i = 0; i < lineList.size(); i++) {
			if (lineList.get(i).groupnum == 1) {
				System.out.println(String.format(
						"groupId=[%d] fromId=[%d] toId=[%d] line_parentId1=[%d] line_parentId2=[%d] (%s)",
						lineList.get(i).groupnum, lineList.get(i).fromId,
						lineList.get(i).toId, lineList.get(i).line_parentId1,
						lineList.get(i).line_parentId2,
						decodeLineType(lineList.get(i).lineType)));
			}
		}

		// 左側のグループがはみ出している場合は全体を右にずらす
		int[] left_group = { 8, 3, 2, 1 };
		// The left-column groups 8, 3, 2 and 1 are checked in that order. Any with a negative x
		// shifts every group right by that amount and widens the total; later checks see the
		// shifted values, so they shift again only if a group is still negative.
		for (int i = 0; i < left_group.length; i++) {

			if (sizeList.get(left_group[i]).x < 0) {

				int minus_x = (sizeList.get(left_group[i]).x) * -1;
				sizeList.get(1).x += minus_x;
				sizeList.get(2).x += minus_x;
				sizeList.get(3).x += minus_x;
				sizeList.get(4).x += minus_x;
				sizeList.get(5).x += minus_x;
				sizeList.get(6).x += minus_x;
				sizeList.get(7).x += minus_x;
				sizeList.get(8).x += minus_x;
				sizeList.get(9).x += minus_x;
				sizeList.get(10).x += minus_x;
				sizeList.get(11).x += minus_x;
				blockABCD_width += minus_x;
			}
		}

		total_width = blockABCD_width;
		total_height = sizeList.get(1).y + sizeList.get(1).height;

		group_ofs_data.g1_x = sizeList.get(1).x;
		group_ofs_data.g2_x = sizeList.get(2).x;
		group_ofs_data.g3_x = sizeList.get(3).x;
		group_ofs_data.g4_x = sizeList.get(4).x;
		group_ofs_data.g5_x = sizeList.get(5).x;
		group_ofs_data.g6_x = sizeList.get(6).x;
		group_ofs_data.g7_x = sizeList.get(7).x;
		group_ofs_data.g8_x = sizeList.get(8).x;
		group_ofs_data.g9_x = sizeList.get(9).x;
		group_ofs_data.g10_x = sizeList.get(10).x;
		group_ofs_data.g11_x = sizeList.get(11).x;

		group_ofs_data.g1_y = sizeList.get(1).y;
		group_ofs_data.g2_y = sizeList.get(2).y;
		group_ofs_data.g3_y = sizeList.get(3).y;
		group_ofs_data.g4_y = sizeList.get(4).y;
		group_ofs_data.g5_y = sizeList.get(5).y;
		group_ofs_data.g6_y = sizeList.get(6).y;
		group_ofs_data.g7_y = sizeList.get(7).y;
		group_ofs_data.g8_y = sizeList.get(8).y;
		group_ofs_data.g9_y = sizeList.get(9).y;
		group_ofs_data.g10_y = sizeList.get(10).y;
		group_ofs_data.g11_y = sizeList.get(11).y;

		group_ofs_data.total_width = total_width;
		// The reported height adds half a box, half a level and TOP_OFFSET below group 1's bottom
		// edge.
		group_ofs_data.total_height = total_height + (ITEM_HEIGHT / 2)
				+ LEVEL_HEIGHT / 2 + TOP_OFFSET;

		return;
	}

	/**
	 * Maps codes 1 to 10 to labels through local constants; any other code, including 0, gives the
	 * fallback label.
	 */
	private String decodeLineType(int lineType) {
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
		case LINETYPE_MARRIAGE:
			return "結婚線";
		case LINETYPE_RELATION:
			return "関係子線";
		case LINETYPE_CHILD:
			return "子親線";
		case LINETYPE_SINGLE:
			return "空白子線";
		case LINETYPE_SIBLING:
			return "兄弟幹線";
		case LINETYPE_LOVER:
			return "愛人関係線";

		case LINETYPE_FORCE:
			return "強制接続線[A]";
		case LINETYPE_FORCE2:
			return "強制接続線[B]";
		case LINETYPE_RELATION_A:
			return "関係子線[A]";
		case LINETYPE_RELATION_C:
			return "関係子線[C]";
		}

		return "不明";

	}

	/**
	 * Sorts DispLayouts ascending by drank. The casts mean the list being sorted may hold only
	 * DispLayouts.
	 */
	class DispLayoutsComparator implements Comparator<Object> {
		@Override
		public int compare(Object arg0, Object arg1) {
			int no1 = ((DispLayouts) arg0).drank;
			int no2 = ((DispLayouts) arg1).drank;
			// 表示順番でソートする
			if (no1 > no2) {
				return 1;
			} else if (no1 == no2) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Runs the full wing layout just to size the view. This also refills sizeList and rewrites the
	 * centre persons' posX in itemList.
	 */
	public void setViewSize(ArrayList<GroupData> groupList) {
		GroupOffsetData gofs_data = new GroupOffsetData();

		calcOffSet(groupList, gofs_data);

		viewWidth = gofs_data.total_width;
		viewHeight = gofs_data.total_height;

	}

	/**
	 * Returns the larger of the chart width and the drawing layer's rectangle width; getViewHeight
	 * does the same for height.
	 */
	public int getViewWidth() {
		if (drawingLayer == null) {
			return viewWidth;
		}

		int dlWidth = (int) drawingLayer.getRect().getWidth();
		if (viewWidth >= dlWidth) {
			return viewWidth;
		}

		return dlWidth;
	}

	public int getViewHeight() {

		if (drawingLayer == null) {
			return viewHeight;
		}

		int dlHeight = (int) drawingLayer.getRect().getHeight();
		if (viewHeight >= dlHeight) {
			return viewHeight;
		}

		return dlHeight;
	}

	private void fontsize_initialize() {
		for (int i = 0; i < fontsize_buf.length; i++)
			fontsize_buf[i] = -1;
	}

	/**
	 * Records that this person copy has been paired with this line in the current group.
	 */
	private void setWingDrawLineBuf(ItemData addItem, LineData lineData) {
		Wing_Draw_Line_Buf tmpbuf = new Wing_Draw_Line_Buf();
		tmpbuf.itemData = addItem;
		tmpbuf.lineData = lineData;
		w_draw_line_buf.add(tmpbuf);
	}

	/**
	 * Returns 1 when an earlier entry has the same line type, the same person (matched on the
	 * stored side by personId or getPersonId()), level, group and block, and also the same from id
	 * when the flag is FROMFLG or the same to id otherwise; else 0.
	 */
	private int checkWingDrawLineBuf(ItemData checkItem, LineData checkLine,
			int from_to_flag) {
		int retp = 0;
		Wing_Draw_Line_Buf buf = new Wing_Draw_Line_Buf();
		for (int i = 0; i < w_draw_line_buf.size(); i++) {
			buf = w_draw_line_buf.get(i);
			// 同じ線種か
			if ((buf.lineData.lineType == checkLine.lineType)
					// ID
					&& (buf.itemData.personId == checkItem.personId || buf.itemData
							.getPersonId() == checkItem.personId)
					// LEVEL
					&& (buf.itemData.level == checkItem.level)
					// 同じグループか
					&& (buf.itemData.groupnum == checkItem.groupnum)
					// 同じブロック中か
					&& (buf.itemData.blockId == checkItem.blockId)) {
				// 同じFROMからか＆TOからか
				boolean b_id = (from_to_flag == FROMFLG) ? (buf.lineData.fromId == checkLine.fromId)
						: (buf.lineData.toId == checkLine.toId);
				if (b_id) {
					retp = 1;
					break;
				}
			}
		}
		return retp;

	}

	private ItemData getUnderPersonDataForWing(LineData line, int from_to_flag) {

		ItemData itemData = new ItemData();
		// A flag of 1 (FROMFLG) reads the from id, and any other value reads the to id.
		int personId = (from_to_flag == 1) ? line.fromId : line.toId;
		int group = line.groupnum;

		// For groups above 7 the lookup always uses line.fromId and skips centre persons. It takes
		// the first copy in the line's group and block whose level is at least the line's level;
		// with no match a fresh ItemData is returned.
		if (line.groupnum > 7) {
			for (ItemData item : itemList) {
				if (item.personId == line.fromId
						|| item.getPersonId() == line.fromId) {
					if (item.centering_person == 1)
						continue;

					if (item.groupnum == line.groupnum && item.level >= line.level && item.blockId == line.block_id) {
						itemData = item;
						break;
					}
				}
			}
			return itemData;
		}

		// 中心人物以外が見つかるまで下位のグループを順に探す
		boolean isOk = false;
		// For groups 1 to 7 the line's group is searched first. If only a centre copy or nothing
		// turns up, the search continues with that copy's getPersonId() one group lower: 3 and 4
		// go to 2, 6 and 7 go to 5, and any other goes to 1. The search ends after group 1.
		while (!isOk) {
			for (ItemData item : itemList) {
				if (item.personId == personId
						|| item.getPersonId() == personId) {
					if (item.groupnum == group) {
						itemData = item;
						if (item.centering_person == 1)
							continue;

						isOk = true;
						break;
					}
				}

			}
			personId = itemData.getPersonId();
			// グループ1で見つからない場合は探索を終える
			if (group == 1) {
				break;
			}
			switch (group) {
			case 3:
			case 4:
				group = 2;
				break;
			case 6:
			case 7:
				group = 5;
				break;

			default:
				group = 1;
				break;
			}
		}
		return itemData;

	}

	/**
	 * Groups above 7 use the upper lookup, which also weighs the block; all others use the lower
	 * lookup.
	 */
	private ItemData getPersonDataForWing(LineData line, int from_to_flag) {

		if (line.groupnum > 7) {
			return getPersonDataForWingUpper(line, line.level, line.groupnum,
					from_to_flag);
		} else {

			return getPersonDataForWingLower(line, line.level, line.groupnum,
					-1, from_to_flag);
		}

	}

	private ItemData getPersonDataForWingUpper(LineData line, int level,
			int groupnum, int from_to_flag) {

		// 線の始点または終点の個人情報を探す
		int personId = (from_to_flag == FROMFLG) ? line.fromId : line.toId;
		ItemData itemData = new ItemData();

		ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();

		// Collects every copy of the person in the given group, matching by personId or
		// getPersonId().
		for (int i = 0; i < itemList.size(); i++) {
			itemData = itemList.get(i);
			if (itemList.get(i).personId == personId
					|| itemList.get(i).getPersonId() == personId) {
				// 同じグループのデータのみ取得
				if (itemData.groupnum == groupnum) {
					itemDataList.add(itemList.get(i));
				}
			}

		}

		// Takes the first unused copy that suits the line type. Relation and child lines also need
		// the line's block, marriage, lover and sibling lines take any unused copy, and FORCE
		// needs the line's level. If none suits, the last candidate is returned; with no
		// candidates the result is the last item of itemList, or a fresh ItemData when itemList is
		// empty.
		for (int i = 0; i < itemDataList.size(); i++) {
			itemData = itemDataList.get(i);
			// 書き込み済みのものは処理しない

			if (checkWingDrawLineBuf(itemData, line, from_to_flag) == 1) {
				continue;
			}

			// ブロックIDも同じならOKにする。
			if ((line.lineType == LineData.LINETYPE_RELATION)
					|| (line.lineType == LineData.LINETYPE_RELATION_A)
					|| (line.lineType == LineData.LINETYPE_RELATION_C)) {

				if((itemData.blockId == line.block_id)){
					break;
				}

			}

			if ((line.lineType == LineData.LINETYPE_CHILD)) {

				if((itemData.blockId == line.block_id)){
					break;
				}
			}

			if ((line.lineType == LineData.LINETYPE_MARRIAGE)) {
				break;
			}

			if ((line.lineType == LineData.LINETYPE_LOVER)) {
				break;
			}

			if ((line.lineType == LineData.LINETYPE_SIBLING)) {
				break;
			}
			if ((line.lineType == LineData.LINETYPE_FORCE)) {
				if (itemData.level == line.level) {
					break;
				}

			}

		}

		return itemData;
	}

	/**
	 * Same search without the block or level rules: within the group, the first copy not already
	 * used is taken for any of the listed line types. If the scan ends without a match, the last
	 * item of itemList is returned, and a personId of -1 means the id is read from the line.
	 */
	private ItemData getPersonDataForWingLower(LineData line, int level,
			int groupnum, int personId, int from_to_flag) {

		// 線の始点または終点の個人情報を探す

		if (personId == -1) {
			personId = (from_to_flag == FROMFLG) ? line.fromId : line.toId;
		}
		ItemData itemData = new ItemData();

		for (int i = 0; i < itemList.size(); i++) {
			itemData = itemList.get(i);

			if (itemList.get(i).personId == personId
					|| itemList.get(i).getPersonId() == personId) {
				// 同じグループのデータのみ取得

				if (itemData.groupnum == groupnum) {

					// 書き込み済みのものは処理しない
					if (checkWingDrawLineBuf(itemData, line, from_to_flag) == 1) {
						continue;
					}

					if ((line.lineType == LineData.LINETYPE_RELATION)
							|| (line.lineType == LineData.LINETYPE_RELATION_A)
							|| (line.lineType == LineData.LINETYPE_RELATION_C)) {

						break;

					}

					if ((line.lineType == LineData.LINETYPE_CHILD)) {

						break;
					}

					if ((line.lineType == LineData.LINETYPE_MARRIAGE)) {

						break;

					}
					if ((line.lineType == LineData.LINETYPE_LOVER)) {

						break;

					}
					if ((line.lineType == LineData.LINETYPE_SIBLING)) {

						break;

					}
					if ((line.lineType == LineData.LINETYPE_FORCE)) {

						break;

					}

				}
			}

		}

		return itemData;
	}

	/**
	 * Dispatches on group as getPersonDataForWing does and always returns 0; the real result is
	 * the single pair appended to parents.
	 */
	private int getParentDataForWing(ItemData fromItem, LineData line,
			int fatherId, int motherId, ArrayList<Wing_Parent_Buf> parents) {

		if (line.groupnum > 7) {
			getParentDataForWingUpper(line, fatherId, motherId, fromItem,
					parents);
		} else {
			getParentDataForWingLower(line, fatherId, motherId, fromItem,
					parents);
		}

		return 0;
	}

	private int getParentDataForWingUpper(LineData line, int fatherId,
			int motherId, ItemData baseFromItem, ArrayList<Wing_Parent_Buf> parents) {
		// Block of the father copy accepted so far; 0 means none has been accepted yet.
		int blockid = 0;

		ItemData fatherItem = new ItemData();
		ItemData motherItem = new ItemData();

		Wing_Parent_Buf tmp_buf = new Wing_Parent_Buf();

		ArrayList<Wing_Parent_Buf> tmp_parent_list = new ArrayList<Wing_Parent_Buf>();

		for (int n = 0; n < itemList.size(); n++) {
			if ((fatherId == itemList.get(n).getPersonId() || fatherId == itemList
					.get(n).personId)) {
				if (itemList.get(n).centering_person != 1) {
					if ((itemList.get(n).groupnum == line.groupnum)) {
						fatherItem = itemList.get(n);

						// A father copy is accepted only if its block is strictly closer to the
						// line's block than the previous one. For line block 5, a copy in block 4
						// (distance 1) replaces one in block 7 (distance 2), but a later copy in
						// block 6, also at distance 1, is skipped.
						int before = line.block_id - blockid;
						int now = line.block_id - fatherItem.blockId;

						if (before < 0)
							before = before * -1;
						if (now < 0)
							now = now * -1;
						// 同じグループ内で、ブロックの差の小さいほうを優先とする。
						if (before > now || (blockid == 0)) {
							blockid = itemList.get(n).blockId;
						} else {
							continue;
						}

						// With two parents, the mother is the first non-centre copy in the same
						// group that shares the father's marriage cluster. Each accepted father
						// can add one pair.
						if (fatherId != motherId) {
							for (int m = 0; m < itemList.size(); m++) {
								if ((motherId == itemList.get(m).getPersonId() || motherId == itemList
										.get(m).personId)) {
									if ((itemList.get(m).centering_person != 1)) {
										// 同じ結婚クラスタに属する配偶者とする。
										if (fatherItem.marryclusterId == itemList
												.get(m).marryclusterId) {
											if (itemList.get(m).groupnum == line.groupnum) {
												motherItem = itemList.get(m);

												tmp_buf = new Wing_Parent_Buf();
												tmp_buf.fatherItem = fatherItem;
												tmp_buf.motherItem = motherItem;
												tmp_parent_list.add(tmp_buf);
												break;
											}

										}

									}
								}
							}
						} else {
							// 片親のみの場合は一つ上のレベルの個人を親とする
							if ((line.level - 1 == itemList.get(n).level)) {

								// With a single parent (ids equal after the -1 substitution), the
								// father also stands as the mother, but only when his level is the
								// line's level minus 1.
								motherItem = fatherItem;

								tmp_buf = new Wing_Parent_Buf();
								tmp_buf.fatherItem = fatherItem;
								tmp_buf.motherItem = motherItem;
								tmp_parent_list.add(tmp_buf);
							}
						}
					}
				}
			}
		}
		// getWingParentBuf narrows the candidates, and its pair is copied into a new entry
		// appended to parents.
		Wing_Parent_Buf buf = getWingParentBuf(tmp_parent_list,
				baseFromItem);
		fatherItem = buf.fatherItem;
		motherItem = buf.motherItem;

		buf = new Wing_Parent_Buf();
		buf.fatherItem = fatherItem;
		buf.motherItem = motherItem;

		parents.add(buf);

		return parents.size();
	}

	/**
	 * Like the upper version but with no group, block or single-parent rule. Each non-centre
	 * father copy pairs with the first non-centre mother copy in its marriage cluster, which can
	 * be the same copy when both ids are equal.
	 */
	private int getParentDataForWingLower(LineData line, int fatherId,
			int motherId, ItemData baseFromItem, ArrayList<Wing_Parent_Buf> parents) {

		ItemData fatherItem = new ItemData();
		ItemData motherItem = new ItemData();

		Wing_Parent_Buf tmp_buf = new Wing_Parent_Buf();

		ArrayList<Wing_Parent_Buf> tmp_parent_list = new ArrayList<Wing_Parent_Buf>();

		for (int n = 0; n < itemList.size(); n++) {
			if ((fatherId == itemList.get(n).getPersonId() || fatherId == itemList
					.get(n).personId)) {
				if (itemList.get(n).centering_person != 1) {
					fatherItem = itemList.get(n);

					for (int m = 0; m < itemList.size(); m++) {
						if ((motherId == itemList.get(m).getPersonId() || motherId == itemList
								.get(m).personId)) {
							if (itemList.get(m).centering_person != 1) {
								// 同じ結婚クラスタに属する配偶者とする。
								if (fatherItem.marryclusterId == itemList.get(m).marryclusterId) {
									motherItem = itemList.get(m);
									tmp_buf = new Wing_Parent_Buf();
									tmp_buf.fatherItem = fatherItem;
									tmp_buf.motherItem = motherItem;
									tmp_parent_list.add(tmp_buf);
									break;

								}
							}
						}
					}
				}
			}

		}
		Wing_Parent_Buf buf = getWingParentBuf(tmp_parent_list,
				baseFromItem);
		fatherItem = buf.fatherItem;
		motherItem = buf.motherItem;

		buf = new Wing_Parent_Buf();
		buf.fatherItem = fatherItem;
		buf.motherItem = motherItem;
		parents.add(buf);

		return parents.size();
	}

	/**
	 * Chooses one father/mother pair from the candidates. With a single candidate, that candidate
	 * is returned. Otherwise later candidates replace the choice. The exception is that once a
	 * candidate with a level difference of 0 or less has been chosen, a later candidate at the
	 * child's own level replaces it only if it shares the child's blockId. An empty list gives a
	 * pair with no father and no mother.
	 */
	private Wing_Parent_Buf getWingParentBuf(
			ArrayList<Wing_Parent_Buf> wParentBuf,
			ItemData fromItem) {
		Wing_Parent_Buf ret = null;
		if (wParentBuf.isEmpty()) {
			ret = new Wing_Parent_Buf();
			ret.fatherItem = null;
			ret.motherItem = null;
			return ret;
		}
		if (wParentBuf.size() != 1) {
			int diff_level = 100;
			int near_i = 0;

			for (int i = 0; i < wParentBuf.size(); i++) {
				// レベル差をもとに親の候補を選ぶ
				int calc_level = wParentBuf.get(i).fatherItem.level - fromItem.level;
				// Worked case, child at level 3 in block 2, with fathers at (level 2, block 1),
				// (level 3, block 5) and (level 3, block 2). Index 0 gives -1 and is chosen; index
				// 1 gives 0 but its block differs, so it is kept out; index 2 matches the block
				// and is returned. The starting value 100 ensures the first candidate is always
				// taken.
				if ((calc_level == 0 && calc_level >= diff_level)) {
					if (wParentBuf.get(i).fatherItem.blockId == fromItem.blockId) {
						near_i = i;
					}
				} else {
					near_i = i;
					diff_level = calc_level;
				}
			}
			ret = wParentBuf.get(near_i);
		} else {
			ret = wParentBuf.get(0);
		}
		return ret;
	}

	/**
	 * 個人IDから、ItemDataクラスを返す。
	 * 
	 * @param personId
	 *            個人ID
	 * @return ItemDataクラス。見つからない場合は新規のItemData。
	 */
	private ItemData getPersonData(int personId) {

		// Matches on personId only, not getPersonId(), and returns the first copy, so lines in the
		// default and direct passes attach to the first copy of a person.
		ItemData itemData = new ItemData();
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).personId == personId) {
				itemData = itemList.get(i);
				break;
			}

		}
		return itemData;

	}

	/**
	 * 個人の表示位置(中心座標)の一覧を取得する
	 * 
	 * @param personId
	 *            個人ID
	 * @return ArrayList<Point> 中心座標のリスト
	 */
	public ArrayList<Point> getItemPositionList(int personId) {
		// Group filtering reads groupnum from session.itemList at the same index as this view's
		// itemList, so the two lists must line up; -1 means no filter. Centres come from rect,
		// which drawItem sets, so results reflect the last paint.
		ArrayList<Point> pointList = new ArrayList<Point>();
		for (int i = 0; i < itemList.size(); i++) {
			if ((session.getdou_selectGroup() == -1 || session.itemList
					.get(i).groupnum == session.getdou_selectGroup())
					&& (itemList.get(i).personId == personId || itemList.get(i).originalId == personId)) {
				Point pt = new Point();
				pt.x = itemList.get(i).rect.x + itemList.get(i).rect.width / 2;
				pt.y = itemList.get(i).rect.y + itemList.get(i).rect.height / 2;
				pointList.add(pt);
			}
		}
		return pointList;
	}

	public int getClickItem(int posX, int posY) {
		// Viewの倍率表示。
		double scale = session.getShowScale();
		// Mouse coordinates are divided by the view scale to get chart coordinates; at scale 2.0,
		// a click at (300, 140) tests (150, 70).
		posX = (int) (posX / scale);
		posY = (int) (posY / scale);

		int personId = 0;
		for (int i = 0; i < itemList.size(); i++) {

			// グループ選択時は他のグループの個人をクリックしても反応しない。
			if (session.getdou_selectGroup() != -1) {
				if (session.itemList.get(i).groupnum != session
						.getdou_selectGroup()) {
					continue;
				}
			}

			int startX = itemList.get(i).rect.x;
			int startY = itemList.get(i).rect.y;
			int endX = startX + itemList.get(i).rect.width;
			int endY = startY + itemList.get(i).rect.height;

			// The test includes the left, right and top edges but not the bottom edge. The first
			// matching box wins, and a miss returns 0.
			if (posX >= startX && posX <= endX && posY >= startY
					&& posY < endY) {
				personId = itemList.get(i).personId;
				// The session receives the result of Copy(). When DISP_FLIP is 1, that copy's
				// father and mother ids are swapped.
				session.selectItem = itemList.get(i).Copy();

				if (session.getDISP_FLIP() == 1) {
					session.selectItem.fatherId = itemList.get(i).motherId;
					session.selectItem.motherId = itemList.get(i).fatherId;
				}

				break;
			}
		}

		return personId;
	}

	public int getClickLine(int posX, int posY) {
		// Viewの倍率表示。
		double scale = session.getShowScale();
		posX = (int) (posX / scale);
		posY = (int) (posY / scale);

		int lineId = 0;

		// Only marriage and lover lines are tested, against the start and end ranges stored by the
		// default and direct passes. The first hit wins, and a miss returns 0.
		for (int i = 0; i < lineList.size(); i++) {

			if ((lineList.get(i).lineType != LineData.LINETYPE_MARRIAGE)
					&& (lineList.get(i).lineType != LineData.LINETYPE_LOVER)) {
				continue;
			}

			int startX = (int) lineList.get(i).start_x;
			int startY = (int) lineList.get(i).start_y;
			int endX = (int) lineList.get(i).end_x;
			int endY = (int) lineList.get(i).end_y;

			if (posX >= startX && posX <= endX && posY >= startY
					&& posY < endY) {
				lineId = lineList.get(i).lineId;
				break;
			}

		}

		return lineId;

	}

	/**
	 * On an I/O or format error, the font is left null and false is returned.
	 */
	public boolean loadFontFile(String filename) {
		font = null;

		InputStream is = null;
		try {
			is = new FileInputStream(filename);
			font = Font.createFont(Font.TRUETYPE_FONT, is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (FontFormatException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return font != null;
	}

	/**
	 * フォント名からフォントを設定します。
	 * 
	 * @param fontName
	 * @return
	 */
	public boolean loadFontName(String fontName) {
		// Always returns true; the 12-point size is only a base, since each paint path calls
		// deriveFont.
		font = new Font(fontName, Font.PLAIN, 12);
		return true;
	}

	public boolean loadBackgroundImage(String fileName) {

		BufferedImage img = null;

		try {
			// The name no_bg clears the texture. An unreadable file, or one ImageIO cannot decode,
			// also clears it, and true is returned in every case.
			if (!fileName.equals("no_bg")) {
				img = ImageIO.read(new File(fileName));
				if (img == null) {
					throw new IOException("unsupported image format: " + fileName);
				}
				// The tile is the image at its own size anchored at the origin, so the pattern
				// repeats from the component's top-left corner.
				texture = new TexturePaint(img, new Rectangle(img.getWidth(),
						img.getHeight()));
			} else {
				texture = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			texture = null;
		}
		return true;
	}

	/**
	 * 日付表記を変換する
	 * 
	 * @param indate
	 *            日付の文字列
	 * @param mode
	 *            表示モード(0,1:和暦 年月日、2,3:西暦 年月日、4:年/月/日、5:月/日/年、その他:変換なし)
	 * @return 変換後の日付
	 */
	public String convDataDatetoStringDate(String indate, int mode) {
		// 引数チェック
		String resultDate = indate;

		// Null or empty input is returned unchanged. ConvertToSeireki is called three times, once
		// per field, and ConvertToWareki once. If the converter gave year 1990, month 05 and day
		// 03, mode 4 would yield 1990/05/03 and mode 5 05/03/1990; modes 0 and 1 give the same
		// text, as do 2 and 3.
		if ((indate == null) || (indate.equals(""))) {
			return resultDate;
		}
		String wy = session.getDBManager().ConvertToSeireki(indate)
				.get("year");
		String wm = session.getDBManager().ConvertToSeireki(indate)
				.get("month");
		String wd = session.getDBManager().ConvertToSeireki(indate)
				.get("day");

		String jy;
		String jm;
		String jd;
		HashMap<String, String> data = session.getDBManager()
				.ConvertToWareki(indate);
		jy = data.get("year");
		jm = data.get("month");
		jd = data.get("day");

		switch (mode) {
		case 0:
			// 和暦
			resultDate = jy + "年" + jm + "月" + jd + "日";
			break;
		case 1:
			// 和暦
			resultDate = jy + "年" + jm + "月" + jd + "日";
			break;
		case 2:
			// 西暦
			resultDate = "西暦" + wy + "年" + wm + "月" + wd + "日";
			break;
		case 3:
			// 西暦
			resultDate = "西暦" + wy + "年" + wm + "月" + wd + "日";
			break;
		case 4:
			// 年/月/日
			resultDate = wy + "/" + wm + "/" + wd;
			break;
		case 5:
			// 月/日/年
			resultDate = wm + "/" + wd + "/" + wy;
			break;
		default:
			resultDate = indate;
			break;
		}
		return resultDate;

	}

	/**
	 * The box is centred on posX and posY plus the offsets, and its rect is written back to the
	 * item for the click and position lookups. For posX 400, ITEM_WIDTH 120 and an x offset of
	 * 1000, rect.x is 1340 and the returned right edge is 1460.
	 */
	public int drawItem(Graphics2D g2, ItemData item, int ofs_xstart,
			int ofs_ystart, int use_width) {

		// 矩形の位置を決める。
		item.rect.x = item.posX - ITEM_WIDTH / 2 + ofs_xstart;
		item.rect.y = item.posY - ITEM_HEIGHT / 2 + ofs_ystart;

		int ret_rightlim = 0;
		item.rect.width = ITEM_WIDTH;
		item.rect.height = ITEM_HEIGHT;

		ret_rightlim = item.rect.x + item.rect.width;

		g2.setStroke(new BasicStroke(3));
		RoundRectangle2D.Double rec1 = new RoundRectangle2D.Double(item.rect.x,
				item.rect.y, item.rect.width, item.rect.height, 15, 15);

		// 選択個人の色を変える。
		if (item.personId == selectItem) {
			// Fill colour, from lowest priority up: white, grey when temp_parent is 1, pale pink
			// for the selected item, then green for the selection list, orange for error persons,
			// and pink for the centre person, each later rule overriding the earlier ones.
			g2.setColor(new Color(255, 232, 255));
		} else if (item.temp_parent == 1) {
			g2.setColor(new Color(200, 200, 200));
		} else {
			g2.setColor(Color.white);
		}

		// The selection-list and error colours apply only while the session's select-person mode
		// is on.
		if (session.getSelectPersonMode()) {

			for (int i = 0; i < session.selectPerson.size(); i++) {
				if ((session.selectPerson.get(i) == item.personId)||(session.selectPerson.get(i) == item.originalId)) {
					// 選択リストに含まれる個人は緑色に表示する。
					g2.setColor(new Color(221, 250, 221));
					break;
				}
			}
			for (int i = 0; i < session.errPerson.size(); i++) {
				if ((session.errPerson.get(i) == item.personId) || (session.errPerson.get(i) == item.originalId)) {
					// エラー対象の個人はオレンジ色に表示する。
					g2.setColor(new Color(255, 127, 39));
					break;
				}
			}
		}

		// 中心人物は表示色を変更
		if ((session.getCenterPersonId() != -1) && ((session.getCenterPersonId() == item.personId) || (session.getCenterPersonId() == item.originalId))) {
			g2.setColor(new Color(254, 165, 214));
		}
		g2.fill(rec1);

		// 死亡日が存在するか？

		boolean disp_die_f = false;
		// A death is shown when die_day is 8 characters long and differs from the excluded
		// literal, or when ds_diew is 1.
		if (!("00000000".equals(item.die_day)) && item.die_day.length() == 8) {
			disp_die_f = true;
		}
		if (item.ds_diew == 1) {
			disp_die_f = true;
		}

		// 死亡していて故人の枠を表示する設定の場合は、設定に応じた色、線形を使う
		if (disp_die_f && CalcDispModeDeath.convertLongToVisible(dispparams.dispmode_death)) {
			// The departed frame takes the place of the normal frame. Its colour depends on sex,
			// and it is drawn as a plain rectangle only when the chosen line type has a stroke,
			// after which the stroke is reset to 3.
			g2.setColor(item.sex == ItemData.MAN ? CalcDispModeDeath.convertLongToManColor(dispparams.dispmode_death) :
				CalcDispModeDeath.convertLongToWomanColor(dispparams.dispmode_death));

			DepartedFrameOptionDialog.LineType lineType = CalcDispModeDeath.convertLongToLineType(dispparams.dispmode_death);
			if (lineType != null && lineType.getStroke() != null) {
				// 線形によってはStrokeが null
				g2.setStroke(lineType.getStroke());
				g2.drawRect(item.rect.x, item.rect.y, item.rect.width,
						item.rect.height);

				// 変更した線形はすぐ戻しておく
				g2.setStroke(new BasicStroke(3));
			}

		// 枠線を書く
		} else if (item.DS_WAKU != 0) {

			// Otherwise a non-zero DS_WAKU draws the rounded outline, coloured by sex when the
			// session's man/woman mode is 1 and black otherwise. A line type without a stroke
			// keeps the current 3-unit stroke.
			int dispmode_manwoman =CalcManWoman.ConvertLongToManWoman(session.getManWoman());
			Color colorMan = CalcManWoman.ConvertLongToManColor(session.getManWoman());
			Color colorWoman = CalcManWoman.ConvertLongToWomanColor(session.getManWoman());

			// 男女で枠線の色を変える
			if (dispmode_manwoman == 1) {
				if (item.sex == ItemData.MAN) {
					g2.setColor(colorMan);
				} else {
					g2.setColor(colorWoman);
				}

			} else {
				g2.setColor(Color.black);
			}

			DepartedFrameOptionDialog.LineType lineType = DepartedFrameOptionDialog.LineType.getLineType(item.DS_WAKU);
			if (lineType != null && lineType.getStroke() != null) {
				// 線形によってはStrokeが null
				g2.setStroke(lineType.getStroke());
			}
			g2.draw(rec1);
		}

		float xposi = 0;
		float yposi = 0;
		float xposiofs = 0;
		float oitemw = 0;
		float oitemh = 0;
		float itemw = 0;
		float itemh = 0;
		float addx = 0;
		float addy = 0;

		String displayText = "";

		// 相関表示に伴って枠線との間に隙間ができるため、表示の各種座標を補正する。
		float relWidth = 0;
		// relWidth reserves 15 units at the top and bottom in the horizontal layout, or at the
		// right and left in the vertical one, for the relationship bands drawn further down.
		// trimsp is a 5-unit inner margin on every side.
		if (getRelationshipMode()) {
			relWidth = 15;
		}
		// 枠の内側の余白
		float trimsp = 5;

		// The horizontal layout starts at the top-left and stacks fields downward. The vertical
		// one starts at the right edge and moves left field by field, and with any other
		// disp_tateyoko the values stay 0.
		switch (disp_tateyoko) {
		case 0:
			// 横
			xposi = item.rect.x + trimsp;
			yposi = item.rect.y + trimsp + relWidth;
			oitemw = item.rect.width - trimsp * 2.0f;
			oitemh = item.rect.height - trimsp * 2.0f - relWidth * 2.0f;
			break;
		case 1:
			// 縦
			xposi = item.rect.x + item.rect.width - trimsp - relWidth;
			yposi = item.rect.y + trimsp;
			oitemw = item.rect.width - trimsp * 2.0f - relWidth * 2.0f;
			oitemh = item.rect.height - trimsp * 2.0f;
			break;
		}

		// Without display layouts, only the fill and frame are drawn; 0 is returned instead of the
		// right edge, and the tags and marks below are skipped.
		if (item.dispLayouts == null) {
			return 0;
		}

		// 表示項目を表示順に並べる
		Collections.sort(item.dispLayouts, new DispLayoutsComparator());

		float dispitemwari = 0;
		// 表示する項目のdwidth割合の合計を計算(最低100)

		for (int i = 0; i < item.dispLayouts.size(); i++) {
			if (item.dispLayouts.get(i).dsw == 0) {
				continue;
			}
			dispitemwari = dispitemwari + (float) (item.dispLayouts.get(i).dwidth);
		}

		// Each field gets dwidth divided by the sum of visible dwidths, with the sum raised to at
		// least 100. Three visible fields of 30 leave 10 percent of the space empty, while two
		// fields of 60 split it evenly.
		if (dispitemwari < 100) {
			dispitemwari = 100;
		}

		Image image_per = null;

		// 画像を取得
		int imagew = 100;
		int imageh = 100;

		// デフォルト背景色を白色に変更。
		setBackground(Color.white);

		// imagew and imageh default to 100 and take the picture's size when picimage is set; the
		// size is read with this component as the image observer.
		if (item.picimage != null) {
			image_per = new ImageIcon(item.picimage).getImage();
			imagew = image_per.getWidth(this);
			imageh = image_per.getHeight(this);
		}

		for (int i = 0; i < item.dispLayouts.size(); i++) {
			boolean dsok = true;
			float dswari = 50;
			int dswlocate = 0;
			int dshlocate = 0;
			float dsfont = 21;
			int imagedraw = 0;

			// 0で書き込み禁止
			if (item.dispLayouts.get(i).dsw == 0) {
				// A field with dsw 0 is skipped entirely and does not advance the position.
				dsok = false;
			}

			if (dsok) {

				dswari = (float) item.dispLayouts.get(i).dwidth;
				dswlocate = item.dispLayouts.get(i).dwlocate;
				dshlocate = item.dispLayouts.get(i).dhlocate;
				dsfont = (float) item.dispLayouts.get(i).dbai;

				displayText = "";
				String dispCmd = item.dispLayouts.get(i).dispCmd;
				// An empty dispCmd falls back to the numeric dispsw_index. A converted text of
				// exactly "image" switches the field to drawing the picture.
				if (dispCmd.length() < 1) {
					dispCmd = String
							.valueOf(item.dispLayouts.get(i).dispsw_index);
				}
				displayText = DispLayouts.Convert_to_DispText(dispCmd, item);
				if (displayText.equals("image")) {
					imagedraw = 1;
					displayText = "";
				}

				switch (disp_tateyoko) {
				case 0:
					// 横
					addy = oitemh * (dswari / dispitemwari);
					addx = 0;
					xposiofs = 0;
					itemw = oitemw;
					itemh = addy;
					break;
				case 1:
					// 縦
					addy = 0;

					// addx is negative, so the field's left edge is xposi+addx and the next field
					// starts further left; with oitemw 100 and a 30 percent share, addx is -30 and
					// the field is 30 wide.
					addx = oitemw * (dswari / dispitemwari) * -1;
					xposiofs = addx;
					itemw = addx * -1;
					itemh = oitemh;
					break;
				}

				if (imagedraw == 0) {
					drawStringInsideFrame(disp_tateyoko, dshlocate, dswlocate,
							xposi + xposiofs, yposi, itemw, itemh, displayText,
							dsfont, g2);
				} else {
					// 画像描画

					if (image_per != null) {
						// Image fields draw nothing when the item has no picture, but they still
						// take up their share of the space.
						drawImageInsideFrame(disp_tateyoko, dshlocate,
								dswlocate, xposi + xposiofs, yposi, itemw,
								itemh, image_per, imagew, imageh, g2);
					}
				}

				// Advancing by the field's size after each one stacks the fields with no gaps.
				xposi = xposi + addx;
				yposi = yposi + addy;
			}

		}
		// 相関モードの場合は、追加の表示エリアに対して表示する。
		if (getRelationshipMode() && (item.relationship != null)) {

			String degRelStr = "";
			// Degree text is shown only for relatives whose degree is from 1 to 6; a degree of 3
			// gives "3親等".
			if (item.relationship.isRelative()
					&& 0 < item.relationship.degreeOfRelationship
					&& 6 >= item.relationship.degreeOfRelationship) {
				degRelStr = item.relationship.degreeOfRelationship + "親等";

			}
			String relStr = "";
			if (item.relationship.relationshipType != null) {
				relStr = item.relationship.relationshipType.toString();
			}

			BufferedImage relImage = null;
			switch (disp_tateyoko) {
			case 0:
				// 横→上部
				relImage = (BufferedImage) item.relationship
						.getDegreeOfRelationshipImage(false, drawingModeEmf);
				// A prepared image is used for each band when the relationship supplies one.
				// Otherwise the text is fitted into the band instead.
				if (relImage == null) {
					drawStringInsideFrame(disp_tateyoko, 0, 0, item.rect.x
							+ trimsp, item.rect.y + trimsp, item.rect.width
							- trimsp * 2.0f, relWidth, degRelStr,
							21, g2);
				} else {
					drawImageInsideFrame(disp_tateyoko, 0, 0, item.rect.x
							+ trimsp, item.rect.y + trimsp, item.rect.width
							- trimsp * 2.0f, relWidth, relImage,
							relImage.getWidth(), relImage.getHeight(), g2);
				}
				// 横→下部
				relImage = (BufferedImage) item.relationship
						.getRelationshipImage(false, drawingModeEmf);
				if (relImage == null) {
					drawStringInsideFrame(
							disp_tateyoko,
							0,
							0,
							item.rect.x + trimsp,
							item.rect.y + item.rect.height - trimsp - relWidth,
							item.rect.width - trimsp * 2.0f, relWidth,
							relStr, 21, g2);
				} else {
					drawImageInsideFrame(
							disp_tateyoko,
							0,
							0,
							item.rect.x + trimsp,
							item.rect.y + item.rect.height - trimsp - relWidth,
							item.rect.width - trimsp * 2.0f, relWidth,
							relImage, relImage.getWidth(), relImage.getHeight(),
							g2);
				}
				break;
			case 1:
				// 縦→右部

				relImage = (BufferedImage) item.relationship
				.getDegreeOfRelationshipImage(true, drawingModeEmf);
				// In the vertical layout the degree goes in the right band and the relationship
				// type in the left band, with the relationship images asked for in their vertical
				// form.
				if (relImage == null) {
					drawStringInsideFrame(disp_tateyoko, 0, 0, item.rect.x
							+ item.rect.width
							- trimsp - relWidth, item.rect.y + trimsp,
							relWidth, item.rect.height
							- trimsp * 2.0f, degRelStr, 21, g2);
				} else {
					drawImageInsideFrame(disp_tateyoko, 0, 0, item.rect.x
							+ item.rect.width
							- trimsp - relWidth, item.rect.y + trimsp,
							relWidth, item.rect.height
							- trimsp * 2.0f, relImage, relImage.getWidth(),
							relImage.getHeight(), g2);
				}
				// 縦→左部
				relImage = (BufferedImage) item.relationship
				.getRelationshipImage(true, drawingModeEmf);
				if (relImage == null) {
					drawStringInsideFrame(disp_tateyoko, 0, 0, item.rect.x + trimsp,
							item.rect.y + trimsp, relWidth,
							item.rect.height - trimsp * 2.0f, relStr, 21, g2);
				} else {
					drawImageInsideFrame(disp_tateyoko, 0, 0, item.rect.x + trimsp,
							item.rect.y + trimsp, relWidth,
							item.rect.height - trimsp * 2.0f, relImage,
							relImage.getWidth(), relImage.getHeight(), g2);
				}
				break;

			}

		}

		// 上部・下部タグを個人の上下に短冊状で表示する。
		int LINETITLE_WIDTH = 65;
		// Tag boxes are 65 by 18 and centred on posX plus the x offset. Upper tags sit a third of
		// a level above the box centre and under tags a third below.
		int LINETITLE_HEIGHT = 18;

		// The adoption mark uses the same position as the upper tag and is drawn after it, so when
		// both are present the mark covers the tag.
		if ((item.upperTagText != null) && (item.upperTagText.length() > 0)) {
			Rectangle rect = new Rectangle();

			rect.x = item.posX + ofs_xstart - (LINETITLE_WIDTH / 2);
			rect.y = item.posY - LEVEL_HEIGHT / 3 + ofs_ystart
					- (LINETITLE_HEIGHT / 2) - 3;
			rect.width = LINETITLE_WIDTH;
			rect.height = LINETITLE_HEIGHT;

			g2.setStroke(new BasicStroke(1));
			g2.setColor(Color.WHITE);
			g2.fillRect(rect.x, rect.y, rect.width, rect.height);

			g2.setColor(Color.BLACK);
			g2.drawRect(rect.x, rect.y, rect.width, rect.height);

			drawStringInsideFrame(0, 0, 0, rect.x, rect.y, LINETITLE_WIDTH,
					LINETITLE_HEIGHT, item.upperTagText, 15, g2);
		}

		if ((item.underTagText != null) && (item.underTagText.length() > 0)) {

			Rectangle rect = new Rectangle();

			rect.x = item.posX + ofs_xstart - (LINETITLE_WIDTH / 2);
			rect.y = item.posY + LEVEL_HEIGHT / 3 + ofs_ystart
					- (LINETITLE_HEIGHT / 2) + 3;
			rect.width = LINETITLE_WIDTH;
			rect.height = LINETITLE_HEIGHT;

			g2.setStroke(new BasicStroke(1));
			g2.setColor(Color.WHITE);
			g2.fillRect(rect.x, rect.y, rect.width, rect.height);

			g2.setColor(Color.BLACK);
			g2.drawRect(rect.x, rect.y, rect.width, rect.height);

			drawStringInsideFrame(0, 0, 0, rect.x, rect.y, LINETITLE_WIDTH,
					LINETITLE_HEIGHT, item.underTagText, 15, g2);
		}

		// 養子・養女の印を表示
		if (item.youshi_flag != 0) {
			String strYoushi = "養子";
			// The label is chosen by sex: WOMAN gets the second label, every other value the
			// first.
			if (item.sex == ItemData.WOMAN) {
				strYoushi = "養女";
			}

			Rectangle rect = new Rectangle();
			rect.x = item.posX + ofs_xstart - (LINETITLE_WIDTH / 2);
			rect.y = item.posY - LEVEL_HEIGHT / 3 + ofs_ystart
					- (LINETITLE_HEIGHT / 2) - 3;
			rect.width = LINETITLE_WIDTH;
			rect.height = LINETITLE_HEIGHT;

			g2.setStroke(new BasicStroke(1));
			g2.setColor(Color.WHITE);
			g2.fillRect(rect.x, rect.y, rect.width, rect.height);

			g2.setColor(Color.BLACK);
			g2.drawRect(rect.x, rect.y, rect.width, rect.height);

			drawStringInsideFrame(0, 0, 0, rect.x, rect.y, LINETITLE_WIDTH,
					LINETITLE_HEIGHT, strYoushi, 15, g2);
		}

		// 右端のx座標を返す。
		return ret_rightlim;
	}

	/**
	 * 枠に収まるように画像を縮小・配置して描画します。
	 * 
	 * @param vhmode
	 *            0:横 1:縦
	 * @param vcmode
	 *            寄せ指定 0:中央 1:先頭 2:末尾
	 * @param hcmode
	 *            寄せ指定 0:中央 1:先頭 2:末尾
	 * @param posX
	 *            描画枠のx座標
	 * @param posY
	 *            描画枠のy座標
	 * @param width
	 *            描画枠の幅
	 * @param height
	 *            描画枠の高さ
	 * @param img
	 *            描画する画像
	 * @param imgx
	 *            画像の幅
	 * @param imgy
	 *            画像の高さ
	 * @param g2
	 *            Graphics2D
	 * @return int 常に0
	 */

	private int drawImageInsideFrame(int vhmode, int vcmode, int hcmode,
			float posX, float posY, float width, float height, Image img,
			float imgx, float imgy, Graphics2D g2) {

		int retp = 0;

		int xstat = 0;
		int ystat = 0;
		// xstat and ystat compare the frame with the image on each axis: 0 when the frame is
		// larger, 1 when equal, 2 when it is smaller.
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

		float tmpx = 1;
		float tmpy = 1;
		float tmpx2 = 1;
		float tmpy2 = 1;
		// When both axes are larger or both smaller, the image is scaled by width or by height,
		// keeping its aspect ratio. For a 100x50 frame and a 200x200 image, fitting by width gives
		// 100x100, which overflows, so fitting by height gives 50x50.
		if ((xstat == 0 && ystat == 0) || (xstat == 2 && ystat == 2)) {
			// 縦横とも枠より大きい、または小さい場合
			// 縦横比を保って幅合わせ・高さ合わせのどちらかを選ぶ
			int f1 = 0;
			int f2 = 0;

			tmpx = width;
			tmpy = (width / imgx) * imgy;
			if (tmpy > height) {
				f1 = 1;
			}

			tmpy2 = height;
			tmpx2 = (height / imgy) * imgx;
			if (tmpx2 > width) {
				f2 = 1;
			}

			if (f1 == 0 && f2 == 0) {
				// どちらも枠に収まる場合は面積の大きい方を選択
				float tmpm1 = tmpx * tmpy;
				float tmpm2 = tmpx2 * tmpy2;
				if (tmpm1 > tmpm2) {
					f2 = 1;
				} else {
					f1 = 1;
				}
			}

			if (f1 != 0) {
				tmpx = tmpx2;
				tmpy = tmpy2;
			}
		}
		// When only the image's height exceeds the frame, it is fitted to the frame height; when
		// only its width exceeds the frame, it is fitted to the frame width.
		if ((xstat == 0 && ystat == 2) || (xstat == 1 && ystat == 2)) {
			tmpy = height;
			tmpx = (height / imgy) * imgx;
		}
		if ((xstat == 2 && ystat == 0) || (xstat == 2 && ystat == 1)) {
			tmpx = width;
			tmpy = (width / imgx) * imgy;
		}
		// When one axis matches and the other fits inside the frame, the image keeps its own size.
		if ((xstat == 0 && ystat == 1) || (xstat == 1 && ystat == 0)
				|| (xstat == 1 && ystat == 1)) {
			tmpx = imgx;
			tmpy = imgy;
		}

		double basew = tmpx;
		double baseh = tmpy;
		// A count of 1 lets the shared alignment code treat the image as a single cell of size
		// basew by baseh.
		int mojicnt = 1;

		float nowx = posX;
		float nowy = posY;

		// 寄せ位置の計算
		LocateYose ly = new LocateYose();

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

		calcLocateYose(ly);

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

		// 画像描画処理開始
		g2.drawImage(img, (int) nowx, (int) nowy, (int) tmpx, (int) tmpy, this);

		return retp;

	}

	/**
	 * 寄せ位置計算用のパラメータ
	 */
	class LocateYose {
		/**
		 * Carries the alignment inputs into calcLocateYose and the adjusted start point back out;
		 * apart from the swapped alignment codes, only nowx and nowy change.
		 */
		public int vhmode = 0;
		public int vcmode = 0;
		public int hcmode = 0;
		public float nowx = 0;
		public float nowy = 0;
		public double basew = 0;
		public double baseh = 0;
		public float width = 0;
		public float height = 0;
		public int mojicnt = 0;

	}

	/**
	 * 寄せ指定に応じて描画開始位置を計算する
	 * 
	 * @param ly
	 * @return
	 */

	private int calcLocateYose(LocateYose ly) {

		// For any vhmode other than 0, the two alignment codes are swapped first. The offsets
		// below are applied only for vhmode 0 and 1.
		int retp = 0;

		// 縦モードの時は寄せ指定を入れ替える。
		switch (ly.vhmode) {
		case 0:
			// 0:yoko
			break;
		default:
			// 1:tate
			int swaptmp = ly.vcmode;
			ly.vcmode = ly.hcmode;
			ly.hcmode = swaptmp;
			break;
		}

		switch (ly.vhmode) {
		case 0:
			// 横
			switch (ly.vcmode) {
			// Code 0 centres, 1 keeps the start and 2 pushes to the far end. Only the axis along
			// which characters run multiplies the cell size by mojicnt; for width 100, basew 12
			// and 5 characters centred horizontally, nowx moves by (100-60)/2 = 20.
			case 0:
				// 上下中央
				ly.nowy = ly.nowy + (float) (ly.height - ly.baseh) / 2;
				break;
			case 1:
				// 上寄せ
				ly.nowy = ly.nowy; /* なんもしない */
				break;
			case 2:
				// 下寄せ
				ly.nowy = ly.nowy + (float) (ly.height - ly.baseh);
				break;
			default:
				break;
			}
			switch (ly.hcmode) {
			case 0:
				// 左右中央
				ly.nowx = ly.nowx + (float) (ly.width - ly.basew * ly.mojicnt)
						/ 2;
				break;
			case 1:
				// 左寄せ
				ly.nowx = ly.nowx; /* なんもしない */
				break;
			case 2:
				// 右寄せ
				ly.nowx = ly.nowx + (float) (ly.width - ly.basew * ly.mojicnt);
				break;
			default:
				break;
			}
			break;
		case 1:
			// 縦
			switch (ly.vcmode) {
			case 0:
				// 上下中央
				ly.nowy = ly.nowy
						+ (float) (ly.height - ly.baseh * ly.mojicnt) / 2;
				break;
			case 1:
				// 上寄せ
				ly.nowy = ly.nowy; /* なんもしない */
				break;
			case 2:
				// 下寄せ
				ly.nowy = ly.nowy
						+ (float) (ly.height - ly.baseh * ly.mojicnt);
				break;
			default:
				break;
			}
			switch (ly.hcmode) {
			case 0:
				// 左右中央
				ly.nowx = ly.nowx + (float) (ly.width - ly.basew) / 2;
				break;
			case 1:
				// 左寄せ
				ly.nowx = ly.nowx; /* なんもしない */
				break;
			case 2:
				// 右寄せ
				ly.nowx = ly.nowx + (float) (ly.width - ly.basew);
				break;
			default:
				break;
			}
			break;
		}

		return retp;
	}

	/**
	 * 枠に収まるように文字を描画します。
	 * 
	 * @param vhmode
	 *            書き込みモード 0:横モード　1:縦モード
	 * @param vcmode
	 *            寄せ指定
	 * @param hcmode
	 *            寄せ指定
	 * @param posX
	 *            書き込み開始位置X
	 * @param posY
	 *            書き込み開始位置Y
	 * @param width
	 *            枠の幅
	 * @param height
	 *            枠の高さ
	 * @param displayText
	 *            描画する文字列
	 * @param maxfontsize
	 *            フォントサイズの上限
	 * @param g2
	 *            Graphics2D
	 */
	private int drawStringInsideFrame(int vhmode, int vcmode, int hcmode,
			float posX, float posY, float width, float height,
			String displayText, float maxfontsize, Graphics2D g2) {

		// The cache is cleared on every call, so measured widths are reused only within this
		// call's fitting loop.
		fontsize_initialize();

		int retp = 0;
		float maxfontSize = maxfontsize;
		// The search starts at 12. While the text overflows, the size drops by 1 and, once it has
		// dropped, stops at the first size that fits; while it fits, it grows by 1 up to
		// maxfontsize. If the glyph measured 19 at size 21 in a 200-wide box with 10 characters,
		// 21 gives 190, which fits within 190, and the search stops at the cap.
		float fontSize = 12;

		int mojicnt = displayText.length();
		boolean over_flag = false;

		FontRenderContext render;
		double basew;
		double baseh;
		// 枠に収まる最大のフォントサイズを探す
		while (true) {
			// font の大きさを変更
			font = font.deriveFont(fontSize);
			g2.setFont(font);

			// 横モードの時は「基本文字幅x出力文字数」が枠の幅に入ればOK。
			// 縦モードの時は「基本文字高さx出力文字数」が枠の高さに入ればOK。

			// 基本文字取得
			render = new FontRenderContext(new AffineTransform(), false, false);
			// Cells are square: the width of the full-width Ｗ glyph's bounds serves as both cell
			// width and cell height, and every character gets the same cell whatever its own
			// width.
			TextLayout layout_base = new TextLayout("Ｗ", font, render);
			// 文字間隔取得(同じフォントサイズの結果は再利用する)
			int num = (int) fontSize;
			if (fontsize_buf[num] != -1) {
				basew = fontsize_buf[num];
			} else {
				basew = layout_base.getBounds().getWidth();
				fontsize_buf[num] = (float) basew;
			}
			baseh = basew;

			boolean f = false;

			// Horizontal text needs mojicnt cells within the width minus a 10-unit margin and one
			// cell within the height. Vertical text needs mojicnt cells within the height minus 10
			// and one cell within the width.
			switch (vhmode) {
			case 0:
				// 横モード時
				if ((height < baseh)) {
					f = true;
				}
				if (width - 10 < basew * mojicnt) {
					f = true;
				}
				break;
			default:
				if (height - 10 < baseh * mojicnt) {
					f = true;
				}
				if (width < basew) {
					f = true;
				}
				break;
			}

			if (f) {
				// 枠に収まりきれないのでfontsizeを-1して再トライ
				fontSize = fontSize - 1;
				over_flag = true;
				continue;
			}

			if (over_flag == true) {
				// 縮小して収まったのでこれ以上は大きくしない
				break;
			}
			// fontサイズの上限まで来てない場合に、再トライする
			if (fontSize < maxfontSize) {
				fontSize = fontSize + 1;
				continue;
			}

			break;

		}// while

		float nowx = posX;
		float nowy = posY;

		// 寄せ位置の計算
		LocateYose ly = new LocateYose();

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

		calcLocateYose(ly);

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

		for (int i = 0; i < mojicnt; i++) {

			g2.setColor(Color.DARK_GRAY);

			// テキストを描画(文字毎に描画)
			// 縦モード回転は1文字単位で変更する。
			String c = displayText.substring(i, i + 1);

			// Each character is centred in its cell by half the difference between the cell width
			// and its advance, and its baseline is drawn at the bottom edge of the cell.
			TextLayout layout_baseo = new TextLayout(c, font, render);
			double advance = layout_baseo.getAdvance();
			double descent = layout_baseo.getDescent();
			double hoseix = (basew - advance) / 2;
			double cx = nowx + basew / 2;
			double cy = nowy + baseh / 2;

			// 回転角度
			double kaku = 0;
			// 回転したかどうか
			boolean isrotate = false;

			// In vertical mode, the listed dashes, brackets and tildes are turned 90 degrees and
			// the listed full stop 180 degrees about the cell centre. They are turned back after
			// drawing so later characters are not affected.
			if (vhmode != 0) {

				// 縦表記の時のみ、記号類を回転させる。
				int rf = 0;
				// 90度
				if (c.equals("ー")) {
					rf = 1;
				}
				if (c.equals("｜")) {
					rf = 1;
				}
				if (c.equals("|")) {
					rf = 1;
				}
				if (c.equals("-")) {
					rf = 1;
				}
				if (c.equals("－")) {
					rf = 1;
				}
				if (c.equals("_")) {
					rf = 1;
				}
				if (c.equals("＿")) {
					rf = 1;
				}
				if (c.equals("~")) {
					rf = 1;
				}
				if (c.equals("～")) {
					rf = 1;
				}
				if (c.equals("{")) {
					rf = 1;
				}
				if (c.equals("｛")) {
					rf = 1;
				}
				if (c.equals("}")) {
					rf = 1;
				}
				if (c.equals("｝")) {
					rf = 1;
				}
				if (c.equals("「")) {
					rf = 1;
				}
				if (c.equals("」")) {
					rf = 1;
				}
				if (c.equals("『")) {
					rf = 1;
				}
				if (c.equals("』")) {
					rf = 1;
				}
				if (c.equals("<")) {
					rf = 1;
				}
				if (c.equals("＜")) {
					rf = 1;
				}
				if (c.equals(">")) {
					rf = 1;
				}
				if (c.equals("＞")) {
					rf = 1;
				}
				if (c.equals("[")) {
					rf = 1;
				}
				if (c.equals("［")) {
					rf = 1;
				}
				if (c.equals("]")) {
					rf = 1;
				}
				if (c.equals("］")) {
					rf = 1;
				}
				if (c.equals("(")) {
					rf = 1;
				}
				if (c.equals("（")) {
					rf = 1;
				}
				if (c.equals(")")) {
					rf = 1;
				}
				if (c.equals("）")) {
					rf = 1;
				}
				// 180度
				if (c.equals("。")) {
					rf = 2;
				}
				if (rf != 0) {

					switch (rf) {

					case 1:
						kaku = 90;
						descent = 0;
						isrotate = true;
						break;
					case 2:
						kaku = 180;
						isrotate = true;
						break;
					}// kakudo

					// 文字の中心で回転
					g2.rotate(kaku * (Math.PI / 180), cx, cy);
				} // rf

			} // vhmode

			g2.drawString(c, (int) (nowx + hoseix), (int) (nowy + baseh));

			// 回転し戻す
			if (isrotate) {
				g2.rotate((-1.0 * kaku) * (Math.PI / 180), cx, cy);
			}

			// 一つずつ次へずらす
			switch (vhmode) {
			// Cells advance by basew to the right in horizontal mode, or by baseh downward in
			// vertical mode, so vertical strings run top to bottom in one column.
			case 0:
				nowx = (float) (nowx + basew);
				break;
			case 1:
				nowy = (float) (nowy + baseh);
				break;
			}

		}

		return retp;
	}

}
