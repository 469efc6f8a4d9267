/*
 * Draws one of the eight resize grips on a selection frame and resizes the owner's selected shape
 * when that grip is dragged. setFrame centres a 7-unit square on the corner or edge midpoint named
 * by pos, draw paints it, and hitTest checks a point against it. A drag must call beginDrag, then
 * any number of dragTo calls, then endDrag. beginDrag records the start point and stores a clone
 * of the selected shape as the owner's carbon copy. dragTo rebuilds the selected shape's rectangle
 * from that copy's bounds, and endDrag hands the shape back to the owner and clears the drag
 * state.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 選択された図形の拡大縮小用ハンドルクラス
 *
 */
public class DrawingLayerSelectedHandle extends DrawingLayerObject {

	/**
	 * ハンドルの位置インデックスを取得
	 *
	 * @return ハンドルの位置インデックス
	 */
	public DrawingLayerSelectedFrame.HandlePosition getHandlePosition() {
		return pos;
	}

	/** ハンドルの位置インデックス */
	private DrawingLayerSelectedFrame.HandlePosition pos;

	/** ハンドル図形 */
	private Shape shape;

	/** 大きさ */
	private final static double HANDLE_WIDTH = 7f;

	/** ドラッグ用 */
	private Point2D dragPoint = null;

	/**
	 * 親情報
	 */
	private DrawingLayerSelectedFrame owner;

	/**
	 * 拡大縮小後の最小幅または最小高さ
	 */
	private static final double MINIMUM_SHAPE_SIZE = 10f;

	/**
	 * コンストラクタ
	 *
	 * @param owner 親情報
	 * @param pos ハンドルの位置インデックス
	 */
	public DrawingLayerSelectedHandle(final DrawingLayerSelectedFrame owner, final DrawingLayerSelectedFrame.HandlePosition pos) {
		this.owner = owner;
		this.pos = pos;
	}

	/**
	 * 自身の四角形を設定
	 *
	 * @param rect 四角形
	 */
	public void setRect(final Rectangle2D rect) {
		shape = rect;
	}

	/**
	 * 自身の四角形を設定
	 *
	 * @param centerX X 中心座標
	 * @param centerY Y 中心座標
	 * @param w 四角形の幅
	 */
	public void setRect(final double centerX, final double centerY, final double w) {
		// Turns the centre into a top-left corner so the square straddles the point: centre (100,
		// 50) with w = 7 gives (96.5, 46.5, 7, 7).
		setRect(new Rectangle2D.Double(centerX - w / 2f, centerY - w / 2f, w, w));
	}

