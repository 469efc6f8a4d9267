/*
 * Shows a modal, undecorated dialog in which the user picks a square region of a given image and,
 * on confirmation, keeps a 200x200 resized copy for the caller. The constructor hands the image to
 * a TrimmingView and then builds the layout. The view enables and disables this dialog's OK and
 * clear buttons itself, which is why those buttons are public fields. Button clicks and Enter
 * presses go through the same three-way branch: OK stores the trimmed image and shows a notice,
 * close stores null, and clear puts the view back into selection mode. Once the modal dialog
 * returns, the caller reads the result through getResizeImage.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * イメージ トリミングダイアログ
 * 
 */
public class TrimmingImageDialog extends JDialog {

	private static final long serialVersionUID = 1L;

  /**
   * Fixed dialog size in pixels; initialize uses it both for setBounds and for centering, so
   * changing it also moves the dialog.
   */
  private int width = 750;
  private int height = 580;
  private int button_height = 30;
  private int button_width = 130;
  private JLabel messageLabel = new JLabel();
  /**
   * Created here so that TrimmingView.reset, called from initialize before these are replaced with
   * MyJButton instances, finds non-null buttons.
   */
  public JButton btnOK = new JButton();
  public JButton btnExit = new JButton();
  public JButton btnClear = new JButton();

  private javax.swing.JPanel panelMain;

  private Frame parentFrame = null;

  /** プレビュー＆トリミングビュー */
  private TrimmingView trimmingView = new TrimmingView(this);

  /** 確定ボタンクリック時に生成するリサイズ画像 */
  private BufferedImage resizeImage = null;


  /**
   * トリミングダイアログのコンストラクタ
   * @param frame 親フレーム
   * @param sourceImage トリミング対象の画像
   */
  public TrimmingImageDialog(Frame frame, BufferedImage sourceImage) {
    // Modal: the caller's setVisible(true) blocks until closeDialog runs, after which
    // getResizeImage holds the result.
    super(frame, "トリミング", true);

    this.parentFrame = frame;

    // Must be set before the view paints, because paintComponent reads the image's width and
    // height.
    this.trimmingView.setSourceImage(sourceImage);

    this.setUndecorated(true);

    try {
      this.initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * リサイズイメージを取得する
   */
  public BufferedImage getResizeImage() {
    // Null until OK is used and set back to null by the close button, so null means the user did
    // not confirm a selection.
    return(resizeImage);
  }

  /**
   * 初期化処理
   */
  private void initialize() {
    // Null layout: the content pane's children are placed by explicit bounds.
    this.getContentPane().setLayout(null);

    this.panelMain = new MyJPanel(width, height, this, "トリミング設定");

    JPanel contPanel = new JPanel(null);
    // パネル周囲に余白を空ける
    contPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
    contPanel.setOpaque(false);

    this.messageLabel.setText("登録する画像の範囲を指定してください。");
    this.messageLabel.setFont(Const.TEXT_FONT);
    this.messageLabel.setBounds(new Rectangle(18, 17, 280, 25));
    contPanel.add(this.messageLabel);

    this.trimmingView.setBounds(new Rectangle(15, 55, 712, 430));
    contPanel.add(this.trimmingView);

    // Enters selection mode while btnOK and btnClear still refer to the field-initialized buttons,
    // so the replacement buttons below are disabled explicitly.
    this.trimmingView.reset();

    JPanel buttonPanel = new JPanel(new BorderLayout());
    // パネルの周囲に余白を空ける
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 14, 15, 15));
    buttonPanel.setOpaque(false);

    this.btnOK = new MyJButton("決定");
    this.btnOK.setPreferredSize(new Dimension(this.button_width, this.button_height));
    this.btnOK.addActionListener(new BtnEvent_actionAdapter()); 
    this.btnOK.addKeyListener(new BtnEvent_keyListener());
    this.btnOK.setFont(Const.TEXT_FONT);
    // Stays disabled until TrimmingView.mouseReleased accepts a selection of at least 5x5 image
    // pixels.
    this.btnOK.setEnabled(false);
    buttonPanel.add(this.btnOK, BorderLayout.WEST);

    this.btnExit = new MyJButton("閉じる");
    this.btnExit.setPreferredSize(new Dimension(this.button_width, this.button_height));
    this.btnExit.addActionListener(new BtnEvent_actionAdapter()); 
    this.btnExit.addKeyListener(new BtnEvent_keyListener());
    this.btnExit.setFont(Const.TEXT_FONT);
    buttonPanel.add(this.btnExit, BorderLayout.EAST);

    this.btnClear = new MyJButton("取り消し");
    // Absolute bounds because contPanel has a null layout; the button sits at the top right, above
    // the view.
    this.btnClear.setBounds(new Rectangle(597, 13, this.button_width, this.button_height));
    this.btnClear.addActionListener(new BtnEvent_actionAdapter()); 
    this.btnClear.addKeyListener(new BtnEvent_keyListener());
    this.btnClear.setFont(Const.TEXT_FONT);
    this.btnClear.setEnabled(false);
    contPanel.add(this.btnClear);

    panelMain.add(contPanel, BorderLayout.CENTER);
    panelMain.add(buttonPanel, BorderLayout.SOUTH);
    this.getContentPane ().add(panelMain);

    pack();

    // ダイアログをディスプレイのセンターに配置する
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Example: on a 1920x1080 screen this gives 585,250. The parent-centered position below then
    // replaces it through setLocation.
    int xpos = (screenSize.width / 2) - (this.width / 2);
    int ypos = (screenSize.height / 2) - (this.height / 2);
    this.setBounds(xpos, ypos, this.width, this.height);
    this.setResizable(false);

    // ダイアログを親画面のセンターに配置する
    Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers over the parent, then clamps so the whole 750x580 dialog stays inside the screen
    // size. For example, a parent at x=1500 with width 800 gives 1525, which is clamped to
    // 1920-750=1170.
    int x = this.parentFrame.getX() + ((this.parentFrame.getWidth() - this.width) / 2);
    int y = this.parentFrame.getY() + ((this.parentFrame.getHeight() - this.height) / 2);
    if (display.getWidth() - this.width < x) {
      x = (int)(display.getWidth() - this.width);
    }
    if (x < 0) {
      x = 0;
    }
    if (display.getHeight() - this.height < y) {
      y = (int)(display.getHeight() - this.height);
    }
    if (y < 0) {
      y = 0;
    }
    this.setLocation(x, y);
  }

