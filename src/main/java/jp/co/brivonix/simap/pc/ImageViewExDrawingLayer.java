/*
 * Draws the shapes held in the session's shared shape list and maps mouse positions onto them.
 * Each draw call stores a copy of the Graphics2D transform and the inverse of its scale part.
 * hitTest uses that inverse, so it needs draw or setLayerTransform to have run first; otherwise
 * the inverse is still null. Selection is delegated to a DrawingLayerSelectedFrame, which this
 * layer owns and keeps on the same transform.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

/**
 * 図形描画クラス
 */
public class ImageViewExDrawingLayer {

    /**
     * The numeric id is what getShapeType maps back from; Rectangle and RoundRectangle share one
     * shape class, as do the two balloon types, so the class alone cannot identify the type.
     */
    public enum ShapeType {
        Image(0, "画像", DrawingLayerShapeImage.class),
        Rectangle(1, "四角", DrawingLayerShapeRectangle.class),
        RoundRectangle(2, "四角(角丸)", DrawingLayerShapeRectangle.class),
        Ellipse(3, "円", DrawingLayerShapeEllipse.class),
        RectBalloon(4, "吹き出し", DrawingLayerShapeBalloon.class),
        RoundRectBalloon(5, "吹き出し(角丸)", DrawingLayerShapeBalloon.class);

        private int id;
        private String title;
        private Class<? extends DrawingLayerShape> clazz;

        ShapeType(int id, String title, Class<? extends DrawingLayerShape> clazz) {
            this.id = id;
            this.title = title;
            this.clazz = clazz;
        }

        // Getter
        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Class<? extends  DrawingLayerShape> getClazz() {
            return clazz;
        }

        @Override
        public String toString() {
            // Returning the title means any component that shows this value through toString
            // displays the Japanese title rather than the constant name.
            return title;
        }

        public static ShapeType getShapeType(int id) {

            for (ShapeType type : ShapeType.values()) {
                if (type.getId() == id) {
                    return type;
                }
            }
            // An id that matches no constant gives null, so callers must handle a missing type.
            return null;
        }
    }

    /**
     * 汎用関数
     */
    public static class Utils{

        /**
         * 矩形の各辺を内側に padding だけ縮めた矩形を返す
         */
        public static Rectangle2D padding(Rectangle2D bounding, double padding) {
            // Example: bounds (10, 10, 100, 50) with padding 5 gives (15, 15, 90, 40); a padding
            // over half the width or height gives a negative size.
            return new Rectangle2D.Double(bounding.getX() + padding, bounding.getY() + padding
                    , bounding.getWidth() - padding*2, bounding.getHeight() - padding*2);
        }

        /**
         * Rectangle2Dと同じ領域を持つ RoundRectangle2D を生成する
         */
        public static RoundRectangle2D createRoundRectangle2D(Rectangle2D rect, double arcw, double arch) {
            return new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), arcw, arch);
        }
    }

    private AffineTransform layerTransform = null;
    private AffineTransform mouseToLayerTransform = null;

    private UserSession session = UserSession.getInstance();
    private DrawingLayerSelectedFrame selectedFrame = null;

    /**
     * デフォルトコンストラクタ
     */
    public ImageViewExDrawingLayer() {
        selectedFrame = new DrawingLayerSelectedFrame();
        // The frame is told its owner so it can refer back to this layer.
        selectedFrame.setOwner(this);
    }

    public ArrayList<DrawingLayerShape> getShapes() {
        // Returns the session's own list rather than a copy, so every layer that uses the same
        // session sees and changes the same shapes.
        return session.shapes;
    }

    /**
     * 変形マトリクスを設定
     */
    public void setLayerTransform(AffineTransform layerTransform) {
        // This is stored even if the inverse below fails.
        this.layerTransform = layerTransform;
        try {
            // マウス座標をDrawingLayer座標に変換するため、拡大率のみを持つ変形マトリクスの逆行列を保持しておく
            mouseToLayerTransform = new AffineTransform(
                    layerTransform.getScaleX(), 0, 0, layerTransform.getScaleY(),
                    0, 0).createInverse();
            // The frame gets the new transform only when the inverse was built.
            selectedFrame.setLayerTransform(layerTransform);
        } catch (NoninvertibleTransformException e) {
            // A scale of zero cannot be inverted; mouseToLayerTransform stays null, and hitTest
            // then fails until a usable transform is set.
            mouseToLayerTransform = null;
            e.printStackTrace();
        }
    }

    public AffineTransform getLayerTransform() {
        return layerTransform;
    }

    /**
     * 選択中の図形を取得
     */
    public DrawingLayerShape getSelected() {
        return selectedFrame.getSelected();
    }

    /**
     * 選択中の図形を設定
     */
    public void setSelected(DrawingLayerShape selected) {
        selectedFrame.setSelected(selected);
    }

    /**
     * 選択枠取得
     */
    public DrawingLayerSelectedFrame getSelectedFrame() {
        return selectedFrame;
    }

    /**
     * 描画
     */
    public void draw(Graphics2D g2) {
        // 線幅を1にして描画し、最後に元の線に戻す
        Stroke tmpStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(1));
        // Cloning keeps later changes to g2's transform from altering the stored copy; the stored
        // mouse inverse is rebuilt on every repaint.
        setLayerTransform((AffineTransform)g2.getTransform().clone());

        for (DrawingLayerShape s : session.shapes) s.draw(g2);

        // 選択されている図形に選択枠を表示
        selectedFrame.draw(g2);
        g2.setStroke(tmpStroke);
    }

    /**
     * 図形の当たり判定
     * @param x マウスのX座標
     * @param y マウスのY座標
     * @return ヒットした図形 (なければnull)
     */
    public DrawingLayerShape hitTest(double x, double y) {
        // Translation and shear are ignored, so with a scale of 2 a mouse point (100, 40) becomes
        // layer point (50, 20).
        Point2D pt = mouseToLayerTransform.transform(new Point2D.Double(x, y), null);
        // The scan runs from last to first because later shapes are drawn on top, so the topmost
        // shape under the point wins.
        for (int i = session.shapes.size() - 1; i >= 0; i--) {
            DrawingLayerShape s = session.shapes.get(i);
            if (s.hitTest(pt.getX(), pt.getY())) return s;
        }
        return null;
    }

    public DrawingLayerSelectedHandle hitTestHandle(double x, double y) {
        // Raw mouse coordinates are passed on, since the frame converts them using its own copy of
        // the layer transform.
        return selectedFrame.hitTestHandle(x, y);
    }

    public void loadData(ArrayList<DrawingLayerShape> shapeList) {

        // Replaces the contents of the shared session list in place, so other holders of that list
        // see the new shapes.
        getShapes().clear();
        getShapes().addAll(shapeList);
    }

    /**
     * 原点から全図形の外側までを含む長方形の領域
     */
    public Rectangle2D getRect() {
        // The starting rectangle is (0, 0, 0, 0), and union does not skip empty rectangles, so the
        // origin is always included.
        Rectangle2D rect = new Rectangle2D.Double();
        for (DrawingLayerShape shape : session.shapes) {
            rect = rect.createUnion(shape.getBounds2D());
        }
        // Example: one shape with bounds (50, 30, 20, 10) unions to (0, 0, 70, 40). With no shapes
        // the result is (0, 0, 0, 0).
        rect.setRect(0, 0, rect.getMaxX(), rect.getMaxY());

        return rect;
    }
}
