/*
 * Shows a raster image stretched to fill a rectangle on a drawing layer. Each constructor first
 * decodes the image bytes in setRawImage and then calls setRect, whose buildShape turns the
 * rectangle into an affine transform from image pixels to layer coordinates. draw paints the image
 * through that transform, while bounds and hit tests use the rectangle itself. The undecoded bytes
 * and the file name are kept for getFileName, getBytesImage and getFileSize.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

public class DrawingLayerShapeImage extends DrawingLayerShape {
    private BufferedImage image;
    private Rectangle2D rect;
    /**
     * Maps image pixels onto rect; buildShape resets it in place each time the rectangle changes.
     */
    private AffineTransform form = new AffineTransform();

    // 元の画像のファイル名とデータ
    protected String fileName;
    protected byte[] bytesImage;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return bytesImage.length;
    }

    public byte[] getBytesImage() {
        return bytesImage;
    }

    public DrawingLayerShapeImage(Map<String, Object> rawData) throws IOException {
        super(rawData);

        setRawImage((String)rawData.get("file_name"), (byte[])rawData.get("file_data"));
        setRect(new Rectangle2D.Double((double) rawData.get("point_x"),
                (double) rawData.get("point_y"),
                (double) rawData.get("shape_width"),
                (double) rawData.get("shape_height")));
    }

    public DrawingLayerShapeImage(Rectangle2D rect, File file) throws IOException {
        try (DataInputStream dis = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into one array sized by its length; readFully throws
            // EOFException if the file holds fewer bytes than that.
            bytesImage = new byte[(int)file.length()];
            dis.readFully(bytesImage);
        }
        setRawImage(file.getName(), bytesImage);
        setRect(rect);
    }

    public DrawingLayerShapeImage(Rectangle2D rect, String fileName, byte[] image) throws IOException {
        setRawImage(fileName, image);
        setRect(rect);
    }

    /**
     * Must run before setRect, because buildShape needs the decoded image's width and height. If
     * ImageIO finds no reader for the bytes, image stays null and buildShape leaves the transform
     * unchanged.
     */
    private void setRawImage(String fileName, byte[] image) throws IOException {
        bytesImage = image;
        this.image = ImageIO.read(new ByteArrayInputStream(bytesImage));
        this.fileName = fileName;
    }

    public void setRect(Rectangle2D rect) {
        this.rect = rect;
        buildShape();
    }

    public void buildShape() {
        super.buildShape();

        if (image != null) {
            // Translate, then scale: a 200x100 image in a rect at (10,20) sized 100x100 gets scale
            // (0.5, 1.0), so its far corner pixel (200,100) lands at (110,120).
            form.setToTranslation(rect.getX(), rect.getY());
            form.scale(rect.getWidth() / image.getWidth(),
                    rect.getHeight() / image.getHeight());
        }
    }

    public Rectangle2D getBounds2D() {
        return rect;
    }

    public ImageViewExDrawingLayer.ShapeType getShapeType() {
        return ImageViewExDrawingLayer.ShapeType.Image;
    }

    public void draw(Graphics2D g2) {
        super.draw(g2);
        g2.drawImage(image, form, null);
    }

    public boolean hitTest(double x, double y) {
        return rect.contains(x, y);
    }


}
