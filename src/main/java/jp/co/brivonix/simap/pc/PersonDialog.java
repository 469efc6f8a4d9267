/*
 * Modal, undecorated Swing dialog for creating or editing one person record. The record spans the
 * kez_person, kez_person_address and kez_person_work tables, plus up to MAX_IMAGE pictures stored
 * as rows of kez_resource. Both constructors build the form with initialize(); the editing
 * constructor then runs loadData() and only afterwards sets isSetting, so the listeners count user
 * edits and not the loaded text. saveData() reads the widgets back, normalises the dates, stores
 * added pictures, deletes dropped ones, and inserts or updates the three tables before one commit.
 * Four slot-indexed lists are shared with MultiImageSelectDialog, with "-" marking an empty slot
 * and "+" a picture not yet stored. closeDialog() compares the current state with snapshots to
 * decide whether to offer saving.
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
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.im.InputSubset;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * The dialog is its own MouseListener for the picture label, its own FocusListener for most text
 * fields and its own KeyListener for the six date fields, so the shared handlers below tell fields
 * apart by comparing the event source with each field.
 */
public class PersonDialog extends JDialog implements MouseListener, FocusListener, KeyListener {
	private static final long serialVersionUID = 1L;
	
	
	private Frame parentFrame = null;

	/**
	 * Number of picture slots. initialize() and ClearData() fill every image list to exactly this
	 * size, and loadData() and saveData() address the slots by index.
	 */
	private static int MAX_IMAGE = 6;
	
	private JLabel labelName = new JLabel();
	private JLabel labelMiddleName = new JLabel();
	private JLabel labelFurigana = new JLabel();
	private JLabel labelHistoryName = new JLabel();
	private JLabel labelKaimyo = new JLabel();
	private JLabel labelRelation = new JLabel();
	private JLabel labelRelation_m = new JLabel();
	private JLabel labelBirthDay = new JLabel();
	private JLabel label1 = new JLabel();
	private JLabel label2 = new JLabel();
	private JLabel label3 = new JLabel();
	private JLabel label4 = new JLabel();
	private JLabel label5 = new JLabel();
	private JLabel label6 = new JLabel();

	private JLabel labelDieDay = new JLabel();
	private JLabel labelDieReason = new JLabel();
	private JLabel labelMourning = new JLabel();
	private JLabel labelAge = new JLabel();

	private JLabel labelMemo = new JLabel();
	private JLabel labelZipCode_ad = new JLabel();
	private JLabel labelAddress1_ad = new JLabel();
	private JLabel labelAddress2_ad = new JLabel();
	private JLabel labelTel_ad = new JLabel();
	private JLabel labelFax_ad = new JLabel();
	private JLabel labelKeitai_ad = new JLabel();
	private JLabel labelMail_ad = new JLabel();
	private JLabel labelMemo_ad = new JLabel();
	private JLabel labelCorpName = new JLabel();
	private JLabel labelSectionName = new JLabel();
	private JLabel labelPostName = new JLabel();
	private JLabel labelZipCode_w = new JLabel();
	private JLabel labelAddress1_w = new JLabel();
	private JLabel labelAddress2_w = new JLabel();
	private JLabel labelTel_w = new JLabel();
	private JLabel labelFax_w = new JLabel();
	private JLabel labelKeitai_w = new JLabel();
	private JLabel labelMail_w = new JLabel();
	private JLabel labelMemo_w = new JLabel();

	private JTextField textFirstName = new JTextField();
	private JTextField textLastName = new JTextField();
	private JTextField textMiddleName = new JTextField();
	private JTextField textFurigana = new JTextField();
	private JTextField textHistoryName = new JTextField();
	private JTextField textKaimyo = new JTextField();
	private JTextField textRelation = new JTextField();
	private JTextField textRelation_m = new JTextField();
	private JTextField textBirthDay_y = new JTextField();
	private JTextField textBirthDay_M = new JTextField();
	private JTextField textBirthDay_d = new JTextField();
	
	private JTextField textDieDay_y = new JTextField();
	private JTextField textDieDay_M = new JTextField();
	private JTextField textDieDay_d = new JTextField();
	private JTextField textDieReason = new JTextField();
	private JTextField textAge = new JTextField();
	/**
	 * Toggling this box sets age_flag and recalculates the age. loadData() restores it from the
	 * stored age_flag, and recalcAge() may tick it itself.
	 */
	private JCheckBox chkKazoe = new JCheckBox("数え年で表示");

	private JComboBox cmbMouning = new JComboBox();
	
	private JTextArea textMemo = new JTextArea();
	private JTextField textZipCode_ad = new JTextField();
	private JTextField textAddress1_ad = new JTextField();
	private JTextField textAddress2_ad = new JTextField();
	private JTextField textTel_ad = new JTextField();
	private JTextField textFax_ad = new JTextField();
	private JTextField textKeitai_ad = new JTextField();
	private JTextField textMail_ad = new JTextField();
	
	private JTextArea textMemo_ad = new JTextArea();
	private JTextField textCorpName = new JTextField();
	private JTextField textSectionName = new JTextField();
	private JTextField textPostName = new JTextField();
	
	private JTextField textZipCode_w = new JTextField();
	private JTextField textAddress1_w = new JTextField();
	private JTextField textAddress2_w = new JTextField();	
	private JTextField textTel_w = new JTextField();
	private JTextField textFax_w = new JTextField();
	private JTextField textKeitai_w = new JTextField();
	private JTextField textMail_w = new JTextField();
	private JTextArea textMemo_w = new JTextArea();

	private JLabel labelImg = new JLabel();
	private JLabel labelImg_text = new JLabel();
	
	private JButton btnOK = new MyJButton("登録");
	private JButton btnExit = new MyJButton("閉じる");

	private JRadioButton radioMan = new JRadioButton("男");
	private JRadioButton radioWoman = new JRadioButton("女");
	private ButtonGroup group = new ButtonGroup();
	
	private JCheckBox chkDie = new JCheckBox("故人枠を表示する");
	
	/**
	 * Shared session; only its nengo mode is read here, in the constructors and in ClearData().
	 */
	UserSession session = UserSession.getInstance();
	/**
	 * Set from chkDie in saveData() and written as ds_diew: 1 when the box is ticked, 0 when it is
	 * not.
	 */
	private int dieflg = 0;
	private int date_view_flag = 0;		//日付表示区切りフラグ
	/**
	 * Per-date parts of date_view_flag: 0 shows the full date, 1 leaves the day blank, 2 leaves
	 * both month and day blank. loadData() splits the stored value into these, and saveData()
	 * recomputes them and packs them back as birth*10 + die.
	 */
	private int date_view_flag_birth = 0;
	private int date_view_flag_die = 0;
	/**
	 * True for the create constructor and after ClearData(). After a successful save it makes the
	 * OK handler offer another entry instead of closing.
	 */
	boolean newflag = true;
	
	private int age_flag = 0;		// 数え年フラグ、１：数え年
	
	private JScrollPane scrollpane = new JScrollPane();
	private JScrollPane scrollpane_ad = new JScrollPane();
	private JScrollPane scrollpane_w = new JScrollPane();

	/**
	 * 0 means a record not yet stored, so saveData() inserts it under a new id; any other value is
	 * updated by key. ClearData() resets it to 0.
	 */
	private int personId = 0;
	public boolean isUpdate = false; // 登録動作を行うかのフラグ
	/**
	 * Holds the year/month/day map returned by the date conversions and by DatePickerDialog; each
	 * use reassigns it before reading the keys.
	 */
	private HashMap<String, String> date_map = new HashMap<String, String>();
	private DBManager db;       // データベースマネージャ

	private int nengo_mode = 0; // 0の場合は西暦１の場合は和暦表示
	/**
	 * A single icon object is reused for labelImg, so pictures are swapped with setImage instead
	 * of creating new icons.
	 */
	private ImageIcon icon = new ImageIcon();
	/**
	 * Set by the document and item listeners once isSetting is true; closeDialog() uses it to
	 * decide whether to ask about saving text edits.
	 */
	private boolean isChanged = false;
	/**
	 * Stays false while the constructors fill the widgets, so programmatic setText calls do not
	 * mark the dialog as edited.
	 */
	private boolean isSetting = false;
	/**
	 * Snapshots of chkDie, the sex radio and the combo index. They are taken after construction
	 * and refreshed by saveData() and ClearData(), and closeDialog() compares them with the
	 * current state.
	 */
	private boolean check_at_first;
	private boolean radio_men_at_first;
	private int selectmourning_at_first;
	
	private ArrayList<String> imageIdList = new ArrayList<String>(); // イメージデータのDBに保持されているIDを格納するリスト
	private ArrayList<String> imageIdList_original = new ArrayList<String>(); // 開いたり更新したりした場合に元のデータを再退避しておく
	private ArrayList<BufferedImage> imageDataList = new ArrayList<BufferedImage>(); // パネルに表示するイメージオブジェクトを格納しておくリスト
	/**
	 * Original file name for each slot. insertImageData() stores it with a picture whose slot id
	 * is still "+".
	 */
	private ArrayList<String> imageFileNameList = new ArrayList<String>();
	
	private BufferedImage nodataImage = null; // 共通イメージ用オブジェクト
	
	/**
	 * File id of the displayed picture as stored in kez_person.picture_index; loadData() matches
	 * it against the slot ids to find selectPanelIndex.
	 */
	private int picture_index = 0;
	/**
	 * Slot shown in labelImg, or -1 when none is chosen. saveData() turns it into picture_index
	 * through the slot id.
	 */
	private int selectPanelIndex = -1;
	private int selectPanelIndex_original = -1; // 閉じる時の変更判定用に元のselectPanelIndexを退避しておく


