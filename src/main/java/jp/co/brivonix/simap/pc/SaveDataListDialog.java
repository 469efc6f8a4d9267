/*
 * Shows a modal, undecorated list of the saved family trees found in upload.db in the working
 * directory, and lets the user pick one. loadData reads kez_savedata, keeps the rows whose
 * save_flag is 1, and fills the table together with parallel lists of save ids and names. For an
 * upload it also appends a row for saving as a new tree. OK copies the selected row's id and name
 * into the result fields, sets status and closes the dialog; callers read the getters after it
 * returns.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * サーバーに保存されている家系図の一覧ダイアログ
 * DownloadDialog が受信したデータ(作業ディレクトリの upload.db)の保存データ一覧から1件を選ぶ。
 * アップロード時は「新しい家系図として保存」も選べる。
 */
public class SaveDataListDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private int width = 450;
	private int height = 400;
	private int button_height = 30;
	private int button_width = 130;

	private String[] columnNames = { "タイトル", "更新日時" };
	private MyTableModel model = new MyTableModel(columnNames, 0);
	private JTable table = new JTable(model);
	private JLabel labelMessage = new JLabel();
	private JButton btnOK;
	private JButton btnExit;
	private JPanel panelMain;
	private Frame parentFrame = null;
	private UserSession session = UserSession.getInstance();

	// 一覧の各行の保存ID、保存名
	private ArrayList<Integer> saveIds = new ArrayList<Integer>();
	private ArrayList<String> saveNames = new ArrayList<String>();

	/**
	 * These stay false, 0 and empty unless OK is pressed with a row selected.
	 */
	private boolean status = false;
	private int saveId = 0;
	private String saveName = "";

	/**
	 * @param frame 親フレーム
	 * @param isUpload アップロード先の選択なら true、ダウンロードする家系図の選択なら false
	 */
	public SaveDataListDialog(Frame frame, boolean isUpload) {
		super(frame, "家系図の選択", true);
		parentFrame = frame;
		setUndecorated(true);
		try {
			// initialize runs first because it sets the prompt text, which loadData may then
			// replace with the no-data message. Failures are only printed, and the dialog is still
			// returned.
			initialize(isUpload);
			loadData(isUpload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 家系図が選ばれたかどうか */
	public boolean getStatus() {
		return status;
	}

	/** 選ばれた家系図の保存名(新規の場合は空) */
	public String getSaveName() {
		return saveName;
	}

	/** 選ばれた家系図の保存ID */
	public int getSaveId() {
		return saveId;
	}

	/**
	 * 受信データから保存データ一覧を読み込む
	 */
	private void loadData(boolean isUpload) {
		int maxId = 0;
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:upload.db");
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery(
						"SELECT save_id, save_flag, name, update_time FROM kez_savedata ORDER BY save_id")) {
			while (rs.next()) {
				// maxId covers every row, flagged or not, so the new id never reuses one held by a
				// hidden row. For example, ids 1, 2 and 5 with 5 unflagged list only 1 and 2, and
				// the new row gets 6.
				maxId = Math.max(maxId, rs.getInt("save_id"));
				if (rs.getInt("save_flag") != 1) continue;
				saveIds.add(rs.getInt("save_id"));
				saveNames.add(rs.getString("name"));
				model.addRow(new Object[] { rs.getString("name"), rs.getString("update_time") });
			}
		} catch (SQLException e) {
			// 受信データに保存データが無い(未アップロード)
			session.logger.info("保存データがありません", e);
		}
		if (isUpload) {
			saveIds.add(maxId + 1);
			// The empty name is what getSaveName returns when the choice is a new tree.
			saveNames.add("");
			model.addRow(new Object[] { "（新しい家系図として保存）", "" });
		} else if (saveIds.isEmpty()) {
			labelMessage.setText("サーバーに保存されている家系図がありません。");
		}
		// Preselects the first row so OK works without a click.
		if (model.getRowCount() > 0) table.setRowSelectionInterval(0, 0);
	}

	/**
	 * 初期化
	 */
	private void initialize(boolean isUpload) {
		getContentPane().setLayout(null);
		panelMain = new MyJPanel(width, height, this, isUpload ? "アップロード先の選択" : "ダウンロードする家系図の選択");

		JPanel panelList = new JPanel(null);
		panelList.setOpaque(false);

		labelMessage.setBounds(new Rectangle(30, 5, 390, 30));
		labelMessage.setFont(Const.TEXT_FONT);
		labelMessage.setText(isUpload ? "上書きする家系図を選択してください。" : "ダウンロードする家系図を選択してください。");

		table.setBackground(Color.white);
		table.setRowHeight(25);
		table.setFont(Const.TEXT_FONT);
		table.setSelectionBackground(session.getSelBackColor());
		table.setSelectionForeground(Const.SelForColor);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With no cell editor, a double click does not start editing a title.
		table.setDefaultEditor(Object.class, null);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().getColumn(0).setPreferredWidth(220);
		table.getColumnModel().getColumn(1).setPreferredWidth(150);

		JScrollPane scroll = new JScrollPane(table);
		scroll.setBounds(new Rectangle(30, 40, 390, 240));
		scroll.getViewport().setBackground(Color.white);

		panelList.add(labelMessage);
		panelList.add(scroll);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		btnOK = new MyJButton(isUpload ? "アップロード" : "ダウンロード");
		btnOK.setFont(Const.TEXT_FONT);
		btnOK.setPreferredSize(new Dimension(button_width, button_height));
		btnOK.addActionListener(new BtnEvent_actionAdapter());

		btnExit = new MyJButton("キャンセル");
		btnExit.setFont(Const.TEXT_FONT);
		btnExit.setPreferredSize(new Dimension(button_width, button_height));
		btnExit.addActionListener(new BtnEvent_actionAdapter());

		buttonPanel.add(btnOK, BorderLayout.WEST);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		panelMain.add(panelList, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panelMain);
		pack();

		getRootPane().setDefaultButton(btnOK);
		setResizable(false);

		// 親フレームの中央に配置し、画面内に収める
		setBounds(0, 0, width, height);
		setLocationRelativeTo(parentFrame);
	}

	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// One listener serves both buttons and tells them apart by the event source.
			if (e.getSource().equals(btnOK)) {
				int row = table.getSelectedRow();
				// The row is -1 when nothing is selected, for example in a download list with no
				// saved trees.
				if (row < 0) {
					MessageDialog dlg = new MessageDialog(parentFrame, "情報", "家系図を選択してください。");
					dlg.setVisible(true);
					return;
				}
				status = true;
				saveId = saveIds.get(row);
				saveName = saveNames.get(row);
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				closeDialog();
			}
		}
	}

	private void closeDialog() {
		setVisible(false);
		// The result fields remain readable after dispose.
		dispose();
	}
}
