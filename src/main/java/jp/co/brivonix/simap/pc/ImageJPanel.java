/*
 * Transparent panel that draws one image scaled to 80 by 80 in its centre and a 100 by 100 rounded
 * frame around it, red when isSelect is true and fully transparent otherwise.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * イメージを表示するためのJPanel
 *
 */
public class ImageJPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    protected TexturePaint texture;

    private int width = 100;
    private int height = 100;
    private int image_width = 80;
    private int image_height = 80;
    private ImageIcon image = new ImageIcon();
    public boolean isSelect = false;
    /**
     * Alpha 0, so the unselected frame is drawn but invisible.
     */
    private Color unselectColor = new Color(0, 0, 0, 0);

    /*
     * (non Javadoc) コンストラクタ
     */
    public ImageJPanel(boolean isSelect) {
        super();
        setOpaque(false);
        this.isSelect = isSelect;
    }

    /*
     * (non Javadoc) コンストラクタ
     */
    public ImageJPanel(String image, boolean isSelect) {
        super();

        this.image = new ImageIcon(image);
        setOpaque(false);
        this.isSelect = isSelect;
    }

    /*
     * (non Javadoc) バッファを指定する。
     */
    public void setImage(BufferedImage image) {
        this.image = new ImageIcon(image);
    }

    /*
     * (non Javadoc) ビューを書き込む
     */
    public void paint(Graphics g) {

        int x = getWidth();
        int y = getHeight();
        int paddingx = x / 2 - this.image_width / 2;
        int paddingy = y / 2 - this.image_height / 2;

        g.drawImage(image.getImage(), paddingx, paddingy, this.image_width, this.image_height, this);
        int borderx = x / 2 - this.width / 2;
        int bordery = y / 2 - this.height / 2;
        if (isSelect) {
            g.setColor(Color.RED);
        } else {
            g.setColor(this.unselectColor);
        }
        g.drawRoundRect(borderx, bordery, this.width, this.height, 10, 20);
    }

    /**
     * Overloads JComponent.setBorder(Border) with a boolean; it only sets the flag and requests no
     * repaint.
     */
    public void setBorder(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
