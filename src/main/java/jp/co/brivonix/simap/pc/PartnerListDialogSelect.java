/*
 * Shows a modal partner picker for the person personID: it lists candidates from db.GetPartner,
 * lets the user pick a relation with four radio buttons, previews the couple and the person's
 * children in a PreviewImageView, and on save writes a kez_marriage row and moves kez_child rows.
 * The constructor runs initialize to build the layout and load data, then setPerviewData draws the
 * first preview. Clicks on either table and searches refresh that preview. The OK button runs
 * SaveData, which ends in closeDialog. The lists ids, last_names and first_names share their index
 * with the rows of model_List, and NomalMarriaged and select_row carry state between the handlers.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.im.InputSubset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/***************************************************************************************
*	配偶者を選択するためのダイアログ表示
*	
***************************************************************************************/
public class PartnerListDialogSelect extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * WIDTH and HEIGHT set the size given to MyJPanel and to setBounds, and most panel bounds are
	 * computed from them; for example the map area gets HEIGHT/2 = 300 pixels.
	 */
	private int WIDTH = 800;
	/**
	 * left_width and right_width are the preferred widths of pLeft and pRight, which sit in the
	 * WEST and EAST slots of jpanel_main.
	 */
	private int left_width = 460;//表示領域の幅（マップ表示領域）
	private int right_width = 350;//表示領域の幅（入力項目例）
	private int HEIGHT = 600;
	private int height_title = 30;//タイトル領域の高さ
	private DBManager db;
	MainForm ParentFrame;
	private JPanel pLeft = new JPanel();
	private JPanel pRight = new JPanel();
	private JPanel jpanel_main = new JPanel();
	private JPanel jpanel_map = new JPanel();//マップ表示領域
	JPanel jpanel_persons = new JPanel();//名前選択領域
	private JPanel jpanel_base = new JPanel();//ベース領域
	private JPanel jpanel_relation = new JPanel();//関係選択ボタン領域
	private JPanel jpanel_title1 = new JPanel();//左側の空白タイトル領域
	private JPanel jpanel_title2 = new JPanel();//Rightの空白タイトル領域
	private JPanel jpanel_title3 = new JPanel();//Rightの空白タイトル領域
	private JPanel jpanel_button = new JPanel();//ボタン領域
	private JPanel jpanel_child = new JPanel();//子表示領域
	JLabel jlabel_List = new JLabel("配偶者を選択してください");
	private JScrollPane jSPane_List = new JScrollPane();//人物一覧ビュー
	/**
	 * The ID column stays in the model after it is removed from the view, so getValueAt(row, 1)
	 * can still read a partner's ID.
	 */
	private String[] columnNamesHead_List = {"NAME","ID"};
	/**
	 * Rows are appended in the same order as ids, and no row sorter is installed, so a selected
	 * view row doubles as an index into ids in SaveData.
	 */
	private MyTableModel model_List = new MyTableModel(columnNamesHead_List, 0);
	JTable jTable_List = new JTable(model_List);
	private int row_height = 60;//行の高さ
	private JScrollPane jSPane_Child = new JScrollPane();//子ビュー
	private String[] columnNamesHead_Child = {"NAME","ID"};
	private MyTableModel model_Child = new MyTableModel(columnNamesHead_Child, 0);
	private JTable jTable_Child = new JTable(model_Child);
	private JLabel jlabel_relation = new JLabel("配偶者との関係");//関係選択タイトル
	private ButtonGroup radiogroup = new ButtonGroup();
	private JRadioButton radioKekkon = new JRadioButton("結婚");//結婚
	private JRadioButton radioRikon = new JRadioButton("離婚");//離婚
	private JRadioButton radioShibetsu = new JRadioButton("死別");//死別
	private JRadioButton radioSonota = new JRadioButton("その他");//その他
	private JLabel label_sonota = new JLabel("関係名");//その他の名称ラベル
	private JTextField jText_sonota = new JTextField();//関係名
	private JButton btnExit = new JButton();//閉じるボタン
	private JButton btnOk  = new JButton();//登録ボタン
	private JScrollPane scroll_map = new JScrollPane();
	/**
	 * The preview receives this dialog as its owner, and setPerviewData rebuilds it from scratch
	 * on every refresh.
	 */
	private PreviewImageView imageView = new PreviewImageView(this);//プレビュー
	private int button_height = 30;//ボタンの高さ
	private int button_width = 130;//ボタンの幅
	private int personID;

	//配偶者情報
	ArrayList<Object> ids = new ArrayList<Object>();
	/**
	 * GetPartner's returned lists replace ids, last_names and first_names in initialize and
	 * SearchData, and index i of all three describes row i of the partner table.
	 */
	ArrayList<Object> last_names = new ArrayList<Object>();
	ArrayList<Object> first_names = new ArrayList<Object>();
	ArrayList<Object> middle_names = new ArrayList<Object>();
	ArrayList<Object> furiganas = new ArrayList<Object>();
	ArrayList<Object> sexs = new ArrayList<Object>();
	ArrayList<Object> history_names = new ArrayList<Object>();
	ArrayList<Object> kaimyos = new ArrayList<Object>();

	//夫婦・親子関係
	ArrayList<Object> relations = new ArrayList<Object>();
	ArrayList<Object> relation_ms = new ArrayList<Object>();
	ArrayList<Object> birthdays = new ArrayList<Object>();
	ArrayList<Object> diedays = new ArrayList<Object>();
	ArrayList<Object> die_reasons = new ArrayList<Object>();
	ArrayList<Object> memos = new ArrayList<Object>();
	/**
	 * Read from db.getPerson; 1 selects GetPartner mode 1 and makes personID the father when a new
	 * marriage row is inserted, and any other value selects mode 2.
	 */
	int sex;
	private UserSession session = UserSession.getInstance();
	/**
	 * Stays -1 until the child table has a row; once it is 0 or more, setPerviewData draws every
	 * child in child_data.
	 */
	private int select_row = -1;
	
	//子情報
	private HashMap<String, ArrayList<Object>> child_data;
	
	/**
	 * True when personID already has a marriage; the marriage radio then stays disabled and the
	 * per-partner check is skipped.
	 */
	private boolean NomalMarriaged = false;

	private JTextField jtext_search = new JTextField();
	private JButton btnSearch = new JButton();
	/***************************************************************************************
	*	コンストラクタ
	*/
	public PartnerListDialogSelect(Frame frame,DBManager db, int person_id)
	{
		// Uses the default title for a partner who is already registered.
		this(frame, db, person_id, "配偶者を登録（登録済みの人物）");
	}

	/***************************************************************************************
	*	タイトルを指定するコンストラクタ（未登録の人物用のダイアログが使う）
	*/
	PartnerListDialogSelect(Frame frame,DBManager db, int person_id, String title)
	{
		// Modal, so the caller's setVisible(true) blocks until closeDialog disposes the dialog.
		super(frame, title, true);

		//人物情報保存
		this.db = db;
		// The cast runs before the try block, so a Frame that is not a MainForm throws
		// ClassCastException to the caller.
		ParentFrame = (MainForm)frame;
		personID = person_id;
		
		
		
		// This must run before initialize, because initialize calls pack, and a dialog that is
		// already displayable refuses setUndecorated; MyJPanel receives the title instead.
		setUndecorated(true);
		//コンポーネントの組み立て
		try
		{
			//ダイアログの初期化
			initialize();
			// Runs after initialize because it reads model_List, child_data and imageView, all of
			// which initialize sets up.
			setPerviewData();
		}
		catch (Exception ex)
		{
			// A failure is only printed, which can leave a half-built dialog that still gets
			// shown.
			ex.printStackTrace();
		}
	}

	/***************************************************************************************
	*	ダイアログの初期化
	*/
	private void initialize()
	{
		//メインview
		jpanel_main = new MyJPanel(WIDTH, HEIGHT, this, getTitle());
		((MyJPanel)jpanel_main).removeCloseListener();
		((MyJPanel)jpanel_main).button_close.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// removeCloseListener drops the panel's own close handling, so the title-bar close
				// button goes through closeDialog(true) and asks about saving when a partner row
				// is selected.
				closeDialog(true);
			}
		 	
		});
		jpanel_main.add(pLeft, BorderLayout.WEST);//左のパネル
		jpanel_main.add(pRight, BorderLayout.EAST);//右のパネル
		
		this.getContentPane().add(jpanel_main);

		// With null layouts, every child below is placed only by its setBounds call.
		pLeft.setLayout(null);
		pRight.setLayout(null);
		
		//左のパネルサイズ
		pLeft.setPreferredSize(new Dimension(left_width, HEIGHT));
		pRight.setPreferredSize(new Dimension(right_width, HEIGHT));
		pack();
		pLeft.setOpaque(false);
		pRight.setOpaque(false);
		jpanel_map.setOpaque(false);
		jpanel_persons.setOpaque(false);
		jpanel_base.setOpaque(false);
		jpanel_relation.setOpaque(false);
		jpanel_title1.setOpaque(false);
		jpanel_title2.setOpaque(false);
		jpanel_title3.setOpaque(false);
		jpanel_button.setOpaque(false);
		jpanel_child.setOpaque(false);		
		
		//Left領域
		//マップ表示領域
		int map_height = (HEIGHT/2);
		// The map area spans the full left width and the top half, 460 by 300.
		jpanel_map.setBounds(0, 0, left_width, map_height);
		jpanel_map.setLayout(null);
		//子表示領域
		jpanel_child.setBounds(0, HEIGHT/2+10, left_width, HEIGHT/2-height_title);
		jpanel_child.setLayout(null);
		jpanel_button.setBounds(0, HEIGHT-80, right_width,50);
		jpanel_button.setLayout(null);
		jpanel_relation.setBounds(0,HEIGHT/2+100, left_width,200);
		jpanel_relation.setLayout(null);

		
		//右領域
		//人物一覧
		jpanel_persons.setBounds(40, 20, right_width, HEIGHT-height_title-button_height);
		jpanel_persons.setLayout(null);
		
		
		jlabel_relation.setBounds(20, 25, 200, 20);
		jlabel_relation.setFont(Const.TEXT_FONT);
		jlabel_List.setBounds(0, 10, 200, 20);
		jlabel_List.setFont(Const.TEXT_FONT);
		radioKekkon.setBounds(new Rectangle(50, 50, 60, 20));
		radioKekkon.addActionListener(new relationChangedListener());
		radioKekkon.setFont(Const.TEXT_FONT);
		radioKekkon.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			// Passing null lifts any input-method character restriction when a radio button gains
			// focus; the two text fields set KANJI instead.
			radioKekkon.getInputContext().setCharacterSubsets(null);
		}
		});
		radioRikon.setBounds(new Rectangle(140, 50, 60, 20));
		radioRikon.addActionListener(new relationChangedListener());
		radioRikon.setFont(Const.TEXT_FONT);
		radioRikon.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			radioRikon.getInputContext().setCharacterSubsets(null);
		}
		});
		radioShibetsu.setBounds(new Rectangle(230, 50, 60, 20));
		radioShibetsu.addActionListener(new relationChangedListener());
		radioShibetsu.setFont(Const.TEXT_FONT);
		radioShibetsu.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			radioShibetsu.getInputContext().setCharacterSubsets(null);
		}
		});
		radioSonota.setBounds(new Rectangle(320, 50, 60, 20));
		radioSonota.addActionListener(new relationChangedListener());
		radioSonota.setFont(Const.TEXT_FONT);
		radioSonota.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			radioSonota.getInputContext().setCharacterSubsets(null);
		}
		});
		
		label_sonota.setBounds(new Rectangle(50, 75, 50, 30));	
		label_sonota.setFont(Const.TEXT_FONT);
		jText_sonota.setBounds(new Rectangle(100, 75, 200, 30));
		jText_sonota.setFont(Const.TEXT_FONT);	
		jText_sonota.setEnabled(false);
		jText_sonota.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			// Restricts the input method to kanji while the relation-name field has focus.
			jText_sonota.getInputContext().setCharacterSubsets(new Character.Subset[] { InputSubset.KANJI });
		}
		});
		jText_sonota.addMouseListener(new PopupMenuAppender(jText_sonota));

		
		//Left領域
		//タイトル領域
		JLabel label_child = new JLabel("子を選択してください");
		label_child.setBounds(20,0,left_width-80,30);
		label_child.setFont(Const.TEXT_FONT);
		jpanel_child.add(label_child);
		
		//子表示処理
		jSPane_Child.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_Child.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_Child.setBounds(20, 35, left_width-90, 66);
		jSPane_Child.doLayout();
		// The map is expected to hold parallel lists under "id", "name" and "sex"; null means no
		// children, and the checks below handle that case.
		child_data = db.getChild(personID);
		
		//子テーブル表示領域について
		jTable_Child.setRowHeight(row_height);
		// A zero preferred height hides the header, and the large width keeps it from limiting the
		// column.
		jTable_Child.getTableHeader().setPreferredSize(new Dimension(20000,0));
		jTable_Child.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_Child.setSelectionBackground(session.getSelBackColor());
		jTable_Child.setSelectionForeground(Color.black);
		jTable_Child.setPreferredSize(new Dimension(500,60));
		jTable_Child.setCellSelectionEnabled(false);
		jTable_Child.setColumnSelectionAllowed(false);
		jTable_Child.setRowSelectionAllowed(true);
		jTable_Child.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_Child.getTableHeader().setReorderingAllowed(false);
		// A null editor for Object cells makes every cell read-only.
		jTable_Child.setDefaultEditor(Object.class, null);
		jTable_Child.setAutoCreateRowSorter(false);		
		jTable_Child.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
		    
				// The listener only skips intermediate adjusting events and takes no further
				// action.
				if (e.getValueIsAdjusting()) {
		        	return;
		        }
			}
		});
		
		jTable_Child.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) 
			{
				// The preview is only refreshed when the table has its summary row; getSelectedRow
				// may still return -1 if nothing is selected.
				if(jTable_Child.getRowCount()>0)
				{
					select_row = jTable_Child.getSelectedRow();
					setPerviewData();
				}
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e) 
			{
			}

			public void mousePressed(MouseEvent e) 
			{
			}

			public void mouseReleased(MouseEvent e) 
			{
			}
			
		});
		
		
		
		jTable_Child.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) 
			{
				// Any key pressed in the child table moves focus to the first enabled relation
				// button: marriage, or divorce when marriage is disabled.
				if ( radioKekkon.isEnabled() ) 
				{
					//結婚へ
					radioKekkon.requestFocusInWindow();
				}
				else
				{
					//離婚へ
					radioRikon.requestFocusInWindow();
				}
			}

			public void keyReleased(KeyEvent e) 
			{
			}

			public void keyTyped(KeyEvent e) 
			{
			}
			
		});
		
		jSPane_Child.getViewport().add(jTable_Child,BorderLayout.CENTER);
		// All children are shown as one summary row; for example names [A, B, C] give "A,Bら" with
		// the first child's ID in the hidden column.
		if ( child_data != null && child_data.get("id").size()>0 )
		{
			Object items[] = new Object[2];
			items[0] = child_data.get("name").get(0);
			if ( child_data.get("name").size()>1 )
			{
				items[0] = items[0]+","+child_data.get("name").get(1)+"ら";
			}
			items[1] = child_data.get("id").get(0);
			model_Child.addRow(items);
			// Preselecting the row and setting select_row to 0 makes the first preview include the
			// children.
			jTable_Child.setRowSelectionInterval(0, 0);
			select_row = 0;
			
		}
		// removeColumn only hides the column from the view; the model still holds the ID in column
		// 1.
		jTable_Child.removeColumn(jTable_Child.getColumn("ID"));
		jpanel_child.add(jSPane_Child);
		
		//プレビュー
		imageView.loadFontFile("res/MTLmr3m.ttf");
		imageView.loadBackgroundImage(ParentFrame.background);
		imageView.setPreferredSize(new Dimension(0, 20));

		//イメージスクロール
		scroll_map = new JScrollPane(imageView);
		scroll_map.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll_map.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);			
		scroll_map.setPreferredSize(new Dimension(500, 500));
		// Computed from jpanel_map's bounds set above: 460x300 minus a 20-pixel margin on each
		// side gives 420x260.
		scroll_map.setBounds(20, 20, jpanel_map.getWidth()-40, jpanel_map.getHeight()-40);
		scroll_map.getVerticalScrollBar().setUnitIncrement(10);
		scroll_map.getHorizontalScrollBar().setUnitIncrement(10);
		scroll_map.doLayout();

		
		//ボタン領域の作成
		btnExit = new MyJButton("閉じる");
		btnExit.setBounds(new Rectangle(right_width-button_width-40, 0, button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			btnExit.getInputContext().setCharacterSubsets(null);
		}
		});

		btnOk = new MyJButton("登録");
		btnOk.setBounds(new Rectangle(30, 0, button_width, button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());		
		btnOk.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			btnOk.getInputContext().setCharacterSubsets(null);
		}
		});
		
		//配偶者情報セット(複数人対応)
		HashMap<String, Object> data2 = db.getPerson(personID);
		// The stored sex is parsed from its string form, so a missing or non-numeric value throws
		// here, and the constructor catches it.
		sex = Integer.valueOf(data2.get("sex").toString());	
		HashMap<String,ArrayList<Object>> data =new HashMap<String,ArrayList<Object>>();
		if ( sex == 1)
		{
			// The empty filter string loads every candidate; SearchData repeats this call with the
			// user's text.
			data = db.GetPartner(personID, 1, "");
		}
		else
		{
			data = db.GetPartner(personID, 2, "");
		}	
		ids = data.get("ids");
		last_names = data.get("last_names");
		first_names = data.get("first_names");

		// If GetPartner returns no "ids" list, ids becomes null and size() throws; the
		// constructor's catch stops the rest of the setup.
		for ( int i=0; i<ids.size(); i++ )
		{
			Object items[] = new Object[2];
			items[0] = String.valueOf(last_names.get(i))+" "+String.valueOf(first_names.get(i));
			items[1] = String.valueOf(ids.get(i));
			model_List.addRow(items);
		}
		jSPane_List.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jSPane_List.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jSPane_List.setBounds(0, 90, 250, 366);
		jSPane_List.doLayout();
		jTable_List.setRowHeight(row_height);
		jTable_List.getTableHeader().setPreferredSize(new Dimension(20000,0));
		jTable_List.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Color.black);
		// With more than 6 candidates the table height grows at 60 pixels per row (8 rows give
		// 480) so the 366-pixel viewport scrolls; otherwise it stays at 360, six rows.
		if ( ids != null && ids.size()>6 )
		{
			jTable_List.setPreferredSize(new Dimension(500,row_height*ids.size()));
		}
		else
		{
			jTable_List.setPreferredSize(new Dimension(500,360));
		}
		jTable_List.setCellSelectionEnabled(false);
		jTable_List.setColumnSelectionAllowed(false);
		jTable_List.setRowSelectionAllowed(true);
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.getTableHeader().setReorderingAllowed(false);
		jTable_List.setDefaultEditor(Object.class, null);
		jTable_List.setAutoCreateRowSorter(false);
		jTable_List.setFont(Const.TEXT_FONT);
		jTable_List.addMouseListener(new MouseAdapter() {
		    @Override
		    public void mousePressed(MouseEvent e) {
		    	// Unless the person is already married, each press checks the picked partner,
		    	// which disables or re-enables the marriage option; the preview is refreshed in
		    	// either case.
		    	if ( !NomalMarriaged )
		    	{
			    	int row = jTable_List.getSelectedRow();
			        if ( row >= 0 ) 
			        {
			        	int partner_id = Integer.valueOf((String) model_List.getValueAt(row, 1));
			            checkNomalMarriage(partner_id);
			        }
		    	}
		        setPerviewData();
		    }
		});
		jTable_List.removeColumn(jTable_List.getColumn("ID"));
		jSPane_List.getViewport().add(jTable_List,BorderLayout.CENTER);
		jtext_search.setBounds(new Rectangle(0, 37, 160, 30));
		jtext_search.setFont(Const.TEXT_FONT);	
		jtext_search.getDocument().putProperty("parent",jtext_search);
		
		jtext_search.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			jtext_search.getInputContext().setCharacterSubsets(new Character.Subset[] { InputSubset.KANJI });
		}
		});
		jtext_search.addMouseListener(new PopupMenuAppender(jtext_search));

		btnSearch = new MyJButton("条件で絞る");
		btnSearch.setBounds(new Rectangle(170, 35, 80, button_height));
		btnSearch.addActionListener(new BtnEvent_actionAdapter());		
		btnSearch.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			btnSearch.getInputContext().setCharacterSubsets(null);
		}
		});

		//ViewをPanelに追加
		jpanel_map.add(scroll_map);
		jpanel_persons.add(jlabel_List);
		jpanel_persons.add(jSPane_List);
		jpanel_persons.add(jtext_search);
		jpanel_persons.add(btnSearch);
		jpanel_button.add(btnExit);
		jpanel_button.add(btnOk);
		jpanel_relation.add(jlabel_relation);
		jpanel_relation.add(radioKekkon);
		jpanel_relation.add(radioRikon);
		jpanel_relation.add(radioShibetsu);
		jpanel_relation.add(radioSonota);
		jpanel_relation.add(label_sonota);
		jpanel_relation.add(jText_sonota);
		radiogroup.add(radioKekkon);
		radiogroup.add(radioRikon);
		radiogroup.add(radioShibetsu);
		radiogroup.add(radioSonota);

		//既に有効な結婚の場合、結婚選択を不可能にし、結婚→その他を選択
		if ( db.checkMarriage(personID) != -1 )
		{
			NomalMarriaged = true;//結婚ができないようにフラグ着
			radioKekkon.setEnabled(false);
			// Selecting Other and enabling the name field keeps the group from pointing at the
			// disabled marriage button.
			radioSonota.setSelected(true);
			jText_sonota.setEnabled(true);
		}
		else
		{
			radioKekkon.setSelected(true);
		}
		
		//西側領域にviewを追加
		pLeft.add(jpanel_map);
		pLeft.add(jpanel_title1);
		pLeft.add(jpanel_child);
		pLeft.add(jpanel_relation);

		pRight.add(jpanel_title2);
		pRight.add(jpanel_title3);
		pRight.add(jpanel_persons);
		pRight.add(jpanel_button);
		
		getContentPane().add(jpanel_main);
		
		pack();

		// 現在のスクリーンサイズを取得する
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// ダイアログを中央に配置するのに適当な位置を得る
		int xpos = (screenSize.width / 2) - (WIDTH / 2);
		int ypos = (screenSize.height / 2) - (HEIGHT / 2);
		// ダイアログを中央に表示する
		setBounds(xpos, ypos, WIDTH, HEIGHT);
		
		setResizable(false);
		// Enter traversal is installed before the custom policy; MyFocusPolicy only changes which
		// component comes next.
		addEnterPolicy();
		this.setFocusTraversalPolicy(new MyFocusPolicy());
		
	};
	
	/**
	 * Writes the chosen partnership. When either parent has a marriage row with an empty partner
	 * slot, that row is updated and children are moved into it; otherwise a new kez_marriage row
	 * is inserted. Child rows are moved by soft-deleting the old row (delete_flag 1) and inserting
	 * a copy with the new marriage_id.
	 */
	void SaveData()
	{
		//配偶者が選択されていなければ、処理終了
		if ( jTable_List.getSelectedRow()== -1 )
		{
			//メッセージ表示
			MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","配偶者に登録する人物を選択してください。");
			// The modal message blocks until dismissed, and the dialog stays open for another
			// pick.
			dialog.setVisible(true);
			return;
		}
		LinkedHashMap<String,Object> list = new LinkedHashMap<String,Object>();
		LinkedHashMap<String,Object> key = new LinkedHashMap<String,Object>();
		int partner_id = 0;
		// The selected row indexes ids directly, which holds because rows were added in ids order
		// and no sorter is installed.
		partner_id = Integer.valueOf(ids.get(jTable_List.getSelectedRow()).toString());
		//夫婦関係の処理
		//父ID
		//母ID
		int father_id = -1;
		int mother_id = -1;
		// Parent roles come from the session's selected item here, while the new-marriage branch
		// below uses the sex field read from the database.
		if ( session.selectItem.sex == 1 )
		{
			father_id = personID;
			mother_id = partner_id;
		}
		else
		{
			father_id = partner_id;
			mother_id = personID;
		}
		
		// Each list holds that parent's marriage IDs whose partner side is empty; only the first
		// entry of each is used.
		ArrayList<Integer> empty_marriage_father = db.getMarriageIds(father_id, true);//空の結婚ID取得
		ArrayList<Integer> empty_marriage_mother = db.getMarriageIds(mother_id, true);//空の結婚ID取得
		int empty_father = -1;
		int empty_mother = -1;
		int marge_marriage = -1;
		if ( empty_marriage_father.size()>0 || empty_marriage_mother.size()>0 )
		{
			//どちらかのparent_idが空になっているのであれば、結婚データを修正し、子供を移動させる
				
			if ( empty_marriage_father.size()>0 )
			{
				empty_father = empty_marriage_father.get(0);
				
			}
			if ( empty_marriage_mother.size()>0 )
			{
				empty_mother = empty_marriage_mother.get(0);
			}
			
			// The father's empty marriage is preferred as the merge target; for example father
			// [12] and mother [7] give marge_marriage 12 and empty_mother 7, and with neither it
			// stays -1.
			if ( empty_father > 0 )
			{
				marge_marriage = empty_father;
			}
			else
			{
				marge_marriage = empty_mother;
			}
		}
				
		if ( radioKekkon.isSelected() )
		{
			//結婚の場合のみ
			//空データが２つある場合、子供を移動
			if ( empty_father > 0 && empty_mother > 0 )
			{
				ArrayList<Integer> child_data = db.getChildData(empty_mother);//子供ID取得
				
				for(int child_person_id:child_data)
				{
					//既存データを消す
					list = new LinkedHashMap<String,Object>();
					key = new LinkedHashMap<String,Object>();
					LinkedHashMap<String,Object> child = db.getChildRowData(empty_mother, child_person_id);
					key.put("marriage_id", empty_mother);
					key.put("person_id", child_person_id);
					key.put("delete_flag", 0);
					list.put("delete_flag", 1);
					// The old row is matched only while delete_flag is 0, so a row already
					// soft-deleted is not touched again.
					db.update_tablename(false, "kez_child", list, key, 0);
					
					//新データにインサート
					child.put("marriage_id", marge_marriage);
					child.put("sort", db.getMaxSort(marge_marriage)+1);
					db.insert_tablename(false, "kez_child", child, 0);
						
				}
			}
			else
			{
				//子取得
				HashMap<String,ArrayList<Integer>> children = db.getMoveChild(father_id, mother_id);
				ArrayList<Integer> ar_marriage = children.get("marriage_id");
				ArrayList<Integer> ar_person = children.get("person_id");
				
				for ( int i=0; i<ar_marriage.size(); i++ )
				{
					//既存データを消す
					list = new LinkedHashMap<String,Object>();
					key = new LinkedHashMap<String,Object>();
					LinkedHashMap<String,Object> child = db.getChildRowData(ar_marriage.get(i), ar_person.get(i));
					key.put("marriage_id", ar_marriage.get(i));
					key.put("person_id", ar_person.get(i));
					key.put("delete_flag", 0);
					list.put("delete_flag", 1);
					db.update_tablename(false, "kez_child", list, key, 0);
					
					//新データにインサート
					int new_marraige_id = -1;
					//子供の移動先の結婚ID設定
					if ( empty_father > 0 || empty_mother > 0 )
					{
						if ( empty_father > 0 )
						{
							//父の結婚IDでデータ登録
							new_marraige_id = empty_father;
						}
						else if ( empty_mother > 0 )
						{
							//母の結婚IDでデータ登録
							new_marraige_id = empty_mother;
						}
					}
					else
					{
						//新規追加の結婚ID設定
						new_marraige_id = db.getMaxID("kez_marriage");
					}
					
					// child_id and sort are both taken from getMaxID on kez_child before this
					// insert runs.
					int child_id = db.getMaxID("kez_child");
					child.put("marriage_id", new_marraige_id);
					child.put("child_id", child_id);
					child.put("sort", db.getMaxID("kez_child")+1);
					db.insert_tablename(false, "kez_child", child, 0);
				}
			}
		}
		else
		{
			//結婚以外の場合のみ(子データは全部新データに移すのみ)
			//子供を移動
			if ( empty_father > 0 && empty_mother > 0 )
			{
				ArrayList<Integer> child_data = db.getChildData(empty_mother);//子供ID取得						
				for(int child_person_id:child_data)
				{
					//既存データを消す
					list = new LinkedHashMap<String,Object>();
					key = new LinkedHashMap<String,Object>();
					LinkedHashMap<String,Object> child = db.getChildRowData(empty_mother, child_person_id);
					key.put("marriage_id", empty_mother);
					key.put("person_id", child_person_id);
					key.put("delete_flag", 0);
					list.put("delete_flag", 1);
					db.update_tablename(false, "kez_child", list, key, 0);
					
					//新データにインサート
					child.put("marriage_id", marge_marriage);
					child.put("sort", db.getMaxSort(marge_marriage)+1);
					db.insert_tablename(false, "kez_child", child, 0);
						
				}
			}
		}

		//結婚データの登録
		if ( empty_marriage_father.size()<=0 && empty_marriage_mother.size()<=0 )
		{
			//既存に空データがなければ新規追加処理
			LinkedHashMap<String,Object> values = new LinkedHashMap<String,Object>();
			int marriage_id = -1;

			values = new LinkedHashMap<String,Object>();
			//結婚表示名目
			String family_name = new String();
			String title = new String();
			// The father slot follows the sex field, and the family name comes from whichever side
			// is the father.
			if ( sex == 1 )
			{
				//登録する人物が「男」の場合、姓が結婚の表示名になる
				family_name = db.getFamilyName(personID);
				values.put("father_id", personID);
				values.put("mother_id", partner_id);
			}
			else
			{
				//登録する人物が「女」の場合、選択した配偶者の姓が結婚の表示名になる
				family_name = db.getFamilyName(partner_id);
				values.put("father_id", partner_id);
				values.put("mother_id", personID);
			}
			
			
			//選択した関係データをセット
			if ( radioKekkon.isSelected() )
			{
				// An empty family name gives the placeholder "**家"; otherwise the name plus 家 is
				// the display title.
				if ( family_name.equals("") )
				{
					title = "**家";
				}
				else
				{
					title = family_name+"家";
				}
				values.put("relation", "通常");
				values.put("marriage_mode", 0);
			}
			else if ( radioRikon.isSelected() )
			{
				title = "離婚";
				values.put("relation", "離婚");
				values.put("marriage_mode", 1);
			}
			else if ( radioShibetsu.isSelected() )
			{
				title = "死別";
				values.put("relation", "死別");
				values.put("marriage_mode", 2);
			}
			else
			{
				//その他の場合
				title = jText_sonota.getText();
				values.put("relation", jText_sonota.getText());
				values.put("marriage_mode", 3);

				if ( title.equals("") )
				{
					title = "その他";
				}
			}
			values.put("title", title);
			// The new ID is one above the current maximum; for example a maximum of 41 gives 42.
			marriage_id = db.getMaxId("kez_marriage", "marriage_id")+1;
			values.put("marriage_id", marriage_id);
			db.insert_tablename(true, "kez_marriage", values, 0);
		}
		else
		{
			//既存に空データがある場合のみ
			//空データが２つあるのであれば、既存データの削除
			if ( empty_father > 0 && empty_mother > 0)
			{
				LinkedHashMap<String,Object> keys_m = new LinkedHashMap<String,Object>();
				LinkedHashMap<String,Object> value_m = new LinkedHashMap<String,Object>();
				keys_m.put("marriage_id", empty_mother);
				keys_m.put("delete_flag", 0);
				value_m.put("delete_flag", 1);
				db.update_tablename(false, "kez_marriage", value_m, keys_m, 0);
			}
			
			//空データの片方に登録
			LinkedHashMap<String,Object> keys_m = new LinkedHashMap<String,Object>();
			LinkedHashMap<String,Object> value_m = new LinkedHashMap<String,Object>();
			keys_m.put("marriage_id", marge_marriage);
			keys_m.put("delete_flag", 0);
			value_m.put("father_id", father_id);
			value_m.put("mother_id", mother_id);
			if ( radioKekkon.isSelected() )
			{
				//結婚の場合
				value_m.put("relation", "通常");
				value_m.put("marriage_mode", 0);
			}
			else if ( radioRikon.isSelected() )
			{
				//離婚の場合
				value_m.put("relation", "離婚");
				value_m.put("marriage_mode", 1);
			}
			else if ( radioShibetsu.isSelected() )
			{
				//死別の場合
				value_m.put("relation", "死別");
				value_m.put("marriage_mode", 2);
			}
			else
			{
				value_m.put("relation", jText_sonota.getText());
				value_m.put("marriage_mode", 3);
			}
			
			db.update_tablename(true, "kez_marriage", value_m, keys_m, 0);
		}
		// The false flag skips the save prompt, because the data has just been written.
		closeDialog(false);
	}

	/**
	 * With ischeck set and a partner row selected, asks before closing: button_value 0 returns and
	 * keeps the dialog open, 1 runs SaveData (which closes the dialog itself or reports a missing
	 * selection), and any other value falls through to close.
	 */
	private void closeDialog(boolean ischeck)
	{
		if ( ischeck && jTable_List.getSelectedRow()>=0 )
		{
			MessageDialog dialog = new MessageDialog(ParentFrame,"確認","変更されています。更新しますか？","はい","いいえ");
			dialog.setVisible(true);
			if ( dialog.button_value == 0 )
			{
				return;
			}
			else if ( dialog.button_value == 1 )
			{
				SaveData();
				return;
			}
		}
		this.setVisible(false);
		// dispose releases the modal dialog, which lets the caller's setVisible(true) return.
		this.dispose();
	}

