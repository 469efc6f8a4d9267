/*
 * Builds the dialog for adding a spouse who is not yet registered. The inherited person list is
 * replaced by surname and given-name fields. The table is cut to one row whose first cell mirrors
 * the typed name, and typing selects that row and redraws the preview. On save the input is
 * checked, a new person of the opposite sex is inserted, and its id alone is put in ids before the
 * inherited save runs.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * 配偶者を登録（未登録の人物）<br>
 * 登録済みの人物用のダイアログの配偶者一覧を氏名の入力欄に置き換え、
 * 入力した人物を新規登録してから同じ登録処理で配偶者として登録する
 */
public class PartnerListDialogNew extends PartnerListDialogSelect {
	private static final long serialVersionUID = 1L;

	// 配偶者の苗字・名前
	JTextField jtext_lastname;
	JTextField jtext_firstname;

	private DBManager dbm;

	public PartnerListDialogNew(Frame frame, DBManager db, int person_id) {
		super(frame, db, person_id, "配偶者を登録（未登録の人物）");
		this.dbm = db;

		jpanel_persons.removeAll();
		jtext_lastname = ParentListDialogNew.addNameField(jpanel_persons, "苗字", 50, new NameListener());
		jtext_firstname = ParentListDialogNew.addNameField(jpanel_persons, "名前", 90, new NameListener());
		jlabel_List.setText("配偶者を入力してください");
		jpanel_persons.add(jlabel_List);

		// 一覧は入力した人物の1行だけにする
		DefaultTableModel model = (DefaultTableModel) jTable_List.getModel();
		model.setRowCount(0);
		model.addRow(new Object[] { "", "" });
		// ids starts empty because the placeholder row stands for no registered person until
		// SaveData inserts one.
		ids.clear();

		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
	}

	/**
	 * 入力内容の反映（名前が入力されたら選択状態にしてプレビューを描き直す）
	 */
	void updatePreview() {
		// With nothing typed, the cell is empty and the row is left unselected.
		jTable_List.getModel().setValueAt(ParentListDialogNew.fullName(jtext_lastname, jtext_firstname, ""), 0, 0);
		if (ParentListDialogNew.isEntered(jtext_lastname, jtext_firstname)) {
			jTable_List.setRowSelectionInterval(0, 0);
		} else {
			jTable_List.clearSelection();
		}
		setPerviewData();
	}

	/**
	 * データ登録<br>
	 * 配偶者を新規登録し、一覧の行に割り当ててから配偶者の登録を行う
	 */
	@Override
	void SaveData() {
		if (!ParentListDialogNew.isEntered(jtext_lastname, jtext_firstname)) {
			MessageDialog dialog = new MessageDialog((Frame) getOwner(), "情報", "姓名どちらかの入力は必須です。");
			dialog.setVisible(true);
			return;
		}

		// 3000件を超える登録のチェック
		if (dbm.IsOverMaxCount("kez_person", 1, 3000)) {
			MessageDialog dlg = new MessageDialog((Frame) getOwner(), "エラー", "登録データが3000件を超えるため登録できません。");
			dlg.setVisible(true);
			return;
		}

		// 配偶者は本人と異なる性別で登録する
		ids.clear();
		// Any sex other than 1 yields 1, so a person with sex 2 gets a partner with sex 1.
		ids.add(ParentListDialogNew.insertPerson(dbm, jtext_lastname.getText(), jtext_firstname.getText(), sex == 1 ? 2 : 1));
		super.SaveData();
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
		 * Attribute changes leave the name unchanged, so nothing is redrawn.
		 */
		public void changedUpdate(DocumentEvent e) {
		}
	}
}
