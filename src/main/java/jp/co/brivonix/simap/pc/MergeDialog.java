/*
 * Shows a modal, undecorated progress dialog while a background SwingWorker merges family tree
 * data. The constructor starts the worker before building the layout. The worker waits until the
 * dialog is visible, then runs mergeDatabase, which opens a MergeDatabase, clears it, copies the
 * tables from dbm, updates or inserts the save record, and closes it. The worker stores the
 * outcome in mergeStatus, then hides and disposes the dialog. Hiding releases the caller blocked
 * in setVisible(true), after which getStatus reports the result.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 *
 * いわゆる、ポップアップとして表示される、処理中ダイアログ。 Modalで表示され、一見処理が無事に終了したので消えたように見えるが、 ユーザーの目から消える直前まで「処理中」なのである。
 *
 *
 */
public class MergeDialog extends JDialog {

    private static final long serialVersionUID = 1L;    // ダイアログの縦幅、横幅
    private int width = 280;
    private int height = 130;
    // ラベル
    private JLabel labelMessage = new JLabel();
    private JLabel labelImage = new JLabel();
    // パネル
    private JPanel panelMain = null;
    // マージステータス
    private boolean mergeStatus = false;
    // 親フレーム
    private Frame parentFrame = null;
    // UserSession
    private UserSession session = UserSession.getInstance();
    // 家系図ID
    private int saveId = 0;
    // セッションID
    private String sessionId = "";
    // データベースマネージャ
    private DBManager dbm = null;

    /**
     * マージステータスを取得する。
     *
     * @return boolean
     */
    public boolean getStatus() {
        // Returns false until mergeDatabase completes without an SQLException; read it only after
        // setVisible(true) has returned.
        return mergeStatus;
    }

    /**
     * コンストラクタ
     *
     * @param frame
     *            親フレーム
     */
    public MergeDialog(Frame frame, final int saveId, final String saveName, String sessionId, DBManager dbm) {
        super(frame, "処理中", true);

        parentFrame = frame;
        this.saveId = saveId;
        this.sessionId = sessionId;
        this.dbm = dbm;

        this.setUndecorated(true);

        // マージ処理
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

            @Override
            protected Object doInBackground() throws Exception {

                // The worker starts before the caller shows the dialog. Polling every 10 ms stops
                // the merge from finishing, and hiding the dialog, before the modal
                // setVisible(true) has displayed it.
                while (!isVisible()) {
                    // ウィンドウが表示されるまで待つ
                    Thread.sleep(10);
                }

                // マージ処理
                session.logger.info("マージ処理を開始します");
                mergeStatus = mergeDatabase(saveName);
                session.logger.info("マージ処理を終了しました");

                //ダイアログ閉じる
                setVisible(false);
                dispose();

                return null;
            }
        };
        worker.execute();

        try {
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * レイアウトのセットアップ。
     */
    private void initialize() {

        this.getContentPane().setLayout(null);

        panelMain = new MyJPanel(width, height, this, "処理中");
        JPanel panelProgress = new JPanel(null);

        panelProgress.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        panelProgress.setOpaque(false);

        labelMessage.setBounds(new Rectangle(30, 16, 250, 28));
        labelMessage.setFont(Const.TEXT_FONT);
        labelMessage.setText("家系図情報を統合しています...");

        labelImage.setBounds(new Rectangle(25, 50, 250, 28));
        labelImage.setIcon(new ImageIcon("./images/progress.gif"));

        // Closing does nothing, so only the worker ever closes the dialog.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        panelProgress.add(labelMessage);
        panelProgress.add(labelImage);

        panelMain.add(panelProgress, BorderLayout.CENTER);

        this.getContentPane().add(panelMain);

        pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int xpos = (screenSize.width / 2 - width / 2);
        int ypos = (screenSize.height / 2 - height / 2);
        // This screen-centred position is later replaced by the parent-centred one set by
        // setLocation.
        this.setBounds(xpos, ypos, width, height);

        this.setResizable(false);

        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres on the parent frame; a frame at x 100 that is 800 wide gives 100 + (800 − 280) /
        // 2 = 360.
        int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
        int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;

        // Keeps the dialog on screen; on a 1920-wide display, any x above 1640 becomes 1640, and
        // negative values become 0.
        if (display.getWidth() - width < x) {
            x = (int) (display.getWidth() - width);
        }

        if (x < 0) {
            x = 0;
        }

        if (display.getHeight() - height < y) {
            y = (int) (display.getHeight() - height);
        }

        if (y < 0) {
            y = 0;
        }

        this.setLocation(x, y);
    }

    /**
     * データマージ処理。
     *
     * @return boolean
     */
    private boolean mergeDatabase(final String saveName) {
        boolean status = false;

        MergeDatabase conv = new MergeDatabase(saveId, sessionId);

        try {
            // 変換用データベースオープン
            conv.openDatabase();
            // 変換用データベースクリア
            conv.clearTable();
            // 各テーブル、データコピー
            conv.copyTable(dbm);
            // 保存データ存在チェック
            if (conv.checkSaveData()) {
                // 保存データ更新
                conv.updateSaveData(saveName);
            } else {
                // 保存データ登録
                conv.insertSaveData(saveName);
            }
            status = true;
        } catch (SQLException e) {
            e.printStackTrace();
            status = false;
        } finally {
            // 変換用データベースクローズ
            conv.closeDatabase();
        }

        return status;
    }
}
