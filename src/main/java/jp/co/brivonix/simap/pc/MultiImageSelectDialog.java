/*
 * Shows a modal, undecorated dialog with six image slots in a row where the user selects a slot,
 * adds an image from the pictures folder or the icon folder, or deletes the selected image. The
 * three lists passed in are kept by reference and edited in place, so the caller sees every slot
 * change after the dialog closes. Index i in each list and in imagePanelList describes the same
 * slot. An id of "-" marks an empty slot showing the no-data image, and an added image gets the id
 * "+". Deleting shifts later images left to close the gap, and adding fills the first "-" slot.
 */
package jp.co.brivonix.simap.pc;

import com.sun.jna.Native;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiImageSelectDialog extends JDialog implements MouseListener{
	/* 幅、高さ */
	private int width = 680;
	private int height = 265;
	
	private int button_height = 30;
	private int button_width = 130;
	
	private JLabel messageLabel = new JLabel();
	
	private ImageJPanel image1;
	private ImageJPanel image2;
	private ImageJPanel image3;
	private ImageJPanel image4;
	private ImageJPanel image5;
	private ImageJPanel image6;

	private JButton btnAddIcon = new JButton();
	private JButton btnAddFile = new JButton();
	private JButton btnDelFile = new JButton();
	private JButton btnExit = new JButton();
	
	/**
	 * One row of six cells; the panels fill it left to right in the order they are added, so cell
	 * i is slot i.
	 */
	private JPanel imagePanel = new JPanel(new GridLayout(1, 6));
	
	private JPanel panelMain;

	
	private Frame parentFrame = null;
	
	/**
	 * Holds the six slot panels in display order, so a list index doubles as a slot index for the
	 * id, data and file name lists.
	 */
	private ArrayList<ImageJPanel> imagePanelList = new ArrayList<ImageJPanel>();
	
	private ArrayList<BufferedImage> imageDataList = null;
	private ArrayList<String> imageIdList = null;
	private ArrayList<String> imageFileNameList = null;
	
	/**
	 * Stays null if the file cannot be read, and then emptied slots get a null image.
	 */
	private BufferedImage nodataImage = null;

	private DBManager db = null;
	
	/* 選択イメージ */
	private int selectIndex = 0;
	public int GetSelectIndex(){
		return selectIndex;
	}
	
	/* 最大ファイル追加可数 */
	private static final int MAX_IMAGE = 6;

	private static final long serialVersionUID = 1L;
	
	/**
	 * The lists must hold at least MAX_IMAGE entries, since packImageList reads index+1 up to 5,
	 * and at most six, since initialize indexes the six panels by imageIdList position.
	 */
	public MultiImageSelectDialog(Frame frame, DBManager db,
								  ArrayList<BufferedImage> imageDataList,
								  ArrayList<String> imageIdList,
								  ArrayList<String> imageFileNameList,
								  int selectIndex){
		super(frame, "", true);
		
		this.db = db;
		
		this.parentFrame = frame;
		this.selectIndex = selectIndex;

		this.imageDataList = imageDataList;
		this.imageIdList = imageIdList;
		this.imageFileNameList = imageFileNameList;
		
		
		// Relative path, so it resolves against the working directory the program was started in.
		File file = new File("./images/noimage_new.png");
		try {
			this.nodataImage = ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The dialog has no native title bar; the title and frame come from MyJPanel in
		// initialize.
		setUndecorated(true);
		
		// Any failure while building the layout is only printed, so the dialog may still be shown
		// partly built.
		try {
			initialize();
		}
		catch (Exception ex) {
			/* エラー */
			ex.printStackTrace();
		}
	}

	/**
	 * ダイアログ初期化処理
	 */
	private void initialize()
	{
		getContentPane().setLayout(new BorderLayout());

		/* ダイアログパネル */
		panelMain = new MyJPanel(width, height, this, "画像登録");
		
		/* コンテンツパネル */
		JPanel contPanel  = new JPanel(new BorderLayout());
		
		JPanel messagePanel = new JPanel(null);
		
		contPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		contPanel.setOpaque(false);
		
		messagePanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		messagePanel.setOpaque(false);
		
		messageLabel.setFont(Const.TEXT_FONT);
		messageLabel.setText("枠で選択した画像が家系図に表示されます。また、サーバへのアップロード対象になります。");
		
		messageLabel.setBounds(new Rectangle(30, 15, 580, 35));
		messagePanel.setSize(width, 50);
		
		messagePanel.setBackground(Color.red);
		messagePanel.add(messageLabel);
		
		imagePanel.setBorder(BorderFactory.createEmptyBorder(50, 0, 0, 0));
		imagePanel.setOpaque(false);

		image1 = new ImageJPanel(false);
		image1.addMouseListener(this);
		imagePanel.add(image1);
		imagePanelList.add(image1);
		
		image2 = new ImageJPanel(false);
		image2.addMouseListener(this);
		imagePanel.add(image2);
		imagePanelList.add(image2);

		image3 = new ImageJPanel(false);
		image3.addMouseListener(this);
		imagePanel.add(image3);
		imagePanelList.add(image3);
		
		image4 = new ImageJPanel(false);
		image4.addMouseListener(this);
		imagePanel.add(image4);
		imagePanelList.add(image4);

		image5 = new ImageJPanel(false);
		image5.addMouseListener(this);
		imagePanel.add(image5);
		imagePanelList.add(image5);

		image6 = new ImageJPanel(false);
		image6.addMouseListener(this);
		imagePanel.add(image6);
		imagePanelList.add(image6);

		/* 受け取った画像をパネルに追加 */
		for(int i = 0; i < imageIdList.size(); i++){
			imagePanelList.get(i).setImage(imageDataList.get(i));
		}
		
		/* 選択画像を選択状態にする */
		if(selectIndex != -1){
			imagePanelList.get(selectIndex).setBorder(true);
		}
		
		contPanel.add(imagePanel,BorderLayout.CENTER);
		
		panelMain.add(contPanel,BorderLayout.CENTER);
		
		panelMain.add(messagePanel, BorderLayout.SOUTH);
		
		/* ボタンパネル */
		JPanel buttonPanel = new JPanel(null);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
		buttonPanel.setOpaque(false);
		buttonPanel.setPreferredSize(new Dimension(width, 43));

		btnAddIcon = new MyJButton("アイコン選択");
		btnAddIcon.setBounds(245, 0, button_width, button_height) ;
		btnAddIcon.addActionListener(new BtnEvent_actionAdapter());
		btnAddIcon.addKeyListener(new BtnEvent_keyListener());
		btnAddIcon.setFont(Const.TEXT_FONT);
		buttonPanel.add(btnAddIcon);
		
		btnAddFile = new MyJButton("ファイル選択");
		btnAddFile.setBounds(385, 0, button_width, button_height);
		btnAddFile.addActionListener(new BtnEvent_actionAdapter());
		btnAddFile.addKeyListener(new BtnEvent_keyListener());
		btnAddFile.setFont(Const.TEXT_FONT);
		buttonPanel.add(btnAddFile);

		btnDelFile = new MyJButton("画像削除");
		btnDelFile.setBounds(525, 0, button_width, button_height);
		btnDelFile.addActionListener(new BtnEvent_actionAdapter());
		btnDelFile.addKeyListener(new BtnEvent_keyListener());
		btnDelFile.setFont(Const.TEXT_FONT);
		buttonPanel.add(btnDelFile);

		btnExit = new MyJButton("閉じる");
		btnExit.setBounds(15, 0, button_width, button_height);
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		btnExit.setFont(Const.TEXT_FONT);
		buttonPanel.add(btnExit);

		panelMain.add(buttonPanel,BorderLayout.SOUTH);

		getContentPane().add(panelMain);

		pack();

		/* スクリーンの幅 */
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring on the screen is only provisional: setBounds fixes the 680x265 size, and
		// setLocation below moves the dialog over the parent frame.
		int xpos = (screenSize.width / 2) - (width / 2);
		int ypos = (screenSize.height / 2) - (height / 2);

		/* ダイアログの位置、サイズを設定 */
		setBounds(xpos, ypos, width, height);

		/* ダイアログのサイズ変更を禁止 */
		setResizable(false);
		
		/* 親画面の中心にダイアログを合わせる */
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a parent at x=100 with width 1000 gives x = 100 + (1000-680)/2 = 260, and on a
		// 1920-wide screen x is clamped to at most 1240 and at least 0.
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		if((display.getWidth() - width) < (x)) {
			x = (int)(display.getWidth() - width);
		}
		if(x < 0) {
			x = 0;
		}
		if((display.getHeight() - height) < y) {
			y = (int)(display.getHeight() - height);
		}
		if(y < 0) {
			y = 0;
		}
		setLocation(x, y);
	}
	
	/**
	 * パック処理
	 */
	private void packImageList(int index){
		// Moves slot index+1 into slot index when the next slot is filled, then empties index+1;
		// the last slot has no successor and is left alone.
		if(index < (MAX_IMAGE - 1)){
			if(imageIdList.get(index + 1).compareTo("-") != 0){
				imagePanelList.get(index).setImage(imageDataList.get(index + 1));
				imageIdList.set(index, imageIdList.get(index + 1));
				imageDataList.set(index, imageDataList.get(index + 1));
				imageFileNameList.set(index, imageFileNameList.get(index + 1));
				
				imageIdList.set(index + 1, "-");
				imageDataList.set(index + 1, nodataImage);
				imagePanelList.get(index + 1).setImage(nodataImage);
				imageFileNameList.set(index + 1, "");
			}
		}
	}

	/**
	 * 画像削除処理
	 */
	private void deleteImage(){
		// The confirmation is asked only when a filled slot is selected; an empty or missing
		// selection gets a prompt instead.
		if(selectIndex != -1 && imageIdList.get(selectIndex).compareTo("-") != 0){
			MessageDialog msg = new MessageDialog(parentFrame, "確認", "画像を削除しますか？", "はい", "");
			msg.setVisible(true);
			
			// A button_value of 1 is taken as the user confirming deletion.
			if(msg.button_value == 1){
				imageIdList.set(selectIndex, "-");
				imageDataList.set(selectIndex, nodataImage);
				imagePanelList.get(selectIndex).setImage(nodataImage);
				imageFileNameList.set(selectIndex, "");
				
				// Each pass pulls the right-hand neighbour into the current slot. Example: slots
				// A,B,C,-,-,- with slot 0 deleted: i=0 moves B left, i=1 moves C left, and i=2
				// finds "-", giving B,C,-,-,-,-.
				for(int i = selectIndex; i < MAX_IMAGE; i++){
					packImageList(i);
				}
				repaint();
			}
		}else{
			MessageDialog msg = new MessageDialog(parentFrame, "", "削除する画像を選択してください。");
			msg.setVisible(true);
		}
	}

	/**
	 * ファイル追加処理
	 */
	private void addFile(boolean isIcon){
	
		BufferedImage resizeImage;
		
		// Picks the first empty slot from the left; -1 means all slots are filled.
		int freeIndex = -1;
		for(int i = 0; i < imageIdList.size(); i++){
			if(imageIdList.get(i).compareTo("-") == 0){
				freeIndex = i;
				break;
			}
		}
		
		if(freeIndex == -1){
			MessageDialog msg = new MessageDialog(parentFrame, "", "最大枚数登録されています。画像を削除してください。");
			msg.setVisible(true);
		}else{
			
			// Chooses the folder the picker starts in: the pictures folder by default, or the icon
			// folder when isIcon is true.
			String filePath = getMyPicturePath();
			if(isIcon){
				filePath = getInstallIconPath();
			}
			System.out.println("filePath:" + filePath);
			
			FileDialog dlg = new FileDialog();
			dlg.setFileFilter("");
			// The native picker gets this dialog's window handle, or 0 when it cannot be obtained.
			dlg.setWindowHandle(getWindowHandle());
			dlg.setOpenPath(filePath);
			if(dlg.createOpenDialog()){
				String fileName = dlg.getFileName();
				
				File file = new File(fileName);

				BufferedImage sourceImage = null;
				try {
					sourceImage = ImageIO.read(file);
				} catch (IOException e1) {
					System.out.println("ファイルパス取得エラー");
				}
				
				// Images larger than 200 pixels on either side first go through the trimming
				// dialog, and its result replaces the source, possibly with null.
				if(sourceImage != null && (sourceImage.getWidth() > 200 || sourceImage.getHeight() > 200)){
					TrimmingImageDialog trimming_dlg = new TrimmingImageDialog(parentFrame, sourceImage);
					trimming_dlg.setVisible(true);
					sourceImage = trimming_dlg.getResizeImage();
				}
				
				if(sourceImage != null){
					resizeImage = imageDataList.get(freeIndex);
					// Scales to a 200-pixel bound, so the stored image matches the size limit
					// checked above.
					resizeImage = db.resizeImage(sourceImage, 200);
					
					imageDataList.set(freeIndex, resizeImage);
					imagePanelList.get(freeIndex).setImage(resizeImage);
					// "+" marks a slot filled in this dialog, as opposed to "-" for an empty one.
					imageIdList.set(freeIndex, "+");
					imageFileNameList.set(freeIndex, file.getName());
					
					// The new image becomes the selection, so only its panel shows the frame.
					selectIndex = freeIndex;
					setPanelSelectBorder();
					
					repaint();
				}else{
					System.out.println("画像がうまく読み込めませんでした。");
				}
			}
		}
	}

	/**
	 * ダイアログクローズ処理
	 */
	private void closeDialog(){
		setVisible(false);
		dispose();
	};

	/**
	 * ボタンクリックリスナ
	 *
	 */
	class BtnEvent_actionAdapter implements ActionListener{
		/**
		 * Each button is compared separately against the event source, so exactly one action runs
		 * per event.
		 */
		public void actionPerformed(ActionEvent e){
			if (e.getSource().equals(btnAddIcon)) {
				addFile(true);
			}
			if (e.getSource().equals(btnAddFile)) {
				addFile(false);
			}
			if (e.getSource().equals(btnDelFile)) {
				deleteImage();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	/**
	 * キー入力リスナ
	 *
	 */
	class BtnEvent_keyListener implements KeyListener {
		/**
		 * Space and Enter on a focused button run the same action that a click on that button
		 * runs.
		 */
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_SPACE:
			case KeyEvent.VK_ENTER:
				if (e.getSource().equals(btnAddIcon)) {
					addFile(true);
				}
				if (e.getSource().equals(btnAddFile)) {
					addFile(false);
				}
				if (e.getSource().equals(btnDelFile)) {
					deleteImage();
				}
				if (e.getSource().equals(btnExit)) {
					closeDialog();
				}
			}
		}

		public void keyTyped(KeyEvent keyevent) {
		}

		public void keyReleased(KeyEvent keyevent) {
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if(e != null){
			ImageJPanel imagePanel;
			for(int i = 0; i < imagePanelList.size(); i++){
				imagePanel = imagePanelList.get(i);
				// Panels are matched by identity; if the source is not one of the six panels,
				// selectIndex keeps its old value.
				if( imagePanel == e.getSource()){
					selectIndex = i;
					break;
				}
			}
			
			if(selectIndex != -1){
				/* 選択画像のみ枠を表示 */
				setPanelSelectBorder();
			}
		}
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	/**
	 * Clears every frame and then frames selectIndex; callers must ensure it is not -1, or the
	 * lookup throws.
	 */
	private void setPanelSelectBorder(){
		
		ImageJPanel imagePanel;
		for(int i = 0; i < imagePanelList.size(); i++){
			imagePanel = imagePanelList.get(i);
			imagePanel.setBorder(false);
		}
		imagePanel = imagePanelList.get(selectIndex);
		imagePanel.setBorder(true);
	}

	private String getInstallIconPath(){
		
		String path;
		// Java zero-fills new arrays, so any bytes the native call leaves unwritten decode as NUL
		// characters.
		byte[] dirname = new byte[1024];
		for(int i = 0; i < dirname.length; i++){
			dirname[i] = 0x00;
		}
		FileDialog.GetInstallIconPath(dirname);
		// The native call fills the buffer with UTF-16LE text, which gives up to 512 chars, and
		// Native.toString stops at the first NUL, dropping the unused tail.
		path = Native.toString(new String(dirname, java.nio.charset.StandardCharsets.UTF_16LE).toCharArray());
		
		return path;
	}
	
	private String getMyPicturePath(){
		
		String path;
		byte[] dirname = new byte[1024];
		for(int i = 0; i < dirname.length; i++){
			dirname[i] = 0x00;
		}
		FileDialog.GetMyPicturePath(dirname);
		path = Native.toString(new String(dirname, java.nio.charset.StandardCharsets.UTF_16LE).toCharArray());
		
		return path;
	}
	
	/**
	 * ウィンドウハンドル取得（取得できない場合は0）
	 */
	private long getWindowHandle()
	{
		// Any failure in the reflective lookup or call, or a missing peer, yields 0 rather than an
		// exception.
		try
		{
		    Class<?> clsWComponentPeer = Class.forName("sun.awt.windows.WComponentPeer");
		    Method methodGetPeer = Frame.class.getMethod("getPeer");
		    Object peer = methodGetPeer.invoke(this);
		    
		    if(null == peer)
		    {
		    	return 0L;
		    }
		    
		    Method methodGetHWnd = clsWComponentPeer.getMethod(new String(""));
		    
		    return ((Long)methodGetHWnd.invoke(peer)).longValue();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return 0L;
		}
	}

}
