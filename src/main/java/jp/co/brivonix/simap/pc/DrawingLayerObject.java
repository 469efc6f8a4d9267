package jp.co.brivonix.simap.pc;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 書き込みレイヤーに描画するオブジェクトの基底クラス
 * (図形、選択枠、選択ハンドル)
 */
public abstract class DrawingLayerObject implements Cloneable {

	/**
	 * 描画する
	 * @param g2 グラフィックス
	 */
	public void draw(Graphics2D g2) {
	}

	/**
	 * 外接矩形を取得
	 * @return 外接矩形
	 */
	public abstract Rectangle2D getBounds2D();

	/**
	 * ヒットテスト
	 * @param x X座標
	 * @param y Y座標
	 * @return 当たっていればtrue
	 */
	public abstract boolean hitTest(double x, double y);

	/**
	 * 複製を作成
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
