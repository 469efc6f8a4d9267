package jp.co.brivonix.simap.pc;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class MainForm extends JFrame implements DragGestureListener, DragSourceListener, Transferable {
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	// 変数定義
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	private JPanel mainpanel;
	JToolBar jToolBar = new JToolBar();

	JButton btnNew = new JButton("　新規作成　");
	JButton btnOpen = new JButton("　開　　く　");
	JButton btnUpdate = new JButton("");
	JButton btnPrint = new JButton("");

	JButton btnWrite = new JButton("　人物追加　");
	JButton btnRelationList = new JButton("　個人一覧　");
	JButton btnSetGroup = new JButton("家系グループ");

	JButton btnPresent = new JButton("");
	JButton btnAnniversary = new JButton("慶弔・記念日");

	JButton btnFont = new JButton("フォント設定");
	JButton btnBackColor = new JButton("");
	JButton btnAddComment = new JButton("");

	JButton btnReturn = new JButton("");


	public static ImageIcon imgnew = new ImageIcon("./images/new.png");
	public static ImageIcon imgopen = new ImageIcon("./images/open.png");
	public static ImageIcon imgupdate = new ImageIcon("./images/update.png");
	public static ImageIcon imgprint = new ImageIcon("./images/print.png");
	public static ImageIcon imgwrite = new ImageIcon("./images/personinfo.png");
	public static ImageIcon imgsetrelation = new ImageIcon("./images/relation.png");
	public static ImageIcon imgsetgroup = new ImageIcon("./images/group.png");
	public static ImageIcon imgpresent = new ImageIcon("./images/present.png");
	public static ImageIcon imganniversary = new ImageIcon("./images/event.png");
	public static ImageIcon imgfont = new ImageIcon("./images/font.png");
	public static ImageIcon imgbackcolor = new ImageIcon("./images/design.png");
	public static ImageIcon imgreturn = new ImageIcon("./images/back.png");
	public static ImageIcon imgcomment = new ImageIcon("./images/comment.png");

	private JSeparator sp1 = new JSeparator(JSeparator.VERTICAL);
	private JSeparator sp2 = new JSeparator(JSeparator.VERTICAL);
	private JSeparator sp3 = new JSeparator(JSeparator.VERTICAL);
	private JSeparator sp4 = new JSeparator(JSeparator.VERTICAL);


	private static DBManager db;
	private UserSession session = UserSession.getInstance();
	private boolean startflag = false; // 初期ダイアログを表示したか

	private static int operationId_at_first = -1; // ファイルオープンした時点のoperationの最大id
	private static String title = ""; // ウインドウのタイトル
	private boolean isFileCanceled = false; // 保存ダイアログでキャンセルしたか
	private boolean isFirst = false; // 新規作成後、未保存の場合はtrue

	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	// ツールバー生成
	// ＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊＊
	private Component SetToolBar() {
 		// サイズ調整
 		java.awt.Dimension btnDimension = new java.awt.Dimension(80, 60);

 		// 新規作成
 		btnNew.setIcon(imgnew);
 		btnNew.setPreferredSize(btnDimension);
 		btnNew.setForeground(Color.white);
 		btnNew.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnNew.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnNew.setEnabled(true);
 		btnNew.setFont(Const.TEXT_FONT);
 		btnNew.addActionListener(new MainFrame_btnNew_actionAdapter(this));
 		btnNew.setUI(new MyJButtonUI());

 		// 開く
 		btnOpen.setIcon(imgopen);
 		btnOpen.setPreferredSize(btnDimension);
 		btnOpen.setForeground(Color.white);
 		btnOpen.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnOpen.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnOpen.setEnabled(true);
 		btnOpen.setFont(Const.TEXT_FONT);
 		btnOpen.addActionListener(new MainFrame_btnOpen_actionAdapter(this));
 		btnOpen.setUI(new MyJButtonUI());

 		// 更新
 		btnUpdate.setIcon(imgupdate);
 		btnUpdate.setPreferredSize(btnDimension);
 		btnUpdate.setForeground(Color.white);
 		btnUpdate.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnUpdate.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnUpdate.setEnabled(true);
 		btnUpdate.setFont(Const.TEXT_FONT);
 		btnUpdate.addActionListener(new MainFrame_btnUpdate_actionAdapter(this));
 		btnUpdate.setUI(new MyJButtonUI());

 		// 印刷
 		btnPrint.setIcon(imgprint);
 		btnPrint.setPreferredSize(btnDimension);
 		btnPrint.setForeground(Color.white);
 		btnPrint.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnPrint.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnPrint.setEnabled(true);
 		btnPrint.setFont(Const.TEXT_FONT);
 		btnPrint.addActionListener(new MainFrame_btnPrint_actionAdapter(this));
 		btnPrint.setUI(new MyJButtonUI());

 		// 人物追加
 		btnWrite.setIcon(imgwrite); // 画像をセット
 		btnWrite.setPreferredSize(btnDimension);
 		btnWrite.setForeground(Color.white);
 		btnWrite.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnWrite.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnWrite.setEnabled(true);
 		btnWrite.setFont(Const.TEXT_FONT);
 		btnWrite.addActionListener(new MainFrame_btnWrite_actionAdapter(this));
 		btnWrite.setUI(new MyJButtonUI());

 		// 個人一覧
 		btnRelationList.setIcon(imgsetrelation);
 		btnRelationList.setPreferredSize(btnDimension);
 		btnRelationList.setForeground(Color.white);
 		btnRelationList.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnRelationList.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnRelationList.setEnabled(true);
 		btnRelationList.setFont(Const.TEXT_FONT);
 		btnRelationList.addActionListener(new MainFrame_btnPersonList_actionAdapter(this));
 		btnRelationList.setUI(new MyJButtonUI());

 		// 家系グループ
 		btnSetGroup.setIcon(imgsetgroup);
 		btnSetGroup.setPreferredSize(btnDimension);
 		btnSetGroup.setForeground(Color.white);
 		btnSetGroup.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnSetGroup.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnSetGroup.setEnabled(true);
 		btnSetGroup.setFont(Const.TEXT_FONT);
 		btnSetGroup.addActionListener(new MainFrame_btnSetGroup_actionAdapter(this));
 		btnSetGroup.setUI(new MyJButtonUI());

 		// プレゼント
 		btnPresent.setIcon(imgpresent);
 		btnPresent.setPreferredSize(btnDimension);
 		btnPresent.setForeground(Color.white);
 		btnPresent.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnPresent.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnPresent.setEnabled(true);
 		btnPresent.setFont(Const.TEXT_FONT);
 		btnPresent.addActionListener(new MainFrame_btnPresent_actionAdapter(this));
 		btnPresent.setUI(new MyJButtonUI());
 		btnPresent.updateUI();

 		// 慶弔・記念日
 		btnAnniversary.setIcon(imganniversary);
 		btnAnniversary.setPreferredSize(btnDimension);
 		btnAnniversary.setForeground(Color.white);
 		btnAnniversary.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnAnniversary.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnAnniversary.setEnabled(true);
 		btnAnniversary.setFont(Const.TEXT_FONT);
 		btnAnniversary.addActionListener(new MainFrame_btnAnniversary_actionAdapter(this));
 		btnAnniversary.setUI(new MyJButtonUI());

 		// フォント設定
 		btnFont.setIcon(imgfont);
 		btnFont.setPreferredSize(btnDimension);
 		btnFont.setForeground(Color.white);
 		btnFont.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnFont.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnFont.setEnabled(true);
 		btnFont.setFont(Const.TEXT_FONT);
 		btnFont.addActionListener(new MainFrame_btnFont_actionAdapter(this));
 		btnFont.setUI(new MyJButtonUI());

 		// 背景色設定
 		btnBackColor.setIcon(imgbackcolor);
 		btnBackColor.setPreferredSize(btnDimension);
 		btnBackColor.setForeground(Color.white);
 		btnBackColor.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnBackColor.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnBackColor.setEnabled(true);
 		btnBackColor.setFont(Const.TEXT_FONT);
 		btnBackColor.addActionListener(new MainFrame_btnBackColor_actionAdapter(this));
 		btnBackColor.setUI(new MyJButtonUI());

 		// コメント追加
 		btnAddComment.setIcon(imgcomment);
 		btnAddComment.setPreferredSize(btnDimension);
 		btnAddComment.setForeground(Color.white);
 		btnAddComment.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnAddComment.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnAddComment.setEnabled(true);
 		btnAddComment.setFont(Const.TEXT_FONT);
 		btnAddComment.addActionListener(new MainFrame_btnAddComment_actionAdapter(this));
 		btnAddComment.setUI(new MyJButtonUI());

 		// 戻る
 		btnReturn.setIcon(imgreturn);
 		btnReturn.setPreferredSize(btnDimension);
 		btnReturn.setForeground(Color.WHITE);
 		btnReturn.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
 		btnReturn.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
 		btnReturn.setEnabled(true);
 		btnReturn.setFont(Const.TEXT_FONT);
 		btnReturn.addActionListener(new MainFrame_btnReturn_actionAdapter(this));
 		btnReturn.setUI(new MyJButtonUI());

 		// ツールバーに配置
 		jToolBar.setBorder(BorderFactory.createEtchedBorder());
		jToolBar.setFloatable(false); // 分離遷移禁止
		jToolBar.setOpaque(true);
		jToolBar.setBackground(Color.BLACK);

		// セパレータ・サイズ調整
		sp1.setSize(new Dimension(10,60));
		sp2.setSize(new Dimension(10,60));
		sp3.setSize(new Dimension(10,60));
		sp4.setSize(new Dimension(10,60));

		jToolBar.add(btnNew);
		jToolBar.add(btnOpen);
		jToolBar.add(btnUpdate);
		jToolBar.add(btnPrint);

		jToolBar.add(sp1);
		jToolBar.add(btnWrite);
		jToolBar.add(btnRelationList);

		jToolBar.add(btnSetGroup);
		jToolBar.add(sp2);
		jToolBar.add(btnPresent);
		jToolBar.add(btnAnniversary);

		jToolBar.add(sp3);
		jToolBar.add(btnFont);
		jToolBar.add(btnBackColor);
		jToolBar.add(btnAddComment);

		jToolBar.add(btnReturn);

		jToolBar.add(sp4);

		return jToolBar;
	}

	/**
	 * ファイルメニュー→新規作成
	 *
	 * <pre>
	 * 選択人物を削除し、ダイアログを表示する
	 * 変更中の場合、保存するか確認し、保存
	 * </pre>
	 *
	 * @param e ActionEvent
	 */
	public void jMenuCreateNewFile_actionPerformed(ActionEvent e) {

		// 操作があった場合保存しますか
		int max_operationId = db.getMaxId("kez_operation", "operation_id");

		// 編集したか && 初期データから変更されてるか
		if ((operationId_at_first >= 0 && max_operationId != operationId_at_first || isFirst)
				&& session.getApplicationType() != 0) {
			MessageDialog msg = new MessageDialog(this, "", "家系図データが変更されています。保存しますか。", "", "");
			msg.setVisible(true);

			if (msg.button_value == 1) {
				jMenuSave_actionPerformed(null);
			} else if (msg.button_value == 0) {
				return;
			}
		}

		StartDialog dialog = new StartDialog(this, db); // 初期ダイアログの表示

		// 家系図を作成した場合
		dialog.setVisible(true);
		if (dialog.getStatus()) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			startflag = true;
			getSetting();

			session.setShowScale(1.0);
			session.selectPerson.clear();

			// グループデータ読み込み
			loadGroupData(false);
			setButtonMode(true);
			session.setFileName("");
			((MyJPanel) mainpanel).setWindowTitle(title);
			setCursor(Cursor.getDefaultCursor());

			// 最大id設定
			db.initalizeHistory();
			operationId_at_first = db.getMaxId("kez_operation", "operation_id");
			isFirst = true;
		}
	}

	private long getWindowHandle() {
		try {
			Class<?> clsWComponentPeer = Class.forName("sun.awt.windows.WComponentPeer");
			Method methodGetPeer = Frame.class.getMethod("getPeer");
			Object peer = methodGetPeer.invoke(this);
			if (peer == null) {
				return 0;
			}
			Method methodGetHWnd = clsWComponentPeer.getMethod("");
			return ((Long) methodGetHWnd.invoke(peer)).longValue();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	private void setFilePath(String fileName) {
		File file = new File(fileName);
		String filePath = file.getParent();
		Properties property = new Properties();
		try {
			property.load(new FileInputStream("system.properties"));
			property.setProperty("lastpath", filePath);
			FileOutputStream out = new FileOutputStream("system.properties");
			property.store(out, "simap system property.");
		} catch (IOException e) {
			e.printStackTrace();
		}

		((MyJPanel) mainpanel).setWindowTitle(title + " (" + file.getName() + ")");
	}

	private String getFilePath() {
		String lastPath = "";
		Properties property = new Properties();
		try {
			File confFile = new File("system.properties");
			if (!confFile.exists()) {
				confFile.createNewFile();
			}
			property.load(new FileInputStream("system.properties"));
			lastPath = property.getProperty("lastpath", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lastPath;
	}

	/**
	 * ファイルメニュー→ファイルを開く
	 *
	 * <pre>
	 * 指定のファイルパスのデータを読み込む
	 * </pre>
	 *
	 * @param e ActionEvent
	 */
	public void jMenuOpenFile_actionPerformed(ActionEvent e) {

		// 操作があった場合保存しますか
		int max_operation_id = db.getMaxId("kez_operation", "operation_id");
		// 編集したか && 初期データから変更されてるか
		if ((operationId_at_first >= 0 && max_operation_id != operationId_at_first || isFirst)
				&& session.getApplicationType() != 0) {
			MessageDialog msg = new MessageDialog(this, "", "家系図データが変更されています。保存しますか。", "", "");
			msg.setVisible(true);

			// はいの場合は保存
			if (msg.button_value == 1) {
				jMenuSave_actionPerformed(null);

				// 保存キャンセルしたら戻る
				if (isFileCanceled) {
					return;
				}
			} else if (msg.button_value == 0) {
				return;
			}
		}

		// ダイアログ表示
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");
		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());

		mainpanel.paintImmediately(0, 0, 2000, 1000);

		// ダイアログの取得
		if (dlg.createOpenDialog()) {
			String fileName = dlg.getFileName();

			// ファイルから最終ディレクトリを保存
			setFilePath(fileName);

			boolean bRet = db.openDatabase(fileName);
			if (bRet) {
				if (db.getDataVersion() > DBManager.DATA_VERSION) {
					// 対応バージョンより新しいファイルの場合
					MessageDialog msgdlg = new MessageDialog(this, "", "対応していないファイル形式です。");
					msgdlg.setVisible(true);
					db.initalizeDatabase();
					session.setFileName("");
				} else {
					// ダウンロードダイアログの表示
					DownloadDialog downloadDialog = new DownloadDialog(this, db);
					downloadDialog.setVisible(true);

					// 最大id設定
					db.initalizeHistory();

					session.setFileName(fileName);
					session.setShowScale(1.0);
					startflag = true;
					session.selectPerson.clear();
					getSetting();
					loadGroupData(false);
					setButtonMode(true);
					isFirst = false;

					operationId_at_first = db.getMaxId("kez_operation", "operation_id");
				}
			} else {
				MessageDialog msgdlg = new MessageDialog(this, "", "家系図データを読み込めませんでした。");
				msgdlg.setVisible(true);
				db.initalizeDatabase();
				session.setFileName("");
			}
		}
	}

	/**
	 * 上書き保存時のファイルバージョンチェック
	 *
	 * @param fileName
	 * @return true -> する false -> しない
	 */
	private boolean OverWriteFileVersionCheck(String fileName) {
		File file = new File(fileName);
		if (!file.exists()) {
			return true;
		}

		// 新規バージョン
		int new_version = db.getDataVersion();
		// 保存されたファイルバージョン
		int old_version = db.getDataVersion(fileName);

		if (new_version >= 113 && old_version <= 112) {
			MessageDialog msg = new MessageDialog(this, "", "<html>保存すると旧バージョンでは読み込めなくなります。<br>保存しますか。</html>", "", "");
			msg.setVisible(true);
			if (msg.button_value != 1) {
				return false;
			}
		}

		return true;
	}

	// 上書き保存
	public void jMenuUpdate_actionPerformed(ActionEvent e) {
		if (isFreeVersion()) {
			return;
		}

		boolean bRet = false;
		String fileName = session.getFileName();

		// 開いたファイルが存在する場合の上書き保存
		if (fileName.length() != 0) {

			// バージョンチェック
			if (!OverWriteFileVersionCheck(fileName)) {
				return;
			}

			// ファイルを上書きして保存
			bRet = db.saveDatabase(fileName);

			if (bRet) {
				session.setFileName(fileName);

				MessageDialog dlg = new MessageDialog(this, "", "ファイルを保存しました。");
				dlg.setVisible(true);

				// 最大id設定
				operationId_at_first = db.getMaxId("kez_operation", "operation_id");
				isFirst = false;
			} else {
				MessageDialog dlg = new MessageDialog(this, "", "指定ファイルを作成できませんでした。");
				dlg.setVisible(true);
			}

		} else {
			// ファイルが存在しない場合は新規保存と同じ処理を行う(ダイアログを開く)
			jMenuSave_actionPerformed(null);
		}
	}

	// 新規保存
	public void jMenuSave_actionPerformed(ActionEvent e) {
		isFileCanceled = false;

		if (isFreeVersion()) {
			return;
		}

		// ダイアログ表示
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");
		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());

		mainpanel.paintImmediately(0, 0, 2000, 1000);

		// ダイアログの取得
		if (dlg.createSaveDialog()) {
			String fileName = dlg.getFileName();

			// ファイルから最終ディレクトリを保存
			setFilePath(fileName);

			// 選択したファイルのバージョンチェック
			if (!OverWriteFileVersionCheck(fileName)) {
				return;
			}

			// ファイルを上書きして保存
			boolean bRet = db.saveDatabase(fileName);
			if (bRet) {
				session.setFileName(fileName);
				MessageDialog msgdlg = new MessageDialog(this, "", "ファイルを保存しました。");
				msgdlg.setVisible(true);
				isFirst = false;

				// 最大id設定
				operationId_at_first = db.getMaxId("kez_operation", "operation_id");
			} else {
				MessageDialog msgdlg = new MessageDialog(this, "", "指定ファイルを作成できませんでした。");
				msgdlg.setVisible(true);
			}
		} else {
			isFileCanceled = true;
		}
	}
}
