/*
 * A text box whose outline is a rectangle with square or rounded corners. The corner style comes
 * from the shape_type code in the raw map or from setCorner, and getShapeType maps it back the
 * same way. setRect and setCorner both call buildShape, which rebuilds the outline and the text
 * area from rect and corner.
 */
package jp.co.brivonix.simap.pc;

import java.awt.geom.Rectangle2D;
import java.util.Map;

public class DrawingLayerShapeRectangle extends DrawingLayerShapeTextBox {

    public static enum CornerType {
        MITER, ROUND
    }

    private CornerType corner = CornerType.MITER;

    private final static double PADDING = 10.0;
    private final static double RADIUS = 10.0;

    public DrawingLayerShapeRectangle(Map<String, Object> rawData) {
        super(rawData);

        // corner
        switch (ImageViewExDrawingLayer.ShapeType.getShapeType(((Integer)rawData.get("shape_type")))) {
        case Rectangle: corner = CornerType.MITER; break;
        case RoundRectangle: corner = CornerType.ROUND; break;
        default: throw new IllegalArgumentException();
        }

        setRect(new Rectangle2D.Double((double) rawData.get("point_x"),
                (double) rawData.get("point_y"),
                (double) rawData.get("shape_width"),
                (double) rawData.get("shape_height")));
    }

    public DrawingLayerShapeRectangle(Rectangle2D rect) {
        this.setRect(rect);
    }

    public void setCorner(CornerType corner) {
        this.corner = corner;
        buildShape();
    }

    public CornerType getCorner() {
        return corner;
    }

    public ImageViewExDrawingLayer.ShapeType getShapeType() {
        return corner == CornerType.ROUND ? ImageViewExDrawingLayer.ShapeType.RoundRectangle
                : ImageViewExDrawingLayer.ShapeType.Rectangle;
    }

    public void setRect(Rectangle2D rect) {
        this.rect = rect;
        buildShape();
    }

    public void buildShape() {
        super.buildShape();

        if (corner == CornerType.MITER) {
            // The outline is the rect object itself, so later changes made to that object also
            // move the outline.
            shape = rect;
        } else {
            shape = ImageViewExDrawingLayer.Utils.createRoundRectangle2D(rect, RADIUS, RADIUS);
        }

        // The existing textBoxRect object is overwritten in place from rect and PADDING rather
        // than replaced.
        textBoxRect.setRect(ImageViewExDrawingLayer.Utils.padding(rect, PADDING));
    }
}
