/*
 * Shows a modal, undecorated dialog where the user edits which of eight display items a person's
 * card shows, their order, the frame line style and the date format, with a live preview. The
 * constructor loads the person into the shared tmpitem, copies its eight layouts into the static
 * o_dispLayouts list, sorts that list by drank and fills the table. PreView points tmpitem at that
 * list on every paint, so each edit shows at once. Table buttons edit, clear or reorder entries in
 * o_dispLayouts and then rebuild the table, and changeStatus tracks unsaved edits. Saving runs
 * setDB for each person involved and ends with a single dbm.Commit carrying the overall result.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

//	表示項目の設定
public class DispLayoutOptionDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The dialog is fixed at width by height: initialize centres it on the parent with these
	 * values, and Panel_Setting takes width minus the 200-pixel preview column, so 550 pixels.
	 */
	private int		width					= 750;
	private int		height					= 550;
	private int		button_height			= 30;
	private int		button_width			= 130;
	/**
	 * Height of every table row, applied in setTableData; with eight rows it sets the 320 pixels
	 * of rows that the scroll pane height below has to hold.
	 */
	private int		row_height				= 40;
	private JButton	btnOK, btnExit;
	private JButton	btnDetail, btnDelete, btnAll, btnGroup, btnUp, btnDown;
	private JLabel	lblLine		= new JLabel();
	private JComboBox	cmbLine		= new JComboBox();
	private JLabel	lblDate		= new JLabel();
	private JComboBox	cmbDate		= new JComboBox();
	private Object[]		columnNamesHead = { "ID", "RowNum", "Name" };
	/**
	 * The model keeps three columns (dispsw_index, drank, title). setTableData removes the ID
	 * column from the view only, so view column 0 is the rank column while the model still holds
	 * the index.
	 */
	private DefaultTableModel model_List = new DefaultTableModel(
			columnNamesHead, 0);
	private JTable			jTable_List	= new JTable(model_List);
	/**
	 * Static, so every instance of this dialog shares one scroll pane. Panel_Setting sets it up,
	 * and setTableData swaps the current table into its viewport.
	 */
	private static JScrollPane jSPane_List = new JScrollPane();
	private JPanel			panelMain, panelCont, jPanel_preView, jPanel_List;

	private Frame			parentFrame;
	private DBManager		dbm;
	private UserSession		session		= UserSession.getInstance();
	/**
	 * Set true by combo changes and by table edits. closeDialog asks whether to save only while it
	 * is true, and each successful save clears it.
	 */
	private boolean			changeStatus= false;
	/**
	 * Static and public. PreView assigns this list to tmpitem.dispLayouts on each paint, and it is
	 * handed by reference to DispLayoutOptionSubDialog, which edits entries by row index.
	 */
	public 	static ArrayList<DispLayouts> o_dispLayouts = null;		//	表示情報のコピー
	private ImageViewEx imageView;
	/**
	 * Loaded for one person in the constructor and then only repainted. Its position is pinned to
	 * 100,200 so the preview always draws in the same place.
	 */
	public static ItemData			tmpitem;								//	表示用のデータ
	private int				multimode	= 0;									//	0:ただ一人、1:複数選択
	/**
	 * Taken from the session at construction. In multimode, TorokuPerson saves the layout for each
	 * id in this list.
	 */
	private ArrayList<Integer>	selectPerson;

	public DispLayoutOptionDialog(Frame parent, DBManager db, int PersonId) {
		super(parent, "表示項目の設定", true);
		parentFrame = parent;
		dbm = db;
		setUndecorated(true);
		selectPerson = session.selectPerson;
		multimode = 0;
		// -1 marks multiple selection, and the first selected person then supplies the preview
		// data and the display items shown. If nothing is selected, PersonId stays -1.
		if (PersonId == -1 ) {
			//	複数選択の場合
			multimode = 1;
			if (selectPerson != null) {
				if (selectPerson.size() > 0) {
					PersonId = selectPerson.get(0).intValue();
				}
			}
		}

		// ----- イメージビューの処理
		int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
		int ITEM_HEIGHT = session.getITEM_HEIGHT();
		int ITEM_WIDTH = session.getITEM_WIDTH();
		int ITEM_OFFSET = session.getITEM_OFFSET();
		int disp_tateyoko = session.getdisp_tateyoko();
		imageView = new ImageViewEx(disp_tateyoko, ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT, session.itemList, session.lineList,
				session.groupList, session.bc_dispgroup, session.getBackImage());
		imageView.loadFontName(session.getFontName());
		tmpitem = new ItemData();
		// Fills tmpitem for PersonId. In multiple selection with nothing selected, that id is
		// still -1.
		dbm.get_ItemData_subdatas(PersonId, tmpitem);
		tmpitem.posX = 100;
		tmpitem.posY = 200;

		// ----- 画面の設定
		try {
			// Must run before the combo selections below, because the two combos get their six
			// entries in the Panel_Preview and Panel_Setting constructors.
			// JComboBox.setSelectedIndex on an index outside an empty combo throws
			// IllegalArgumentException.
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// ----- ローカルの表示項目の作成
		o_dispLayouts = new ArrayList<DispLayouts>();
		o_dispLayouts.clear();
		// Works on a copy of the first eight layouts of the person read into tmpitem, so edits
		// stay out of the session until they are saved. Fewer than eight entries throws
		// IndexOutOfBoundsException. An enabled entry with an empty command falls back to its own
		// dispsw_index as text.
		for (int i = 0; i < 8; i++) {
			DispLayouts l_dop = tmpitem.dispLayouts.get(i);
			DispLayouts dop = new DispLayouts();
			dop.dispsw_index  = l_dop.dispsw_index;
			dop.dsw			= l_dop.dsw;
			dop.dbai		= l_dop.dbai;
			dop.dwlocate	= l_dop.dwlocate;
	    	dop.dhlocate	= l_dop.dhlocate;
	    	dop.dstart		= l_dop.dstart;
	    	dop.dwidth		= l_dop.dwidth;
	    	dop.drank		= l_dop.drank;
	    	if (l_dop.dsw == 1) {
	    		if (l_dop.dispCmd.length() < 1 ) {
	    			dop.dispCmd = String.valueOf(l_dop.dispsw_index);
	    		} else {
	    			dop.dispCmd = l_dop.dispCmd;
	    		}
	    	} else {
	    		dop.dispCmd	= "";
			}
			o_dispLayouts.add(dop);
		}

		// ----- その他設定
		cmbLine.setSelectedIndex(tmpitem.DS_WAKU);
		cmbDate.setSelectedIndex(tmpitem.DS_NEN);
		setDispLayoutDatas(PersonId, o_dispLayouts);
		setTableData();
		// Reset here because the setSelectedIndex calls above went through MyComboListenr and
		// marked the dialog changed before the user had done anything.
		changeStatus = false;
	}

	/**
	 * Sorts the given list in place by ascending drank with DispLayoutsComparator, so that list
	 * position, table row and selected row all agree. Collections.sort is stable, so entries with
	 * equal drank keep their relative order.
	 */
	public void setDispLayoutDatas(int PersonId, ArrayList<DispLayouts> _DispLayouts ) {
		Collections.sort(_DispLayouts, new DispLayoutsComparator());		// 表示Rank順に表示

	}

	/**
	 * Scans for the first entry whose dispsw_index equals selidx and returns its list position, or
	 * -1 if there is none. For example, if the entry with dispsw_index 3 sorts to the front,
	 * selidx 3 returns 0.
	 */
	private int Conv_selinx_to_dlidx(int selidx, ArrayList<DispLayouts> _DispLayouts) {
		int retp = -1;
	    for( int i = 0; i < _DispLayouts.size(); i++) {
	    	if (_DispLayouts.get(i).dispsw_index == selidx) {
	    		retp = i;
	    		break;
	    	}
	    }
	    return retp;
	}

	// プレビュー画面
	class Panel_Preview extends JPanel {

		private static final long serialVersionUID = 1L;
		private javax.swing.JLabel		title	= new javax.swing.JLabel();

		/**
		 * Builds the left 200-pixel column: a title, the PreView drawing area, and the line-style
		 * label and combo at the bottom.
		 */
		Panel_Preview() {
			setPreferredSize(new Dimension(200, 200));
			setOpaque(false);

			// メイン用パネル
			JPanel	panel = new JPanel( new BorderLayout());
			panel.setPreferredSize(new Dimension(200, 400));
			panel.setOpaque(false);
			panel.setBorder(BorderFactory.createEmptyBorder(20, 5, 0, 5));
			this.add(panel);

			// --プレビュー表示
			title.setText("プレビュー表示");
			title.setFont(Const.TEXT_FONT);
			panel.add(title, BorderLayout.NORTH);

			// パーツ

			JPanel	preview = new PreView();
			panel.add(preview, BorderLayout.CENTER);

			// --枠線
			JPanel panel_line = new JPanel( new BorderLayout());
			panel_line.setBorder(BorderFactory.createEmptyBorder( 0, 5, 0, 5));
			panel_line.setPreferredSize(new Dimension(200, 60));
			panel_line.setOpaque(false);

			lblLine.setPreferredSize(new Dimension(120, 30));
			lblLine.setFont(Const.TEXT_FONT);
			lblLine.setText("枠の線種");
			panel_line.add(lblLine, BorderLayout.NORTH);
			//	枠の線種の選択
			cmbLine.setFont(Const.TEXT_FONT);
			// The selected index becomes DS_WAKU in the preview and ds_waku in the database, so
			// the entry order fixes what each stored value means.
			cmbLine.addItem("なし");
			cmbLine.addItem("実線");
			cmbLine.addItem("鎖線");
			cmbLine.addItem("点線");
			cmbLine.addItem("一点鎖線");
			cmbLine.addItem("二点鎖線");
			cmbLine.setPreferredSize(new Dimension(160, 30));
			// Every selection change marks the dialog changed and repaints the preview.
			cmbLine.addActionListener(new MyComboListenr());
			panel_line.add(cmbLine, BorderLayout.SOUTH);
			panel.add(panel_line, BorderLayout.SOUTH);

		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Draws the separator at x=198, just inside the 200-pixel column, over the panel's
			// full height.
			g.drawLine(198, 0, 198, getHeight());
		}
	}

	// プレビュー表示
	class PreView extends JPanel {
		private static final long serialVersionUID = 1L;
		PreView() {
			setPreferredSize(new Dimension(200, 200));
			setOpaque(false);
		}

		/**
		 * Copies the current combo selections into tmpitem before drawing, so the preview shows
		 * unsaved choices. An index of -1 means nothing is selected and leaves the previous value
		 * in place.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			if (o_dispLayouts != null) {
				// Assigns the list reference rather than a copy, so later changes to o_dispLayouts
				// appear on the next repaint. The constructor had already copied tmpitem's own
				// list before this replaced it.
				tmpitem.dispLayouts = o_dispLayouts;
			}
			tmpitem.posX = 100;
			tmpitem.posY = 200;
			int tmpval = 0;
			tmpval = cmbLine.getSelectedIndex();
			if (tmpval != -1 ) {
				tmpitem.DS_WAKU = tmpval;
			}
			tmpval = cmbDate.getSelectedIndex();
			if (tmpval != -1 ) {
				tmpitem.DS_NEN = tmpval;
			}

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			imageView.drawItem(g2, tmpitem, 0, 0,0);
			g2.setStroke(new BasicStroke(3.0f));
		}
	}

	// 設定
	class Panel_Setting extends JPanel {

		private static final long serialVersionUID = 1L;

		/**
		 * Builds the right-hand area: the table with the two order buttons beside it, then a
		 * three-row grid holding the edit and delete buttons, the date-format combo, and the four
		 * save and cancel buttons.
		 */
		Panel_Setting() {
			setPreferredSize(new Dimension(width - 200, height));
			setOpaque(false);
			setLayout(new BorderLayout());

			// テーブル
			JPanel pnl_Table = new JPanel();
			pnl_Table.setLayout(new BorderLayout());
			pnl_Table.setOpaque(false);
			pnl_Table.setBorder(BorderFactory
					.createEmptyBorder( 5, 5, 5, 5 ));this.add(pnl_Table, BorderLayout.NORTH);

			// Both scroll bars are off, so everything has to fit: a 30-pixel header plus 8 rows of
			// 40 pixels is 350, inside the 356-pixel height.
			jSPane_List
					.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			jSPane_List
					.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			jSPane_List.setPreferredSize(new java.awt.Dimension(350, 356));
			jSPane_List.doLayout();
			jTable_List.getTableHeader()
					.setPreferredSize(new java.awt.Dimension(350, 30));
			jTable_List.setBackground(Color.white);
			jTable_List.setEnabled(true);
			jTable_List.setForeground(Color.black);
			jTable_List.setVisible(true);
			jTable_List.setAutoscrolls(true);
			jTable_List.setDebugGraphicsOptions(0);
			jTable_List.setDoubleBuffered(false);
			jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTable_List.setCellSelectionEnabled(false);
			jTable_List.setColumnSelectionAllowed(false);
			jTable_List.setSelectionBackground(session.getSelBackColor());
			jTable_List.setSelectionForeground(Const.SelForColor);
			jTable_List.setRowSelectionAllowed(true);
			jTable_List.setEnabled(true);
			jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

			pnl_Table.add(jSPane_List,BorderLayout.WEST);

			// テーブルボタン
			JPanel pnl_TableButton = new JPanel();
			pnl_TableButton.setLayout(new BorderLayout());
			pnl_TableButton.setOpaque(false);
			pnl_TableButton.setBorder(BorderFactory.createEmptyBorder( 120,	10, 120, 10 ));

			// Each button gets its own BtnEvent_actionAdapter, and the adapter tells the buttons
			// apart by e.getSource.
			btnUp = new MyJButton("↑表示順");
			btnUp.setFont(Const.TEXT_FONT);
			btnUp.setPreferredSize(new Dimension(button_width, button_height));
			btnUp.addActionListener(new BtnEvent_actionAdapter());
			pnl_TableButton.add(btnUp,BorderLayout.NORTH);

			btnDown = new MyJButton("↓表示順");
			btnDown.setFont(Const.TEXT_FONT);
			btnDown.setPreferredSize(new Dimension(button_width, button_height));
			btnDown.addActionListener(new BtnEvent_actionAdapter());
			pnl_TableButton.add(btnDown,BorderLayout.SOUTH);

			pnl_Table.add(pnl_TableButton,BorderLayout.EAST);

			// ボタン
			JPanel pnl_button = new JPanel(new GridLayout(3,1,0,5));
			pnl_button.setOpaque(false);

			// ボタン設定項目
			JPanel pnl_Setting_button = new JPanel(new GridLayout(1,2,10,0));
			pnl_Setting_button .setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 250));
			pnl_Setting_button.setOpaque(false);

			btnDetail = new MyJButton("表示項目を設定");
			btnDetail.setFont(Const.TEXT_FONT);
			btnDetail.addActionListener(new BtnEvent_actionAdapter());
			btnDetail.setPreferredSize(new Dimension(button_width, button_height));
			pnl_Setting_button.add(btnDetail);
			btnDelete = new MyJButton("表示項目を削除");
			btnDelete.setFont(Const.TEXT_FONT);
			btnDelete.addActionListener(new BtnEvent_actionAdapter());
			btnDelete.setPreferredSize(new Dimension(button_width, button_height));
			pnl_Setting_button.add(btnDelete);

			pnl_button.add(pnl_Setting_button);

			// コンボボックスなど
			JPanel pnl_Setting_DATE = new JPanel( new BorderLayout());
			pnl_Setting_DATE.setBorder(BorderFactory.createEmptyBorder(5,0,5,200));
			pnl_Setting_DATE.setOpaque(false);

			lblDate.setFont(Const.TEXT_FONT);
			lblDate.setText("年月日表示方法");
			lblDate.setPreferredSize(new Dimension(100, 30));
			pnl_Setting_DATE.add(lblDate, BorderLayout.WEST);
			cmbDate.setFont(Const.TEXT_FONT);
			// As with the line combo, the index order here is what gets stored as DS_NEN and
			// ds_nen.
			cmbDate.addItem("年号漢数字-年月日");
			cmbDate.addItem("年号アラビア数字-年月日");
			cmbDate.addItem("西暦漢数字-年月日");
			cmbDate.addItem("西暦アラビア数字-年月日");
			cmbDate.addItem("西暦アラビア数字-YYYY/MM/DD");
			cmbDate.addItem("西暦アラビア数字-MM/DD/YYYY");
			cmbDate.setPreferredSize(new Dimension(160, 30));
			cmbDate.addActionListener(new MyComboListenr());
			pnl_Setting_DATE.add(cmbDate, BorderLayout.CENTER);

			pnl_button.add(pnl_Setting_DATE);


			JPanel pnl_bottom = new JPanel(new GridLayout(1,4,10,5));
			pnl_bottom .setBorder(BorderFactory.createEmptyBorder( 5, 0, 5, 0 ));
			pnl_bottom.setOpaque(false);

			// The bottom row's four buttons share one GridLayout row, so they get equal widths
			// whatever their preferred size.
			btnAll = new MyJButton("全員に登録");
			btnAll.setFont(Const.TEXT_FONT);
			btnAll.addActionListener(new BtnEvent_actionAdapter());
			btnAll.setPreferredSize(new Dimension(button_width, button_height));
			pnl_bottom.add(btnAll);
			btnGroup = new MyJButton("グループに登録");
			btnGroup.setFont(Const.TEXT_FONT);
			btnGroup.addActionListener(new BtnEvent_actionAdapter());
			btnGroup.setPreferredSize(new Dimension(button_width, button_height));
			pnl_bottom.add(btnGroup);
			btnOK = new MyJButton("登録");
			btnOK.setFont(Const.TEXT_FONT);
			btnOK.addActionListener(new BtnEvent_actionAdapter());
			btnOK.setPreferredSize(new Dimension(button_width, button_height));
			pnl_bottom.add(btnOK);
			btnExit = new MyJButton("キャンセル");
			btnExit.setFont(Const.TEXT_FONT);
			btnExit.addActionListener(new BtnEvent_actionAdapter());
			btnExit.setPreferredSize(new Dimension(button_width, button_height));
			pnl_bottom.add(btnExit);
			pnl_button.add(pnl_bottom);

			pnl_Table.add(pnl_button,BorderLayout.SOUTH);

		}
	}

	/**
	 * Rebuilds the table from o_dispLayouts. If the model already has rows, a new model and a new
	 * JTable replace the old ones instead of being cleared. The jTable_List field then points at
	 * the new table, whose selection starts empty, so callers reselect a row after calling this.
	 */
	private void setTableData() {

		if (model_List.getRowCount() > 0) {
			model_List = new DefaultTableModel(columnNamesHead, 0);
			jTable_List = new JTable(model_List);
		}
		jTable_List.setBackground(Color.white);
		jTable_List.setRowHeight(row_height);

		jTable_List.setShowHorizontalLines(true);
		jTable_List.setShowVerticalLines(true);
		jTable_List.getTableHeader().setPreferredSize(new java.awt.Dimension(350, 30));
		jTable_List.getTableHeader().setResizingAllowed(false);
		((JLabel) jTable_List.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(JLabel.CENTER);
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		//セル値更新禁止設定
		jTable_List.getTableHeader().setReorderingAllowed(false); //項目の移動禁止
		// A null default editor for Object stops editing in every column, because
		// DefaultTableModel reports Object as each column's class.
		jTable_List.setDefaultEditor(Object.class,null); //セルの編集禁止
		jTable_List.setAutoCreateRowSorter(false);
		jTable_List.setOpaque(true);

		// テーブルに選択リスナー追加
		jTable_List.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					// Returns early while the selection is still adjusting and does nothing
					// otherwise. The buttons read the selection when they are pressed.
					public void valueChanged(
							ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) {
							return;
						}
					}

				});
		// A JViewport holds one view, so adding the new table replaces the old one inside the
		// shared scroll pane.
		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);

		// 左寄せセルレンダラーの準備
		CustomTableCellRenderer LEFT_btr = new CustomTableCellRenderer();
		LEFT_btr.setFont(Const.TEXT_FONT);
		LEFT_btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0 ));

		// 中央寄せセルレンダラーの準備
		CustomTableCellRenderer CENTER_btr = new CustomTableCellRenderer();
		CENTER_btr.setFont(Const.TEXT_FONT);
		CENTER_btr.setHorizontalAlignment(CustomTableCellRenderer.CENTER);

		// テーブル幅の設定
		TableColumnModel tabcolmod = jTable_List.getColumnModel();

		// Zero width for the ID column. The column is removed from the view at the end of this
		// method.
		tabcolmod.getColumn(0).setPreferredWidth(0);
		tabcolmod.getColumn(0).setCellRenderer(LEFT_btr);
		tabcolmod.getColumn(0).setHeaderValue("ID");

		tabcolmod.getColumn(1).setPreferredWidth(70);
		tabcolmod.getColumn(1).setCellRenderer(CENTER_btr);
		tabcolmod.getColumn(1).setHeaderValue("列番号");

		tabcolmod.getColumn(2).setPreferredWidth(274);
		tabcolmod.getColumn(2).setCellRenderer(LEFT_btr);
		tabcolmod.getColumn(2).setHeaderValue("表示項目");

		// テーブルデータの追加
		for (int i = 0; i < 8; i++) {

			int index = o_dispLayouts.get(i).dispsw_index ;
			int row   = o_dispLayouts.get(i).drank;
			// Convert_to_DispTitle turns the stored dispCmd into the title text shown in the
			// table.
			String dtext = DispLayouts.Convert_to_DispTitle(o_dispLayouts.get(i).dispCmd);
			Object[] rowItems = { index, row, dtext };
			model_List.addRow(rowItems);
		}
		// removeColumn only takes the column out of the view's column model. The model still has
		// three columns, and the view shows rank and title.
		TableColumn column = jTable_List.getColumn("ID");
		jTable_List.removeColumn(column);
	}


	/**
	 * Lays out the dialog and places it. The title shows the selected person's display text, or
	 * "複数選択" when in multimode or when there is no selected item or its text is empty.
	 */
	private void initialize() {
		getContentPane().setLayout(null);
		String selpersontext = "";
		if( session.selectItem == null ) {
			selpersontext = null;
		} else {
			selpersontext = session.selectItem.displayText;
		}
		int f = 0;

		//	複数選択の場合の処理の追加
		if( multimode == 1 ) {
			f =1;
		}
		if( selpersontext == null ) {
			f =1;
		} else if( selpersontext.equals("") ) {
			f =1;
		}
		if( f == 1 ) {
			selpersontext = "複数選択";
		}

 		// The panel's own close listener is removed and replaced, so the title-bar close button
 		// goes through closeDialog and its unsaved-change prompt.
 		panelMain = new MyJPanel(width, height, this, "表示項目の設定(" + selpersontext + ")");
		((MyJPanel) panelMain).removeCloseListener();
		((MyJPanel) panelMain).button_close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});

		panelCont = new JPanel(null);
		panelCont.setBorder(BorderFactory.createEmptyBorder( 5, 15, 10, 15 ));
		panelCont.setOpaque(false);
		jPanel_preView = new Panel_Preview();
		panelMain.add(jPanel_preView, BorderLayout.WEST);
		jPanel_List = new Panel_Setting();
		panelMain.add(jPanel_List, BorderLayout.CENTER);
		getContentPane().add(panelMain);
		// The dialog is first centred on the screen, and then moved to the parent's centre,
		// clamped to the screen. For example, a parent at x=0 that is 500 wide gives x =
		// (500-750)/2 = -125, which is clamped to 0.
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = screenSize.width/2-width/2;
		int ypos = screenSize.height/2-height/2;
		setBounds(xpos, ypos, width, height);
		setResizable( false );	// サイズ固定

 		Dimension display = Toolkit.getDefaultToolkit().getScreenSize(); // ディスプレイサイズ取得
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		if (display.getWidth() - width < x) {
			x = (int) (display.getWidth() - width);
		}
		if (x < 0) {
			x = 0;
		}
		if (display.getHeight() - height < y) {
			y = (int) (display.getHeight() - height);
		}
		if (y < 0) {
			y = 0;
		}
		setLocation(x, y);
		// Changes the default traversal keys of the current KeyboardFocusManager, so the change
		// reaches every component using the defaults, not only this dialog.
		addEnterPolicy();
		setFocusTraversalPolicy(new MyFocusPolicy());

	}

	// ----- データベース登録
	private boolean setDB( int PersonId ) {
		boolean rtn = false;
		LinkedHashMap<String,Object> key	= new LinkedHashMap<String, Object>();

		key.put("save_id",1);
		key.put("person_id",PersonId);
		key.put("delete_flag",0);
		LinkedHashMap<String,Object> list	= new LinkedHashMap<String, Object>();
		// An index of -1 (no selection) leaves that column out of the update altogether.
		int waku = cmbLine.getSelectedIndex();
		if( waku != -1 ) {
			list.put("ds_waku",waku);
		}
		int nen = cmbDate.getSelectedIndex();
		if( nen != -1 ) {
			list.put("ds_nen",nen);
		}
		// If the header update fails, the display rows are not touched.
		rtn = dbm.update_tablename(false,"kez_person",list,key,0);
		if( !rtn ) {
			return rtn;
		}
		for ( DispLayouts layoutData : o_dispLayouts) {
			key = new LinkedHashMap<String, Object>();
			list = new LinkedHashMap<String, Object>();
			key.put("save_id",1);
			key.put("person_id",PersonId);
			key.put("dispsw_index", layoutData.dispsw_index);
			key.put("delete_flag",0);
			list.put("ditem",layoutData.dispCmd);
			list.put("dbai",layoutData.dbai);
			list.put("dwidth",layoutData.dwidth);

			list.put("dhlocate",layoutData.dhlocate);
			list.put("dwlocate",layoutData.dwlocate);
			list.put("drank",layoutData.drank);
			// dsw is stored as the text TRUE or FALSE, and getDBData compares it
			// case-insensitively when reading it back.
			if( layoutData.dsw == 0 ) {
				list.put("dsw","FALSE");
			} else {
				list.put("dsw","TRUE");
			}

			// A false update is taken to mean there is no matching row. The key columns are then
			// added to the values and the row is inserted.
			if( dbm.update_tablename(false,"kez_person_display",list,key,0) == false) {
				//	更新ができない場合は新規登録
				list.put("save_id",1);
				list.put("person_id",PersonId);
				list.put("dispsw_index",layoutData.dispsw_index);
				rtn =dbm.insert_tablename(false,"kez_person_display",list,0);
				if( !rtn ) {
					return rtn;
				}
			}
		}
		//	不正な表示順がないか点検する
		ArrayList<HashMap<String, Object>> detail_data = dbm.getDispLayoutsDetail(PersonId);
		for (HashMap<String, Object> data : detail_data) {
			int dispsw = (Integer)data.get("dispsw_index");
			if (dispsw > 8 ) {
				// 存在してはいけない「表示順」があった場合は削除
				boolean delete = true;
				key = new LinkedHashMap<String, Object>();
				list = new LinkedHashMap<String, Object>();
				key.put("save_id",1);
				key.put("person_id",PersonId);
				key.put("dispsw_index",dispsw);
				key.put("delete_flag",0);
				list.put("delete_flag",1);
				delete = dbm.update_tablename(false,"kez_person_display",list,key,0);
				if( !delete ) {
					return false;
				}
			}

		}

		return rtn;
	}

	// --- データベース読み込み
	private void getDBData( int PersonId ) {
		//	人物での処理
		HashMap<String, Object> header_data = dbm.getDispLayoutsHeader(PersonId);
		if( header_data != null ) {
			if( header_data.size() <= 0 ) {
				return;
			}
		}
		if (header_data.get("ds_waku") != null) {
			cmbLine.setSelectedIndex(Integer.valueOf((String) header_data.get("ds_waku")));
		} else {
			cmbLine.setSelectedIndex(1);
		}
		if( header_data.get("ds_nen") != null ) {
			cmbDate.setSelectedIndex(Integer.valueOf((String) header_data.get("ds_nen")));
		} else {
			int nengo = session.getNengoMode();
			if( nengo == 0 ) {
				cmbDate.setSelectedIndex(1);
			} else {
				cmbDate.setSelectedIndex(0);
			}
		}
		//	表示順での処理
		ArrayList<HashMap<String, Object>> detail_data = dbm.getDispLayoutsDetail(PersonId);
		if (detail_data != null) {
			if( detail_data.size() <= 0 ) {
				return;
			}
		}
		// More than eight detail rows is taken as the older layout form. Only rows with an empty
		// ditem are used, and drank picks the entry whose dispsw_index equals it. For example, a
		// row with drank 3, dispsw_index 12 and dsw "true" enables entry 3 with dispCmd "12". Any
		// other such row disables its entry.
		if( detail_data.size() > 8 ) {
			//	表示項目が空の行だけを処理する
			for (HashMap<String, Object> layouthHashMap : detail_data) {
				String item	  = (String) layouthHashMap.get("ditem");
				if( item == null ) {
					item="";
				}
				if( item.length() < 1 ) {
					//	過去バージョンでの表示順の内容の場合の処理
					int drank = (Integer)layouthHashMap.get("drank");
					String tmpstr=(String) layouthHashMap.get("dsw");
					tmpstr = tmpstr.toUpperCase();
					if( (tmpstr.equals("TRUE")) && (drank < 9) ) {
						int index = Conv_selinx_to_dlidx( drank, o_dispLayouts);
						if( index != -1 ) {
							o_dispLayouts.get(index).dbai			  = (Integer)layouthHashMap.get("dbai");
							o_dispLayouts.get(index).dwidth			  = (Integer)layouthHashMap.get("dwidth");
							o_dispLayouts.get(index).dhlocate		  = (Integer)layouthHashMap.get("dhlocate");
							o_dispLayouts.get(index).dwlocate		  = (Integer)layouthHashMap.get("dwlocate");
							o_dispLayouts.get(index).dsw			  = 1;
							o_dispLayouts.get(index).drank			  = drank;
							o_dispLayouts.get(index).dispCmd		  = String.valueOf(layouthHashMap.get("dispsw_index"));
						}
					} else {
						// 使わない処理は無効にする
						int index = Conv_selinx_to_dlidx( drank, o_dispLayouts);
						if( index != -1 ) {
							o_dispLayouts.get(index).dsw			  = 0;
						}
					}
				}
			}
		} else {
			//	表示順での内容の場合の処理
			for (HashMap<String, Object> layouthHashMap : detail_data) {
				// Otherwise each row is matched to the entry with the same dispsw_index, and its
				// fields, including drank and ditem, are copied over.
				int dispsw = (Integer)layouthHashMap.get("dispsw_index");
				int index = Conv_selinx_to_dlidx(dispsw, o_dispLayouts);
				if( index != -1 ) {
					o_dispLayouts.get(index).dbai			  = (Integer)layouthHashMap.get("dbai");
					o_dispLayouts.get(index).dwidth			  = (Integer)layouthHashMap.get("dwidth");
					o_dispLayouts.get(index).dhlocate		  = (Integer)layouthHashMap.get("dhlocate");
					o_dispLayouts.get(index).dwlocate		  = (Integer)layouthHashMap.get("dwlocate");
					String tmpstr = (String) layouthHashMap.get("dsw");
					tmpstr = tmpstr.toUpperCase();
					if( tmpstr.equals("TRUE") ) {
						o_dispLayouts.get(index).dsw			  = 1;
					} else {
						// 使わない処理は無効にする
						o_dispLayouts.get(index).dsw			  = 0;
					}
					o_dispLayouts.get(index).drank			  = (Integer)layouthHashMap.get("drank");
					o_dispLayouts.get(index).dispCmd		  = (String)layouthHashMap.get("ditem");
				}
			}
		}
		// The drank values may have changed, so the list is sorted again to keep rows and entries
		// lined up.
		setDispLayoutDatas( PersonId,o_dispLayouts );
	}

	// ボタンアクション
	class BtnEvent_actionAdapter implements ActionListener {
		/**
		 * One handler serves every button and branches on the event source. preview_redraw
		 * collects whether the delete or reorder branches ran, so the preview repaints once at the
		 * end.
		 */
		public void actionPerformed(ActionEvent e) {
			int preview_redraw =0;
			dbm.Commit(false);

			// 登録
			if ( e.getSource().equals(btnOK) ) {

				// 複数選択の対応
	 			TorokuPerson();
			}
			// 全員に登録
			if ( e.getSource().equals(btnAll) ) {
				// The person list is read before the confirmation. Only when button_value is 1 is
				// each person saved in turn; the loop stops at the first failure with an error
				// message, and the commit then receives false.
				LinkedHashMap<Integer, String> person_list = dbm.getPersonList();
				boolean resb = true;
                MessageDialog dialog = new MessageDialog(parentFrame,"確認","登録済みの人物すべてに登録しますか？","はい","いいえ",false);
                dialog.setVisible(true);
                if (dialog.button_value == 1) {
                	Iterator<Map.Entry<Integer, String>> iterator = person_list.entrySet().iterator();
        	           while(iterator.hasNext()){
        	               Map.Entry<Integer, String> item = iterator.next();
        	               boolean lresb = false;
        	               int PersonId = 0;
            			   PersonId    = item.getKey();
        		 		   lresb = setDB( PersonId );
              			   if( !lresb ) {
            				   MessageDialog msg = new MessageDialog(parentFrame,"エラー","登録できません。 ID="+PersonId);
            				   msg.setVisible(true);
            				   resb = false;
            				   break;
            			   }
        	           }
        	           dbm.Commit(resb);
        	           if(resb) {
        					MessageDialog msg = new MessageDialog(parentFrame,"情報","登録しました。");
        					msg.setVisible(true);

        					changeStatus = false;
        					closeDialog();
        	           }
                }
			}
			// グループに登録
			if ( e.getSource().equals(btnGroup) ) {
                MessageDialog dialog = new MessageDialog(parentFrame,"確認","表示中のグループの人物すべてに登録しますか？","はい","いいえ",false);
                dialog.setVisible(true);
                if (dialog.button_value == 1) {

        			boolean resb = true;

					// 選択中のグループを取得
					int group = session.getdou_selectGroup();
					if( group != -1 ) {
	        			//	選択中のグループの人物を登録
	                	ArrayList<ItemData> personList = session.itemList;
	                	ArrayList<Integer>	updateList= new ArrayList<Integer>();
	                	for (ItemData person : personList) {
	                         if( person.groupnum == group ){
	                               //	グループ番号が同じ場合
		        	               boolean lresb = false;
		        	               int PersonId = 0;
		        	               PersonId    = person.getPersonId();
		        	               // updateList skips ids already saved, since several items can
		        	               // carry the same person id. Ids of 100000000 or more are
		        	               // skipped.
		        	               if( !updateList.contains(PersonId) && (PersonId <100000000 ) ) {
			        		 		   lresb = setDB( PersonId );
			              			   if( !lresb ) {
			            				   MessageDialog msg = new MessageDialog(parentFrame,"エラー","登録できません。 ID="+PersonId);
			            				   msg.setVisible(true);
			            				   resb = false;
			            				   break;
			            			   }
			        		           updateList.add(PersonId);
		        	               }
	                         }
	                     }
					} else {
						// 選択されていない場合は全員分の処理を対象とする
						//	人物リストの取得
						LinkedHashMap<Integer, String> person_list = dbm.getPersonList();
						//  Map要素を全て処理
				           Iterator<Map.Entry<Integer, String>> iterator = person_list.entrySet().iterator();
				           while(iterator.hasNext()){
				               Map.Entry<Integer, String> item = iterator.next();
				               boolean lresb = false;
				               int PersonId = 0;
		                	   PersonId    = item.getKey();
		        		       lresb = setDB( PersonId );
		           			   if( !lresb ) {
		           				   MessageDialog msg = new MessageDialog(parentFrame,"エラー","登録できません。 ID="+PersonId);
		           				   msg.setVisible(true);
		           				   resb = false;
		           				   break;
		           			   }
				           }
					}
                    // One commit covers the whole group or everyone, with true only if every setDB
                    // call succeeded. Only then is a success message shown and the dialog closed.
                    dbm.Commit(resb);
                    if(resb) {
						MessageDialog msg = new MessageDialog(parentFrame,"情報","登録しました。");
						msg.setVisible(true);

						changeStatus = false;
						closeDialog();
                    }
                }
			}
			// キャンセル
			if ( e.getSource().equals(btnExit) ) {
				closeDialog();
			}
			// 表示項目を設定
			if ( e.getSource().equals(btnDetail) ) {
				// A view row index, which equals the list index as set up in setTableData. -1
				// means no row is selected, and then nothing happens.
				int select_row = jTable_List.getSelectedRow();

				if (select_row >= 0) {
					changeStatus = true;
					//	表示項目の編集ダイアログ
					DispLayoutOptionSubDialog dialog = new DispLayoutOptionSubDialog( parentFrame, dbm, o_dispLayouts, select_row );
					dialog.setVisible(true);
					jPanel_preView.repaint();
					// テーブルに反映
					setTableData();
					jTable_List.setRowSelectionInterval(select_row, select_row);
				}

			}
			// 表示項目を削除
			if ( e.getSource().equals(btnDelete) ) {
				int select_row = jTable_List.getSelectedRow();

				if (select_row >= 0) {
	                MessageDialog dialog = new MessageDialog(parentFrame,"確認","選択した表示項目設定を本当に削除しますか？","はい","いいえ",false);
	                dialog.setVisible(true);
	                if (dialog.button_value == 1) {
	    				changeStatus = true;
	    				// データ設定
	    				o_dispLayouts.get(select_row).dsw					= 0;
	    				o_dispLayouts.get(select_row).dbai					= 50;
	    				o_dispLayouts.get(select_row).dwlocate				= 0;
	    				o_dispLayouts.get(select_row).dhlocate				= 0;
	    		    	o_dispLayouts.get(select_row).dstart				= 0;
	    		    	o_dispLayouts.get(select_row).dwidth				= 50;
	    		    	o_dispLayouts.get(select_row).dispCmd				= "";

						// テーブルに反映
	    				setTableData();
						jTable_List.setRowSelectionInterval(select_row, select_row);
	                }
				}
				// Set even when no row is selected or the user declines, which only costs an extra
				// repaint.
				preview_redraw = 1;
			}
			// ↑表示順
			if ( e.getSource().equals(btnUp) ) {
				int select_row = jTable_List.getSelectedRow();
				// Row 0 cannot move up. The two ranks are nudged toward each other and the list is
				// sorted again. With ranks 2 and 3 at rows 1 and 2, selecting row 2 gives 2 and 3
				// to the other pair, so the rows swap. Equal ranks 3 and 3 become 2 and 4.
				if (select_row > 0) {
					changeStatus = true;
					// データ設定しなおし
					int dr = o_dispLayouts.get(select_row).drank;
					o_dispLayouts.get(select_row).drank = dr - 1;

					dr =  o_dispLayouts.get(select_row - 1).drank;
					o_dispLayouts.get(select_row - 1).drank = dr + 1;

					// 順番修正
					setDispLayoutDatas( 0, o_dispLayouts );

					// テーブルに反映
					setTableData();
					jTable_List.setRowSelectionInterval(select_row - 1, select_row - 1);
				}
				preview_redraw = 1;
			}
			// ↓表示順
			if ( e.getSource().equals(btnDown) ) {
				int select_row = jTable_List.getSelectedRow();

				if (select_row != -1) {
					// The last row cannot move down. Otherwise the mirror of the up case: this
					// rank rises by 1, the next falls by 1, and the list is sorted again.
					if ((select_row + 1) < jTable_List.getRowCount()) {
						changeStatus = true;
						// データ設定しなおし
						int dr = o_dispLayouts.get(select_row).drank;
						o_dispLayouts.get(select_row).drank = dr + 1;

						dr =  o_dispLayouts.get(select_row + 1).drank;
						o_dispLayouts.get(select_row + 1).drank = dr - 1;

						// 順番修正
						setDispLayoutDatas( 0, o_dispLayouts );

						// テーブルに反映
						setTableData();
						// The rebuilt table has no selection, so the moved entry is selected again
						// at its new row, letting repeated presses keep moving it.
						jTable_List.setRowSelectionInterval(select_row + 1,
								select_row + 1);
					}
				}
				preview_redraw = 1;
			}
			if( preview_redraw != 0 ) {
				// プレビュー画面に反映
				jPanel_preView.repaint();
			}
		}
	}

	/**
	 * With unsaved changes, button_value 0 keeps the dialog open, 1 saves through TorokuPerson,
	 * and any other value closes without saving. A successful TorokuPerson clears changeStatus and
	 * calls this method again, which then closes at once.
	 */
	private void closeDialog() {
		if (changeStatus) {
			MessageDialog dialog = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
			dialog.setVisible(true);
			if (dialog.button_value == 0) {
				changeStatus = true;
				return;
			} else {
				if (dialog.button_value == 1) {
		    		  TorokuPerson();
				}
			}
		}
        //パネルのダイアログを閉じる
        setVisible(false);
        dispose();

	}

	// --- ソート
	class DispLayoutsComparator implements Comparator<Object>
	{
	    /**
	     * Orders by ascending drank using comparisons only, so no subtraction can overflow.
	     */
	    public int compare(Object o1,Object o2)
	    {
	    	int no1 = ((DispLayouts)o1).drank;
	    	int no2 = ((DispLayouts)o2).drank;

	        if (no1 > no2){
	            return 1;
	        } else if(no1 == no2) {
		            return 0;
	        }else{
	            return -1;
	        }
	    }

	}

	// --- 数字のみの入力を許可するDocumentFilter
	class IntegerDocumentFilter extends DocumentFilter {

	    //インプット
	    private JComponent component;

	    //コンストラクタ
	    public IntegerDocumentFilter(JComponent component) {
	        this.component = component;
	    }

	    //インプットタイプの設定
	    @Override
	    public void insertString(FilterBypass fb, int offset, String string,
	            AttributeSet attr) throws BadLocationException {

	        // A null insert is ignored. Any other insert is passed on as a zero-length replace, so
	        // every edit is checked in replace.
	        if (string == null) {
	            return;
	        } else {
	            replace(fb, offset, 0, string, attr);
	        }

	    }

	    //リプレイスの設定
	    @Override
	    public void remove(FilterBypass fb, int offset, int length)
	            throws BadLocationException {

	        replace(fb, offset, length, "", null);

	    }

	    //リプレイスチェック　数字のみ
	    @Override
	    public void replace(FilterBypass fb, int offset, int length,
	            String text, AttributeSet attrs) throws BadLocationException {

	        // Builds the text the document would hold after the edit: the part before offset, the
	        // new text, then the part after the replaced range.
	        Document doc = fb.getDocument();

	        int currentLength = doc.getLength();

	        String currentContent = doc.getText(0, currentLength);

	        String before = currentContent.substring(0, offset);

	        String after = currentContent.substring(length + offset, currentLength);

	        String str = text == null ? "" : text;
	        String newValue = before + str + after;
	        // checkInput throws BadLocationException when the proposed non-empty text of up to
	        // four characters is not an int, which rejects the edit before the length check. "12a"
	        // is rejected, while "-5" parses and passes.
	        checkInput(newValue, offset);

	        //文字数チェック
	        if (newValue.length() > 3) {
	        	newValue =before + after;
			} else {
		        newValue =before + str + after;
		        fb.replace(offset, length, text, attrs);
	        }


	    }

	    //チェック
	    private int checkInput(String proposedValue, int offset)
	            throws BadLocationException {

	        int newValue = 0;

	        if (proposedValue.length() > 0 && proposedValue.length() <= 4) {
	            try {
	                newValue = Integer.parseInt(proposedValue);
	            } catch (NumberFormatException e) {
	                throw new BadLocationException(proposedValue, offset);
	            }

	        }

	        return newValue;

	    }

	}

	/**
	 * Sets a fixed Tab cycle: cmbLine, btnUp, btnDown, btnDetail, btnDelete, cmbDate, btnAll,
	 * btnGroup, btnOK, btnExit, and back to cmbLine. Components outside this list, such as the
	 * table, fall back to layout order.
	 */
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getComponentAfter(Container container,
				Component component) {

			if (component.equals(cmbLine)) {
				return btnUp;
			}
			else if (component.equals(btnUp)) {
				return btnDown;
			}
			else if (component.equals(btnDown)) {
				return btnDetail;
			}
			else if (component.equals(btnDetail)) {
				return btnDelete;
			}
			else if (component.equals(btnDelete)) {
				return cmbDate;
			}
			else if (component.equals(cmbDate)) {
				return btnAll;
			}
			else if (component.equals(btnAll)) {
				return btnGroup;
			}
			else if (component.equals(btnGroup)) {
				return btnOK;
			}
			else if (component.equals(btnOK)) {
				return btnExit;
			}
			else if (component.equals(btnExit)) {
				return cmbLine;
			}

			return super.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container,
				Component component) {


			// Walks the same cycle backwards, so Shift+Tab from cmbLine wraps around to btnExit.
			if (component.equals(cmbLine)) {
				return btnExit;
			}
			else if (component.equals(btnUp)) {
				return cmbLine;
			}
			else if (component.equals(btnDown)) {
				return btnUp;
			}
			else if (component.equals(btnDetail)) {
				return btnDown;
			}
			else if (component.equals(btnDelete)) {
				return btnDetail;
			}
			else if (component.equals(cmbDate)) {
				return btnDelete;
			}
			else if (component.equals(btnAll)) {
				return cmbDate;
			}
			else if (component.equals(btnGroup)) {
				return btnAll;
			}
			else if (component.equals(btnOK)) {
				return btnGroup;
			}
			else if (component.equals(btnExit)) {
				return btnOK;
			}
			else if (component.equals(cmbLine)) {
				return btnExit;
			}

			return super.getComponentBefore(container, component);
		}

	}

	private void addEnterPolicy() {
        final KeyboardFocusManager focusManager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();

        // Copied into HashSets because getDefaultFocusTraversalKeys returns an unmodifiable set.
        // The existing keys are kept, so Tab and Shift+Tab still work alongside Enter.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

        //	Enterで次のコンポーネントにフォーカスを移す
        forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
        // Shift+Enter moves focus backwards, mirroring Enter moving it forwards.
        backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
        focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
    }

	// 登録して閉じる
	private void TorokuPerson() {
		int PersonId = 0;
		boolean resb = false;
		if( multimode == 0 ) {
			PersonId = session.selectItem.personId;
			if (PersonId >= 100000000) {
				PersonId = session.selectItem.originalId;
			}
			resb = setDB( PersonId );
		} else {
			if( selectPerson != null) {
				resb = true;
				for( int i=0; i< selectPerson.size(); i++ ) {
					boolean lresb = false;
					PersonId = selectPerson.get(i);
					if( PersonId < 100000000 ) {
						// 複数選択の対応
						lresb = setDB( PersonId );
						if( !lresb ) {
							MessageDialog msg = new MessageDialog(parentFrame,"エラー","登録できません。 ID="+PersonId);
							msg.setVisible(true);
							resb = false;
							break;
						}
					}
				}
			}
		}
		// One commit for all persons saved in this call, with true only if every setDB call
		// succeeded.
		dbm.Commit(resb);
		if(resb) {
			MessageDialog msg = new MessageDialog(parentFrame,"情報","登録しました。");
			msg.setVisible(true);

			changeStatus = false;
			// changeStatus is cleared first, so closeDialog closes without asking to save again.
			closeDialog();
		}

	}

	/**
	 * Attached to both combos. Any action event, including ones fired by setSelectedIndex in code,
	 * marks the dialog changed and repaints the preview.
	 */
	class MyComboListenr extends JComboBox implements ActionListener {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {

			changeStatus = true;
			jPanel_preView.repaint();
		}

	}

}
