/*
 * Asks, in a modal, undecorated dialog prefilled with the given name, for the title under which a
 * family tree is saved. The caller shows it and then reads getTitle: the entered text after the
 * register button, or an empty string after cancel. The register button is the root pane's default
 * button, so Enter in the text field triggers it. An empty field shows an error and keeps the
 * dialog open.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 家系図保存名前設定のクラス
 */
public class SetSaveNameDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	//------------------------------------------------------------
	// ＊メンバー変数
	//------------------------------------------------------------
	private int width 	= 350;							// ダイアログの幅
	private int height 	= 180;							// ダイアログの高さ
	private int button_height = 30;						// ボタンの高さ
	private int button_width = 130;						// ボタンの幅
	
	private JTextField textTitle 	= new JTextField();
	private JLabel labelMessage     = new JLabel();
 	private JButton btnOK  ; 	// 「登録」ボタン
 	private JButton btnExit  ; 	// 「キャンセル」ボタン
 	private JPanel panelMain 	;  				// メインパネル
 	private Frame parentFrame   = null;
 	private UserSession session= UserSession.getInstance();;
 	private boolean changeStatus	   = false;

 	HashMap<String, String> date_map = new HashMap<String, String>();

 	/**
 	 * True only after a non-empty title has been confirmed.
 	 */
 	boolean isUpdate			= false;	// 更新するかどうかのフラグ
 	boolean isSetting			= false;
 	DBManager dbm  				= null;
 	int turn_level 				= 1; //デフォルト
	/**
	 * Result read through getTitle; empty when cancelled or not yet confirmed.
	 */
	private String saveName = "";
	
	//------------------------------------------------------------
	// ＊コンストラクタ
	//------------------------------------------------------------
	/**
	 * 本クラスを生成します。 
	 * @param frame 親フレーム 
	 * @param saveName 初期表示するタイトル
	 */
	public SetSaveNameDialog(Frame frame, String saveName){
		// The window title is empty; getTitle below is overridden to return the entered name
		// instead.
		super(frame, "", true); 
		parentFrame = frame;
		dbm = session.getDBManager();
		isUpdate = false;
		turn_level = session.getTurnLevel();
		setUndecorated(true);
		
		// Errors while building are printed and the dialog object is still returned.
		try{
			initialize(saveName); 
		}catch(Exception e){
			e.printStackTrace();
		} 
	}
	public boolean getChangeStatus(){
		return changeStatus;
	}
	
	//------------------------------------------------------------
	// ＊初期化を行います 
	//------------------------------------------------------------
	private void initialize(String saveName) {
		getContentPane().setLayout(null);
		// Main_Base
		panelMain = new MyJPanel(width, height, this, "タイトル設定画面"); 
		
		JPanel panelCont = new JPanel(null);
		panelCont.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		panelCont.setOpaque(false);
		
		labelMessage.setBounds(new Rectangle(30, 20, 300, 30));
		labelMessage.setFont(Const.TEXT_FONT);
		labelMessage.setText("登録する家系図のタイトルを入力してください");
		panelCont.add(labelMessage);
		
		textTitle.setBounds(new Rectangle(30, 50, 300, 30));
		textTitle.setFont(Const.TEXT_FONT);
		textTitle.setText( saveName );
		// Turns off input-method composition whenever the field gains focus; the two buttons do
		// the same below.
		textTitle.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				textTitle.getInputContext().setCompositionEnabled(false);
			}
		});
		textTitle.addMouseListener(new PopupMenuAppender(textTitle));
		panelCont.add(textTitle);
		
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);
		
// ＊登録
		btnOK = new MyJButton("登録");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height)); 
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnOK.getInputContext().setCompositionEnabled(false);
			}
		});
		
// ＊キャンセル
		btnExit = new MyJButton("キャンセル"); 
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height)); 
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnExit.getInputContext().setCompositionEnabled(false);
			}
		});
		
		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST); 
		

		panelMain.add(panelCont, BorderLayout.CENTER); 
		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		
// ？画面中央配置
		getContentPane().add(panelMain); 
		pack();
		// The default button lets Enter anywhere in the dialog, including the text field, fire the
		// register button.
		getRootPane().setDefaultButton(btnOK);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = screenSize.width/2  - width/2;
		int ypos = screenSize.height/2 - height/2;
		setBounds(xpos, ypos, width, height);
		setResizable(false);
		
// 親フレームの中央に配置し、画面内に収める
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Centred on the parent, then clamped: a parent at y 900 and 400 high on a 1080-high
		// screen gives 900 + (400 - 180) / 2 = 1010, clamped to 1080 - 180 = 900.
		int x =  parentFrame.getX()+(parentFrame.getWidth()-width)/2;
		int y =  parentFrame.getY()+(parentFrame.getHeight()-height)/2;
		
		if( (display.getWidth()-width) < x){
			x=(int)(display.getWidth()-width);
		}if(x<0){
			x=0;
		}

		if( (display.getHeight()-height) < y){
			y=(int)(display.getHeight()-height);
		}
		if(y<0){
			y=0;
		}

		setLocation(x,y);
		// Focus goes to the title field so typing can start at once.
		textTitle.requestFocus();

		
	}
	
	
	class BtnEvent_actionAdapter implements ActionListener {  
		public void actionPerformed(ActionEvent e) {  
			if( e.getSource().equals( btnOK )){
				
				saveName = textTitle.getText();
				// Only the empty string is rejected; a title made of spaces passes.
				if(saveName.length() == 0) {
					MessageDialog messageDialog = new MessageDialog(parentFrame, "エラー", "タイトルが入力されていません。");
					messageDialog.setVisible(true);
					textTitle.requestFocusInWindow();
					return;
				}
				
				isUpdate = true;
				closeDialog();
			}
			if( e.getSource().equals( btnExit )){
				// Cancel clears the result so callers read an empty title.
				saveName = "";
				isUpdate = false;
				closeDialog();
			}
		}}
	
	private void closeDialog() {
 		setVisible(false);
 		dispose();
 	}
	
	/**
	 * Overrides Dialog.getTitle, so it returns the entered name, not the window title.
	 */
	public String getTitle() {
		return saveName;
	}

}