/**
 * Re-queries GetPartner with the trimmed search text. Only a non-empty result replaces the lists
 * and the table; an empty result keeps the old list and shows an error.
 */
private void SearchData()
{
	String str = "";
	str = jtext_search.getText().trim();
	
	HashMap<String, ArrayList<Object>> data = new HashMap<String, ArrayList<Object>>();
	if ( sex == 1)
	{
		data = db.GetPartner(personID, 1, str);
	}
	else
	{
		data = db.GetPartner(personID, 2, str);
	}
	if ( data.get("ids") != null && data.get("ids").size()!=0 )
	{
		ids = data.get("ids");
		last_names = data.get("last_names");
		first_names = data.get("first_names");
		// A new model is created and the field is reassigned, so setPerviewData and the mouse
		// handler read the filtered rows.
		model_List = new MyTableModel(columnNamesHead_List, 0);
		jTable_List.setModel(model_List);
		// setModel rebuilds the view columns from the new model, so the ID column has to be hidden
		// again.
		jTable_List.removeColumn(jTable_List.getColumn("ID"));
		
		if ( ids != null && ids.size()>6 )
		{
			jTable_List.setPreferredSize(new Dimension(500,ids.size()*row_height));
		}
		else
		{
			jTable_List.setPreferredSize(new Dimension(500,360));
		}
		for ( int i=0; i<ids.size(); i++ )
		{
			Object items[] = new Object[2];
			items[0] = String.valueOf(last_names.get(i))+" "+String.valueOf(first_names.get(i));
			items[1] = String.valueOf(ids.get(i));
			model_List.addRow(items);
		}
		if ( ids != null && ids.size()>0 )
		{
			// The first match is auto-selected, so its marriage status is checked and the preview
			// is redrawn right away.
			jTable_List.setRowSelectionInterval(0, 0);
			if ( !NomalMarriaged )
			{
				int row = jTable_List.getSelectedRow();
				int partner_id = Integer.valueOf((String) model_List.getValueAt(row, 1));
				checkNomalMarriage(partner_id);
			}
			setPerviewData();
		}
	}
	else
	{
		//配偶者データが存在しない場合
		MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","配偶者として登録できる人物が存在しません。");
		dialog.setVisible(true);
	}
	

}

