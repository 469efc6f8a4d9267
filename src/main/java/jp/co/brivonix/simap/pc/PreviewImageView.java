/*
 * Draws an editable family-tree preview: the add methods build lists of person boxes (ItemData)
 * and connecting lines (LineData), updateLayout has PreviewLayoutManager position them and sizes
 * the view, and paintComponent draws lines and then boxes. The usual order is clearLayout, then
 * one of addFather, addMother, addParents or addHistory, then addChild for each child, then
 * updateLayout. A font must be set through loadFontFile or loadFontName before the first paint.
 * Mouse presses pick a box or a marriage line by hit-testing the rectangles saved during the last
 * paint. Releasing on the same box calls back into the owning dialog.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

//家系図の表示クラス
public class PreviewImageView extends JComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every drawing routine: each text fit calls deriveFont on it and stores the result,
	 * so its size after a paint is whatever the last label needed.
	 */
	private Font font;//表示フォント

	public int viewWidth = 0;// 表示可能幅
	public int viewHeight = 0;// 　　〃　高さ

	/**
	 * Zero means nothing is picked; person ids handed out by the add methods start at 1.
	 */
	public int selectItem = 0;// 選択アイテムのPERSONID
	public int selectLine = 0;// 選択ラインのLINEID
	/**
	 * Both lists are passed to PreviewLayoutManager in updateLayout, and person and line ids in
	 * them are looked up by linear scans.
	 */
	private ArrayList<ItemData> itemList = new ArrayList<ItemData>();
	private ArrayList<LineData> lineList = new ArrayList<LineData>();

	private TexturePaint texture;//ペイント用
	private static final int ITEM_WIDTH = 130; // アイテムの幅
	private static final int ITEM_HEIGHT = 37; // アイテムの高さ
	private static final int ITEM_OFFSET = 210;// 横方向のオフセット
	/**
	 * Gives 120 pixels between generations, against 210 pixels between boxes in a row.
	 */
	private static final int LEVEL_HEIGHT = ITEM_OFFSET - 90;// 縦方向のオフセット

	/**
	 * Held as a plain Object; its public callback(int, String) method is found by reflection on
	 * mouse release.
	 */
	private Object ownerDlg = null;// 親ダイアログ
	private boolean is_scroll = false;// 画像をスクロール中
	private int mouse_x = 0;// マウスダウンの位置
	private int mouse_y = 0;// マウスダウンの位置

	// コンストラクタ
	PreviewImageView(Object dlg) {
		// The listener keeps the press and release steps in order: a press records a box or line
		// pick, and the release only acts when it lands on that same pick.
		ownerDlg = dlg;

		// マウス操作時のイベント
		this.addMouseListener(new MouseAdapter() {
			// マウスが押された時
			public void mousePressed(MouseEvent e) {
				// Only the left button can pick; any other button, or a left press on empty space,
				// just records the press point and sets the scroll flag.
				if (e.getButton() == MouseEvent.BUTTON1) {
					int posX = e.getX();// マウス座標
					int posY = e.getY();// マウス座標
					int personId;

					// A box hit takes priority, so a marriage line is tested only when the press
					// misses every box.
					personId = getClickItem(posX, posY);// アイテムの位置でクリックされた
					if (personId != 0) {
						selectItem = personId;
						repaint();
					} else {
						int lineId;
						lineId = getClickLine(posX, posY);// ラインの位置でクリックされた
						if (lineId != 0) {
							selectLine = lineId;
							repaint();
						} else {
							// スクロール開始
							is_scroll = true;// スクロール開始
							mouse_x = e.getX();
							mouse_y = e.getY();
						}
					}
				} else {
					// スクロール開始
					is_scroll = true;// スクロール開始
					mouse_x = e.getX();
					mouse_y = e.getY();
				}
			}

			// マウスのリリースイベント
			public void mouseReleased(MouseEvent e) {
				// The scroll flag is cleared on every release, whatever is picked.
				int posX = e.getX();// マウス座標
				int posY = e.getY();// マウス座標
				is_scroll = false;// スクロール終了

				// アイテムの選択後のマウスリリース
				if (selectItem != 0) {
					int personId;
					// Uses the box rectangles stored by drawItem, so the release must land inside
					// the same box that was pressed.
					personId = getClickItem(posX, posY);// FINDITEM

					// 選択位置とマウスリリース位置が一致したらCALLBACK
					if (personId == selectItem) {
						if (e.getButton() == MouseEvent.BUTTON1) {
							try {
								// getMethod finds only public methods, and Integer.TYPE asks for a
								// primitive int first parameter. A missing method or an exception
								// thrown by it is caught and only printed.
								Method m = ownerDlg.getClass().getMethod(
										"callback",
										new Class[] { Integer.TYPE, String.class });
								m.invoke(ownerDlg, new Object[] { Integer.valueOf(selectItem),
										getPersonData(selectItem).displayText });
							} catch (Exception ex) {
								System.out.println("callback function not found.");
							}
						}
					}
					// Both picks are cleared and the view repainted, so the highlight lasts only
					// while the button is held.
					selectItem = 0;
					selectLine = 0;
					repaint();
				}
				// ラインの選択後のマウスリリース
				if (selectLine != 0) {
					int lineId;
					// Only marriage lines can be picked (see getClickLine); no action follows a
					// line release besides clearing the pick.
					lineId = getClickLine(posX, posY);
					// 位置とマウスリリース位置が一致したら
					if (lineId == selectLine) {
						if (e.getButton() != MouseEvent.BUTTON1) {
							// ラインメニュー表示(未実装)
						}
					}
					selectItem = 0;
					selectLine = 0;
					repaint();
				}

			}
		});
	}

	// レイアウト表示
	public void paintComponent(Graphics g) {
		int i;
		Graphics2D g2 = (Graphics2D) g;
		Dimension size = getSize();

		// The texture is anchored at the origin with the image's own size, so the image is tiled
		// over the whole component.
		if (texture != null) {
			g2.setPaint(texture);
		} else {
			g2.setColor(Color.white);
		}
		g2.fillRect(0, 0, size.width, size.height);
		// 初期化
		font = font.deriveFont(20.0f);
		g2.setFont(font);

		// テキストアンチェエリアスをON, アイテムのアンチエリアスのOFF
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		// 線を引く
		for (i = 0; i < lineList.size(); i++) {
			LineData ld = lineList.get(i);
			// 座標の確認
			int fromPosX = getPersonData(ld.fromId).posX;
			int fromPosY = getPersonData(ld.fromId).posY;
			int toPosX = getPersonData(ld.toId).posX;

			// 関係性のライン
			if (ld.lineType == LineData.LINETYPE_RELATION) {
				// The stem drops from the midpoint between the two partners, 60 pixels
				// (ITEM_HEIGHT + 23) down. A single parent's relation line goes from and to the
				// same id, so the stem hangs from that box's centre.
				int startX = (fromPosX + toPosX) / 2;
				int endY = fromPosY + (ITEM_HEIGHT + 23);
				g2.setColor(Color.black);
				g2.setStroke(new BasicStroke(3));
				// 垂直線
				g2.drawLine(startX, fromPosY, startX, endY);
			}
			// 子供へのライン
			if (ld.lineType == LineData.LINETYPE_CHILD) {
				// Rises 60 pixels above the child's centre, e.g. a child at y 200 gets a stem from
				// 140 to 200, meeting the sibling bar drawn at that height.
				int startY = fromPosY - (ITEM_HEIGHT + 23);
				g2.setColor(Color.black);
				g2.setStroke(new BasicStroke(3));
				// 垂直線
				g2.drawLine(fromPosX, startY, fromPosX, fromPosY);
			}
		}
		for (i = 0; i < lineList.size(); i++) {
			LineData ld = lineList.get(i);

			// 座標確認
			int fromPosX = getPersonData(ld.fromId).posX;
			int fromPosY = getPersonData(ld.fromId).posY;
			int toPosX = getPersonData(ld.toId).posX;
			int toPosY = getPersonData(ld.toId).posY;

			// 配偶線
			if (ld.lineType == LineData.LINETYPE_MARRIAGE) {
				g2.setColor(Color.black);
				if (selectLine == ld.lineId) {
					g2.setColor(new Color(0xff, 0xe8, 0xff));
				}
				g2.setStroke(new BasicStroke(10));
				g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);// 線の描画
				g2.setColor(Color.black);
				g2.setStroke(new BasicStroke(3));
				// 平行線
				g2.drawLine(fromPosX, fromPosY - 4, toPosX, toPosY - 4);
				g2.drawLine(fromPosX, fromPosY + 4, toPosX, toPosY + 4);

				// 配偶線の注釈を書く
				drawMarriageTitle(g2, ld);
			}
			// 愛人ライン
			if (ld.lineType == LineData.LINETYPE_LOVER) {
				g2.setColor(Color.black);
				// Dash pattern is 6 pixels drawn and 3 skipped; a 10-pixel-thick, 10-pixel-long
				// mark is then added at the midpoint.
				float[] dash = { 6f, 3f };
				g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
						10.0f, dash, 0.0f));
				g2.drawLine(fromPosX, fromPosY, toPosX, toPosY);// 線の描画
				g2.setStroke(new BasicStroke(10));
				g2.drawLine((fromPosX + toPosX) / 2 - 5, fromPosY, (fromPosX + toPosX) / 2 + 5, fromPosY);
			}
			// 兄弟ライン
			if (ld.lineType == LineData.LINETYPE_SIBLING) {
				// Draws a bracket at the height of the child stems, 60 pixels above the children,
				// with 10-pixel ticks down at the first and last child named by the line.
				int startY = fromPosY - (ITEM_HEIGHT + 23);
				int endY = startY + 10;
				g2.setColor(Color.black);
				g2.setStroke(new BasicStroke(3));
				int[] xPoint = new int[4];
				int[] yPoint = new int[4];
				xPoint[0] = fromPosX;
				yPoint[0] = endY;
				xPoint[1] = fromPosX;
				yPoint[1] = startY;
				xPoint[2] = toPosX;
				yPoint[2] = startY;
				xPoint[3] = toPosX;
				yPoint[3] = endY;
				g2.drawPolyline(xPoint, yPoint, 4);
			}
			// 矯正ライン
			if (ld.lineType == LineData.LINETYPE_FORCE) {
				// Missing parents are stored as -1; a single known parent is used for both so the
				// centre falls on that parent's x.
				int fatherId = getPersonData(ld.fromId).fatherId;
				int motherId = getPersonData(ld.fromId).motherId;

				if (fatherId == -1) {
					fatherId = motherId;
				}
				if (motherId == -1) {
					motherId = fatherId;
				}
				// 親の位置座標の確認
				int fatherPosX = getPersonData(fatherId).posX;
				int motherPosX = getPersonData(motherId).posX;

				// E.g. in the addHistory layout the descendant's parents are (1, -1), so both
				// become 1 and the centre is the ancestor's x.
				int centerPosX = (fatherPosX + motherPosX) / 2;

				// Draws only when the child is not already under its parents' centre: from the
				// centre 70 pixels above the child down 10, across to the child's x at the stem
				// height, then down another 10.
				if (fromPosX != centerPosX) {
					g2.setColor(Color.black);
					g2.setStroke(new BasicStroke(3));
					int startY = fromPosY - (ITEM_HEIGHT + 23) - 10;
					int endY = fromPosY - (ITEM_HEIGHT + 23) + 10;
					int[] xPoint = new int[4];
					int[] yPoint = new int[4];
					xPoint[0] = centerPosX;
					yPoint[0] = startY;
					xPoint[1] = centerPosX;
					yPoint[1] = startY + 10;
					xPoint[2] = toPosX;
					yPoint[2] = startY + 10;
					xPoint[3] = toPosX;
					yPoint[3] = endY;
					g2.drawPolyline(xPoint, yPoint, 4);
				}
			}
		}

		// アンチェエリアスをON
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		for (i = 0; i < itemList.size(); i++) {
			ItemData item = itemList.get(i);

			drawItem(g2, item);
		}

	}

	// ラインのタイトル描画
	private void drawMarriageTitle(Graphics2D g2, LineData line) {

		// Nothing is drawn for a null or empty title, not even the box.
		String displayText = line.title;
		if (displayText == null)
			return;
		if (displayText.length() == 0)
			return;

		int startX = 0;
		int startY = 0;
		int endX = 0;
		ItemData fromItem = getPersonData(line.fromId);
		ItemData toItem = getPersonData(line.toId);
		startX = fromItem.posX;
		startY = fromItem.posY;
		endX = toItem.posX;

		// The label is placed from the left partner's x, whichever end of the line it is.
		if (endX < startX) {
			startX = endX;
		}

		Rectangle rect = new Rectangle();
		int LINETITLE_WIDTH = 65;
		int LINETITLE_HEIGHT = 18;
		// With 170 = ITEM_WIDTH + 40, the 65-by-18 box starts 138 pixels right of the left
		// partner's centre and 49 pixels above it.
		rect.x = startX + (ITEM_WIDTH + 40) - LINETITLE_WIDTH / 2;
		rect.y = startY - (LINETITLE_HEIGHT + 22) - LINETITLE_HEIGHT / 2;
		rect.width = LINETITLE_WIDTH;
		rect.height = LINETITLE_HEIGHT;

		g2.setStroke(new BasicStroke(1));
		if (line.lineId == selectLine) {
			g2.setColor(new Color(0xff, 0xe8, 0xff));
		} else {
			g2.setColor(Color.white);
		}
		g2.fillRect(rect.x, rect.y, rect.width, rect.height);
		g2.setColor(Color.black);
		g2.drawRect(rect.x, rect.y, rect.width, rect.height);

		// 名前を描く
		if (displayText.length() <= 0)
			return;
		// フォントサイズを決めるためのループ
		for (float fontsize = 15.0f;; fontsize -= 0.5) {
			font = font.deriveFont(fontsize);
			g2.setFont(font);
			FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
			TextLayout layout = new TextLayout(displayText, font, render);
			int textWidth = (int) layout.getBounds().getWidth();
			if (textWidth <= (rect.width - 10)) {
				break;
			}
		}

		int textWidth;
		int textHeight;
		FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
		TextLayout layout = new TextLayout(displayText, font, render);
		textWidth = (int) layout.getBounds().getWidth();
		textHeight = (int) layout.getBounds().getHeight();

		// 文字表示位置算出
		int posY = rect.y + rect.height - (rect.height - textHeight) / 2 - 1;
		int posX = rect.x + (rect.width - textWidth) / 2;
		g2.setColor(Color.darkGray);
		g2.drawString(displayText, posX, posY);
		return;
	}

	// アイテム描画
	private int drawItem(Graphics2D g2, ItemData item) {
		// The rectangle is stored on the item so that getClickItem can hit-test against what was
		// last drawn; with integer halves it spans posX - 65 to posX + 65 and posY - 18 to posY +
		// 19.
		item.rect.x = item.posX - (ITEM_WIDTH / 2);
		item.rect.y = item.posY - (ITEM_HEIGHT / 2);
		item.rect.width = ITEM_WIDTH;
		item.rect.height = ITEM_HEIGHT;

		// Returns the left edge of the box.
		int ret_rightlim = item.rect.x;

		// 枠線
		g2.setStroke(new BasicStroke(3));
		RoundRectangle2D.Double rec1 = new RoundRectangle2D.Double(item.rect.x, item.rect.y,
				item.rect.width, item.rect.height, 15, 15);
		// 色の塗りつぶし
		if (item.personId == selectItem || item.isSelected) {
			g2.setColor(new Color(0xff, 0xe8, 0xff));
		} else {
			g2.setColor(Color.white);
		}

		// 矩形の塗りつぶし
		g2.fill(rec1);
		// 性別による色分け
		if (item.sex == MAN) {
			g2.setColor(Color.blue);
		} else {
			g2.setColor(Color.red);
		}
		g2.draw(rec1);

		// 名前を描く
		if (item.displayText.length() > 0) {
			// フォントサイズを決めるためのループ
			for (float fontsize = 21.0f;; fontsize -= 0.5) {
				font = font.deriveFont(fontsize);
				g2.setFont(font);
				FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
				TextLayout layout = new TextLayout(item.displayText, font, render);
				int textWidth = (int) layout.getBounds().getWidth();
				if (textWidth <= (item.rect.width - 11)) {
					break;
				}
			}
			int textWidth;
			int textHeight;
			FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
			TextLayout layout = new TextLayout(item.displayText, font, render);
			textWidth = (int) layout.getBounds().getWidth();
			textHeight = (int) layout.getBounds().getHeight();

			// 文字表示位置算出
			int posY = item.rect.y + item.rect.height - (item.rect.height - textHeight) / 2;
			int posX = item.rect.x + (item.rect.width - textWidth) / 2;
			g2.setColor(Color.DARK_GRAY);
			g2.drawString(item.displayText, posX, posY);
		}
		// 項目のタイトル
		if (item.upperTagText != null) {
			// Both tags are centred 40 pixels above the box centre, so when an item has both, the
			// adoption tag is drawn over the upper tag.
			drawTitleTag(g2, item.posX, item.posY - 40, item.upperTagText);
		}
		if (item.youshi_flag != 0) {
			String strYoushi = "養子";
			// The adoption label depends on the ItemData.WOMAN constant, while the border colour
			// above tests this class's MAN.
			if (item.sex == ItemData.WOMAN) {
				strYoushi = "養女";
			}
			drawTitleTag(g2, item.posX, item.posY - 40, strYoushi);
		}
		return ret_rightlim;
	}

	// アイテムの取得
	private ItemData getPersonData(int personId) {
		// When no item has the id, a new default ItemData is returned, so callers never receive
		// null; duplicate ids resolve to the first match.
		ItemData itemData = new ItemData();
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).personId == personId) {
				itemData = itemList.get(i);
				break;
			}
		}
		return itemData;
	}

	// アイテムの位置でクリックされた
	public int getClickItem(int posX, int posY) {
		int i;
		int personId = 0;

		for (i = 0; i < itemList.size(); i++) {
			int startX = itemList.get(i).rect.x;
			int startY = itemList.get(i).rect.y;
			int endX = startX + itemList.get(i).rect.width;
			int endY = startY + itemList.get(i).rect.height;

			// Left and right edges both count as hits, but the bottom edge does not; the first
			// matching item in list order wins, and 0 means no hit.
			if (posX < startX || posX > endX)
				continue;
			if (posY < startY || posY >= endY)
				continue;
			personId = itemList.get(i).personId;
			break;
		}
		return personId;
	}

	// ラインの位置でクリックされた
	public int getClickLine(int posX, int posY) {
		int i;
		int lineId = 0;

		for (i = 0; i < lineList.size(); i++) {
			// Only marriage lines are hit-testable.
			if (lineList.get(i).lineType != LineData.LINETYPE_MARRIAGE)
				continue;

			ItemData fromItem = getPersonData(lineList.get(i).fromId);
			ItemData toItem = getPersonData(lineList.get(i).toId);

			int startX = fromItem.posX;
			// The hit zone is taken from the left partner's y: from 35 pixels above it to 10
			// pixels below the right partner's y.
			int startY = fromItem.posY - 18 - 17;
			int endX = toItem.posX;
			int endY = toItem.posY + 10;

			if (fromItem.posX > toItem.posX) {
				startX = toItem.posX;
				startY = toItem.posY - 18 - 17;
				endX = fromItem.posX;
				endY = fromItem.posY + 10;
			}

			// Narrows the zone to the gap between the two boxes. E.g. partners at x 100 and 310, y
			// 50, give x 165 to 245 and y 15 to 59.
			startX += ITEM_WIDTH / 2;
			endX -= ITEM_WIDTH / 2;

			if (posX < startX || posX > endX)
				continue;
			if (posY < startY || posY >= endY)
				continue;
			lineId = lineList.get(i).lineId;
			break;
		}
		return lineId;
	}

	// フォントファイルを読み込む
	public boolean loadFontFile(String filename) {
		// On a read or format failure font is left null, and false is returned.
		font = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filename);
			// createFont reads the whole stream as TrueType.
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

	// フォントを読み込む
	public boolean loadFontName(String fontName) {
		// Always succeeds: an unknown family name still yields a Font, which Java maps to its
		// default logical font.
		font = new Font(fontName, Font.PLAIN, 12);
		return true;
	}

	// バックグラウンドイメージのロード
	public boolean loadBackgroundImage(String fileName) {
		BufferedImage img = null;

		try {
			// ファイルの読込
			img = ImageIO.read(new File(fileName));
			if (img != null) {
				texture = new TexturePaint(img, new Rectangle(img.getWidth(), img.getHeight()));
			} else {
				texture = null;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			texture = null;
		}
		return true;
	}

	/**
	 * State carried from the parent-adding methods into addChild: the parents' ids (-1 when
	 * absent), how many children were added, and the id after which child ids begin.
	 */
	private int fatherId = 0;
	private int motherId = 0;
	private int childCount = 0;
	private int childIdBase = 2;

	// レイアウトをクリア
	public void clearLayout() {
		// Must run before a new tree is built, since the add methods reuse fixed ids 1 to 3 and
		// would otherwise duplicate them.
		itemList.clear();
		lineList.clear();
		fatherId = 0;
		motherId = 0;
		childCount = 0;
		childIdBase = 2;
	}

	/**
	 * Public and not final, so any code can change these values; the add methods also write the
	 * literals 1 and 2 directly.
	 */
	public static int MAN = 1;
	public static int WOMAN = 2;

	/**
	 * 親(母)を追加
	 * 
	 * @param displayText
	 */
	public void addMother(String displayText, boolean isSelected) {
		ItemData item = null;

		// Only spaces are stripped for the blank test, so a name made of tabs or full-width spaces
		// is kept as given.
		if (displayText.replaceAll(" ", "").length() < 1) {
			displayText = "新規登録"; // 名前を入れていない場合
		}
		// アイテムを登録
		item = new ItemData();
		item.displayText = displayText;
		item.personId = 2; // 母
		item.sex = 2; // 女性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerCount = 1; // 配偶者の数
		item.partnerId = -1;
		item.isSelected = isSelected;
		itemList.add(item);

		// 子供追加時の親IDをセット
		fatherId = -1;
		motherId = 2;

	}

	/**
	 * 親(父)を追加
	 * 
	 * @param displayText
	 */
	public void addFather(String displayText, boolean isSelected) {
		ItemData item = null;

		if (displayText.replaceAll(" ", "").length() < 1) {
			displayText = "新規登録"; // 名前を入れていない場合

		}
		// アイテムを登録
		item = new ItemData();
		item.displayText = displayText;
		item.personId = 1; // 父
		item.sex = 1; // 男性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerCount = 1; // 配偶者の数
		item.partnerId = -1;
		item.isSelected = isSelected;
		itemList.add(item);

		// 子供追加時の親IDをセット
		fatherId = 1;
		motherId = -1;

	}

	/**
	 * 父母を同時登録
	 * 
	 * @param fatherText
	 * @param motherText
	 */
	public void addParents(String fatherText, String motherText, boolean isSelected) {
		// Identical to the four-argument overload except that one flag selects both parents.
		ItemData item = null;
		LineData ld = null;

		if (fatherText.replaceAll(" ", "").length() < 1) {
			fatherText = "新規登録"; // 名前を入れていない場合
		}
		if (motherText.replaceAll(" ", "").length() < 1) {
			motherText = "新規登録"; // 名前を入れていない場合
		}
		// アイテムを登録
		item = new ItemData();
		item.displayText = fatherText;
		item.personId = 1; // 父
		item.sex = 1; // 男性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerCount = 1; // 配偶者の数
		item.isSelected = isSelected;
		itemList.add(item);

		// 母アイテムの登録
		item = new ItemData();
		item.displayText = motherText;
		item.personId = 2; // 母
		item.sex = 2; // 女性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerId = 1; // (ID:1の)父の配偶者
		item.isSelected = isSelected;
		itemList.add(item);

		// 登録
		ld = new LineData();

		// 配偶線
		ld = new LineData();
		// Ids run 1, 2, 3 as long as each line is numbered here (see getNewLineID), so after
		// clearLayout the marriage line gets 1.
		ld.lineId = getNewLineID();
		ld.fromId = 1;
		ld.toId = 2;
		ld.lineType = LineData.LINETYPE_MARRIAGE;
		lineList.add(ld);

		// ロケーションの計算(父母の座標をセット)
		fatherId = 1;
		motherId = 2;

	}

	/**
	 * 父母を同時登録
	 * 
	 * @param fatherText
	 * @param motherText
	 */
	public void addParents(String fatherText, boolean isFatherSelected, String motherText,
			boolean isMotherSelected) {
		// Same as the three-argument overload, but the two boxes can be highlighted separately.
		ItemData item = null;
		LineData ld = null;

		if (fatherText.replaceAll(" ", "").length() < 1) {
			fatherText = "新規登録"; // 名前を入れていない場合
		}
		if (motherText.replaceAll(" ", "").length() < 1) {
			motherText = "新規登録"; // 名前を入れていない場合
		}
		// アイテムを登録
		item = new ItemData();
		item.displayText = fatherText;
		item.personId = 1; // 父
		item.sex = 1; // 男性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerCount = 1; // 配偶者の数
		item.isSelected = isFatherSelected;
		itemList.add(item);

		// 母アイテムの登録
		item = new ItemData();
		item.displayText = motherText;
		item.personId = 2; // 母
		item.sex = 2; // 女性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerId = 1; // (ID:1の)父の配偶者
		item.isSelected = isMotherSelected;
		itemList.add(item);

		// 登録
		ld = new LineData();

		// 配偶線
		ld = new LineData();
		ld.lineId = getNewLineID();
		ld.fromId = 1;
		ld.toId = 2;
		ld.lineType = LineData.LINETYPE_MARRIAGE;
		lineList.add(ld);

		// ロケーションの計算(父母の座標をセット)
		fatherId = 1;
		motherId = 2;

	}

	/**
	 * 子供を追加
	 * 
	 * @param displayName
	 * @param sex
	 * @return 追加されたアイテムのID
	 */
	public int addChild(String displayName, int sex, boolean isSelected, int youshi_flag) {
		ItemData item = null;
		LineData line = null;

		if (displayName.replaceAll(" ", "").length() < 1) {
			displayName = "新規登録"; // 名前を入れていない場合
		}
		// Counting before the id is built means the first child gets childIdBase + 1, e.g. 3 after
		// parents or 4 after addHistory.
		childCount++;
		item = new ItemData();
		item.displayText = displayName;
		// Children get IDs childIdBase + count, so the first child follows IDs 1 and 2 used by
		// addFather, addMother and addParents, or IDs 1 to 3 used by addHistory. The sibling
		// line below starts from the first child.
		item.personId = childIdBase + childCount;
		item.sex = sex;
		item.level = 1;
		item.fatherId = fatherId;
		item.motherId = motherId;
		item.sibing = childCount;

		item.order = childCount;
		item.isSelected = isSelected;
		item.youshi_flag = youshi_flag;
		itemList.add(item);

		// 先に登録した子供がいても、そちらも兄弟に変更する
		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).personId > childIdBase) {
				itemList.get(i).sibing = childCount;
			}
		}

		// 関係線の登録(最初の子供)
		if (childCount == 1) {
			line = new LineData();
			line.lineId = getNewLineID();
			if (fatherId == -1) {
				line.fromId = motherId;
			} else {
				line.fromId = fatherId;
			}
			if (motherId == -1) {
				line.toId = fatherId;
			} else {
				line.toId = motherId;
			}
			line.lineType = LineData.LINETYPE_RELATION;
			lineList.add(line);
		}
		// 兄弟線のレイアウト
		if (childCount == 2) {
			line = new LineData();
			line.lineId = getNewLineID();
			line.fromId = childIdBase + 1;
			line.toId = item.personId;
			line.lineType = LineData.LINETYPE_SIBLING;
			lineList.add(line);
		}
		// 兄弟線のレイアウトを更新
		if (childCount >= 3) {
			// From the third child on, the bracket's end moves to the newest child, so it always
			// spans the first child to the last.
			for (int i = 0; i < lineList.size(); i++) {
				if (lineList.get(i).lineType == LineData.LINETYPE_SIBLING) {
					lineList.get(i).toId = item.personId;
				}
			}
		}

		// 子供線のレイアウト
		line = new LineData();
		line.lineId = getNewLineID();
		line.fromId = item.personId;
		line.toId = item.personId;
		line.lineType = LineData.LINETYPE_CHILD;
		lineList.add(line);

		return item.personId;

	}

	/**
	 * 先祖を追加
	 * 
	 * @param fatherName
	 * @param motherName
	 * @param sex
	 */
	public int addHistory(String fatherName, String motherName, int sex) {
		// Builds three generations: an ancestor (id 1) at level 0, then a husband (id 2) and wife
		// (id 3) at level 1, of whom the one whose sex matches the argument is the ancestor's
		// child.
		ItemData item = null;

		// 先祖(父)アイテム
		item = new ItemData();
		item.displayText = "先祖";
		item.personId = 1;
		item.sex = 1; // 男性
		item.level = 0;
		item.fatherId = -1; // 父
		item.motherId = -1; // 母
		item.sibing = 1; // 兄弟
		item.partnerCount = 1; // 配偶者の数
		item.partnerId = -1;
		item.isSelected = false;
		itemList.add(item);

		// 父アイテム
		item = new ItemData();
		item.displayText = fatherName;
		item.personId = 2;
		item.sex = MAN; // 男性
		item.level = 1;
		// The descendant gets the ancestor as father and is shown selected; the other partner gets
		// no parents, a partner id and an upper tag.
		if (sex == MAN) {
			item.fatherId = 1; // 父
			item.motherId = -1; // 母
			item.partnerCount = 1; // パートナー数は１
		} else {
			item.fatherId = -1; // 父
			item.motherId = -1; // 母
			item.partnerId = 3; // (1歴史上の)配偶者
			item.upperTagText = "先祖家から";
		}
		item.sibing = 1; // 兄弟

		item.isSelected = (sex == MAN);
		itemList.add(item);

		// 母アイテム
		item = new ItemData();
		item.displayText = motherName;
		item.personId = 3;
		item.sex = WOMAN; // 女性
		item.level = 1;

		if (sex == WOMAN) {
			item.fatherId = 1; // 父
			item.motherId = -1; // 母
			item.partnerCount = 1; // パートナー数は１
		} else {
			item.fatherId = -1; // 父
			item.motherId = -1; // 母
			item.partnerId = 2; // (1歴史上の)配偶者
			item.upperTagText = "先祖家から";
		}
		item.sibing = 1; // 兄弟

		item.isSelected = (sex == WOMAN);
		itemList.add(item);

		LineData ld = null;

		// 配偶線
		ld = new LineData();
		ld.lineId = getNewLineID();
		// The marriage line runs from the descendant to the spouse.
		if (sex == MAN) {
			ld.fromId = 2;
			ld.toId = 3;
		} else {
			ld.fromId = 3;
			ld.toId = 2;
		}
		ld.lineType = LineData.LINETYPE_MARRIAGE;
		lineList.add(ld);

		// 関係性
		ld = new LineData();
		ld.lineId = getNewLineID();
		// Relation from the ancestor to itself, giving a stem below the ancestor.
		ld.fromId = 1;
		ld.toId = 1;
		ld.lineType = LineData.LINETYPE_RELATION;
		lineList.add(ld);
		// 子供線
		ld = new LineData();
		ld.lineId = getNewLineID();
		if (sex == MAN) {
			ld.fromId = 2;
			ld.toId = 2;
		} else {
			ld.fromId = 3;
			ld.toId = 3;
		}
		ld.lineType = LineData.LINETYPE_CHILD;
		lineList.add(ld);
		// 矯正線
		ld = new LineData();
		ld.lineId = getNewLineID();
		// The descendant gets a stem and an adjustment line, which draws a connector only when the
		// descendant is not centred under the ancestor.
		if (sex == MAN) {
			ld.fromId = 2;
			ld.toId = 2;
		} else {
			ld.fromId = 3;
			ld.toId = 3;
		}
		ld.lineType = LineData.LINETYPE_FORCE;
		lineList.add(ld);

		// ロケーションの計算
		fatherId = 2;
		motherId = 3;
		// Raising the base to 3 makes addChild's children start at id 4, and keeps ids 1 to 3 out
		// of its sibling count loop. The return value is always 0.
		childIdBase = 3;

		return 0;
	}

	// レイアウト計算
	public void updateLayout(JScrollPane scroll) {
		int i;
		// 最大世代数,最大兄弟数を算出(レイアウト計算をしてそれを取得する。)
		PreviewLayoutManager lay = new PreviewLayoutManager();
		// The sizes below are read from the layout manager after it has processed both lists.
		lay.createLayout(itemList, lineList);

		// E.g. 2 levels and at most 3 boxes per row give a height of 37 + 120 + 25 = 182 and a
		// width of 2 * 210 + 130 + 30 = 580.
		viewHeight = (1) * ITEM_HEIGHT + (lay.getMaxLevel() - 1) * LEVEL_HEIGHT + 25;
		viewWidth = (lay.getMaxWeight() - 1) * ITEM_OFFSET + ITEM_WIDTH + 30;

		int imageHeight = viewHeight;
		int imageWidth = viewWidth;
		// From here view sizes mean the scroll pane's size, widened to at least the image; the
		// preferred size stays the image size.
		viewHeight = scroll.getHeight();
		viewWidth = scroll.getWidth();

		setPreferredSize(new Dimension(imageWidth, imageHeight));// 画像サイズの設定

		if (itemList.size() != 0) {
			// 少なくとも計算した画像に収まる
			if (viewWidth < imageWidth)
				viewWidth = imageWidth;
			if (viewHeight < imageHeight)
				viewHeight = imageHeight;

			// 中央寄せにする
			if (viewWidth > imageWidth) {
				System.out.println("センタリング表示モード");
				for (i = 0; i < itemList.size(); i++) {
					itemList.get(i).posX += (viewWidth - imageWidth) / 2;
				}
			}

		}
		repaint();

		// The viewport is given the image size, so scrollbars appear only when the image is larger
		// than the pane.
		scroll.getViewport().setViewSize(getPreferredSize());

		scroll.doLayout();

	}

	private int getNewLineID() {
		int i;
		int lineId = 0;
		for (i = 0; i < lineList.size(); i++) {
			// Takes the last id that exceeds its own index. While ids run 1, 2, 3 in list order,
			// each call returns the list size plus one: 1 on an empty list, 4 after three lines.
			if (i < lineList.get(i).lineId) {
				lineId = lineList.get(i).lineId;
			}
		}
		return lineId + 1;
	}

	// 注釈を書く
	private void drawTitleTag(Graphics2D g2, int startX, int startY, String titlestr) {

		String displayText = titlestr;
		// A null tag is treated as empty, and an empty tag draws nothing at all.
		if (displayText == null) {
			displayText = "";
		}
		if (displayText.length() == 0)
			return;

		Rectangle rect = new Rectangle();
		int LINETITLE_WIDTH = 65;
		int LINETITLE_HEIGHT = 18;
		// The 65-by-18 box is centred on the given point.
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

		// 名前を描く
		if (displayText.length() <= 0)
			return;
		{
			// フォントサイズを決めるためのループ
			for (float fontsize = 15.0f;; fontsize -= 0.5) {
				font = font.deriveFont(fontsize);
				g2.setFont(font);
				FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
				TextLayout layout = new TextLayout(displayText, font, render);
				int textWidth = (int) layout.getBounds().getWidth();
				if (textWidth <= (rect.width - 10)) {
					break;
				}
			}

			int textWidth;
			int textHeight;
			{
				FontRenderContext render = new FontRenderContext(new AffineTransform(), false, false);
				TextLayout layout = new TextLayout(displayText, font, render);
				textWidth = (int) layout.getBounds().getWidth();
				textHeight = (int) layout.getBounds().getHeight();
			}

			// 文字表示位置算出
			int posY = rect.y + rect.height - (rect.height - textHeight) / 2 - 1;
			int posX = rect.x + (rect.width - textWidth) / 2;
			g2.setColor(Color.darkGray);
			g2.drawString(displayText, posX, posY);
		}
		return;
	}

}
