/*
 * A modal, undecorated dialog with a transparent window background offers two choices as rows of a
 * one-column table and, for the given person id, opens one of two sibling-list dialogs. The
 * constructor stores the database handle and id and casts the owner frame to MainForm. It then
 * runs initialize (panel, close button, placement, focus rules) before loadData (table behaviour,
 * mouse listeners, the two rows). Hovering selects the row under the pointer and a click acts on
 * that selection. Picking a row disposes this dialog before the next one is shown; the close
 * button only disposes it.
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
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class SiblingsRelationDialog extends JDialog{

	private static final long serialVersionUID = 1L;

	/**
	 * Fixed dialog size, used for the bounds, the centering maths and the side borders of the
	 * button panel.
	 */
	private int width = 350;
	private int height = 206;
	private int button_height = 30;
	private int button_width = 130;
	private int row_height = 60;


	/**
	 * A single column with an empty name, so the header has no text even before loadData shrinks
	 * it to zero height.
	 */
	private String[] columnNamesHead_menue =
		{

			""
		};

	/**
	 * The model starts with zero rows; loadData adds both menu rows.
	 */
	private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue,0);

	private JScrollPane jSPane_menue = new JScrollPane();
	private JTable jTable_menue = new JTable(model_menue);
	private JButton btnExit = new JButton();
	private JPanel panelMain = new JPanel();
	private int personId;
	private DBManager db = null;
	private UserSession session = UserSession.getInstance();
	/**
	 * Used both as the owner of the next dialogs and as the window this dialog is centred on.
	 */
	private MainForm ParentFrame;


	public SiblingsRelationDialog(Frame frame, DBManager db,int person_Id){

		super(frame,"人物選択", true);

		this.db = db;
		this.personId = person_Id;

		// The owner must be a MainForm, because its position and size drive the placement in
		// initialize.
		ParentFrame = (MainForm)frame;

	    // initialize runs first, so any table setting that loadData repeats (such as the resize
	    // mode) ends with loadData's value; an exception is only printed and the dialog is still
	    // built.
	    try {
	    	initialize();
	    	loadData();
	    }catch(Exception ex) {
	      ex.printStackTrace();
	    }

	}

	private void loadData(){


		String[] menues = {"未登録の人物","登録済みの人物"};

		// Must match the number of entries in menues, since it sets the table's preferred height:
		// 60 * 2 = 120.
		int row_all = 2;

	        // 行の高さの設定
	        jTable_menue.setRowHeight(row_height);
	        // ヘッダの高さを０にして見えなくする
	        jTable_menue.getTableHeader().setPreferredSize(new Dimension(20000,0));

	        // ウィンドウの大きさに応じて自動サイズ調整をしない
	        jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	        // 行および列（同時）の選択を不可にする
	        // 行および列内(同時)のセルの選択を不可にする

	        /** 背景色 */
	        jTable_menue.setSelectionBackground(session.getSelBackColor());
	        /** 文字色 */
	        jTable_menue.setSelectionForeground(Const.SelForColor);

	        jTable_menue.setCellSelectionEnabled(false);
	        jTable_menue.setColumnSelectionAllowed(false);
	        jTable_menue.setRowSelectionAllowed(true);
	        // Mode 0 is single selection, so at most one row is highlighted at a time.
	        jTable_menue.setSelectionMode(0);
	        // カラムの移動を不可にする
	        jTable_menue.getTableHeader().setReorderingAllowed(false);
	        // セルの編集を不可にする
	        jTable_menue.setDefaultEditor(Object.class, null);

	        /**
	         * ソート機能を無効にする。（ソートしない）
	         *
	         */
	        jTable_menue.setAutoCreateRowSorter(false);

	        // セルが不透過であることを設定する
	        jTable_menue.setOpaque(true);


			/**
			 * マウス位置の行にフォーカスする。テーブルからマウスが離れた場合は、選択解除する。
			 */
			jTable_menue.addMouseMotionListener(new MouseAdapter(){

				public void mouseMoved(MouseEvent e){

					// マウスのある行を取得
					Point pt = e.getPoint();
					// Selecting on every pointer move makes the hovered row the one that a later
					// click acts on.
					int row = jTable_menue.rowAtPoint(pt);

					// 行の選択実施
					jTable_menue.changeSelection(row, 0, false, false);
				}
			});



			/**
			 * クリックで選択行を取得して兄弟姉妹の登録画面を表示する。
			 */
			jTable_menue.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {

					// The click uses the hover-selected row rather than the clicked point; with no
					// selection the row is -1, which matches no case, so nothing happens.
					int row = jTable_menue.getSelectedRow();

					switch(row){
						case 0 :	// 未登録の兄弟姉妹

							openAddSiblingsNew(personId);
							break;

						case 1 :	// 登録済みの兄弟姉妹

							openAddSiblingsSelect(personId);
							break;
					}
				}
				/**
				 * マウスポインタが選択テーブルからでたら、選択解除。
				 */
				public void mouseExited(MouseEvent e){

					// After the pointer leaves, nothing stays selected until mouseMoved selects a
					// row again on re-entry.
					jTable_menue.clearSelection();
				}

			});


			jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);


			for(int i=0; i<menues.length; i++){
				Object[] items =new Object[2];
				items[0] = "<html>" + menues[i] + "</html>";
				model_menue.addRow(items);
			}

	        // 幅と高さを設定
			jTable_menue.setPreferredSize(new Dimension(width, row_height * row_all));

    }

	private void openAddSiblingsNew(int person_id){

		// The new dialog is built while ParentFrame is still set; this dialog is then hidden and
		// disposed before the new one is shown.
		SiblingsListDialogNew dlg = new SiblingsListDialogNew(ParentFrame,db,personId);

		closeDialog();
		dlg.setVisible(true);

	}

	private void openAddSiblingsSelect(int person_id){

		SiblingsListDialogSelect dlg = new SiblingsListDialogSelect(ParentFrame,db,personId);

		closeDialog();
		dlg.setVisible(true);

	}

	//コンポーネントの初期化
	private void initialize() {

		getContentPane().setLayout(null);
		// ダイアログをデコレーションする
		JFrame.setDefaultLookAndFeelDecorated(true);
	    //ウィンドウ枠を無しにする
	    this.setUndecorated(true);
	    //AWTUtilities使って透過度を設定
	    AWTUtilities.setWindowOpaque(this, false);

		this.setLocationRelativeTo(null);

		// Replaces the plain panel from the field initializer with the titled panel of this
		// dialog's size.
		panelMain = new MyJPanel(width,height,this,"兄弟姉妹を登録");

		JPanel buttonPanel = new JPanel();
		// Side borders of (350 - 130) / 2 = 110 pixels each leave exactly the 130-pixel button
		// width in the centre.
		buttonPanel.setBorder(
				BorderFactory.createEmptyBorder(0, (width-button_width)/2, 5, (width-button_width)/2));
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);



		/**
		 * 閉じるボタン
		 */
	    btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		btnExit.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				// A null subset lets the input method use every character set while the button has
				// focus.
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		buttonPanel.add(btnExit, BorderLayout.CENTER);


		jSPane_menue.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		jSPane_menue.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// The scroll pane is 350 by 126 (206 - 80), which leaves room below it for the button
		// panel.
		jSPane_menue.setPreferredSize(new Dimension(width, height-80));
		jSPane_menue.doLayout();


		jTable_menue.setBackground(Color.white);
		jTable_menue.setForeground(Color.black);
		jTable_menue.setVisible(true);
		jTable_menue.setAutoscrolls(true);
		jTable_menue.setDebugGraphicsOptions(0);
		jTable_menue.setDoubleBuffered(false);
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		jTable_menue.setCellSelectionEnabled(false);
		jTable_menue.setColumnSelectionAllowed(false);
		jTable_menue.setSelectionBackground(session.getSelBackColor());
		jTable_menue.setSelectionForeground(Const.SelForColor);
		jTable_menue.setRowSelectionAllowed(true);
		jTable_menue.setEnabled(true);

		CustomTableCellRenderer btr = new CustomTableCellRenderer();
		btr.setFont(Const.MENU_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		TableColumnModel tabcolmod = jTable_menue.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
		tabcolmod.getColumn(0).setCellRenderer(btr);

		jTable_menue.setDragEnabled(true);

		jSPane_menue.add(jTable_menue, null);


		panelMain.add(buttonPanel,BorderLayout.SOUTH);
		// Menu table at the top and close button at the bottom of the main panel.
		panelMain.add(jSPane_menue,BorderLayout.NORTH);

		getContentPane().add(panelMain);

		pack();

		//編集ダイアログの表示位置の設定
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // This screen-centred position sets the fixed size, but the location is then replaced by
	    // the owner-centred one below.
	    int xpos = screenSize.width/2 - width/2;
	    int ypos = screenSize.height/2 - height/2;
	    this.setBounds(xpos, ypos, width, height);
	    this.setResizable(false);

		// ダイアログの表示位置の設定
		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

		// For example, an owner at x = 100 that is 1000 wide gives 100 + (1000 - 350) / 2 = 425.
		int x = ParentFrame.getX() + (ParentFrame.getWidth() - this.width) / 2;
		int y = ParentFrame.getY() + (ParentFrame.getHeight() - this.height) / 2;

		// Keeps the dialog inside the screen: on a 1920-wide display x is capped at 1570, and a
		// negative x becomes 0.
		if (display.getWidth() - this.width < x) {

			x = (int) (display.getWidth() - this.width);
		}

		if(x<0){
			x = 0;
		}

		// The same clamp applies vertically, using the 206-pixel height.
		if (display.getHeight() - this.height < y) {

			y = (int) (display.getHeight() - this.height);
		}

		if(y<0){
			y = 0;
		}

		this.setLocation(x, y);

		btnExit.requestFocus();

		//リターンキーでフォーカスを移動させる
		this.addEnterPolicy();
		// With this policy Tab and Enter keep focus on the close button.
		this.setFocusTraversalPolicy(new MyFocusPolicy());

	}


	/**
	 * ダイアログを閉じるときの処理
	 *
	 */
	private void closeDialog(){

		setVisible(false);
		dispose();

	}


	/**
	 * [アクションリスナー]ボタンクリックでダイアログを閉じる。
	 *
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnExit)) {
				
				closeDialog();
			}
		}
	}

	/**
	 * キーリスナー
	 *
	 */
	class BtnEvent_keyListener implements KeyListener {

		/**
		 * All three handlers are empty, so keys on the button are left to Swing's default
		 * handling.
		 */
		public void keyPressed(KeyEvent e) {

		}
		public void keyTyped(KeyEvent keyevent) {
		}

		public void keyReleased(KeyEvent keyevent) {
		}
	}

	/**
	 * 閉じるボタンのみフォーカスさせる。
	 *
	 */
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy{
		private static final long serialVersionUID = 1L;

		public Component getComponentAfter(Container container, Component component){

			// From the close button, both forward and backward traversal return the button itself,
			// so focus never leaves it.
			if(component == btnExit){
				return btnExit;
			}else {
				return super.getComponentAfter(container, component);
			}

		}

		public Component getComponentBefore(Container container, Component component){

			if(component == btnExit){
				return btnExit;
			}else {
				return super.getComponentBefore(container, component);
			}
		}

	}


	/**
	 * エンターキー押下で次のコンポーネントへ移動を可能にさせる。
	 */
	private void addEnterPolicy(){

	    // This changes the default traversal keys of the current focus manager, which affects
	    // every window that uses the defaults, not only this dialog.
	    final KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

	    // The sets are copied because the sets returned by the focus manager cannot be modified.
	    final Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	    final Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

	    forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
	    focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);


	    // Modifier 1 is the Shift mask, so Shift+Enter moves focus backward.
	    backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 1));
	    focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);

	}

	/**
	 * フリー版でデータの登録制限数を越えているかチェックする。
	 *
	 * @return　　true : エラーの場合、false : 登録超えていない場合
	 */
	private boolean isFreeVersion_limit(){

		//フリー版制限設定
		if((session.getApplicationType() == 0) && (db.getPersonDataCount() > 10)){

			MessageDialog dlg =
					new MessageDialog(ParentFrame, "機能制限", "無料版では10名以上の登録はできません。");
			dlg.setVisible(true);

			return true;
		}else{
			return false;
		}

	}

}