/***************************************************************************************
	*	ボタンのイベントハンドラクラス
	**/
class BtnEvent_actionAdapter implements ActionListener
{
	 /**
	  * A single handler class serves all three buttons, and it dispatches on the event source.
	  */
	 public void actionPerformed(ActionEvent e){
	    	if(e.getSource().equals(btnExit)){//閉じる
	    		closeDialog(true);
	    	}
	    	else if(e.getSource().equals(btnOk)){//登録
	    		SaveData();
	    	}
	    	else if(e.getSource().equals(btnSearch)){//検索
	    		SearchData();
	    	}
	}
};



/***************************************************************************************
*	ボタンのイベントハンドラクラス
*
 */
class BtnEvent_keyListener implements KeyListener
{
	 /**
	  * Reacts only to the space key; it closes with a save prompt on the close button or saves on
	  * the OK button.
	  */
	 public void keyPressed(KeyEvent e)
	{
		 int keycode = e.getKeyCode();
		 if(keycode != KeyEvent.VK_SPACE)
			 return;
		 if(e.getSource().equals(btnExit)){
			 closeDialog(true);}
		 else if(e.getSource().equals(btnOk)){
			 SaveData();}
	 }
	 public void keyTyped(KeyEvent keyevent){}
	 public void keyReleased(KeyEvent keyevent){};

};

