/*
 * Shows a modal, undecorated login dialog. It loads the saved user ID, password and proxy settings
 * from system.properties and checks the entered values. It then posts the user ID and a SHA-1 hex
 * digest of the password to a login endpoint through HttpClient. The JSON reply sets loginStatus
 * and sessionId, which the caller reads through the getters once the modal dialog returns. The
 * proxy choice is copied into the shared UserSession and, with the user name, written back to
 * system.properties after every request that reaches the server. Button clicks and Enter presses
 * share one dispatch, and in OEM mode 1 extra buttons close this dialog and open registration,
 * authentication or reminder dialogs.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Base size: initialize adds 180 to height in OEM mode 1 or 20 to width otherwise, so both
	 * hold their final values only after initialize has run.
	 */
	private int width = 400;
	private int height = 450;
	private int button_height = 30;
	private int button_width = 130;
	private JLabel labelMessage = new JLabel();
	private JLabel labelUserId = new JLabel();
	private JLabel labelPassWd = new JLabel();
	private JLabel labelInfo = new JLabel();
	private JLabel labelProxy = new JLabel();
	private JTextField textUserId = new JTextField();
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
	/**
	 * Becomes true only when the server reply has status 0; it stays false on cancel, on failure
	 * and for the OEM buttons.
	 */
	private boolean loginStatus = false;
	/**
	 * Filled from the reply's session_id and reset to empty at the start of each request, so a
	 * failed retry clears an earlier value.
	 */
	private String sessionId = "";

	private UserSession session = UserSession.getInstance();
	/**
	 * Holds system.properties as loaded in the constructor; loginRequest updates a few keys and
	 * rewrites the whole file, so keys it does not touch are kept.
	 */
	private Properties property = new Properties();
	/**
	 * True when UserSession reports OEM mode 1; it switches texts and layout and adds an oemcode
	 * parameter to the login request.
	 */
	private boolean isFudemame = false;

	public LoginDialog(Frame frame) {
		super(frame,"ログイン",true);
		parentFrame = frame;
		// Must be set while the dialog is not yet displayable, which is why it comes before
		// initialize calls pack.
		setUndecorated(true);
		try {
			// Layout runs first so the fields exist before saved values are written into them.
			initialize();

			try{
		        //プロパティ設定
				File confFile = new File("system.properties");
				// An empty file on first run lets the load succeed, leaving every getProperty
				// default in place.
				if(!confFile.exists()) confFile.createNewFile();
			    try(FileInputStream in = new FileInputStream("system.properties")){
			    	property.load(in);
			    }
				// Only the value 1 (case ignored) selects the checkbox, whose listener then
				// enables the proxy field.
				if(property.getProperty("use_proxy","0").equalsIgnoreCase("1")){
					checkProxy.setSelected(true);
					textProxy.setText(property.getProperty("proxy",""));
				}
				textUserId.setText(property.getProperty("username",""));
				// loginRequest removes userpass after a successful login, so this fills only while
				// the file still carries that key.
				textPassWd.setText(property.getProperty("userpass",""));
			}catch(IOException e){
				e.printStackTrace();
			}
			textUserId.requestFocusInWindow();

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Read by the owner after the modal dialog closes; true only after a status 0 reply.
	 */
	public boolean getLoginStatus(){ return loginStatus; }

	public String getSessionId(){ return sessionId; }

	private void initialize(){

		getContentPane().setLayout(null);

		// plus_height moves the rows down 30 pixels to make room for the longer OEM message;
		// plus_width widens the message label by 20 otherwise.
		int plus_height = 0; int plus_width = 0;
		if(session.getOemMode() == 1){
			isFudemame = true;
			height += 180;
			plus_height = 30;
		}
		else{
			plus_width = 20;
			width += plus_width;
		}

		panelMain = new MyJPanel(width,height,this,"ログイン");

		// login
		JPanel panelLogin = new JPanel(null);
		panelLogin.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		panelLogin.setOpaque(false);

		//MessageBar
		labelMessage.setBounds(new Rectangle(20, 10, 360+plus_width, 30+plus_height));
		labelMessage.setFont(Const.TEXT_FONT);
		if(isFudemame) labelMessage.setText("<html>つくれる家系図3 for Androidのログイン情報を入力してください。ユーザ登録を行っていない方は、下の「新規Android版ユーザ登録」よりご登録ください。");
		else labelMessage.setText("親戚まっぷ９ for Android/iOSのログイン情報を入力してください。");

		JLabel labelMessage_sub = new JLabel();
		labelMessage_sub.setBounds(new Rectangle(30, 190+plus_height, 430, 143));
		labelMessage_sub.setFont(Const.TEXT_FONT);
		if(isFudemame) labelMessage_sub.setText("<html>つくれる家系図3 for Androidをご利用の場合、<br>Android版の家系図データをPC版で編集することや、<br>PC版の家系図データをAndroid版で参照することができます。</HTML>");
		else labelMessage_sub.setText("<html>親戚まっぷ９ for Android/iOSをご利用の場合、<br>Android/iOS版の家系図データをPC版で編集することや、<br>PC版の家系図データをAndroid/iOS版で参照することができます。</HTML>");

		panelLogin.add(labelMessage);
		panelLogin.add(labelMessage_sub);

		//ユーザ登録・パスワード再発行起動ボタン
		JLabel label1 = new JLabel();
		label1.setFont(Const.TEXT_FONT);
		label1.setText("　Android版のユーザ登録をされていない方はこちら");
		label1.setBounds(new Rectangle(15, 350, 365, 25));
		label1.setBackground(session.getBackGroundColor());
		label1.setOpaque(true);

		//btnAddUser
		btnAddUser = new MyJButton("新規Android版ユーザ登録");
		btnAddUser.setFont(Const.TEXT_FONT);
		btnAddUser.setBounds(new Rectangle(30, 380, 340, button_height));
		btnAddUser.addActionListener(new BtnEvent_actionAdapter());
		btnAddUser.addKeyListener(new BtnEvent_keyListener());

		//btnPreAdd
		btnPreAdd = new MyJButton("仮登録済みの方はこちら");
		btnPreAdd.setBounds(new Rectangle(30, 415, 340, button_height));
		btnPreAdd.setFont(Const.TEXT_FONT);
		btnPreAdd.addActionListener(new BtnEvent_actionAdapter());
		btnPreAdd.addKeyListener(new BtnEvent_keyListener());

		JLabel label2 = new JLabel();
		label2.setFont(Const.TEXT_FONT);
		label2.setBounds(new Rectangle(15, 460, 365, 25));
		label2.setText("<html>　Android版ユーザID、パスワードをお忘れの方はこちら</html>");
		label2.setBackground(session.getBackGroundColor());
		label2.setOpaque(true);

		//btnGetPass
		btnGetPass = new MyJButton("パスワード再発行");
		btnGetPass.setBounds(new Rectangle(30, 490, 340, button_height));
		btnGetPass.setFont(Const.TEXT_FONT);
		btnGetPass.addActionListener(new BtnEvent_actionAdapter());
		btnGetPass.addKeyListener(new BtnEvent_keyListener());

		// The registration and reminder controls are built in every mode but added only in OEM
		// mode 1, which the 180 extra pixels of height make room for; their y positions are fixed
		// and ignore plus_height.
		if(session.getOemMode() == 1){	// ユーザ登録・パスワード再発行起動ボタン
			panelLogin.add(label1);
			panelLogin.add(btnAddUser);
			panelLogin.add(btnPreAdd);
			panelLogin.add(btnPreAdd);
			panelLogin.add(label2);
			panelLogin.add(btnGetPass);
		}

		//label
		labelUserId.setBounds(new Rectangle(30, 45+plus_height, 80, 30));
		labelUserId.setFont(Const.TEXT_FONT);
		labelUserId.setText("ユーザID");
		labelPassWd.setBounds(new Rectangle(30, 85+plus_height, 80, 30));
		labelPassWd.setFont(Const.TEXT_FONT);
		labelPassWd.setText("パスワード");
		labelProxy.setBounds(new Rectangle(30, 160+plus_height, 80, 30));
		labelProxy.setFont(Const.TEXT_FONT);
		labelProxy.setText("プロキシ");
		// The proxy label, hint and field start disabled; the checkbox listener enables them, and
		// the constructor selects the checkbox when the saved setting asks for it.
		labelProxy.setEnabled(false);
		labelInfo.setBounds(new Rectangle(30, 195+plus_height, 500, 30));
		labelInfo.setFont(Const.TEXT_FONT);
		labelInfo.setText("[プロキシサーバー名:ポート番号]形式で入力してください。");
		labelInfo.setEnabled(false);
		panelLogin.add(labelUserId);
		panelLogin.add(labelPassWd);
		panelLogin.add(labelProxy);
		panelLogin.add(labelInfo);

		//text
		textUserId.setBounds(new Rectangle(130, 45+plus_height, 230, 30));
		textUserId.setEditable(true);
		textUserId.setBackground(Color.white);
		textUserId.setFont(Const.TEXT_FONT);
		textUserId.setText("");
		// Turning input-method composition off on focus keeps an IME from composing text in the ID
		// field, and selectAll lets a saved value be typed over at once.
		textUserId.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				((JTextField)e.getSource()).getInputContext().setCompositionEnabled(false);
				((JTextField)e.getSource()).selectAll();
			}
		});
		textUserId.addMouseListener(new PopupMenuAppender(textUserId));

		textPassWd.setBounds(new Rectangle(130, 85+plus_height, 230, 30));
		textPassWd.setEditable(true);
		textPassWd.setBackground(Color.white);
		textPassWd.setFont(Const.TEXT_FONT);
		textPassWd.setText("");
		textPassWd.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				((JTextField)e.getSource()).selectAll();
			}
		});
		textPassWd.addMouseListener(new PopupMenuAppender(textPassWd));

		textProxy.setBounds(new Rectangle(130, 160+plus_height, 230, 30));
		textProxy.setEditable(true);
		textProxy.setBackground(Color.white);
		textProxy.setFont(Const.TEXT_FONT);
		textProxy.setText("");
		textProxy.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e){
				((JTextField)e.getSource()).getInputContext().setCompositionEnabled(false);
			}
		});
		textProxy.addMouseListener(new PopupMenuAppender(textProxy));
		textProxy.setEnabled(false);
		panelLogin.add(textUserId);
		panelLogin.add(textPassWd);
		panelLogin.add(textProxy);

		//check
		checkProxy.setBounds(new Rectangle(130, 132+plus_height, 230, 30));
		checkProxy.setText("プロキシサーバーを使用する");
		checkProxy.setFont(Const.TEXT_FONT);
		// ChangeListener also fires on rollover and press, so the handler sets both states from
		// isSelected each time instead of toggling them.
		checkProxy.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				if(checkProxy.isSelected()){
					labelProxy.setEnabled(true);
					textProxy.setEnabled(true);
				}
				else{
					labelProxy.setEnabled(false);
					textProxy.setEnabled(false);
				}
			}
		});
		panelLogin.add(checkProxy);

		//buttons
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		//btnOK
		btnOK = new MyJButton("ログイン");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addKeyListener(new BtnEvent_keyListener());

		//btnExit
		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		buttonPanel.add(btnOK,BorderLayout.WEST);
		buttonPanel.add(btnExit,BorderLayout.EAST);

		panelMain.add(panelLogin, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		getContentPane().add(panelMain);

		// setBounds follows pack, so the fixed width and height decide the final size, not the
		// preferred sizes.
		pack();

		//btnOK default button
		getRootPane().setDefaultButton(btnOK);

		//画面サイズ取得
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// This centres the dialog on the screen; setLocation below then replaces that position
		// with one centred on the parent frame.
		int xpos = screenSize.width / 2 - width / 2;
		int ypos = screenSize.height / 2 - height / 2;
		setBounds(xpos,ypos,width,height);
		setResizable(false);

		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the dialog on parentFrame, then clamps it to the screen. Example: a frame at x
		// 1700 and width 400, a dialog width of 420 and a 1920-pixel screen give x 1690, which is
		// clamped to 1500.
		int x = parentFrame.getX() + ((parentFrame.getWidth() - width)/2);
		int y = parentFrame.getY() + ((parentFrame.getHeight() - height)/2);
		if(display.getWidth() - width < x) x = (int)(display.getWidth() - width);
		// Negative results, from a frame off the left edge or a dialog wider than the screen, are
		// pinned to 0.
		if(x<0) x=0;
		if(display.getHeight() - height < y) y = (int)(display.getHeight() - height);
		if(y<0) y=0;
		setLocation(x,y);
	}

	//ログイン
	private boolean loginRequest(){

		// Checks the user ID, then the password, then the proxy, stopping at the first problem
		// with a message and focus on that field; returns true only after a status 0 reply.
		HttpClient client = new HttpClient();
		final String username = textUserId.getText();
		final char[] password = textPassWd.getPassword();
		final String userpw = new String(password);
		final String proxy = textProxy.getText();

		if(username.length() == 0){
			MessageBoxEx("ユーザIDを入力してください");
			textUserId.requestFocus();
			return false;
		}

		if(userpw.length() == 0){
			MessageBoxEx("パスワードを入力してください");
			textPassWd.requestFocus();
			return false;
		}

		//ProxyServer
		if(checkProxy.isSelected()){

			if(proxy.length() == 0){
				MessageBoxEx("プロキシサーバーを入力してください");
				textProxy.requestFocus();
				return false;
			}

			final String[] proxy_host = proxy.split(":");
			// Exactly one colon is accepted, as in host:8080. A bare host fails, and so does host:
			// with a trailing colon, because split drops trailing empty strings and leaves one
			// element.
			if(proxy_host.length != 2){
				MessageBoxEx("ホスト名とポート番号を入力してください");
				textProxy.requestFocus();
				return false;
			}
			int port = 8080;
			try{
				port = Integer.parseInt(proxy_host[1]);
			}catch(Exception ex){
				MessageBoxEx("正しい形式でポート番号を入力してください");
				textProxy.requestFocus();
				return false;
			}

			client.setHttpProxy(proxy_host[0],port);

			// The proxy settings are stored in UserSession before the request, so they stay set
			// even when the server cannot be reached or the login fails.
			session.setProxyUse(true);
			session.setProxyHost(proxy_host[0]);
			session.setProxyPort(port);
		}
		else{
			session.setProxyUse(false);
			session.setProxyHost("");
			session.setProxyPort(0);
		}

		// Only the hex digest of the password is sent. The user name is URL-encoded as UTF-8,
		// while the hex digest needs no encoding.
		final String encUserPass = encodeSHA1(userpw);
		final String requestUrl = "https://server.example/app/login.php";
		String requestParam = "username=" + URLEncoder.encode(username, StandardCharsets.UTF_8) + "&passwd=" + encUserPass;
		if(isFudemame) requestParam += "&oemcode=fudemame";
		session.logger.trace("接続先URL [" + requestUrl + "]");
		// The logged parameters show asterisks in place of the password digest.
		session.logger.trace("POSTパラメータ [" + "username=" + username + "&passwd=****" + (isFudemame ? "&oemcode=fudemame" : "") + "]");
		// The wait cursor covers the blocking postRequest call, which runs on the thread that
		// handled the button or key event.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean ret = client.postRequest(requestUrl, requestParam);
		setCursor(Cursor.getDefaultCursor());

		// false means no response arrived: focus goes to the proxy checkbox and the properties
		// file is not rewritten.
		if(!ret){
			MessageBoxEx("サーバーに接続できませんでした。");
			checkProxy.requestFocus();
			return false;
		}
		if(checkProxy.isSelected()){
			property.setProperty("use_proxy","1");
			property.setProperty("proxy", textProxy.getText());
		}
		else{
			property.setProperty("use_proxy","0");
			property.setProperty("proxy", "");
		}

		sessionId = "";
		// Only an HTTP 200 body is parsed. If parsing fails before status is read, status stays -1
		// and the generic failure text is shown; a valid status 0 still succeeds even if message
		// is missing.
		if(client.getResponseCode() == 200){
			int status = -1;
			String message = "";
			try{
				JSONObject obj = new JSONObject(client.getResponseData());
				status = obj.getInt("status");
				message = obj.getString("message");
				// session_id is optional; an absent or null value leaves sessionId empty.
				if(!obj.isNull("session_id"))sessionId = obj.getString("session_id");
			} catch(JSONException e){
				e.printStackTrace();
				message = "ログインに失敗しました。";
			}
			if(status == 0){
				loginStatus = true;
				// Only the user name is remembered; removing userpass means the store below leaves
				// no password in the file.
				property.setProperty("username",username);
				// パスワードはファイルに残さない
				property.remove("userpass");
			}
			else{
				MessageBoxEx(message);
				textUserId.requestFocus();
			}
		}
		else{
			MessageBoxEx("ログインに失敗しました。");
		}

		// プロパティ書き込み
		try (FileOutputStream out = new FileOutputStream(
					"system.properties")) {
			// Runs for any reply that arrived, successful or not, saving the proxy setting the
			// server was reached with.
			property.store(out, "simap system property.");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return loginStatus;
	}

	private void MessageBoxEx(String text){
		// Owned by parentFrame rather than by this dialog.
		MessageDialog dlg = new MessageDialog(parentFrame,"情報",text);
		dlg.setVisible(true);
	}

	//action
	class BtnEvent_actionAdapter implements ActionListener{
		/**
		 * Each branch compares the event source with one button. The three OEM buttons close this
		 * dialog before opening the next one, so the caller sees loginStatus still false.
		 */
		public void actionPerformed(ActionEvent e) {
			//login
			if(e.getSource().equals(btnOK)){
				// After a failed login the dialog stays open so the user can correct the fields.
				if(loginRequest()) closeDialog();
			}
			//cancel
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}
			//Android版ユーザ登録
			if(e.getSource().equals(btnAddUser)){
				closeDialog();
				PreUserAddDialog dlgAddDialog = new PreUserAddDialog(parentFrame);
				dlgAddDialog.setVisible(true);
			}
			//認証キー入力(仮登録済み方用)
			if(e.getSource().equals(btnPreAdd)){
				closeDialog();
				AuthenticateDialog dlgAutDialog = new AuthenticateDialog(parentFrame);
				dlgAutDialog.setVisible(true);
			}
			//パスワードリマインダ
			if(e.getSource().equals(btnGetPass)){
				closeDialog();
				ReminderDialog dlgRemDialog = new ReminderDialog(parentFrame);
				dlgRemDialog.setVisible(true);
			}
		}
	}

	class BtnEvent_keyListener implements KeyListener{
		//login
		public void keyPressed(KeyEvent e) {
			// Enter on a focused button runs the same action as a click. consume keeps the key
			// from also reaching the root pane's default button, which would send a second login.
			if(e.getKeyCode() == KeyEvent.VK_ENTER){
				e.consume();
				//login
				if(e.getSource().equals(btnOK)){
					if(loginRequest()) closeDialog();
				}
				//Cancel
				if(e.getSource().equals(btnExit)) closeDialog();
				//Android版ユーザ登録
				if(e.getSource().equals(btnAddUser)){
					closeDialog();
					PreUserAddDialog dlgAddDialog = new PreUserAddDialog(parentFrame);
					dlgAddDialog.setVisible(true);
				}
				//認証キー入力
				if(e.getSource().equals(btnPreAdd)){
					closeDialog();
					AuthenticateDialog dlgAutDialog = new AuthenticateDialog(parentFrame);
					dlgAutDialog.setVisible(true);
				}
				//パスワードリマインダ
				if(e.getSource().equals(btnGetPass)){
					closeDialog();
					ReminderDialog dlgRemDialog = new ReminderDialog(parentFrame);
					dlgRemDialog.setVisible(true);
				}
			}
		}
		public void keyTyped(KeyEvent keyevent) {}
		public void keyReleased(KeyEvent keyevent) {}
	}

	//close
	private void closeDialog(){
		// Hiding ends the modal wait in the code that showed the dialog; dispose then frees the
		// window's native resources.
		setVisible(false);
		dispose();
	}

	//SHA1ハッシュ（16進文字列）
	private String encodeSHA1(String s){
		// Stays empty if the SHA1 algorithm is unavailable; otherwise it becomes 40 lowercase hex
		// characters, two per digest byte, since Formatter prints a negative byte as unsigned (-1
		// gives ff).
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(s.getBytes(), 0, s.getBytes().length);
			byte[] digest = md.digest();
			for(int i = 0; digest.length > i; i++ ) {
				result += String.format("%02x",digest[i]);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
}
