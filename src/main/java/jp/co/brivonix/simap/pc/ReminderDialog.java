/*
 * Shows a modal, borderless Swing dialog that asks for a registered mail address and requests a
 * password reissue from a remote HTTP endpoint. The constructor runs initialize once to lay out
 * the form. The send and cancel buttons lead to sendMail or closeDialog, whether they are clicked,
 * get Enter while focused, or fire as the default button. sendMail checks the address, posts it,
 * and reads a JSON reply. It then either confirms and closes, or reports the error and returns
 * focus to the address field; the session id from the last parsed reply is kept for callers.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.json.JSONException;
import org.json.JSONObject;

public class ReminderDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private int width = 400;
	private int height = 400;
	private int button_height = 30;
	private int button_width = 130;

	private JLabel labelMessage = new JLabel();
	private JLabel labelProxy = new JLabel();

	private JTextField textMail = new JTextField();
	private JTextField textPin = new JTextField();
	private JPasswordField textPassWd = new JPasswordField();
	private JTextField textProxy = new JTextField();
	private JCheckBox checkProxy = new JCheckBox();

	private JButton btnOK;
	private JButton btnExit;

	private JButton btnAddUser = new JButton();
	private JButton btnPreAdd = new JButton();
	private JButton btnGetPass = new JButton();

	private JPanel panelMain;

	private Frame parentFrame = null;

	private boolean loginStatus = false;

	private String sessionId = "";

	private UserSession session = UserSession.getInstance();
	private Properties property = new Properties();

	private boolean isFudemame = false;

	/**
	 * The dialog is modal, so a caller's setVisible(true) blocks until closeDialog hides it;
	 * exceptions from initialize are only printed, and the dialog is still constructed.
	 */
	public ReminderDialog(Frame owner) {
		super(owner, "ログイン", true);
		parentFrame = owner;

		setUndecorated(true);

		try{
			initialize();
			textMail.requestFocusInWindow();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public boolean getLoginStatus(){
		return this.loginStatus;
	}
	
	/**
	 * A reply that parses but has no session_id leaves this empty, while a failed post keeps
	 * whatever value was stored before.
	 */
	public String getSessionId(){
		return sessionId;
	}

	private void initialize() {
		// With a null layout every child needs explicit bounds; panelMain is built with the width
		// and height fields so it fills the 400 by 400 window.
		getContentPane().setLayout(null);

		panelMain = new MyJPanel(width, height, this , "Android版ユーザパスワード再発行");

		/**
		 * ログインパネル
		 */
		JPanel panelLogin = new JPanel(null);
		panelLogin.setOpaque(false);

		JLabel label1 = new JLabel("　登録したメールアドレス");
		label1.setBounds(new Rectangle(15, 5, 365, 25));
		label1.setFont(Const.TEXT_FONT);
		label1.setBackground(session.getBackGroundColor());
		label1.setOpaque(true);

		textMail.setBounds(new Rectangle(30, 40, 340, 30));
		textMail.setEditable(true);
		textMail.setBackground(Color.white);
		textMail.setFont(Const.TEXT_FONT);
		textMail.setText("");
		// Turning off input-method composition lets the address be typed directly without
		// conversion, and selecting all lets new typing replace an earlier entry.
		textMail.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				((JTextField)(e.getSource())).getInputContext().setCompositionEnabled(false);
				((JTextField)(e.getSource())).selectAll();
			}
		});
		textMail.addMouseListener(new PopupMenuAppender(textMail));

		labelMessage.setBounds(new Rectangle(20, 80, 350, 200));
		labelMessage.setFont(Const.TEXT_FONT);
		labelMessage.setText(
				"<html>"
				+ "ご登録いただいているメールアドレスを入力の上、メール送信ボタンを押してください。"
				+ "登録されているIDと、再発行したパスワードを送信します。"
				+ "<br><br>"
				+ "セキュリティ設定などでメールが届かない場合があります。"
				+ "その場合は以下のメールアドレスを受信できるようにしてから、"
				+ "パスワードの再発行を行ってください。<br>"
				+ "<br>"
				+ "<center><font color='red'>send-only@mailer.example</font></center></html>");

		panelLogin.add(label1, null);
		panelLogin.add(labelMessage, null);
		panelLogin.add(textMail, null);

		/**
		 * ボタンパネル
		 */
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		btnOK = new MyJButton("メール送信");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addKeyListener(new BtnEvent_keyListener());

		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		buttonPanel.add(btnOK,BorderLayout.WEST);
		buttonPanel.add(btnExit,BorderLayout.EAST);

		panelMain.add(panelLogin,BorderLayout.CENTER);
		panelMain.add(buttonPanel,BorderLayout.SOUTH);

		getContentPane().add(panelMain);

		pack();
		// With btnOK as the default button, Enter pressed in the address field also sends the
		// mail.
		this.getRootPane().setDefaultButton(btnOK);

		// デフォルトの表示位置を一時的に設定しておく
		Dimension sc = Toolkit.getDefaultToolkit().getScreenSize();
		// This first centers on the screen; the block below replaces the position with one
		// centered on the owner frame.
		int xpos = sc.width / 2 - width / 2;
		int ypos = sc.height / 2 - height / 2;
		this.setBounds(xpos, ypos, width, height);
		this.setResizable(false);
		{
			Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
			// Example: on a screen 1366 wide, an owner at x=1200 that is 400 wide gives x=1200,
			// which exceeds 1366-400=966, so x becomes 966; negative results are raised to 0 so
			// the dialog stays on screen. This needs a non-null owner.
			int x = parentFrame.getX() + (parentFrame.getWidth() - this.width) / 2;
			int y = parentFrame.getY() + (parentFrame.getHeight() - this.height) / 2;
			if (display.getWidth() - this.width < x) {
				x = (int) (display.getWidth() - this.width);
			}
			if (x < 0) {
				x = 0;
			}
			if (display.getHeight() - this.height < y) {
				y = (int) (display.getHeight() - this.height);
			}
			if (y < 0) {
				y = 0;
			}
			this.setLocation(x, y);
		}
	}

	private void sendMail(){

		HttpClient client = new HttpClient();

		String usermail = textMail.getText().toString();

		String ptnStr = "[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+";
	   	Pattern ptn = Pattern.compile(ptnStr);
	   	Matcher mc = ptn.matcher(usermail);

		if( !mc.matches() ){	// メールアドレス形式じゃない
			MessageBoxEx("メールアドレスエラー", "正しいメールアドレスを指定してください。");
			return;
		}

		String requestUrl = "https://reminder-server.example/api/mail.php";

		String requestParam = "mail_add=" + usermail;
			   requestParam += "&oemcode=fudemame";

		session.logger.trace("接続先URL [" + requestUrl +"]");
		session.logger.trace("POSTパラメータ [" + requestParam +"]");

		// The wait cursor covers only the postRequest call; a false return is reported as no
		// connection before any response code is read.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean ret = client.postRequest(requestUrl, requestParam);
		this.setCursor(Cursor.getDefaultCursor());

		if( !ret ){
			MessageBoxEx("ネットワークエラー", "インターネットに接続されていません。");
			textMail.requestFocus();
			return;
		}

		// セッションIDはクリアしておく
		this.sessionId = "";

		/******************************************************************************/
		/*　結果取得																	  */
		/******************************************************************************/
		if( client.getResponseCode() == 200 ){
			// Only an HTTP 200 body is parsed; status and message must both be present, otherwise
			// the JSONException path shows the generic bad-response message.
			int status = 0;
			String message = "";

			JSONObject obj;
			try {
				obj = new JSONObject(client.getResponseData());

				status = obj.getInt("status");
				message = obj.getString("message");

				// isNull treats an absent key and a JSON null alike, so in both cases sessionId
				// stays as just cleared.
				if( !obj.isNull("session_id")){
					sessionId =  obj.getString("session_id");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				MessageBoxEx("エラー", "サーバーからの応答が正しくありません。");
				textMail.requestFocus();
				return;
			}

			// Status 0 shows the confirmation on the owner frame and closes; 310 means the address
			// is not registered; any other status displays the server's own message text.
			if( status == 0 ){	// 送信成功
				MessageDialog msg = new MessageDialog(parentFrame, "Android版ユーザパスワード再発行", "指定されたメールアドレスに通知しました");
				msg.setVisible(true);
				this.closeDialog();
			}
			else if( status == 310 ){ // メールアドレスエラー
				MessageBoxEx("メールアドレスエラー", "指定されたメールアドレスは登録されていません。");
				textMail.requestFocus();
			}
			else {	// 継続不可能エラー
				MessageBoxEx("エラー", message);
				textMail.requestFocus();
			}
		}
		else {
			MessageBoxEx("エラー", "サーバーエラーが発生しました。(" + client.getResponseCode() + ")");
			textMail.requestFocus();
		}
	}

	/**
	 * Mirrors BtnEvent_actionAdapter so Enter and mouse clicks run the same two actions; it is
	 * attached only to btnOK and btnExit.
	 */
	class BtnEvent_keyListener implements KeyListener {

		@Override
		public void keyPressed(KeyEvent e) {
			// Enter acts on the focused button; consuming it keeps the default button from acting too.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				e.consume();
				if (e.getSource().equals(btnOK)) {
					sendMail();
				}
				if (e.getSource().equals(btnExit)) {
					closeDialog();
				}
			}
		}
		@Override
		public void keyTyped(KeyEvent keyevent) {}
		@Override
		public void keyReleased(KeyEvent keyevent) {}
	}

	class BtnEvent_actionAdapter implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnOK)) {
				sendMail();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	///////////////////////////////////////////////////////////////
	// ダイアログを閉じる
	///////////////////////////////////////////////////////////////
	private void closeDialog(){
		// Hiding ends the modal wait in the caller, and dispose then releases the native window
		// resources.
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Every error path in sendMail goes through here, always parented to the owner frame rather
	 * than to this dialog.
	 */
	private void MessageBoxEx(String info, String text) {
		MessageDialog dlg = new MessageDialog(parentFrame, info, text);
		dlg.setVisible(true);
	}

	/**
	 * Hashes the string's bytes in the platform default charset and appends two lowercase hex
	 * digits per byte, so a SHA-1 result is 40 characters; if the algorithm is unavailable, the
	 * trace is printed and "" is returned.
	 */
	private String encodeSHA1(String s) {
		String result = "";

		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(s.getBytes(), 0, s.getBytes().length);
			byte[] digest = md.digest();

			// 16進数の文字列に変換する (java.util.Formatter)
			for (int i = 0; digest.length > i; i++) {
				result += String.format("%02x", digest[i]);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

}