/**************************************************************************
 * 列のクラスをデータから判定するModelクラス
 */
private class MyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	MyTableModel(String[] columnName,int rowCount){
		super(columnName,rowCount);
	}
	/**
	 * The column class comes from row 0's value, which is a String for every row added here, and
	 * Object when the table is empty; a null in row 0 would throw.
	 */
	public Class<? extends Object> getColumnClass(int col) {
		if(getDataVector().size() == 0)
			return Object.class;
		//読込んだデータからクラスを取得して適切なEditorを使用する
		return getValueAt(0,col).getClass();
	}
};//MyTableModel


	//関係選択の変化リスナ
	class relationChangedListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e) 
		{
			// Leaving Other clears the name as well as disabling the field, so a stale name cannot
			// be saved with another relation.
			if ( radioSonota.isSelected() )
			{
				jText_sonota.setEnabled(true);
			}
			else
			{
				jText_sonota.setText("");
				jText_sonota.setEnabled(false);
			}
		}
	};
	
	//プレビューへのデータセット
	void setPerviewData()
	{
		// Rebuilds the preview from scratch: both parents first, then the children, then a layout
		// pass into scroll_map.
		imageView.clearLayout();

		ItemData select = session.selectItem;
		String name = new String();
		if ( jTable_List.getSelectedRow() >= 0 )
		{
			// The first model column holds the "last first" display name built when the rows were
			// added.
			name = (String) model_List.getValueAt(jTable_List.getSelectedRow(), 0);
		}
		
		if ( name.equals(""))
		{
			name = "選択してください";
		}
		
		// When the session person is male, that person's name goes first and the chosen partner
		// second; otherwise the order is swapped, along with the boolean flags.
		if ( select.sex == 1 )
		{
			//選択人物が男性の場合
			imageView.addParents(select.last_name+" "+select.first_name,false,name, true);
		}
		else
		{
			//選択人物が男性以外の場合
			imageView.addParents(name,true,select.last_name+" "+select.first_name, false);
		}
		
		//子を設定
		if ( select_row >-1 )
		{
			// select_row only becomes 0 or more when the child table has a row, which requires a
			// non-null child_data, so these lookups do not hit a null map.
			for ( int i=0; i<child_data.get("name").size(); i++ )
			{
				//子表示を追加
				imageView.addChild((String)child_data.get("name").get(i), (Integer)child_data.get("sex").get(i), false,0);
			}
		}
		
		imageView.updateLayout(scroll_map);		
	}
	
	private boolean checkNomalMarriage(int person_id)
	{
		// A result above 0 means the candidate is already married. In that case marriage is
		// disabled, and the selection moves to Other if marriage was chosen; otherwise marriage is
		// re-enabled.
		int nomal_marriage = db.checkMarriage(person_id); 
		
		if ( nomal_marriage > 0 )
		{
			//メッセージ表示
			MessageDialog dialog = new MessageDialog(ParentFrame,"エラー","<HTML>選択した人物はすでに結婚しているため、<BR>結婚を選択することはできません。</HTML>");
			dialog.setVisible(true);
			radioKekkon.setEnabled(false);
			if ( radioKekkon.isSelected() )
			{
				radioSonota.setSelected(true);
				jText_sonota.setEnabled(true);
			}
			return false;
		}
		else
		{
			radioKekkon.setEnabled(true);
			return true;
		}
	}
	
	
	class MyFocusPolicy extends LayoutFocusTraversalPolicy
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Overrides only a few steps: close button to the first enabled relation button, Other to
		 * its name field when selected (else to search), name field to search, and search button
		 * to OK; every other step uses the layout order.
		 */
		public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
		{
			if ( aComponent==(btnExit))
			{
				if ( radioKekkon.isEnabled() )
				{
					return radioKekkon;
				}
				else
				{
					return radioRikon;
				}
			}
			else if(aComponent==(radioSonota))
			{
				if ( radioSonota.isSelected() )
				{
					return jText_sonota;
				}
				else
				{
					return jtext_search;
				}
			}
			else if(aComponent==(jText_sonota))
			{
				return jtext_search;
			}
			else if(aComponent==(btnSearch))
			{
				return btnOk;
			}
			return super.getComponentAfter(focusCycleRoot, aComponent);
		}

		/**
		 * Mirrors getComponentAfter, so Shift+Tab and Shift+Enter retrace the same custom path
		 * backwards.
		 */
		public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
		{
			if ( aComponent==(radioKekkon))
			{
				return btnExit;
			}
			else if ( aComponent==(radioRikon))
			{
				if ( radioKekkon.isEnabled() )
				{
					return radioKekkon;
				}
				else
				{
					return btnExit;
				}
			}
			else if(aComponent==(btnOk))
			{
				return btnSearch;
			}
			else if(aComponent==(jtext_search))
			{
				if ( jText_sonota.isEnabled() )
				{
					return jText_sonota;
				}
				else
				{
					return radioSonota;
				}
			}
			return super.getComponentBefore(focusCycleRoot, aComponent);
		}
	}
	/**
	 * The default key sets are copied before Enter is added to forward traversal and Shift+Enter
	 * to backward traversal. The result is installed as the current KeyboardFocusManager's
	 * defaults, so it reaches every component that uses default keys and stays after this dialog
	 * is disposed.
	 */
	private void addEnterPolicy()
	{
		//キーボードフォーカスマネージャを取得
		KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		//デフォルトのキーを取得
		Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		//ENTERキーを追加
		forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);

		//バックワードキーにシフトEnterを追加
		backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK));
		focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}
};
