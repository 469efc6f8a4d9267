/*
 * Shows a modal, undecorated progress dialog that uploads a file over HTTP while it is visible and
 * records whether the upload succeeded. The constructor starts a SwingWorker before building the
 * layout. The worker polls until the dialog becomes visible, runs the upload, and then hides and
 * disposes the dialog, which returns control to the caller's setVisible(true). The caller then
 * reads the result through getUploadStatus. Proxy settings come from the shared UserSession
 * instance.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * 通信中を表すダイアログ
 */
public class UploadDialog extends JDialog {

	private static final long serialVersionUID = 1L;

  private int width = 280;
  private int height = 130;
  private JLabel labelMessage = new JLabel();
  private JLabel labelImage = new JLabel();

  private javax.swing.JPanel panelMain = null;

  private String sessionId = "";
  /**
   * Written by the background worker and read by the caller after the modal dialog closes; it
   * stays false unless the upload reports success.
   */
  private boolean uploadStatus = false;
  private Frame parentFrame = null;

  /** ユーザセッションオブジェクト */
  private UserSession session = UserSession.getInstance();


  /**
   * アップロード結果を取得する
   */
  public boolean getUploadStatus() {
    return(uploadStatus);
  }

  /**
   * 通信中表示ダイアログのコンストラクタ
   * @param String sessionId ログイン成功時に取得したセッションID
   */
  public UploadDialog(Frame frame, String sessionId) {
    super(frame, "通信中", true);

    this.parentFrame = frame;
    this.sessionId = sessionId;
    this.setUndecorated(true);

    // Started before initialize and before the caller shows the dialog, so it waits on isVisible
    // instead of assuming the window is already on screen.
    SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
      @Override
      protected Object doInBackground() throws Exception {
        // Polls every 10 ms until the dialog is shown.
        while(!isVisible()){
          // wait until show dialog
          Thread.sleep(10);
        }
        // Runs off the event thread, so the modal dialog keeps painting its progress image during
        // the transfer.
        uploadStatus = uploadDatabase();
        // uploadStatus is set before hiding, so the caller released from setVisible(true) sees the
        // result.
        setVisible(false);
        dispose();
        return null;
      }
    };
    worker.execute();

    try {
      this.initialize();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 初期化処理
   */
  private void initialize() {
    this.getContentPane().setLayout(null);

    this.panelMain = new MyJPanel(this.width, this.height, this, "通信中");

    JPanel panelProgress = new JPanel(null);
    // パネル周囲に余白を空ける
    panelProgress.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
    panelProgress.setOpaque(false);

    this.labelMessage.setBounds(new Rectangle(30, 16, 250, 28));
    this.labelMessage.setFont(Const.TEXT_FONT);
    this.labelMessage.setText("家系図情報を送信しています...");
    this.labelImage.setBounds(new Rectangle(25, 50, 250, 28));
    this.labelImage.setIcon(new ImageIcon("./images/progress.gif"));
    
    // The window's close control does nothing, so the dialog ends only when the worker finishes.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
 
    panelProgress.add(this.labelMessage);
    panelProgress.add(this.labelImage);
    panelMain.add(panelProgress, BorderLayout.CENTER);
    this.getContentPane ().add(panelMain);

    this.pack();

    // ダイアログをディスプレイのセンターに配置する
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int xpos = (screenSize.width / 2) - (this.width / 2);
    int ypos = (screenSize.height / 2) - (this.height / 2);
    // The screen-centered bounds fix the size; the parent-centered position below, clamped to the
    // screen, replaces the location.
    this.setBounds(xpos, ypos, this.width, this.height);
    this.setResizable(false);

    // ダイアログを親画面のセンターに配置する
    Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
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
   * アップロード処理
   * @return アップロードに成功した場合true
   */
	private boolean uploadDatabase() {

    HttpClient client = new HttpClient();
    // Proxy host and port are applied only when the session says a proxy is in use.
    if(session.getProxyUse()) {
      client.setHttpProxy(this.session.getProxyHost(), this.session.getProxyPort());
    }
    String requestUrl = "https://upload-server.example/simap/upload2.php";

    // Sends the session ID obtained at login along with the file; the returned flag becomes
    // uploadStatus.
    boolean status = client.uploadFile(requestUrl, this.sessionId, "upload.db", "simap.db");
    return(status);
  }

}
