/*
 * Shows a modal, undecorated list of address-book records handed in by the caller, lets the user
 * tick which people to import and set a missing gender, then writes each ticked person into the
 * kez_person, kez_person_address and kez_person_work tables. The constructor fills the table from
 * the FudeData list, and one shared button listener handles selection, the 3000-person limit
 * check, saving and closing. For each ticked row the OK handler matches the hidden id column back
 * to the list, fetches the full record through the Fudemame object and passes it to saveData.
 * Commit is called once, after every ticked row has been saved. isInsert and isImageErr are public
 * results left for the caller.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FudemameImportDialog extends JDialog {

	private static final long serialVersionUID = 1L; 

	/** サイズ */
	private int width = 500; 
	private int height = 580; 

	private int button_height = 30;
	private int button_width = 130;

	private JLabel labelMessage1 = new JLabel(); 
	private JLabel labelMessage2 = new JLabel();
	private JLabel labelMessage3 = new JLabel();

	/** 登録ボタン */
	private JButton btnOK;
	/** キャンセルボタン */
	private JButton btnExit;
	private JButton btnCheck;
	private JButton btnFree;
	/** 本体パネル */
	private JPanel panelMain;

	private DBManager dbm;
	
	/**
	 * Set to true only after commit in the OK handler, so it stays false on cancel and on any
	 * rejected attempt.
	 */
	public boolean isInsert = false;
	
	/**
	 * Replaced by the constructor's list; table rows are built from it and the OK handler searches
	 * it by recordId.
	 */
	private ArrayList<FudeData> fudeDatas=new ArrayList<FudeData>();
	
	JScrollPane scrollMain = new JScrollPane();
	/**
	 * The id column carries each record's recordId; initialize removes it from the view, but it
	 * stays in the model at index 5.
	 */
	String[] columnNamesHead = {"移行","名字","名前","性別","誕生日","id"};
	MyTableModel modelMain = new MyTableModel(columnNamesHead, 0);
	JTable tableMain=new JTable(modelMain){
		private static final long serialVersionUID = 1L;
		@Override
		public Component prepareRenderer(TableCellRenderer tcr, int row, int column) {
			// The foreground is reset to black on every call because renderer components are
			// reused between cells; without it a red cell would pass its colour on to later cells.
			Component c = super.prepareRenderer(tcr, row, column);
			c.setForeground(Color.BLACK);
			// Column 3 is the gender column; view and model indices agree for columns 0 to 4
			// because only the last column is removed, so a 未指定 gender is drawn in red to flag
			// rows that still need one.
			if(column==3 ){
				if(getModel().getValueAt(row, column).toString().equals("未指定")){
					c.setForeground(Color.RED);
				}
			}
			return c;
		}
	};
	/**
	 * Offers 未指定, 男 and 女 as the gender editor; the chosen string is later turned into a sex code
	 * by saveData.
	 */
	JComboBox<String> combo= new JComboBox<String>();

	/** 親フレーム */
	private Frame parentFrame = null;
	private UserSession session = UserSession.getInstance();
	private Fudemame fude = null;
	/** ステータス */
	private boolean changeStatus = false;
	
	public boolean isImageErr = false;
	
	/**
	 * コンストラクタ
	 * @param frame 親フレーム
	 */
	public FudemameImportDialog(
			Frame frame,
			Fudemame fude,
			ArrayList<FudeData> fudedatas,
			DBManager dbm) {
		super(frame, "フォント設定", true);
		parentFrame = frame;
		this.fude=fude;
		this.fudeDatas=fudedatas;
		this.dbm=dbm;
		//パネル本体のみ生成する
		setUndecorated(true); 
		// Exceptions during layout are printed and swallowed, so construction still completes with
		// a partly built dialog.
		try {
			initialize();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean getChangeStatus(){
		return changeStatus;
	}
	
	private void initialize() {
	    getContentPane().setLayout(null);
	    
	    //本体パネル設定
	    panelMain = new MyJPanel(width, height, this, "対象者の選択");
		//内容パネル
		JPanel panelCont = new JPanel(null);
		panelCont.setBorder(BorderFactory.createEmptyBorder(5,15,10,15));
		panelCont.setOpaque(false);	

		labelMessage1.setBounds(new Rectangle(20, 16, 430, 28)); 
		labelMessage1.setFont(Const.TEXT_FONT);
		labelMessage1.setText("移行する人を選択して[登録]ボタンを押してください");
		labelMessage2.setBounds(new Rectangle(20, 33, 430, 28)); 
		labelMessage2.setFont(Const.TEXT_FONT);
		labelMessage2.setText("データを使用するためには性別の指定が必要です");
		labelMessage3.setBounds(new Rectangle(20, 50, 430, 28)); 
		labelMessage3.setFont(Const.TEXT_FONT);
		labelMessage3.setText("性別を指定していない場合は、下の性別欄で指定してください");
		panelCont.add(labelMessage1);
		panelCont.add(labelMessage2);
		panelCont.add(labelMessage3);
		
		tableMain.setRowHeight(26);
		tableMain.setFont(Const.TEXT_FONT);
		tableMain.getTableHeader().setPreferredSize(new Dimension(20000, 26));
		tableMain.getTableHeader().setFont(Const.TEXT_FONT);
		tableMain.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tableMain.setBackground(Color.white);
		tableMain.setSelectionBackground(session.getSelBackColor());
		tableMain.setSelectionForeground(Color.black);
		tableMain.setCellSelectionEnabled(false);
		tableMain.setColumnSelectionAllowed(false);
		tableMain.setRowSelectionAllowed(true);
		tableMain.setShowGrid(true);
		tableMain.setGridColor(Color.LIGHT_GRAY);
		tableMain.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableMain.getTableHeader().setReorderingAllowed(false);
		tableMain.setDefaultEditor(Object.class, null);
		combo.setBorder(BorderFactory.createEmptyBorder());
		combo.addItem("未指定");
		combo.addItem("男");
		combo.addItem("女");
		// The gender column gets its own editor, which JTable uses ahead of any per-class default
		// editor.
		tableMain.getColumn("性別").setCellEditor(new DefaultCellEditor(combo));
		
		scrollMain.setBounds(new Rectangle(15, 85, 463, 405)); 
		scrollMain.getViewport().setOpaque(true);
		scrollMain.setBackground(Color.white);
		scrollMain.getViewport().add(tableMain, BorderLayout.CENTER);
		scrollMain.getViewport().setBackground(Color.white);
		scrollMain.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tableMain.getColumnModel().getColumn(0).setPreferredWidth(61);
		tableMain.getColumnModel().getColumn(1).setPreferredWidth(80);
		tableMain.getColumnModel().getColumn(2).setPreferredWidth(80);
		tableMain.getColumnModel().getColumn(3).setPreferredWidth(80);
		tableMain.getColumnModel().getColumn(4).setPreferredWidth(140);
		// removeColumn takes the column out of the view only; the model keeps the recordId at
		// index 5 for the OK handler.
		TableColumn column = tableMain.getColumn("id");
		tableMain.removeColumn(column);
		
		panelCont.add(scrollMain);
		
		
		btnCheck = new MyJButton("全選択");
		btnCheck.setFont(Const.TEXT_FONT);
		btnCheck.setBounds(new Rectangle(345, 17, 60, button_height)); 
		btnCheck.addActionListener(new BtnEvent_actionAdapter());
	    btnCheck.addKeyListener(new BtnEvent_keyListener());
	    
	    btnFree = new MyJButton("全解除");
	    btnFree.setFont(Const.TEXT_FONT);
		btnFree.setBounds(new Rectangle(415, 17, 60, button_height)); 
		btnFree.addActionListener(new BtnEvent_actionAdapter());
	    btnFree.addKeyListener(new BtnEvent_keyListener());
	    
	    panelCont.add(btnCheck);
	    panelCont.add(btnFree);
	    
	    JPanel buttonPanel = new JPanel(new BorderLayout());
	    buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
	    buttonPanel.setOpaque(false);
	    btnOK = new MyJButton("登録");
	    btnOK.setFont(Const.TEXT_FONT);
	    btnOK.setPreferredSize(new Dimension(button_width, button_height));
	    btnOK.addActionListener(new BtnEvent_actionAdapter());
	    btnOK.addKeyListener(new BtnEvent_keyListener());
	    btnExit = new MyJButton("キャンセル");
	    btnExit.setFont(Const.TEXT_FONT);
	    btnExit.setPreferredSize(new Dimension(button_width, button_height));
	    btnExit.addActionListener(new BtnEvent_actionAdapter());
	    btnExit.addKeyListener(new BtnEvent_keyListener());
	    
	    buttonPanel.add(btnOK, BorderLayout.WEST);
	    buttonPanel.add(btnExit, BorderLayout.EAST);
	    
	    panelMain.add(panelCont, BorderLayout.CENTER);
	    panelMain.add(buttonPanel, BorderLayout.SOUTH);
	    
	    getContentPane().add(panelMain); 
	    //サイズの自動調整
	    pack(); 
	    //登録ボタンをデフォルトに
	    getRootPane().setDefaultButton(btnOK);
	    
	    //画面の大きさを取得
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // This screen-centred placement is only a first position; setLocation below moves the
	    // dialog to the parent's centre.
	    int xpos = (screenSize.width / 2) - (width / 2);
	    int ypos = (screenSize.height / 2) - (height / 2);
	    //画面センターに設定
	    setBounds(xpos, ypos, width, height); 
	    setResizable(false);
	    
	    Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
	    //親フレームの中心座標を計算
	    int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
	    int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
	    if (display.getWidth() - width < x) {
	      x = (int)(display.getWidth() - width);
	    }
	    if (x < 0) {
	      x = 0;
	    }
	    if (display.getHeight() - height < y) {
	      y = (int)(display.getHeight() - height);
	    }
	    if (y < 0) {
	      y = 0;
	    }
	    //親フレームの中心座標に表示
	    setLocation(x, y);
	    
	    // One row per record in list order, each ticked by default.
	    for(int i=0;i<fudeDatas.size();i++){
	    	String birth_n="";
	    	String sex_n="";
	    	int recordId=0;
	    	birth_n=fudeDatas.get(i).MAMEDBFLD_BIRTH_N;
	    	sex_n=fudeDatas.get(i).MAMEDBFLD_SEX_N;
	    	recordId=fudeDatas.get(i).recordId;
	    	// Keeps the first ten characters of a non-empty birthday, so 1980/05/03 followed by
	    	// anything else is shown as 1980/05/03.
	    	if(birth_n.length()>0)birth_n=birth_n.substring(0, 10);
	    	// An empty gender is shown as 未指定 so the renderer marks it in red and the combo editor
	    	// opens on that entry.
	    	if(sex_n.length()==0)sex_n="未指定";
	    	Object[] items ={new Boolean(true),
					    		fudeDatas.get(i).MAMEDBFLD_LASTNAME, // 名字
					    		fudeDatas.get(i).MAMEDBFLD_FIRSTNAME, // 名前
					    		sex_n, // 性別
					    		birth_n,
					    		recordId
			};
	    	modelMain.addRow(items);
	    }
	}
	/**
	 * Ticks every row by writing Boolean true into column 0; freeAll below does the same with
	 * false.
	 */
	private void checkAll(){
		for(int row=0;row<modelMain.getRowCount();row++){
			modelMain.setValueAt(new Boolean(true), row, 0);
		}
	}
	private void freeAll(){
		for(int row=0;row<modelMain.getRowCount();row++){
			modelMain.setValueAt(new Boolean(false), row, 0);
		}
	}
	
	/**
	 * One listener instance is added to each of the four buttons, and it tells them apart by event
	 * source.
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnCheck)) {
				checkAll();
			}
			if (e.getSource().equals(btnFree)) {
				freeAll();
			}
			if (e.getSource().equals(btnOK)) {
				boolean noCheck=true;
				// The limit check runs before anything is saved: with 2990 people already stored
				// and 11 ticked, 3001 exceeds 3000 and nothing is imported.
				int personCount=dbm.getPersonDataCount();
				int checkCount=0;
				for(int i=0;i<modelMain.getRowCount();i++){
					// Column 0 must hold a Boolean, since the cast unboxes it.
					if((boolean)modelMain.getValueAt(i, 0))checkCount++;
				}
				if(personCount+checkCount>3000){
					MessageDialog msgdlg = new MessageDialog(parentFrame, "エラー", "全体の人数が3000件を超えるため取り込めません。");
					msgdlg.setVisible(true);
					return;
				}
				for(int i=0;i<modelMain.getRowCount();i++){
					if((boolean)modelMain.getValueAt(i, 0)){
						noCheck=false;
						// Every list entry whose recordId equals the row's hidden id is saved, so
						// duplicate recordIds in the list are each saved.
						for(int j=0;j<fudeDatas.size();j++){
							if(fudeDatas.get(j).recordId==(int)modelMain.getValueAt(i, 5)){
								// Fetches the full record for the remaining fields, then
								// overwrites name, gender and birthday with the list entry's
								// values.
								FudeData data=fude.getRecordData(fudeDatas.get(j).recordId);
								data.MAMEDBFLD_LASTNAME=fudeDatas.get(j).MAMEDBFLD_LASTNAME;
								data.MAMEDBFLD_FIRSTNAME=fudeDatas.get(j).MAMEDBFLD_FIRSTNAME;
								data.MAMEDBFLD_SEX_N=fudeDatas.get(j).MAMEDBFLD_SEX_N;
								data.MAMEDBFLD_BIRTH_N=fudeDatas.get(j).MAMEDBFLD_BIRTH_N;
								// The gender passed is the table's possibly edited value, not the
								// record's own field.
								saveData(data,(String)modelMain.getValueAt(i, 3));
							}
						}
					}
				}
				// Reached with noCheck true only when no row was ticked, and in that case nothing
				// has been saved or committed.
				if(noCheck){
					MessageDialog msgdlg = new MessageDialog(parentFrame, "エラー", "<html>登録するデータが選択されていません。<br>最低1件は選択してください。</html>");
					msgdlg.setVisible(true);
					return;
				}
				// Called once, after saveData has run for every ticked row.
				dbm.Commit(true);
				isInsert=true;
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	/**
	 * Any key pressed while a button has focus repeats that button's click action, except for
	 * btnOK, whose branch is empty.
	 */
	class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			if (e.getSource().equals(btnCheck)) {
				checkAll();
			}
			if (e.getSource().equals(btnFree)) {
				freeAll();
			}
			if (e.getSource().equals(btnOK)) {
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
		public void keyTyped(KeyEvent keyevent) {
		}
		public void keyReleased(KeyEvent keyevent) {
		}
	}

	/**
	 * ダイアログクローズ
	 */
	private void closeDialog() {
		//非表示にする
		setVisible(false); 
		dispose();
	}
	
	/**
	 * Maps one full record to three inserts sharing a new person_id: the kez_person row, its home
	 * address row and its work row.
	 */
	private void saveData(FudeData fude,String strSex){
		int sex=0;
	    String firstName=fude.MAMEDBFLD_FIRSTNAME;
	    String lastName=fude.MAMEDBFLD_LASTNAME;
	    // Surname and given-name readings are joined by a space; trim leaves an empty string when
	    // both are empty.
	    String furigana=fude.MAMEDBFLD_FURIG_LASTNAME + " " + fude.MAMEDBFLD_FURIG_FIRSTNAME;
	    furigana=furigana.trim();
	    String historyName=fude.MAMEDBFLD_NAMEEX_N;;
	    String birthDay=fude.MAMEDBFLD_BIRTH_N;
	    String memo=fude.MAMEDBFLD_EXTRA1;
	    String zipCode_ad=fude.MAMEDBFLD_ZIPC_1;
	    String address1_ad=fude.MAMEDBFLD_ADR1_1;
	    String address2_ad=fude.MAMEDBFLD_ADR2_1;
	    String tel_ad=fude.MAMEDBFLD_HOMEPHONE1;
	    String fax_ad=fude.MAMEDBFLD_HOMEFAX;
	    String keitai_ad=fude.MAMEDBFLD_MOBILE_PERS;   
	    String mail_ad=fude.MAMEDBFLD_EMAIL_PERS;  
	    String corpName=fude.MAMEDBFLD_COMPANY;   
	    // The two department fields are joined by a full-width space.
	    String sectionName=fude.MAMEDBFLD_DEPARTMENT + "　" + fude.MAMEDBFLD_DEPARTMENT2;     
	    String postName=fude.MAMEDBFLD_POST;     
	    String zipCode_w=fude.MAMEDBFLD_ZIPC_2;   
	    String address1_w=fude.MAMEDBFLD_ADR1_2;    
	    String address2_w=fude.MAMEDBFLD_ADR2_2;      
	    String tel_w=fude.MAMEDBFLD_CORPPHONE1;      
	    String fax_w=fude.MAMEDBFLD_CORPFAX1;     
	    String keitai_w=fude.MAMEDBFLD_MOBILE_CORP;  
	    String mail_w=fude.MAMEDBFLD_EMAIL_CORP; 
	    
	    //フリガナのカタカナをひらがなに変換(空白以外の文字は除外)
	    String zen = furigana;
	    String hira="";
	    StringBuilder sb = new StringBuilder(zen.length());
	    // NFKC turns half-width katakana into full-width forms so they fall in the range tested
	    // below.
	    zen = Normalizer.normalize(zen, Normalizer.Form.NFKC);
	    for(int i = 0; i < zen.length(); i++){
	        char in = zen.charAt(i);
	        char out = in;
	        // Keeps only katakana from U+30A2 to U+30F3 plus spaces; small ァ, the long mark ー and
	        // all other characters are dropped.
	        if(!(in >= 0x30A2 && in <= 0x30F3) && !(in==0x0020) && !(in==0x3000)){
	            continue;
	        }
	        // The katakana and hiragana blocks sit 0x60 apart, so ア (0x30A2) becomes あ (0x3042)
	        // and ヤマダ タロウ becomes やまだ たろう.
	        if(in!=0x0020 && in!=0x3000)out = (char)(in + 0x3042 - 0x30A2);
	        sb.append(out);
	    }
	    hira=sb.toString();
	    String[] mail_ad_list;
	    String[] mail_w_list;
	    // Only the first CRLF-separated line of an e-mail field is kept.
	    if(mail_ad.length()>0){
	    	mail_ad_list=mail_ad.split("\r\n");
	    	mail_ad=mail_ad_list[0];
	    }
	    if(mail_w.length()>0){
	    	mail_w_list=mail_w.split("\r\n");
	    	mail_w=mail_w_list[0];
	    }
	    // Only 女 maps to 2; 男 and 未指定 both map to 1.
	    if(strSex.equals("女"))sex=2;
	    else sex=1;
	    // 1980/05/03 becomes 19800503, and only the first eight characters are kept.
	    birthDay=birthDay.replace("/", "");
	    if(birthDay.length()>0)birthDay=birthDay.substring(0, 8);
	    LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
	    // The new id is one above the current maximum in kez_person, read on each call before this
	    // person's insert.
	    int insert_personId=dbm.getMaxId("kez_person", "person_id")+1;
	    int maxfileId=0;
	    // A picture is accepted only when its name contains one of the listed png, jpeg, jpg or
	    // bmp spellings; otherwise, or when resizing returns null, isImageErr is set and
	    // picture_index stays 0.
	    if(fude.MAMEDBFLD_PICTURE.length()>0){
	    	if(!fude.MAMEDBFLD_PICTURE.contains("png")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("PNG")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("jpeg")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("jpg")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("JPEG")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("JPG")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("bmp")
	    			&&!fude.MAMEDBFLD_PICTURE.contains("BMP")
	    			){
	    		isImageErr=true;
	    	}else{
	    		ByteArrayOutputStream bo=dbm.resizeImageFromFileName(fude.MAMEDBFLD_PICTURE);
	    		if(bo==null){
	    			isImageErr=true;
	    		}else{
	    			// The stored image is named after the person id with a .png suffix, and
	    			// picture_index becomes the returned id plus one.
	    			maxfileId=dbm.addImageToDBReturnMaxId(insert_personId, bo, Integer.toString(insert_personId)+".png",dbm.conn, 0)+1;
	    		}
	    	}
	    }
	    // The person row is inserted before the address and work rows that reuse its person_id.
	    values.put("person_id", insert_personId);
	    values.put("last_name", lastName);
	    values.put("first_name", firstName);
	    values.put("furigana", hira);
	    values.put("sex", sex);
	    values.put("history_name", historyName);
	    values.put("birth_day", birthDay);
	    values.put("ds_diew", 0);
	    values.put("mourning_id", 0);
	    values.put("picture_index", maxfileId);
	    values.put("memo", memo);
	    values.put("date_view_flag", 0);
	    dbm.insert_tablename(false, "kez_person", values, 0);


	    //住所登録
	    values = new LinkedHashMap<String, Object>();
	    values.put("person_id", insert_personId);
	    values.put("zip_code", zipCode_ad);
	    values.put("address1", address1_ad);
	    values.put("address2", address2_ad);
	    values.put("tel", tel_ad);
	    values.put("fax", fax_ad);
	    values.put("keitai", keitai_ad);
	    values.put("mail_address", mail_ad);
	    dbm.insert_tablename(false, "kez_person_address", values, 0);

	    //勤務先登録
	    values = new LinkedHashMap<String, Object>();
	    values.put("person_id", insert_personId);
	    values.put("corp_name", corpName);
	    values.put("section_name", sectionName);
	    values.put("post_name", postName);
	    values.put("zip_code", zipCode_w);
	    values.put("address1", address1_w);
	    values.put("address2", address2_w);
	    values.put("tel", tel_w);
	    values.put("fax", fax_w);
	    values.put("keitai", keitai_w);
	    values.put("mail_address", mail_w);
	    dbm.insert_tablename(false, "kez_person_work", values, 0);
	}
}
