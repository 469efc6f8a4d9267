package jp.co.brivonix.simap.pc;

import java.awt.Cursor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.swing.JFrame;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MainForm extends JFrame implements DragGestureListener,
		DragSourceListener, Transferable {
	private JPanel mainpanel;
	private ArrayList<ImageViewEx> imageviews = new ArrayList<ImageViewEx>();// セットされたimageview

	int map_index = 0; // 表示中のmapindex
	private static DBManager db;
	private UserSession session = UserSession.getInstance();
	private boolean startflag = false;
	private static int operationId_at_first = -1;
	private static String title = "";// ウィンドウタイトル
	private boolean isFileCanceled = false;
    private boolean isFirst = false;

	//*****************************************************************************************************
	//
	// 筆まめ住所録の取り込み
	//
	//*****************************************************************************************************
	public void jMenuFudemameAddress_actionPerformed(ActionEvent e) {
		Fudemame fude = new Fudemame();
		if (!fude.CheckInstall()) {
			MessageDialog msgdlg = new MessageDialog(
					this,
					"",
					"\u7b46\u307e\u3081\u304c\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u3055\u308c\u3066\u3044\u307e\u305b\u3093\u3002");
			msgdlg.setVisible(true);
			return;
		}
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");

		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());
		// 子画面表示時の再描画
		mainpanel.paintImmediately(0, 0, 2000, 1000);
		if (dlg.createOpenDialog() == true) { // ファイルを開く
			String fileName = dlg.getFileName();

			ArrayList<FudeData> fudeList = new ArrayList<FudeData>();

			if (fude.checkFileProtected(fileName)) {
				MessageDialog msgdlg = new MessageDialog(
						this,
						"",
						"\u767b\u9332\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
				msgdlg.setVisible(true);
				return;
			}
			// 件数チェック
			int recordCount = fude.getRecordCount(fileName);
			if (recordCount == 0) {
				MessageDialog msgdlg = new MessageDialog(
						this,
						"",
						"\u767b\u9332\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
				msgdlg.setVisible(true);
				return;
			}
			if (recordCount > 3000) {
				MessageDialog msgdlg;
				msgdlg = new MessageDialog(
						this,
						"",
						"\u767b\u9332\u4ef6\u6570\u304c3000\u4ef6\u3092\u8d85\u3048\u3066\u3044\u308b\u305f\u3081\u53d6\u308a\u8fbc\u3081\u307e\u305b\u3093\u3002");
				msgdlg.setVisible(true);
				return;
			}
			// 読込
			boolean check = fude.LoadData(fileName, fudeList);
			if (check) {
				// 警告表示
				if (fude.isOver) {
					MessageDialog msgdlg = new MessageDialog(this, "",
							fude.loadMessage);
					msgdlg.setVisible(true);
				}
				FudemameImportDialog dialog = new FudemameImportDialog(this,
						fude, fudeList, db);
				dialog.setVisible(true);

				if (dialog.isInsert) {
					String message = "\u767b\u9332\u3057\u307e\u3057\u305f\u3002";
					if (dialog.isImageErr) {
						message = "<html>\u767b\u9332\u3057\u307e\u3057\u305f\u3002<br>\u4e00\u90e8\u53d6\u308a\u8fbc\u3081\u306a\u304b\u3063\u305f\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u3059\u3002";
					}
					MessageDialog msg = new MessageDialog(this, "", message);
					msg.setVisible(true);

					if (msg.button_value == 0) {
						// 人物一覧ダイアログ
						PersonListDialog plistdlg = new PersonListDialog(this,
								db);
						plistdlg.setVisible(true);
					}
				}
				dialog = null;
				fudeList = null;
			} else {
				MessageDialog msgdlg = new MessageDialog(this, "",
						fude.loadMessage);
				msgdlg.setVisible(true);
			}
		}
		fude = null;
		System.gc();
	}

	//*****************************************************************************************************
	//
	// データ読み込み（変換）
	//
	//*****************************************************************************************************
	public void jMenuConverter_actionPerformed(ActionEvent e) {

		// データ保存の確認
		int max_operation_id = db
				.getMaxId("kez_operation", "operation_id");
		if ((operationId_at_first >= 0 && max_operation_id != operationId_at_first) || this.isFirst) {
			MessageDialog msg = new MessageDialog(
					this,
					"",
					"\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
					"", "");
			msg.setVisible(true);
			if (msg.button_value == 1) {
				// 保存処理へ
				jMenuSave_actionPerformed(null);
			} else if (msg.button_value == 0) {
				return;
			}
		}
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");

		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());
		// 子画面表示時の再描画
		mainpanel.paintImmediately(0, 0, 2000, 1000);
		if (dlg.createOpenDialog() == true) { // ファイルを開く
			String fileName = dlg.getFileName(); // ファイル名
			setFilePath(fileName);
			// kezファイルもある場合読み込む
			String ked_fileNameString = fileName.replace("", "");
			File file = new File(fileName);
			File ked_file = new File(ked_fileNameString);
			if (file.exists()) {
				// カーソルを砂時計にする
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				db.initalizeDatabase();
				session.setFileName("");
				// 読み込みクラス
				DataConvert conv = new DataConvert();
				conv.initalize();
				conv.loadFile(fileName);

				boolean check = conv.checkData();
				if (check) {// check ok

					// 保存先設定
					conv.setDatabase(db);
					// 登録処理
					conv.insertPersonTable();
					conv.insertPersonDisplayTable();
					conv.insertPersonAddressTable();
					conv.insertPersonWorkTable();
					conv.insertMarriageTable();
					conv.insertChildTable();
					// 養子縁組設定
					conv.setParentalImfometion();
					// 喪中データ登録
					db.InsertMourningData();
					// 世帯テーブル登録
					conv.insertGroupTable();

					// 画像登録（あれば）
					if (ked_file.toString().contains("")
							&& ked_file.exists()) {
						conv.loadKezFile(ked_fileNameString);
						conv.insertResourceTable();
					}
					conv.setWriteState();
					// kez_write_stateのdisplay_layout_idを設定します
					conv.setDisplayLayoutIds();
					// 更新コミット
					try {
						db.conn.commit();// update コミット
						// ボタンの活性化など！！
						setButtonMode(true);
						this.operationId_at_first = db.getMaxId("kez_operation", "operation_id");
						this.isFirst=false;
					} catch (SQLException e1) {
						setCursor(Cursor.getDefaultCursor());
						MessageDialog msgdlg = new MessageDialog(this, "",
								"\u30c7\u30fc\u30bf\u3092\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
						msgdlg.setVisible(true);
						return;
					}
					startflag = true;// 起動
					getSetting();
					session.setShowScale(1.0);
					session.selectPerson.clear();
					loadGroupData(false);
					setCursor(Cursor.getDefaultCursor());
				} else {
					setCursor(Cursor.getDefaultCursor());
					MessageDialog msgdlg = new MessageDialog(this, "",
							"\u5bfe\u5fdc\u3057\u3066\u3044\u306a\u3044\u30d5\u30a1\u30a4\u30eb\u5f62\u5f0f\u3067\u3059\u3002");
					msgdlg.setVisible(true);
				}
			} else {
				setCursor(Cursor.getDefaultCursor());
				MessageDialog msgdlg = new MessageDialog(this, "",
						"\u6307\u5b9a\u30d5\u30a1\u30a4\u30eb\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
				msgdlg.setVisible(true);
			}

		}
	}

	// 家系図読み込み
	public void jMenuFudemameConverter_actionPerformed(ActionEvent e) {
		// データ保存の確認
		int max_operation_id = db
				.getMaxId("kez_operation", "operation_id");
		if ((operationId_at_first >= 0 && max_operation_id != operationId_at_first) || this.isFirst) {
			MessageDialog msg;
			msg = new MessageDialog(
					this,
					"",
					"\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
					"", "");
			msg.setVisible(true);
			if (msg.button_value == 1) {
				// 保存処理へ
				jMenuSave_actionPerformed(null);
				if (this.isFileCanceled) {
					this.isFileCanceled = false;
					return;
				}
			} else if (msg.button_value == 0) {
				return;
			}
		}
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setExtension("");

		dlg.setOpenPath(getFilePath());
		dlg.setWindowHandle(getWindowHandle());
		// 子画面表示時の再描画
		mainpanel.paintImmediately(0, 0, 2000, 1000);
		if (dlg.createOpenDialog() == true) { // ファイルを開く
			String fileName = dlg.getFileName(); // ファイル名
			setFilePath(fileName);
			// kezファイルもある場合読み込む
			String ked_fileNameString = fileName.replace("", "");
			File file = new File(fileName);
			File ked_file = new File(ked_fileNameString);
			if (file.exists()) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// データ読み込み
				DataConvert conv = new DataConvert();
				conv.initalize();
				int personCount = conv.loadFile(fileName);

				// 件数が0件
				if (personCount == 0) {
					MessageDialog msgdlg;
					msgdlg = new MessageDialog(
							this,
							"",
							"\u767b\u9332\u3059\u308b\u30c7\u30fc\u30bf\u304c\u3042\u308a\u307e\u305b\u3093\u3002");
					msgdlg.setVisible(true);
				} else { // データあるときの処理
					db.initalizeDatabase();
					session.setFileName("");
					// 保存先設定
					conv.setDatabase(db);
					// 登録処理
					conv.insertPersonTable();
					conv.insertPersonDisplayTable();
					conv.insertPersonAddressTable();
					conv.insertPersonWorkTable();
					conv.insertMarriageTable();
					conv.insertChildTable();
					// 養子縁組設定
					conv.setParentalImfometion();
					// 喪中データ登録
					db.InsertMourningData();
					// 世帯テーブル登録
					conv.insertGroupTable();

					// 画像登録（あれば）
					if (ked_file.toString().contains("")
							&& ked_file.exists()) {
						conv.loadKezFile(ked_fileNameString);
						conv.insertResourceTable();
					}
					conv.setWriteState();
					// kez_write_stateのdisplay_layout_idを設定します
					conv.setDisplayLayoutIds();
					// 更新コミット
					try {
						db.conn.commit();// update コミット
						// ボタンの活性化など！！
						setButtonMode(true);
						this.operationId_at_first = db
								.getMaxId("kez_operation",
										"operation_id");
						this.isFirst = false;
					} catch (SQLException e1) {
						setCursor(Cursor.getDefaultCursor());
						MessageDialog msgdlg = new MessageDialog(this, "",
								"\u30c7\u30fc\u30bf\u3092\u767b\u9332\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
						msgdlg.setVisible(true);
						return;
					}
					startflag = true;// 起動
					getSetting();
					session.setShowScale(1.0);
					session.selectPerson.clear();
					loadGroupData(false);
				}
				setCursor(Cursor.getDefaultCursor());
			} else {
				setCursor(Cursor.getDefaultCursor());
				MessageDialog msgdlg = new MessageDialog(this, "",
						"\u6307\u5b9a\u30d5\u30a1\u30a4\u30eb\u306f\u898b\u3064\u304b\u308a\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
				msgdlg.setVisible(true);
			}
		}
	}

	public void jMenuUploader_actionPerformed(ActionEvent e) {
        if (this.isFreeVersion()) {
            return;
        }

        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }

        // データ保存の確認
        int max_operation_id = db
                .getMaxId("kez_operation", "operation_id");
        if ((this.operationId_at_first >= 0 && max_operation_id != this.operationId_at_first) || this.isFirst) {

            MessageDialog msg = new MessageDialog(
                    this,
                    "",
                    "\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
                    "", "");
            msg.setVisible(true);
            if (msg.button_value == 1) {
                // 保存処理へ
                jMenuSave_actionPerformed(null);
            } else if (msg.button_value == 0) {
                return;
            }
        }

        // ログインダイアログ表示
        LoginDialog loginDlg = new LoginDialog(this);
        loginDlg.setVisible(true);
        if (!loginDlg.getLoginStatus()) {
            return;
        }

        // 登録データ選択ダイアログ表示
        DownloadDialog downloadDlg = new DownloadDialog(this,
                loginDlg.getSessionId(), db);
        downloadDlg.setVisible(true);

        //ダウンロードが実行されなかった場合の処理
        if (!downloadDlg.getDownloadStatus()) {
            MessageDialog dialog = new MessageDialog(
                    this,
                    "",
                    "\u30a2\u30c3\u30d7\u30ed\u30fc\u30c9\u3067\u304d\u307e\u305b\u3093\u3002");
            dialog.setVisible(true);
            return;
        }

        //アップロードの確認ダイアログ
        SaveDataListDialog selectDlg = new SaveDataListDialog(this, true);
        selectDlg.setVisible(true);
        if (!selectDlg.getStatus()) {
            return;
        }
        //保存名入力ダイアログ
        SetSaveNameDialog setNameDialog = new SetSaveNameDialog(this,
                selectDlg.getSaveName());
        setNameDialog.setVisible(true);
        if (!setNameDialog.isUpdate) {
            return;
        }

        //統合処理ダイアログ
        MergeDialog mergeDlg = new MergeDialog(this,
                selectDlg.getSaveId(), setNameDialog.getTitle(),
                loginDlg.getSessionId(), db);
        mergeDlg.setVisible(true);

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        if (mergeDlg.getStatus()) {
            //アップロードダイアログ
            UploadDialog updateDlg = new UploadDialog(this,
                    loginDlg.getSessionId());
            updateDlg.setVisible(true);
        } else {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u30c7\u30fc\u30bf\u3092\u7d71\u5408\u3059\u308b\u3053\u3068\u304c\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
            dlg.setVisible(true);
        }
    }

	public void jMenuDownloader_actionPerformed(ActionEvent e) {
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }

        // データ保存の確認
        int max_operation_id = db
                .getMaxId("kez_operation", "operation_id");
        if (((this.operationId_at_first >= 0 && max_operation_id != operationId_at_first) || this.isFirst)
                        && session.getApplicationType() != 0) {

            MessageDialog msg = new MessageDialog(
                    this,
                    "",
                    "\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u304c\u5909\u66f4\u3055\u308c\u3066\u3044\u307e\u3059\u3002\u4fdd\u5b58\u3057\u307e\u3059\u304b\u3002",
                    "", "");
            msg.setVisible(true);

            if (msg.button_value == 1) {
                // 保存処理へ
                jMenuSave_actionPerformed(null);
            } else if (msg.button_value == 0) {
                return;
            }
        }

        // ログインダイアログ表示
        LoginDialog loginDlg = new LoginDialog(this);
        loginDlg.setVisible(true);
        if (!loginDlg.getLoginStatus()) {
            return;
        }

        //ダウンロードダイアログ表示
        DownloadDialog downloadDlg = new DownloadDialog(this,
                loginDlg.getSessionId());
        downloadDlg.setVisible(true);

        if (!downloadDlg.getDownloadStatus()){
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u5bb6\u7cfb\u56f3\u30c7\u30fc\u30bf\u3092\u8aad\u307f\u8fbc\u3081\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
            dlg.setVisible(true);
        }else {
            //データ選択ダイアログ表示
            SaveDataListDialog selectDlg = new SaveDataListDialog(this,
                    false);
            selectDlg.setVisible(true);
            if (!selectDlg.getStatus()) {
                return;
            } else {
                boolean imageDownloadStatus = true;
                db.initalizeDatabase();
                try {
                    ImportDatabase idb = new ImportDatabase(
                            selectDlg.getSaveId(), loginDlg.getSessionId(), this);
                    idb.openDatabase();
                    if (idb.getRemoteDataVersion() > DBManager.DATA_VERSION) {
                        MessageDialog dlg = new MessageDialog(
                                this,
                                "",
                                "\u5bfe\u5fdc\u3057\u3066\u3044\u306a\u3044\u30c7\u30fc\u30bf\u5f62\u5f0f\u3067\u3059\u3002");
                        dlg.setVisible(true);
                    } else {
                        //画像のダウンロード
                        ImageDownloadDialog imgdownloadDialog = new ImageDownloadDialog(
                                this, db, idb);
                        imgdownloadDialog.setVisible(true);
                        imageDownloadStatus = imgdownloadDialog.getDownloadStatus();

                        // 画像データの取り込みに失敗したときは取り込み処理を中止する。
                        if (!imageDownloadStatus) {
                            MessageDialog dlg = new MessageDialog(
                                    this,
                                    "",
                                    "\u901a\u4fe1\u30a8\u30e9\u30fc\u306e\u305f\u3081\u5bb6\u7cfb\u56f3\u3092\u53d7\u4fe1\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002");
                            dlg.setVisible(true);
                            db.initalizeDatabase();
                            loadGroupData(false);
                            setButtonMode(false);
                            session.setFileName("");
                            operationId_at_first = 0;
                        }
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }

                // 画像ダウンロードが問題なく終了した時は、そのまま画面表示プロセスに以降
                if (imageDownloadStatus) {
                    session.setFileName("");
                    ((MyJPanel) mainpanel).setWindowTitle(title);
                    startflag = true;// 起動
                    getSetting();
                    session.setShowScale(1.0);
                    session.selectPerson.clear();
                    loadGroupData(false);
                    setButtonMode(true);
                    db.initalizeHistory();
                    operationId_at_first = db.getMaxId(
                            "kez_operation", "operation_id");
                    this.isFirst = false;
                }
            }
        }
    }

	public void jMenuCsvInput_actionPerformed(ActionEvent e) {
		CsvImportReadSettingDialog dialog=new CsvImportReadSettingDialog(this, db);
		dialog.setVisible(true);
	}

	public void jMenuCsvOutput_actionPerformed(ActionEvent e) {
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }
        // CSVエクスポートで出力ダイアログ表示
        CsvExportSettingDialog dialg = new CsvExportSettingDialog(this, db);
        dialg.setVisible(true);
    }

	//*****************************************************************************************************
	//
	// 家系図イメージ出力
	//
	//*****************************************************************************************************
	public void jMenuImageOutput_actionPerformed(ActionEvent e) {
        if (this.isFudemameTaikenVersion()) {
            MessageDialog dlg = new MessageDialog(
                    this,
                    "",
                    "\u9078\u629e\u3055\u308c\u305f\u6a5f\u80fd\u306f\u4f53\u9a13\u7248\u3067\u306f\u3054\u5229\u7528\u9802\u3051\u307e\u305b\u3093\u3002");
            dlg.setVisible(true);
            return;
        }
        FileDialog dlg = new FileDialog();
        dlg.setFileFilter("");
        dlg.setExtension("");

        dlg.setOpenPath(getFilePath());
        dlg.setWindowHandle(getWindowHandle());
        // 子画面表示時の再描画
        mainpanel.paintImmediately(0, 0, 2000, 1000);
        if (dlg.createSaveDialog() == true) {
            String fileName = dlg.getFileName();

            imageviews.get(map_index).createImage();
            // TEMP データを保存名に名称変更
            File tempFile = new File("");
            File saveFile = new File(fileName);
            if (saveFile.exists()) {
                saveFile.delete();
            }
            tempFile.renameTo(saveFile);

        }

    }

	//*****************************************************************************************************
	//
	// プリンタ設定
	//
	//*****************************************************************************************************
	public void jMenuSetPrinter_actionPerformed(ActionEvent e) {
	}

}
