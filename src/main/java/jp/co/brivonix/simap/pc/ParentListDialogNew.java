/*
 * Builds the dialog for adding parents who are not yet registered. The inherited father and mother
 * lists are replaced by surname and given-name fields, each table is cut to one placeholder row,
 * and typing selects that row and redraws the preview. parentflg picks which parents are needed: 0
 * for both, 1 for the father only, and any other value for the mother only. On save the input is
 * checked, the entered people are inserted as new persons, and their ids are put in ids_f and
 * ids_m before the inherited save registers them as parents.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.LinkedHashMap;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * 親を登録（未登録の人物）<br>
 * 登録済みの人物用のダイアログの父親・母親一覧を氏名の入力欄に置き換え、
 * 入力した人物を新規登録してから同じ登録処理で親として登録する
 */
public class ParentListDialogNew extends ParentListDialogSelect {
	private static final long serialVersionUID = 1L;

	// 父親の苗字・名前、母親の苗字・名前
	JTextField jtext_father_last;
	JTextField jtext_father_first;
	JTextField jtext_mother_last;
	JTextField jtext_mother_first;

	private DBManager dbm;

	public ParentListDialogNew(Frame frame, DBManager db, int person_id) {
		super(frame, db, person_id, "親を登録（未登録の人物）");
		this.dbm = db;

		jlabel_2.setText("父親を入力してください");
		jlabel_3.setText("母親を入力してください");
		// The inherited list widgets are removed so each panel holds only the label and field
		// pairs added below, at y 50 and 90.
		jpanel_father.removeAll();
		jpanel_mother.removeAll();
		jtext_father_last = addNameField(jpanel_father, "苗字", 50, new NameListener());
		jtext_father_first = addNameField(jpanel_father, "名前", 90, new NameListener());
		jtext_mother_last = addNameField(jpanel_mother, "苗字", 50, new NameListener());
		jtext_mother_first = addNameField(jpanel_mother, "名前", 90, new NameListener());

		// 一覧は入力した人物の1行だけにする
		setNewRow(jTable_List1);
		setNewRow(jTable_List2);

		// 関係の変更（一覧の選択が解除される）の後で入力内容を反映する
		for (Component c : jpanel_relation.getComponents()) {
			// Only buttons get this listener. invokeLater defers updatePreview until every
			// listener of the current click has run, so the selection set here is not undone
			// afterwards.
			if (c instanceof AbstractButton) {
				((AbstractButton) c).addActionListener(e -> SwingUtilities.invokeLater(() -> updatePreview()));
			}
		}
		// Makes Tab follow the on-screen order, so it moves through the new fields.
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
		updatePreview();
	}

	/**
	 * 一覧の代わりにラベルと入力欄を置く
	 */
	static JTextField addNameField(JPanel panel, String title, int y, DocumentListener listener) {
		JLabel label = new JLabel(title);
		label.setFont(Const.TEXT_FONT);
		label.setBounds(new Rectangle(0, y, 60, 30));
		JTextField text = new JTextField();
		text.setFont(Const.TEXT_FONT);
		text.setBounds(new Rectangle(60, y, 130, 30));
		text.addMouseListener(new PopupMenuAppender(text));
		text.getDocument().addDocumentListener(listener);
		panel.add(label);
		panel.add(text);
		return text;
	}

	/**
	 * 一覧を新規登録用の1行にする
	 */
	private void setNewRow(JTable table) {
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		model.setRowCount(0);
		// The single empty cell creates row 0, which setSelected needs, because
		// setRowSelectionInterval throws on a table with no rows.
		model.addRow(new Object[] { "" });
	}

