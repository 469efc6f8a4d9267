/*
 * Draws a selection outline with eight handles around the selected shape and moves that shape when
 * it is dragged. setSelected keeps a clone of the shape as carbonCopy and rebuilds the handles.
 * beginDrag records the start point in layer coordinates, and dragTo offsets the clone's bounds by
 * the distance moved and writes the result into the selected shape. owner and setLayerTransform
 * must be set first, because draw, hitTestHandle and the drag methods use the transforms and owner
 * they provide.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class DrawingLayerSelectedFrame extends DrawingLayerObject {
	/**
	 * setSelected creates one handle per value, in declaration order.
	 */
	public enum HandlePosition {
		TOP_LEFT,
		TOP,
		TOP_RIGHT,
		LEFT,
		RIGHT,
		BOTTOM_LEFT,
		BOTTOM,
		BOTTOM_RIGHT
	}

	private AffineTransform frameTransform = null;
	private AffineTransform mouseToFrameTransform = null;
	private AffineTransform mouseToLayerTransform = null;
	/**
	 * draw outlines the bounds three times, at paddings of -3, -4 and -5; the grey middle one is
	 * the frame handed to the handles.
	 */
	public static final double FRAME_PADDING = 4.0;

	/**
	 * mouseToFrameTransform is only a translation by the owner's layer offset.
	 * mouseToLayerTransform inverts just the scale of the argument, ignoring its translation, so
	 * at scale 2 a mouse move of 10 becomes 5 in layer units. A scale that cannot be inverted
	 * leaves it null.
	 */
	public void setLayerTransform(AffineTransform layerTransform) {
		this.frameTransform = AffineTransform.getScaleInstance(1, 1);
		AffineTransform fm = AffineTransform.getScaleInstance(1, 1);
		fm.translate(owner.getLayerTransform().getTranslateX(), owner.getLayerTransform().getTranslateY());
		this.mouseToFrameTransform = fm;
		try {
			this.mouseToLayerTransform = new AffineTransform(layerTransform.getScaleX(), 0, 0, layerTransform.getScaleY(), 0, 0).createInverse();
		} catch (NoninvertibleTransformException e) {
			this.mouseToLayerTransform = null;
			e.printStackTrace();
		}
	}

	public AffineTransform getFrameTransform() {
		return frameTransform;
	}

	public AffineTransform getMouseToLayerTransform() {
		return mouseToLayerTransform;
	}

	private ArrayList<DrawingLayerSelectedHandle> handles = new ArrayList<DrawingLayerSelectedHandle>();
	private DrawingLayerShape carbonCopy = null;
	private Point2D dragPoint = null;

	private DrawingLayerShape selected = null;
	public ImageViewExDrawingLayer getOwner() {
		return owner;
	}

	public void setOwner(ImageViewExDrawingLayer owner) {
		this.owner = owner;
	}

	private ImageViewExDrawingLayer owner = null;
	public DrawingLayerShape getSelected() {
		return selected;
	}
	/**
	 * Also rebuilds the handle list, so any state held by the old handles is dropped; endDrag
	 * relies on this to re-clone the moved shape.
	 */
	public void setSelected(DrawingLayerShape selected) {
		this.selected = selected;
		carbonCopy = selected==null?null:(DrawingLayerShape) selected.clone();
		handles.clear();
		for (HandlePosition pos : HandlePosition.values()) {
			handles.add(new DrawingLayerSelectedHandle(this,pos));
		}
	}

	public DrawingLayerShape getCarbonCopy() {
		return carbonCopy;
	}

	public void setCarbonCopy(DrawingLayerShape carbonCopy) {
		this.carbonCopy = carbonCopy;
	}

	/**
	 * True from beginDrag until endDrag clears dragPoint.
	 */
	public boolean isDragged() {
		if (this.dragPoint != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isHandleDragged() {
		for (DrawingLayerSelectedHandle handle : handles) {
			if (handle.isDragged()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first handle that reports a drag, or null if none does.
	 */
	public DrawingLayerSelectedHandle getDragingHandle() {
		for (DrawingLayerSelectedHandle handle : handles) {
			if (handle.isDragged()) {
				return handle;
			}
		}
		return null;
	}

	@Override
	public void draw(Graphics2D g2) {
		super.draw(g2);
		if(selected != null) {
			AffineTransform form = g2.getTransform();
			Paint tmpPaint = g2.getPaint();
			// Maps the shape's bounds into screen space with the owner's layer transform, so the
			// frame is drawn with the identity frameTransform and its lines keep the same
			// thickness at any zoom.
			Rectangle2D rect = owner.getLayerTransform().createTransformedShape(selected.getBounds2D()).getBounds2D();
			g2.setTransform(this.frameTransform);
			g2.setPaint(Color.white);
			g2.draw(ImageViewExDrawingLayer.Utils.padding(rect, -(FRAME_PADDING - 1)));
			g2.setPaint(Color.GRAY);
			Rectangle2D frame = ImageViewExDrawingLayer.Utils.padding(rect, -FRAME_PADDING);
			g2.draw(frame);
			g2.setPaint(Color.white);
			g2.draw(ImageViewExDrawingLayer.Utils.padding(rect, -(FRAME_PADDING + 1)));

			for (DrawingLayerSelectedHandle handle : handles) {
				handle.setFrame(frame);
				handle.draw(g2);
			}
			// Restores the caller's transform and paint so the layers drawn after this one are
			// unaffected.
			g2.setTransform(form);
			g2.setPaint(tmpPaint);
		}
	}
	@Override
	public Rectangle2D getBounds2D() {
		return null;
	}

	/**
	 * Unlike hitTestHandle, this passes the coordinates to the handles without converting them to
	 * frame coordinates first.
	 */
	@Override
	public boolean hitTest(double x, double y) {
		if(selected != null) {
			// ハンドルのヒットテスト
			for (DrawingLayerSelectedHandle handle : handles) {
				if (handle.hitTest(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	public DrawingLayerSelectedHandle hitTestHandle(double x, double y) {
		if (selected != null) {
			// マウス座標からフレーム座標に変換
			Point2D pt = this.mouseToFrameTransform.transform(new Point2D.Double(x, y), null);

			// フレーム座標でハンドルのヒットテスト
			for (DrawingLayerSelectedHandle handle : handles) {
				if (handle.hitTest(pt.getX(), pt.getY())) {
					return handle;
				}
			}
		}
		return null;
	}

	/**
	 * selected and mouseToLayerTransform must be non-null; the shape is re-cloned so each drag
	 * starts from its current bounds.
	 */
	public void beginDrag(double x, double y) {
		this.dragPoint = this.mouseToLayerTransform.transform(new Point2D.Double(x, y), null);
		carbonCopy = (DrawingLayerShape) selected.clone();
	}

	public void dragTo(double x, double y) {
		Point2D pt = this.mouseToLayerTransform.transform(new Point2D.Double(x, y), null);
		// Example: a drag from (10,10) to (15,12) in layer units gives the offset (5,2). It is
		// applied to the clone's bounds, not to the shape's current bounds, so repeated dragTo
		// calls do not add up.
		AffineTransform form2 = new AffineTransform(1, 0, 0, 1, pt.getX()-dragPoint.getX(), pt.getY() - dragPoint.getY());
		selected.setRect(form2.createTransformedShape(carbonCopy.getBounds2D()).getBounds2D());
	}

	public void endDrag() {
		this.setSelected(this.getSelected());
		this.dragPoint = null;
	}
}
