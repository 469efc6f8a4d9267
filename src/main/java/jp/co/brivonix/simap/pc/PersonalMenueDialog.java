/*
 * Builds the borderless modal menu of actions for one person on the family tree and sends the
 * chosen action to the matching dialog. The constructor runs initialize, which lays out the panel,
 * table, close button and screen position, and then loadData, which sets row behaviour and fills
 * the ten rows. Hovering selects the row under the pointer, and a click reads that selected row to
 * choose the action. Each action closes this menu and opens another dialog owned by the same
 * MainForm with the same DBManager. The public fields selectMenu and isClose tell the caller
 * afterwards what happened.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * 家系図上の個人選択メニュー画面クラス
 *
 */
public class PersonalMenueDialog extends JDialog 
{
	/** シリアルバージョンID. */	
	private static final long serialVersionUID = 1L;

	//ダイアログの幅
	private int width = 340;

	//ダイアログの高さ
	private int height = 690;

	//隙間サイズ
	private int padding = 15;

	//ボタンの高さ
	private int button_height = 30;

	//ボタンの幅
	private int button_width = 130;

	//テーブルの行の高さ
	private int row_height = 60;
	
	//JTable用
	private String[] columnNamesHead_menue = { "" };
	/**
	 * One unnamed column; each row holds one entry of menues, so the row index is the same as the
	 * index into that array and the case numbers in the click switch.
	 */
	private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue, 0);
	private JScrollPane jSPane_menue = new JScrollPane();
	private JTable jTable_menue = new JTable(model_menue);
	
	//閉じるボタン
	private JButton btnExit = new JButton();
	
	//パネル
	private JPanel panelMain = new JPanel();
		
	//対象人物ID
	private int personId;

	//データベースアクセス用
	private DBManager db = null;

	//セッション管理用
	private UserSession session = UserSession.getInstance();

	//モーダル表示元画面
	MainForm ParentFrame;
	
	//選択したメニューの行
	public int selectMenu = -1;

	//閉じる処理か
	public boolean isClose = false;

	//メニュー表示名称
	private String[] menues = { "親を登録", "子を登録", "配偶者を登録", "兄弟姉妹を登録", "個人情報編集", 
								"関係一覧表示", "贈答管理", "個人情報削除", "表示項目の設定", "この人物から親等数・続柄を計算" };
	
/**
 * コンストラクタ<br>
 * 画面初期化処理を行う<br>
 * <br>
 * @param frame モーダル表示元画面
 * @param db データベースアクセス用
 * @param person_id 対象人物ID
 */