	/**
	 * Opens an existing record. Loading and snapshotting must run in this order: enabling
	 * isSetting before loadData() would mark every loaded value as a change. Any exception is only
	 * printed, so the dialog can still appear partly filled.
	 */
	public PersonDialog(Frame frame, DBManager db, int personId) {
		super(frame, "個人情報", true);
		parentFrame = frame;
		this.personId = personId;
		
		nengo_mode = session.getNengoMode();

		// False here, so a successful OK closes the dialog instead of offering to register another
		// person.
		newflag = false;

		this.db = db;
		// No window decorations; initialize() wires the MyJPanel header close button to
		// closeDialog() instead.
		setUndecorated(true);

		try {
			initialize();
			loadData();
			setImageCountInfo();
			isSetting = true;
			check_at_first = chkDie.isSelected();
			radio_men_at_first = radioMan.isSelected();
			selectmourning_at_first = cmbMouning.getSelectedIndex();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens an empty form for a new record. personId stays 0, so saveData() inserts. There is no
	 * loadData() call, and isSetting is enabled once the form is built.
	 */
	public PersonDialog(Frame frame, DBManager db) {
		super(frame, "個人情報", true);
		parentFrame = frame;
		
		nengo_mode = session.getNengoMode();
		
		this.db = db;
		newflag = true;
		setUndecorated(true);
		
		try {
			initialize();
			isSetting = true;
			check_at_first = chkDie.isSelected();
			radio_men_at_first = radioMan.isSelected();
			selectmourning_at_first = cmbMouning.getSelectedIndex();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the image bytes for one kez_resource file id and decodes them into slot bufferIndex of
	 * imageDataList. If there is no row, the bytes are null, or decoding fails, the slot keeps the
	 * placeholder copy that initialize() put there. If several rows matched, the last one decoded
	 * would win.
	 */
	private void loadImageData(int bufferIndex, int fileId) {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		ResultSet rs = null;
		
		byte[] bt = null;
		BufferedImage loadImage = null;

		strSQL.setLength(0);
		strSQL.append("SELECT coalesce(file_data, 0) AS file_data \n");
		strSQL.append("  FROM kez_resource \n");
		strSQL.append(" WHERE file_id = ? \n");

		try {
			st = db.conn.prepareStatement(strSQL.toString());
			st.setInt(1, fileId);
			rs = st.executeQuery();
			while (rs.next()) {
				bt = rs.getBytes("file_data");
				if (bt != null) {
					try {
						// An IOException is printed and an IllegalArgumentException is ignored
						// without a message; in both cases the slot is left as it was.
						loadImage = ImageIO.read(new ByteArrayInputStream(bt));

						// イメージリストにあらかじめつくっておいたnodataImageを上書き
						imageDataList.set(bufferIndex, loadImage);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e2) {
					}
				}
			}
			rs.close();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs three independent queries (person, home address, workplace), each in its own try block,
	 * so a failure in one still lets the others fill their fields. Values go into locals first and
	 * are pushed into the widgets together at the end, passing through setAppositeText so they get
	 * the same checks as typed input.
	 */
	private void loadData() {
		int sex = 0;
		StringBuffer strSQL = new StringBuffer();
		ResultSet rs = null;
		String firstName = "", lastName = "", middleName = "", furigana = "", historyName = "", kaimyo = "", relation = "", relation_m = "";
		String[] birthDay = new String[3];
		String birthDay_y = "", birthDay_M = "", birthDay_d = "";
		String[] dieDay = new String[3];
		String dieDay_y = "", dieDay_M = "", dieDay_d = "";
		String dieReason = "";
		int mourning_id = 0;
		int ds_diew = 0;
		
		String memo = "", zipCode_ad = "", address1_ad = "", address2_ad = "", tel_ad = "", fax_ad = "";
		String keitai_ad = "", mail_ad = "", memo_ad = "";
		
		String corpName = "", sectionName = "", postName = "";
		String zipCode_w = "", address1_w = "", address2_w = "", tel_w = "", fax_w = "", keitai_w = "";
		String mail_w = "", memo_w = "";
		String pic_fname = "";

		strSQL.append("SELECT p.first_name, \n");
		strSQL.append("       p.last_name, \n");
		strSQL.append("       p.sex, \n");
		strSQL.append("       p.middle_name, \n");
		strSQL.append("       coalesce(p.furigana ,'') as furigana , \n");
		strSQL.append("       p.history_name, \n");
		strSQL.append("       p.kaimyo, \n");
		strSQL.append("       p.relation, \n");
		strSQL.append("       p.relation_m, \n");
		strSQL.append("       coalesce(p.birth_day,'00000000') as birth_day , \n");
		strSQL.append("       coalesce(p.die_day, '00000000') as die_day , \n");
		strSQL.append("       p.die_reason, \n");
		strSQL.append("       p.ds_diew, \n");
		strSQL.append("       p.mourning_id, \n");
		strSQL.append("       p.memo , \n");
		strSQL.append("       p.date_view_flag, \n");
		strSQL.append("       p.picture_fname, \n");
		strSQL.append("       p.picture_index, \n");
		strSQL.append("       p.age_flag \n");
		strSQL.append("  FROM kez_person p  \n");
		strSQL.append(" WHERE p.person_id = ?  \n");
		strSQL.append("   AND p.delete_flag = ? \n");
		
		PreparedStatement st = null;
		
		try
		{
			st = db.conn.prepareStatement(strSQL.toString());
			// The second parameter pins delete_flag to 0, so a logically deleted person loads
			// nothing and the form stays blank.
			st.setInt(1, personId);
			st.setInt(2, 0);
			rs = st.executeQuery();
			
			while(rs.next()) {
				firstName = rs.getString("first_name");
				lastName = rs.getString("last_name");
				middleName = rs.getString("middle_name");
				furigana = rs.getString("furigana");
				historyName = rs.getString("history_name");
				kaimyo = rs.getString("kaimyo");
				relation = rs.getString("relation");
				relation_m = rs.getString("relation_m");
				date_view_flag = rs.getInt("date_view_flag");
				mourning_id = rs.getInt("mourning_id");
				ds_diew = rs.getInt("ds_diew");
				picture_index = rs.getInt("picture_index");
				age_flag = rs.getInt("age_flag");
				// picture_fname is a comma-separated list of kez_resource file ids, one per slot.
				// When it is null, a positive picture_index alone is used as a one-entry list, for
				// example 15 becomes "15".
				pic_fname = rs.getString("picture_fname");
				
				if (pic_fname == null) {
					int pic_index = rs.getInt("picture_index");
					if (pic_index > 0) {
						pic_fname = Integer.toString(pic_index);
					} else {
						pic_fname = "";
					}
				}
				if (pic_fname.length() > 0) {
					String[] pic_id_list = pic_fname.split(",");
					// For a list such as "12,15", slot 0 gets "12" and slot 1 gets "15", and both
					// are also recorded as original ids. Each entry has its own try block, so a
					// non-numeric id or an index past the slot count only prints a trace and the
					// next entry is tried.
					for (int i = 0; i < pic_id_list.length; i++) {
						try {
							imageIdList.set(i, pic_id_list[i]);
							imageIdList_original.set(i, pic_id_list[i]);
							int file_id = Integer.parseInt(pic_id_list[i]);
							loadImageData(i, file_id); // このメソッドでイメージリストのオブジェクトを実体化する
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Finds the slot whose id equals picture_index. With slots "12","15" and
				// picture_index 15, selectPanelIndex becomes 1; with no match, including
				// picture_index 0, it stays -1.
				selectPanelIndex = -1;
				for (int i = 0; i < imageIdList.size(); i++) {
					if (imageIdList.get(i).compareTo(Integer.toString(picture_index)) == 0) {
						selectPanelIndex = i;
						break;
					}
				}
				
				// Recorded so closeDialog() can tell whether the user picked a different picture.
				selectPanelIndex_original = selectPanelIndex;
				
				if (rs.getString("birth_day").length() != 0 || rs.getString("birth_day") != null) {
					// formatDate() splits the stored yyyyMMdd text into three display strings; the
					// stored value "00000000" gives three empty strings.
					birthDay = formatDate(rs.getString("birth_day"), nengo_mode);
				}
				
				birthDay_y = birthDay[0];
				birthDay_M = birthDay[1];
				birthDay_d = birthDay[2];
				
				if (rs.getString("die_day").length() != 0 || rs.getString("die_day") != null) {
					dieDay = formatDate(rs.getString("die_day"), nengo_mode);
				}
					
				dieDay_y = dieDay[0]; 
				dieDay_M = dieDay[1]; 
				dieDay_d = dieDay[2];   

				dieReason = rs.getString("die_reason");
				memo = rs.getString("memo");
				sex = rs.getInt("sex");
				
				// When a real birth date is stored, both dates are also run through setDayText()
				// and recalcAge() reads them back from the fields to fill textAge. Any exception
				// is swallowed. The year, month and day fields are set again from the formatDate
				// results further down.
				if (rs.getString("birth_day").length() != 0 && !rs.getString("birth_day").equals("00000000")) {
					try {
						
						setDayText(true, rs.getString("birth_day"));
						setDayText(false, rs.getString("die_day"));
						recalcAge("", "", "");

					} catch(Exception ex) {
						
					}
				}
			}
			
			rs.close();
			st.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		strSQL.setLength(0);
		
		strSQL.append("SELECT zip_code, \n");
		strSQL.append("       address1, \n");
		strSQL.append("       address2, \n");
		strSQL.append("       tel, \n");
		strSQL.append("       fax, \n");
		strSQL.append("       keitai, \n");
		strSQL.append("       mail_address, \n");
		strSQL.append("       memo \n");
		strSQL.append("  FROM kez_person_address \n");
		strSQL.append(" WHERE person_id = ? \n");
		strSQL.append("   AND delete_flag = 0 \n");

		try
		{
			st = db.conn.prepareStatement(strSQL.toString());
			st.setInt(1,  personId);
			rs = st.executeQuery();
			
			while(rs.next()) {
				zipCode_ad = rs.getString("zip_code");
				address1_ad = rs.getString("address1");
				address2_ad = rs.getString("address2");
				tel_ad = rs.getString("tel");
				fax_ad = rs.getString("fax");
				keitai_ad = rs.getString("keitai");
				mail_ad = rs.getString("mail_address");
				memo_ad = rs.getString("memo");
			}
			
			rs.close();
			st.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		
		strSQL.setLength(0);
		strSQL.append("SELECT corp_name, \n");
		strSQL.append("       section_name, \n");
		strSQL.append("       post_name, \n");
		strSQL.append("       zip_code, \n");
		strSQL.append("       address1, \n");
		strSQL.append("       address2, \n");
		strSQL.append("       tel, \n");
		strSQL.append("       fax, \n");
		strSQL.append("       keitai, \n");
		strSQL.append("       mail_address, \n");
		strSQL.append("       memo \n");
		strSQL.append("  FROM kez_person_work \n");
		strSQL.append(" WHERE person_id = ? \n");
		strSQL.append("   AND delete_flag = 0 \n");
		
		try {
			st = db.conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			rs = st.executeQuery();
			
			while(rs.next()) {
				corpName = rs.getString("corp_name");
				sectionName = rs.getString("section_name");
				postName = rs.getString("post_name");
				zipCode_w = rs.getString("zip_code");
				address1_w = rs.getString("address1");
				address2_w = rs.getString("address2");
				tel_w = rs.getString("tel");
				fax_w = rs.getString("fax");
				keitai_w = rs.getString("keitai");
				mail_w = rs.getString("mail_address");
				memo_w = rs.getString("memo");
			}

			rs.close();
			st.close();
		} catch(SQLException e) {
			e.printStackTrace();
		}
		
		// The packed flag holds the birth setting in the tens digit and the death setting in the
		// ones digit; for example 12 gives birth 1 (no day) and death 2 (no month or day).
		date_view_flag_birth = date_view_flag / 10;
		date_view_flag_die = date_view_flag % 10;

		// The mode, maximum length and pattern given for each field match its MyTextVerifier in
		// initialize(), so loaded text is filtered the same way as typed text.
		setAppositeText(textFirstName, firstName, 0, 10, "@TR");
		setAppositeText(textLastName, lastName, 0, 10, "@TR");
		setAppositeText(textMiddleName, middleName, 0, 128, "@TR");
		setAppositeText(textFurigana, furigana, 1, 128, "@TR");
		setAppositeText(textHistoryName, historyName, 0, 10, "@TR");
		setAppositeText(textKaimyo, kaimyo, 0, 128, "@TR");
		setAppositeText(textRelation, relation, 0, 128, "@TR");
		setAppositeText(textRelation_m, relation_m, 0, 128, "@TR");
		textBirthDay_y.setText(birthDay_y);
		textBirthDay_M.setText(birthDay_M);
		textBirthDay_d.setText(birthDay_d);
		
		// Blanks the parts the flag marks as unknown, so a stored placeholder month or day is not
		// shown.
		if (date_view_flag_birth == 1) {
			textBirthDay_d.setText("");
		} else if (date_view_flag_birth == 2) {
			textBirthDay_M.setText("");
			textBirthDay_d.setText("");
		}
		
		textDieDay_y.setText(dieDay_y);
		textDieDay_M.setText(dieDay_M);
		textDieDay_d.setText(dieDay_d);
		
		if (date_view_flag_die == 1) {
			textDieDay_d.setText("");
		} else if (date_view_flag_die == 2) {
			textDieDay_M.setText("");
			textDieDay_d.setText("");
		}
		
		// Any non-zero age_flag ticks the box.
		chkKazoe.setSelected((age_flag != 0)? true: false);
			
		setAppositeText(textDieReason, dieReason, 0, 128, "@TR");
		// Selects the combo entry with this mourning id; if the id is not found, the selection is
		// left unchanged.
		setSelectComb(mourning_id);
		setAppositeText(textMemo, memo, 0, 256, "@");
		
		setAppositeText(textZipCode_ad, zipCode_ad, 2, 20, "TR");
		setAppositeText(textAddress1_ad, address1_ad, 0, 64, "@TR");
		setAppositeText(textAddress2_ad, address2_ad, 0, 64, "@TR");
		setAppositeText(textTel_ad, tel_ad, 3, 20, "TR");
		setAppositeText(textFax_ad, fax_ad, 3, 20, "TR");
		setAppositeText(textKeitai_ad, keitai_ad, 3, 20, "TR");
		setAppositeText(textMail_ad, mail_ad, 4, 64, "@TR");
		setAppositeText(textMemo_ad, memo_ad, 0, 256, "@");

		setAppositeText(textCorpName, corpName, 0, 64, "@TR");
		setAppositeText(textSectionName, sectionName, 0, 64, "@TR");
		setAppositeText(textPostName, postName, 0, 64, "@TR");
		setAppositeText(textZipCode_w, zipCode_w, 2, 20, "TR");
		setAppositeText(textAddress1_w, address1_w, 0, 64, "@TR");
		setAppositeText(textAddress2_w, address2_w, 0, 64, "@TR");
		setAppositeText(textTel_w, tel_w, 3, 20, "TR");
		setAppositeText(textFax_w, fax_w, 3, 20, "TR");
		setAppositeText(textKeitai_w, keitai_w, 3, 20, "TR");
		setAppositeText(textMail_w, mail_w, 4, 64, "@TR");
		setAppositeText(textMemo_w, memo_w, 0, 256, "@");
		
		// 1 selects man and any other value selects woman, so a missing sex shows as woman.
		if (sex == 1) {
			radioMan.setSelected(true);
		} else {
			radioWoman.setSelected(true);
		}
		
		// ds_diew values other than 0 and 1 leave the checkbox as it was.
		if (ds_diew == 0) {
			chkDie.setSelected(false);
		} else if (ds_diew == 1) {
			chkDie.setSelected(true);
		}
		
		// Shows the chosen picture scaled to the label width, which initialize() fixes at 80;
		// otherwise the placeholder icon set in initialize() remains.
		if (selectPanelIndex != -1) {
			
	        BufferedImage image_from_db_resize = db.resizeImage(imageDataList.get(selectPanelIndex), labelImg.getWidth());
			icon.setImage(image_from_db_resize);
			labelImg.setIcon(icon);
		}

		
	}
	
	/**
	 * Validates the form, normalises the dates to yyyyMMdd, synchronises the pictures, then writes
	 * the three tables and commits. Every validation failure returns before anything is written
	 * and leaves isUpdate unchanged, which the OK handler and closeDialog() use to keep the dialog
	 * open.
	 */
	private void saveData() {

		// For a new record, db.IsOverMaxCount is checked first against a ceiling of 3000
		// kez_person rows; when it reports the limit, an error message is shown and nothing is
		// saved.
		if (personId == 0) {
			if (db.IsOverMaxCount("kez_person", 1, 3000)) {
				MessageDialog dlg = new MessageDialog(parentFrame, "エラー", "登録データが3000件を超えるため登録できません。");
				dlg.setVisible(true);
				return;
			}
		}
		
		int sex = 0, insert_personId;
		String firstName = "", lastName = "", middleName = "", furigana = "", historyName = "", kaimyo = "", relation = "", relation_m = "";
		String birthDay = new String();
		String birthDay_y = "", birthDay_M = "", birthDay_d = "";
		String dieDay = new String();
		String dieDay_y = "", dieDay_M = "", dieDay_d = "";
		String dieReason = "";
		int mourning = 0;
		String memo = "", zipCode_ad = "", address1_ad = "", address2_ad = "", tel_ad = "", fax_ad = "";
		String keitai_ad = "", mail_ad = "", memo_ad = "";
		String corpName = "", sectionName = "", postName = "";
		String zipCode_w = "", address1_w = "", address2_w = "", tel_w = "", fax_w = "", keitai_w = "";
		String mail_w = "", memo_w = "";
		String image_fname = "";
		
		firstName = textFirstName.getText().toString();
		lastName = textLastName.getText().toString();
		middleName = textMiddleName.getText().toString();
		furigana = textFurigana.getText().toString();
		historyName = textHistoryName.getText().toString();
		kaimyo = textKaimyo.getText().toString();
		relation = textRelation.getText().toString();
		relation_m = textRelation_m.getText().toString();
		birthDay_y = textBirthDay_y.getText().toString();
		birthDay_M = textBirthDay_M.getText().toString();
		birthDay_d = textBirthDay_d.getText().toString();

		// At least one of the family and given names must be filled in.
		if (firstName.length() == 0 && lastName.length() == 0) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "姓名どちらかの入力は必須です。");
			msg.setVisible(true);
			return;
		}
		
		// 文字数チェック
		int ketasu_myozi_f = textLastName.getText().length();
	    int ketasu_namae_f = textFirstName.getText().length();

		// Both names are limited to 10 characters, the same length their verifiers and
		// setAppositeText use; the offending field gets focus before the message appears.
		if(ketasu_myozi_f > 10) {
			MessageDialog dialog = new MessageDialog(parentFrame, "情報", "苗字の文字数が多すぎます。" );
			textLastName.requestFocus();
			dialog.setVisible(true);
			return;
		}
		
		if (ketasu_namae_f > 10) {
			MessageDialog dialog = new MessageDialog(parentFrame, "情報", "名前の文字数が多すぎます。" );
			textFirstName.requestFocus();
			dialog.setVisible(true);
			return;
		}
		
		// ひらがなチェック
		for(int i = 0; i < furigana.length(); i++)
		  {
		    // Every furigana character must lie in the hiragana range from ぁ to ん or be a
		    // half-width or full-width space. The first other character stops the save, so an
		    // empty furigana passes.
		    int code = (int)furigana.charAt(i);

		    int acode = (int)"ぁ".charAt(0);
		    int ncode = (int)"ん".charAt(0);
		    int space_han = (int)" ".charAt(0);
		    int space_zen = (int)"　".charAt(0);

		    if((code != space_han) && (code != space_zen)) {
		      if(!(acode <= code && ncode >= code)) {

		      	MessageDialog dialog = new MessageDialog(parentFrame, "情報", "ふりがなには、ひらがなを入力してください。" );
				textFurigana.requestFocus();
				dialog.setVisible(true);
				return;
		      }
		    }
		  }
		
		// 日付チェック
		if (birthDay_y.length() != 0 && birthDay_y.substring(birthDay_y.length() - 1).contains("元")) {
			// A trailing 元 (first year of an era) is replaced by "01" so the year becomes numeric;
			// the characters before it are kept.
			birthDay_y = birthDay_y.substring(0, birthDay_y.length() - 1) 
						+ birthDay_y.substring(birthDay_y.length() - 1, birthDay_y.length()).replaceAll("元", "01");
		}
		
		// Left-pads to fixed widths by prefixing zeros and keeping the last 4 or 2 characters:
		// year "5" becomes "0005", month "3" becomes "03", and an empty day becomes "00".
		birthDay_y = ("0000" + birthDay_y).substring(("0000" + birthDay_y).length() - 4);
		birthDay_M = ("00" + birthDay_M).substring(("00" + birthDay_M).length() - 2);
		birthDay_d = ("00" + birthDay_d).substring(("00" + birthDay_d).length() - 2);

		birthDay = birthDay_y + birthDay_M + birthDay_d;
		
		// A date made only of zeros means no date and is stored as an empty string.
		if (birthDay.equals("00000000")) {
			birthDay = "";
		}
		
		// In wareki mode the padded text is passed to db.ConvertToSeireki and rebuilt from the
		// returned year, month and day.
		if (birthDay.length() != 0 && nengo_mode == 1) {
			date_map.clear();
			date_map = db.ConvertToSeireki(birthDay);
			birthDay = date_map.get("year") + date_map.get("month") + date_map.get("day");
		}
		
		// Derives the birth display flag from the padded parts; month "03" with day "00" gives 1,
		// and month "00" with day "00" gives 2.
		if ((birthDay_M.equals("00") || birthDay_M.length() == 0) && (birthDay_d.equals("00") || birthDay_d.length() == 0)) {
			date_view_flag_birth = 2;		// 月・日ともに値なし
		} else {
			if (birthDay_d.equals("00") || birthDay_d.length() == 0) {
			 	date_view_flag_birth = 1;   // 月だけに値が設定されていて、日がなし
			} else {
				date_view_flag_birth = 0;
			}
		}
		
		dieDay_y = textDieDay_y.getText().toString();
		dieDay_M = textDieDay_M.getText().toString();
		dieDay_d = textDieDay_d.getText().toString();
		
		// The death date gets the same 元 replacement, padding, empty-date and conversion steps as
		// the birth date above.
		if (dieDay_y.length() != 0 && dieDay_y.substring(dieDay_y.length() - 1).contains("元")) {
			dieDay_y = dieDay_y.substring(0, dieDay_y.length() - 1) 
						+ dieDay_y.substring(dieDay_y.length() - 1, dieDay_y.length()).replaceAll("元", "01");

		}
		dieDay_y = ("0000" + dieDay_y).substring(("0000" + dieDay_y).length() - 4);
		dieDay_M = ("00" + dieDay_M).substring(("00" + dieDay_M).length() - 2);
		dieDay_d = ("00" + dieDay_d).substring(("00" + dieDay_d).length() - 2);

		dieDay = dieDay_y + dieDay_M + dieDay_d;
		
		if (dieDay.equals("00000000")) {
			dieDay = "";
		}
		
		if (dieDay.length() != 0 && nengo_mode == 1) {
			date_map.clear();
			date_map = db.ConvertToSeireki(dieDay);
			dieDay = date_map.get("year") + date_map.get("month") + date_map.get("day");
		}
		
		if ((dieDay_M.equals("00") || dieDay_y.length() == 0) && (dieDay_d.equals("00") || dieDay_d.length() == 0)) {
			date_view_flag_die = 2; // 月・日ともに値なし
		} else {
			if (dieDay_d.equals("00") || dieDay_d.length() == 0) {
				date_view_flag_die = 1;    // 月だけに値が設定されていて、日がなし
			} else {
				date_view_flag_die = 0;
			}
		}
		
		dieReason = textDieReason.getText().toString();
		// Every combo item is a DataBean; the blank first entry has id 0, which is stored when no
		// mourning setting is chosen.
		mourning = ((DataBean)cmbMouning.getSelectedItem()).getId();
		memo = textMemo.getText().toString();
		
		zipCode_ad = textZipCode_ad.getText().toString();
		address1_ad = textAddress1_ad.getText().toString();
		address2_ad = textAddress2_ad.getText().toString();
		tel_ad = textTel_ad.getText().toString();
		fax_ad = textFax_ad.getText().toString();
		keitai_ad = textKeitai_ad.getText().toString();
		mail_ad = textMail_ad.getText().toString();
		memo_ad = textMemo_ad.getText().toString();
		
		corpName = textCorpName.getText().toString();
		sectionName = textSectionName.getText().toString();
		postName = textPostName.getText().toString();
		zipCode_w = textZipCode_w.getText().toString();
		address1_w = textAddress1_w.getText().toString();
		address2_w = textAddress2_w.getText().toString();
		tel_w = textTel_w.getText().toString();
		fax_w = textFax_w.getText().toString();
		keitai_w = textKeitai_w.getText().toString();
		mail_w = textMail_w.getText().toString();
		memo_w = textMemo_w.getText().toString();
		// Stored sex is 1 for man and 2 for woman, which loadData() reads back as "1 is man,
		// otherwise woman".
		if (radioMan.isSelected()) 	{
			sex = 1;
		} else {
			sex = 2;
		}
		
		if (chkDie.isSelected()) {
			dieflg = 1;
		} else {
			dieflg = 0;
		}

		
		// Pictures added in this session ("+" slots) are stored first so their new file ids can
		// replace the marker before picture_fname is built. insertImageData() returns a negative
		// code on failure, and the slot then keeps "+".
		for (int i = 0; i < imageIdList.size(); i++) {
			if (imageIdList.get(i).compareTo("+") == 0) {
	
				int image_id = insertImageData(imageDataList.get(i), imageFileNameList.get(i));
				
				if (image_id > 0) {
					imageIdList.set(i, Integer.toString(image_id));
				}
			}
		}

		// Joins the ids of all non-empty slots with commas; slots "12","-","31" give "12,31",
		// which loadData() splits back into consecutive slots.
		image_fname = "";
		for (int i = 0; i < imageIdList.size(); i++) {
			if (imageIdList.get(i).compareTo("-") != 0) {
				if (image_fname.length() > 0) image_fname += ",";
				image_fname += imageIdList.get(i);
			}
		}
		
		// The selected slot's id becomes picture_index. If that id is not numeric, the parse
		// fails, a trace is printed and picture_index stays 0.
		int picture_index = 0;
		if (selectPanelIndex != -1) {
			String imageId = imageIdList.get(selectPanelIndex);
			try {
				picture_index = Integer.parseInt(imageId);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		// Deletes every kez_resource row whose id was in the snapshot of original slots but no
		// longer appears in any current slot; "-" and "+" entries are skipped because they have no
		// stored row.
		for (int i = 0; i < imageIdList_original.size(); i++) {
			String file_id = imageIdList_original.get(i);
			if (file_id.compareTo("-") != 0) {
				if (file_id.compareTo("+") != 0) {
					boolean isset = false;
					for (int n = 0; n < imageIdList.size(); n++) {
						if (imageIdList.get(n).compareTo(file_id) == 0) {
							isset = true;
							break;
						}
					}
					if (isset == false) {
						deleteImageData(file_id);
					}
				}
			}
		}
		
		// A LinkedHashMap keeps the columns in insertion order for the db helpers.
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		// The next id is computed on every save but used only when inserting (personId 0); the
		// same value keys the address and work rows.
		insert_personId = db.getMaxId("kez_person", "person_id") + 1;

		if (personId == 0) {
			values.put("person_id", insert_personId);
		}
		
		values.put("last_name", lastName);
		values.put("first_name", firstName);
		values.put("middle_name", middleName);
		values.put("furigana", furigana);
 		values.put("sex", sex);
		values.put("history_name", historyName);
		values.put("kaimyo", kaimyo);

		values.put("relation", relation);
		values.put("relation_m", relation_m);
		values.put("birth_day", birthDay);
		values.put("die_day", dieDay);
		values.put("die_reason", dieReason);
		values.put("ds_diew", dieflg);
		values.put("mourning_id", mourning);
		values.put("picture_fname", image_fname);
		values.put("picture_index", picture_index);
		values.put("memo", memo);
		// Packs the two display flags into one number; birth 2 and death 0 are stored as 20.
		values.put("date_view_flag", date_view_flag_birth * 10 + date_view_flag_die);
		values.put("temp_parent", "0");
		
		if (chkKazoe.isSelected()) {
			values.put("age_flag", 1);
		} else {
			values.put("age_flag", 0);
		}
		
		// An existing person is updated by person_id and a new one is inserted; the address and
		// work tables below follow the same rule with the same key.
		if (personId != 0) {
			LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
			key.put("person_id", personId);
			db.update_tablename(false, "kez_person", values, key, 0);
		} else {
			db.insert_tablename(false, "kez_person", values, 0);
		}
		
		values = new LinkedHashMap<String, Object>();

		if (personId == 0) {
			values.put("person_id", insert_personId);
		}			

		values.put("zip_code", zipCode_ad);
		values.put("address1", address1_ad);
		values.put("address2", address2_ad);
		values.put("tel", tel_ad); 
		values.put("fax", fax_ad);
		values.put("keitai", keitai_ad);
		values.put("mail_address", mail_ad);
		values.put("memo", memo_ad);

		if (personId != 0) {
			LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
			key.put("person_id", personId);
			db.update_tablename(false, "kez_person_address", values, key, 0);
		} else {
			db.insert_tablename(false, "kez_person_address", values, 0);
		}
		
		values = new LinkedHashMap<String, Object>();

		if (personId == 0) {
			values.put("person_id", insert_personId);
		}			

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
		values.put("memo", memo_w);
		 
		if (personId != 0) {
			LinkedHashMap<String, Object> key = new LinkedHashMap<String, Object>();
			key.put("person_id", personId);
			db.update_tablename(false, "kez_person_work", values, key, 0);
		} else {
			db.insert_tablename(false, "kez_person_work", values, 0);
		}

		// One commit covers all three table writes. The picture inserts and deletes above run
		// earlier through db.conn directly.
		db.Commit(true);
		
		// Signals success to the OK handler and to closeDialog(), which only close after a save
		// that reached this point.
		isUpdate = true;
		
		// Refreshes the snapshots so closeDialog() sees no unsaved changes right after a save.
		check_at_first = chkDie.isSelected();
		radio_men_at_first = radioMan.isSelected();
		selectmourning_at_first = cmbMouning.getSelectedIndex();
		selectPanelIndex_original = selectPanelIndex;
		
		// The stored slot ids become the new originals, so a later save deletes only pictures
		// removed after this point.
		imageIdList_original.clear();
		for (int i = 0; i < imageDataList.size(); i++) {
			imageIdList_original.add(i, imageIdList.get(i));
		}

	}
	
	/**
	 * Builds the fixed-size form with absolute positioning (null layouts), wires the listeners and
	 * verifiers, fills the picture slots with placeholders, and centres the 850 by 630 dialog on
	 * the screen. Both constructors call it before anything else.
	 */
	private void initialize() {
		getContentPane().setLayout(null);

		int width = 850;
		int height = 630;
		
		// MyJPanel supplies the header and its close button. The mourning combo is filled right
		// after this, before loadData() runs, so setSelectComb() can find the stored id.
		JPanel panelMain = new MyJPanel(width, height, this, "個人情報登録");
		JPanel panelCont = new JPanel(null);
		
		panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		panelCont.setOpaque(false);
		
		// ComboBox 設定
		setCombBoxData();

		// ベース画像呼びだし
		File file = new File("./images/noimage_new.png");
		
		// The placeholder picture is read from a path relative to the working directory; a read
		// failure is only printed.
		try {
			nodataImage = ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Each slot starts as empty ("-") with no file name and its own full-size subimage of the
		// placeholder. getSubimage shares pixel data with nodataImage.
		for (int i = 0; i < MAX_IMAGE; i++) {
			imageIdList.add("-");
			imageIdList_original.add("-");
			imageFileNameList.add("");
			BufferedImage copyImage = nodataImage.getSubimage(0, 0, nodataImage.getWidth(), nodataImage.getHeight());
			imageDataList.add(copyImage);
		}
		
		labelName.setBounds(new Rectangle(20, 20, 60, 30));
		labelName.setText("氏名");
		labelName.setFont(Const.TEXT_FONT);
		panelCont.add(labelName);
		
		// Listner 設定
		textFirstName.getDocument().addDocumentListener(new chageDataListener());
		// Every editable text component gets its own change listener; these mark isChanged only
		// once isSetting is true, so the constructors' setText calls are ignored.
		textLastName.getDocument().addDocumentListener(new chageDataListener());
		textMiddleName.getDocument().addDocumentListener(new chageDataListener());
		
		textFurigana.getDocument().addDocumentListener(new chageDataListener());
		textHistoryName.getDocument().addDocumentListener(new chageDataListener());
		textKaimyo.getDocument().addDocumentListener(new chageDataListener());
		textRelation.getDocument().addDocumentListener(new chageDataListener());
		textRelation_m.getDocument().addDocumentListener(new chageDataListener());
		textBirthDay_y.getDocument().addDocumentListener(new chageDataListener());
		textBirthDay_M.getDocument().addDocumentListener(new chageDataListener());
		textBirthDay_d.getDocument().addDocumentListener(new chageDataListener());
		
		textDieDay_y.getDocument().addDocumentListener(new chageDataListener());
		textDieDay_M.getDocument().addDocumentListener(new chageDataListener());
		textDieDay_d.getDocument().addDocumentListener(new chageDataListener());
		textDieReason.getDocument().addDocumentListener(new chageDataListener());
		
		textAge.getDocument().addDocumentListener(new chageDataListener());
		textMemo.getDocument().addDocumentListener(new chageDataListener());
		
		textZipCode_ad.getDocument().addDocumentListener(new chageDataListener());
		textAddress1_ad.getDocument().addDocumentListener(new chageDataListener());
		textAddress2_ad.getDocument().addDocumentListener(new chageDataListener());
		textTel_ad.getDocument().addDocumentListener(new chageDataListener());
		textFax_ad.getDocument().addDocumentListener(new chageDataListener());
		textKeitai_ad.getDocument().addDocumentListener(new chageDataListener());
		textMail_ad.getDocument().addDocumentListener(new chageDataListener());
		
		textMemo_ad.getDocument().addDocumentListener(new chageDataListener());
		
		textCorpName.getDocument().addDocumentListener(new chageDataListener());
		textSectionName.getDocument().addDocumentListener(new chageDataListener());
		textPostName.getDocument().addDocumentListener(new chageDataListener());
		textZipCode_w.getDocument().addDocumentListener(new chageDataListener());
		textAddress1_w.getDocument().addDocumentListener(new chageDataListener());
		textAddress2_w.getDocument().addDocumentListener(new chageDataListener());
		
		textTel_w.getDocument().addDocumentListener(new chageDataListener());
		textFax_w.getDocument().addDocumentListener(new chageDataListener());
		textKeitai_w.getDocument().addDocumentListener(new chageDataListener());

		textMail_w.getDocument().addDocumentListener(new chageDataListener());
		textMemo_w.getDocument().addDocumentListener(new chageDataListener());

		// Changes of the mourning selection count as edits the same way text changes do.
		cmbMouning.addItemListener(new selectListener());
		
		// Each verifier uses the same mode, length and pattern that setAppositeText applies to
		// that field on load; the trailing 1 is given only to the three memo areas.
		textLastName.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textFirstName.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textFurigana.setInputVerifier(new MyTextVerifier(db, 1, 128, "@TR", 0, parentFrame));
		textHistoryName.setInputVerifier(new MyTextVerifier(db, 0, 10, "@TR", 0, parentFrame));
		textRelation.setInputVerifier(new MyTextVerifier(db, 0, 128, "@TR", 0, parentFrame));
		textRelation_m.setInputVerifier(new MyTextVerifier(db, 0, 128, "@TR", 0, parentFrame));
		textKaimyo.setInputVerifier(new MyTextVerifier(db, 0, 128, "@TR", 0, parentFrame));
		textDieReason.setInputVerifier(new MyTextVerifier(db, 0, 128, "@TR", 0, parentFrame));
		textMiddleName.setInputVerifier(new MyTextVerifier(db, 0, 128, "@TR", 0, parentFrame));
		textMemo.setInputVerifier(new MyTextVerifier(db, 0, 256, "@", 1, parentFrame));
		textZipCode_ad.setInputVerifier(new MyTextVerifier(db, 2, 20, "TR", 0, parentFrame));
		textAddress1_ad.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textAddress2_ad.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textTel_ad.setInputVerifier(new MyTextVerifier(db, 3, 20, "TR", 0, parentFrame));
		textFax_ad.setInputVerifier(new MyTextVerifier(db, 3, 20, "TR", 0, parentFrame));
		textKeitai_ad.setInputVerifier(new MyTextVerifier(db, 3, 20, "TR", 0, parentFrame));
		textMail_ad.setInputVerifier(new MyTextVerifier(db, 4, 64, "@TR", 0, parentFrame));
		textMemo_ad.setInputVerifier(new MyTextVerifier(db, 0, 256, "@", 1, parentFrame));
		textCorpName.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textSectionName.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textPostName.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textZipCode_w.setInputVerifier(new MyTextVerifier(db, 2, 20, "TR", 0, parentFrame));
		textAddress1_w.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textAddress2_w.setInputVerifier(new MyTextVerifier(db, 0, 64, "@TR", 0, parentFrame));
		textTel_w.setInputVerifier(new MyTextVerifier(db, 3, 20, "TR", 0, parentFrame));
		textFax_w.setInputVerifier(new MyTextVerifier(db, 3, 20, "TR", 0, parentFrame));
		textKeitai_w.setInputVerifier(new MyTextVerifier(db, 3, 20, "TR", 0, parentFrame));
		textMail_w.setInputVerifier(new MyTextVerifier(db, 4, 64, "@TR", 0, parentFrame));
		textMemo_w.setInputVerifier(new MyTextVerifier(db, 0, 256, "@", 1, parentFrame));

		textLastName.setBounds(new Rectangle(80, 20, 100, 30));
		textLastName.setFont(Const.TEXT_FONT);
		textLastName.setText("");
		textLastName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e)
			{
				// While a name field has focus, its input context is limited to the kanji subset.
				textLastName.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});
		
		textLastName.addMouseListener(new PopupMenuAppender(textLastName));
		panelCont.add(textLastName);

		textFirstName.setBounds(new Rectangle(190, 20, 100, 30));
		textFirstName.setFont(Const.TEXT_FONT);
		textFirstName.setText("");
		
		textFirstName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e)
			{
				textFirstName.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});

		textFirstName.addMouseListener(new PopupMenuAppender(textFirstName));
		panelCont.add(textFirstName);
		
		labelBirthDay.setBounds(new Rectangle(20, 55, 80, 30));
		labelBirthDay.setText("生年月日");
		labelBirthDay.setFont(Const.TEXT_FONT);
		panelCont.add(labelBirthDay);

		textBirthDay_y.setBounds(new Rectangle(80, 55, 70, 30));
		textBirthDay_y.setFont(Const.TEXT_FONT);
		textBirthDay_y.setHorizontalAlignment(SwingConstants.RIGHT);
		// The date fields register the dialog itself: focusGained opens the date picker,
		// keyPressed caps the length and keyReleased rejects out-of-range months and days.
		textBirthDay_y.addFocusListener(this);
		textBirthDay_y.addKeyListener(this);

		panelCont.add(textBirthDay_y);

		label1.setBounds(new Rectangle(150, 55, 20, 30));
		label1.setText("年");
		label1.setHorizontalAlignment(SwingConstants.CENTER);
		label1.setFont(Const.TEXT_FONT);

		panelCont.add(label1);

		textBirthDay_M.setBounds(new Rectangle(170, 55, 40, 30));
		textBirthDay_M.setFont(Const.TEXT_FONT);
		textBirthDay_M.setHorizontalAlignment(SwingConstants.RIGHT);
		textBirthDay_M.addFocusListener(this);
		textBirthDay_M.addKeyListener(this);
		panelCont.add(textBirthDay_M);

		label2.setBounds(new Rectangle(210, 55, 20, 30));
		label2.setText("月");
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		label2.setFont(Const.TEXT_FONT);
		panelCont.add(label2);
		
		textBirthDay_d.setBounds(new Rectangle(230, 55, 40, 30));
		textBirthDay_d.setFont(Const.TEXT_FONT);
		textBirthDay_d.setHorizontalAlignment(SwingConstants.RIGHT);
		textBirthDay_d.addFocusListener(this);
		textBirthDay_d.addKeyListener(this);
		
		panelCont.add(textBirthDay_d);
		label3.setBounds(new Rectangle(270, 55, 20, 30));
		label3.setText("日");
		label3.setHorizontalAlignment(SwingConstants.CENTER);
		label3.setFont(Const.TEXT_FONT);
		panelCont.add(label3);

		labelAge.setBounds(new Rectangle(20, 90, 40, 30));
		labelAge.setText("年齢");
		labelAge.setFont(Const.TEXT_FONT);
		panelCont.add(labelAge);
		
		textAge.setFont(Const.TEXT_FONT);
		textAge.setHorizontalAlignment(SwingConstants.RIGHT);
		textAge.setBounds(new Rectangle(80, 90, 100, 30));
		
		textAge.addFocusListener(this);
		textAge.addMouseListener(new PopupMenuAppender(textAge));
		
		((AbstractDocument)textAge.getDocument()).setDocumentFilter(new IntegerDocumentFilter(textAge));

		// The filter allows at most four characters and rejects non-numeric values of one to three
		// characters, so the age field holds digits only.
		panelCont.add(textAge);
		// Input methods are turned off for the age field so characters arrive directly rather than
		// through IME composition.
		textAge.enableInputMethods(false);
		chkKazoe.setFont(Const.TEXT_FONT);
		chkKazoe.setBounds(new Rectangle(190, 90, 100, 30));
		// Ticking the box counts the age the traditional way (age_flag 1). The age is then
		// recomputed from the dates currently in the fields.
		chkKazoe.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
                
				if (((JCheckBox)e.getSource()).isSelected()) {
					age_flag = 1;
				} else {
					age_flag = 0;
				}
				
				recalcAge("", "", "") ;
			}
		});
		
		panelCont.add(chkKazoe);
		
		labelFurigana.setBounds(new Rectangle(20, 125, 80, 30));
		labelFurigana.setText("ふりがな");
		labelFurigana.setFont(Const.TEXT_FONT);
		panelCont.add(labelFurigana);

		textFurigana.setBounds(new Rectangle(80, 125, 210, 30));
		textFurigana.setFont(Const.TEXT_FONT);
		textFurigana.addFocusListener(this);
		  
		textFurigana.addMouseListener(new PopupMenuAppender(textFurigana));
		panelCont.add(textFurigana);
				
		labelHistoryName.setBounds(new Rectangle(20, 160, 40, 30));
		labelHistoryName.setText("旧姓");
		labelHistoryName.setFont(Const.TEXT_FONT);
		panelCont.add(labelHistoryName);
		
		textHistoryName.setBounds(new Rectangle(80, 160, 210, 30));
		textHistoryName.setFont(Const.TEXT_FONT);
		textHistoryName.addFocusListener(this);  
		textHistoryName.addMouseListener(new PopupMenuAppender(textHistoryName));
		
		textHistoryName.addFocusListener(this);
		panelCont.add(textHistoryName);
		
		labelRelation.setBounds(new Rectangle(20, 195, 40, 30));
		labelRelation.setText("続柄");
		labelRelation.setFont(Const.TEXT_FONT);
		panelCont.add(labelRelation);

		textRelation.setBounds(new Rectangle(80, 195, 210, 30));
		textRelation.setFont(Const.TEXT_FONT);
		textRelation.addFocusListener(this);
		textRelation.addMouseListener(new PopupMenuAppender(textRelation));
		panelCont.add(textRelation);
		
		labelRelation_m.setBounds(new Rectangle(20, 230, 120, 30));
		labelRelation_m.setText("結婚後の続柄");
		labelRelation_m.setFont(Const.TEXT_FONT);
		panelCont.add(labelRelation_m); 
		
		textRelation_m.setBounds(new Rectangle(120, 230, 170, 30));
		textRelation_m.setFont(Const.TEXT_FONT);
		textRelation_m.addFocusListener(this);
		textRelation_m.addMouseListener(new PopupMenuAppender(textRelation_m));
		panelCont.add(textRelation_m);

		labelKaimyo.setBounds(new Rectangle(20, 265, 100, 30));
		labelKaimyo.setText("法名・戒名");
		labelKaimyo.setFont(Const.TEXT_FONT);
		panelCont.add(labelKaimyo);
		
		textKaimyo.setBounds(new Rectangle(120, 265, 170, 30));
		textKaimyo.setFont(Const.TEXT_FONT);
		textKaimyo.addFocusListener(this);

		
		textKaimyo.addMouseListener(new PopupMenuAppender(textKaimyo));
		panelCont.add(textKaimyo);
		
		labelDieDay.setBounds(new Rectangle(20, 300, 80, 30));
		labelDieDay.setText("逝去日"); 
		labelDieDay.setFont(Const.TEXT_FONT);
		panelCont.add(labelDieDay);

		textDieDay_y.setBounds(new Rectangle(80, 300, 70, 30));
		textDieDay_y.setFont(Const.TEXT_FONT);
		textDieDay_y.setHorizontalAlignment(SwingConstants.RIGHT);
		textDieDay_y.addFocusListener(this);
		textDieDay_y.addKeyListener(this);
		panelCont.add(textDieDay_y);

		label4.setBounds(new Rectangle(150, 300, 20, 30));
		label4.setText("年");
		label4.setHorizontalAlignment(SwingConstants.CENTER);
		label4.setFont(Const.TEXT_FONT);
		 
		panelCont.add(label4);

		textDieDay_M.setBounds(new Rectangle(170, 300, 40, 30));
		textDieDay_M.setFont(Const.TEXT_FONT);
		textDieDay_M.setHorizontalAlignment(SwingConstants.RIGHT);
		textDieDay_M.addFocusListener(this);
		textDieDay_M.addKeyListener(this);
		panelCont.add(textDieDay_M);
		 
		label5.setBounds(new Rectangle(210, 300, 20, 30));
		label5.setText("月");
		label5.setHorizontalAlignment(SwingConstants.CENTER);
		label5.setFont(Const.TEXT_FONT);
		panelCont.add(label5);
		
		textDieDay_d.setBounds(new Rectangle(230, 300, 40, 30));
		textDieDay_d.setFont(Const.TEXT_FONT);
		textDieDay_d.setHorizontalAlignment(SwingConstants.RIGHT);
		textDieDay_d.addFocusListener(this);
		textDieDay_d.addKeyListener(this);
		panelCont.add(textDieDay_d);
		 
		label6.setBounds(new Rectangle(270, 300, 20, 30));
		label6.setText("日");
		label6.setHorizontalAlignment(SwingConstants.CENTER);
		label6.setFont(Const.TEXT_FONT);
		panelCont.add(label6);

		labelDieReason.setBounds(new Rectangle(20, 335, 80, 30));
		labelDieReason.setText("逝去理由");
		labelDieReason.setFont(Const.TEXT_FONT);
		
		panelCont.add(labelDieReason);

		textDieReason.setBounds(new Rectangle(80, 335, 210, 30));
		textDieReason.setFont(Const.TEXT_FONT);
		textDieReason.addFocusListener(this);
		textDieReason.addMouseListener(new PopupMenuAppender(textDieReason));
		panelCont.add(textDieReason);

		labelMourning.setBounds(new Rectangle(20, 370, 120, 30));
		labelMourning.setText("追悼行事設定");
		labelMourning.setFont(Const.TEXT_FONT);
		panelCont.add(labelMourning);

		cmbMouning.setBounds(new Rectangle(120, 370, 170, 30));
		cmbMouning.setFont(Const.TEXT_FONT);

		panelCont.add(cmbMouning);

		labelMiddleName.setBounds(new Rectangle(20, 405, 120, 30));
		labelMiddleName.setText("ミドルネーム");
		labelMiddleName.setFont(Const.TEXT_FONT);
		panelCont.add(labelMiddleName);

		textMiddleName.setBounds(new Rectangle(120, 405, 170, 30));
		textMiddleName.setFont(Const.TEXT_FONT);
		textMiddleName.addFocusListener(this);
		textMiddleName.addMouseListener(new PopupMenuAppender(textMiddleName));

		panelCont.add(textMiddleName);

		labelMemo.setBounds(new Rectangle(20, 440, 120, 30));
		labelMemo.setText("備考（基本）");
		labelMemo.setFont(Const.TEXT_FONT);
		panelCont.add(labelMemo);

		textMemo.setLineWrap(true);
		textMemo.setFont(Const.TEXT_FONT);
		
		textMemo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e)
			{
				textMemo.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});

		textMemo.addMouseListener(new PopupMenuAppender(textMemo));
		scrollpane.setViewportView(textMemo);
		
		scrollpane.setBounds(new Rectangle(20, 475, 270, 58));
		 
		scrollpane.setFont(Const.TEXT_FONT);
		
		panelCont.add(scrollpane);
		 
		labelZipCode_ad.setBounds(new Rectangle(320, 90, 80, 30));
		labelZipCode_ad.setText("郵便番号");

		labelZipCode_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelZipCode_ad);
		 
		textZipCode_ad.setBounds(new Rectangle(380, 90, 140, 30));
		textZipCode_ad.setFont(Const.TEXT_FONT);
		textZipCode_ad.addFocusListener(this);
		textZipCode_ad.addMouseListener(new PopupMenuAppender(textZipCode_ad));
		panelCont.add(textZipCode_ad);

		labelAddress1_ad.setBounds(new Rectangle(320, 125, 60, 30));
		labelAddress1_ad.setText("住所１");
		labelAddress1_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelAddress1_ad);
		
		textAddress1_ad.setBounds(new Rectangle(370, 125, 150, 30));
		textAddress1_ad.setFont(Const.TEXT_FONT);
		textAddress1_ad.addFocusListener(this);
		textAddress1_ad.addMouseListener(new PopupMenuAppender(textAddress1_ad));
		panelCont.add(textAddress1_ad);

		labelAddress2_ad.setBounds(new Rectangle(320, 160, 60, 30));
		labelAddress2_ad.setText("住所２");
		labelAddress2_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelAddress2_ad);
		
		textAddress2_ad.setBounds(new Rectangle(370, 160, 150, 30));
		textAddress2_ad.setFont(Const.TEXT_FONT);
		textAddress2_ad.addFocusListener(this);
		textAddress2_ad.addMouseListener(new PopupMenuAppender(textAddress2_ad));
		panelCont.add(textAddress2_ad);

		labelTel_ad.setBounds(new Rectangle(320, 195, 80, 30));
		labelTel_ad.setText("電話番号");
		labelTel_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelTel_ad);
		
