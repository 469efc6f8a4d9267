/*
 * A modal, undecorated progress dialog that runs its work on a SwingWorker started in each
 * constructor, before the layout is built. One constructor checks and upgrades the database held
 * by the given DBManager. Another downloads a file to upload.db, checks its version over its own
 * JDBC connection, may ask the user to confirm, and then upgrades and commits or rolls back. The
 * last constructor only downloads. Each worker waits until the dialog is visible and then hides
 * and disposes it, which releases a caller blocked in the modal setVisible(true); that caller then
 * reads getDownloadStatus.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public class DownloadDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fixed dialog size, passed to MyJPanel and used by both positioning calculations in the
	 * initialize methods.
	 */
	private int width = 280;
	private int height = 130;
	private JLabel labelMessage = new JLabel();
	private JLabel labelImage = new JLabel();
	private JPanel panelMain = new JPanel();
	
	/**
	 * Stays empty in the check-only constructor; the two download constructors set it, and
	 * downloadDatabase sends it with the request.
	 */
	private String sessionId = "";
	/**
	 * Set only by the download workers and never by the check-only constructor, so after that one
	 * it always reads false.
	 */
	private boolean downloadStatus = false;
	private Frame parentFrame = null;
	/**
	 * Shared session that supplies the proxy settings and the OEM mode used in the upgrade
	 * prompts.
	 */
	private UserSession session = UserSession.getInstance();
	
	/**
	 * Only meaningful once the worker has hidden the dialog; for a caller that showed the modal
	 * dialog, that is when setVisible(true) returns.
	 */
	public boolean getDownloadStatus() {
		return this.downloadStatus;
	}

	// データチェックのみ
	public DownloadDialog(Frame owner, final DBManager dbm) {
		super(owner, "ファイルを開いています", true);
		parentFrame = owner;
		// ウィンドウ枠を消す
		this.setUndecorated(true);
		
		// ポップアップ表示を実行
		final DownloadDialog me = this;
		// The worker is started before initialize_check builds the layout; its polling loop makes
		// the hide and dispose at its end come after the dialog is shown, not before.
		final SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				// このダイアログが表示される頃まで処理をとめる
				while(!me.isVisible()) {
					Thread.sleep(10);
				}

				// The version code picks the branch: 102 asks for confirmation, any other positive
				// value only shows an error, and a negative value leads to updateDataBase.
				int version = dbm.checkDBVersion();
				// データベースがベータ版で作られていた場合
				if(version == 102) {
					MessageDialog msg = new MessageDialog(
							parentFrame,
							"確認",
							"<HTML>ベータ版で作られたデータです。<BR>このまま進めると、ベータ版では使用できなくなります。<BR>よろしいですか？</HTML>",
							"はい", "いいえ");
					msg.setVisible(true);
					
					// ユーザーの選択によって処理を分岐
					if(msg.button_value == 1) {
						version = -1;
					}
					version = -1;
				}
				// 新しいバージョンで作られたデータの場合
				else if(version > 0) {
					MessageDialog msg = new MessageDialog(parentFrame,
							"エラー",
							"このデータは新しいバージョンのプログラムで作成されています。");
					msg.setVisible(true);
				}
				
				// -1番はバージョンアップすべきものなので、最新のバージョンにアップデートする
				if(version < 0) {
					dbm.updateDataBase();
				}

				// Hiding the modal dialog returns control to whoever showed it; dispose then frees
				// the window.
				me.setVisible(false);
				me.dispose();
				return null;
			}
		};
		worker.execute();
		
		try {
			initialize_check();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	

    // データを取得する
    public DownloadDialog(Frame owner, String session_id, final DBManager dbm) {
        super(owner, "通信中", true);
        parentFrame = owner;
        sessionId = session_id;
        // ウィンドウ枠を消す
        this.setUndecorated(true);
        
        // ポップアップ表示を実行
        final DownloadDialog me = this;
        final SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() throws Exception {
                // このダイアログが表示される頃まで処理をとめる
                while(!me.isVisible()) {
                    Thread.sleep(10);
                }
                // The finally block hides and disposes the dialog even if the download or the
                // database work throws, so the caller is never left blocked on the modal dialog.
                try {
                downloadStatus = downloadDatabase();

                if(downloadStatus) {
                	// 受け取ったデータベースファイルと接続
                	Connection conn = DriverManager.getConnection("jdbc:sqlite:upload.db");
                	try {
                	conn.setAutoCommit(false);
                	
                	// 受け取ったデータベースのバージョンを確認
                	int version = dbm.checkDBVersion(conn);
                	// 受け取ったデータベースがベータ版で作られていた場合
                	if(version == 102) {
                		MessageDialog msg = new MessageDialog(parentFrame,
								"確認",
								"<HTML>現在アップロードされているデータはベータ版で作られています。<BR>" +
								"このまま進めると、ベータ版では使用できなくなります。<BR>" +
								"よろしいですか？</HTML>",
								"はい", "いいえ");
						msg.setVisible(true);
						
                		// ユーザーの選択によって処理を分岐
                		if(msg.button_value == 1) {
                			version = -1;
                		} else {
                			// アップデートしない
                			downloadStatus = false;
                		}
                	}
                	// 新しいバージョンで作られたデータの場合
                	else if(version > 0) {
                		// Newer data is only reported: downloadStatus stays true and, since the
                		// version is positive, the connection is rolled back.
                		MessageDialog msg = new MessageDialog(parentFrame,
								"エラー",
    							"このデータは新しいバージョンのプログラムで作成されています。");
						msg.setVisible(true);
                	}
                	
                	// -1番はバージョンアップすべきものなので、最新のバージョンにアップデートする
                	if(version < 0) {
                		// Defaults to true, so every negative version is upgraded without asking,
                		// except -200 while the OEM mode is 0.
                		boolean isUpdate = true;
                		
                		// 親戚図データがまっぷ８以前のデータの場合
                		if(session.getOemMode() == 0 && version == -200) {
                			String message = "";
                			message = "<HTML>家系図データが親戚まっぷ８以前のデータです。親戚まっぷ９のデータにバージョンアップしますか？<BR>";
                			message += "<FONT color='red'>【注意】バージョンアップすると、以降、親戚まっぷ８以前では家系図の表示ができなくなります。</FONT></HTML>";
                			MessageDialog msg = new MessageDialog(parentFrame, "重要", message, "バージョンアップする", "バージョンアップしない", 200);
                			msg.setVisible(true);
                			
                			if(msg.button_value != 1) {
                				isUpdate = false;
                			} else {
                				message = "<HTML>バージョンアップすると、親戚まっぷ８以前では家系図の表示ができなくなります。<BR>";
                				message += "本当によろしいですか？<BR><FONT color='red'>【注意】元に戻すことはできません。</FONT></HTML>";
                    			MessageDialog msg_more = new MessageDialog(parentFrame, "重要", message, "バージョンアップする", "バージョンアップしない", 200);
                    			msg_more.setVisible(true);
                    			
                    			if(msg_more.button_value == 1) {
                    				isUpdate = true;
                    			} else {
                    				isUpdate = false;
                    			}
                			}
                			
                		}

                		// バージョンアップする場合は
                		if(isUpdate) {
                			dbm.updateDataBase(conn);
                		}
                		// バージョンアップしない場合
                		else {
                			// Declining still reaches the commit below, but with no update made;
                			// the caller sees false.
                			downloadStatus = false;
                		}
                		
                		conn.commit();
                	} else {
                		// アップデートはしないので、念のためロールバック
                		conn.rollback();
                	}
                	} finally {
                		// Closes the connection on every path, including when checkDBVersion or
                		// updateDataBase throws.
                		conn.close();
                	}
                	
                }
                } finally {
                me.setVisible(false);
                me.dispose();
                }
                return null;
            }
        };
        worker.execute();

        try {
            initialize();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

	// データベースを取得する。
	public DownloadDialog(Frame owner, String session_id) {
		super(owner, "通信中", true);
		parentFrame = owner;
		sessionId = session_id;
		// ウィンドウ枠を消す
		this.setUndecorated(true);
		
		// ポップアップ表示を実行
		final DownloadDialog me = this;
		final SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			@Override
			protected Object doInBackground() throws Exception {
				// このダイアログが表示される頃まで処理をとめる
				while(!me.isVisible()) {
					Thread.sleep(10);
				}
				// No version check in this variant; the result is just whether the download got an
				// HTTP 200.
				downloadStatus = downloadDatabase();
                me.setVisible(false);
                me.dispose();
				return null;
			}
		};
		worker.execute();

		try {
			initialize();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the same layout as initialize, with only the panel title and message text changed.
	 */
	private void initialize_check() {
		// The null layout means every child is placed by explicit bounds rather than by a layout
		// manager.
		this.getContentPane().setLayout(null);
		panelMain = new MyJPanel(width, height, this, "処理中");
		
		JPanel panelProgress = new JPanel(null);
		panelProgress.setBorder(
				BorderFactory.createEmptyBorder(5, 15, 10, 15)
				);
		panelProgress.setOpaque(false);
		
		labelMessage.setBounds(new Rectangle(30, 16, 250, 28));
		labelMessage.setFont(new Font("メイリオ", Font.PLAIN, 12));
		labelMessage.setText("ファイルを開いています...");

		labelImage.setBounds(new Rectangle(25, 50, 250, 28));
		labelImage.setIcon(new ImageIcon("./images/progress.gif"));
		
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		panelProgress.add(labelMessage);
		panelProgress.add(labelImage);
		panelMain.add(panelProgress, BorderLayout.CENTER);
		this.getContentPane().add(panelMain);

		pack();
		
		// 画面中央に配置
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen this gives 960-140 = 820 and 540-65 = 475.
		int xpos = screenSize.width / 2 - width / 2;
		int ypos = screenSize.height / 2 - height / 2;
		// After pack, this forces the size back to 280x130; the position it sets is replaced by
		// setLocation at the end.
		this.setBounds(xpos, ypos, width, height);
		
		// サイズを変えられないようにする
		this.setResizable(false);
		
		// 親ウィンドウの中央に表示（画面内に収める）
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the owner frame, so owner must be non-null here. Example: owner at x 1800
		// with width 400 gives 1800 + 60 = 1860, which on a 1920-wide display is clamped to 1920 -
		// 280 = 1640.
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		if(display.getWidth() - width < x) {
			x = (int)(display.getWidth() - width);
		}
		// Clamping to 0 comes second, so when the display is narrower than the dialog, the left
		// edge wins.
		if(x < 0) {
			x = 0;
		}
		if(display.getHeight() - height < y){
			y = (int)(display.getHeight() - height);
		}
		if(y < 0) {
			y = 0;
		}
		this.setLocation(x, y);
	}
	
	
	/**
	 * Same steps as initialize_check, with the wording used while communicating.
	 */
	private void initialize() {
		this.getContentPane().setLayout(null);
		panelMain = new MyJPanel(width, height, this, "通信中");
		
		JPanel panelProgress = new JPanel(null);
		panelProgress.setBorder(
				BorderFactory.createEmptyBorder(5, 15, 10, 15)
				);
		panelProgress.setOpaque(false);
		
		labelMessage.setBounds(new Rectangle(30, 16, 250, 28));
		labelMessage.setFont(new Font("メイリオ", Font.PLAIN, 12));
		labelMessage.setText("登録情報を確認しています...");

		labelImage.setBounds(new Rectangle(25, 50, 250, 28));
		labelImage.setIcon(new ImageIcon("./images/progress.gif"));
		
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		panelProgress.add(labelMessage);
		panelProgress.add(labelImage);
		panelMain.add(panelProgress, BorderLayout.CENTER);
		this.getContentPane().add(panelMain);

		pack();
		
		// 画面中央に配置
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = screenSize.width / 2 - width / 2;
		int ypos = screenSize.height / 2 - height / 2;
		this.setBounds(xpos, ypos, width, height);
		
		// サイズを変えられないようにする
		this.setResizable(false);
		
		// 親ウィンドウの中央に表示（画面内に収める）
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		if(display.getWidth() - width < x) {
			x = (int)(display.getWidth() - width);
		}
		if(x < 0) {
			x = 0;
		}
		if(display.getHeight() - height < y){
			y = (int)(display.getHeight() - height);
		}
		if(y < 0) {
			y = 0;
		}
		this.setLocation(x, y);
	}

	/**
	 * web サーバからアップロードデータをダウンロードします。
	 * 作業ディレクトリの upload.db に保存されます。
	 * @return 成功すれば true
	 */
	private boolean downloadDatabase() {
		// Succeeds only when the final response code is exactly 200; any other code, including
		// other 2xx codes, returns false, and whatever was written to upload.db is left as it is.
		boolean status = false;
		String download_url = "https://files.example/app/download.php";
		
		HttpClient client = new HttpClient();
		
		// プロキシを設定
		if(session.getProxyUse()) {
			// The proxy is set before downloadFile, so it applies to this request.
			client.setHttpProxy(session.getProxyHost(), session.getProxyPort());
		}
		
		String request_url = download_url;
		String local_file = "upload.db";
		
		// The session id is sent with the request, and the body is written to the relative path
		// upload.db in the working directory.
		client.downloadFile(request_url, sessionId, local_file);
		
		// 結果コードが 200(成功) の場合は true
		if(client.getResponseCode() == 200) {
			status = true;
		}

		return status;
	}

}
