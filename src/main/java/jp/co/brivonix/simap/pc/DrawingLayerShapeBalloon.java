/*
 * Builds a text box outline from a body rectangle, square-cornered or rounded, joined to a small
 * triangular pointer on one side. The map constructor reads the arrow, the corner style and then
 * the rectangle. setRect, setArrow and setCorner each store their value and call buildShape.
 * buildShape sets shape to the union of the triangle and the body, and places textBoxRect inside
 * the body.
 */
package jp.co.brivonix.simap.pc;

import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * 吹き出し
 *
 */
public class DrawingLayerShapeBalloon extends DrawingLayerShapeTextBox {

	/** 矢印の方向 */
	private BalloonArrow arrow = BalloonArrow.TOP;
	/**
	 * 頂点の形
	 */
	private DrawingLayerShapeRectangle.CornerType corner = DrawingLayerShapeRectangle.CornerType.MITER;
	/**
	 * √3
	 */
	private static final double ROOT3 = Math.sqrt(3d);

	/**
	 * 矢印の大きさ(横幅の半径)
	 */
	private static final double ARROW_HALF_SIZE = 5d;

	/**
	 * 三角形の高さ
	 */
	private static final double ARROW_HEIGHT = ARROW_HALF_SIZE * ROOT3;

	/**
	 * TextBox用のパディング
	 */
	private final static double PADDING = 10f;

	/**
	 * 矢印の方向
	 *
	 */
	public static enum BalloonArrow {
		LEFT(1, "左"),
		TOP(2, "上"),
		RIGHT(3, "右"),
		BOTTOM(4, "下");

		private int id;
		private String title;

		public int getId() {
			return id;
		};