public PersonalMenueDialog(Frame frame, DBManager db, int person_id)
{
	//モーダルダイアログ
	super(frame, "個人メニュー", true);
	// The cast to MainForm happens outside the try below, so a frame of any other type throws
	// ClassCastException out of the constructor.
	this.db = db;
	this.personId = person_id;
	this.db = db;
	this.ParentFrame = (MainForm)frame;
	
	// Exceptions from building or filling the table are only printed, so the dialog can still be
	// returned half-built.
	try {
		initialize();
		loadData();
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
}

/**
 * メニューを表示する
 */
private void loadData(){
	// Used at the end to size the table: with 10 items and rows 60 high, the table is 600 pixels
	// tall, which fits inside the 606-pixel scroll pane.
	int row_all = this.menues.length;
	
	jTable_menue.setRowHeight(row_height);
	//列幅自動調整OFFと行幅を設定
	jTable_menue.getTableHeader().setPreferredSize(
				new Dimension(20000, 0));
	// Runs after initialize, so this overrides the AUTO_RESIZE_ALL_COLUMNS set there; likewise the
	// black selection foreground below replaces Const.SelForColor.
	jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	jTable_menue.setFont(Const.MENU_FONT);
	//選択行背景色と選択行前景色を指定する
	jTable_menue.setSelectionBackground(session.getSelBackColor());
	jTable_menue.setSelectionForeground(Color.black);
	//行選択モードにする
	jTable_menue.setCellSelectionEnabled(false);
	jTable_menue.setColumnSelectionAllowed(false);
	jTable_menue.setRowSelectionAllowed(true);
	//単一行選択
	jTable_menue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	//値変更不可
	jTable_menue.getTableHeader().setReorderingAllowed(false);
	// Removing the default editor for Object cells means a click cannot start editing a cell,
	// because DefaultTableModel reports every column as Object.
	jTable_menue.setDefaultEditor(Object.class,null);
	
	jTable_menue.setAutoCreateRowSorter(false);
	// Selection follows the pointer, so the highlighted row is always the one under the mouse; the
	// click handler depends on this because it reads getSelectedRow rather than the click point.
	jTable_menue.addMouseMotionListener(new MouseAdapter() { 
		public void mouseMoved(MouseEvent e) { 
			Point pt = e.getPoint();
			int row = jTable_menue.rowAtPoint(pt);
			jTable_menue.changeSelection(row, 0, false, false);
		} 
	});
	
	jTable_menue.addMouseListener(new MouseAdapter() 
	{
		//クリック処理
		public void mouseClicked(MouseEvent e)
		{
			//選択されたメニュー進行
			int row = jTable_menue.getSelectedRow();
			// Stored for the caller before dispatch; a click while nothing is selected gives -1,
			// which falls through to default and does nothing.
			selectMenu = jTable_menue.getSelectedRow();
			switch (row)
			{
			//「親を登録」選択時
			case 0:
				openAddParent(personId);
				break;
			//「子を登録」選択時
			case 1:
				openAddChild(personId);
				break;
			//「配偶者を登録」選択時
			case 2:
				openAddPartner(personId);
				break;
			//「兄弟姉妹を登録」選択時
			case 3:
				openAddSiblings(personId);
				break;
			//「個人情報編集」選択時
			case 4:
				openPersonDataDialog(personId);
				break;
			//「関係一覧表示」選択時
			case 5:
				openRelationList(personId);
				break;
			//「贈答管理」選択時
			case 6:
				openPresentList(personId);
				break;
			//「個人情報削除」選択時
			case 7:
				deletePerson(personId, session.selectItem.sex);
				break;
			//「表示項目の設定」選択時
			case 8:
				openDispLayoutOptionDialog(personId);
				break;
			//「この人物から親等数・続柄を計算」選択時
			case 9:
				openRelationshipInfoDialog(personId);
				break;
	
			default:
				break;
			}
		}
		
		// Without this the last hovered row would stay highlighted after the pointer leaves the
		// table.
		public void mouseExited(MouseEvent e){
			//選択状態を解除
			jTable_menue.clearSelection();
		}
	});

	//テーブルに表示
	jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);

	//メニュー項目を表示
	for (int i = 0; i < this.menues.length; i++){
		//列数分用意
		Object[] items = new Object[2];
		// Only index 0 is shown because the model has one column.
		items[0] = new StringBuilder("<html>").append(this.menues[i]).append("</html>").toString();
		
		//表示
		this.model_menue.addRow(items);
	}
	
	//列幅と行数を元にサイズ変更
	jTable_menue.setPreferredSize(new Dimension(this.width - padding, row_height * row_all));
}

/**
 * 親等数・続柄計算情報ダイアログを開く<br>
 * <br>
 * @param personId 対象人物ID
 */
private void openRelationshipInfoDialog(int personId){
	// Built before closeDialog so its owner is the main form, not this menu that is about to be
	// disposed.
	MessageDialog dlg = new MessageDialog(ParentFrame, "情報",
			"<html>蝶型家系図に親等数・続柄を表示します。<br>\n" + 
			"表示の対象となる範囲：6親等内の血族、配偶者、3親等内の姻族<br>\n" + 
			"※複雑な家系図の場合、表現しきれないことがあります。</html>");
	
	//画面を閉じる
	closeDialog();
	dlg.setVisible(true);
}

/**
 * 親情報を登録するダイアログを開く<br>
 * <br>
 * @param person_id 対象人物ID
 */
private void openAddParent(int person_id){
	// Every open method keeps this order: build the child dialog, close the menu, then show the
	// child, so only the new dialog stays on screen.
	ParentRelationDialog dlg = new ParentRelationDialog(ParentFrame, db, personId);
	
	//画面を閉じる
	closeDialog();
	dlg.setVisible(true);
}

/**
 * 子情報を登録するダイアログを開く<br>
 * <br>
 * @param person_id 対象人物ID
 */
private void openAddChild(int person_id){
	ChildRelationDialog dlg = new ChildRelationDialog(ParentFrame, db, personId);
	
	//画面を閉じる
	closeDialog();
	dlg.setVisible(true);
}

/**
 * 配偶者情報を登録するダイアログを開く<br>
 * <br>
 * @param person_id 対象人物ID
 */
private void openAddPartner(int person_id){
	PartnerRelationDialog dlg = new PartnerRelationDialog(ParentFrame, db, personId);
	
	//画面を閉じる
	closeDialog();
	dlg.setVisible(true);
}

