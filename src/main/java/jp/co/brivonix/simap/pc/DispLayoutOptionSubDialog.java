/*
 * Edits one entry of DispLayoutOptionDialog.o_dispLayouts, the one picked by select_row: its
 * display command, two alignment indexes, a font size and a width. The command is a
 * colon-separated list of segments, each an optional decoration code from list_disp followed by an
 * item code from list. getData parses it into rowData, and setTableData shows rowData in a rebuilt
 * table. The setData methods read the table and fields back, write the entry at once and
 * re-render. l_layouts keeps a copy of the incoming layouts for closeDialog to restore, and
 * isSetting holds listeners back while values load.
 */
package jp.co.brivonix.simap.pc;

import java.awt.AWTKeyStroke;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * 表示項目設定サブ画面
 */
public class DispLayoutOptionSubDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel panelMain;
	private Frame parentFrame = null;

	/**
	 * Fixed dialog size in pixels. initialize uses it to size and place the window, and
	 * Panel_Setting takes this width minus the 150-pixel preview column.
	 */
	private int width = 750;
	private int height = 590;
	private int button_height = 30;
	private int button_width = 130;
	/**
	 * Table row height. setScrollPane also multiplies a row index by it to get a scroll offset, so
	 * both uses must stay in step.
	 */
	private int row_height = 40;

	private JButton btnOK ;
	private JButton btnExit ;
	private JButton btnAdd  ;
	private JButton btnDel  ;
	private JButton btnUp   ;
	private JButton btnDown ;

	private JButton btn1 ;
	private JButton btn2 ;
	private JButton btn3 ;
	private JButton btn4 ;

	/**
	 * cmb1's index is stored as dhlocate and cmb2's as dwlocate. Which axis each one offers
	 * depends on the session's disp_tateyoko value, checked in Panel_Setting.
	 */
	private JComboBox cmb1 = new JComboBox();
	private JComboBox cmb2 = new JComboBox();
	private JLabel lblFont = new JLabel();
	private JTextField txt1;
	private JLabel lblSize = new JLabel();
	private JTextField txt2;

	private JPanel jPanel_List;

	/**
	 * Placeholder names only; setTableData replaces each header value with its displayed title.
	 */
	private Object[] columnNamesHead = { "ID" ,"Item", "Sub" , "Name" };
	private DefaultTableModel model_List = new DefaultTableModel(
			columnNamesHead, 0);
	private JTable jTable_List = new JTable(model_List);
	/**
	 * Static, so one scroll pane instance is shared by every instance of this dialog. setTableData
	 * puts each newly built table into its viewport.
	 */
	private static JScrollPane jSPane_List = new JScrollPane();

	/**
	 * Marks an unset item or decoration. getItem returns the text "null" and toString an empty
	 * label, so commands built from it carry "null", which is removed before storing. Rows are
	 * compared to it by reference, since DataBean does not override equals.
	 */
	private DataBean emptyDataBean = new DataBean("null","");

	/**
	 * One entry per table row, holding the item bean at index 0 and the decoration bean at index
	 * 1. getData rebuilds it from a command and setTableData renders it.
	 */
	private ArrayList<DataBean[]> rowData = new ArrayList<DataBean[]>();

	private JPanel jPanel_preView;

	/**
	 * New DispLayouts objects copied from the layouts passed in, before any edit. closeDialog
	 * assigns this list back to o_dispLayouts to throw the edits away.
	 */
	private ArrayList< DispLayouts > l_layouts = new ArrayList<DispLayouts>();

	private ImageViewEx imageView;
	/**
	 * Taken from DispLayoutOptionDialog's static field. The preview draws it, and setTableData
	 * uses it to turn a command into display text.
	 */
	private ItemData tmpitem;

	/**
	 * Index of the o_dispLayouts entry being edited; every write in this dialog goes to that
	 * entry.
	 */
	private int select_row = 0;

	private UserSession session = UserSession.getInstance();

	/**
	 * Set by any edit, including text changes made from code, so setInit clears it after loading.
	 * closeDialog asks for confirmation only when it is true.
	 */
	private boolean changeStatus = false;
	/**
	 * True while values load or while a table combo edit is applied. The document filter, the
	 * position combo listener and the table combo listener skip their own writes while it is set,
	 * so setText and setSelectedIndex calls made during that time do not rewrite the entry.
	 */
	private boolean isSetting = false;

	/**
	 * Item codes and labels for the item column. The last entry is special: choosing it makes the
	 * command that single code and drops every other row. getData matches codes here exactly.
	 */
	private DataBean[] list =  {
			new DataBean( "1" , "氏名" ),
			new DataBean( "28" , "苗字" ),
			new DataBean( "29" , "名前" ),
			new DataBean( "12" , "ふりがな" ),
			new DataBean( "30" , "ミドルネーム" ),
			new DataBean( "2" , "旧姓" ),
			new DataBean( "3" , "生年月日" ),
			new DataBean( "4" , "逝去日" ),
			new DataBean( "5" , "住所" ),
			new DataBean( "31" , "自宅郵便番号" ),
			new DataBean( "32" , "自宅住所１" ),
			new DataBean( "33" , "自宅住所２" ),
			new DataBean( "6" , "電話番号" ),
			new DataBean( "16" , "FAX" ),
			new DataBean( "7" , "携帯番号" ),
			new DataBean( "8" , "メールアドレス" ),

			new DataBean( "9" , "備考" ),
			new DataBean( "10" , "続柄" ),
			new DataBean( "11" , "法名・戒名" ),
			new DataBean( "13" , "年齢" ),
			new DataBean( "14" , "結婚後の続柄" ),
			new DataBean( "15" , "逝去理由" ),
			new DataBean( "17" , "備考（連絡先）" ),
			// 会社
			new DataBean( "18" , "会社名" ),
			new DataBean( "19" , "部署名" ),
			new DataBean( "20" , "役職名" ),
			new DataBean( "21" , "会社住所" ),
			new DataBean( "34" , "会社郵便番号" ),
			new DataBean( "35" , "会社住所１" ),
			new DataBean( "36" , "会社住所２" ),
			new DataBean( "22" , "会社電話番号" ),
			new DataBean( "23" , "会社FAX" ),
			new DataBean( "24" , "会社携帯番号" ),
			new DataBean( "25" , "会社メールアドレス" ),
			new DataBean( "26" , "備考（所属先）" ),
			// 画像
			new DataBean( "27" , "画像" )
	};

	/**
	 * Decoration codes for the second column. getData finds them by substring inside a segment,
	 * taking the first match in this order, and treats what remains as the item code.
	 */
	private DataBean[] list_disp =  {
			new DataBean( "c_kak" , "括弧 () で囲む" ),
			new DataBean( "s_kak" , "括弧 [] で囲む" ),
			new DataBean( "dot" , "・ を前後に表示する" ),
			new DataBean( "post" , "\u3012 を前に表示する" )
	};
	/**
	 * Reports whether unsaved edits exist, as tracked by changeStatus.
	 */
	public boolean getChangeStatus(){
		return this.changeStatus;
	}
	/**
	 * 表示項目設定サブ画面を開く
	 * @param frame
	 * @param db
	 * @param dispLayouts
	 * @param select_row
	 */
	public DispLayoutOptionSubDialog( Frame frame, DBManager db ,ArrayList< DispLayouts > dispLayouts , int select_row )  {
		super(frame, "表示項目の設定",  true );
		parentFrame = frame;
		this.select_row = select_row;
		setUndecorated(true);
		// Set before building, so listeners attached in initialize ignore the values loaded by
		// getData and setInit; it is cleared only after both have run.
		isSetting = true;
		// Each layout is copied field by field into a new object, so writes made later to
		// o_dispLayouts entries do not touch this snapshot.
		for ( DispLayouts layout : dispLayouts ){
			DispLayouts dop = new DispLayouts();
			dop.dispsw_index =  layout.dispsw_index;
			dop.dsw = layout.dsw;
			dop.dbai =layout.dbai;
			dop.dwlocate = layout.dwlocate;
			dop.dhlocate = layout.dhlocate;
			dop.dstart = layout.dstart;
			dop.dwidth = layout.dwidth;
			dop.drank = layout.drank;
			dop.dispCmd = layout.dispCmd;
			l_layouts.add(dop);
		}
		// The preview and the display text both act on this shared item object.
		this.tmpitem = DispLayoutOptionDialog.tmpitem;
		int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
		int ITEM_HEIGHT = session.getITEM_HEIGHT();
		int ITEM_WIDTH = session.getITEM_WIDTH();
		int ITEM_OFFSET = session.getITEM_OFFSET();
		int disp_tateyoko = session.getdisp_tateyoko();
		// Builds a renderer from the session's sizes and lists; PreView uses it to draw tmpitem.
		imageView = new ImageViewEx( disp_tateyoko , ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
				session.itemList, session.lineList, session.groupList, session.bc_dispgroup, session.getBackImage() );
		imageView.loadFontName(session.getFontName());
		// An exception while building the UI is printed and construction continues.
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The rows come from the current o_dispLayouts entry, not from the dispLayouts argument.
		getData( DispLayoutOptionDialog.o_dispLayouts.get(select_row).dispCmd );
		// setInit needs rowData from getData and the widgets from initialize, so it runs last.
		setInit();
		isSetting = false;
	}
	/**
	 * プレビュー用のパネル設定
	 *
	 *
	 */
	class Panel_Preview extends JPanel {
		private static final long serialVersionUID = 1L;

		private JLabel title = new JLabel();

		/**
		 * Builds the fixed 150-pixel left column: a title over a PreView, inset 20 pixels from the
		 * top.
		 */
		Panel_Preview() {
			setPreferredSize(new Dimension(150,200));
			setOpaque(false);
			JPanel panel = new JPanel(new BorderLayout() );
			panel.setPreferredSize(new Dimension(150,400));
			panel.setOpaque(false);

			panel.setBorder(BorderFactory.createEmptyBorder(20, 5, 0, 5));
			add(panel);
			title.setText("プレビュー表示");
			title.setFont(Const.TEXT_FONT);
			panel.add( title, BorderLayout.NORTH);
			JPanel preveiw = new PreView();
			panel.add(preveiw, BorderLayout.CENTER);
		}
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Draws a vertical divider two pixels inside the right edge of the 150-pixel column.
			g.drawLine(148, 0, 148, getHeight() );
		}
	}
	/**
	 * プレビュー描画領域
	 *
	 *
	 */
	class PreView extends JPanel {
		private static final long serialVersionUID = 1L;
		PreView() {
			setPreferredSize(new Dimension( 150,200));
			setOpaque(false);
			// Puts the shared item at x 75, half the panel's 150-pixel width, before it is first
			// drawn.
			tmpitem.posX = 75;
		}
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Set again on each paint, so the item is drawn at x 75 whatever value the shared
			// object held.
			tmpitem.posX = 75;

			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			// Draws through ImageViewEx with zero offsets, so what appears follows the current
			// fields of tmpitem.
			imageView.drawItem( g2 , tmpitem, 0, 0,0);
			g2.setStroke(new BasicStroke(3.0f));
		}
	}
	/**
	 * 設定欄
	 *
	 *
	 */
	class Panel_Setting extends JPanel {
		private static final long serialVersionUID = 1L;

		/**
		 * Builds the right side. The table sits with the Add, Delete, Up and Down buttons, then a
		 * row of alignment, font size and width settings, then Register and Cancel, all hung under
		 * the table panel.
		 */
		Panel_Setting() {
			setPreferredSize(new Dimension(width-150,height));
			setOpaque(false);
			setLayout(new BorderLayout() );

			// Table部分
			{
				JPanel pnl_Table  = new JPanel();
				pnl_Table.setLayout(new BorderLayout());
				pnl_Table.setOpaque(false);
				pnl_Table.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				add(pnl_Table,BorderLayout.NORTH);

				// The vertical bar always shows and the horizontal one never does; the preferred
				// column widths set in setTableData total 464 pixels.
				jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				jSPane_List.setPreferredSize( new Dimension( 485 , 356 ));
				jSPane_List.doLayout();
				jTable_List.getTableHeader().setPreferredSize(new Dimension(480, 30));
				jTable_List.setBackground(Color.WHITE);
				jTable_List.setEnabled(true);
				jTable_List.setForeground(Color.BLACK);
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
				pnl_Table.add( jSPane_List, BorderLayout.WEST);
				// Button部分
				{
					JPanel pnl_TableButton = new JPanel();
					// Four buttons in one column; the 100-pixel top and bottom insets push them
					// toward the middle of the table's height.
					pnl_TableButton.setLayout(new GridLayout(4,1,5,10));
					pnl_TableButton.setOpaque(false);
					pnl_TableButton.setBorder(BorderFactory.createEmptyBorder(100, 10, 100, 10));
					// Every button gets its own BtnEvent_actionAdapter, which tells the buttons
					// apart by event source.
					btnAdd = new MyJButton("追加");
					btnAdd.setFont(Const.TEXT_FONT);
					btnAdd.setPreferredSize( new Dimension( 80 , button_height ));
					btnAdd.addActionListener( new BtnEvent_actionAdapter());
					pnl_TableButton.add(btnAdd);

					btnDel = new MyJButton("削除");
					btnDel.setFont(Const.TEXT_FONT);
					btnDel.setPreferredSize( new Dimension( 80 , button_height ));
					btnDel.addActionListener( new BtnEvent_actionAdapter());
					pnl_TableButton.add(btnDel);

					btnUp = new MyJButton("上へ");
					btnUp.setFont(Const.TEXT_FONT);
					btnUp.setPreferredSize( new Dimension( 80 , button_height ));
					btnUp.addActionListener( new BtnEvent_actionAdapter());
					pnl_TableButton.add(btnUp);

					btnDown = new MyJButton("下へ");
					btnDown.setFont(Const.TEXT_FONT);
					btnDown.setPreferredSize( new Dimension( 80 , button_height ));
					btnDown.addActionListener( new BtnEvent_actionAdapter());
					pnl_TableButton.add(btnDown);

					pnl_Table.add( pnl_TableButton, BorderLayout.EAST);
				}
				// 設定領域
				JPanel pnl_Setting = new JPanel( new GridLayout(1, 3) );
				pnl_Setting.setOpaque(false);
				{
					JPanel pnl_Setting_left = new JPanel(new GridLayout(5,1) );
					pnl_Setting_left.setOpaque(false);
					{
						JLabel lbl6 = new JLabel();
						lbl6.setFont(Const.TEXT_FONT);
						lbl6.setText("表示位置");
						pnl_Setting_left.add(lbl6);
					}
					{
						// When disp_tateyoko is 0, cmb1 offers vertical choices and cmb2
						// horizontal ones; otherwise they swap. The stored fields follow the
						// combo, not the axis, so dhlocate holds the vertical index in the first
						// case and the horizontal one in the second.
						if( session.getdisp_tateyoko() == 0 ){
							JLabel lbltate = new JLabel();
							lbltate.setFont(Const.TEXT_FONT);
							lbltate.setText("縦位置");
							pnl_Setting_left.add(lbltate);
							cmb1.addItem("中央揃え");
							cmb1.addItem("上揃え");
							cmb1.addItem("下揃え");
							cmb1.setFont(Const.TEXT_FONT);
							pnl_Setting_left.add(cmb1);
							// The listener ignores events while isSetting is true, so the
							// setSelectedIndex calls in setInit do not write back.
							cmb1.addActionListener(  new MyComboListenr());
							JLabel lblyoko = new JLabel();
							lblyoko.setFont(Const.TEXT_FONT);
							lblyoko.setText("横位置");
							pnl_Setting_left.add(lblyoko);
							cmb2.setFont(Const.TEXT_FONT);
							cmb2.addItem("中央揃え");
							cmb2.addItem("左揃え");
							cmb2.addItem("右揃え");
							pnl_Setting_left.add(cmb2 );
							cmb2.addActionListener(  new MyComboListenr());
						}else{
							JLabel lblyoko = new JLabel();
							lblyoko.setFont(Const.TEXT_FONT);
							lblyoko.setText("横位置");
							pnl_Setting_left.add(lblyoko);
							cmb1.addItem("中央揃え");
							cmb1.addItem("左揃え");
							cmb1.addItem("右揃え");
							cmb1.setFont(Const.TEXT_FONT);
							pnl_Setting_left.add(cmb1);
							cmb1.addActionListener(  new MyComboListenr());
							JLabel lbltate = new JLabel();
							lbltate.setFont(Const.TEXT_FONT);
							lbltate.setText("縦位置");
							pnl_Setting_left.add(lbltate);
							cmb2.setFont(Const.TEXT_FONT);
							cmb2.addItem("中央揃え");
							cmb2.addItem("上揃え");
							cmb2.addItem("下揃え");
							pnl_Setting_left.add(cmb2 );
							cmb2.addActionListener(  new MyComboListenr());
						}
					}
					pnl_Setting_left.setOpaque(false);
					pnl_Setting.add(pnl_Setting_left);
				}
				{
					JPanel pnl_Setting_center = new JPanel(new GridLayout(2, 1) );
					pnl_Setting_center.setOpaque(false);
					{
						lblFont.setFont(Const.TEXT_FONT);
						lblFont.setText("基準表示フォントサイズ");
						pnl_Setting_center.add(lblFont);
					}
					{
						JPanel pnl_Setting_Font = new JPanel(new FlowLayout() );
						pnl_Setting_Font.setOpaque(false);
						// Base font size field. The filter limits it to at most three characters
						// that parse as an integer, and the ↑ and ↓ buttons step it between 1 and
						// 100.
						txt1 = new JTextField(3);
						txt1.setFont(Const.TEXT_FONT);
						txt1.setText("50");
						// Selecting all on focus lets typing replace the value, and input-method
						// composition is turned off so keys are not held for conversion.
						txt1.addFocusListener(new FocusAdapter() {
							@Override
							public void focusGained(FocusEvent e) {
								((JTextField)e.getSource()).selectAll();
								txt1.getInputContext().setCompositionEnabled(false);
							}
						});

						// Marks a change on any edit, including setText from code, which is why
						// setInit resets changeStatus afterwards.
						txt1.getDocument().addDocumentListener(new DocumentListener() {
							@Override
							public void removeUpdate(DocumentEvent e) {
								changeStatus = true;
							}

							@Override
							public void insertUpdate(DocumentEvent e) {
								changeStatus = true;
							}

							@Override
							public void changedUpdate(DocumentEvent e) {
								changeStatus = true;
							}
						});
						txt1.addMouseListener(new PopupMenuAppender(txt1));
						((AbstractDocument) txt1.getDocument()).setDocumentFilter(new IntegerDocumentFilter( txt1));

						pnl_Setting_Font.add(txt1);

						JLabel lbl3 = new JLabel();
						lbl3.setFont(Const.TEXT_FONT);
						lbl3.setText("ポイント");
						pnl_Setting_Font.add(lbl3);

						btn1 = new MyJButton( "↑");
						btn1.setFont(Const.TEXT_FONT);
						btn1.addActionListener(new BtnEvent_actionAdapter());
						pnl_Setting_Font.add(btn1);
						btn2 = new MyJButton( "↓");
						btn2.setFont(Const.TEXT_FONT);
						btn2.addActionListener(new BtnEvent_actionAdapter());
						pnl_Setting_Font.add(btn2);
						pnl_Setting_center.add(pnl_Setting_Font);
					}
					pnl_Setting_center.setOpaque(false);
					pnl_Setting.add(pnl_Setting_center);
				}
				{
					JPanel pnl_Setting_right = new JPanel(new GridLayout(2, 1) );
					pnl_Setting_right.setOpaque(false);
					pnl_Setting.add(pnl_Setting_right);
					lblSize.setFont(Const.TEXT_FONT);
					lblSize.setText("項目の占有幅");
					pnl_Setting_right.add(lblSize);
					{
						JPanel pnl_Setting_Size = new JPanel(new FlowLayout() );
						pnl_Setting_Size.setOpaque(false);
						// Width field in percent, with the same integer filter. The row-and-column
						// form of setData sets it to 80 when the image item is chosen and to 20
						// for any other item.
						txt2 = new JTextField(3);
						txt2.setFont(Const.TEXT_FONT);
						txt2.setText("20");
						txt2.addFocusListener(new FocusAdapter() {
							@Override
							public void focusGained(FocusEvent e) {
								((JTextField)e.getSource()).selectAll();
								txt2.getInputContext().setCompositionEnabled(false);
							}
						});
						txt2.getDocument().addDocumentListener(new DocumentListener() {
							@Override
							public void removeUpdate(DocumentEvent e) {
								changeStatus = true;
							}

							@Override
							public void insertUpdate(DocumentEvent e) {
								changeStatus = true;
							}

							@Override
							public void changedUpdate(DocumentEvent e) {
								changeStatus = true;
							}
						});
						((AbstractDocument) txt2.getDocument()).setDocumentFilter(new IntegerDocumentFilter( txt2));

						pnl_Setting_Size.add(txt2);
						JLabel lbl5 = new JLabel();
						lbl5.setFont(Const.TEXT_FONT);
						lbl5.setText( "%");
						pnl_Setting_Size.add(lbl5);

						btn3 = new MyJButton( "↑");
						btn3.setFont(Const.TEXT_FONT);
						btn3.addActionListener(new BtnEvent_actionAdapter());
						pnl_Setting_Size.add(btn3);
						btn4 = new MyJButton( "↓");
						btn4.setFont(Const.TEXT_FONT);
						btn4.addActionListener(new BtnEvent_actionAdapter());
						pnl_Setting_Size.add(btn4);
						pnl_Setting_right.add(pnl_Setting_Size);
					}
				}
				JPanel pnl_button = new JPanel(new BorderLayout());
				pnl_button.setOpaque(false);
				pnl_button.add(pnl_Setting,BorderLayout.NORTH);
				pnl_Table.add( pnl_button, BorderLayout.SOUTH);
				JPanel pnl_bottom = new JPanel(new GridLayout(1,2,10, 5));
				pnl_bottom.setBorder(BorderFactory.createEmptyBorder(10,250,5,20));
				pnl_bottom.setOpaque(false);

				// Register writes the command rebuilt from rowData. It closes without asking
				// because it clears changeStatus first.
				btnOK = new MyJButton( "登録");
				btnOK.setFont(Const.TEXT_FONT);
				btnOK.addActionListener(new BtnEvent_actionAdapter());
				btnOK.setPreferredSize( new Dimension( button_width , button_height ));
				pnl_bottom.add( btnOK );
				btnExit = new MyJButton( "キャンセル");
				btnExit.setFont(Const.TEXT_FONT);
				btnExit.addActionListener(new BtnEvent_actionAdapter());
				btnExit.setPreferredSize( new Dimension( button_width , button_height ));
				pnl_bottom.add( btnExit );
				pnl_button.add(pnl_bottom, BorderLayout.SOUTH);
			}
		}
	}
	/**
	 * Renders rowData into the table. When the current model already has rows, it builds a new
	 * model and JTable and puts them into the shared scroll pane's viewport, so listeners and
	 * selection on the old table do not carry over. The selected row is read from the old table
	 * first and restored on the new one if it is still in range.
	 */
	private void setTableData(){
		int select_row = jTable_List.getSelectedRow();
		if( model_List.getRowCount() > 0 ){
			model_List = new DefaultTableModel(columnNamesHead , 0);
			jTable_List = new JTable( model_List );
		}
		jTable_List.setBackground(Color.WHITE);
		jTable_List.setRowHeight( row_height );
		jTable_List.setShowHorizontalLines(true);
		jTable_List.setShowVerticalLines(true);
		jTable_List.getTableHeader().setResizingAllowed(false);
		jTable_List.getTableHeader().setPreferredSize(new Dimension(480, 30));
		((JLabel)jTable_List.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Const.SelForColor);
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.getTableHeader().setReorderingAllowed(false);
		// A null default editor for Object leaves the order and display-text columns with no
		// editor, so they cannot be edited. The item and decoration columns get their own editors
		// below.
		jTable_List.setDefaultEditor(Object.class, null);
		jTable_List.setAutoCreateRowSorter(false);
		jTable_List.setOpaque(true);
		// This listener only filters out intermediate events and does nothing else.
		jTable_List.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}

			}

		});
		jSPane_List.getViewport().add(jTable_List, BorderLayout.CENTER);
		CustomTableCellRenderer LEFT_btr = new CustomTableCellRenderer();
		LEFT_btr.setFont(Const.TEXT_FONT);
		LEFT_btr.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

		{
			int i = 0;
			CustomTableCellRenderer CENTER_btr = new CustomTableCellRenderer();
			CENTER_btr.setFont(Const.TEXT_FONT);
			CENTER_btr.setHorizontalAlignment(SwingConstants.CENTER);
			TableColumnModel tabcolmod = jTable_List.getColumnModel();

			tabcolmod.getColumn( i ).setPreferredWidth(50);
			tabcolmod.getColumn( i ).setCellRenderer(CENTER_btr);
			tabcolmod.getColumn( i ).setHeaderValue( "表示順" );
			i++;

			tabcolmod.getColumn( i ).setPreferredWidth(140);
			tabcolmod.getColumn( i ).setCellRenderer(LEFT_btr);
			tabcolmod.getColumn( i ).setHeaderValue( "表示項目" );
			tabcolmod.getColumn( i ).setCellEditor(new CombBoxCellEditor1());
			// The combo renderer set here replaces the left-aligned renderer set just before it;
			// the decoration column works the same way.
			tabcolmod.getColumn( i ).setCellRenderer(new ComboCellRenderer());
			i++;

			tabcolmod.getColumn( i ).setPreferredWidth(140);
			tabcolmod.getColumn( i ).setCellRenderer(LEFT_btr);
			tabcolmod.getColumn( i ).setHeaderValue( "装飾" );
			tabcolmod.getColumn( i ).setCellEditor(new CombBoxCellEditor2());
			tabcolmod.getColumn( i ).setCellRenderer(new ComboCellRenderer());

			i++;
			tabcolmod.getColumn( i ).setPreferredWidth(134);
			tabcolmod.getColumn( i ).setCellRenderer(LEFT_btr);
			tabcolmod.getColumn( i ).setHeaderValue( "表示データ" );

		}
		// Each row's display text is the decoration code plus the item code with "null" removed,
		// converted by DispLayouts.Convert_to_DispText. For example, decoration dot with item 1
		// gives "dot1", and a blank decoration with item 1 gives "1". An "image" result is shown
		// blank.
		if( rowData!=null && rowData.size() > 0  ){
			int i = 1 ;
			for( DataBean[] item : rowData ){
				String cmnd = new String();
				cmnd = item[1].getItem()+item[0].getItem();
				String dispitem = DispLayouts.Convert_to_DispText(cmnd.replace("null", ""), tmpitem);
				if (dispitem.equals("image")) {
					dispitem = "";
				}
				Object[] rowItems = { i , item[0] , item[1] ,  dispitem };
				model_List.addRow(rowItems);
				i++;
			}
		}else{
			// An empty rowData gets one blank row in both rowData and the model, so the table is
			// never empty; setData turns that row into the segment "nullnull".
			rowData.add( 0 , new DataBean[]{ emptyDataBean , emptyDataBean } );
			Object[] rowItems = { 1 , emptyDataBean , emptyDataBean , "" };
			model_List.addRow(rowItems);
		}
		// Restores the selection captured before the table was rebuilt. The scroll goes one row
		// further, to (index + 1) × 40 pixels.
		if (select_row >= 0 && select_row < rowData.size()) {
			jTable_List.setRowSelectionInterval(select_row, select_row);
			setScrollPane( select_row+1 );
		}
	}
	/**
	 * Loads the table, then the two alignment indexes and the numeric fields from the edited
	 * entry. If the snapshot's command for this entry is empty, the fields get 50 and 20 instead.
	 * changeStatus is cleared last because the setText calls mark a change.
	 */
	private void setInit(){
		setTableData();
		cmb1.setSelectedIndex(DispLayoutOptionDialog.o_dispLayouts.get(select_row).dhlocate);
		cmb2.setSelectedIndex(DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwlocate);
		if( l_layouts.get(select_row).dispCmd.length() > 0 ){
			txt1.setText(String.valueOf(DispLayoutOptionDialog.o_dispLayouts.get(select_row).dbai));
			txt2.setText(String.valueOf(DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwidth));
		}else{
			txt1.setText("50");
			txt2.setText("20");
		}
		changeStatus = false;
	}
	private void initialize(){
		getContentPane().setLayout(null);
		panelMain = new MyJPanel( width, height, this, "表示項目を設定(" + ( select_row +1 )+ "列目表示項目)");
		((MyJPanel) panelMain).removeCloseListener();
		((MyJPanel) panelMain).button_close.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				closeDialog();
			}
		});

		jPanel_preView = new Panel_Preview();
		panelMain.add(jPanel_preView, BorderLayout.WEST);
		jPanel_List = new Panel_Setting();
		panelMain.add(jPanel_List, BorderLayout.CENTER);
		getContentPane().add(panelMain);

		// setBounds first centres the dialog on the screen; setLocation below then moves it to the
		// centre of the parent frame, clamped to the screen. For example, a parent at x 100 with
		// width 400 gives 100 + (400 − 750) / 2 = −75, which is clamped to 0.
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = screenSize.width/2 - width/2;
		int ypos = screenSize.height/2 - height/2;
		setBounds(xpos, ypos, width, height);
		setResizable(false);

		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		int x = parentFrame.getX() + (parentFrame.getWidth()-width)/2;
		int y = parentFrame.getY() + (parentFrame.getHeight()-height)/2;
		if( display.getWidth() - width < x ){
			x = (int) (display.getWidth() - width);
		}
		if( x < 0 ){
			x = 0;
		}
		if( display.getHeight() - height < y ){
			y = (int) (display.getHeight() - height);
		}
		if( y < 0 ){
			y = 0;
		}
		this.setLocation(x, y);

		// Focus setup comes last, after every button and field exists, since MyFocusPolicy refers
		// to them.
		addEnterPolicy();
		setFocusTraversalPolicy( new MyFocusPolicy());
	}
	/**
	 * 出力コマンドから行データを組み立て
	 *
	 * @param disp_cmnd
	 */
	private void getData( String disp_cmnd ){
		String[] cmnd = new String[0];
		// Without a colon the whole command is one segment, so an empty command gives one empty
		// segment and one blank row.
		if( disp_cmnd.contains(":") ){
			cmnd =  disp_cmnd.split(":");
		}else{
			cmnd = new String[]{ disp_cmnd };
		}
		rowData = new ArrayList<DataBean[]>();

		for( int i =0 ; i < cmnd.length ; i++ ){
			String s_cmnd = cmnd[i] ;
			DataBean Item = emptyDataBean ;
			DataBean Disp = emptyDataBean ;
			// The first decoration code found anywhere in the segment is taken and removed; the
			// remainder is the item code.
			for( DataBean dataBean : list_disp ){
				if( s_cmnd.contains( dataBean.getItem() ) ){
					Disp = dataBean;
					s_cmnd = s_cmnd.replace(dataBean.getItem(),"");
					break;
				}
			}
			// "null" is stripped only when no decoration matched. A blank row's "nullnull" becomes
			// empty and matches no item, so blank rows survive a round trip. For example,
			// "c_kak1:null5" gives the rows (氏名, c_kak) and (住所, blank).
			if( Disp.equals(emptyDataBean) ){
				s_cmnd =s_cmnd.replace("null", "");
			}
			// The code must match a list entry exactly; an unknown code leaves the empty bean, so
			// it shows as a blank item.
			for( DataBean dataBean : list ){
				if( dataBean.getItem().equals(s_cmnd)){
					Item = dataBean;
					break;
				}
			}
			rowData.add( i , new DataBean[]{ Item, Disp } );
		}
	}
	/**
	 * 現状のテーブルのデータを書込み処理
	 */
	private void setData(){
		// Rebuilds the command from the table, reparses it into rowData, writes every setting into
		// the edited entry, then re-renders. For example, rows (1, blank) and (5, dot) give
		// "null1:dot5", which is stored as "1:dot5".
		String cmd = "";
		for( int  i = 0 ; i<jTable_List.getRowCount() ; i++ ){
			DataBean Item   = (DataBean) jTable_List.getValueAt(i, 1);
			DataBean Option = (DataBean) jTable_List.getValueAt(i, 2);
			// Compared by reference with the last list entry. When a row holds the image item, the
			// command becomes that code alone: later rows are skipped, and earlier rows are lost
			// because cmd is overwritten.
			if(Item.equals(list[list.length-1]) ){
				cmd = Item.getItem();
				break;
			}
			if( i > 0 ) cmd = cmd + ":";
			cmd = cmd + Option.getItem() + Item.getItem();
		}
		getData(cmd);
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dispCmd = cmd.replace("null", "") ;
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dhlocate = cmb1.getSelectedIndex();
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwlocate = cmb2.getSelectedIndex();
		String font_size = txt1.getText();
		// When the command is empty, font size and width are stored as 0 whatever the fields hold;
		// an empty field also gives 0.
		if( cmd.replace("null", "").length() ==0 || font_size.length() < 1 ){
			font_size = "0";
		}
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dbai = Integer.valueOf(font_size);
		String layout_size = txt2.getText();
		if( cmd.replace("null", "").length() ==0 || layout_size.length() < 1 ){
			layout_size = "0";
		}
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwidth = Integer.valueOf(layout_size);
		// dsw is 1 when the command has content after "null" is removed, else 0.
		if( cmd.replace("null", "").length() > 0 ){
			DispLayoutOptionDialog.o_dispLayouts.get(select_row).dsw = 1;
		}else{
			DispLayoutOptionDialog.o_dispLayouts.get(select_row).dsw = 0;
		}
		// setTableData builds a new table, so the loop above must read the old one first.
		setTableData();
		jPanel_preView.repaint();
	}
	/**
	 * 選択されたセルのデータを書込み処理
	 * @param row_id
	 * @param col_nm
	 * @param select_data
	 */
	private void setData( int row_id ,int col_nm , DataBean select_data ){
		// Works like setData() but uses the chosen bean for the cell at row_id and col_nm instead
		// of reading that cell from the table.
		String cmd = "";
		// Choosing the image item makes its code the whole command and sets the width field to 80.
		if(! select_data.equals(list[list.length-1]) ){
			for( int  i = 0 ; i<jTable_List.getRowCount() ; i++ ){
				DataBean Item   = (DataBean) jTable_List.getValueAt(i, 1);
				DataBean Option = (DataBean) jTable_List.getValueAt(i, 2);
				if( i > 0 ) cmd = cmd + ":";
				if( row_id == i ){
					// Column 1 is the item column, where the new item keeps the row's decoration
					// and the width is reset to 20. Any other column is treated as the decoration;
					// if that row's item is the image item, the command collapses to that code.
					if( col_nm == 1 ){
						if(select_data.equals(list[list.length-1])){
							cmd = Item.getItem();
							break;
						}
						cmd = cmd + Option.getItem() + select_data.getItem();
						// The isSetting flag set by MyTableComboListener stops the document filter
						// from calling setData() during this setText.
						txt2.setText("20");
					}else{
						if(Item.equals(list[list.length-1])){
							cmd = Item.getItem();
							break;
						}
						cmd = cmd + select_data.getItem() + Item.getItem();
					}
				}else{
					if(Item.equals(list[list.length-1])){
						cmd = Item.getItem();
						break;
					}
					cmd = cmd + Option.getItem() + Item.getItem();
				}
			}
		}else{
			cmd = select_data.getItem();
			txt2.setText("80");
		}
		getData(cmd);
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dispCmd = cmd.replace("null", "") ;
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dhlocate = cmb1.getSelectedIndex();
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwlocate = cmb2.getSelectedIndex();
		String font_size = txt1.getText();
		// Unlike setData(), an empty command does not force font size and width to 0 here.
		if( font_size.length() < 1 ){
			font_size = "0";
		}
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dbai = Integer.valueOf(font_size);
		String layout_size = txt2.getText();
		if( layout_size.length() < 1 ){
			layout_size = "0";
		}
		DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwidth = Integer.valueOf(layout_size);
		if( cmd.replace("null", "").length() > 0 ){
			DispLayoutOptionDialog.o_dispLayouts.get(select_row).dsw = 1;
		}else{
			DispLayoutOptionDialog.o_dispLayouts.get(select_row).dsw = 0;
		}
		setTableData();
		jPanel_preView.repaint();
	}
	class BtnEvent_actionAdapter implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Any branch that increments this gets a final setData() and preview repaint at the
			// end.
			int preview_redraw = 0;
			if (e.getSource().equals(btnOK)) {
				changeStatus = false;
				String cmnd = new String();
				// Rows with a blank item are left out, and a blank decoration adds nothing, so
				// this command contains no "null" text. Alignment, size and width were already
				// written by earlier setData calls.
				Iterator<DataBean[]> iterator = rowData.iterator();
				while (iterator.hasNext()) {
					DataBean[] data = iterator.next();
					if (!data[0].equals(emptyDataBean)) {
						if (cmnd.length() > 0) {
							cmnd += ":";
						}
						if (!data[1].equals(emptyDataBean)) {
							cmnd += data[1].getItem();
						}
						cmnd += data[0].getItem();
					}
				}
				DispLayoutOptionDialog.o_dispLayouts.get(select_row).dispCmd = cmnd;
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
			if (e.getSource().equals(btnAdd)) {
				// The new blank row goes before the selected row, or at the end when nothing is
				// selected.
				int row_id = jTable_List.getSelectedRow();
				if (row_id < 0) {
					row_id = jTable_List.getRowCount();
				}
				rowData.add(row_id, new DataBean[] { emptyDataBean, emptyDataBean } );
				setTableData();
				preview_redraw++;
				// The entry is rewritten from the table here and again at the end. The blank row
				// becomes a "nullnull" segment, which getData keeps as a blank row.
				setData();
				setScrollPane(row_id);
				changeStatus = true;
			}
			if (e.getSource().equals(btnDel)) {
				int row_id = jTable_List.getSelectedRow();
				// The selection is set on the old table before setTableData, which reads it and
				// restores it on the new table. For example, deleting index 2 from three rows
				// leaves size 2, so the selection moves to index 1.
				if (row_id >= 0) {
					rowData.remove(row_id);
					if (row_id >= rowData.size()) {
						row_id = rowData.size() - 1;
					}
					if (row_id < 0) {
						row_id = 0;
					}
					jTable_List.setRowSelectionInterval(row_id, row_id);
					setScrollPane(row_id);
					setTableData();
					preview_redraw++;
				}
				// setData runs even when no row was selected.
				setData();
				changeStatus = true;
			}
			if (e.getSource().equals(btnUp)) {
				int selected_row = jTable_List.getSelectedRow();
				// Moves the row one place up in rowData and selects it on the rebuilt table; row 0
				// cannot move up.
				if (selected_row > 0) {
					DataBean[] itemDataBean = rowData.get(selected_row);
					rowData.remove(selected_row);
					rowData.add(selected_row - 1, itemDataBean);
					setTableData();
					jTable_List.setRowSelectionInterval(selected_row - 1,
							selected_row - 1);
					setScrollPane(selected_row - 1);
					preview_redraw++;
					changeStatus = true;
				}
			}
			if (e.getSource().equals(btnDown)) {
				int selected_row = jTable_List.getSelectedRow();
				// The last row cannot move down.
				if (selected_row >= 0 && selected_row + 1 != jTable_List.getRowCount()) {
					DataBean[] itemDataBean = rowData.get(selected_row);
					rowData.remove(selected_row);
					rowData.add(selected_row + 1, itemDataBean);
					setTableData();
					jTable_List.setRowSelectionInterval(selected_row + 1,
							selected_row + 1);
					setScrollPane(selected_row + 1);
					preview_redraw++;
					changeStatus = true;
				}
			}
			if (e.getSource().equals(btn1)) {
				// An empty field counts as 0. The step stops at 100 going up and at 1 going down.
				// The setText call also passes through the document filter, which calls setData on
				// its own.
				int size = txt1.getText().length() < 1 ? 0 : Integer.valueOf(txt1.getText());
				if (size < 100) {
					txt1.setText(String.valueOf(size + 1));
					DispLayoutOptionDialog.o_dispLayouts.get(select_row).dbai = size + 1;
					preview_redraw++;
				}
				changeStatus = true;
			}
			if (e.getSource().equals(btn2)) {
				int size = txt1.getText().length() < 1 ? 0 : Integer.valueOf(txt1.getText());
				if (size > 1) {
					txt1.setText(String.valueOf(size - 1));
					DispLayoutOptionDialog.o_dispLayouts.get(select_row).dbai = size - 1;
					preview_redraw++;
				}
				changeStatus = true;
			}
			// The same stepping for the width field, written to dwidth.
			if (e.getSource().equals(btn3)) {
				int size = txt2.getText().length() < 1 ? 0 : Integer.valueOf(txt2.getText());
				if (size < 100) {
					txt2.setText(String.valueOf(size + 1));
					DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwidth = size + 1;
					preview_redraw++;
				}
				changeStatus = true;
			}
			if (e.getSource().equals(btn4)) {
				int size = txt2.getText().length() < 1 ? 0 : Integer.valueOf(txt2.getText());
				if (size > 1) {
					txt2.setText(String.valueOf(size - 1));
					DispLayoutOptionDialog.o_dispLayouts.get(select_row).dwidth = size - 1;
					preview_redraw++;
				}
				changeStatus = true;
			}
			if (preview_redraw != 0) {
				setData();
				jPanel_preView.repaint();
			}
		}
	}
	/**
	 * 変更がある場合は確認してから画面を閉じる
	 */
	private void closeDialog(){
		// Asks only when changeStatus is true. button_value 0 leaves the dialog open with
		// changeStatus still set. Value 1 closes with the edits already written to o_dispLayouts,
		// and any other value puts the snapshot l_layouts back before closing.
		if (changeStatus) {
			MessageDialog dialog = new MessageDialog(parentFrame, "確認","変更されています。登録しますか？", "はい","いいえ");
			dialog.setVisible(true);
			if( dialog.button_value == 0 ){
				changeStatus = true;
				return ;
			}else if( dialog.button_value ==1 ){
			}else{
				// Replaces the whole list object, not just the edited entry.
				DispLayoutOptionDialog.o_dispLayouts = l_layouts;
			}
		}
		setVisible(false);
		dispose();
	}


	/**
	 * ポイントやパーセンテージ等の数字入力Fieldの入力制限する仕組み
	 *
	 *
	 */
	class IntegerDocumentFilter extends DocumentFilter {
		private JComponent component;

		/**
		 * Sends insert and remove through replace, so one check covers every edit.
		 */
		public IntegerDocumentFilter(final JComponent component) {
			this.component = component;
		}

		@Override
		public void insertString(final FilterBypass fb, final int offset,
				final String string, final AttributeSet attr)
						throws BadLocationException {
			// A null insert is ignored.
			if (string == null) {
				return;
			}
			replace(fb, offset, 0, string, attr);
		}

		@Override
		public void remove(final FilterBypass fb, final int offset,
				final int length) throws BadLocationException {
			replace(fb, offset, length, "", null);
		}

		@Override
		public void replace(final DocumentFilter.FilterBypass fb,
				final int offset, final int length, final String text,
				final AttributeSet attrs) throws BadLocationException {
			// テキストフィールドの文字列全体を取得
			final Document doc = fb.getDocument();
			// Builds the text the field would hold after the edit from the parts before and after
			// the replaced range.
			final int currentLength = doc.getLength();
			final String currentContent = doc.getText(0, currentLength);
			final String before = currentContent.substring(0, offset);
			final String after = currentContent.substring(length + offset,
					currentLength);

			final String str = text == null ? "" : text;
			String addText = before + str + after;
			// checkInput throws BadLocationException when the proposed text has 1 to 4 characters
			// and is not an integer, which aborts the edit; empty text passes.
			checkInput(addText, offset);
			// 全角文字は1文字1値でカウントする
			if( addText.length() > 3 ){
				// Proposed text longer than three characters is dropped and the document is left
				// unchanged, so a typed value has at most three characters.
				addText = before + after;
			}else{
				addText = before + str + after;
				fb.replace(offset, length, text, attrs);
			}
			// Outside loading, every edit that reaches this point rewrites the entry through
			// setData, including one dropped for length; the preview repaints in both cases.
			if(! isSetting ){
				setData();
			}
			jPanel_preView.repaint();
		}

		/**
		 * Returns the parsed value, or 0 for empty text; text longer than four characters is not
		 * parsed.
		 */
		private int checkInput(final String proposedValue, final int offset)
				throws BadLocationException {
			int newValue = 0;
			if (proposedValue.length() > 0 && proposedValue.length() <= 4 ) {
				try {
					newValue = Integer.parseInt(proposedValue);
				} catch (final NumberFormatException e) {
					throw new BadLocationException(proposedValue, offset);
				}
			}
			return newValue;
		}
	}
	/**
	 * 表示項目用フォーカス設定
	 *
	 */
	class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		/**
		 * The forward order is a fixed cycle: close, Add, Delete, Up, Down, cmb1, cmb2, font
		 * field, ↑, ↓, width field, ↑, ↓, Register, Cancel, then back to Add. Components without a
		 * branch, such as the table, use the default layout order.
		 */
		@Override
		public Component getComponentAfter(Container container,
				Component component) {
			if (component.equals( ((MyJPanel) panelMain).button_close)){
				return btnAdd;
			}else if (component.equals(btnAdd)) {
				return btnDel;
			}else if (component.equals(btnDel)) {
				return btnUp;
			}else if (component.equals(btnUp)) {
				return btnDown;
			}else if (component.equals(btnDown)) {
				return cmb1;
			}else if (component.equals(cmb1)) {
				return cmb2;
			}else if (component.equals(cmb2)) {
				return txt1;
			}else if (component.equals(txt1)) {
				return btn1;
			}else if (component.equals(btn1)) {
				return btn2;
			}else if (component.equals(btn2)) {
				return txt2;
			}else if (component.equals(txt2)) {
				return btn3;
			}else if (component.equals(btn3)) {
				return btn4;
			}else if (component.equals(btn4)) {
				return btnOK;
			}else if (component.equals(btnOK)) {
				return btnExit;
			}else if (component.equals(btnExit)) {
				return btnAdd;
			}
			return super.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container,
				Component component) {
			// Mostly reverses the forward cycle, and the close button steps back to Cancel. btnDel
			// has no branch here and falls back to the default order.
			if (component.equals( ((MyJPanel) panelMain).button_close)){
				return btnExit ;
			}
			else if (component.equals(btnAdd)) {
				return btnExit;
			}
			else if (component.equals(btnUp)) {
				return btnDel;
			}
			else if (component.equals(btnDown)) {
				return btnUp;
			}
			else if (component.equals(cmb1)) {
				return btnDown;
			}
			else if (component.equals(cmb2)) {
				return cmb1;
			}
			else if (component.equals(txt1)) {
				return cmb2;
			}
			else if (component.equals(btn1)) {
				return txt1;
			}
			else if (component.equals(btn2)) {
				return btn1;
			}
			else if (component.equals(txt2)) {
				return btn2;
			}
			else if (component.equals(btn3)) {
				return txt2;
			}
			else if (component.equals(btn4)) {
				return btn3;
			}
			else if (component.equals(btnOK)) {
				return btn4;
			}
			else if (component.equals(btnExit)) {
				return btnOK;
			}
			else if (component.equals(btnAdd)) {
				return btnExit;
			}
			return super.getComponentBefore(container, component);
		}
	}
	/**
	 * Enterキーでフォーカスを移動させる設定
	 */
	private void addEnterPolicy() {
		// Adds Enter to the forward traversal keys and Shift+Enter (modifier 1 is the Shift mask)
		// to the backward keys. These are the focus manager's defaults, so they apply to every
		// window that has not set its own keys, not only to this dialog.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		// add ENTER
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER,1));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,backwardKeys);
	}
	/**
	 * 表示位置コンボボックスのリスナー
	 */
	class MyComboListenr extends JComboBox implements ActionListener {
		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// Outside loading, a change in either alignment combo marks a change, writes through
			// setData() and repaints the preview. The class extends JComboBox but is used here
			// only as a listener.
			if( ! isSetting ){
				changeStatus = true;
				setData();
				jPanel_preView.repaint();
			}
		}
	}
	/**
	 * コンボボックスのデータBEAN
	 */
	class DataBean {
		/**
		 * Code stored in commands; DataBean does not override equals, so beans are compared by
		 * reference.
		 */
		private String Item ;
		/**
		 * Label shown by combos and table cells through toString.
		 */
		private String DispName;

		public DataBean(String Item,String DispName	) {
			this.Item = Item;
			this.DispName = DispName;
		}

		public String getItem() {
			// An empty code reads as "null"; getData and the setData methods later remove that
			// text.
			if( Item.equals("")){
				return "null";
			}
			return Item;
		}
		@Override
		public String toString() {
			return DispName;
		}
	}
	/**
	 * コンボボックスのセルレンダラー
	 *
	 */
	class ComboCellRenderer extends JComboBox implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		final private JTextField editor;


		/**
		 * Editable so its text field can take the table's selection colours; the empty borders
		 * keep it flat inside the cell.
		 */
		public ComboCellRenderer() {
			this.setEditable(true); // comboboxをeditableにする
			this.setBorder(BorderFactory.createEmptyBorder());
			editor = (JTextField) this.getEditor().getEditorComponent();
			editor.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0)); // textfieldの枠線描画用
			editor.setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// One component paints every cell, so on each call its items are cleared and the
			// cell's bean becomes its only item.
			removeAllItems();

			if (isSelected) {
				editor.setForeground(table.getSelectionForeground());
				editor.setBackground(table.getSelectionBackground());
			} else {
				editor.setForeground(table.getForeground());
				editor.setBackground(table.getBackground());
			}

			addItem((DataBean) value);
			return this;

		}
	}
	/**
	 * テーブルのセルに設定するコンボボックス
	 *
	 */
	class CombBoxCellEditor1 extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		protected JComponent editor;

		@Override
		public Object getCellEditorValue() {
			// Returns the selected bean, which JTable stores in the cell when editing stops.
			if (editor instanceof JComboBox) {
				return ((JComboBox) editor).getSelectedItem();
			} else {
				return editor;
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,int row, int column) {
			// A new combo is built for each edit, offering the blank bean and then every item. The
			// current value is selected before the listener is attached, so that selection writes
			// nothing. A blank-label value leaves the first, blank entry selected.
			JComboBox combo = new JComboBox();
			combo.removeAllItems();
			combo.addItem( emptyDataBean );
			for( int i = 0 ; i < list.length ; i++ ){
				combo.addItem( list[i] );
			}
			if( value != null && ! value.toString().equals("") ){
				combo.setSelectedItem(value);
			}
			combo.addActionListener( new MyTableComboListener() );
			editor = combo;
			return editor;
		}
	}
	class CombBoxCellEditor2 extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		protected JComponent editor;

		@Override
		public Object getCellEditorValue() {
			if (editor instanceof JComboBox) {
				return ((JComboBox) editor).getSelectedItem();
			} else {
				return editor;
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,	int row, int column) {
			// Same as the item editor, but it offers the decoration codes.
			JComboBox combo = new JComboBox();
			combo.removeAllItems();
			combo.addItem( emptyDataBean );
			for( int i = 0 ; i < list_disp.length  ; i++ ){
				combo.addItem( list_disp[i] );
			}
			if( value != null && ! value.toString().equals("") ){
				combo.setSelectedItem(value);
			}
			combo.addActionListener( new MyTableComboListener() );
			editor = combo;
			return editor;
		}
	}
	/**
	 * テーブル専用コンボボックスのリスナー
	 *
	 */
	class MyTableComboListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent e) {
			// isSetting is raised before setData, so nested events fired while setData rewrites
			// fields and the table skip their own writes; the flag is cleared on both exits.
			if( ! isSetting ){
				changeStatus = true;
				isSetting = true;
				int selected_row = jTable_List.getSelectedRow();
				// The column decides whether the bean replaces the row's item or its decoration.
				int col_nm = jTable_List.getSelectedColumn();
				// With no selected row nothing is written.
				if( selected_row < 0 ){
					isSetting = false;
					return;
				}
				DataBean select_item = (DataBean) ((JComboBox)(e.getSource())).getSelectedItem();
				if( select_item != null ){
					setData( selected_row , col_nm , select_item);
				}

				isSetting = false;
			}
		}

	}

	private void setScrollPane( int row ){
		// Sets the vertical bar's value and extent to row × 40 pixels within the bar's current
		// range; row 3 scrolls to 120.
		JScrollBar vBar =  jSPane_List.getVerticalScrollBar();
		vBar.setValues( row*row_height , row*row_height , vBar.getMinimum() ,  vBar.getMaximum() );
	}

}
