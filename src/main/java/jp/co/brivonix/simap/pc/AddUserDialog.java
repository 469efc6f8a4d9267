/*
 * Shows a modal, undecorated registration dialog that takes a user ID and a password typed twice,
 * for an e-mail address and PIN passed in by the caller, and posts them to a registration URL.
 * Pressing the register button, by click or Enter, runs UserAdd, which validates the fields
 * through checkInputValue, hashes the password with encodeSHA1 and sends the form through
 * HttpClient. On a JSON status of 0 it writes the user ID into system.properties, closes itself
 * and opens LoginDialog on the same parent frame. Any other outcome shows a MessageDialog and
 * leaves the dialog open, while cancel only closes and disposes it.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.json.JSONException;
import org.json.JSONObject;

public class AddUserDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Dialog size in pixels, used both for the panel built in initialize and for the centering and
	 * clamping math at its end.
	 */
	private int width = 400;
	private int height = 500;
	private int button_height = 30;
	private int button_width = 130;
	// User
	private JLabel labelMail = new JLabel();
	private JTextField textMail = new JTextField();
	private JTextField textUserId = new JTextField();
	private JPasswordField textPassWd = new JPasswordField();
	private JPasswordField textPassWd2 = new JPasswordField();

	private JButton btnOK, btnExit;
	private JPanel panelMain;
	private Frame parentFrame = null;
	private boolean loginStatus = false;
	/**
	 * Reset to empty before each response is parsed, and filled only when the reply carries a
	 * non-null session_id.
	 */
	private String sessionId = "";
	private UserSession session = UserSession.getInstance();
	/**
	 * Loaded from and written back to system.properties only after a successful registration; the
	 * same instance is reused, so keys from an earlier load stay if a later load fails.
	 */
	private Properties property = new Properties();
	/**
	 * The mail is shown in labelMail and sent unchanged; the PIN is only sent, never shown.
	 */
	private String premail = "";
	private String pincode = "";

	// コンストラクタ.
	public AddUserDialog(Frame frame, String premail, String pin) {
		super(frame, "ログイン", true);
		parentFrame = frame;
		this.premail = premail;
		this.pincode = pin;
		setUndecorated(true);

		// Precondition: frame should be non-null, since initialize reads its position; any
		// exception from initialize is only printed, leaving the dialog built as far as it got.
		try {
			initialize();
			textUserId.requestFocusInWindow();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ログイン成功/失敗を返す
	public boolean getLoginStatus() {
		return loginStatus;
	}

	public String getSessionId() {
		return sessionId;
	}

	// 初期化.
	private void initialize() {
		// フレームの設定
		getContentPane().setLayout(null);

		panelMain = new MyJPanel(width, height, this, "Android版ユーザ登録");

		// ログイン情報入力
		JPanel panelLogin = new JPanel(null);
		panelLogin.setOpaque(false);

		// メールアドレス
		JLabel label1 = new JLabel("　メールアドレス");
		label1.setBounds(new Rectangle(15, 5, 365, 25));
		label1.setFont(Const.TEXT_FONT);
		label1.setBackground(session.getBackGroundColor());
		label1.setOpaque(true);

		labelMail.setBounds(new Rectangle(30, 40, 400, 25));
		labelMail.setText(premail);

		// メッセージ
		JLabel label2 = new JLabel("<html>　Android版ユーザID</html>");
		label2.setBounds(new Rectangle(15, 75, 365, 25));
		label2.setFont(Const.TEXT_FONT);
		label2.setBackground(session.getBackGroundColor());
		label2.setOpaque(true);

		// メッセージ
		JLabel label3 = new JLabel(
				"<html>IDは、お好きな半角英数字（半角英小文字/半角数字）、6文字以上20文字以内で設定してください。</html>");
		label3.setBounds(new Rectangle(30, 105, 340, 50));
		label3.setFont(Const.TEXT_FONT);

		// ユーザID
		textUserId.setBounds(new Rectangle(30, 165, 340, 30));
		textUserId.setEditable(true);
		textUserId.setBackground(Color.white);
		textUserId.setFont(Const.TEXT_FONT);
		textUserId.setText("");
		// On focus, input-method composition is switched off so keystrokes go in directly rather
		// than through conversion, and the current text is selected so typing replaces it.
		textUserId.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				((JTextField) e.getSource()).getInputContext().setCompositionEnabled(false);
				((JTextField) e.getSource()).selectAll();
			}
		});
		textUserId.addMouseListener(new PopupMenuAppender(textUserId));

		// パスワード入力メッセージ
		JLabel label4 = new JLabel("<html>　パスワード</html>");
		label4.setBounds(new Rectangle(15, 205, 365, 25));
		label4.setFont(Const.TEXT_FONT);
		label4.setBackground(session.getBackGroundColor());
		label4.setOpaque(true);

		// パスワード注意メッセージ
		JLabel label5 = new JLabel(
				"<html>パスワードは、半角英数字（半角英大文字・半角英小文字・半角数字）、半角記号、6文字以上32文字以内で設定してください。</html>");
		label5.setBounds(new Rectangle(30, 240, 340, 55));
		label5.setFont(Const.TEXT_FONT);

		// パスワード
		textPassWd.setBounds(new Rectangle(30, 300, 340, 30));
		textPassWd.setEditable(true);
		textPassWd.setBackground(Color.white);
		textPassWd.setFont(Const.TEXT_FONT);
		textPassWd.setText("");
		// Same focus handling as the user ID field, so password text is also replaced on re-entry.
		textPassWd.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				((JTextField) e.getSource()).getInputContext().setCompositionEnabled(false);
				((JTextField) e.getSource()).selectAll();
			}
		});
		textPassWd.addMouseListener(new PopupMenuAppender(textPassWd));

		// パスワード確認用入力メッセージ
		JLabel label6 = new JLabel("　パスワード(確認用)");
		label6.setBounds(new Rectangle(15, 340, 365, 25));
		label6.setFont(Const.TEXT_FONT);
		label6.setBackground(session.getBackGroundColor());
		label6.setOpaque(true);

		// パスワード確認用入力
		textPassWd2.setBounds(new Rectangle(30, 375, 340, 30));
		textPassWd2.setEditable(true);
		textPassWd2.setBackground(Color.white);
		textPassWd2.setFont(Const.TEXT_FONT);
		textPassWd2.setText("");
		textPassWd2.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				((JTextField) e.getSource()).getInputContext().setCompositionEnabled(false);
				((JTextField) e.getSource()).selectAll();
			}
		});
		textPassWd2.addMouseListener(new PopupMenuAppender(textPassWd2));

		// ログインエリア
		panelLogin.add(label1);
		panelLogin.add(labelMail);
		panelLogin.add(label2);
		panelLogin.add(label3);
		panelLogin.add(textUserId);
		panelLogin.add(label4);
		panelLogin.add(label5);
		panelLogin.add(textPassWd);
		panelLogin.add(label6);
		panelLogin.add(textPassWd2);

		// ボタンエリア
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// 余白をつくる
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		btnOK = new MyJButton("登録");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addKeyListener(new BtnEvent_keyListener());

		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		// 各エリアを画面に配置
		panelMain.add(panelLogin, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(panelMain);

		// ログインエリアに合わせる
		pack();

		// デフォルトボタン
		getRootPane().setDefaultButton(btnOK);

		// モニタの中央に配置
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// First centers on the screen: a 1920x1080 screen gives left 760 and top 290; the
		// parent-based location set below then replaces this position.
		int left = screen.width / 2 - width / 2;
		int right = screen.height / 2 - height / 2;
		setBounds(left, right, width, height);

		// 画面サイズ変更禁止
		setResizable(false);

		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers on the parent frame, then clamps to the display: a parent at x=1500 with width
		// 800 gives x=1700, which exceeds 1920-400=1520 on a 1920-wide display and is pulled back
		// to 1520.
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;

		// ダイアログの右座標がディスプレイの幅を越えている場合、
		if (display.getWidth() - width < x)
			x = (int) (display.getWidth() - width);
		// ダイアログの左座標が0未満の場合、
		if (x < 0)
			x = 0;
		// ダイアログの下座標がディスプレイの高さを越えている場合、
		if (display.getHeight() - height < y)
			y = (int) (display.getHeight() - height);
		// ダイアログの上座標が0未満の場合、
		if (y < 0)
			y = 0;
		setLocation(x, y);

	}

	// 登録ボタン押下時の処理.
	private void UserAdd() {
		// Nothing is sent unless checkInputValue passes; that method has already shown its own
		// message and moved focus.
		HttpClient client = new HttpClient();

		if (!checkInputValue()) {
			return;
		}

		String userId = textUserId.getText();
		char pin[] = textPassWd.getPassword();
		String userpw = new String(pin);
		// Only the lowercase hex SHA-1 digest of the password is sent; it needs no URL encoding
		// since it holds only 0-9 and a-f, while the user ID, mail and PIN are encoded as UTF-8.
		String pinCode = encodeSHA1(userpw);

		// ユーザ登録用URL
		String requestUrl = "https://registration.example/simap/adduser.php";

		// パラメータを連結して送信パラメータを生成する.
		String requestParam = "username=" + URLEncoder.encode(userId, StandardCharsets.UTF_8) + "&" + "passwd=" + pinCode + "&"
				+ "mail=" + URLEncoder.encode(premail, StandardCharsets.UTF_8) + "&" + "pin="
				+ URLEncoder.encode(pincode, StandardCharsets.UTF_8) + "&" + "oemcode=fudemame";

		session.logger.trace("接続先URL [" + requestUrl + "]");
		// パスワードとPINはログに出さない
		session.logger.trace("POSTパラメータ [" + "username=" + userId + "&" + "passwd=****" + "&" + "mail=" + premail
				+ "&" + "pin=****" + "&" + "oemcode=fudemame" + "]");

		// カーソルを待機状態にする.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// Runs on the event thread and waits for postRequest; a false result is reported as no
		// network connection before any response code is read.
		boolean ret = client.postRequest(requestUrl, requestParam);

		// カーソルを元に戻す.
		setCursor(Cursor.getDefaultCursor());

		if (!ret) {
			MessageBoxEx("ネットワークエラー", "インターネットに接続されていません。");
			textUserId.requestFocus();
			return;
		}

		sessionId = "";
		// status starts at -1, so a body that cannot be parsed as JSON falls into the failure
		// branch with the generic failure message instead of a server message.
		int status = -1;
		String message = "";

		if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// 正常に終了した場合

			try {
				// レスポンスデータの生成
				JSONObject obj = new JSONObject(client.getResponseData());

				// レスポンスデータ(JSON Data)からステータス値チェック
				status = obj.getInt("status");

				// メッセージ取得
				message = obj.getString("message");

				if (!obj.isNull("session_id")) {
					sessionId = obj.getString("session_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				message = "ユーザ登録に失敗しました。";
			}

			// 登録成功
			if (status == 0) {
				// If the file cannot be read, the error is only printed and the update below still
				// runs, so the file is rewritten from whatever property already holds.
				try (FileInputStream in = new FileInputStream("system.properties")) {
					property.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Only username is stored; any saved userpass entry is dropped before the file is
				// written back.
				property.setProperty("username", userId);
				// パスワードはファイルに残さない
				property.remove("userpass");

				// プロパティファイルを保存
				try (FileOutputStream out = new FileOutputStream("system.properties")) {
					property.store(out, "simap system property.");
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The completion message is shown before this dialog is closed, and the login
				// dialog is opened only after this one is disposed, on the same parent frame.
				MessageDialog msg = new MessageDialog(parentFrame, "Android版ユーザ登録完了", "Android版のユーザの登録が完了しました。");
				msg.setVisible(true);

				// ダイアログを閉じる
				closeDialog();

				// ログイン画面を再度表示します。
				LoginDialog dlg = new LoginDialog(parentFrame);
				dlg.setVisible(true);

			} else {

				// 失敗時処理
				MessageBoxEx("エラー", message);
				textUserId.requestFocus();
			}

		} else {
			// A non-200 HTTP code reports the generic failure without reading the body.
			MessageBoxEx("エラー", "ユーザ登録に失敗しました。");
		}

	}

	/**
	 * Shows a MessageDialog on the parent frame with the given title and text.
	 */
	private void MessageBoxEx(String info, String text) {
		MessageDialog dlg = new MessageDialog(parentFrame, info, text);
		dlg.setVisible(true);
	}

	// 登録ボタン
	class BtnEvent_actionAdapter implements java.awt.event.ActionListener {

		/**
		 * Compares the event source with both buttons, so one listener class serves register and
		 * cancel.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource().equals(btnOK)) {
				UserAdd();
			}
			if (e.getSource().equals(btnExit)) {

				// キャンセルが押下された場合ダイアログを閉じる
				closeDialog();
			}
		}
	}

	// リスナ
	class BtnEvent_keyListener implements KeyListener {

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				// Consuming Enter keeps the root pane's default-button binding for btnOK from also
				// firing, so one key press runs UserAdd or closeDialog just once; other keys get
				// normal handling.
				e.consume();
				if (e.getSource().equals(btnOK)) {
					UserAdd();
				}
				if (e.getSource().equals(btnExit)) {
					// キャンセルが押下された場合ダイアログを閉じる
					closeDialog();
				}
			}
		}

		public void keyTyped(KeyEvent keyevent) {
		}

		public void keyReleased(KeyEvent keyevent) {
		}
	}

	// キャンセル時のクローズ処理
	private void closeDialog() {
		// Hides and then disposes, releasing the dialog's native resources; used by cancel and by
		// a successful registration.
		setVisible(false);
		dispose();
	}

	// 文字列のSHA1変換メソッド
	// 引数：変換したい文字列
	private String encodeSHA1(String s) {
		// Returns the 40-character lowercase hex SHA-1 of the string's bytes in the platform
		// default charset; %02x writes each signed byte as two digits, so byte -1 becomes ff. If
		// the algorithm is missing, the error is printed and the empty string is returned.
		String result = "";

		try {

			// SHA-1変換用のハッシュ取得
			MessageDigest digest = MessageDigest.getInstance("SHA1");

			// 文字列のハッシュを取得
			digest.update(s.getBytes(), 0, s.getBytes().length);
			byte[] hash = digest.digest();

			for (int i = 0; hash.length > i; i++) {
				result += String.format("%02x", hash[i]);
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one message and
	 * focuses the field to correct: empty ID, empty password, empty confirmation, mismatch, ID
	 * format, then password format.
	 */
	private boolean checkInputValue() {

		// 入力チェック
		String userId = textUserId.getText();

		char pin[] = textPassWd.getPassword();
		String userpw = new String(pin);

		String PATTERN_USERID = "^[a-z0-9]+$";
		// The ranges cover space to '/', ':' to '@', '[' to '`' and '{' to '~', so with letters
		// and digits any printable ASCII character, space included, is accepted; 'Pass word!'
		// passes the pattern.
		String PATTERN_PASSWD = "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$"; // 半角英数字・半角記号

		char pin2[] = textPassWd2.getPassword();
		String userpw2 = new String(pin2);

		if (userId.length() == 0) {
			MessageBoxEx("エラー", "ユーザIDを入力してください。");
			textUserId.requestFocus();
			return false;
		}
		if (userpw.length() == 0) {
			MessageBoxEx("エラー", "パスワードを入力してください。");
			textPassWd.requestFocus();
			return false;
		}

		if (userpw2.length() == 0) {
			MessageBoxEx("エラー", "確認用のパスワードを入力してください。");
			textPassWd2.requestFocus();
			return false;
		}

		// On mismatch, focus returns to the first password field, whose focus listener selects its
		// text for retyping.
		if (!userpw.equals(userpw2)) {
			MessageBoxEx("エラー", "確認用のパスワードが一致しません。");
			textPassWd.requestFocus();
			return false;
		}

		// IDs allow only lowercase letters and digits, 6 to 20 characters: 'abc12' fails on length
		// and 'Abc123' on the uppercase A.
		if (!userId.matches(PATTERN_USERID) || userId.length() < 6 || userId.length() > 20) {
			MessageBoxEx("Android版ユーザIDエラー", "Android版ユーザIDは半角英数のみで、6文字以上20文字以下です。");
			textUserId.requestFocus();
			return false;
		}

		// Passwords need 6 to 32 characters from the printable ASCII set above; a 33-character
		// password is rejected even if every character matches.
		if (!userpw.matches(PATTERN_PASSWD) || userpw.length() < 6 || userpw.length() > 32) {
			MessageBoxEx("パスワードエラー", "パスワードは半角英数のみで、6文字以上32文字以下です。");
			textPassWd.requestFocus();
			return false;
		}
		return true;
	}
}
