/*
 * Runs a modal, undecorated dialog that takes an email address, shows terms text read from a local
 * file, and posts the address to a registration endpoint once the user confirms. initialize builds
 * a fixed-coordinate layout and then places the dialog over the parent frame, kept inside the
 * screen. A click or Enter on the OK button reaches PreUserAdd, which checks the address, sends
 * the POST and parses a JSON reply. Failures show a message and leave the dialog open. Status 0
 * shows a completion message, closes this dialog and opens AuthenticateDialog for the same
 * address, while sessionId keeps any session_id from the reply for getSessionId.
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

import org.json.JSONException;
import org.json.JSONObject;

public class PreUserAddDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JPanel panelMain;
    private Frame parentFrame = null;

    /**
     * Fixed dialog size in pixels, used by setBounds and by the centering arithmetic; the child
     * bounds below assume a 400-pixel width.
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
     * Stays empty unless a 200 reply carries a non-null session_id; reset on every 200 reply.
     */
    private String sessionId = "";

    private UserSession session = UserSession.getInstance();

    /***
    * コンストラクタ
    *
    * @param frame メインフレーム
    */
    public PreUserAddDialog(Frame frame) {
        // Modal, so a caller's setVisible(true) blocks until closeDialog hides the dialog.
        super(frame, "ログイン", true);
        parentFrame = frame;

        // Must come before initialize calls pack(), because Swing rejects setUndecorated once the
        // dialog is displayable.
        setUndecorated(true);

        // Any exception while building the layout is only printed, so the dialog can still be
        // constructed partly built.
        try {
            initialize();
            textMail.requestFocusInWindow();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    /***
    * 初期化
    *
    */
    private void initialize(){
    	// With a null layout every child is placed only by its setBounds rectangle.
    	getContentPane().setLayout(null);

        panelMain = new MyJPanel(width, height, this, "新規Android版ユーザ仮登録");

        JPanel panelLogin = new JPanel(null);
        panelLogin.setOpaque(false);

        // x 30 plus width 340 ends at 370, leaving 30 pixels on each side of the 400-pixel dialog;
        // the other fields use the same column.
        labelMessage.setBounds(new Rectangle(30,5,340,120));
        labelMessage.setFont(Const.TEXT_FONT);
        labelMessage.setText("<html>ユーザ情報の登録に使う「認証コード」を送信します。" +
                "<br>現在ご利用中のメールアドレスをご入力いただき、「同意して仮登録」ボタンをクリックしてください。" +
                "<br>なお、ご登録情報をサーバーに保存するため、インターネット通信を行います。</html>");


        JLabel label1 = new JLabel("　メールアドレス");
        label1.setBounds(new Rectangle(15,130,365,25));
        label1.setFont(Const.TEXT_FONT);
        label1.setBackground(session.getBackGroundColor());
        label1.setOpaque(true);

        textMail.setBounds(new Rectangle(30,165,340,30));
        textMail.setEditable(true);
        textMail.setBackground(Color.white);
        textMail.setFont(Const.TEXT_FONT);
        textMail.setText("");
        // フォーカスが当たった時にＩＭＥをＯＦＦにする
        textMail.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                ((JTextField) e.getSource()).getInputContext().setCompositionEnabled(false);
                ((JTextField) e.getSource()).selectAll(); // フォーカス当たると入力値を全選択する
            }
        });
        // テキストフィールドに右ボタンポップアップメニューをつける
        textMail.addMouseListener(new PopupMenuAppender(textMail));


        JLabel label2 = new JLabel("　利用規約");
        label2.setBounds(new Rectangle(15,205,365,25));
        label2.setFont(Const.TEXT_FONT);
        label2.setBackground(session.getBackGroundColor());
        label2.setOpaque(true);

        JLabel labelpolicy = new JLabel();
        
        // JLabel HTML drops plain newlines, so each file line is followed by a <br> to keep its
        // own line.
        String str_policy = "<html>";

        // kiyaku.txt is resolved against the working directory and read as UTF-8; if it is missing
        // or unreadable the error is printed and the label shows an empty html body.
        try{
        	FileInputStream file = new FileInputStream("kiyaku.txt");
        	
        	InputStreamReader in = new InputStreamReader(file,"UTF-8");
        	BufferedReader br = new BufferedReader(in);
        	String line;
        	
        	while((line=br.readLine())!=null){
        		str_policy+=line+"<br>";
        	}
        	br.close();
        
        }catch(FileNotFoundException e){
        	System.out.println(e);
        }catch(IOException e){
        	System.out.println(e);
        }
        str_policy+="</html>";
        
        labelpolicy.setText(str_policy);

        labelpolicy.setFont(Const.TEXT_FONT);
        // The later setFont call wins, so the terms text is drawn at 10 points.
        labelpolicy.setFont(new Font("メイリオ", Font.PLAIN, 10));
        labelpolicy.setOpaque(true);
        labelpolicy.setBackground(Color.white);
        labelpolicy.setVerticalAlignment(JLabel.TOP);



        // The scroll pane sizes its scroll range from this preferred size rather than from the
        // text, so the view is always 2350 pixels tall.
        labelpolicy.setPreferredSize(new Dimension(230, 2350));


        JScrollPane scroll = new JScrollPane(labelpolicy);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Sits just below the terms heading, which spans y 205 to 230, and ends at y 450, above
        // the button row.
        scroll.setBounds(new Rectangle(30,230,340,220));
        scroll.setOpaque(true);
        scroll.setBackground(Color.WHITE);
        scroll.doLayout();

        panelLogin.add(labelMessage);
        panelLogin.add(label1);
        panelLogin.add(textMail);
        panelLogin.add(label2);
        panelLogin.add(scroll);

        /* ボタントレイ部分 */
    	JPanel buttonPanel = new JPanel(new BorderLayout());

        // Insets of 5 top and 15 on the other sides keep the buttons off the dialog edges.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
        buttonPanel.setOpaque(false);

        btnOK = new MyJButton("同意して仮登録");
        btnOK.setFont(Const.TEXT_FONT);
        btnOK.setPreferredSize(new Dimension(button_width, button_height));
        btnOK.addActionListener(new PreUserAddDialog.BtnEvent_actionAdapter());
        btnOK.addKeyListener(new PreUserAddDialog.BtnEvent_keyListener());

        btnExit = new MyJButton("キャンセル");
        btnExit.setFont(Const.TEXT_FONT);
        btnExit.setPreferredSize(new Dimension(button_width,button_height));
        btnExit.addActionListener(new PreUserAddDialog.BtnEvent_actionAdapter());
        btnExit.addKeyListener(new PreUserAddDialog.BtnEvent_keyListener());

        // West and East push OK to the left edge and Cancel to the right.
        buttonPanel.add(btnOK, "West");
        buttonPanel.add(btnExit, "East");

        panelMain.add(panelLogin, java.awt.BorderLayout.CENTER);
        panelMain.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        getContentPane().add(panelMain);
        pack();

        // Enter pressed in the email field fires btnOK through the root pane.
        getRootPane().setDefaultButton(btnOK);

        // サイズを設定
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Only the size from this setBounds lasts; setLocation below replaces the screen-centred
        // position.
        int xpos = (screenSize.width / 2 - width / 2);
        int ypos = (screenSize.height / 2 - height / 2);
        setBounds(xpos, ypos, width, height);

        // ウィンドウサイズの変更を無効に
        setResizable(false);

        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on the parent: a parent at x 100 with width 800 gives 100 + (800 - 400) / 2 =
        // 300; on a 1280-wide screen, x 1000 would be pulled back to 880, and negatives become 0.
        int x = parentFrame.getX()+ (parentFrame.getWidth() - width) / 2;
        int y = parentFrame.getY()+ (parentFrame.getHeight() - height) / 2;
        if(display.getWidth()-width < x){
            x = (int)(display.getWidth() - width);
        }
        if(x < 0){
            x = 0;
        }
        if(display.getHeight()-height < y){
            y = (int)(display.getHeight() - height);
        }
        if(y < 0){
            y = 0;
        }
        setLocation(x, y);
        
    }
    /***
    * 仮ユーザ登録処理
    *
    */
    private void PreUserAdd(){

        // HTTP要求

        HttpClient client= new HttpClient();

        String usermail = textMail.getText().toString();
        // Checked first so a blank field gets its own message before the format check.
        if(usermail.length() == 0){
            MessageBoxEx("メールアドレスエラー", "メールアドレスを入力してください");
            textMail.requestFocus();
            return;
        }


        /* 不正なパターンチェック */
        String ptnStr = "[\\w\\.\\-]+@(?:[\\w\\-]+\\.)+[\\w\\-]+";
        Pattern ptn = Pattern.compile(ptnStr);
        Matcher mc = ptn.matcher(usermail);
        // パターンチェック
        if (!mc.matches()) {
            MessageBoxEx("メールアドレスエラー", "正しいメールアドレスを指定してください。");
            return;
        }

        // 接続先URL
        String requestUrl = "https://register.example/api/requestpin.php";
        String oemcode;
        oemcode ="fudemame";
        // 送信パラメータ
        String requestParam = "mail="+usermail+"&oemcode="+oemcode;

        session.logger.trace("接続先URL [" + requestUrl + "]");
        session.logger.trace("POSTパラメータ [" + requestParam + "]");

        // 待機カーソルを表示
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // HTTPポストリクエスト
        boolean ret = client.postRequest( requestUrl, requestParam );

        // カーソルを元に戻す
        setCursor(Cursor.getDefaultCursor());

        // 戻りコードチェック
        if (ret != true){
            // A false from postRequest is reported as no internet connection and focus returns to
            // the address.
            MessageBoxEx("ネットワークエラー", "インターネットに接続されていません。");
            textMail.requestFocus();
            return;
        }

        // Cleared before parsing so a value from an earlier attempt cannot survive this reply.
        sessionId="";
        // Any other response code shows an error and leaves the dialog open.
        if (client.getResponseCode() == 200){
            // 成功
            int status = 0;
            String message = "";
            try {
                // getInt and getString throw JSONException when the body is not JSON or status or
                // message is absent, which leads to the error branch below.
                JSONObject obj = new JSONObject(client.getResponseData());
                status = obj.getInt("status");
                message = obj.getString("message");

                // isNull is true both for a missing key and for JSON null, and in both cases
                // sessionId stays empty.
                if (!obj.isNull("session_id")){
                    sessionId = obj.getString("session_id");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                MessageBoxEx("エラー", "サーバーからの応答を読み取れませんでした。");
                textMail.requestFocus();
                return;
            }

            // 戻りコード
            if( status != 0 ) {
                // Status 2 gets a fixed already-registered message; any other non-zero status
                // shows the server's own message text.
                if (status == 2) {
                    MessageBoxEx("メールアドレスエラー", "指定されたメールアドレスは既に登録済みです。");
                } else {
                    MessageBoxEx("エラー", message);
                }
            }else {
                // 成功
                MessageDialog msg = new MessageDialog (parentFrame, "仮登録完了", "<html>指定されたメールアドレスにメールを送信しました。<br>メールに記載されている認証コードを、【24時間以内】につくれる家系図3に入力いただき、ご登録を行っていただきますようお願いいたします。</html>");
                msg.setVisible(true);
                // This dialog is hidden and disposed before the authentication dialog opens with
                // the same address.
                closeDialog();

                AuthenticateDialog dlg = new AuthenticateDialog(parentFrame, usermail);
                dlg.setVisible(true);
            }
        }
        else{
            // Any response code other than 200 ends here and the dialog stays open.
            MessageBoxEx("ネットワークエラー", "サーバーとの通信に失敗しました。");
        }

    }

    /***
    * メッセージ表示
    *
    * @param info タイトル
    * @param text 表示メッセージ
    */
    private void MessageBoxEx( String info, String text){
        // メッセージダイアログを表示
        MessageDialog dlg = new MessageDialog(parentFrame, info, text);
        dlg.setVisible(true);
    }

    /***
    *  ボタンのクリックイベント
    *
    */
    class BtnEvent_actionAdapter implements ActionListener {
        /**
         * The source is a single button, so at most one of the two checks matches.
         */
        public void actionPerformed(ActionEvent e) {
            // OKボタン
            if( e.getSource().equals(btnOK) ) {
                PreUserAdd();
            }
            // 中止ボタン
            if( e.getSource().equals(btnExit) ) {
            	closeDialog();
            }
        }
    }
    /**
     * アクションキー押下時に、キーリスナー経由でボタン押下イベントを処理
     *
     */
    class BtnEvent_keyListener implements KeyListener {
        public void keyPressed(KeyEvent e){
            // Enter acts on the focused button; consuming it keeps the default button from acting too.
            if (e.getKeyCode() == KeyEvent.VK_ENTER){
                e.consume();
            	// OKボタン
                if( e.getSource().equals(btnOK) ) {
                	PreUserAdd();
            	}
            	// 中止ボタン
                if( e.getSource().equals(btnExit) ) {
                	closeDialog();
                }
            }
        }
        /**
         * Only key presses act; typed and released events are ignored.
         */
        public void keyTyped(KeyEvent e){}
        public void keyReleased(KeyEvent e){}
}

    /**
     * Hiding ends the modal wait of whoever opened the dialog, and dispose releases its native
     * window resources.
     */
    private void closeDialog() {
        this.setVisible(false);
        this.dispose();
    }
}
