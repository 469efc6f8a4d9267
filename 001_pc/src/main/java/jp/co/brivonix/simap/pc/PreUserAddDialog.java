/*
 * Shows a modal, undecorated dialog that asks for an email address and shows terms text read from
 * kiyaku.txt, then posts the address to a registration endpoint. The OK button, by click or by
 * Enter, runs PreUserAdd. It checks the input, sends the POST through HttpClient and parses the
 * JSON reply. On an error it shows a MessageDialog and keeps this dialog open. On status 0 it
 * shows a confirmation, closes this dialog and opens AuthenticateDialog with the same address. A
 * caller can read the session_id from the reply through getSessionId once the modal dialog
 * returns.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 仮登録のメール入力ダイアログを表示
 *
 */
public class PreUserAddDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private JPanel panelMain;
	private Frame parentFrame = null;
	
	/**
	 * Fixed dialog size: initialize applies it with setBounds after pack, so the size pack
	 * computes does not stay.
	 */
	private int width = 400;
	private int height = 550;
	private int button_height = 30;
	private int button_width = 130;
	
	private JLabel labelMessage = new JLabel();
	private JTextField textMail = new JTextField();
	private JButton btnOK;
	private JButton btnExit;

	/**
	 * Set to "" after each POST that reaches the network; it becomes non-empty only when a 200
	 * reply has a non-null session_id.
	 */
	private String sessionId = "";
	
	private UserSession session = UserSession.getInstance();
	
	public PreUserAddDialog(Frame frame) {
		
		// Modal, so setVisible(true) blocks the caller until closeDialog hides the dialog.
		super(frame, "ログイン", true);
		parentFrame = frame;
		
		// Must run before initialize, because pack makes the dialog displayable and setUndecorated
		// may not be called after that.
		setUndecorated(true);
		
		try {
			initialize();
			textMail.requestFocusInWindow();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//
	// セッションIDを返します
	//
	public String getSessionId(){
		return sessionId;
	}
	
	private void initialize() {
		
		// Null layout, so each child of the content pane is placed only by its setBounds
		// rectangle.
		getContentPane().setLayout(null);
		
		panelMain = new MyJPanel(width, height, this, "新規Android版ユーザ仮登録");
		
		JPanel panelLogin = new JPanel(null);
		panelLogin.setOpaque(false);

		labelMessage.setBounds(new Rectangle(30, 5, 340, 120));
		labelMessage.setFont(Const.TEXT_FONT);
		labelMessage.setText("<html>ユーザ情報の登録に使う「認証コード」を送信します。<br>" +
				"現在ご利用中のメールアドレスをご入力いただき、「同意して仮登録」ボタンをクリックしてください。<br>" +
				"なお、ご登録情報をサーバーに保存するため、インターネット通信を行います。</html>");
		
		JLabel label1 = new JLabel("　メールアドレス");
		label1.setBounds(new Rectangle(15, 130, 365, 25));
		label1.setFont(Const.TEXT_FONT);
		label1.setBackground(session.getBackGroundColor());
		label1.setOpaque(true);
		
		textMail.setBounds(new Rectangle(30, 165, 340, 30));
		textMail.setEditable(true);
		textMail.setBackground(Color.white);
		textMail.setFont(Const.TEXT_FONT);
		textMail.setText("");
		// On focus, IME composition is turned off so the address is typed as direct input, and the
		// text is selected so typing replaces it.
		textMail.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
					((JTextField)e.getSource()).getInputContext().setCompositionEnabled(false);
					((JTextField)e.getSource()).selectAll();
			}
		});

		textMail.addMouseListener(new PopupMenuAppender(textMail));
		
		JLabel label2 = new JLabel("　利用規約");
		label2.setBounds(new Rectangle(15, 205, 365, 25));
		label2.setFont(Const.TEXT_FONT);
		label2.setBackground(session.getBackGroundColor());
		label2.setOpaque(true);

		
		JLabel labelpolicy = new JLabel();
		String str_policy = "<html>";
		//
		// 利用規約を表示
		//
    	try {
			// Read relative to the working directory as UTF-8, each line followed by <br>; if the
			// file is missing or unreadable the error is printed and the label shows empty HTML.
			FileInputStream file = new FileInputStream("kiyaku.txt");
			InputStreamReader in = new InputStreamReader(file, "UTF-8");
			BufferedReader br = new BufferedReader(in);
			
			String line;
			while((line = br.readLine()) != null){
				str_policy += line + "<br>";
			}
			br.close();
		} catch(FileNotFoundException e)   {
			System.out.println(e);
		} catch(IOException e)   {
			System.out.println(e);
		} 
		str_policy += "</html>";
		
		labelpolicy.setText(str_policy);
		labelpolicy.setFont(Const.TEXT_FONT);
		// This second setFont replaces the TEXT_FONT set just above, so the terms use a plain
		// 10-point font.
		labelpolicy.setFont(new java.awt.Font("メイリオ", 0, 10));
        labelpolicy.setOpaque(true);
        labelpolicy.setBackground(Color.white);
        labelpolicy.setVerticalAlignment(SwingConstants.TOP);
        // The fixed 2350-pixel preferred height, not the text length, sets how far the
        // 220-pixel-high scroll pane can scroll.
        labelpolicy.setPreferredSize(new Dimension(230,2350));

		//
        // 表示パネルにスクロールバーを追加
        //
        JScrollPane scroll = new JScrollPane(labelpolicy);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setBounds(new Rectangle(30, 230, 340, 220));
  
        scroll.setOpaque(true);
        scroll.setBackground(Color.WHITE);
        scroll.doLayout();

        panelLogin.add(labelMessage);
		panelLogin.add(label1);
		panelLogin.add(textMail);
		panelLogin.add(label2);
		panelLogin.add(scroll);
		
		// ボタン作成
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);
		
		btnOK = new MyJButton("同意して仮登録");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		// Each button also gets a key listener so Enter acts on whichever button has focus.
		btnOK.addKeyListener(new BtnEvent_keyListener());
		
		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		// パネルにタイトル/メイン/ボタンを配置
		panelMain.add(panelLogin, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		// ペインにパネルを追加
		getContentPane().add(panelMain);

		// フレームサイズを設定
		pack();
		// Enter pressed in the text field triggers btnOK through the root pane's default button.
		getRootPane().setDefaultButton(btnOK);

		// フレームを画面の中央に移動
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the screen first; the setLocation below then moves the dialog over the parent
		// frame and keeps this size.
		int xpos = (screenSize.width / 2) - (width / 2);
		int ypos = (screenSize.height / 2) - (height / 2);
		setBounds(xpos, ypos, width, height);
		setResizable(false);

	    Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on the parent and clamps to the screen, e.g. a parent at x=100 that is 1000 wide
        // gives 100+(1000-400)/2=400; on a 1366-wide screen any x above 966 becomes 966.
        int x=parentFrame.getX()+(parentFrame.getWidth()-width)/2;
        int y=parentFrame.getY()+(parentFrame.getHeight()-height)/2;
        if (display.getWidth()-width < x) x=(int) (display.getWidth()-width);
    	if (x < 0) x=0;
    	if (display.getHeight()-height < y) y=(int) (display.getHeight()-height);
    	if (y < 0) y=0;
    	setLocation(x,y);

	}
	
	
    /************************************
    *
    * 仮登録処理
    *
    ************************************/
	private void PreUserAdd(){

		HttpClient client = new HttpClient();
		String usermail = textMail.getText().toString();
		// メールアドレスの入力をチェック
		if (usermail.length() == 0){
			MessageBoxEx("メールアドレスエラー", "メールアドレスを入力してください");
			textMail.requestFocus();
			return;
		}
		else{
			// 正しいメールアドレスかをチェック
	    	String ptnStr="[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+";
	    	java.util.regex.Pattern ptn  = Pattern.compile(ptnStr);
	    	java.util.regex.Matcher mc = ptn.matcher(usermail);
	    	if (! mc.matches()) {
	    		MessageBoxEx("メールアドレスエラー", "正しいメールアドレスを指定してください。");
	    		return;
	    	}
		}
    	
    	// リクエスト先URLを作成
    	String requestUrl = "https://registration.example/simap/requestpin.php";
    	
    	// POSTパラメータを設定
    	String requestParam = "mail=" + usermail + "&oemcode=fudemame";
		
		session.logger.trace("接続先URL [" + requestUrl + "]");
		session.logger.trace("POSTパラメータ [" + requestParam + "]");

		// HTTP通信で仮登録を実行
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A false result is reported as no internet connection, with no response code checked.
        boolean ret = client.postRequest(requestUrl, requestParam);
        setCursor(Cursor.getDefaultCursor()); 

        // 通信異常のチェック
        if (ret == false){
        	MessageBoxEx("ネットワークエラー", "インターネットに接続されていません。");
        	textMail.requestFocus();
			return;
        }
        sessionId = "";
        
        // 正常に通信が行われた（ステータスコードが200）
        if (client.getResponseCode() == 200) {
        	// 戻り値（JSON形式）を取得
        	
        	int status = 0;
        	String message = "";
        	
        	try {
        		
        		// JSONオブジェクトに変換
        		JSONObject obj = new JSONObject(client.getResponseData());
        		
        		// データ取得
        		status = obj.getInt("status");
        		message = obj.getString("message");
        		if (!obj.isNull("session_id")){
        			sessionId = obj.getString("session_id");
        		}
        	}
        	 catch (JSONException e) {
        	 e.printStackTrace();
        	 MessageBoxEx("エラー", "サーバーからの応答が不正です。");
        	 return;
        	}
        	
        	// Status 2 means the address is already registered; any other non-zero status shows
        	// the server's message text.
        	if (status != 0){
        		
				// メールアドレスが登録済みの場合
				if (status == 2){
					MessageBoxEx("メールアドレスエラー", "指定されたメールアドレスは既に登録済みです。");
					return;
				}
				else{
					MessageBoxEx("エラー", message);
					return;
				}
        	}
        	else{
        		
        		// 仮登録に成功した場合
        		
        		// メール送信を通知メッセージダイアログを表示
				MessageDialog msg = new MessageDialog(parentFrame, "仮登録完了", "<html>指定されたメールアドレスにメールを送信しました。<br>" +
						"メールに記載されている認証コードを、【24時間以内】につくれる家系図2に入力いただき、ご登録を行っていただきますようお願いします。</html>");
    			msg.setVisible(true);
				
    			// This dialog is disposed before AuthenticateDialog opens, which takes the same
    			// parent frame and the validated address.
    			closeDialog();
				AuthenticateDialog dlg = new AuthenticateDialog(parentFrame, usermail);
				dlg.setVisible(true);
	    			
        	}
        }
        else{
        	MessageBoxEx("ネットワークエラー", "サーバーとの通信に失敗しました。");
        }

	}
	
	// メッセージボックス
	private void MessageBoxEx(String info, String text){
		MessageDialog dlg = new MessageDialog(parentFrame, info, text);
		dlg.setVisible(true);
	}
	
	
	
	//------- イベント処理 ---------------
	class BtnEvent_actionAdapter implements ActionListener{
		/**
		 * Both buttons share this listener type, so the event source picks the action.
		 */
		public void actionPerformed(ActionEvent e) {

			// OKボタンが押されたとき
			if(e.getSource().equals(btnOK)){
				PreUserAdd();
			}
			
			// キャンセルボタンが押されたとき
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}
		}
	}
	
	class BtnEvent_keyListener implements KeyListener {

		public void keyPressed(KeyEvent e) {

			// Enter acts on the focused button; consuming it keeps the default button from acting too.
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				e.consume();
				
				// OKボタンが押されたとき
				if(e.getSource().equals(btnOK)){
					PreUserAdd();
				}
				
				// キャンセルボタンが押されたとき
				if(e.getSource().equals(btnExit)){
					closeDialog();
				}
			}
		}		

		public void keyReleased(KeyEvent keyevent) {
			
		}

		public void keyTyped(KeyEvent keyevent) {
			
		}
	}

	//------- その他処理 ------------

	private void closeDialog(){
		// dispose releases the window's native resources after hiding it; a caller blocked on the
		// modal setVisible then resumes.
		setVisible(false);
		dispose();
	}

}
