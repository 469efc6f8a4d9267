package jp.co.brivonix.simap.pc;

import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Base for drawable shapes. The defaults here have no type, ignore setRect and buildShape, and
 * never hit; subclasses override them.
 */
public abstract class DrawingLayerShape extends DrawingLayerObject {

	/** 図形ID */
	protected int shapeId;

	/**
	 * IDを取得
	 *
	 * @return 図形ID
	 */
	public int getShapeId() {
		return shapeId;
	}

	/**
	 * IDをセット
	 *
	 * @param shapeId 図形ID
	 */
	public void setShapeId(final int shapeId) {
		this.shapeId = shapeId;
	}

	/**
	 * Typeクラス取得
	 * @return shape_type値
	 */
	public ImageViewExDrawingLayer.ShapeType getShapeType() {
		// null means no type; each concrete shape returns its own.
		return null;
	}

	/**
	 * 自身の四角を設定
	 * @param rect 四角
	 */
	public void setRect(final Rectangle2D rect) {

	}

	/**
	 * 図形を生成
	 */
	public void buildShape() {

	}

	@Override
	public boolean hitTest(final double x, final double y) {
		return false;
	}

	/**
	 * コンストラクタ
	 */
	public DrawingLayerShape() {}

	/**
	 * @param rawData 生データ
	 */
	public DrawingLayerShape(final Map<String, Object> rawData) {
		// shapeId
		setShapeId((Integer) rawData.get("shape_id"));
	}

}
