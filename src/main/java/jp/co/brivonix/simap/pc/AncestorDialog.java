/*
 * A modal, undecorated dialog that lets the user choose whether a marriage record's ancestry is
 * shown on the father's side or the mother's side. The constructor loads the current connect modes
 * and both spouses' names from DBManager and builds a two-row choice table and a preview image.
 * f_mode and m_mode are shared state: selecting a table row or calling back from the preview sets
 * them and rebuilds the preview through updatePreview. Pressing 登録 writes them back to
 * kez_marriage.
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
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class AncestorDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private int width  = 458;
	private int height = 530;
	private int height_title = 20;
	private int height_button = 100;
	private final Color SelBackColor = new Color(255, 232, 255);
	private final Color SelForColor = new Color(0, 0, 0);
	private DBManager db = null;
	private MainForm ParentFrame;
	private JPanel p1 = new JPanel();
	private JPanel p2 = new JPanel();
	private JPanel jpanel_main = new JPanel();
	private JPanel jpanel_map = new JPanel();
	private JPanel jpanel_father = new JPanel();
	private JPanel jpanel_title2 = new JPanel();
	private JPanel jpanel_button = new JPanel();
	private JLabel jlabel_2   = new JLabel("表示方法を選択してください");
	private JScrollPane jSPane_List1 = new JScrollPane();
	private String[] columnNamesHead1 = { "NAME", "ID", "FATHER", "MOTHER" };
	private MyTableModel model_List1 = new MyTableModel(columnNamesHead1, 0);
	private JTable jTable_List1 = new JTable(model_List1);
	private int row_height = 60;
	private JButton btnExit = new JButton();
	private JButton btnOk = new JButton();
	private JScrollPane scroll_map = new JScrollPane();
	private int button_height = 30;
	private int button_width = 130;
	/**
	 * Key of the kez_marriage row that is read at startup and updated by setDB.
	 */
	private int marriageId = 0;
	private String father_name = "";
	private String mother_name = "";
	private PreviewImageView imageView = new PreviewImageView(this);
	/**
	 * Connect flags, where 1 marks the side to display. Any row selection sets exactly one of
	 * f_mode and m_mode to 1; updatePreview reads only m_mode.
	 */
	private int f_mode = 0;
	private int m_mode = 0;

	/**
	 * Constructor
	 * @param frame
	 * @param db
	 * @param marriageId
	 */
	public AncestorDialog(Frame frame, DBManager db, int marriageId) {
		// The third argument makes the dialog modal. The cast below throws ClassCastException
		// unless the owner frame is a MainForm.
		super(frame, "先祖表示設定", true);
		this.db = db;
		this.ParentFrame = (MainForm)frame;
		this.marriageId = marriageId;
		setUndecorated(true);
		// Any failure while building the dialog, such as a missing database value, disposes the
		// half-built dialog and is rethrown unchecked to the caller.
		try {
			initialize();
		}catch(Exception ex){
			ex.printStackTrace();
			dispose();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * メイン処理
	 */
	private void initialize() {
		// Replaces the plain panel from the field initializer, so every later add goes into this
		// MyJPanel.
		jpanel_main = new MyJPanel(width, height, this, "先祖表示設定");
		add(jpanel_main);
		//Set Area
		p1.setLayout(null);
		p2.setLayout(null);
		p1.setPreferredSize(new Dimension(width, 280));
		p2.setPreferredSize(new Dimension(width, 220));
		p1.setOpaque(false);
		p2.setOpaque(false);
		jpanel_main.setOpaque(false);
		jpanel_map.setOpaque(false);
		jpanel_title2.setOpaque(false);
		jpanel_button.setOpaque(false);
		jpanel_father.setOpaque(false);

		//Set jpanel_map
		jpanel_map.setBounds(0, 0, width, 260);
		jpanel_map.setLayout(null);
		jpanel_map.setBackground(Color.white);

		//Set jpanel_title2
		jpanel_title2.setBounds(0, 0, width, height_title); 
		jpanel_title2.setLayout(null);

		//Set jpanel_button
		jpanel_button.setBounds(0, 150, width, height_button);
		jpanel_button.setLayout(null);

		//Set jpanel_father
		jpanel_father.setBounds(0, height_title , width-10, 160);  
		jpanel_father.setLayout(null);
		jpanel_father.setFont(Const.TEXT_FONT);
		
		//Set jlabel_2
		jlabel_2.setBounds(20,0,200,20);
		jlabel_2.setFont(Const.TEXT_FONT);

		//Set imageView
		imageView.setBounds(new Rectangle(0, 0, 400, 250));
		imageView.loadFontFile("res/MTLmr3m.ttf");			//ttf file
		imageView.loadBackgroundImage(ParentFrame.background); 				//Background Image

		//Set scroll_map
		scroll_map = new JScrollPane(imageView);
		scroll_map.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// jpanel_map's bounds are already set, so this height is 260 - 10 = 250 and the width is
		// 458 - 28 = 430.
		scroll_map.setBounds(10,  10, width - 28, jpanel_map.getHeight() - 10);
		scroll_map.getVerticalScrollBar().setUnitIncrement(10);
		scroll_map.getHorizontalScrollBar().setUnitIncrement(10);
		scroll_map.doLayout();

		
		//get kez_marriage info.
		HashMap<String, String> rtn = db.getMarrigeConnectData(marriageId);
		// Integer.parseInt throws NumberFormatException if either key is absent or not numeric,
		// which aborts the constructor.
		f_mode = Integer.parseInt(rtn.get("father_connect_mode"));
		m_mode = Integer.parseInt(rtn.get("mother_connect_mode"));

		//get Marriage Info
		HashMap<String,String> marriageInfo = new HashMap<String,String>();
		marriageInfo = db.GetMarriageForm(marriageId);
		father_name = marriageInfo.get("father_name").toString();
		mother_name = marriageInfo.get("mother_name").toString();

		//set preview image
		updatePreview();

		//Set btnExit
		btnExit = new MyJButton("閉じる");
		// Right-aligns the close button: x = 458 - 130 - 20 - 2 = 306, while 登録 sits at x = 10.
		btnExit.setBounds( new Rectangle(width-button_width - 20 - 2, 20, button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		btnExit.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});

		//Set btnOk
		btnOk = new MyJButton("登録");
		btnOk.setBounds( new Rectangle(10, 20, button_width, button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnOk.addKeyListener(new BtnEvent_keyListener());
		btnOk.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				btnOk.getInputContext().setCharacterSubsets(null);
			}
		});

		//set List
		for(int i=0; i < 2; i++){
			if (i==0)  model_List1.addRow( new Object[] { "<HTML>父系表示<BR>" + father_name + "の先祖を表示</HTML>"});
			else if (i==1)  model_List1.addRow( new Object[] { "<HTML>母系表示<BR>" + mother_name + "の先祖を表示</HTML>"});
		}
		jSPane_List1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jSPane_List1.setBounds(10,  10, width - 28, 126);
		jSPane_List1.doLayout();

		jTable_List1.setRowHeight(row_height);
		jTable_List1.setFont(Const.TEXT_FONT);
		// A zero preferred height hides the header. The large width keeps the header from ever
		// limiting the table width.
		jTable_List1.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		jTable_List1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );						//列幅を固定
		jTable_List1.setSelectionBackground(UserSession.getInstance().getSelBackColor());
		jTable_List1.setSelectionForeground(Color.black);
		jTable_List1.setPreferredSize(new Dimension(424, 120));
		jTable_List1.setCellSelectionEnabled(false);									//セルの選択を不可にする
		jTable_List1.setColumnSelectionAllowed(false);									//列の選択を不可にする
		jTable_List1.setRowSelectionAllowed(true);										//行の選択を可能する
		jTable_List1.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );			//行の選択をシングルセレクションにする
		jTable_List1.getTableHeader().setReorderingAllowed(false);
		jTable_List1.setDefaultEditor(Object.class, null);
		jTable_List1.setAutoCreateRowSorter(false);


		// Maps the settled selection to the flags: row 0 gives f_mode=1, m_mode=0 and row 1 the
		// reverse. Any other value, such as -1 for no selection, leaves the flags as they are. The
		// preview is rebuilt each time.
		jTable_List1.getSelectionModel().addListSelectionListener( new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				// 選択変更中の通知は受け取らない
				if( e.getValueIsAdjusting() ){
					return;
				}
				int row = jTable_List1.getSelectedRow();
				if (row == 0) {
					f_mode = 1;
					m_mode = 0;
				} else if (row == 1) {
					f_mode = 0;
					m_mode = 1;
				}
				updatePreview();
			}
			
		}); 
		// 単一選択のため、区間指定では末尾の行が選択状態になる
		if (m_mode == 1) {
			jTable_List1.setRowSelectionInterval(0, 1);			//母系表示の行を選択状態にする
		} else {
			jTable_List1.setRowSelectionInterval(0, 0);			//父系表示の行を選択状態にする
		}
		jSPane_List1.getViewport().add(jTable_List1,BorderLayout.CENTER);


		// Removes the three extra columns from the view only. The model still has four columns and
		// only NAME is displayed.
		TableColumn column1 = jTable_List1.getColumn("ID");
		TableColumn column2 = jTable_List1.getColumn("FATHER");
		TableColumn column3 = jTable_List1.getColumn("MOTHER");
		jTable_List1.removeColumn(column1);
		jTable_List1.removeColumn(column2);
		jTable_List1.removeColumn(column3);

		//add
		jpanel_map.add(scroll_map);
		jpanel_button.add(btnExit);
		jpanel_button.add(btnOk);
		jpanel_father.add(jSPane_List1);
		jpanel_title2.add(jlabel_2);
		p1.add(jpanel_map);
		p2.add(jpanel_title2);
		p2.add(jpanel_father);
		p2.add(jpanel_button);
		jpanel_main.add(p1, BorderLayout.NORTH);
		jpanel_main.add(p2, BorderLayout.CENTER);

		// The dialog is sized and pack() lays out the children, then updatePreview runs once more.
		// The bounds are then reset to the fixed 458x530, because pack() may have changed the
		// size.
		setSize(width, height);
		addEnterPolicy();
		setFocusTraversalPolicy(new MyFocusPolicy());

		pack();
		updatePreview();

		// Centers on the screen first. setLocation below then replaces this position with one
		// centered on the parent frame.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = screenSize.width / 2 - width/ 2;
		int ypos = screenSize.height / 2 - height / 2;
		setBounds(xpos, ypos, width, height);
		setResizable(false);

		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

		// Centers on the parent. For example, a parent at x=100 with width 1000 gives x = 100 +
		// (1000 - 458) / 2 = 371.
		int x = ParentFrame.getX() + (ParentFrame.getWidth() - width) / 2;
		int y = ParentFrame.getY() + (ParentFrame.getHeight() - height) / 2;

		// Clamps so the dialog stays on screen. On a display 1280 wide, any x above 822 becomes
		// 822, and negative values become 0; y is handled the same way.
		if (display.getWidth() - width < x) {
			x = (int)(display.getWidth() - width);
		}
		if(x < 0) {
			x = 0;
		}
		if(display.getHeight() - height < y) {
			y = (int)(display.getHeight() - height);
		}

		if(y < 0) {
			y = 0;
		}
		setLocation(x, y);
	}

	/**
	 * Dialog Close
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * The same listener instance type serves both buttons and tells them apart by event source.
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			} else if (e.getSource().equals(btnOk)) {
				//ボタンイベント
				int select_row = jTable_List1.getSelectedRow();
				// getSelectedRow returns -1 when no row is selected. An error is shown and the
				// dialog stays open.
				if (select_row == -1){
					MessageDialog dlg;
					dlg = new MessageDialog(ParentFrame,"エラー","表示方法を選択してください");
					dlg.setVisible(true);
					return;
				}
				// If the database update fails, the error is shown and the dialog stays open so
				// the user can retry or close.
				if (!setDB()) {
					MessageDialog dlg;
					dlg = new MessageDialog(ParentFrame,"エラー","DBへの登録に失敗しました");
					dlg.setVisible(true);
					return;
				}
				closeDialog();
			}
		}
	}

	class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
			}
		}
		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}
	}

	/**
	 * @return the selBackColor
	 */
	public Color getSelBackColor() {
		return SelBackColor;
	}

	/**
	 * @return the selForColor
	 */
	public Color getSelForColor() {
		return SelForColor;
	}

	/**
	 * Lets JTable pick a renderer from the runtime class of row 0's value in the requested column,
	 * and falls back to Object when the model has no rows.
	 */
	private class MyTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		MyTableModel( String[] columnNames, int rowNum ){
			super(columnNames, rowNum);
		}

		public Class<?> getColumnClass(int col){
			if( getDataVector().size() == 0 ){
				return Object.class;
			}
			return getValueAt( 0, col ).getClass();
		}
	};

	/**
	 *  登録処理
	 * @return true 成功 false 失敗
	 */
	private boolean setDB(){
		// Updates the kez_marriage row whose marriage_id matches, setting both connect modes from
		// the current flags. The boolean result is returned from update_tablename unchanged.
		boolean isUpdate = false;
		LinkedHashMap<String, Object> list = new LinkedHashMap<String, Object>();;
		LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();;

		list.put("father_connect_mode", f_mode);
		list.put("mother_connect_mode", m_mode);
		key.put("marriage_id", marriageId);            
		isUpdate = db.update_tablename(true, "kez_marriage", list, key , 0);
		return isUpdate;
	}

	/**
	 * Focus Policy
	 */
	private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getComponentAfter(Container container, Component component) {
			return super.getComponentAfter(container, component);
		}

		@Override
		public Component getComponentBefore(Container container, Component component) {
			return super.getComponentBefore(container, component);
		}
	};

	/**
	 * Enterキーによるタブ移動を有効化する。
	 */
	private void addEnterPolicy() {
		// Changes the default traversal keys on the current KeyboardFocusManager, so Enter moves
		// focus forward and Shift+Enter moves it back. Because these are the manager's defaults,
		// the change also reaches components outside this dialog that use the defaults.
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The defaults are copied into new sets, so Enter is added to a copy and the existing keys
		// such as Tab keep working.
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);

		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,backwardKeys);
	}

	/**
	 * Preview Update
	 */
	private void updatePreview() {
		// Clears the previous layout, then adds one top node for the couple. The WOMAN marker is
		// used when the maternal side is chosen and MAN otherwise. The preview is then laid out
		// inside scroll_map.
		imageView.clearLayout();
		if (m_mode == 1) {
			imageView.addHistory( father_name,mother_name,PreviewImageView.WOMAN);	//top node setting
		} else {
			imageView.addHistory( father_name,mother_name,PreviewImageView.MAN);	//top node setting
		}
		imageView.updateLayout(scroll_map);
	}


	/**
	 * Callback
	 * @param personId selected ID
	 * @param displayText label
	 * @return status
	 */
	public int callback(int personId, String displayText) {
		// Called from the preview view. Id 2 chooses the paternal side and id 3 the maternal side;
		// any other id keeps the current flags. Re-selecting the matching row syncs the table, and
		// if the selection actually changes, the listener rebuilds the preview. The method always
		// returns 0.
		if (personId == 2) {
			f_mode = 1;
			m_mode = 0;
		} else if (personId == 3) {
			f_mode = 0;
			m_mode = 1;
		}
		if (m_mode == 1) {
			jTable_List1.setRowSelectionInterval(0, 1);			//母系表示の行を選択状態にする
		} else {
			jTable_List1.setRowSelectionInterval(0, 0);			//父系表示の行を選択状態にする
		}
		return 0;
	}

}