		textTel_ad.setBounds(new Rectangle(380, 195, 140, 30));
		textTel_ad.setFont(Const.TEXT_FONT);
		textTel_ad.addFocusListener(this);
		textTel_ad.addMouseListener(new PopupMenuAppender(textTel_ad));
		panelCont.add(textTel_ad);

		labelFax_ad.setBounds(new Rectangle(320, 230, 100, 30));
		labelFax_ad.setText("FAX");
		labelFax_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelFax_ad);

		textFax_ad.setBounds(new Rectangle(380, 230, 140, 30));
		textFax_ad.setFont(Const.TEXT_FONT);
		textFax_ad.addFocusListener(this);
		
		textFax_ad.addMouseListener(new PopupMenuAppender(textFax_ad));
		panelCont.add(textFax_ad);
		
		labelKeitai_ad.setBounds(new Rectangle(320, 265, 80, 30));
		labelKeitai_ad.setText("携帯番号");
		labelKeitai_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelKeitai_ad);
		
		textKeitai_ad.setBounds(new Rectangle(380, 265, 140, 30));
		textKeitai_ad.setFont(Const.TEXT_FONT);
		textKeitai_ad.addFocusListener(this);
		
		textKeitai_ad.addMouseListener(new PopupMenuAppender(textKeitai_ad));
		panelCont.add(textKeitai_ad);

		labelMail_ad.setBounds(new Rectangle(320, 300, 140, 30));
		labelMail_ad.setText("メールアドレス");
		labelMail_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelMail_ad);

		textMail_ad.setBounds(new Rectangle(320, 335, 200, 30));
		textMail_ad.setFont(Const.TEXT_FONT);
		
		textMail_ad.addFocusListener(this);
		textMail_ad.addMouseListener(new PopupMenuAppender(textMail_ad));
		panelCont.add(textMail_ad);

		labelMemo_ad.setBounds(new Rectangle(320, 370, 140, 30));
		labelMemo_ad.setText("備考（連絡先）");
		labelMemo_ad.setFont(Const.TEXT_FONT);
		panelCont.add(labelMemo_ad);

		textMemo_ad.setLineWrap(true);
		textMemo_ad.setFont(Const.TEXT_FONT);
		
		textMemo_ad.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e)
			{
				textMemo_ad.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});

		textMemo_ad.addMouseListener(new PopupMenuAppender(textMemo_ad));
		// A Swing component has a single parent, so setting it as the scroll pane's view moves the
		// memo area out of panelCont and into the viewport.
		panelCont.add(textMemo_ad);
		scrollpane_ad.setViewportView(textMemo_ad);
		
		scrollpane_ad.setBounds(new Rectangle(320, 405, 200, 131));
		scrollpane_ad.setFont(Const.TEXT_FONT);
		
		panelCont.add(scrollpane_ad);

		
		labelCorpName.setBounds(new Rectangle(550, 20, 60, 30));
		labelCorpName.setText("会社名");
		labelCorpName.setFont(Const.TEXT_FONT);
		panelCont.add(labelCorpName);
		
		textCorpName.setBounds(new Rectangle(610, 20, 210, 30));
		textCorpName.setFont(Const.TEXT_FONT);
		textCorpName.addFocusListener(this);
		textCorpName.addMouseListener(new PopupMenuAppender(textCorpName));
		panelCont.add(textCorpName);

		labelSectionName.setBounds(new Rectangle(550, 55, 60, 30));
		labelSectionName.setText("部署名");
		labelSectionName.setFont(Const.TEXT_FONT);
		panelCont.add(labelSectionName);
		
		textSectionName.setBounds(new Rectangle(610, 55, 210, 30));
		textSectionName.setFont(Const.TEXT_FONT);
		textSectionName.addFocusListener(this);
		textSectionName.addMouseListener(new PopupMenuAppender(textSectionName));
		
		labelPostName.setBounds(new Rectangle(550, 90, 60, 30));
		labelPostName.setText("役職名");
		labelPostName.setFont(Const.TEXT_FONT);
		panelCont.add(labelPostName);
		
		textPostName.setBounds(new Rectangle(610, 90, 210, 30));
		textPostName.setFont(Const.TEXT_FONT);
		textPostName.addFocusListener(this);
		textPostName.addMouseListener(new PopupMenuAppender(textPostName));

		panelCont.add(textSectionName);
		
		panelCont.add(textPostName);
		
		labelZipCode_w.setBounds(new Rectangle(550, 125, 120, 30));
		labelZipCode_w.setText("会社郵便番号");
		labelZipCode_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelZipCode_w);

		textZipCode_w.setBounds(new Rectangle(650, 125, 170, 30));
		textZipCode_w.setFont(Const.TEXT_FONT);
		textZipCode_w.addFocusListener(this);
		textZipCode_w.addMouseListener(new PopupMenuAppender(textZipCode_w));

		panelCont.add(textZipCode_w);

		labelAddress1_w.setBounds(new Rectangle(550, 160, 100, 30));
		labelAddress1_w.setText("会社住所１");
		labelAddress1_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelAddress1_w);

		textAddress1_w.setBounds(new Rectangle(650, 160, 170, 30));
		textAddress1_w.setFont(Const.TEXT_FONT);
		textAddress1_w.addFocusListener(this);
		
		textAddress1_w.addMouseListener(new PopupMenuAppender(textAddress1_w));

		panelCont.add(textAddress1_w);
		
		labelAddress2_w.setBounds(new Rectangle(550, 195, 100, 30));
		labelAddress2_w.setText("会社住所２");
		labelAddress2_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelAddress2_w);
				
		textAddress2_w.setBounds(new Rectangle(650, 195, 170, 30));
		textAddress2_w.setFont(Const.TEXT_FONT);
		textAddress2_w.addFocusListener(this);
		
		textAddress2_w.addMouseListener(new PopupMenuAppender(textAddress2_w));

		panelCont.add(textAddress2_w);

		labelTel_w.setBounds(new Rectangle(550, 230, 120, 30));
		labelTel_w.setText("会社電話番号");
		labelTel_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelTel_w);
		

		textTel_w.setBounds(new Rectangle(670, 230, 150, 30));
		textTel_w.setFont(Const.TEXT_FONT);

		textTel_w.addFocusListener(this);
		textTel_w.addMouseListener(new PopupMenuAppender(textTel_w));

		panelCont.add(textTel_w);

		labelFax_w.setBounds(new Rectangle(550, 265, 110, 30));
		labelFax_w.setText("会社FAX番号");
		labelFax_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelFax_w);
		
		textFax_w.setBounds(new Rectangle(670, 265, 150, 30));
		textFax_w.setFont(Const.TEXT_FONT);
		textFax_w.addFocusListener(this);
		
		textFax_w.addMouseListener(new PopupMenuAppender(textFax_w));

		panelCont.add(textFax_w);



		labelKeitai_w.setBounds(new Rectangle(550, 300, 120, 30));
		labelKeitai_w.setText("会社携帯番号");
		labelKeitai_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelKeitai_w);
		
		textKeitai_w.setBounds(new Rectangle(670, 300, 150, 30));
		textKeitai_w.setFont(Const.TEXT_FONT);
		textKeitai_w.addFocusListener(this);
		
		textKeitai_w.addMouseListener(new PopupMenuAppender(textKeitai_w));

		panelCont.add(textKeitai_w);
				
		labelMail_w.setBounds(new Rectangle(550, 335, 180, 30));
		labelMail_w.setText("会社メールアドレス");
		labelMail_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelMail_w);

		textMail_w.setBounds(new Rectangle(670, 335, 150, 30));
		textMail_w.setFont(Const.TEXT_FONT);
		textMail_w.addFocusListener(this);
		
		textMail_w.addMouseListener(new PopupMenuAppender(textMail_w));
		panelCont.add(textMail_w);
				
		labelMemo_w.setBounds(new Rectangle(550, 370, 140, 30));
		labelMemo_w.setText("備考（所属先）");
		labelMemo_w.setFont(Const.TEXT_FONT);
		panelCont.add(labelMemo_w);

		textMemo_w.setLineWrap(true);
		textMemo_w.setFont(Const.TEXT_FONT);
		
		textMemo_w.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e)
			{
				textMemo_w.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
			}
		});

		textMemo_w.addMouseListener(new PopupMenuAppender(textMemo_w));
		panelCont.add(textMemo_w);
		scrollpane_w.setViewportView(textMemo_w);
		
		scrollpane_w.setBounds(new Rectangle(550, 405, 270, 131));
		scrollpane_w.setFont(Const.TEXT_FONT);
		
		panelCont.add(scrollpane_w);
		 
		icon.setImage(nodataImage);
		labelImg.setIcon(icon);

		// The label is 80 pixels wide, and that width is the target size for db.resizeImage when a
		// picture is shown.
		labelImg.setBounds(new Rectangle(446, 6, 80, 80));
		labelImg.setHorizontalAlignment(SwingConstants.CENTER);
		labelImg.setVerticalAlignment(SwingConstants.CENTER);
		labelImg.setFont(Const.TEXT_FONT);

		labelImg_text.setBounds(new Rectangle(320, 5, 120, 30));
		// Only an initial caption; setImageCountInfo() at the end of this method replaces it with
		// the real count.
		labelImg_text.setText("画像 (1 / 6) 登録中");
		labelImg_text.setFont(Const.TEXT_FONT);
		panelCont.add(labelImg_text);

		// Clicking the picture opens the multi-image dialog through mouseClicked().
		labelImg.addMouseListener(this);
		labelImg.setBorder(new LineBorder(Color.black));

		panelCont.add(labelImg);
		
		
		radioMan.setBounds(new Rectangle(320, 32, 50, 30));
		radioMan.setFont(Const.TEXT_FONT);
		radioMan.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e){
				// Turns off IME composition while the radio button has focus, since no text is
				// entered there.
				radioMan.getInputContext().setCompositionEnabled(false);
			}
		});
		panelCont.add(radioMan);
		
		radioWoman.setBounds(new Rectangle(370, 32, 50, 30));
		radioWoman.setFont(Const.TEXT_FONT);
		radioWoman.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e){
				radioWoman.getInputContext().setCompositionEnabled(false);
			}
		});
		panelCont.add(radioWoman);

		group.add(radioMan);
		group.add(radioWoman);
		
		// When the person appears as father or mother in an undeleted kez_marriage row, the sex
		// cannot be changed. Otherwise "man" is preselected; in edit mode loadData() then applies
		// the stored value.
		if (checkMarriageCount() != 0) {
			radioMan.setEnabled(false);
			radioWoman.setEnabled(false);
		} else {
			radioMan.setSelected(true);
		}
		
		chkDie.setBounds(new Rectangle(320, 60, 180, 30));
		chkDie.setFont(Const.TEXT_FONT);
		chkDie.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e){
				chkDie.getInputContext().setCompositionEnabled(false);
			}
		});
		
		panelCont.add(chkDie);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		btnOK.setPreferredSize(new Dimension(130, 30));
		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e){
				btnOK.getInputContext().setCharacterSubsets(null);
			}
		});
		buttonPanel.add(btnOK);

		btnExit.setPreferredSize(new Dimension(130, 30));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e){
				btnExit.getInputContext().setCharacterSubsets(null);
			}
		});
		
		buttonPanel.add(btnExit);
		// Adding a component that is already in the container moves it, so these constrained adds
		// replace the earlier plain adds and place OK left and Close right.
		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		panelMain.add(panelCont, BorderLayout.CENTER);
		// The next lines swap the header's default close handling for closeDialog(), so the header
		// button also asks about unsaved changes.
		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		((MyJPanel)panelMain).removeCloseListener();
		((MyJPanel)panelMain).button_close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				closeDialog();
			}
		});
		
		getContentPane().add(panelMain);

		pack();

		getRootPane().setDefaultButton(btnOK);

		// スクリーンサイズ取得
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Centres the dialog; on a 1920 by 1080 screen this gives x = 960 - 425 = 535 and y = 540
		// - 315 = 225.
		int xpos = (screenSize.width / 2 - width / 2);
		int ypos = (screenSize.height / 2 - height / 2);

		setBounds(xpos, ypos, width, height);
		setResizable(false);

		textLastName.requestFocus();
		
		// エンター押下を許可
		addEnterPolicy();
		// Tab order comes from MyFocusPolicy, whose fixed list skips disabled components such as
		// locked sex radios.
		setFocusTraversalPolicy(new MyFocusPolicy());
		setImageCountInfo();
	}

	/**
	 * Counts undeleted kez_marriage rows naming this person as father or mother; 0 is returned
	 * when there are none or when the query fails.
	 */
	private int checkMarriageCount() {

		int marriageCount = 0;
		
		StringBuffer strSQL = new StringBuffer();
		
		PreparedStatement st = null;
		ResultSet rs = null;

		strSQL.append("SELECT COUNT(*) AS marriage_count \n");
		strSQL.append("  FROM kez_marriage \n");
		strSQL.append(" WHERE (father_id = ? \n");
		strSQL.append("    OR mother_id = ?) \n");
		strSQL.append("    AND delete_flag = 0 \n");
		
		try {
			st = db.conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, personId);
			rs = st.executeQuery();
			
			while (rs.next()) {
				marriageCount = rs.getInt("marriage_count");
			}
			
			st.close();
			
		} catch(SQLException e) {
			e.printStackTrace();
		}
		
		return marriageCount;
	}
	
	/**
	 * Counts slots that are not "-", so pictures added but not yet stored ("+") are included; two
	 * filled slots out of six give "(2 / 6)".
	 */
	private void setImageCountInfo() {
		int count = 0;
		for (int i = 0; i < imageIdList.size(); i++) {
			if (imageIdList.get(i).compareTo("-")!= 0) {
				count++;
			}
		}
		
		labelImg_text.setText("画像 (" + count + " / " + imageIdList.size() + ") 登録中");
	}
	
	/**
	 * Closes the dialog, asking whether to save when anything differs from the last load or save.
	 * Text and combo edits come from isChanged; pictures, the death checkbox, the sex radio and
	 * the combo index are compared with their snapshots.
	 */
	private void closeDialog(){
		boolean isChanged_picture = false;
		boolean isChanged_check = false;
		boolean isChanged_radio = false;
		boolean isChanged_cmbmourning = false;
		
		// Any slot still marked "+" holds an unsaved picture.
		for (int i = 0; i < imageIdList.size(); i++) {
			if (imageIdList.get(i).compareTo("+") == 0) {
				isChanged_picture = true;
			}
		}
			
		// A stored id from the original snapshot that is no longer in any slot means a picture was
		// removed.
		for (int i = 0; i < imageIdList_original.size(); i++) {
			String id = imageIdList_original.get(i);
			if (id.compareTo("-") != 0) {
				if (id.compareTo("+")!= 0) {
					boolean isset = false;
					for (int n = 0; n < imageIdList.size(); n++) {
						if (imageIdList.get(n).compareTo(id) == 0) {
							isset = true;
							break;
						}
					}
					if (isset == false) {
						System.out.println("削除画像検出 [" + id + "]");
						isChanged_picture = true;
					}
				}
			}
		}
		
		if (selectPanelIndex != selectPanelIndex_original) {
			isChanged_picture = true;
		}
				
		if (chkDie.isSelected() != check_at_first) {
			isChanged_check = true;
		}
		
		if (radioMan.isSelected() != radio_men_at_first) {
			isChanged_radio = true;
		}
		
		if (cmbMouning.getSelectedIndex() != selectmourning_at_first) {
			isChanged_cmbmourning = true;
		}
		
		
		if (isChanged == false && isChanged_picture == false  && isChanged_check == false
				 && isChanged_radio == false && isChanged_cmbmourning == false) {
			setVisible(false);
			dispose();
		} else {
			// Answer 1 saves and closes only if saveData() succeeded, answer 0 keeps the dialog
			// open, and any other value closes without saving.
			MessageDialog msg = new MessageDialog(parentFrame, "確認", "変更されています。登録しますか？", "はい", "いいえ");
			msg.setVisible(true);
			if (msg.button_value == 1) {
				saveData();
		    	if (isUpdate) {
					setVisible(false);
					dispose();
				}
			} else if (msg.button_value == 0) {
				return;
			} else {
				setVisible(false);
				dispose();
			}
		}
	}
	
	/**
	 * Handles both buttons. After a successful save of a new record, the dialog closes if the
	 * 3000-row limit is now reached; otherwise it asks whether to continue, and answer 1 clears
	 * the form for the next entry. An edited record closes right after saving. isChanged is
	 * cleared before closeDialog() so closing does not prompt again.
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnOK)) {
				saveData();
		    	if (isUpdate) { 
					if (newflag) {
						if (db.IsOverMaxCount("kez_person", 1, 3000)) {
							isChanged = false;
							ClearData();
							closeDialog();
						} else {
							MessageDialog msg = new MessageDialog(parentFrame, "確認", "続けて登録しますか？", "はい", "");
							msg.setVisible(true);
							if (msg.button_value == 1) {
								ClearData();
							} else {
								isChanged = false;
								ClearData();
								closeDialog();
							}
						}
					} else {
						isChanged = false;
						closeDialog();
					}
				}
			}
			
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
				case java.awt.event.KeyEvent.VK_SPACE:
				case java.awt.event.KeyEvent.VK_ENTER:
					break;
			}
		}

		public void keyTyped(KeyEvent keyevent) {
		}

		public void keyReleased(KeyEvent keyevent) {
		}
	}

	/**
	 * Only clicks on the picture label do anything; the other mouse callbacks are empty.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == labelImg) {
			openImageDialog();
		}
	}

	public void mousePressed(MouseEvent e){}

	public void mouseReleased(MouseEvent e){}

	public void mouseEntered(MouseEvent e){}

	public void mouseExited(MouseEvent e){}

	/**
	 * Splits a stored yyyyMMdd string into display year, month and day. Wareki mode delegates to
	 * db.ConvertToWareki. Otherwise "19850300" gives "1985","03","" and "19850000" gives
	 * "1985","","", while a "0000" year keeps all three parts. A string that is not 8 characters
	 * long prints a message and yields empty strings.
	 */
	private String[] formatDate(String date, int nengo_mode) {
		String[] _date = new String[3];
		HashMap<String, String> wareki_map = new HashMap<String, String>();
		String _year = "", _month = "", _day = "";
		
		if (date.length() == 0 || date == null || date.equals("00000000")) {
			//DBに日付情報無し。

			_date[0] = _year;
			_date[1] = _month;
			_date[2] = _day;
			
		} else {
			if (nengo_mode == 1) {
				
				//和暦で表示

					wareki_map = db.ConvertToWareki(date);
					_year = wareki_map.get("year");
					_month = wareki_map.get("month");
					_day = wareki_map.get("day");

					_date[0] = _year;
					_date[1] = _month;
					_date[2] = _day;
								
			} else {
				//西暦で表示
				
				if (date.length() == 8) {
					
					_year = date.substring(0, 4);
					_month = date.substring(4, 6);
					_day = date.substring(6, 8);
					
					if (! _year.equals("0000")) {
						
						if (_month.equals("00")) {

							_month = "";
							_day = "";
							
						} else if (_day.equals("00")) {

							_day = "";
							
						}
					}
				} else {
					System.out.println("正確な日付が取得できませんでした。");
				}

				_date[0] = _year; 
				_date[1] = _month;
				_date[2] = _day;
			}
		}
		return _date;
	}

	public void focusLost(FocusEvent e) {
		
		Object source = e.getSource();
		if (source == textBirthDay_y || source == textDieDay_y ||
		    source == textBirthDay_M || source == textDieDay_M ||
			source == textBirthDay_d || source == textDieDay_d ) {
			
			String birthDay_y = textBirthDay_y.getText().toString();
			String birthDay_M = textBirthDay_M.getText().toString();
			String birthDay_d = textBirthDay_d.getText().toString();
	
			// 「元」を01に置換
			if (birthDay_y.length() != 0 && birthDay_y.substring(birthDay_y.length() - 1, birthDay_y.length()).contains("元")) {
				birthDay_y = birthDay_y.substring(0, birthDay_y.length() - 1) 
							+ birthDay_y.substring(birthDay_y.length() - 1, birthDay_y.length()).replaceAll("元", "01");
			}
			
			birthDay_y = ("0000" + birthDay_y).substring(("0000" + birthDay_y).length() - 4);
			birthDay_M = ("00" + birthDay_M).substring(("00" + birthDay_M).length() - 2);
			birthDay_d = ("00" + birthDay_d).substring(("00" + birthDay_d).length() - 2);
			
			String birthDay = birthDay_y + birthDay_M + birthDay_d;
			
			String dieDay_y = textDieDay_y.getText().toString();
			String dieDay_M = textDieDay_M.getText().toString();
			String dieDay_d = textDieDay_d.getText().toString();
			
			if (dieDay_y.length() != 0 && dieDay_y.substring(dieDay_y.length() - 1, dieDay_y.length()).contains("元")) {
				dieDay_y.substring(dieDay_y.length() - 1, dieDay_y.length()).replaceAll("元", "01");
			}
			
			dieDay_y = ("0000" + dieDay_y).substring(("0000" + dieDay_y).length() - 4);
			dieDay_M = ("00" + dieDay_M).substring(("00" + dieDay_M).length() - 2);
			dieDay_d = ("00" + dieDay_d).substring(("00" + dieDay_d).length() - 2);
		
			String dieDay = dieDay_y + dieDay_M + dieDay_d;
			
			if (birthDay_y.equals("0000")) {
				birthDay = "";
			}
			
			if (dieDay_y.equals("0000")) {
				dieDay = "";
			}
			
			if (nengo_mode == 1) {
				if (birthDay.length() != 0) {
					birthDay = db.ConvertToSeireki(birthDay).get("year") +
							   db.ConvertToSeireki(birthDay).get("month") + 
							   db.ConvertToSeireki(birthDay).get("day");
				}
				
				if (dieDay.length() != 0) {
					dieDay = db.ConvertToSeireki(dieDay).get("year") +
							 db.ConvertToSeireki(dieDay).get("month") + 
							 db.ConvertToSeireki(dieDay).get("day");
				}
			}
		}
		
		// Leaving the age field recalculates with the typed age; depending on which dates are
		// filled, recalcAge() either derives a birth date from it or overwrites it with the
		// computed age.
		if (source == textAge) 	{
			String age = textAge.getText().toString();
			recalcAge("", "", age);
		}
	}

	/**
	 * Registered only on JTextFields, so the cast holds. A date field opens the date picker
	 * prefilled with its three parts, and the other fields choose an input subset.
	 */
	public void focusGained(FocusEvent e){
		JTextField text = (JTextField)e.getSource();
		
		if (text == textBirthDay_y || 
			text == textBirthDay_M ||
			text == textBirthDay_d) {	
			
			DatePickerDialog dlg = new DatePickerDialog(
				parentFrame, 
				textBirthDay_y.getText().toString(), 
				textBirthDay_M.getText().toString(), 
				textBirthDay_d.getText().toString());
			// Focus moves away before the modal picker opens, so the date field no longer has
			// focus when the picker closes and its focusGained is not fired again.
			chkKazoe.requestFocus();
			dlg.setVisible(true);
			if (dlg.isUpdate) {
				date_map = dlg.getDate();
				String str_year = date_map.get("year");
				String str_month = date_map.get("month");
				String str_day = date_map.get("day");
				textBirthDay_y.setText(str_year);
				textBirthDay_M.setText(str_month);
				textBirthDay_d.setText(str_day);
				
				// Wareki parts are passed joined, and recalcAge() converts them after detecting an
				// era name. Western parts are padded, so "1985","3","7" becomes "19850307".
				String dateString = "";
				if (nengo_mode == 1) {
					dateString = str_year + str_month + str_day;
				} else {
					dateString = ("0000" + str_year).substring(("0000" + str_year).length() - 4) +
								 ("00" + str_month).substring(("00" + str_month).length() - 2) +
								 ("00" + str_day).substring(("00" + str_day).length() - 2);
				}
				recalcAge(dateString, "", "");
			}
		} else 	if (text == textDieDay_y || 
				text == textDieDay_M ||
				text == textDieDay_d) {	
		
			DatePickerDialog dlg = new DatePickerDialog(
				parentFrame, 
				textDieDay_y.getText().toString(), 
				textDieDay_M.getText().toString(), 
				textDieDay_d.getText().toString());
			textDieReason.requestFocus();
			dlg.setVisible(true);
			if (dlg.isUpdate) {
				date_map = dlg.getDate();
				String str_year = date_map.get("year");
				String str_month = date_map.get("month");
				String str_day = date_map.get("day");
				textDieDay_y.setText(str_year);
				textDieDay_M.setText(str_month);
				textDieDay_d.setText(str_day);
				
				String dateString = "";
				if (nengo_mode == 1) {
					dateString = str_year + str_month + str_day;
				} else {
					dateString = ("0000" + str_year).substring(("0000" + str_year).length() - 4) +
								 ("00" + str_month).substring(("00" + str_month).length() - 2) +
								 ("00" + str_day).substring(("00" + str_day).length() - 2);
				}
				// A picked death date goes in recalcAge's second argument, which selects the
				// branch that computes the traditional age and ticks chkKazoe.
				recalcAge("", dateString, "");
			}
		} else if (text == textAge || text == textZipCode_ad || text == textTel_ad || text == textFax_ad ||
				   text == textKeitai_ad || text == textMail_ad ||
				   text == textZipCode_w || text == textTel_w || text == textFax_w ||
				   text == textKeitai_w || text == textMail_w) {
			// Age, postal code, phone, fax, mobile and mail fields clear the subset restriction;
			// every other field is limited to kanji.
			text.getInputContext().setCharacterSubsets(null);
		} else {
			text.getInputContext().setCharacterSubsets(new Character.Subset[] {InputSubset.KANJI});
		}
		
	}
	
	/**
	 * Adds Enter as a forward traversal key and Shift+Enter as a backward one. The defaults belong
	 * to the current KeyboardFocusManager, so the change applies to every window without its own
	 * keys. Copies are made because the returned sets cannot be modified.
	 */
	private void addEnterPolicy() {
		
	    KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	    Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(focusManager.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	    forwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, 0));
	    focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);
	    backwardKeys.add(KeyStroke.getAWTKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
	    focusManager.setDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardKeys);
	}
	
    /**
     * Fixed traversal order for Tab and Enter. The month and day fields and the memo areas are not
     * listed, so traversal skips them.
     */
    private class MyFocusPolicy extends LayoutFocusTraversalPolicy {
		private static final long serialVersionUID = 1L;
		
		private Component[] order = new Component[] {
			textLastName, 
			textFirstName, 
			textBirthDay_y, 
			textAge, 
			chkKazoe,
			textFurigana, 
			textHistoryName,
			textRelation,
			textRelation_m, 
			textKaimyo, 
			textDieDay_y,
			textDieReason,
			textMiddleName,
			radioMan, 
			radioWoman, chkDie,
			textZipCode_ad, 
			textAddress1_ad, 
			textAddress2_ad, 
			textTel_ad, 
			textFax_ad, 
			textKeitai_ad, 
			textMail_ad, 
			textCorpName, 
			textSectionName,
			textPostName, 
			textZipCode_w, 
			textAddress1_w,
			textAddress2_w,
			textTel_w,
			textFax_w,
			textKeitai_w,
			textMail_w,
			btnOK,
			btnExit
	    };

        /**
         * Returns the next enabled entry after the component, with btnExit wrapping to the first
         * field. A component not in the list, or one with no enabled successor, leads to btnExit.
         */
        @Override
        public Component getComponentAfter(Container container, Component component) {
            for (int i = 0; i < order.length; i++) {
                if (component == order[i]) {
                    if (order[i] == btnExit) return order[0];
                    for (int j = i+1; j < order.length; j++) {
                        if (order[j].isEnabled()) return order[j];
                    }
                }
            }
            return btnExit;
        }
        
        /**
         * Mirror of getComponentAfter: textLastName wraps to btnExit, otherwise the nearest
         * enabled entry before the component is returned, and btnExit when there is none.
         */
        @Override
        public Component getComponentBefore(Container container, Component component) {
            for (int i = 0; i < order.length; i++) {
                if (component == order[i]) {
                    if (order[i] == textLastName) return btnExit;
                    for (int j = i-1; j >= 0; j--) {
                        if (order[j].isEnabled()) return order[j];
                    }
                }
            }
            return btnExit;
        }
    }

	public void keyTyped(KeyEvent keyevent) {
		
	}

	/**
	 * Runs before the typed character is inserted. If a year field already has 4 characters, or a
	 * month or day field 2, the last one is dropped, so the new keystroke replaces it; "1985"
	 * followed by typing 6 becomes "1986". Control and undefined characters return early, so
	 * Backspace and arrow keys work normally.
	 */
	public void keyPressed(KeyEvent e) {
		
		Object source = e.getSource();
		JTextField text = (JTextField)source;
		
		try {
			if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(e.getKeyChar())) return;
			if (text == textBirthDay_y || text == textDieDay_y) {
				
				if (text.getText().length() > 3) {
					text.setText(text.getText().toString().substring(0, text.getText().length() - 1));
				}
			} else if (text == textBirthDay_M || text == textDieDay_M) {
				if (text.getText().length() > 1) {
					text.setText(text.getText().toString().substring(0, text.getText().length() - 1));
				}
			} else if (text == textBirthDay_d || text == textDieDay_d) {
				if (text.getText().length() > 1) {
					text.setText(text.getText().toString().substring(0, text.getText().length() - 1));
				}
			}
		} catch (NumberFormatException ex) {
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "正しく日付を入力してください。");
			msg.setVisible(true);
			text.setText("");
		}
	}

	/**
	 * After each keystroke, a month above 12 or a day above 31 empties the field. Non-numeric text
	 * also empties it and shows an error, so "13" in a month field or "x" in a day field is
	 * removed.
	 */
	public void keyReleased(KeyEvent e) {
		
		Object source = e.getSource();
		JTextField text = (JTextField)source;
		
		try {
			if (text == textBirthDay_M || text == textDieDay_M) {
				if (text.getText().length() != 0 && Integer.parseInt(text.getText().toString()) > 12) {
					text.setText("");
				}
			} else if (text == textBirthDay_d || text == textDieDay_d) {
				if (text.getText().length() != 0 && Integer.parseInt(text.getText().toString()) > 31) {
					text.setText("");
				}
			}
		} catch (NumberFormatException ex) {
			text.setText("");
			MessageDialog msg = new MessageDialog(parentFrame, "エラー", "正しく日付を入力してください。");
			msg.setVisible(true);
		}
	}

	/**
	 * Deletes one kez_resource row. It returns false without touching the database for a
	 * non-numeric id, and false after printing the error when the statement fails.
	 */
	private boolean deleteImageData(String file_id) {
		StringBuffer strSQL = new StringBuffer();
		PreparedStatement st = null;
		int id = 0;
		try {
			id = Integer.parseInt(file_id);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		strSQL.append("DELETE FROM kez_resource WHERE file_id = ?");
		
		try {
			st = db.conn.prepareStatement(strSQL.toString());
			st.setInt(1, id);
			st.executeUpdate();
			st.close();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println("画像データを削除できませんでした。");
			return false;
		}
	}
	
	/**
	 * Encodes the image as PNG and inserts it with the next file id (largest existing id plus 1,
	 * or 1 for an empty table, through coalesce) and save_id 1. It returns the new id, or -3 when
	 * encoding fails, -6 when the id lookup fails and -9 when the insert fails. The stored
	 * file_size is the PNG byte count.
	 */
	private int insertImageData(BufferedImage image, String fileName) {
		int new_file_id = -1;
		PreparedStatement st = null;
		ResultSet rs = null;
		
		ByteArrayOutputStream image_byte = new ByteArrayOutputStream();

		try {
			ImageIO.write(image, "PNG", image_byte);
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}

		StringBuffer strSQL = new StringBuffer();
		
		strSQL.append("select coalesce(max(file_id), 0) as maxid from kez_resource ");
		
		try {
			st = db.conn.prepareStatement(strSQL.toString());
			rs = st.executeQuery();
			if (rs.next()) {
				new_file_id = rs.getInt("maxid");
				new_file_id++;
			}
			st.close();
		} catch(SQLException e) {
			e.printStackTrace();
			System.out.println("file_idの最大値を取得できませんでした。");
			return -6;
		}
		
		strSQL = new StringBuffer();
		
		strSQL.append("INSERT INTO kez_resource \n");
		strSQL.append("(save_id, \n");
		strSQL.append("file_id, \n");
		strSQL.append("file_name, \n");
		strSQL.append("file_size, \n");
		strSQL.append("file_data) \n");
		strSQL.append(" VALUES (1, ?, ?, ?, ?)");
		
		try {
			st = db.conn.prepareStatement(strSQL.toString());
			st.setInt(1, new_file_id);
			st.setString(2, fileName);
			st.setInt(3, image_byte.size());

            st.setBytes(4, image_byte.toByteArray());
			st.executeUpdate();
			st.close();
			
			return new_file_id;
		} catch(SQLException e) {
			e.printStackTrace();
			return -9;
		}
	}
	
	private void openImageDialog() {
			// Hands the four slot lists and the current selection to the picture dialog, then
			// reads back the slot it reports as selected.
			MultiImageSelectDialog select_dlg = new MultiImageSelectDialog(parentFrame, db, imageDataList, imageIdList, imageFileNameList, selectPanelIndex);
			select_dlg.setVisible(true);
			selectPanelIndex = select_dlg.GetSelectIndex(); 
		
		// A selection pointing at an empty slot is treated as no selection: the placeholder is
		// shown and selectPanelIndex goes back to -1.
		if (selectPanelIndex != -1 && imageIdList.get(selectPanelIndex).compareTo("-") != 0) {
	        BufferedImage image_from_db_resize = db.resizeImage(imageDataList.get(selectPanelIndex), labelImg.getWidth());
	        
			icon.setImage(image_from_db_resize);
			labelImg.setIcon(icon);
			labelImg.repaint();
		} else {
			icon.setImage(nodataImage);
			labelImg.setIcon(icon);
			labelImg.repaint();
			selectPanelIndex = -1;
		}
		
		setImageCountInfo();
	}

	/**
	 * Resets the form for another new entry after a save. isSetting stays true, so the setText
	 * calls here fire the change listeners; isChanged is therefore cleared only after them, and
	 * the snapshots are taken only after the controls are reset.
	 */
	private void ClearData() {

		textFirstName.setText("");
		textLastName.setText("");
		textMiddleName.setText("");
		textFurigana.setText("");
		
		textHistoryName.setText("");
		textKaimyo.setText("");
		textRelation.setText("");
		textRelation_m.setText("");
		textBirthDay_y.setText("");
		
		textBirthDay_M.setText(""); 
		textBirthDay_d.setText("");
		textDieDay_y.setText("");
		textDieDay_M.setText("");
		textDieDay_d.setText("");
		
		textDieReason.setText("");
		textAge.setText("");
		textMemo.setText("");
		textZipCode_ad.setText("");
		textAddress1_ad.setText("");
		
		textAddress2_ad.setText("");
		textTel_ad.setText("");
		textFax_ad.setText("");
		textKeitai_ad.setText("");
		textMail_ad.setText("");
		
		textMemo_ad.setText("");
		textCorpName.setText("");
		textSectionName.setText("");
		textPostName.setText("");
		textZipCode_w.setText("");
		
		textAddress1_w.setText("");
		textAddress2_w.setText("");
		textTel_w.setText("");
		textFax_w.setText("");
		textKeitai_w.setText("");
		
		textMail_w.setText("");
		textMemo_w.setText("");

		radioMan.setSelected(true);
		chkDie.setSelected(false);
		cmbMouning.setSelectedIndex(0);

	
		dieflg = 0;
		date_view_flag = 0;		// 日付表示制御フラグ
		date_view_flag_birth = 0;
		date_view_flag_die = 0;
	
		newflag = true;
		scrollpane = new JScrollPane();
		scrollpane_ad = new JScrollPane();
		scrollpane_w = new JScrollPane();

		// Back to 0, so the next saveData() inserts a fresh record.
		personId = 0;
		isUpdate = false; // 登録動作を行うかのフラグ
		date_map = null;
		nengo_mode = session.getNengoMode();		// 0の場合は西暦１の場合は和暦表示
		isChanged = false;
		check_at_first = chkDie.isSelected();
		radio_men_at_first = radioMan.isSelected();
		selectmourning_at_first = cmbMouning.getSelectedIndex();
		chkKazoe.setSelected(false);
		

		icon.setImage(nodataImage);
		labelImg.setIcon(icon);
		labelImg.repaint();
		
		imageIdList.clear();
		imageIdList_original.clear();
		imageFileNameList.clear();
		imageDataList.clear();
		
		// Rebuilds the slots exactly as initialize() does: MAX_IMAGE empty ids and names, each
		// with its own placeholder subimage.
		for (int i = 0; i < MAX_IMAGE; i++) {
			imageIdList.add("-");		
			imageIdList_original.add("-");
			imageFileNameList.add("");		
			// イメージリストにnodataImageのコピーを格納する
			BufferedImage copyImage = nodataImage.getSubimage(0, 0, nodataImage.getWidth(), nodataImage.getHeight());
			imageDataList.add(copyImage);
		}
		selectPanelIndex = -1;
		selectPanelIndex_original = -1;
		
		setImageCountInfo();
		
	}

	/**
	 * The blank DataBean(0, "") always comes first and stands for no mourning setting. The
	 * getMourningList lists are read in parallel by index, and an empty or missing result leaves
	 * only the blank entry.
	 */
	private void setCombBoxData() {
		cmbMouning.addItem(new DataBean(0, ""));
		HashMap<String, ArrayList<Object>> data = db.getMourningList();
		
		if (data == null || data.size() <= 0) return;
		ArrayList<Object> titles = data.get("mourning_setting_name");
		ArrayList<Object> ids = data.get("mourning_id");
		if (ids == null) return;
		for (int i = 0; i < ids.size(); i++) {
			cmbMouning.addItem(new DataBean((Integer)ids.get(i), (String)titles.get(i)));
		}
	}

	/**
	 * Selects the first entry with a matching id. When none matches, the current selection stays,
	 * which after construction is the blank first entry.
	 */
	private void setSelectComb(int mourning_id) {
		
		for (int i = 0; i < cmbMouning.getItemCount(); i++) {
			if (((DataBean)cmbMouning.getItemAt(i)).getId() == mourning_id) {
				cmbMouning.setSelectedIndex(i);
				return;
			}
		}
	}
	
	/**
	 * Combo item pairing a mourning id with its name; toString supplies the text the combo
	 * displays.
	 */
	class DataBean {
		private String title;
		private int id;
		
		public DataBean(int id, String title) {
			this.title = title;
			this.id = id;
		}
		
		public int getId() {
			return id;
		}
		
		public String toString() {
			return title;
		}
	}
	
	/**
	 * Routes insert and remove through replace, which builds the proposed field text and validates
	 * it. checkInput throws BadLocationException for a non-numeric value of one to three
	 * characters, which aborts the edit; results longer than four characters are silently not
	 * applied. For example, typing "a" after "12" is refused and typing "5" gives "125".
	 */
	class IntegerDocumentFilter extends DocumentFilter {
		private JComponent component;
		
		public IntegerDocumentFilter(JComponent component) {
			this.component = component;
		}
		
		public void insertString(
			DocumentFilter.FilterBypass fb, 
			int offset, 
			String string, 
			AttributeSet attr) 
			throws BadLocationException {
			
			if (string == null) {
				return;
			} else {
				// A null insert is ignored; anything else is treated as replacing zero characters
				// at the offset.
				replace(fb, offset, 0, string, attr);
			}
		}
		
		public void remove(
			DocumentFilter.FilterBypass fb,
			int offset,
			int length)
			throws BadLocationException {
			replace(fb, offset, length, "", null);
		}
		
		public void replace(
			DocumentFilter.FilterBypass fb,
			int offset,
			int length,
			String text,
			AttributeSet attrs)
			throws BadLocationException {
			
			Document doc = fb.getDocument();
			int currentLength = doc.getLength();
			String currentContent = doc.getText(0, currentLength);
			String before = currentContent.substring(0, offset);
			String after = currentContent.substring(length + offset, currentLength);
			String str = (text == null) ? "": text;
			String newValue = before + str + after;
			checkInput(newValue, offset);
			
			if (newValue.length() > 4) {
				newValue = before + after;
			} else {
				newValue = before + str + after;
				fb.replace(offset, length, text, attrs);
			}
		}
	}
	
	/**
	 * Parses only values one to three characters long. Empty or longer values pass unchecked and
	 * return 0, and a parse failure becomes BadLocationException.
	 */
	private int checkInput(String proposedValue, int offset) throws BadLocationException {
		int newValue = 0;
		if (proposedValue.length() > 0 && proposedValue.length() <= 3) {
			try {
				newValue = Integer.parseInt(proposedValue);
			} catch (NumberFormatException e) {
				throw new BadLocationException(proposedValue, offset);
			}
		}
		return newValue;
	}

	/**
	 * Keeps the birth date, death date and age consistent. A non-empty birthday or dieday is a
	 * date just picked; an empty one means the value is read from the fields through getDayText.
	 * age is the typed age. Depending on which values exist, it computes the age from the dates or
	 * derives a birth date from today or the death date minus the age. A death date forces the
	 * traditional count and ticks chkKazoe.
	 */
	public void recalcAge(String birthday, String dieday, String age) {
		String recalc_birth = "";
		String recalc_die = "";		
		String recalc_age = "";	
		
		String str_age = "error";
				
		CalcAge c_age_class = new CalcAge();

		recalc_age = age;
		
		if (birthday.length() != 0) {
			
			if (isPatarnWareki(birthday)) {
				
				HashMap<String, String> cnv_birth = new HashMap<String, String>();
				cnv_birth = db.ConvertToSeireki(birthday);
				recalc_birth  = cnv_birth.get("year") + cnv_birth.get("month") + cnv_birth.get("day");
			} else {
				recalc_birth = birthday;
			}
			
			// Left-pads a picked date to 8 characters so it can be compared with "00000000".
			recalc_birth = ("00000000" + recalc_birth).substring(("00000000" + recalc_birth).length() - 8);
			 
		} else {	
			recalc_birth = getDayText(true);
		}
		
		if (dieday.length() != 0) {
			
			if (isPatarnWareki(dieday)) {
				
				HashMap<String, String> cnv_die = new HashMap<String, String>();
				cnv_die = db.ConvertToSeireki(dieday);
				recalc_die  = cnv_die.get("year") + cnv_die.get("month") + cnv_die.get("day");
			} else {
				recalc_die = dieday;
			}
			
			recalc_die = ("00000000" + recalc_die).substring(("00000000" + recalc_die).length() - 8);
			
		} else {
			recalc_die = getDayText(false);
		}
		
		if (recalc_birth.equals("00000000")) {
			recalc_birth = "";
		}

		if (recalc_die.equals("00000000")) {
			recalc_die = "";
		}
		
		// Birth date just picked: the age comes from it and the death date, or from it alone. If
		// the death date is earlier, the birth fields are cleared and an error is shown.
		if (!birthday.equals("")) {

			if (birthday.equals("00000000") || recalc_birth.equals("")) {
				textAge.setText("");
				return;
			}
			
			if (!recalc_die.equals("")) {
				
				str_age = c_age_class.getRecalcAge(recalc_die, recalc_birth, age_flag);

				if (str_age.equals("error")) {
					textBirthDay_y.setText("");
					textBirthDay_d.setText("");
					textBirthDay_M.setText("");
					MessageDialog msg = new MessageDialog(parentFrame, "入力エラー", "生年月日が逝去日よりも未来になっています。");
					msg.setVisible(true);
					return;
				}
				
				textAge.setText(str_age);

			} else {
				
				str_age = c_age_class.getRecalcAge("", recalc_birth, age_flag);
				
				if (str_age.equals("error")) {
					MessageDialog msg = new MessageDialog(parentFrame, "エラー", "日付の計算が不正です。");
					msg.setVisible(true);
					return;
				}
				
				textAge.setText(str_age);
			}
		} else {
			
			if (dieday.equals("")) {
				
				if (!age.equals("")) {
			
					if (recalc_birth.equals("") && recalc_die.equals("")) {
						// 現在日付と年齢から生年月日を算出
						String str_date = "", b_year = "", b_month = "", b_day = "";
						int b_date = 0;
						
		                // Today as a yyyyMMdd integer. Subtracting age * 10000 lowers only the
		                // year part, so age 30 takes 300000 off. The traditional count subtracts
		                // one year less, because that count starts at 1.
		                Calendar calendar1 = Calendar.getInstance();
		                int current_y = calendar1.get(Calendar.YEAR);
		                int current_m = calendar1.get(Calendar.MONTH)+1;
		            	int current_d = calendar1.get(Calendar.DAY_OF_MONTH);
		                int Current_DAY = (current_y * 10000) + (current_m * 100) + current_d;

	                    // A birth date is derived only when age is typed and neither date is
	                    // known.
	                    if (age_flag == 1) {
		                    b_date = Current_DAY - ((Integer.parseInt(recalc_age) - 1) * 10000);
		                } else {
		                    b_date = Current_DAY - (Integer.parseInt(recalc_age) * 10000);
		                }
	                    
	                    if (b_date < 0) {
							MessageDialog msg = new MessageDialog(parentFrame, "エラー", "日付の計算が不正です。");
							msg.setVisible(true);

							return;
						}
	                    
	                    // Restores the 8-digit form, since the integer drops leading zeros for
	                    // early years.
	                    str_date = ("00000000" + Integer.toString(b_date)).substring(("00000000" + Integer.toString(b_date)).length() - 8);
						
						// 2/29の場合の処理
						if (!DateCheck(str_date)) {
							// Any date DateCheck rejects becomes the 28th of February of the same
							// year, which covers a 29 February source landing on a non-leap year.
							str_date = str_date.substring(0, 4) + "0228";
						}

						int length = 2;
						if (nengo_mode == 1) {
							
							str_date = db.ConvertToWareki(str_date).get("year") +
									   db.ConvertToWareki(str_date).get("month") + 
									   db.ConvertToWareki(str_date).get("day");
						
							// length is the era-name length found in Const.NENGO; it stays 2 when
							// none matches, which makes the split below take 4 year characters. A
							// 元 after the era name means a one-character year, otherwise the year
							// is two digits, and month and day are two characters each after it.
							for (int n = 0; n < Const.NENGO.length; n++) {
								if (str_date.contains(Const.NENGO[n])) {
									
									length = Const.NENGO[n].length();
									break;
								}
								
							}
							
							if (str_date.indexOf("元") > length - 1) {
								b_year = str_date.substring(0, length + 1);
								b_month = str_date.substring(length + 1, length + 3);
								b_day = str_date.substring(length + 3, length + 5);
							} else {
								b_year = str_date.substring(0, length + 2);
								b_month = str_date.substring(length + 2, length + 4);
								b_day = str_date.substring(length + 4, length + 6);
							}

						} else {
							b_year = str_date.substring(0, length + 2);
							b_month = str_date.substring(length + 2, length + 4);
							b_day = str_date.substring(length + 4, length + 6);
						}
						
						// All-zero parts are shown as blank fields.
						if (b_year.equals("0000")) b_year = "";
						if (b_month.equals("00")) b_month = "";
						if (b_day.equals("00")) b_day = "";
							
						textBirthDay_y.setText(b_year);
						textBirthDay_M.setText(b_month);
						textBirthDay_d.setText(b_day);

						return;
						
					} else if (!recalc_birth.equals("") && recalc_die.equals("")) {
						
						if (!recalc_birth.equals("")) {
							
							str_age = c_age_class.getRecalcAge("", recalc_birth, age_flag);
							if (str_age.equals("error")) {
								return;
							}
							
							// A recomputed age equal to the typed one leaves the field untouched;
							// otherwise the computed age overwrites the typed value.
							if (str_age.equals(recalc_age)) {
								return;
							}
						}
						textAge.setText(str_age);
						return;
					} else if (recalc_birth.equals("")) {
						// 逝去日と年齢から生年月日を算出
						String str_date = "", d_year = "", d_month = "", d_day = "";
						int d_date = 0;
						
	                    // With a death date but no birth date, the birth date is the death date
	                    // minus the age, with the same one-year adjustment for the traditional
	                    // count as above.
	                    if (age_flag == 1) {
		                    d_date = Integer.parseInt(recalc_die) - ((Integer.parseInt(recalc_age) - 1) * 10000);
		                } else {
		                    d_date = Integer.parseInt(recalc_die) - Integer.parseInt(recalc_age) * 10000;
		                }
	                    
	                    if (d_date < 0) {
							MessageDialog msg = new MessageDialog(parentFrame, "エラー", "日付の計算が不正です。");
							msg.setVisible(true);

							return;
						}
	                    
	                    str_date = ("00000000" + Integer.toString(d_date)).substring(("00000000" + Integer.toString(d_date)).length() - 8);
						
						// 2/29の場合の処理
						if (!DateCheck(str_date)) {
							str_date = str_date.substring(0, 4) + "0228";
						}

						int length = 2;
						if (nengo_mode == 1) {
							
							str_date = db.ConvertToWareki(str_date).get("year") +
									   db.ConvertToWareki(str_date).get("month") + 
									   db.ConvertToWareki(str_date).get("day");
							
							for (int n = 0; n < Const.NENGO.length; n++) {
								if (str_date.contains(Const.NENGO[n])) {
									
									length = Const.NENGO[n].length();
									break;
								}
							}
							
							if (str_date.indexOf("元") > length - 1) {	
								d_year = str_date.substring(0, length + 1);
								d_month = str_date.substring(length + 1, length + 3);
								d_day = str_date.substring(length + 3, length + 5);
							} else {
								d_year = str_date.substring(0, length + 2);
								d_month = str_date.substring(length + 2, length + 4);
								d_day = str_date.substring(length + 4, length + 6);
							}
							
							
						} else {
							d_year = str_date.substring(0, length + 2);
							d_month = str_date.substring(length + 2, length + 4);
							d_day = str_date.substring(length + 4, length + 6);
						}
						
						if (d_year.equals("0000")) d_year = "";
						if (d_month.equals("00")) d_month = "";
						if (d_day.equals("00")) d_day = "";
							
						textBirthDay_y.setText(d_year);
						textBirthDay_M.setText(d_month);
						textBirthDay_d.setText(d_day);

						return;
						
					} else {
						
						// Both dates known: the age is recomputed from them, and an error result
						// leaves the field as it was, without a message.
						str_age = c_age_class.getRecalcAge(recalc_die, recalc_birth, age_flag);
						if (str_age.equals("error")) {									
							return;
						} else {
							textAge.setText(str_age);
						}
						return;
					}

				} else {
					
					// No typed age: an age is computed only when a birth date exists.
					if (!recalc_birth.equals("")) {
						
						str_age = c_age_class.getRecalcAge(recalc_die, recalc_birth, age_flag);
						if (str_age.equals("error")) {
							MessageDialog msg = new MessageDialog(parentFrame, "エラー", "日付の計算が不正です。");
							msg.setVisible(true);
							return;
						} else {
							textAge.setText(str_age);
						}
					} 
				}
			} else {
				if (dieday.equals("00000000")) {
					if (!recalc_birth.equals("")) {
						
						// A cleared death date still computes the age with flag 1 and ticks
						// chkKazoe; with no birth date, the age is emptied and the box unticked.
						str_age = c_age_class.getRecalcAge("", recalc_birth, 1);
						if (str_age.equals("error")) {
							MessageDialog msg = new MessageDialog(parentFrame, "エラー", "日付の計算が不正です。");
							msg.setVisible(true);
							return;
						}
						textAge.setText(str_age);
						age_flag = 1;
						chkKazoe.setSelected(true);

					} else {
						textAge.setText("");
						chkKazoe.setSelected(false);
					}
				} else {
					if (!recalc_birth.equals("")) {
						
						// A real death date always uses the traditional count. A birth date after
						// the death date clears the death fields and shows an error; otherwise
						// age_flag and chkKazoe are set even when no birth date exists.
						str_age = c_age_class.getRecalcAge(recalc_die, recalc_birth, 1);
						if (str_age.equals("error")) {
							textDieDay_y.setText("");
							textDieDay_d.setText("");
							textDieDay_M.setText("");
							MessageDialog msg = new MessageDialog(parentFrame, "入力エラー", "生年月日が逝去日よりも未来になっています。");
							msg.setVisible(true);
							return;
						}
						
						textAge.setText(str_age);
					} 
					age_flag = 1;
					chkKazoe.setSelected(true);
				}	
				return;
			}	
		}
	}

	/**
	 * True when the text contains any era name listed in Const.NENGO; recalcAge() uses it to
	 * decide whether a picked date needs converting to the western calendar.
	 */
	public boolean isPatarnWareki(String day) {
		boolean isWareki = false;
		
		for (int i = 0; i < Const.NENGO.length; i++) {
			if (day.contains(Const.NENGO[i])) {
				

				isWareki = true;
				break;
			}
		}
		
		return isWareki;
	}
	
	/**
	 * All three document events mark the dialog as changed once isSetting is true.
	 */
	class chageDataListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			if (isSetting) {
				isChanged = true;
			}
		}

		public void insertUpdate(DocumentEvent e) {
			if (isSetting) {
				isChanged = true;
			}
		}

		public void removeUpdate(DocumentEvent e) {
			if (isSetting) {
				isChanged = true;
			}
		}
	}
	
	/**
	 * Same rule for the mourning combo: selection changes count only after construction finishes.
	 */
	class selectListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
			if (isSetting) {
				isChanged = true;
			}
			
		}		
	}
	
	/**
	 * Joins the raw field texts without padding, converts them with db.ConvertToSeireki and
	 * returns year+month+day. It returns "" when all fields are empty, when the conversion returns
	 * null, or when the year is "0000".
	 */
	private String getDayText(boolean isBirthDay) {
		String Day_y = new String();
		String Day_M = new String();
		String Day_d = new String();
		
		if (isBirthDay) {
			Day_y = textBirthDay_y.getText().toString();
			Day_M = textBirthDay_M.getText().toString();
			Day_d = textBirthDay_d.getText().toString();
		} else {
			Day_y = textDieDay_y.getText().toString();
			Day_M = textDieDay_M.getText().toString();
			Day_d = textDieDay_d.getText().toString();
		}
		
		String dateString = Day_y + Day_M + Day_d;
		
		if (dateString.equals("")) {
			return "";
		}
		
		HashMap<String, String> convert_day = db.ConvertToSeireki(dateString);
		
		if (convert_day != null) {
			
			String Day = convert_day.get("year") + convert_day.get("month") + convert_day.get("day");
			
			if (convert_day.get("year").equals("0000")) {
				return "";
			}
			return Day;
		} else {
			return "";
		}	
	}

	/**
	 * Fills the birth or death fields from a stored date: nengo_mode 0 uses db.ConvertToSeireki
	 * and any other mode db.ConvertToWareki. An empty input, a null map or an empty map leaves all
	 * three fields blank.
	 */
	private void setDayText(boolean isBirthDay, String day_String) {
		HashMap<String, String> convert_day = new HashMap<String, String>();

		if (day_String.equals("")) {
		} else {
			
			if (nengo_mode == 0) {
				 convert_day = db.ConvertToSeireki(day_String);
			} else {
				 convert_day = db.ConvertToWareki(day_String);
			}
		}
		
		if (convert_day == null || convert_day.size() < 1) {
			convert_day = new HashMap<String, String>();
			convert_day.put("year", "");
			convert_day.put("month", "");
			convert_day.put("day", "");
		}
		
		if (isBirthDay) {

			textBirthDay_y.setText(convert_day.get("year"));
			textBirthDay_M.setText(convert_day.get("month"));
			textBirthDay_d.setText(convert_day.get("day"));
		} else {
			textDieDay_y.setText(convert_day.get("year"));
			textDieDay_M.setText(convert_day.get("month"));
			textDieDay_d.setText(convert_day.get("day"));
		}
	}
	
	/**
	 * Validates a date with a non-lenient yyyyMMdd parser after converting it with
	 * db.ConvertToSeireki. A "00" month or day is treated as "01", so partial dates pass, while
	 * something like a 30 February fails and returns false.
	 */
	private boolean DateCheck(String str_date) {
	    SimpleDateFormat sdf  = new SimpleDateFormat("yyyyMMdd");
	    sdf.setLenient(false);
	    try {
	    	HashMap<String, String> convert_day = db.ConvertToSeireki(str_date);
	    	String month = "", day = "";
	    	if (convert_day.get("month").length() != 0 && convert_day.get("month").equals("00")) {
	    		month = "01";
	    	} else {
	    		month = convert_day.get("month");
	    	}
	    	if (convert_day.get("day").length() != 0 && convert_day.get("day").equals("00")) {
	    		day = "01";
	    	} else {
	    		day = convert_day.get("day");
	    	}
	        Date date = sdf.parse(convert_day.get("year") + month + day);

	        sdf.format(date);
	     
	        return true;

	    } catch (ParseException e) {

	        return false;
	    }
	}
	
	/**
	 * Passes the value through db.checkInputData with the field's mode, length and pattern, and
	 * puts the text it writes into sb into the component. Only the three memo areas are handled as
	 * JTextArea, and null input becomes "". select(0, 0) leaves the caret at the start.
	 */
	private void setAppositeText(Component component, String input, int mode, int keta, String pattern) {
		
		JTextField tf = new JTextField();
		JTextArea ta = new JTextArea();
		StringBuilder sb = new StringBuilder();
		boolean isTAmode = false;

		if (component == textMemo || component == textMemo_ad || component == textMemo_w) {
			ta = (JTextArea) component;
			isTAmode = true;
		} else {
			tf = (JTextField) component;
		}
		
		if (input == null) input = "";
		
		db.checkInputData(input, keta, pattern, mode, sb);
		
		if (isTAmode) {
			ta.setText(sb.toString());
			ta.select(0, 0);
		} else {
			tf.setText(sb.toString());
			tf.select(0, 0);
		}
	}
}
