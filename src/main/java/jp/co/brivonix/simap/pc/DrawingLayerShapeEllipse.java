/*
 * Builds an ellipse that fills its rectangle, with a text area inside it; both constructors go
 * through setRect, which stores the rectangle and rebuilds both.
 */
package jp.co.brivonix.simap.pc;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * 楕円描画用クラス
 *
 */
public class DrawingLayerShapeEllipse extends DrawingLayerShapeTextBox {

	/** TextBox用のパディング */
	private static final double PADDING = 5f;

	/**
	 * コンストラクタ
	 *
	 * @param rect 矩形情報
	 */
	public DrawingLayerShapeEllipse(final Rectangle2D rect) {
		super();
		setRect(rect);
	}

	/**
	 * @param rawData 生データ
	 */
	public DrawingLayerShapeEllipse(final Map<String, Object> rawData) {
		super(rawData);
		// 形状
		setRect(new Rectangle2D.Double(
				(Double) rawData.get("point_x"),
				(Double) rawData.get("point_y"),
				(Double) rawData.get("shape_width"),
				(Double) rawData.get("shape_height")));
	}

	@Override
	public ImageViewExDrawingLayer.ShapeType getShapeType() {
		return ImageViewExDrawingLayer.ShapeType.Ellipse;
	}

	@Override
	public void setRect(final Rectangle2D rect) {
		this.rect = rect;

		// 図形の生成
		buildShape();
	}

	@Override
	public void buildShape() {
		super.buildShape();
		shape = new Ellipse2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		// 内接する最大の長方形を生成
		double width = rect.getWidth() * Math.cos(Math.PI / 4d);
		double height = rect.getHeight() * Math.sin(Math.PI / 4d);
		Rectangle2D frame = new Rectangle2D.Double(rect.getX() + (rect.getWidth() - width) / 2f,
				rect.getY() + (rect.getHeight() - height) / 2f, width, height);
		// The text area is derived from that inner rectangle using a PADDING of 5.
		textBoxRect.setRect(ImageViewExDrawingLayer.Utils.padding(frame, PADDING));
	}

}
