/*
 * Shows a modal, borderless dialog whose one-column, two-row table acts as a menu for registering
 * an acquaintance of the person given by personId. The constructor builds the window in initialize
 * and then fills and configures the table in loadData. That order matters, because loadData moves
 * the table into the scroll pane's viewport and overrides some table settings that initialize
 * made. Picking the first row opens FriendListDialogNew and the second opens
 * FriendListDialogSelect, each given the parent MainForm, the DBManager and personId, after this
 * dialog closes. The close button, by click or by any key pressed while it has focus, just closes
 * the dialog.
 */
package jp.co.brivonix.simap.pc;

import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class FriendRelationDialog extends JDialog{

    private static final long serialVersionUID = 1L;
    // ダイアログサイズ
    private int width = 350;
    /**
     * The dialog is fixed at 350 by 200; the scroll pane gets height - 80 = 120, exactly two rows
     * of row_height 60.
     */
    private int height = 200;
    // JTableコントロール用
    private int button_height = 30;
    /**
     * A 130-pixel button in a 350-pixel dialog is centred by 110 pixels of padding on each side.
     */
    private int button_width = 130;
    private int row_height = 60;

    // 選択セルの色
    private final Color SelBackColor = new Color(255, 232, 255);
    private final Color SelForColor = new Color(0, 0, 0);

    // JTableコントロール用
    private String[] columnNamesHead_menue = {""};
    // JTable DefaultTableModel定義
    private DefaultTableModel model_menue = new DefaultTableModel(columnNamesHead_menue, 0);
    // JScrollPane定義
    private JScrollPane jSPane_menue = new JScrollPane();
    // JTable定義
    private JTable jTable_menue = new JTable(model_menue);
    // ボタン
    private JButton btnExit = new JButton();
    private JPanel panelMain = new JPanel();
    // 人物ID
    private int personId;

    // データベースクラス定義
    DBManager db;
    // メイン画面
    MainForm ParentFrame;

	public FriendRelationDialog(Frame frame, DBManager db, int personId){
		super(frame,"人物選択", true);

		this.db = db;
		this.personId = personId;
		// The cast runs outside the try, so a frame that is not a MainForm makes the constructor
		// throw ClassCastException; exceptions inside initialize or loadData are only printed,
		// which leaves the dialog partly built.
		ParentFrame = (MainForm)frame;
		try{
	        // コントロール初期化
	        initialize();
			// データ読み込み
			loadData();


		} catch(Exception ex){
		    ex.printStackTrace();
        }


	}

	private void loadData(){

        String[] menues ={"未登録の人物","登録済みの人物"};



        // row_all must match the length of menues; it sets the table's preferred height to 60 * 2
        // = 120.
        int row_all = 2;

		// 行の高さ
        jTable_menue.setRowHeight(row_height);
		// ヘッダ非表示
		jTable_menue.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		// The zero-height header set above hides the column header; turning auto-resize off here
		// overrides the AUTO_RESIZE_ALL_COLUMNS set in initialize, which runs first.
		jTable_menue.setAutoResizeMode(jTable_menue.AUTO_RESIZE_OFF);
		// 選択可
        jTable_menue.setSelectionBackground(new Color(255, 232, 255));
        jTable_menue.setSelectionForeground(Color.black);
		jTable_menue.setCellSelectionEnabled(false);
		jTable_menue.setColumnSelectionAllowed(false);
		jTable_menue.setRowSelectionAllowed(true);
		jTable_menue.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// セルの編集はダメ
		jTable_menue.getTableHeader().setReorderingAllowed(false);
		// With a null default editor for Object no cell editor is found, so a double click on a
		// row cannot start editing.
		jTable_menue.setDefaultEditor(Object.class, null);
        // ソート禁止
		jTable_menue.setAutoCreateRowSorter(false);
        jTable_menue.setOpaque(true);

	    //	行選択イベント
        jTable_menue.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e){
                //if語つけないと１回のクリックでこのイベントが２回呼ばれる
                if(e.getValueIsAdjusting()==true){
                    return;
                }

                // 今回選択された行
                int row = jTable_menue.getSelectedRow();

                // The selected row index picks the action; -1, seen when the selection is cleared,
                // falls to default and does nothing.
                switch(row){
                case 0:
                    openAddChildNew(personId);
                    break;
                case 1:
                    openAddChildSelect(personId);
                    break;
                default:
                    break;
                }

            }
        });

        // Adding the table to the viewport moves it out of the scroll pane it was added to
        // directly in initialize, since a component has only one parent, and makes it the scroll
        // pane's view.
        jSPane_menue.getViewport().add(jTable_menue, BorderLayout.CENTER);

		// 名前セット
		for(int i = 0; i < menues.length; i++){
	        // Each label is wrapped in html tags before it is added as a row.
	        Object[] items = {"<html>" + menues[i] + "</html>"};
			model_menue.addRow(items);
		}


        // サイズ再設定
        jTable_menue.setPreferredSize(new Dimension(width, row_height * row_all));

	}

	private void openAddChildNew(int person_id){

		// 人物作成
		FriendListDialogNew dlg = new FriendListDialogNew(this.ParentFrame,db,personId);
        // This dialog is hidden and disposed before the next dialog is shown, so the two are never
        // on screen together; the new dialog gets the personId given to this dialog's constructor.
        this.closeDialog();
        dlg.setVisible(true);
	}

	private void openAddChildSelect(int person_id){

		// 人物選択
		FriendListDialogSelect dlg = new FriendListDialogSelect(this.ParentFrame,db,personId);
        this.closeDialog();
        dlg.setVisible(true);

	}

	private void initialize(){

		// The window is made undecorated and non-opaque through AWTUtilities, so it has no system
		// frame; its visible content is panelMain, set up below.
		getContentPane().setLayout(null);
		JFrame.setDefaultLookAndFeelDecorated(true);
		this.setUndecorated(true);
		AWTUtilities.setWindowOpaque(this, false);
		setLocationRelativeTo(null);

		// メイン表示パネル
		panelMain = new MyJPanel(width, height, this, "知人登録");

		// ボタン領域
		final JPanel buttonPanel = new JPanel();
		// Left and right padding of (350 - 130) / 2 = 110 centres the 130-pixel button.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, (width - button_width) / 2, 5, (width - button_width) / 2));
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setOpaque(false);

		// 閉じるボタン
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		// Any key pressed while the button has focus closes the dialog, not only Enter or Space.
		btnExit.addKeyListener(new BtnEvent_keyListener());
		buttonPanel.add(btnExit, BorderLayout.CENTER);

		jSPane_menue.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		jSPane_menue.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_menue.setPreferredSize(new Dimension(width, height - 80));
		jSPane_menue.doLayout();

		// JTable表示設定
		jTable_menue.setBackground(Color.white);
		jTable_menue.setForeground(Color.black);
		jTable_menue.setVisible(true);
		jTable_menue.setAutoscrolls(true);
		jTable_menue.setDebugGraphicsOptions(0);
		jTable_menue.setDoubleBuffered(false);
		jTable_menue.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jTable_menue.setCellSelectionEnabled(false);
		jTable_menue.setColumnSelectionAllowed(false);
	    jTable_menue.setSelectionBackground(this.getSelBackColor());
	    jTable_menue.setSelectionForeground(this.getSelForColor());
		jTable_menue.setRowSelectionAllowed(true);
		jTable_menue.setEnabled(true);

		CustomTableCellRenderer  btr = new CustomTableCellRenderer();
		btr.setFont(Const.TEXT_FONT);
		btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		TableColumnModel tabcolmod = jTable_menue.getColumnModel();
		tabcolmod.getColumn(0).setWidth(16);
	    tabcolmod.getColumn(0).setCellRenderer(btr);

	    // ドラッグ有効
    	jTable_menue.setDragEnabled(true);

    	// The table goes straight into the scroll pane here; loadData later moves it into the
    	// viewport.
    	jSPane_menue.add(jTable_menue, null);

		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		panelMain.add(jSPane_menue, BorderLayout.NORTH);

		getContentPane().add(panelMain);

		// 位置／サイズ設定
		pack();
		// setBounds overrides both the size from pack and the earlier setLocationRelativeTo: on a
		// 1920 by 1080 screen the dialog is placed at (785, 440) with size 350 by 200.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos  = (screenSize.width / 2) - (this.width/2);
		int ypos = (screenSize.height / 2) - (this.height/2);
		this.setBounds(xpos,ypos, this.width, this.height);
		this.setResizable(false);

	}

	/**
	 * 画面終了処理
	 *
	 */
	private void closeDialog(){
		// The close button, the key listener and both menu actions all close the dialog through
		// here.
		this.setVisible(false);

		this.dispose();
	}

    class BtnEvent_actionAdapter implements java.awt.event.ActionListener {
        public void actionPerformed(ActionEvent e) {

			// 終了ボタン
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}

        }
    }

    class BtnEvent_keyListener implements KeyListener{

		@Override
		public void keyPressed(KeyEvent e) {
			// 終了ボタン
			if(e.getSource().equals(btnExit)){
				closeDialog();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {

		}

		@Override
		public void keyTyped(KeyEvent e) {

		}

    }

    /**
	 * @return SelBackColor
	 */
	public Color getSelBackColor(){
		return this.SelBackColor;
	}

    /**
	 * @return SelForColor
	 */
	public Color getSelForColor(){
		return this.SelForColor;
	}

}
