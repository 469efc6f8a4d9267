/*
 * Shows an undecorated modal menu of two rows for adding a partner to the person whose id is
 * passed in, opening a follow-up dialog for either a new or an already registered person. The
 * constructor runs initialize, which builds the panel, close button and table settings and sizes
 * the window, and then loadData, which installs the mouse listeners and adds the rows. The row
 * order in loadData must match the click handler's switch. Hovering selects a row, a click opens
 * the dialog for the selected row, and leaving the table clears the selection.
 */
package jp.co.brivonix.simap.pc;

import com.sun.awt.AWTUtilities;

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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * 配偶者追加メニュー
 */
public class PartnerRelationDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	// ウィンドウのピクセル数
	private int width = 350;
	/**
	 * The scroll pane gets height - 73 = 127 px, and loadData gives the table 60 × 2 = 120 px.
	 */
	private int height = 200;

	// ボタンのピクセル数
	private int button_height = 30;
	/**
	 * The button panel pads each side by (350 - 130) / 2 = 110 px, centring the 130 px button.
	 */
	private int button_width = 130;

	// セルの高さ
	private int row_height = 60;

	// メニューリスト
	private String[] columnNamesHead_menue = { "" };
	private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue, 0);
	private JScrollPane jSPane_menue = new JScrollPane();
	private JTable jTable_menue = new JTable(model_menue);

	// ボタン
	private JButton btnExit = new JButton();

	// メインパネル.
	private JPanel panelMain = new JPanel();

	// 選択したキャラID
	private int personId;

	// ユーザーセッション
	private UserSession session = UserSession.getInstance();

	// DB接続
	DBManager db;

	/**
	 * Owner for the follow-up dialogs opened from the menu.
	 */
	MainForm ParentFrame;

	/**
	 * コンストラクタ
	 *
	 * @param frame
	 *            オーナーのウィンドウ
	 */
	public PartnerRelationDialog(Frame frame, DBManager db_man, int person_id) {
		// Modal: setVisible(true) on this dialog blocks the caller until it is hidden or disposed.
		super(frame, "人物選択", true);

		this.db = db_man;
		// 選択したキャラID
		this.personId = person_id;
		// The cast runs before the try, so a frame that is not a MainForm throws out of the
		// constructor directly.
		ParentFrame = (MainForm) frame;

		// Exceptions are printed and rethrown, so a partly built dialog is never returned.
		try {
			// 初期化
			initialize();

			// リストにデータセット
			loadData();

		} catch (Exception ex) {
			ex.printStackTrace();
			// Releases the window's native resources before the wrapped exception leaves the
			// constructor.
			dispose();
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * データロード
	 */
	private void loadData() {
		// メニュー
		String[] menues = { "未登録の人物", "登録済みの人物" };
		// Used only for the preferred height, 60 × 2 = 120 px, so it has to follow the length of
		// menues.
		int row_all = 2;
		// 行の高さ
		jTable_menue.setRowHeight(row_height);

		// ヘッダーの高さ
		jTable_menue.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		// 列幅の自動調整を無効にする
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// 選択時の背景色, 前景色
		jTable_menue.setSelectionBackground(session.getSelBackColor());
		// loadData runs after initialize, so the session background replaces
		// Const.SelBackColor_WHITE set there.
		jTable_menue.setSelectionForeground(Color.black);

		jTable_menue.setCellSelectionEnabled(false);
		// 列の選択を無効にする
		jTable_menue.setColumnSelectionAllowed(false);
		// 行選択を有効にする
		jTable_menue.setRowSelectionAllowed(true);
		// 単一行のみ選択可能にする
		jTable_menue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_menue.getTableHeader().setReorderingAllowed(false); // カラムの移動を不可に

		// 行のダブルクリックによるセル編集防止
		jTable_menue.setDefaultEditor(Object.class, null);
		// Without a sorter, view row indexes equal model indexes, which the click switch relies
		// on.
		jTable_menue.setAutoCreateRowSorter(false);
		jTable_menue.setOpaque(true);
		// リストにマウスオーバーのイベントを設定

		jTable_menue.addMouseMotionListener(new MouseAdapter() {
			// マウスイベント
			public void mouseMoved(MouseEvent e) {
				Point pt = e.getPoint(); // Eventが発生した座標の取得
				// Hover selection: mouseClicked acts on the row selected here, not on the click
				// point.
				int row = jTable_menue.rowAtPoint(pt); // マウスの座標から行を取得
				jTable_menue.changeSelection(row, 0, false, false);// セルを選択状態にする
			}
		});
		// リストにクリックのイベントを設定
		jTable_menue.addMouseListener(new MouseAdapter() {
			// マウスイベント
			public void mouseClicked(MouseEvent e) {
				// When nothing is selected this is -1; it and any other unmatched index do
				// nothing.
				int row = jTable_menue.getSelectedRow();
				// Cases 0 and 1 follow the order of menues above.
				switch (row) {
				case 0: // 未登録の人物
					openAddChildNew(personId);
					break;
				case 1: // 登録済みの人物
					openAddChildSelect(personId);
					break;
				}
			}

			public void mouseExited(MouseEvent e) {
				jTable_menue.clearSelection();
			}
		});

		// initialize added the table directly to the scroll pane; a component has only one parent,
		// so adding it here moves it into the viewport, which then displays it.
		jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);

		// 行追加
		for (int i = 0; i < menues.length; i++) {
			Object[] items = new Object[2];
			// Only items[0] fills the single column; each label is wrapped in html tags.
			items[0] = "<html>" + menues[i] + "</html>";
			// 行追加
			model_menue.addRow(items);
		}
		jTable_menue.setPreferredSize(new Dimension(width, row_height * row_all));
	}

	/**
	 * 新しい人物を配偶者に追加
	 *
	 * @param person_id
	 *            選択した人物ID
	 */
	private void openAddChildNew(int person_id) {
		// The next dialog is built while this one is still open, then this one is disposed, then
		// the next is shown.
		PartnerListDialogNew dlg = new PartnerListDialogNew(ParentFrame, db, personId);
		closeDialog();
		dlg.setVisible(true);
	}

	/**
	 * 選択した人物を配偶者に追加
	 *
	 * @param person_id
	 *            選択した人物ID
	 */
	private void openAddChildSelect(int person_id) {
		PartnerListDialogSelect dlg = new PartnerListDialogSelect(ParentFrame, db, personId);
		closeDialog();
		dlg.setVisible(true);
	}

	/**
	 * 初期化
	 */
	private void initialize() {
		// Null layout on the content pane; the final size comes from setBounds below.
		getContentPane().setLayout(null);
		// ルック&フィールの装飾を使用
		JFrame.setDefaultLookAndFeelDecorated(true);
		// Windowsの装飾を無効化
		setUndecorated(true);
		// A non-opaque window has to be undecorated, so this call must come after
		// setUndecorated(true).
		AWTUtilities.setWindowOpaque(this, false);
		// Runs while the size is still zero; setBounds below sets the final position.
		setLocationRelativeTo(null);

		// メインパネル作成
		panelMain = new MyJPanel(width, height, this, "配偶者を登録");

		// ボタンパネル
		JPanel buttonPanel = new JPanel();
		// レイアウト設定
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, (width - button_width) / 2, 5,
				(width - button_width) / 2));
		// With the 110 px side borders, the CENTER button is squeezed to exactly 130 px.
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);

		// ボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.setFont(Const.TEXT_FONT);
		// 閉じるボタンにイベントリスナーを生成
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());

		btnExit.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Passing null allows every character subset while the button has focus.
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});

		buttonPanel.add(btnExit, BorderLayout.CENTER);

		// メニューリスト
		jSPane_menue.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jSPane_menue.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_menue.setPreferredSize(new Dimension(width, height - 73));
		// doLayout()を実行
		jSPane_menue.doLayout();
		// 背景色
		jTable_menue.setBackground(Color.white);
		jTable_menue.setForeground(Color.black);
		jTable_menue.setVisible(true);
		jTable_menue.setAutoscrolls(true);
		jTable_menue.setDebugGraphicsOptions(0);
		jTable_menue.setDoubleBuffered(false);
		// loadData later switches this to AUTO_RESIZE_OFF, so this setting does not last.
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable_menue.setCellSelectionEnabled(false);
		// 列の選択を無効にする
		jTable_menue.setColumnSelectionAllowed(false);
		// 選択時の背景色, 前景色
		jTable_menue.setSelectionBackground(Const.SelBackColor_WHITE);
		jTable_menue.setSelectionForeground(Const.SelForColor);
		// 行選択を有効にする
		jTable_menue.setRowSelectionAllowed(true);
		jTable_menue.setEnabled(true);
		// CustomTableCellRederer
		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.MENU_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		// 列モデル作成
		TableColumnModel tabcolmod = jTable_menue.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		// Every cell of the single column is drawn by the renderer configured above.
		tabcolmod.getColumn(0).setCellRenderer(btr);

		jTable_menue.setDragEnabled(true);
		// Temporary parent: loadData moves the table into the viewport.
		jSPane_menue.add(jTable_menue, null);

		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		panelMain.add(jSPane_menue, BorderLayout.NORTH);

		getContentPane().add(panelMain);
		pack();
		// Centres the fixed 350 × 200 dialog on the screen; on 1920 × 1080 that gives (785, 440).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = (screenSize.width / 2) - (width / 2);
		int ypos = (screenSize.height / 2) - (height / 2);
		setBounds(xpos, ypos, width, height);
		setResizable(false);
		btnExit.requestFocus();

		// Changes the defaults of the current KeyboardFocusManager, so Enter moves focus in every
		// window that uses the default keys.
		addEnterPolicy();
		this.setFocusTraversalPolicy(new MyFocusPolicy());
	}

	/**
	 * ダイアログを閉じる
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * 閉じるボタンのイベント
	 */
	class BtnEvent_actionAdapter implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// イベントの取得
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	/**
	 * 閉じるボタンのキーイベント
	 */
	class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {

		}

		public void keyTyped(KeyEvent keyevent) {
		}

		public void keyReleased(KeyEvent keyevent) {

		}
	}

	/**
	 * ウィンドウ内のフォーカス移動を調整するクラス
	 *
	 */
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		/**
		 * コンストラクタ
		 */
		public MyFocusPolicy() {
			super();
		}

		/**
		 * 次フォーカス移動
		 *
		 */
		public Component getComponentAfter(Container container, Component component) {
			// Traversal from the close button returns the button itself in both directions, so
			// focus never moves into the table.
			if (component == btnExit) {
				return btnExit;
			}

			return super.getComponentAfter(container, component);
		}

		/**
		 * 前フォーカス移動
		 *
		 */
		public Component getComponentBefore(Container container, Component component) {
			if (component == btnExit) {
				return btnExit;
			}

			return super.getComponentBefore(container, component);
		}
	}

	/**
	 * Enterキーによるフォーカス移動をできるようにする
	 */
	private void addEnterPolicy() {
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// デフォルトのフォーカス移動キーを取得
		Set<AWTKeyStroke> forwardKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(0));
		// Copies are needed because the returned sets cannot be modified; 0 and 1 are the forward
		// and backward traversal key ids.
		Set<AWTKeyStroke> backwardKeys = new HashSet<>(focusManager.getDefaultFocusTraversalKeys(1));
		// Enterキーを追加
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(0, forwardKeys);

		// Modifier 1 is the Shift mask, so Shift+Enter moves focus backward; running this again
		// adds nothing, since a set drops duplicates.
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 1));
		focusManager.setDefaultFocusTraversalKeys(1, backwardKeys);
	}

	/**
	 * フリー版の機能制限
	 *
	 * @return true：制限エラー false：制限を受けない
	 */
	private boolean isFreeVersion_limit() {
		// フリー版の場合にここで機能制限
		if (session.getApplicationType() == 0) {
			// With application type 0, a count above 10 shows the message and returns true; a
			// count of exactly 10 returns false.
			if (db.getPersonDataCount() > 10) {
				MessageDialog dlg = new MessageDialog(ParentFrame, "機能制限", "無料版では10名以上の登録はできません。");
				dlg.setVisible(true);
				return true;
			}
		}
		return false;
	}
}