/**
 * 兄弟姉妹情報を登録するダイアログを開く<br>
 * <br>
 * @param person_id 対象人物ID
 */
private void openAddSiblings(int person_id){
	//親がいなければ親情報が自動登録される旨を通知
	if (db.HaveParents(person_id) == false){
		// When the person has no parents this notice is shown first; the siblings dialog is then
		// opened in any case.
		MessageDialog dlg = new MessageDialog(ParentFrame, "情報", 
		"<html>親情報がありません。<br>兄弟姉妹を登録した場合、親情報は自動で登録されます。</html>");

		dlg.setVisible(true);
		//画面を閉じる
		closeDialog();
	}
	
	//ダイアログを開く
	SiblingsRelationDialog dlg = new SiblingsRelationDialog(ParentFrame, db, personId);
		
	closeDialog();
	//画面を表示
	dlg.setVisible(true);
}

/**
 * 親友情報を登録するダイアログを開く<br>
 * <br>
 * @param person_id 対象人物ID
 */
@SuppressWarnings("unused")
private void openAddFriend(int person_id){
	//機能制限
	if(isFreeVersion())
	{
		// In the free edition the menu stays open after the limit message.
		return;
	}
	
	FriendRelationDialog dlg = new FriendRelationDialog(ParentFrame, db, personId);
	
	//画面を閉じる
	closeDialog();
	//画面を表示
	dlg.setVisible(true);
}

/**
 * 個人情報を登録または編集するダイアログを開く<br>
 * <br>
 * @param person_id 対象人物ID
 */
private void openPersonDataDialog(int person_id){
	//個人情報編集画面を開く
	PersonDialog dlg = new PersonDialog(ParentFrame, db, personId);
	
	//画面を閉じる
	closeDialog();
	//画面を表示
	dlg.setVisible(true);
}

/**
 * 個人情報を削除する<br>
 * @param person_id 個人ID
 * @param sex 性別
 */
private void deletePerson(int person_id, int sex){
	//削除前にメッセージを出す
	MessageDialog dialog = new MessageDialog(ParentFrame, "確認", "この人物のデータを削除しますか？", "削除する", "");
	// Only a result of 1 from the confirmation goes on to delete; any other result skips straight
	// to closing the menu.
	dialog.setVisible(true);
	
	//押されたボタンの値を取得
	int button_value = dialog.button_value;
	
	//削除実行の場合実行
	if (button_value == 1){
		//削除可能かチェック
		int count = 0;
		// Counts the groups in the session that hold at least one person; for example groups of
		// sizes 3, 0 and 1 give a count of 2, which checkDeletable receives together with the sex
		// and the constant 1.
		for (int i = 0; i < session.groupList.size(); i++)
		{
			if(session.groupList.get(i).personIdAry.size() > 0)
			{
				count++;
			}
		}

		// If the check refuses, the message is shown and the method returns early, so the menu
		// stays open and nothing is deleted.
		if (!db.checkDeletable(person_id, sex, 1, count)){
			MessageDialog err = new MessageDialog(ParentFrame, "情報", "こ"
					+ "の人物は、"
					+ "削除できません");
			err.setVisible(true);
			return;
		}

		//削除実行
		db.deletePersonData(person_id);
	}
	//画面を閉じる
	closeDialog();
}

/**
 * 贈答列表画面を開き、データを追加する<br>
 * @param person_id 個人ID
 * @param zoto_flag 贈答フラグ
 */
@SuppressWarnings("unused")
private void openAddPresent(int person_id, int zoto_flag){
	// Same as openPresentList but passes zoto_flag on to the list dialog and does not check for
	// the base person.
	PresentsListDialog dialog = new PresentsListDialog(ParentFrame, db, personId, zoto_flag);
	//画面を閉じる
	closeDialog();
	dialog.setVisible(true);
}

/**
 * 贈答一覧画面を開く<br>
 * @param person_id 個人ID
 */
private void openPresentList(int person_id){
	//自分自身は選択不可
	if (personId == db.getBasePersonId()){
		// The base person is refused before any dialog is created, and the menu stays open.
		MessageDialog msg = new MessageDialog(ParentFrame, "情報", "自分自身に対して贈答履歴登録は行えません。");
		msg.setVisible(true);
		return;
	}

	PresentsListDialog dialog = new PresentsListDialog(ParentFrame, db, personId);
	//画面を閉じる
	closeDialog();
	dialog.setVisible(true);
}