	/**
	 * 入力内容の反映（名前が入力された親を選択状態にしてプレビューを描き直す）<br>
	 * 入力欄のリスナーからも呼ばれる
	 */
	void updatePreview() {
		// A pair with nothing typed gives the placeholder. A surname alone gives that surname
		// followed by a space.
		father_name = fullName(jtext_father_last, jtext_father_first, "新規登録");
		mother_name = fullName(jtext_mother_last, jtext_mother_first, "新規登録");
		// A row is selected only when that parent is both needed and typed. With parentflg 1, the
		// mother row stays cleared even if her fields hold text.
		setSelected(jTable_List1, parentflg != 2 && isEntered(jtext_father_last, jtext_father_first));
		setSelected(jTable_List2, parentflg != 1 && isEntered(jtext_mother_last, jtext_mother_first));

		// The preview is rebuilt from scratch on every call: it is cleared, the parent shapes are
		// added according to parentflg, then the child is added and the layout is fitted into
		// scroll_map.
		imageView.clearLayout();
		if (parentflg == 0) {
			imageView.addParents(father_name, mother_name, true);
		} else if (parentflg == 1) {
			imageView.addFather(father_name, true);
		} else {
			imageView.addMother(mother_name, true);
		}
		imageView.addChild(personName, personSex, false, youshi_flag);
		imageView.updateLayout(scroll_map);
	}

	private void setSelected(JTable table, boolean selected) {
		if (selected) {
			table.setRowSelectionInterval(0, 0);
		} else {
			table.clearSelection();
		}
	}

	static boolean isEntered(JTextField last, JTextField first) {
		return last.getText().length() > 0 || first.getText().length() > 0;
	}

	static String fullName(JTextField last, JTextField first, String empty) {
		return isEntered(last, first) ? last.getText() + " " + first.getText() : empty;
	}

	/**
	 * データ登録<br>
	 * 必要な親を新規登録し、一覧の行に割り当ててから親の登録を行う
	 */
	@Override
	void SaveData() {
		boolean needFather = parentflg != 2;
		boolean needMother = parentflg != 1;

		// Both checks return before any insert, so a refused save writes nothing.
		if ((needFather && !isEntered(jtext_father_last, jtext_father_first))
				|| (needMother && !isEntered(jtext_mother_last, jtext_mother_first))) {
			MessageDialog dialog = new MessageDialog((Frame) getOwner(), "情報", "姓名どちらかの入力は必須です。");
			dialog.setVisible(true);
			return;
		}

		// 3000件を超える登録のチェック
		if (dbm.IsOverMaxCount("kez_person", (needFather && needMother) ? 2 : 1, 3000)) {
			MessageDialog dlg = new MessageDialog((Frame) getOwner(), "エラー", "登録データが3000件を超えるため登録できません。");
			dlg.setVisible(true);
			return;
		}

		if (needFather) {
			// Cleared so the list holds exactly the new person that the inherited save will
			// register.
			ids_f.clear();
			ids_f.add(insertPerson(dbm, jtext_father_last.getText(), jtext_father_first.getText(), 1));
		}
		if (needMother) {
			ids_m.clear();
			ids_m.add(insertPerson(dbm, jtext_mother_last.getText(), jtext_mother_first.getText(), 2));
		}
		// Must come after the inserts, because the inherited save works from ids_f and ids_m.
		super.SaveData();
	}

	/**
	 * 人物を新規登録する（居住地、会社テーブルにも登録）
	 * @return 登録した人物ID
	 */
	static int insertPerson(DBManager db, String last_name, String first_name, int sex) {
		// The new id is one above the current largest, so a largest id of 41 gives 42.
		int person_id = db.getMaxId("kez_person", "person_id") + 1;

		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("person_id", person_id);
		values.put("original_id", 0);
		values.put("last_name", last_name);
		values.put("first_name", first_name);
		values.put("sex", sex);
		db.insert_tablename(false, "kez_person", values, 0);

		// The address and work rows carry only person_id, so each new person gets one matching row
		// in both tables.
		values = new LinkedHashMap<String, Object>();
		values.put("person_id", person_id);
		db.insert_tablename(false, "kez_person_address", values, 0);
		db.insert_tablename(false, "kez_person_work", values, 0);
		return person_id;
	}

	/**
	 * 入力欄の変更をプレビューに反映するリスナー
	 */
	class NameListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			updatePreview();
		}

		public void removeUpdate(DocumentEvent e) {
			updatePreview();
		}

		/**
		 * Plain-text fields fire this only for attribute changes, which leave the name unchanged.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}
}
