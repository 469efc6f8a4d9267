package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

//家系図メインフォーム

public class MainForm extends JFrame  implements DragGestureListener, DragSourceListener, Transferable{

	private JPanel mainpanel;
	private ArrayList<ImageViewEx> imageviews = new ArrayList<>();
	
	private JTabbedPane tab_list;

	private JMenuItem jMenuManual = new JMenuItem("親戚まっぷ９マニュアル(M)");

	public static ImageIcon imgnew 			= new ImageIcon("./images/new.png");
	public static ImageIcon imgopen 		= new ImageIcon("./images/open.png");
	public static ImageIcon imgupdate		= new ImageIcon("./images/update.png");
	public static ImageIcon imgprint 		= new ImageIcon("./images/print.png");
	public static ImageIcon imgwrite 		= new ImageIcon("./images/personinfo.png");
	public static ImageIcon imgsetrelation 	= new ImageIcon("./images/relation.png");
	public static ImageIcon imgsetgroup 	= new ImageIcon("./images/group.png");
	public static ImageIcon imgpresent 		= new ImageIcon("./images/present.png");
	public static ImageIcon imganniversary 	= new ImageIcon("./images/event.png");
	public static ImageIcon imgfont 		= new ImageIcon("./images/font.png");
	public static ImageIcon imgbackcolor	= new ImageIcon("./images/design.png");
	public static ImageIcon imgreturn 		= new ImageIcon("./images/back.png");
	public static ImageIcon imgclose 		= new ImageIcon("./images/close.png") ;
	public static ImageIcon imgmin 			= new ImageIcon("./images/min.png") ;
	public static ImageIcon imgmax 			= new ImageIcon("./images/max.png") ;
	public static ImageIcon imgnomal 		= new ImageIcon("./images/nomal.png") ;
	public static ImageIcon imgcomment 		= new ImageIcon("./images/comment.png") ;


	int map_index=0;

	private JTabbedPane tab_map;

	private static DBManager db;
	private static Boolean isMaxWindow = false;
	
	private UserSession session = UserSession.getInstance();
	private static Logger logger = Logger.getLogger(MainForm.class);
	private static int operationId_at_first = -1;
	
	public static JInternalFrame palette;
	private static String title = "";
	private static String command_fname = "";
	private boolean isFileCanceled = false;
	private boolean isFirst = false;
	private int relationship_personId = 0;
	private int wing_marrigeId = 0;