/**
 * 個人関係一覧を開く<br>
 * @param person_id 対象人物ID
 */
private void openRelationList(int person_id){
	// Unlike the other actions, no person ID is passed; the relation dialog gets only the frame
	// and database.
	PersonalRelationDialog dlg = new PersonalRelationDialog(ParentFrame, db);
	//画面を閉じる
	closeDialog();
	//画面を表示
	dlg.setVisible(true);
}

/**
 * 表示項目の設定画面を開く<br>
 * @param person_id 対象人物ID
 */
private void openDispLayoutOptionDialog(int person_id){
	DispLayoutOptionDialog dlg= new DispLayoutOptionDialog(ParentFrame, db, person_id);
	
	//画面を閉じる
	closeDialog();
	//画面を表示
	dlg.setVisible(true);
}

/**
 * 描画、部品登録処理を行う
 */
private void initialize(){
	// A null layout with an undecorated window means MyJPanel draws the title and frame itself and
	// is placed directly in the content pane.
	getContentPane().setLayout(null);
	setUndecorated(true);
	
	//パネルを生成
	panelMain = new MyJPanel(width, height, this, 
			new StringBuilder("個人メニュー(").append(session.selectItem.displayText.toString()).append(")").toString());

	//新しいボタンパネル
	JPanel buttonPanel = new JPanel();
	// Equal side insets centre the button: (340 - 130) / 2 = 105 pixels on each side.
	buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, (this.width - this.button_width) / 2, 5, (this.width - this.button_width) / 2));
	buttonPanel.setLayout(new BorderLayout());
	buttonPanel.setOpaque(false);
	
	//閉じるボタン生成
	btnExit = new MyJButton("閉じる");
	btnExit.setPreferredSize(new Dimension(button_width, button_height));
	btnExit.addActionListener(new BtnEvent_actionAdapter());
	btnExit.addKeyListener(new BtnEvent_keyListener());
	btnExit.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			//IMEを無効化
			btnExit.getInputContext().setCharacterSubsets(null);
			}
	});
	buttonPanel.add(btnExit, BorderLayout.CENTER);
	
	//テーブル
	jSPane_menue.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	jSPane_menue.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	// 325 wide (340 minus 15 padding) by 606 high, which leaves room under it for the button panel
	// within the 690-pixel dialog.
	jSPane_menue.setPreferredSize(new Dimension(this.width - this.padding, 606));
	jSPane_menue.doLayout();

	//jTable_menue
	jTable_menue.setBackground(Color.white);
	// This second call replaces the white set just above.
	jTable_menue.setBackground(new Color(250,250,250,250));
	jTable_menue.setForeground(Color.black);
	jTable_menue.setVisible(true);
	jTable_menue.setAutoscrolls(true);
	jTable_menue.setDebugGraphicsOptions(0);
	jTable_menue.setDoubleBuffered(false);
	jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	
	//選択バー設定
	jTable_menue.setCellSelectionEnabled(false);
	jTable_menue.setColumnSelectionAllowed(false);
	jTable_menue.setSelectionBackground(session.getSelBackColor());
	jTable_menue.setSelectionForeground(Const.SelForColor);

	//行選択モードにする
	jTable_menue.setRowSelectionAllowed(true);
	jTable_menue.setEnabled(true);
	
	//先頭の余白設定
	CustomTableCellRenderer btr = new CustomTableCellRenderer();
	btr.setFont(Const.MENU_FONT);
	btr.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
	TableColumnModel tabcolmod = jTable_menue.getColumnModel();
	// The column is only one cell wide, and the renderer supplies the 10-pixel left inset and menu
	// font for every row.
	tabcolmod.getColumn(0).setWidth(16);
	tabcolmod.getColumn(0).setCellRenderer(btr);

	//ドラッグを許可
	jTable_menue.setDragEnabled(true);
	//jSPane_menueに追加
	jSPane_menue.add(jTable_menue,null);
	
	//各パネルを登録
	panelMain.add(buttonPanel, BorderLayout.SOUTH);
	panelMain.add(jSPane_menue, BorderLayout.NORTH);
	getContentPane().add(panelMain);

	// The centred-on-screen bounds set here fix the size; the position is replaced below by one
	// centred on the parent window.
	pack();
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	int xpos = (screenSize.width / 2 - this.width / 2);
	int ypos = (screenSize.height / 2 - this.height / 2);
	setBounds(xpos, ypos, this.width, this.height);
	setResizable(false);

	//表示箇所を調節
	//画面サイズを取得
	Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
	
	//ダイアログの配置を調整
	int x = this.ParentFrame.getX() + (this.ParentFrame.getWidth() - this.width) / 2;
	int y = this.ParentFrame.getY() + (this.ParentFrame.getHeight() - this.height) / 2;
	
	//x座標補正
	if (display.getWidth() - this.width < x){
		// Pulls the dialog back so its right edge stays on screen; on a screen 1366 wide, x
		// becomes 1026.
		x = (int)(display.getWidth() - this.width);
	}

	// Checked after the right-edge clamp so that on a screen narrower than the dialog the left
	// edge wins and x is 0.
	if (x < 0){
		x = 0;
	}
	
	//y座標補正
	if (display.getHeight() - this.height < y){
		y = (int)(display.getHeight() - this.height);
	}
	
	if (y < 0){
		y = 0;
	}

	//表示位置を設定
	setLocation(x, y);

	//閉じるボタンにフォーカス
	btnExit.requestFocus();
	//Enterをタブと同様に設定
	addEnterPolicy();
	//フォーカスポリシー設定
	setFocusTraversalPolicy(new MyFocusPolicy());
}