  /**
   * ダイアログを閉じる
   */
  private void closeDialog() {
    // Hiding and disposing ends the modal wait in the code that showed the dialog.
    this.setVisible(false);
    this.dispose();
  }

  /**
   * ボタンイベント処理クラス
   */
  class BtnEvent_actionAdapter implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      // OK trims first, then shows the modal notice, and closes this dialog only after the notice
      // is dismissed.
      if (e.getSource().equals(btnOK)) {
        resizeImage = trimmingView.executeTrimmingImage();
        MessageDialog msg = new MessageDialog(parentFrame, "情報", "画像を登録しました。");
        msg.setVisible(true);
        closeDialog();
      }
      if (e.getSource().equals(btnExit)) {
        resizeImage = null;
        closeDialog();
      }
      if(e.getSource().equals(btnClear)) {
        trimmingView.reset();
      }
    }
  }

  /**
   * キーイベント処理クラス
   */
  class BtnEvent_keyListener implements KeyListener {

    @Override
    public void keyPressed(KeyEvent e) {
      // Only Enter acts. The branches mirror actionPerformed, so pressing Enter on a focused
      // button does the same as clicking it.
      if (e.getKeyCode() != KeyEvent.VK_ENTER) {
        return;
      }
      if (e.getSource().equals(btnOK)) {
        resizeImage = trimmingView.executeTrimmingImage();
        MessageDialog msg = new MessageDialog(parentFrame, "情報", "画像を登録しました。");
        msg.setVisible(true);
        closeDialog();
      }
      if (e.getSource().equals(btnExit)) {
        resizeImage = null;
        closeDialog();
      }
      if(e.getSource().equals(btnClear)) {
        trimmingView.reset();
      }
    }

    @Override
    public void keyTyped(KeyEvent keyevent) {
    }

    @Override
    public void keyReleased(KeyEvent keyevent) {
    }
  }

}