	/**
	 * 枠情報を元に自身のRectangleを生成
	 *
	 * @param frame 枠情報
	 */
	public void setFrame(final Rectangle2D frame) {

		// 位置情報に合わせて、生成する図形の座標を変える
		switch (pos) {
		// Each case picks the anchor point on the frame: for frame (10, 20, 100, 40), TOP_RIGHT
		// centres on (110, 20) and BOTTOM on (60, 60).
		case TOP_LEFT: {
			setRect(frame.getX(), frame.getY(), HANDLE_WIDTH);
			break;
		}
		case TOP: {
			setRect(frame.getCenterX(), frame.getY(), HANDLE_WIDTH);
			break;
		}
		case TOP_RIGHT: {
			setRect(frame.getX() + frame.getWidth(), frame.getY(), HANDLE_WIDTH);
			break;
		}
		case LEFT: {
			setRect(frame.getX(), frame.getCenterY(), HANDLE_WIDTH);
			break;
		}
		case RIGHT: {
			setRect(frame.getX() + frame.getWidth(), frame.getCenterY(), HANDLE_WIDTH);
			break;
		}
		case BOTTOM_LEFT: {
			setRect(frame.getX(), frame.getY() + frame.getHeight(), HANDLE_WIDTH);
			break;
		}
		case BOTTOM: {
			setRect(frame.getCenterX(), frame.getY() + frame.getHeight(), HANDLE_WIDTH);
			break;
		}
		case BOTTOM_RIGHT: {
			setRect(frame.getX() + frame.getWidth(), frame.getY() + frame.getHeight(), HANDLE_WIDTH);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void draw(final Graphics2D g2) {

		// 親クラスの描画
		super.draw(g2);
		// The caller's paint is saved and restored at the end, so drawing the handle does not
		// recolour whatever is drawn after it.
		Paint tmpPaint = g2.getPaint();

		// 図形を描画
		g2.setPaint(Color.white);
		g2.fill(shape);
		g2.setPaint(Color.GRAY);
		g2.draw(shape);
		g2.setPaint(tmpPaint);
	}

	@Override
	public Rectangle2D getBounds2D() {
		return null;
	}

	@Override
	public boolean hitTest(final double x, final double y) {
		// shape stays null until setFrame or setRect has run, so a handle that has not been placed
		// never reports a hit.
		if (shape == null) {
			return false;
		} else {
			return shape.contains(x, y);
		}
	}

	/**
	 * ドラッグ中か
	 *
	 * @return ドラッグ中の場合はtrue、そうでない場合はfalse
	 */
	public boolean isDragged() {
		// True only between beginDrag, which sets dragPoint, and endDrag, which clears it; dragTo
		// does not read dragPoint.
		if (dragPoint != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ドラッグ開始
	 *
	 * @param x ドラッグ開始x座標
	 * @param y ドラッグ開始y座標
	 */
	public void beginDrag(final double x, final double y) {

		// ドラッグ開始位置を設定
		dragPoint = owner.getMouseToLayerTransform().transform(new Point2D.Double(x, y), null);
		// dragTo measures from this copy's bounds on every call, so each step resizes from the
		// shape as it was when the drag began rather than building on the previous step.
		owner.setCarbonCopy((DrawingLayerShape) owner.getSelected().clone());
	}

	/**
	 * ドラッグ範囲
	 *
	 * @param x ドラッグ終了x座標
	 * @param y ドラッグ終了y座標
	 */
	public void dragTo(final double x, final double y) {

		// ドラッグ位置を取得
		Point2D pt = owner.getMouseToLayerTransform().transform(new Point2D.Double(x, y), null);

		// 元の図形を取得
		Rectangle2D origin = owner.getCarbonCopy().getBounds2D();
		// w and h are the candidate width and height. The moved edge sits 4 units past the
		// pointer: pointer + 4 for a top or left edge, pointer - 4 for a right or bottom edge. A
		// candidate below MINIMUM_SHAPE_SIZE moves the pointer so the size comes out at exactly
		// that minimum.
		double w;
		double h;

		// ドラッグ対象に応じた処理
		switch (pos) {

		// The right and bottom edges stay fixed. With origin (0, 0, 100, 50) and the pointer at
		// (95, 20), w = 1 is too small, so x becomes 86 and the new rect is (90, 24, 10, 26).
		case TOP_LEFT: {

			w = origin.getX() + origin.getWidth() - (pt.getX() + 4f);
			h = origin.getY() + origin.getHeight() - (pt.getY() + 4f);

			pt = new Point2D.Double((w < MINIMUM_SHAPE_SIZE) ?
					origin.getX() + origin.getWidth() - 4f - MINIMUM_SHAPE_SIZE : pt.getX(),
					(h < MINIMUM_SHAPE_SIZE) ?
							origin.getY() + origin.getHeight() - 4f - MINIMUM_SHAPE_SIZE :
								pt.getY());

			owner.getSelected().setRect(new Rectangle2D.Double(pt.getX() + 4f,
					pt.getY() + 4f,
					origin.getX() + origin.getWidth() - (pt.getX() + 4f),
					origin.getY() + origin.getHeight() - (pt.getY() + 4f)));
			break;
		}

		// Only the top edge moves; the pointer's x is carried along but unused, and x and width
		// come from the origin.
		case TOP: {

			h = origin.getY() + origin.getHeight() - (pt.getY() + 4f);
			pt = new Point2D.Double(pt.getX(),
					(h < MINIMUM_SHAPE_SIZE) ?
							origin.getY() + origin.getHeight() - 4f - MINIMUM_SHAPE_SIZE :
								pt.getY());
			owner.getSelected().setRect(new Rectangle2D.Double(origin.getX(),
					pt.getY() + 4f,
					origin.getWidth(),
					origin.getY() + origin.getHeight() - (pt.getY() + 4f)));
			break;
		}

		case TOP_RIGHT: {

			w = pt.getX() - origin.getX() - 4f;
			h = origin.getY() + origin.getHeight() - (pt.getY() + 4f);

			pt = new Point2D.Double((w < MINIMUM_SHAPE_SIZE) ?
					origin.getX() + 4f + MINIMUM_SHAPE_SIZE : pt.getX(),
							(h < MINIMUM_SHAPE_SIZE) ?
									origin.getY() + origin.getHeight() - 4f - MINIMUM_SHAPE_SIZE :
										pt.getY());

			owner.getSelected().setRect(new Rectangle2D.Double(origin.getX(),
					pt.getY() + 4f,
					pt.getX() - origin.getX() - 4f,
					origin.getY() + origin.getHeight() - (pt.getY() + 4f)));
			break;
		}

		case LEFT: {

			w = origin.getX() + origin.getWidth() - (pt.getX() + 4f);
			pt = new Point2D.Double((w < MINIMUM_SHAPE_SIZE) ?
					origin.getX() + origin.getWidth() - 4f - MINIMUM_SHAPE_SIZE : pt.getX(),
					pt.getY());

			owner.getSelected().setRect(new Rectangle2D.Double(pt.getX() + 4f,
					origin.getY(),
					origin.getX() + origin.getWidth() - (pt.getX() + 4f),
					origin.getHeight()));
			break;
		}

		// With origin (0, 0, 100, 50) and the pointer's x at 8, w = 4, so x is clamped to 14 and
		// the new width is exactly 10.
		case RIGHT: {

			w = pt.getX() - origin.getX() - 4f;
			pt = new Point2D.Double((w < MINIMUM_SHAPE_SIZE) ?
					origin.getX() + 4f + MINIMUM_SHAPE_SIZE : pt.getX(), pt.getY());
			owner.getSelected().setRect(new Rectangle2D.Double(origin.getX(), origin.getY(),
					pt.getX() - origin.getX() - 4f, origin.getHeight()));
			break;
		}

		case BOTTOM_LEFT: {

			w = origin.getX() + origin.getWidth() - (pt.getX() + 4f);
			h = pt.getY() - origin.getY() - 4f;

			pt = new Point2D.Double((w < MINIMUM_SHAPE_SIZE) ?
					origin.getX() + origin.getWidth() - 4f - MINIMUM_SHAPE_SIZE : pt.getX(),
					(h < MINIMUM_SHAPE_SIZE) ? origin.getY() + 4f + MINIMUM_SHAPE_SIZE : pt.getY());

			owner.getSelected().setRect(new Rectangle2D.Double(pt.getX() + 4f, origin.getY(),
					origin.getX() + origin.getWidth() - (pt.getX() + 4f),
					pt.getY() - origin.getY() - 4f));
			break;
		}

		case BOTTOM: {
			h = pt.getY() - origin.getY() - 4f;
			pt = new Point2D.Double(pt.getX(),
					(h < MINIMUM_SHAPE_SIZE) ? origin.getY() + 4f + MINIMUM_SHAPE_SIZE : pt.getY());
			owner.getSelected().setRect(new Rectangle2D.Double(origin.getX(), origin.getY(), origin.getWidth(),
					pt.getY() - origin.getY() - 4f));
			break;
		}

		// The top-left corner stays fixed: origin (0, 0, 100, 50) with the pointer at (60, 30)
		// gives (0, 0, 56, 26).
		case BOTTOM_RIGHT: {
			w = pt.getX() - origin.getX() - 4f;
			h = pt.getY() - origin.getY() - 4f;

			pt = new Point2D.Double((w < MINIMUM_SHAPE_SIZE) ?
					origin.getX() + 4f + MINIMUM_SHAPE_SIZE : pt.getX(),
					(h < MINIMUM_SHAPE_SIZE) ? origin.getY() + 4f + MINIMUM_SHAPE_SIZE : pt.getY());

			owner.getSelected().setRect(new Rectangle2D.Double(origin.getX(), origin.getY(),
					pt.getX() - origin.getX() - 4f, pt.getY() - origin.getY() - 4f));
			break;
		}

		// A position without a case leaves the selected shape unchanged.
		default:
			break;
		}
	}

	/**
	 * ドラッグ終了
	 */
	public void endDrag() {

		// 親のShapeを再生成
		owner.setSelected(owner.getSelected());
		// ドラッグ解除
		dragPoint = null;
	}
}
