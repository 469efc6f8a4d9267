/*
 * Modal, undecorated dialog that lets the user pick a background image, or none, and saves the
 * choice to the database and the session. Panels sit in imagePanelList so that a panel's list
 * index equals the image number stored for it, and mousePressed derives the selection from that
 * index. selectImage holds the pending choice, with 8 meaning no background, while imageNumber
 * keeps the last picked image so it can be restored when the no-background box is cleared. Save is
 * enabled only while the pending choice differs from the session value, and closing with unsaved
 * changes asks whether to save.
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

public class SetBackGroundDialog extends JDialog implements MouseListener {

	private static final long serialVersionUID = 1L;
	private int width = 600;
	private int height = 580;
	private int button_height = 30 ;
	private int button_width = 130 ;
	private DBManager dbm;

	private ImageJPanel image1;
	private ImageJPanel image2;
	private ImageJPanel image3;
	private ImageJPanel image4;
	private ImageJPanel image5;
	private ImageJPanel image6;
	private ImageJPanel image7;
	private ImageJPanel image8;
	/**
	 * Placeholder that is never shown or clickable; it only fills list slots 8 and 9.
	 */
	private ImageJPanel imageX;
	private ImageJPanel image11;
	private ImageJPanel image12;
	private ImageJPanel image13;
	private ImageJPanel image14;
	private ImageJPanel image15;
	private ImageJPanel image16;
	private ImageJPanel image17;
	private ImageJPanel image18;

	private JButton btnExit = new JButton();
	private JButton btnSave = new JButton();
	private JPanel panelMain = new JPanel();
	private Frame parentFrame = null;
	/**
	 * Pending choice: an image index, or 8 when the no-background box is ticked.
	 */
	private int	selectImage = 0;
	/**
	 * Last image index picked; keeps its value while the box is ticked.
	 */
	private int imageNumber = 0;
	private UserSession session = UserSession.getInstance();
	/**
	 * Set once the choice has been saved; reported by getChangeStatus.
	 */
	private boolean isUpdate = false;
	private boolean isChanged = false;
	private JCheckBox checkColor = new JCheckBox();
	ArrayList<ImageJPanel> imagePanelList = new ArrayList<ImageJPanel>();
	private int oemMode = 1;

	public SetBackGroundDialog(Frame owner,DBManager dbm) {
		super(owner,"背景設定",true);
		parentFrame = owner;
		this.dbm = dbm;
		setUndecorated(true);
		try {
			this.initialize();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initialize(){
		getContentPane().setLayout(null);

		// Outside oemMode 1 only two rows of images are shown, so the dialog is 320 high instead
		// of 580.
		if(session.getOemMode() != 1) {
			height = 300;
			height += 20;
		}

		panelMain = new MyJPanel( width, height, this, "背景設定");
		((MyJPanel)panelMain).removeCloseListener();
		
		((MyJPanel)panelMain).button_close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				closeDialog();
			}
		});

		//背景イメージ
		JPanel imagePanel = new JPanel(new GridLayout(4,5));
		imagePanel.setOpaque(false);
		String[] colors = null;
		int backcolor = session.getBackImage();
		// 8 is the no-background value; imageNumber falls back to 0 so unticking the box has a
		// panel to highlight.
		if (backcolor == 8) {
			imageNumber = 0;
		}else {
			imageNumber = backcolor;
		}
		
		selectImage = backcolor;
		// oemMode 1 reads colors up to index 17 and adds no no-background box, so checkColor stays
		// unticked in this mode.
		if(session.getOemMode() == 1) {
			oemMode = 1;
			colors = Const.BACKGROUND_IMAGE_FILE_FUDE;
			imagePanel.setLayout(new GridLayout(4,5));
		}else {
			oemMode = 0;
			colors = Const.BACKGROUND_IMAGE_FILE;
			imagePanel.setLayout(new GridLayout(2,5));
			//背景なし
			JPanel chkPanel = new JPanel(new BorderLayout());
			chkPanel.setOpaque(false);
			checkColor.setText(" 背景なし");
			checkColor.setFont(Const.TEXT_FONT);
			checkColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Passing null tells mousePressed the event came from the box, not from a
					// panel.
					mousePressed(null);
				}
			});
			chkPanel.add(checkColor,BorderLayout.WEST);
			chkPanel.setBorder(BorderFactory.createEmptyBorder(10,31,0,0));
			if(backcolor == 8) {
				checkColor.setSelected(true);
			}else{
				checkColor.setSelected(false);
			}
			panelMain.add(chkPanel,BorderLayout.NORTH);
		}

		// A panel starts highlighted when its index equals the stored value; outside oemMode 1
		// only colors 0 to 7 are read.
		image1 = new ImageJPanel(colors[0], (backcolor ==0));
		image1.addMouseListener(this);
		imagePanel.add(image1);
		image2 = new ImageJPanel(colors[1], (1==backcolor));
		image2.addMouseListener(this);
		imagePanel.add(image2);
		image3 = new ImageJPanel(colors[2], (2==backcolor));
		image3.addMouseListener(this);
		imagePanel.add(image3);
		image4 = new ImageJPanel(colors[3], (3==backcolor));
		image4.addMouseListener(this);
		imagePanel.add(image4);
		image5 = new ImageJPanel(colors[4], (4==backcolor));
		image5.addMouseListener(this);
		imagePanel.add(image5);
		image6 = new ImageJPanel(colors[5], (5==backcolor));
		image6.addMouseListener(this);
		imagePanel.add(image6);
		image7 = new ImageJPanel(colors[6], (6==backcolor));
		image7.addMouseListener(this);
		imagePanel.add(image7);
		image8 = new ImageJPanel(colors[7], (7==backcolor));
		image8.addMouseListener(this);
		imagePanel.add(image8);
		imageX = new ImageJPanel(colors[0], false);
		imagePanelList.add(image1);
		imagePanelList.add(image2);
		imagePanelList.add(image3);
		imagePanelList.add(image4);
		imagePanelList.add(image5);
		imagePanelList.add(image6);
		imagePanelList.add(image7);
		imagePanelList.add(image8);
		// imageX is added twice so image11 lands at list index 10, matching colors[10] and the
		// value 10 it is compared with; without these slots a click on image11 would store 8, the
		// no-background value.
		imagePanelList.add(imageX);
		imagePanelList.add(imageX);
		if(oemMode == 1) {
			image11 = new ImageJPanel(colors[10], (10==backcolor));
			image11.addMouseListener(this);
			imagePanel.add(image11);
			image12 = new ImageJPanel(colors[11], (11==backcolor));
			image12.addMouseListener(this);
			imagePanel.add(image12);
			image13 = new ImageJPanel(colors[12], (12==backcolor));
			image13.addMouseListener(this);
			imagePanel.add(image13);
			image14 = new ImageJPanel(colors[13], (13==backcolor));
			image14.addMouseListener(this);
			imagePanel.add(image14);
			image15 = new ImageJPanel(colors[14], (14==backcolor));
			image15.addMouseListener(this);
			imagePanel.add(image15);
			image16 = new ImageJPanel(colors[15], (15==backcolor));
			image16.addMouseListener(this);
			imagePanel.add(image16);
			image17 = new ImageJPanel(colors[16], (16==backcolor));
			image17.addMouseListener(this);
			imagePanel.add(image17);
			image18 = new ImageJPanel(colors[17], (17==backcolor));
			image18.addMouseListener(this);
			imagePanel.add(image18);
			
			imagePanelList.add(image11);
			imagePanelList.add(image12);
			imagePanelList.add(image13);
			imagePanelList.add(image14);
			imagePanelList.add(image15);
			imagePanelList.add(image16);
			imagePanelList.add(image17);
			imagePanelList.add(image18);
		}
		
		JPanel buttonPanel = new JPanel( new BorderLayout() );
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 15, 15 ));

		
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize( new Dimension(button_width,button_height) );

		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		buttonPanel.add( btnExit, BorderLayout.EAST );

		btnSave = new MyJButton("設定");
		btnSave.setPreferredSize( new Dimension(button_width,button_height) );

		btnSave.addActionListener(new BtnEvent_actionAdapter());
		btnSave.addKeyListener(new BtnEvent_keyListener());
		// Stays disabled until mousePressed sees a choice that differs from the session value.
		btnSave.setEnabled(false);
		buttonPanel.add( btnSave, BorderLayout.WEST );
		
		panelMain.add(imagePanel,BorderLayout.CENTER);
		panelMain.add(buttonPanel,BorderLayout.SOUTH);

		getContentPane().add(panelMain);
		this.pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = (screenSize.width / 2 - width / 2);
		int ypos = (screenSize.height / 2 - height / 2);
		// Centers on the screen first; the location is then replaced below by one centered on the
		// parent.
		setBounds( xpos, ypos, width, height );
		this.setResizable(false);

		// ダイアログの位置を調整。親ウィンドウの中央に。
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: screen 1920 wide, parent at x 1500 and 800 wide, so x is 1500 + (800 - 600) / 2
		// = 1600, which exceeds 1920 - 600 = 1320 and is clamped to 1320.
		int x = parentFrame.getX() +(parentFrame.getWidth() - this.width)/2;
		int y = parentFrame.getY() +(parentFrame.getHeight() - this.height)/2;
		if(display.getWidth() - this.width < x) {
			x = (int)(display.getWidth() - this.width);
		}
		if(x < 0) {
			x = 0;
		}
		if(display.getHeight() - this.height < y) {
			y = (int)(display.getHeight() - this.height);
		}
		if(y < 0) {
			y = 0;
		}
		this.setLocation(x, y);
	}

	private void closeDialog(){
		// 内容変更なければ閉じる
		if( isChanged ){
			MessageDialog dialog = new MessageDialog(parentFrame,"確認",
					"変更されています。登録しますか？","はい","いいえ");
			dialog.setVisible(true);
			// Button value 1 saves then closes, any other nonzero value closes without saving, and
			// 0 leaves the dialog open with isChanged still set.
			if( dialog.button_value == 1 ){
				isUpdate = true;
				isChanged = false;
				saveData();
				setVisible(false);
				dispose();
			}else if( dialog.button_value != 0 ){
				isChanged = false;
				setVisible(false);
				dispose();
			}
			return;
		}
		setVisible(false);
		dispose();
		return;
	}

	/**
	 * データの保存
	 */
	private void saveData(){
		System.out.println(this.imageNumber + ":" + this.selectImage);
		// Both indices are saved: with no background chosen selectImage is 8 while imageNumber
		// still names the last picked image.
		dbm.UpdateBackGround(this.imageNumber,this.selectImage);
		session.setBackImage(selectImage);
	}


	public void mouseClicked(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent e) {
		System.out.println("mousePressed1");
		if(e != null) {
			// While the box is ticked a panel click only clears highlights and leaves the choice
			// unchanged.
			if(checkColor.isSelected()) {
				for(int i = 0;i< imagePanelList.size();i++) {
					ImageJPanel imagePanel = imagePanelList.get(i);
					imagePanel.setBorder(false);
				}
			}else {
				for(int i = 0;i< imagePanelList.size();i++) {
					ImageJPanel imagePanel = imagePanelList.get(i);
					if(imagePanel == e.getSource()) {
						imagePanel.setBorder(true);
						// The list index is the stored value, so clicking image13 sets both fields
						// to 12.
						selectImage = i;
						imageNumber = i;
					}else {
						imagePanel.setBorder(false);
					}
				}
			}
		}else {
			if(checkColor.isSelected()) {
				for(int i = 0;i< imagePanelList.size();i++) {
					ImageJPanel imagePanel = imagePanelList.get(i);
						imagePanel.setBorder(false);
				}
				selectImage = 8;
			}else {
					// Unticking the box restores the highlight on the last picked image and makes
					// it the choice again.
					ImageJPanel imagePanel = imagePanelList.get(imageNumber);
					imagePanel.setBorder(true);
					selectImage = imageNumber;
			}
		}
		// Example: with session value 3, clicking the panel at index 4 enables Save, and clicking
		// index 3 again clears isChanged and disables it.
		if(session.getBackImage() != selectImage ) {
			isChanged = true;
			btnSave.setEnabled(true);
		}else {
			isChanged = false;
			btnSave.setEnabled(false);
		}
		this.repaint();
		System.out.println("mousePressed2");

	}

	public void mouseReleased(MouseEvent arg0) {

	}

	public void mouseEntered(MouseEvent arg0) {

	}

	public void mouseExited(MouseEvent arg0) {

	}

	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(e.getSource().equals(btnSave)){
				// isChanged is cleared before closeDialog so the dialog closes without asking
				// again.
				isUpdate = true;
				isChanged = false;
				saveData();
				closeDialog();
			}
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}
		}
	}

	class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			if(e.getSource().equals(btnSave) && e.getKeyCode() == KeyEvent.VK_ENTER){
				isUpdate = true;
				isChanged = false;
				// These are the same steps as saveData. They run when Enter is pressed while the
				// button has focus.
				dbm.UpdateBackGround(imageNumber,selectImage);
				session.setBackImage(selectImage);
				closeDialog();
			}
			// Any key pressed on the close button closes the dialog, not only Enter.
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}
		}
		public void keyTyped(KeyEvent e){
		}
		public void keyReleased(KeyEvent e){
		}
	}

	/**
	 * True once a save has happened by button, key or the close prompt, so callers can tell
	 * whether the background changed.
	 */
	public boolean getChangeStatus(){
		return isUpdate;
	}
}
