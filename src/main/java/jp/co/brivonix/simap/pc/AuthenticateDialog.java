/*
 * A modal, undecorated dialog takes an email address and a verification code, posts them to a
 * registration server, and on success closes itself and opens AddUserDialog with the same address
 * and code. Button clicks go through BtnEvent_actionAdapter. The OK button runs authenticate,
 * which checks that both fields are filled, calls checkPin and turns its integer result into an
 * error message or the next dialog. Cancel only closes the dialog. The constructor's mail argument
 * pre-fills the address field and decides which field gets the first focus.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 認証コード入力ダイアログ
 * 仮登録したメールアドレスに届いた認証コードをサーバーで確認し、成功したらユーザ登録(AddUserDialog)へ進む
 */
public class AuthenticateDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private int width = 400;
	private int height = 330;
	private int button_height = 30;
	private int button_width = 130;

	private JTextField textMail = new JTextField();
	private JTextField textPin = new JTextField();
	private JButton btnOK;
	private JButton btnExit;
	private JPanel panelMain;
	private Frame parentFrame = null;

	private UserSession session = UserSession.getInstance();

	/**
	 * 仮登録済みの方用(メールアドレスも入力する)
	 * @param frame メインフレーム
	 */
	public AuthenticateDialog(Frame frame) {
		// An empty string leaves the address field blank, so the two-argument constructor puts the
		// first focus there.
		this(frame, "");
	}

	/**
	 * 仮登録直後用
	 * @param frame メインフレーム
	 * @param mail 仮登録したメールアドレス
	 */
	public AuthenticateDialog(Frame frame, String mail) {
		super(frame, "認証コード入力", true);
		parentFrame = frame;
		setUndecorated(true);
		try {
			initialize();
			textMail.setText(mail);
			// mail must not be null. Its length() call would throw, and the catch below only
			// prints the error.
			if (mail.length() == 0) textMail.requestFocusInWindow();
			else textPin.requestFocusInWindow();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初期化
	 */
	private void initialize() {
		// With a null layout every child needs explicit bounds, which is why initialize calls
		// setBounds on each label and field.
		getContentPane().setLayout(null);
		panelMain = new MyJPanel(width, height, this, "認証コード入力");

		JPanel panelLogin = new JPanel(null);
		panelLogin.setOpaque(false);

		JLabel labelMessage = new JLabel("<html>仮登録したメールアドレスと、メールに記載されている「認証コード」を入力してください。</html>");
		labelMessage.setBounds(new Rectangle(30, 5, 340, 50));
		labelMessage.setFont(Const.TEXT_FONT);

		JLabel label1 = new JLabel("　メールアドレス");
		label1.setBounds(new Rectangle(15, 60, 365, 25));
		label1.setFont(Const.TEXT_FONT);
		label1.setBackground(session.getBackGroundColor());
		label1.setOpaque(true);

		JLabel label2 = new JLabel("　認証コード");
		label2.setBounds(new Rectangle(15, 135, 365, 25));
		label2.setFont(Const.TEXT_FONT);
		label2.setBackground(session.getBackGroundColor());
		label2.setOpaque(true);

		textMail.setBounds(new Rectangle(30, 95, 340, 30));
		textPin.setBounds(new Rectangle(30, 170, 340, 30));
		for (JTextField text : new JTextField[] { textMail, textPin }) {
			text.setEditable(true);
			text.setBackground(Color.white);
			text.setFont(Const.TEXT_FONT);
			// フォーカスが当たった時にＩＭＥをＯＦＦにする
			text.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					((JTextField) e.getSource()).getInputContext().setCompositionEnabled(false);
					((JTextField) e.getSource()).selectAll();
				}
			});
			text.addMouseListener(new PopupMenuAppender(text));
		}

		panelLogin.add(labelMessage);
		panelLogin.add(label1);
		panelLogin.add(textMail);
		panelLogin.add(label2);
		panelLogin.add(textPin);

		/* ボタントレイ部分 */
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		btnOK = new MyJButton("認証");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());

		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());

		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		panelMain.add(panelLogin, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panelMain);
		pack();

		// Pressing Enter anywhere in the dialog fires the 認証 button, which runs authenticate.
		getRootPane().setDefaultButton(btnOK);
		setResizable(false);

		// 親フレームの中央に配置し、画面内に収める
		setBounds(0, 0, width, height);
		setLocationRelativeTo(parentFrame);
	}

	/**
	 * 認証コードをサーバーで確認する
	 * @return サーバーの結果(0:成功)、通信できなかった場合は -1
	 */
	int checkPin(String mail, String pin) {
		HttpClient client = new HttpClient();
		String requestUrl = "https://register.example/api/checkpin.php";
		// Both values are URL-encoded as UTF-8, so a "+" or "&" in an address cannot split the
		// parameters. For example, "a+b@x" is sent as "a%2Bb%40x".
		String requestParam = "mail=" + URLEncoder.encode(mail, StandardCharsets.UTF_8) + "&pin="
				+ URLEncoder.encode(pin, StandardCharsets.UTF_8) + "&oemcode=fudemame";
		session.logger.trace("接続先URL [" + requestUrl + "]");
		// Only the address is logged. The code is shown as asterisks.
		session.logger.trace("POSTパラメータ [mail=" + mail + "&pin=****&oemcode=fudemame]");

		// The request runs on the caller's thread, which is the event thread when called from a
		// button, so the wait cursor is the only feedback until it returns.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean ret = client.postRequest(requestUrl, requestParam);
		setCursor(Cursor.getDefaultCursor());

		// A failed transport and a non-200 response both return -1. So does a body that is not
		// JSON or has no integer "status" key, because getInt then throws JSONException.
		// authenticate treats every negative value as a network error.
		if (!ret || client.getResponseCode() != 200) return -1;
		try {
			return new JSONObject(client.getResponseData()).getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 認証ボタン押下時の処理
	 */
	private void authenticate() {
		String mail = textMail.getText();
		// Only the code is trimmed. The address is sent exactly as typed.
		String pin = textPin.getText().trim();
		if (mail.length() == 0) {
			MessageBoxEx("メールアドレスエラー", "メールアドレスを入力してください");
			textMail.requestFocus();
			return;
		}
		if (pin.length() == 0) {
			MessageBoxEx("認証コードエラー", "認証コードを入力してください");
			textPin.requestFocus();
			return;
		}

		// Below zero means no usable response, zero means the code matched, and any other value
		// means the code was rejected.
		int status = checkPin(mail, pin);
		if (status < 0) {
			MessageBoxEx("ネットワークエラー", "インターネットに接続されていません。");
		} else if (status != 0) {
			MessageBoxEx("認証コードエラー", "認証コードが正しくありません。");
			textPin.requestFocus();
		} else {
			// 成功：ユーザ登録へ
			closeDialog();
			AddUserDialog dlg = new AddUserDialog(parentFrame, mail, pin);
			dlg.setVisible(true);
		}
	}

	private void MessageBoxEx(String info, String text) {
		// Messages are owned by the parent frame, not by this dialog.
		MessageDialog dlg = new MessageDialog(parentFrame, info, text);
		dlg.setVisible(true);
	}

	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnOK)) {
				authenticate();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	private void closeDialog() {
		setVisible(false);
		dispose();
	}
}