	public static void main(String args[]) throws Exception {

		// This loads the SQLite JDBC driver so that DriverManager can find it before DBManager
		// opens a connection.
		Class.forName("org.sqlite.JDBC");

		// ロックチェック
		if (!getLock()) {
			// If the lock is not obtained, only a message is shown, and the process exits with
			// status 9 before any frame exists.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			JOptionPane.showMessageDialog(null, "既に起動しています。");
			System.exit(9);
		}
		
		if(args.length==1){
			
			//16進数文字列を文字列に変換
			byte[] bin_fname = DatatypeConverter.parseHexBinary(args[0]);
			// Only a single argument is read, as hex text for UTF-16LE bytes; "41004200" becomes
			// "AB". Text that is not valid hex throws before the frame is built.
			command_fname = new String(bin_fname,"UTF-16LE");
		}

		final MainForm frame = new MainForm();
		
		final UserSession session =  UserSession.getInstance();
		

		// This must run before setVisible below, because an undecorated state cannot be changed
		// once the frame is displayable.
		frame.setUndecorated(true);

		// The look and feel is set after the constructor has built the components, so
		// updateComponentTreeUI is needed to restyle them.
		UIManager.setLookAndFeel(new MyLookAndFeel());
		SwingUtilities.updateComponentTreeUI(frame);
		palette = new JInternalFrame();
		palette.setBounds(35,150,80,190);

		palette.setBorder(BorderFactory.createEmptyBorder());

		BasicInternalFrameUI ui = (BasicInternalFrameUI) palette.getUI();

		Component titleBar = ui.getNorthPane();
		// Removing the title bar's drag listeners and then the north pane keeps the zoom palette
		// fixed in place.
		MouseMotionListener[] l = titleBar.getListeners(MouseMotionListener.class);
		for (MouseMotionListener m : l) {
			titleBar.removeMouseMotionListener(m);
		}

		Component closeButton = ui.getNorthPane();

		if (closeButton != null) {
			closeButton.setBackground(new Color(0,true));
		}
		Component eComponent = ui.getEastPane();
		if (eComponent != null) {
			eComponent.setBackground(new Color(0,true));
		}
		Component wComponent = ui.getWestPane();

		if (wComponent != null) {
			wComponent.setBackground(new Color(0,true));
		}
		ui.setNorthPane(null);

		JPanel panel = new JPanel();



		// The icon names carry the session's file suffix. Hovering swaps in the _select variant,
		// and leaving restores the normal icon.
		final JLabel label_zoomin = new JLabel(new ImageIcon("images/zoom_in"+session.getFileSuffix()+".png"));
		label_zoomin.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				frame.zoomUp();
			}
			public void mouseEntered(MouseEvent e) {
				label_zoomin.setIcon(new ImageIcon("images/zoom_in_select"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
			public void mouseExited(MouseEvent e) {
				label_zoomin.setIcon(new ImageIcon("images/zoom_in"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
		});
		final JLabel label_zoomout = new JLabel(new ImageIcon("images/zoom_out"+session.getFileSuffix()+".png"));
		label_zoomout.setOpaque(false);
		label_zoomout.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				frame.zoomDown();
			}
			public void mouseEntered(MouseEvent e) {
				label_zoomout.setIcon(new ImageIcon("images/zoom_out_select"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
			public void mouseExited(MouseEvent e) {
				label_zoomout.setIcon(new ImageIcon("images/zoom_out"+session.getFileSuffix()+".png"));
				frame.repaint();
			}
		});

		palette.getRootPane().setBackground(new Color(0,true));
		palette.getRootPane().setOpaque(false);


		panel.add(label_zoomin,BorderLayout.NORTH);
		panel.add(label_zoomout,BorderLayout.SOUTH);
		panel.setOpaque(false);
		palette.getContentPane().add(panel);
		JLayeredPane pane = frame.getLayeredPane();
		pane.setOpaque(false);
		// PALETTE_LAYER keeps the zoom buttons above the map content in the same frame.
		pane.add(palette, JLayeredPane.PALETTE_LAYER);

		palette.setOpaque(false);
		palette.setVisible(true);
		
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		final int desktop_width = (int)screenSize.getWidth();
		
		// Screens wider than 1024 pixels get the larger frame, with the palette 190 pixels from
		// its right edge (1060 - 870).
		if(desktop_width > 1024){
			frame.setBounds(0, 0, 1060, 700);
			palette.setBounds(870,170,80,165);
		}else{
			frame.setBounds(0, 0, 840, 530);
			palette.setBounds(650,170,80,165);
		}

		frame.setLocationRelativeTo(null);
		frame.setTitle(title);
		frame.setVisible(true);
		
		//デスクトップサイズいっぱいまで画面を表示(タスクバー等表示させない)
		final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final Rectangle desktopBounds = env.getMaximumWindowBounds();
		// Maximizing is limited to the usable desktop area returned by getMaximumWindowBounds, so
		// the undecorated frame leaves screen insets uncovered.
		frame.setMaximizedBounds(desktopBounds);
		isMaxWindow = true;
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

		// After maximizing, the palette sits 110 pixels from the right edge; a 1920-pixel-wide
		// desktop puts it at x = 1810.
		palette.setBounds(desktopBounds.width-110,170,80,165);

	}

	MainForm(){
		boolean testmode = false;
		if(testmode){
			System.exit(0);
			return;
		}
		isFileCanceled = false;
		//----------------------------------------------------------------
		//DB接続
		//----------------------------------------------------------------
		db = new DBManager();
		db.initalizeDatabase();

		//----------------------------------------------------------------
		//ログ
		//----------------------------------------------------------------
		PropertyConfigurator.configure("log4j.properties");
		session.logger = logger;
		logger.info("家系図を起動しました");

		//家系図セッションにDB接続情報を設定
		session.setDBManager(db);
		
		session.setdisp_tateyoko(0);

		// The presence of fudemame.dll selects OEM mode. RegistMsg.dll then chooses the full
		// version (1) or the trial (2).
		File dll = new File("fudemame.dll");
		if(dll.exists()){
			//------------------------------------------------------
			//家系図ツクレル用の初期化
			//------------------------------------------------------
			title = "つくれる家系図3";
			session.setOemMode(1);	//家系図ツクレルモード
			
			//メッセージDLLが存在するかチェック
			File msgdll = new File("RegistMsg.dll");
			if(msgdll.exists()){
				//体験版フラグを設定(通常版)
				session.setApplicationType(1);
			}else{
				//体験版フラグを設定(体験版)
				session.setApplicationType(2);
			}
		}else{
			File launch = new File("simap.exe");
			if(launch.exists()){
				//ファイルサイズは100Kバイトより大きいか？
				if(launch.length()>100*1024){
					//体験版フラグを設定(通常版)
					session.setApplicationType(1);

					title = "親戚まっぷ９";
				}else{
					//体験版フラグを設定(体験版)
					session.setApplicationType(0);

					title = "親戚まっぷ９ 体験版";
				}
			}else{
				//体験版フラグを設定(通常版)
				session.setApplicationType(1);

				title = "親戚まっぷ９";
			}
		}
		
		getSetting();
		
		//フレームのボタンの状態を変更
		setButtonMode(false);

		//ツクレル用のメニューに切り替え
		if(session.getOemMode()==1){
			// The OEM icons replace the static defaults here, before SetToolBar and MyJPanel are
			// built below, so the toolbar picks them up.
			imgnew 			= new ImageIcon("./images/new_fude.png");
			imgopen 		= new ImageIcon("./images/open_fude.png");
			imgupdate		= new ImageIcon("./images/update_fude.png");
			imgprint 		= new ImageIcon("./images/print_fude.png");
			imgwrite		= new ImageIcon("./images/personinfo_fude.png");
			imgsetrelation 	= new ImageIcon("./images/relation_fude.png");
			imgsetgroup 	= new ImageIcon("./images/group_fude.png");
			imgpresent 		= new ImageIcon("./images/present_fude.png");
			imganniversary 	= new ImageIcon("./images/event_fude.png");
			imgfont 		= new ImageIcon("./images/font_fude.png");
			imgbackcolor	= new ImageIcon("./images/design_fude.png");
			imgreturn 		= new ImageIcon("./images/back_fude.png");
			imgclose 		= new ImageIcon("./images/close_fude.png") ;
			imgmin 			= new ImageIcon("./images/min_fude.png") ;
			imgmax 			= new ImageIcon("./images/max_fude.png") ;
			imgnomal 		= new ImageIcon("./images/nomal_fude.png") ;
			imgcomment 		= new ImageIcon("./images/comment_fude.png") ;
			
			jMenuManual = new JMenuItem("つくれる家系図2マニュアル(M)");
			
			// The title must be final before MyJPanel receives it below.
			title = "つくれる家系図3";
		}
		
		//----------------------------------------------------------------
		//各パネルの構築
		//----------------------------------------------------------------
		tab_map = new JTabbedPane(JTabbedPane.TOP);
		tab_map.setUI(new MyTabbedPaneUI());
		tab_map.doLayout();		
		tab_map.addChangeListener(new MainForm_tab_map_changeAdapter(this));
		
		loadGroupData(false);

		mainpanel = new MyJPanel(1500,800,this,title);
		final Component menu = SetMenuBar();
		final Component tool = SetToolBar();

		final JPanel upperPanel = new JPanel(new BorderLayout());

		upperPanel.add(menu,BorderLayout.NORTH);
		upperPanel.add(tool,BorderLayout.SOUTH);
		mainpanel.add(upperPanel,BorderLayout.NORTH);

		tab_list = new JTabbedPane(JTabbedPane.TOP);
		tab_list.setPreferredSize(new Dimension(200, 120));
		tab_list.doLayout();

		mainpanel.add(tab_map,BorderLayout.CENTER);
		
		ImageIcon icon = new ImageIcon("./images/icon.png");
		if(session.getOemMode()==1){
			icon = new ImageIcon("./images/icon_fude.png");
		}
		setIconImage(icon.getImage());

		final MainForm frame = this;
		((MyJPanel)mainpanel).removeCloseListener();
		((MyJPanel)mainpanel).button_close.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent e)
			    {
			      // Event id 201 is WindowEvent.WINDOW_CLOSING, so the custom close button goes
			      // through the same confirmation as windowClosing.
			      frame.dispatchEvent(new WindowEvent(frame,201));
			    }
			});
		
		// The window listener alone decides whether to exit; if the user cancels, the window stays
		// open.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeiconified(final WindowEvent e) {
				// This reads the panel's maximized flag, not the static field of this class.
				// Restoring from the taskbar maximizes again to the current usable desktop area.
				final boolean isMaxWindow = ((MyJPanel)mainpanel).isMaxWindow;
				if(isMaxWindow){
					//デスクトップサイズいっぱいまで画面を表示(タスクバー等表示させない)
					final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
					final Rectangle desktopBounds = env.getMaximumWindowBounds();
					setMaximizedBounds(desktopBounds);
					setExtendedState(JFrame.MAXIMIZED_BOTH);
				}
			}
			@Override
			public void windowOpened(final WindowEvent e) {
				//コマンドラインでファイルを指定された場合
				if(command_fname!=""){
					//指定されたファイルを読み込む
					final boolean bRet = db.openDatabase(command_fname);
					if(bRet){
						//対応しているより新しいバージョンのファイルは読み込まない
						if(db.getDataVersion() > DBManager.DATA_VERSION){

							final MessageDialog msgdlg = new MessageDialog(frame, "情報", "対応していないファイル形式です。");
							msgdlg.setVisible(true);

							db.initalizeDatabase();	//データベースの再構築
						}else{
							//家系図ダウンロードのダイアログを表示
							final DownloadDialog downloadDialog = new DownloadDialog(frame, db);

							downloadDialog.setVisible(true);

							db.initalizeHistory();

							session.setFileName(command_fname);
							setFilePath(command_fname);

							getSetting();

							loadGroupData(false);
							setButtonMode(true);

							isFirst = false;
							
							// This records the highest operation_id after loading. windowClosing
							// treats any different maximum as unsaved changes.
							operationId_at_first = db.getMaxId("kez_operation", "operation_id");
						}
					}
					else{

						final MessageDialog msgdlg = new MessageDialog(frame, "情報", "家系図データを読み込めませんでした。");
						msgdlg.setVisible(true);

					}
				}
			}
			@Override
			public void windowClosing(final WindowEvent e) {
				final int max_operation_id = db.getMaxId("kez_operation", "operation_id");
				// While operationId_at_first is still -1 (no file loaded at startup), only isFirst
				// can trigger the save prompt.
				if((operationId_at_first >= 0 && max_operation_id != operationId_at_first) || isFirst){
					String message = "";
					message = "<HTML>家系図データが変更されています。保存して終了しますか？</HTML>";

					final MessageDialog msg = new MessageDialog(frame, "確認", message, "はい", "いいえ");

					msg.setVisible(true);
					// A value of 1 means はい and 2 means いいえ. Any other value, such as closing the
					// dialog, leaves the application running.
					if (msg.button_value == 1){
						// The flag is reset before saving, so a cancel left over from an earlier
						// save cannot stop this exit.
						isFileCanceled = false;
						jMenuUpdate_actionPerformed(null);	//保存処理へ
						// If saving was cancelled, the window stays open.
						if(isFileCanceled){
							//キャンセルされたら処理を中断（閉じない）
						}
						else{
							//正常に保存されたら終了
							openBrowser();
							System.exit(0);
						}
					}
					else if(msg.button_value == 2){
						openBrowser();
						System.exit(0);
					}
				}
				else{
					String message = "";
					if(session.getOemMode()==1){
						message = "つくれる家系図3を終了しますか？";
					}
					else{
						message = "親戚まっぷを終了しますか？";
					}
					final MessageDialog msg = new MessageDialog(frame, "確認", message, "はい", "");

					msg.setVisible(true);
					if (msg.button_value == 1){
						openBrowser();
						System.exit(0);
					}
				}
			}
		});

		((MyJPanel)mainpanel).setMaxWindow();
	}
	
	private void openBrowser(){

		// The local PR page opens only for the OEM trial, and only if its file exists.
		if(session.getOemMode()==1 && session.getApplicationType()==2){
			//体験版の場合
			
			String uriString;
			final Desktop desktop = Desktop.getDesktop();
			final File f = new File("PRhtml\\index.html");
			if (f.exists()) {
				// Backslashes become slashes and only spaces are escaped; "C:\a
				// b\PRhtml\index.html" becomes "file:C:/a%20b/PRhtml/index.html".
				uriString = "file:" + f.getAbsolutePath().replace('\\', '/');
				uriString = uriString.replaceAll(" ", "%20");
				try {
					desktop.browse(new URI(uriString));
				} catch (final URISyntaxException ex) {
					JOptionPane.showMessageDialog(null, ex);
					ex.printStackTrace();
				} catch (final IOException ex) {
					JOptionPane.showMessageDialog(null, ex);
				}
			}
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------
	// 個人メニューを開く処理
	//--------------------------------------------------------------------------------------------------------------------------------------
	private void openPersonalMenue(final int personId) {
		//個人メニュー画面表示
		final PersonalMenueDialog dlg = new PersonalMenueDialog(this, db, personId);
		dlg.setVisible(true);
		
		if(dlg.selectMenu==9){
			//結線リレーションタブを表示
			imageviews.get(map_index).selectLine = 0;
			wing_marrigeId = 0;
			relationship_personId	= personId;
			
			// The last tab is used as the relationship view. Setting the person id and clearing
			// the marriage id selects what that tab shows.
			tab_map.setSelectedIndex(tab_map.getTabCount() - 1);
		}
		//他のメニューが選択された場合
		else if(!dlg.isClose){
			// Any other menu choice reloads and redraws the map, unless the dialog was simply
			// closed.
			loadGroupData(true);
			showData(imageviews.get(map_index));
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------
	// 結線メニューを開く処理
	//--------------------------------------------------------------------------------------------------------------------------------------
	private void openMarriageDialog(final int lineId) {
		// If no line matches, a fresh LineData is used, so this never dereferences null.
		final int marriageId = getLineData(lineId).marriageId;

		//結線メニュー画面表示
		final RelationMenueDialog dlg = new RelationMenueDialog(this, db, marriageId);
		dlg.setVisible(true);
		
		if(dlg.selectMenu==2){
			//結線リレーションタブを表示
			imageviews.get(map_index).selectLine = 0;
			wing_marrigeId = marriageId;
			relationship_personId = 0;
			
			tab_map.setSelectedIndex(tab_map.getTabCount() - 1);
		}
		else{
			// Every result except 2, including closing the dialog, reloads and redraws.
			loadData();
			showData(imageviews.get(map_index));
		}
	}

	//--------------------------------------------------------------------------------------------------------------------------------------
	// 線データを取得する
	//--------------------------------------------------------------------------------------------------------------------------------------
	private LineData getLineData(final int lineId) {
		LineData lineData = new LineData();
		// This is a linear scan of the session's lines, and the first line with a matching id
		// wins.
		for (int i = 0; i < session.lineList.size(); i++) {
			if (session.lineList.get(i).lineId == lineId) {
				lineData = session.lineList.get(i);
				break;
			}
		}
		return lineData;
	}
}
