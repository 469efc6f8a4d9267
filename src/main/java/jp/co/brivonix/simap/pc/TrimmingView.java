/*
 * Shows the source image scaled down to fit and lets the user drag a square selection on it, then
 * cuts that region from the full-size image and resizes it to 200x200. Each paint recomputes the
 * scale and the offset of the centered preview, and the mouse handlers use those values as the
 * preview's bounds. A press inside the preview starts a drag. Dragging reshapes draggingRect into
 * a square clamped to the preview. On release the square is converted to image coordinates and is
 * either accepted or discarded. Acceptance ends selection mode until reset, and along the way the
 * view switches the owning dialog's OK and clear buttons on and off.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * 画像プレビューとトリミング範囲を設定するビュークラス
 * 登録する画像は200x200ピクセルとする
 * 
 *
 */
class TrimmingView extends JPanel implements MouseListener, MouseMotionListener {

  private static final long serialVersionUID = 1L;

  /** トリミングを行う際のサイズ（200x200ピクセル） */
  private static final int trimmingSize = 200;
  
  /** ダイアログから設定されたオリジナルのイメージ */
  private BufferedImage sourceImage = null;

  /** ドラッグ中の範囲  */
  private Rectangle draggingRect = new Rectangle();

  /** 選択が確定した範囲  */
  private Rectangle selectedRect = new Rectangle();

  /** 選択が確定した時点の実イメージ上の範囲  */
  private Rectangle realSelectedRect = new Rectangle();
  
  /** ドラッグ操作中を表すフラグ */
  private volatile boolean dragging = false;
  
  /** プレビュー時のスケール  */
  private double scale = 1.0;

  /** コンポーネントエリアの横の大きさ */
  private int view_width = 0;
  
  /** コンポーネントエリアの縦の大きさ */
  private int view_height = 0;

  /** プレビュー領域の横の大きさ */
  private int preview_width = 0;
  
  /** プレビュー領域の縦の大きさ */
  private int preview_height = 0;

  /** プレビュー領域のX座標 */
  private int start_x = 0;
  
  /** プレビュー領域のY座標 */
  private int start_y = 0;
  
  /** トリミング範囲の指定モードを表すフラグ */
  private boolean select_mode = false;

  /** 親ダイアログオブジェクト  */
  private TrimmingImageDialog dlg = null;

  TrimmingView(TrimmingImageDialog dlg) {
    // Zero-sized rectangles mean no drag and no selection; paintComponent draws the green outline
    // only when selectedRect has a positive width or height.
    draggingRect.setBounds(0, 0, 0, 0);
    selectedRect.setBounds(0, 0, 0, 0);

    this.dlg = dlg;
    
    // マウスリスナーを設定
    addMouseListener(this);
    // The panel listens to its own mouse events, and all selection logic lives in those handlers.
    addMouseMotionListener(this);    
  }

  /**
   * 基になるオリジナルのイメージを設定する
   */
  void setSourceImage(BufferedImage sourceImage) {
    this.sourceImage = sourceImage;
  }

  /**
   * 範囲選択モードになる
   */
  void reset() {
    // Clearing the shown selection and re-entering select_mode lets the next press start a new
    // drag. realSelectedRect keeps its old value until another selection is accepted.
    selectedRect.setBounds(0, 0, 0, 0);
    select_mode = true;
    // Needs dlg and its buttons to exist, since the dialog calls this from its own initialize.
    dlg.btnClear.setEnabled(false);
    dlg.btnOK.setEnabled(false);
    repaint();
  }
  
  /**
   * paintComponentメソッドをオーバーライドする
   */
  @Override 
  public void paintComponent(Graphics g) {
    view_width = this.getWidth();
    view_height = this.getHeight();
    int width = this.sourceImage.getWidth();
    int height = this.sourceImage.getHeight();
    
    // コントロールのサイズにフィットするように縮小する
    double scaleX = (double)view_width / (double)width; 
    double scaleY = (double)view_height / (double)height;
    // Takes the smaller axis factor so the whole image fits. For example, a 1424x860 image in the
    // 712x430 view gives 0.5, while a 356x215 image gives 2.0, which is capped to 1.0 below so
    // small images are never enlarged.
    scale = scaleX;
    if (scaleY < scaleX) {
      scale = scaleY;
    }
    System.out.println("scale=" + scale);
    if (scale >= 1.0) {
      scale = 1.0;
    }
    // Preview size in panel pixels, truncated; together with start_x and start_y it marks where
    // presses are accepted and where drags are clamped.
    preview_width = (int)(width * scale);
    preview_height = (int)(height * scale);
    
    AffineTransformOp ato = null;
    ato = new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR);
    BufferedImage resizeImage = new BufferedImage((int)(width * scale), (int)(height * scale), this.sourceImage.getType());
    ato.filter(this.sourceImage, resizeImage);
    g.setColor(Color.lightGray);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    // Centers the preview; for example, a 600x430 preview in the 712x430 view gives start_x 56 and
    // start_y 0.
    start_x = (view_width - preview_width) / 2;
    start_y = (view_height - preview_height) / 2;