		BalloonArrow(final int id, final String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public String toString() {
			return title;
		}

		/**
		 * Searches the four constants in order; an unknown id returns null.
		 */
		public static BalloonArrow getBalloonArrow(final int id) {
			for (BalloonArrow type : BalloonArrow.values()) {
				if (type.getId() == id) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param rect 矩形
	 */
	public DrawingLayerShapeBalloon(final Rectangle2D rect) {
		// Field initialisers have already set arrow to TOP and corner to MITER, so this builds an
		// upward-pointing, square-cornered balloon.
		super();
		setRect(rect);
	}

	/**
	 * @param rawData 生データ
	 */
	public DrawingLayerShapeBalloon(final Map<String, Object> rawData) {
		super(rawData);
		// Arrow and corner are assigned before setRect, because setRect calls buildShape, which
		// reads both.
		this.arrow = BalloonArrow.getBalloonArrow((Integer) rawData.get("connect_direction"));

		// Only the two balloon types are accepted; any other shape type throws
		// IllegalArgumentException.
		switch (ImageViewExDrawingLayer.ShapeType.getShapeType((Integer) rawData.get("shape_type"))) {
			case RectBalloon:
				this.corner = DrawingLayerShapeRectangle.CornerType.MITER;
				break;
			case RoundRectBalloon:
				this.corner = DrawingLayerShapeRectangle.CornerType.ROUND;
				break;
			default:
				throw new IllegalArgumentException();
		}
		// 形状
		setRect(
				new Rectangle2D.Double(
						(Double) rawData.get("point_x"),
						(Double) rawData.get("point_y"),
						(Double) rawData.get("shape_width"),
						(Double) rawData.get("shape_height")));
	}

	/**
	 * 頂点の形をセット
	 *
	 * @param corner 頂点の形
	 */
	public void setCorner(final DrawingLayerShapeRectangle.CornerType corner) {
		this.corner = corner;

		// 図形を生成
		buildShape();
	}

	/**
	 * 頂点の形を取得
	 *
	 * @return corner
	 */
	public DrawingLayerShapeRectangle.CornerType getCorner() {
		return corner;
	}

	/**
	 * 矢印をセット
	 *
	 * @param arrow 矢印の方向
	 */
	public void setArrow(final BalloonArrow arrow) {
		// 矢印をセット
		this.arrow = arrow;

		// 図形を作成
		buildShape();
	}

	/**
	 * 矢印を取得
	 *
	 * @return arrow
	 */
	public BalloonArrow getArrow() {
		return arrow;
	}

	@Override
	public ImageViewExDrawingLayer.ShapeType getShapeType() {
		// Reverses the constructor's mapping: ROUND gives RoundRectBalloon and anything else gives
		// RectBalloon.
		return (corner == DrawingLayerShapeRectangle.CornerType.ROUND) ? ImageViewExDrawingLayer.ShapeType.RoundRectBalloon
										: ImageViewExDrawingLayer.ShapeType.RectBalloon;
	}

	@Override
	public void setRect(final Rectangle2D rect) {

		this.rect = rect;

		// 図形を作成
		buildShape();
	}

	@Override
	public void buildShape() {
		// The superclass step runs first, so the shape and text area set below are the ones that
		// remain.
		super.buildShape();
		Area area = new Area();
		Path2D.Double path = new Path2D.Double();
		Rectangle2D.Double frame = null;

		// 三角形を作成
		switch (arrow) {
			// The triangle is equilateral, with half-width 5 and height 5√3 ≈ 8.66. For rect (0,
			// 0, 100, 60), the tip is at (0, 30), the base runs from (8.66, 25) to (8.66, 35), and
			// the body is (8.66, 0, 91.34, 60).
			case LEFT:
				path.moveTo(rect.getX(), rect.getCenterY()); // left
				path.lineTo(rect.getX() + ARROW_HEIGHT, rect.getCenterY() + ARROW_HALF_SIZE); // bottom
				path.lineTo(rect.getX() + ARROW_HEIGHT, rect.getCenterY() - ARROW_HALF_SIZE); // top
				path.closePath();
				frame = new Rectangle2D.Double(rect.getX() + ARROW_HEIGHT, rect.getY(),
						rect.getWidth() - ARROW_HEIGHT, rect.getHeight());
				break;
			// The other directions follow the same pattern: the tip sits on the rect edge and the
			// body gives up 8.66 units on that side.
			case TOP:
				path.moveTo(rect.getCenterX(), rect.getY()); // top
				path.lineTo(rect.getCenterX() - ARROW_HALF_SIZE, rect.getY() + ARROW_HEIGHT); // left
				path.lineTo(rect.getCenterX() + ARROW_HALF_SIZE, rect.getY() + ARROW_HEIGHT); // right
				frame = new Rectangle2D.Double(rect.getX(), rect.getY() + ARROW_HEIGHT,
						rect.getWidth(), rect.getHeight() - ARROW_HEIGHT);
				break;
			case RIGHT:
				path.moveTo(rect.getX() + rect.getWidth(), rect.getCenterY()); // right
				path.lineTo(rect.getX() + rect.getWidth() - ARROW_HEIGHT, rect.getCenterY() + ARROW_HALF_SIZE); // bottom
				path.lineTo(rect.getX() + rect.getWidth() - ARROW_HEIGHT, rect.getCenterY() - ARROW_HALF_SIZE); // top
				frame = new Rectangle2D.Double(rect.getX(), rect.getY(),
						rect.getWidth() - ARROW_HEIGHT, rect.getHeight());
				break;
			case BOTTOM:
				path.moveTo(rect.getCenterX(), rect.getY() + rect.getHeight()); // bottom
				path.lineTo(rect.getCenterX() - ARROW_HALF_SIZE, rect.getY() + rect.getHeight() - ARROW_HEIGHT); // left
				path.lineTo(rect.getCenterX() + ARROW_HALF_SIZE, rect.getY() + rect.getHeight() - ARROW_HEIGHT); // right
				frame = new Rectangle2D.Double(rect.getX(), rect.getY(),
						rect.getWidth(), rect.getHeight() - ARROW_HEIGHT);
				break;
			default:
				break;
		}
		path.closePath();
		area.add(new Area(path));

		// 形状を作成
		if (corner == DrawingLayerShapeRectangle.CornerType.MITER) {
			area.add(new Area(frame));
		} else {
			area.add(new Area(ImageViewExDrawingLayer.Utils.createRoundRectangle2D(frame, PADDING, PADDING)));
		}

		// The text area is derived from the body alone, not the arrow, using PADDING.
		textBoxRect.setRect(ImageViewExDrawingLayer.Utils.padding(frame, PADDING));
		shape = area;
	}
}