/**
 * 無料版の機能制限を行う
 * @return 制限にかかれば
 */
private boolean isFreeVersion()
{
	//機能制限
	if (session.getApplicationType() == 0)
	{
		//選択肢からのメッセージ
		MessageDialog dlg = new MessageDialog(this.ParentFrame, "機能制限", "選択された機能は無料版ではご利用頂けません。");
		dlg.setVisible(true);
			return true;
	}
		
	return false;
}

/**
 * 画面を閉じる
 */
private void closeDialog()
{
	// All menu paths end here; after dispose the caller reads selectMenu and isClose.
	setVisible(false);
	dispose();
}

/**
 * ボタンクリック時の処理<br>
 */
class BtnEvent_actionAdapter implements ActionListener {
	/**
	 * Pressing the close button marks the menu as cancelled: selectMenu is set to -1 and isClose
	 * to true before closing.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource().equals(btnExit)){
			//メニュー選択なし
			PersonalMenueDialog.this.selectMenu = -1;
			//閉じる
			PersonalMenueDialog.this.isClose = true;
			//画面を閉じる
			PersonalMenueDialog.this.closeDialog();
		}
	}
}

/**
 * キーイベントを処理する<br>
 * 
 * 　「閉じる」ボタン上でキーが押された場合、画面を閉じる<br>
 */
class BtnEvent_keyListener implements KeyListener {
	/**
	 * Enter or Space pressed on the close button closes the menu the same way as a mouse click.
	 */
	public void keyPressed(KeyEvent e) {
		//「閉じる」ボタンでEnterかSpaceが押されたか確認
		if (e.getSource().equals(btnExit)
				&& (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE)){
			//メニュー選択なし
			PersonalMenueDialog.this.selectMenu = -1;
			//閉じる
			PersonalMenueDialog.this.isClose = true;
			//画面を閉じる
			PersonalMenueDialog.this.closeDialog();
		}
	}
	public void keyTyped(KeyEvent keyevent)
    {
    }
	public void keyReleased(KeyEvent keyevent)
    {
    }
}

/**
 * 移動順序を設定するクラス
 */
private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
	
	private static final long serialVersionUID = 1L;

	@Override
	public Component getComponentAfter(Container con,Component comp) {

		// Returning the button for both directions keeps Tab and Shift+Tab on the close button,
		// since it is the only control that takes part in traversal.
		if (comp == btnExit){
			return btnExit;
		}
		return super.getComponentAfter(con, comp);
	}

	@Override
	public Component getComponentBefore(Container con,Component comp) {
		//UIコンポーネントが1個の場合
		if (comp == btnExit){
			return btnExit;
		}
		return super.getComponentBefore(con, comp);
	}
}

/**
 * Enterキーを移動キーとして設定
 */
private void addEnterPolicy() {

	// These changes apply to the current KeyboardFocusManager's defaults, so every component that
	// uses the default traversal keys is affected, not only this dialog.
	KeyboardFocusManager  focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	// The sets are copied because getDefaultFocusTraversalKeys returns an unmodifiable set.
	Set<AWTKeyStroke> forwardKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	Set<AWTKeyStroke> backwardKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

	// Traverse on Enter
	forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
	// The new set replaces the default forward keys, so Tab still works and Enter is added as a
	// forward key.
	focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

	// Shift traversing on Shift + Enter
	backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
	focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

}
}
