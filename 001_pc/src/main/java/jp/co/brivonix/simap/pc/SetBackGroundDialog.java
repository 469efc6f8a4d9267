/*
 * Shows a modal, undecorated picker of background images, then writes the chosen number through
 * DBManager and into UserSession. initialize builds one ImageJPanel per image. When the session's
 * OEM mode is 1 it uses a 4x5 grid of 16 images; otherwise it uses a 2x5 grid of 8 images plus a
 * "no background" checkbox. Every panel click and checkbox toggle goes to mousePressed, which
 * keeps the highlight, selectImage and imageNumber in step. It enables the save button only when
 * the pick differs from the session. Saving happens from the save button, Enter on it, or the
 * confirm prompt in closeDialog; getChangeStatus then reports whether a save took place.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SetBackGroundDialog extends JDialog implements MouseListener{ 

	private static final long serialVersionUID = 1L;
	private int width 	= 600;							// ダイアログの幅
	private int height 	= 580;							// ダイアログの高さ
	private int button_height = 30;						// ボタンの高さ
	private int button_width = 130;						// ボタンの幅

	private DBManager dbm 		;					// DBマネージャー
	private ImageJPanel image1 	; 						// 背景画像選択パネル1
	private ImageJPanel image2 	; 						// 背景画像選択パネル2
	private ImageJPanel image3 	; 						// 背景画像選択パネル3
	private ImageJPanel image4 	; 						// 背景画像選択パネル4
	private ImageJPanel image5 	; 						// 背景画像選択パネル5
	private ImageJPanel image6 	; 						// 背景画像選択パネル6
	private ImageJPanel image7 	; 						// 背景画像選択パネル7
	private ImageJPanel image8 	; 						// 背景画像選択パネル8
	private ImageJPanel imageX 	; 						// 背景画像選択パネル(ダミー)
	
	private ImageJPanel image11 ;						// 背景画像選択パネル1
	private ImageJPanel image12 ;						// 背景画像選択パネル2
	private ImageJPanel image13 ;						// 背景画像選択パネル3
	private ImageJPanel image14 ;						// 背景画像選択パネル4
	private ImageJPanel image15 ;						// 背景画像選択パネル5
	private ImageJPanel image16 ;						// 背景画像選択パネル6
	private ImageJPanel image17 ;						// 背景画像選択パネル7
	private ImageJPanel image18 ;						// 背景画像選択パネル8
	
 	private JButton btnExit 	= new JButton() ; 		// 「閉じる」ボタン
 	private JButton btnSave 	= new JButton() ; 		// 「設定」ボタン
 	private JPanel panelMain 	= new JPanel() ; 		// メインパネル
 	private Frame parentFrame 	= null; 
 	/**
 	 * Number to store as the background: a position in imagePanelList, or 8 when "no background"
 	 * is checked.
 	 */
 	private int selectImage		=  0;					// 選択イメージ
	/**
	 * Last picked image position, kept while "no background" is on so unchecking can restore that
	 * highlight; it is never 8.
	 */
	private int imageNumber 	=  0;					// イメージ番号
	private UserSession session= UserSession.getInstance();;
	/**
	 * Set once a save has been done and read back through getChangeStatus.
	 */
	private boolean isUpdate			= false;
	/**
	 * True while the pick differs from the session's stored number and is unsaved; closeDialog
	 * asks for confirmation only then.
	 */
	private boolean isChanged			= false;
	private JCheckBox checkColor = new JCheckBox();
	/**
	 * A panel's index in this list equals its stored background number, so positions 8 and 9 hold
	 * a dummy to put the extra images at 10 to 17.
	 */
	ArrayList<ImageJPanel> imagePanelList = new ArrayList<ImageJPanel>();
	private int oemMode 			= 1;
	
	/**
	 * コンストラクタです
	 * @param frame
	 * @param dbm
	 */
	public SetBackGroundDialog(Frame frame, DBManager dbm) {
		super(frame, "背景設定", true);
		parentFrame = frame;
		this.dbm = dbm;
		setUndecorated(true);
		
		// Errors while building are printed and the dialog object is still returned to the caller.
		try {
			initialize();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * コンテンツの初期化をします
	 */
	private void initialize() {
		getContentPane().setLayout(null);

		// Without the extra image row the dialog is shrunk to 320 pixels tall.
		if(session.getOemMode() != 1){
			height=300;
			height += 20;
		}
		

		// Main_Base
		panelMain = new MyJPanel(width, height, this, "背景設定"); 
		((MyJPanel)panelMain).removeCloseListener();
		((MyJPanel)panelMain).button_close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}});
		
		// ？背景画像選択
		JPanel imagePanel = new JPanel(new GridLayout(4, 5));
		imagePanel.setOpaque(false);

		String[] colors = null;
		 
		int backcolor = session.getBackImage();
		// 8 is the "no background" value and is no list index, so the image to restore on uncheck
		// falls back to the first one.
		if(backcolor == 8){
			imageNumber =0;
		}else{
			imageNumber = backcolor;
		}
		selectImage = backcolor;

		if(session.getOemMode() == 1){
			oemMode = 1;
			colors = Const.BACKGROUND_IMAGE_FILE_FUDE;
			imagePanel.setLayout(new GridLayout(4, 5));
		}else{
			oemMode = 0;
			colors = Const.BACKGROUND_IMAGE_FILE;
			imagePanel.setLayout(new GridLayout(2, 5));
			
			// 背景なし
			JPanel chkPanel = new JPanel(new BorderLayout());
			chkPanel.setOpaque(false);
			checkColor.setText(" 背景なし");
			checkColor.setFont(Const.TEXT_FONT);
			// Passing null tells mousePressed that the checkbox changed, not an image.
			checkColor.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					SetBackGroundDialog.this.mousePressed(null);
				}});
			
			chkPanel.add(checkColor, BorderLayout.WEST);
			chkPanel.setBorder(BorderFactory.createEmptyBorder(10,31, 0, 0));

			if(backcolor == 8){
				checkColor.setSelected(true);
			}else{
				checkColor.setSelected(false);
			}
			
			panelMain.add(chkPanel,BorderLayout.NORTH); 
		}
		// 背景画像１
		image1 = new ImageJPanel(colors[0], backcolor==0); 
		image1.addMouseListener(this);
		imagePanel.add(image1); 
		
		// 背景画像２
		image2 = new ImageJPanel(colors[1], 1==backcolor); 
		image2.addMouseListener(this);
		imagePanel.add(image2); 
		
		// 背景画像３
		image3 = new ImageJPanel(colors[2], 2==backcolor); 
		image3.addMouseListener(this);
		imagePanel.add(image3); 
		
		// 背景画像４
		image4 = new ImageJPanel(colors[3], 3==backcolor); 
		image4.addMouseListener(this);
		imagePanel.add(image4); 
		
		// 背景画像５
		image5 = new ImageJPanel(colors[4], 4==backcolor); 
		image5.addMouseListener(this);
		imagePanel.add(image5); 
		
		// 背景画像６
		image6 = new ImageJPanel(colors[5], 5==backcolor); 
		image6.addMouseListener(this);
		imagePanel.add(image6); 
		
		// 背景画像７
		image7 = new ImageJPanel(colors[6], 6==backcolor); 
		image7.addMouseListener(this);
		imagePanel.add(image7);
		
		// 背景画像８
		image8 = new ImageJPanel(colors[7], 7==backcolor);
		image8.addMouseListener(this);
		imagePanel.add(image8); 
		
		// The dummy is never added to the grid and has no listener, so it cannot be clicked; it
		// only pads the list.
		imageX = new ImageJPanel(colors[0], false);


		//配列に追加
		imagePanelList.add(image1);
		imagePanelList.add(image2);
		imagePanelList.add(image3);
		imagePanelList.add(image4);
		imagePanelList.add(image5);
		imagePanelList.add(image6);
		imagePanelList.add(image7);
		imagePanelList.add(image8);
		imagePanelList.add(imageX);
		imagePanelList.add(imageX);//ダミー

		//附の背景画像があれば
		if( oemMode == 1){
			// 背景画像１
			image11 = new ImageJPanel(colors[10], 10==backcolor); 
			image11.addMouseListener(this);
			imagePanel.add(image11);

			// 背景画像２
			image12 = new ImageJPanel(colors[11], 11==backcolor); 
			image12.addMouseListener(this);
			imagePanel.add(image12); 

			// 背景画像３
			image13 = new ImageJPanel(colors[12], 12==backcolor); 
			image13.addMouseListener(this);
			imagePanel.add(image13); 
			
			// 背景画像４
			image14 = new ImageJPanel(colors[13], 13==backcolor); 
			image14.addMouseListener(this);
			imagePanel.add(image14); 
			
			// 背景画像５
			image15 = new ImageJPanel(colors[14], 14==backcolor); 
			image15.addMouseListener(this);
			imagePanel.add(image15); 
			
			// 背景画像６
			image16 = new ImageJPanel(colors[15], 15==backcolor); 
			image16.addMouseListener(this);
			imagePanel.add(image16); 
			
			// 背景画像７
			image17 = new ImageJPanel(colors[16], 16==backcolor); 
			image17.addMouseListener(this);
			imagePanel.add(image17); 
			
			// 背景画像８
			image18 = new ImageJPanel(colors[17], 17==backcolor); 
			image18.addMouseListener(this);
			imagePanel.add(image18); 

			
			//配列に追加
			imagePanelList.add(image11);
			imagePanelList.add(image12);
			imagePanelList.add(image13);
			imagePanelList.add(image14);
			imagePanelList.add(image15);
			imagePanelList.add(image16);
			imagePanelList.add(image17);
			imagePanelList.add(image18);
		
		}
			
		// button_panel
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
		
 		// ？閉じる
		btnExit = new MyJButton("閉じる"); 
		btnExit.setPreferredSize(new Dimension(button_width, button_height)); 
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener( new BtnEvent_keyListener());
		buttonPanel.add(btnExit, BorderLayout.EAST); 
		
		// ？設定
		btnSave = new MyJButton("設定"); 
		btnSave.setPreferredSize(new Dimension(button_width, button_height)); 
		btnSave.addActionListener(new BtnEvent_actionAdapter());
		btnSave.addKeyListener( new BtnEvent_keyListener());
		// Stays disabled until mousePressed sees a pick different from the session's number.
		btnSave.setEnabled( false );
		buttonPanel.add(btnSave, BorderLayout.WEST); 
		
		panelMain.add(imagePanel, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		
		// ？画面中央配置
		getContentPane().add(panelMain); 
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
		int xpos = screenSize.width/2 - width/2; 
		int ypos = screenSize.height/2 - height/2;
		// Screen-centred bounds fix the size; the location is then replaced by the parent-centred
		// one below.
		setBounds(xpos, ypos, width, height);
		setResizable(false); 
		
		// 親フレームの中央に配置し、画面内に収める
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize(); 
		
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2; 
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2; 
		
		// Example: on a 1920-wide screen with the parent at x 1500 and 800 wide, x is 1500 + (800
		// - 600) / 2 = 1600, past 1920 - 600 = 1320, so it is clamped to 1320.
		if((display.getWidth() - width)<x){ 
			x = (int) (display.getWidth() - width); 
		} if(x<0){ 
			x= 0; 
		} 
		
		if((display.getHeight() - height)<y){ 
			y = (int) (display.getHeight() - height); 
		} 
		if(y<0){ 
			y = 0; 
		} 
		
		setLocation(x,y); 
		
	}
	/**
	 * ダイアログを閉じる処理です。
	 */
	private void closeDialog() {
		// Asks before dropping an unsaved pick: button_value 1 saves and closes, 0 keeps the
		// dialog open, any other value discards and closes.
		if(isChanged){
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
			dialog.setVisible(true);
			if(dialog.button_value == 1) {
				isUpdate = true;
				isChanged = false;
				//内部的にデータ登録
				saveData();
				
				setVisible(false);
				dispose();
				
			}else if(dialog.button_value == 0) {
				//ダイアログを閉じずに戻ります。
			}else{
				isChanged = false;
				setVisible(false);
				dispose();
			}
		}else{
			setVisible(false);
			dispose();
		}
	}
	
	/**
	 * データ登録をします
	 */
	private void saveData(){
		System.out.println(this.imageNumber + ":" +  selectImage);
		//背景画像番号
		dbm.UpdateBackGround(imageNumber,selectImage);
		session.setBackImage(selectImage);

	}
	
	/**
	 * マウスクリック処理です。（処理なし）
	 */
	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
		System.out.println("mousePressed1");
		// A non-null event is a click on an image panel; while the checkbox is on, clicks only
		// clear highlights and the selection stays at 8.
		if( e != null ){
			//選択
			if( checkColor.isSelected()){
				for(int i = 0 ; i < imagePanelList.size() ; i++) {
						imagePanelList.get(i).setBorder(false);
				}
			}else{
				for(int i = 0 ; i < imagePanelList.size() ; i++) {
					ImageJPanel imagePanel = imagePanelList.get(i);
					if(imagePanel == e.getSource()){ //クリックしたイメージの背景を校正
						imagePanel.setBorder(true);
						// The clicked panel's list position becomes both numbers, e.g. the fourth
						// panel gives 3 and the first extra panel gives 10.
						selectImage = i;
						imageNumber = i;
					}else{
						imagePanel.setBorder(false);
					}
				}
			}
		}else{
			if( checkColor.isSelected()){
				for(int i = 0 ; i < imagePanelList.size() ; i++) {
					imagePanelList.get(i).setBorder(false);
				}
				selectImage= 8;
			}else{
				// Unchecking restores the last picked image as the selection and highlight.
				ImageJPanel imagePanel = imagePanelList.get(imageNumber);
				imagePanel.setBorder(true);
				selectImage = imageNumber;
			}
		}
		// Example: with 3 stored, checking the box makes selectImage 8, so save is enabled;
		// unchecking gives 3 again and disables it.
		if( session.getBackImage() != selectImage ){
			isChanged = true;
			btnSave.setEnabled(true);
		}else{
			isChanged = false;
			btnSave.setEnabled(false);
		}
		this.repaint();
		System.out.println("mousePressed2");

	}
	public void mouseReleased(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	
	class BtnEvent_actionAdapter implements ActionListener {  
		public void actionPerformed(ActionEvent e) {  
			// 登録処理
			if( e.getSource().equals( btnSave )){
				// isChanged is cleared before closeDialog so the dialog closes without the confirm
				// prompt.
				isUpdate = true;
				isChanged = false;
				//内部的にデータ登録
				saveData();
				
				closeDialog();
			}
			//閉じる処理
			if( e.getSource().equals( btnExit )){
				closeDialog();
			}
		}}
	//ショートカット
	class BtnEvent_keyListener implements KeyListener{
		/**
		 * Enter on the save button, or any key on the close button, acts like clicking that button.
		 */
		public void keyPressed(KeyEvent e) {
			// 登録処理
			if( e.getSource().equals( btnSave ) && e.getKeyCode() == KeyEvent.VK_ENTER){
				isUpdate = true;
				isChanged = false;
				//内部的にデータ登録
				dbm.UpdateBackGround(imageNumber,selectImage);
				session.setBackImage(selectImage);
				
				
				closeDialog();
			}
			//閉じる処理
			if( e.getSource().equals( btnExit )){
				closeDialog();
			}
		}
		public void keyTyped(KeyEvent keyevent){;}
		public void keyReleased(KeyEvent keyevent){;}
	}
	//変更の有無状態を取得するメソッド
	public boolean getChangeStatus(){
		// Reports whether a save happened, not whether the pick was changed.
		return isUpdate;
		
	}

	
}
