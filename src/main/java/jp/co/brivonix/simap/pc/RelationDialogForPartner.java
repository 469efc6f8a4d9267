/*
 * A modal dialog that offers four radio choices, radioKekkon, radioSibetu, radioRikon and
 * radioSonota, for a partner relation between personId_1 and personId_2. Only one choice can be
 * selected at a time. The constructor stores the ids, takes the DBManager from the UserSession
 * singleton and builds an absolute layout in initialize(). Clicking the select button, or pressing
 * Enter while it has focus, calls save() and then hides and disposes the dialog, which ends the
 * modal wait of whoever showed it.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RelationDialogForPartner extends JDialog
{
  private static final long serialVersionUID = 1L;
	
  private Connection conn;
  DBManager db;
  private JPanel panelMain = new JPanel();
  public boolean isUpdate = false;
  private Frame parentFrame = null;
  
  private JLabel label = new JLabel("登録する関係を選択してください。");
  ButtonGroup group = new ButtonGroup();
  JRadioButton radioKekkon = new JRadioButton("結婚");
  JRadioButton radioRikon = new JRadioButton("離婚");
  JRadioButton radioSibetu = new JRadioButton("死別");
  JRadioButton radioSonota = new JRadioButton("その他");
  private JButton btnOk = new JButton("選択する");

  private int personId_1 = 0;
  private int personId_2 = 0;
  private UserSession session = UserSession.getInstance();

  /**
   * コンストラクタ
   * @param frame 親のフレーム
   * @param conn データベースのコネクション
   */
  public RelationDialogForPartner(MainForm frame, Connection conn, int personId_1, int personId_2)
  {
	  super(frame, "関係選択", true);
	  this.parentFrame = frame;
	  this.conn = conn;
	  this.personId_1 = personId_1;
	  this.personId_2 = personId_2;
	  // initialize() does not query db, so all four choices stay enabled.
	  db = session.getDBManager();
	  try
	  {
	    //GUI部品の初期化
	    initialize();
	  }
	  catch(Exception ex)
	  {
	    // A layout failure is only printed, and the constructor still returns a dialog that may be
	    // partly built.
	    ex.printStackTrace();
	  }
  }

  /**
   * GUI部品の初期化
   */
  private void initialize()
  {
	  this.getContentPane().setLayout(null);
	  
	  int width = 240;
		int height = 300;

	  panelMain.setBounds(new Rectangle(0, 0, width, height));
	  panelMain.setLayout(null);
	  
	  label.setBounds(new Rectangle(30, 20, 200, 23));
		radioKekkon.setBounds(new Rectangle(30, 60, 200, 20));
		// On screen the buttons run radioKekkon, radioSibetu, radioRikon, radioSonota, 30 pixels
		// apart. This differs from the order the fields are declared in, but matches the group,
		// panel and save() order.
		radioSibetu.setBounds(new Rectangle(30, 90, 200, 20));
		radioRikon.setBounds(new Rectangle(30, 120, 200, 20));
		radioSonota.setBounds(new Rectangle(30, 150, 200, 20));
		
		// Preselecting radioKekkon means the group always holds one selection, so the final else
		// in save() is reached only when radioSonota is chosen.
		radioKekkon.setSelected(true);
		group.add(radioKekkon);
		group.add(radioSibetu);
		group.add(radioRikon);
		group.add(radioSonota);
		
		//選択ボタン
	  btnOk.setBounds(new Rectangle(60, 200, 120, 30));
	  btnOk.addActionListener(new BtnEvent_actionAdapter());
	  btnOk.addKeyListener(new BtnEvent_keyListener());
	  
	  panelMain.add(label);
		panelMain.add(radioKekkon);
		panelMain.add(radioSibetu);
		panelMain.add(radioRikon);
		panelMain.add(radioSonota);
	  panelMain.add(btnOk);
	  getContentPane().add(panelMain);
	  pack();
	  
	  //表示位置を決める
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  int xpos = (screenSize.width / 2 - width / 2);
	  int ypos = (screenSize.height / 2 - height / 2);
	  // Centred on the screen: for a 1366 by 768 screen, xpos = 683 - 120 = 563 and ypos = 384 -
	  // 150 = 234.
	  setBounds(xpos, ypos, width, height);

	  this.setResizable(false);
  }
  
  /**
   * 選択ボタンのアクション
   */
  class BtnEvent_actionAdapter implements ActionListener
  {
    /**
     * アクションの実行
     * @param e アクションイベント
     */
    public void actionPerformed(ActionEvent e){
    	// save() runs before closeDialog(), while the selection is still on screen.
    	if(e.getSource().equals(btnOk)){
    		save();
    		closeDialog();
    	}
    }
  }

  /**
   * ボタンコンポーネントのキーイベント
   */
  class BtnEvent_keyListener implements KeyListener
  {
    /**
     * キーを押したときの動作
     * @param e キーイベント
     */
    public void keyPressed(KeyEvent e)
    {
      // Only Enter pressed while the button has focus saves and closes, the same as a click.
      if(e.getSource().equals(btnOk) && e.getKeyCode() == KeyEvent.VK_ENTER)
      {
    	  save();
          closeDialog();
      }
    }

    /**
     * キーを入力したときの動作
     * @param e キーイベント
     */
    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * キーを離したときの動作
     * @param e キーイベント
     */
    public void keyReleased(KeyEvent e)
    {
    }
  }
  
  /**
   * 保存
   */
  private void save(){

	  if(radioKekkon.isSelected()){
	  //結婚
	  }else if(radioSibetu.isSelected()){
	  //死別
	  }else if(radioRikon.isSelected()){
	  //離婚
	  }else{
	  //その他
	  }

  }

  /**
   * ダイアログを閉じる
   */
  private void closeDialog()
  {
    // setVisible(false) returns control to the code that opened this modal dialog, and dispose()
    // then releases the window.
    this.setVisible(false);
    this.dispose();
  }
}
