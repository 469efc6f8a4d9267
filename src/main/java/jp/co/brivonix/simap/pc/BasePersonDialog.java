/*
 * The dialog lists every person from DBManager in a one-column table with the current base person
 * pre-selected. On 登録 it stores the selected row's person ID as the new base person. The ids list
 * runs parallel to the table rows and is filled in the map's iteration order, so row i belongs to
 * ids.get(i). Cells cannot be edited, only one row can be selected, and db must be non-null before
 * initialize runs.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * 基準の人物設定ダイアログ<br>
 * 一覧から選んだ人物を基準の人物（本人）として登録する
 */
public class BasePersonDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	// ウィンドウのピクセル数
	private int width = 360;
	private int height = 420;

	// ボタンのピクセル数
	private int button_height = 30;
	private int button_width = 130;

	// 行の高さ
	private int row_height = 30;

	// 人物一覧
	private DefaultTableModel model_List = new DefaultTableModel(new String[] { "" }, 0);
	/**
	 * No sorter or filter is set, so a selected view row equals the model row and indexes ids
	 * directly.
	 */
	JTable jTable_List = new JTable(model_List);

	// 行ごとの人物ID
	ArrayList<Integer> ids = new ArrayList<Integer>();

	private JButton btnOk;
	private JButton btnExit;

	private DBManager db = null;
	private Frame parentFrame = null;
	private UserSession session = UserSession.getInstance();

	/**
	 * コンストラクタ
	 * @param frame オーナーのウィンドウ
	 * @param db DBManager
	 */
	public BasePersonDialog(Frame frame, DBManager db) {
		super(frame, "基準の人物設定", true);
		this.db = db;
		this.parentFrame = frame;
		setUndecorated(true);
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初期化
	 */
	private void initialize() {
		MyJPanel panelMain = new MyJPanel(width, height, this, "基準の人物設定");

		JLabel label = new JLabel("基準となる人物を選択してください");
		label.setFont(Const.TEXT_FONT);
		label.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

		// 人物一覧（現在の基準の人物を選択状態にする）
		int base_id = db.getBasePersonId();
		LinkedHashMap<Integer, String> persons = db.getPersonList();
		// LinkedHashMap keeps the order DBManager put the entries in, so rows appear in that
		// order.
		for (Integer id : persons.keySet()) {
			ids.add(id);
			model_List.addRow(new Object[] { persons.get(id) });
		}
		jTable_List.setRowHeight(row_height);
		jTable_List.setFont(Const.TEXT_FONT);
		// A preferred header height of zero hides the single empty column header.
		jTable_List.getTableHeader().setPreferredSize(new Dimension(20000, 0));
		jTable_List.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable_List.setSelectionBackground(session.getSelBackColor());
		jTable_List.setSelectionForeground(Color.black);
		// A null default editor stops a double-click from opening a person's name for editing.
		jTable_List.setDefaultEditor(Object.class, null);
		if (ids.indexOf(base_id) >= 0) {
			jTable_List.setRowSelectionInterval(ids.indexOf(base_id), ids.indexOf(base_id));
		}
		JScrollPane jSPane_List = new JScrollPane(jTable_List);
		// This leaves room for the label and the buttons. With the default 360x420 window the list
		// gets 340x290 pixels.
		jSPane_List.setPreferredSize(new Dimension(width - 20, height - 130));
		jSPane_List.getViewport().setBackground(Color.WHITE);

		// ボタン
		btnOk = new MyJButton("登録");
		btnOk.setPreferredSize(new Dimension(button_width, button_height));
		btnOk.addActionListener(new BtnEvent_actionAdapter());
		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));
		buttonPanel.add(btnOk, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		JPanel panelCont = new JPanel(new BorderLayout());
		panelCont.setOpaque(false);
		panelCont.add(label, BorderLayout.NORTH);
		panelCont.add(jSPane_List, BorderLayout.CENTER);
		panelCont.add(buttonPanel, BorderLayout.SOUTH);
		panelMain.add(panelCont, BorderLayout.CENTER);
		getContentPane().add(panelMain);
		pack();

		// 親ウィンドウの中央に配置する
		setBounds(parentFrame.getX() + (parentFrame.getWidth() - width) / 2,
				parentFrame.getY() + (parentFrame.getHeight() - height) / 2, width, height);
		setResizable(false);
	}

	/**
	 * 選択した人物を基準の人物として保存する
	 */
	void SaveData() {
		int row = jTable_List.getSelectedRow();
		// With nothing selected the dialog shows a prompt and stays open, and nothing is written.
		if (row < 0) {
			MessageDialog dlg = new MessageDialog(parentFrame, "情報", "人物を選択してください。");
			dlg.setVisible(true);
			return;
		}
		db.UpdateBasePersonId(ids.get(row));
		// The dialog closes only after UpdateBasePersonId has been called.
		closeDialog();
	}

	/**
	 * ダイアログを閉じる
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * ボタンのイベント
	 */
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(btnOk)) {
				SaveData();
			} else if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}
}