    g.drawImage(resizeImage, start_x, start_y, this);
    
    // During a drag the normalized draggingRect is drawn; otherwise an accepted selection, kept in
    // panel coordinates, is drawn.
    if (dragging) {
      // 範囲選択中は選択された範囲を青色で四角形を描く
      Rectangle rc = GetPreviewSelectRect();
      g.setColor(Color.blue);
      g.drawRect(rc.x, rc.y, rc.width, rc.height);
    } else if (selectedRect.width > 0 || selectedRect.height > 0) {
      // 範囲選択が完了したら選択された範囲を緑色で四角形を描く
      g.setColor(Color.green);
      g.drawRect(selectedRect.x, selectedRect.y, selectedRect.width, selectedRect.height);
    }
  }
  
  /**
   * 選択された範囲をDraggingRectにもとづいて補正する
   * 
   */
  private Rectangle GetPreviewSelectRect() {
    // draggingRect keeps the press point as its origin and stores the direction in the sign of its
    // width and height. This turns it into a top-left origin with a positive size: origin 300,200
    // with size -50,-50 becomes 250,150 with size 50x50.
    Rectangle rc = new Rectangle();
    
    if (draggingRect.width < 0) {
      rc.x = draggingRect.x + draggingRect.width;
    } else {
      rc.x = draggingRect.x;
    }
    if (draggingRect.height < 0) {
      rc.y = draggingRect.y + draggingRect.height;
    } else {
      rc.y = draggingRect.y;
    }
    rc.width = Math.abs(draggingRect.width);
    rc.height = Math.abs(draggingRect.height);
    
    return(rc);
  }

  /**
   * プレビュー上で選択された範囲をもとに実イメージの範囲を計算する
   * 
   */
  private Rectangle GetRealSelectRect() {
    Rectangle rc = GetPreviewSelectRect();
    
    // Removes the preview offset, then divides by scale to reach source pixels. With start 56,0
    // and scale 0.5, the panel rectangle 156,100 of size 100x100 becomes the image rectangle
    // 200,200 of size 200x200.
    rc.x = rc.x - start_x;
    rc.y = rc.y - start_y;
    rc.x = (int)(rc.x / scale);
    rc.y = (int)(rc.y / scale);
    rc.width = (int)(rc.width / scale);
    rc.height = (int)(rc.height / scale);
    
    return(rc);
  }
  
  /**
   * マウスボタンを押下したとき
   */
  @Override
  public void mousePressed(MouseEvent e) {
    // Ignored after a selection is accepted, until reset is called.
    if (!select_mode) {return;}
    
    // Presses outside the drawn preview do not start a drag.
    if (e.getX() < start_x || e.getX() > start_x + preview_width) {return;}
    if (e.getY() < start_y || e.getY() > start_y + preview_height) {return;}
    
    // Starting a drag clears any shown selection; the new origin is the press point with zero
    // size.
    selectedRect.setBounds(0, 0, 0, 0);    
    draggingRect.setBounds(e.getX(), e.getY(), 0, 0);
    dragging = true;
    repaint();
  }
  
  /**
   * ドラッグ中の四角を計算する
   */
  void CalcDraggedRect(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    
    // The signed distance from the press point picks one of four quadrants. A zero width falls
    // into the left branches and a zero height into the upper ones.
    int width = x - (int)draggingRect.getX();
    int height = y - (int)draggingRect.getY();

    if (width > 0) {
      if (height > 0) {
        System.out.println("右下");
        if (Math.abs(width) > Math.abs(height)) {
          // The longer side wins so the selection stays square; for example, a drag of +80,+30
          // gives an 80x80 rectangle.
          draggingRect.setSize(Math.abs(width), Math.abs(width));
        } else {
          draggingRect.setSize(Math.abs(height), Math.abs(height));
        }
        
        // Pulls the square back when its far edge passes the preview's right edge, keeping width
        // and height equal.
        int diff_x = (draggingRect.x + draggingRect.width) - (start_x + preview_width);
        if (diff_x > 0) {
          draggingRect.width = draggingRect.width - diff_x - 1;
          draggingRect.height = draggingRect.width;
        }
        
        int diff_y = (draggingRect.y + draggingRect.height) - (start_y + preview_height);
        if (diff_y > 0) {
          draggingRect.width = draggingRect.height - diff_y - 1;
          draggingRect.height = draggingRect.width;
        }
      } else {
        System.out.println("右上");
        if (Math.abs(width) > Math.abs(height)) {
          // Upward drags store a negative height, which GetPreviewSelectRect normalizes later.
          draggingRect.setSize(Math.abs(width), Math.abs(width) * -1);
        } else {
          draggingRect.setSize(Math.abs(height), Math.abs(height) * -1);
        }
        
        int diff_x = (draggingRect.x + draggingRect.width) - (start_x + preview_width);
        if (diff_x >= 0) {
          draggingRect.width = draggingRect.width - diff_x - 1;
          draggingRect.height = Math.abs(draggingRect.width) * -1;
        }
        
        int diff_y = (draggingRect.y + draggingRect.height);
        if (diff_y <= start_y) {
          // Limits the upward extent to the distance from the press point to the preview top, then
          // matches the width to it.
          draggingRect.height = Math.abs(draggingRect.y - start_y) * -1;
          draggingRect.width = Math.abs(draggingRect.height);
        }
      }
    } else {
      if (height > 0) {
        System.out.println("左下");
        if (Math.abs(width) > Math.abs(height)) {
          draggingRect.setSize(Math.abs(width) * -1, Math.abs(width));
        } else {
          draggingRect.setSize(Math.abs(height) * -1, Math.abs(height));
        }
        
        int diff_x = (draggingRect.x + draggingRect.width);
        if (diff_x <= start_x) {
          // Limits the leftward extent to the distance from the press point to the preview's left
          // edge, then matches the height to it.
          draggingRect.width = Math.abs(draggingRect.x - start_x) * -1;
          draggingRect.height = Math.abs(draggingRect.width);
        }
        
        int diff_y = (draggingRect.y + draggingRect.height) - (start_y + preview_height);
        if (diff_y > 0) {
          draggingRect.width = Math.abs(draggingRect.height - diff_y - 1) * -1;
          draggingRect.height = Math.abs(draggingRect.width);
        }
      } else {
        System.out.println("左上");
        if (Math.abs(width) > Math.abs(height)) {
          draggingRect.setSize(Math.abs(width) * -1, Math.abs(width) * -1);
        } else {
          draggingRect.setSize(Math.abs(height) * -1, Math.abs(height) * -1);
        }
        
        int diff_x = (draggingRect.x + draggingRect.width);
        if (diff_x <= start_x) {
          draggingRect.width = Math.abs(draggingRect.x - start_x) * -1;
          draggingRect.height = Math.abs(draggingRect.width) * -1;
        }
        
        int diff_y = (draggingRect.y + draggingRect.height);
        if (diff_y <= start_y) {
          draggingRect.height = Math.abs(draggingRect.y - start_y) * -1;
          draggingRect.width = Math.abs(draggingRect.height) * -1;
        }
      }
    }
  }
  
  /**
   * ドラッグ操作のイベント処理
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    // Moves only matter between a press inside the preview and its release.
    if (!select_mode) {return;}
    
    if (dragging == true) {
      CalcDraggedRect(e);
      repaint();
    }
  }
  
  /**
   * ドラッグ終了処理
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    if (!select_mode) {return;}
    
    if (dragging == true) {
      dragging = false;
      // The release position is applied once more so the final rectangle matches where the button
      // was let go.
      CalcDraggedRect(e);
      selectedRect = GetPreviewSelectRect();
      Rectangle rc = this.GetRealSelectRect();
      // Selections under 5 source pixels on a side are dropped and both buttons are disabled, so a
      // plain click with no drag selects nothing.
      if (rc.width < 5 || rc.height < 5) {
        selectedRect.setBounds(0, 0, 0, 0);
        dlg.btnOK.setEnabled(false);
        dlg.btnClear.setEnabled(false);
      } else {
        dlg.btnOK.setEnabled(true);
        dlg.btnClear.setEnabled(true);
        // Storing the image-space rectangle here means later repaints, which recompute scale and
        // offsets, do not change what executeTrimmingImage cuts.
        realSelectedRect = rc;
        select_mode = false;
      }
      repaint();
    }
  }

  /**
   * 選択されたトリミング範囲を200x200ピクセルのイメージに変換する
   * @return 200x200ピクセルに変換したイメージ
   */
  public BufferedImage executeTrimmingImage() {
    // This uses the image rectangle computed when the selection was accepted. getSubimage
    // requires the rectangle to lie within the source image.
    Rectangle rc = realSelectedRect;
    
    BufferedImage outputImage = this.sourceImage.getSubimage(rc.x, rc.y, rc.width, rc.height);    
    // Scales by the width alone. For the square selections the drag produces, a 400-pixel region
    // gives 0.5 and fills the 200x200 output.
    double resize_scale = (double)trimmingSize / (double)rc.width;
    
    AffineTransformOp ato = null;
    ato = new AffineTransformOp(AffineTransform.getScaleInstance(resize_scale, resize_scale), AffineTransformOp.TYPE_BILINEAR);
    // The output is 200x200 and uses the type of the cut region.
    BufferedImage resizeImage = new BufferedImage(trimmingSize, trimmingSize, outputImage.getType());
    ato.filter(outputImage, resizeImage);
    
    return(resizeImage);
  }
  
  /**
   * Required by the listener interfaces; these events play no part in selection.
   */
  @Override
  public void mouseMoved(MouseEvent e) {}

  @Override
  public void mouseClicked(MouseEvent e) {} 
  
  @Override
  public void mouseEntered(MouseEvent e) {}

  @Override
  public void mouseExited(MouseEvent e) {}

}
