/*
 * Shows a small undecorated modal progress dialog while a background SwingWorker copies tables
 * from an ImportDatabase into the DBManager and then closes the import database. The constructor
 * starts the worker and lays out the dialog; the caller then shows it, which blocks because the
 * dialog is modal, until the worker hides and disposes it. After that, getDownloadStatus tells
 * whether the copy, the close and the network check all succeeded.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * 通信中の状態を表示するダイアログ
 */
public class ImageDownloadDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private int width = 280;
    private int height = 130;
    private JLabel labelMessage = new JLabel();
    private JLabel labelImage = new JLabel();
    private JPanel panelMain = new JPanel();
    private boolean downloadStatus = false;
    private Frame parentFrame = null;
    private ImportDatabase impdb = null;

    /**
     * ダウンロードの終了状態を返す
     *
     * @return 終了状態(成功：true　失敗:false)
     */
    public boolean getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * @param frame フレーム
     * @param dbm   dbman
     * @param idb   インポートDB
     */
    public ImageDownloadDialog(Frame frame, final DBManager dbm, ImportDatabase idb) {
        super(frame, "通信中", true);
        this.parentFrame = frame;
        this.impdb = idb;
        // Starts as success; a failed copy or close, or a network error reported by impdb after the
        // copy, turns it false.
        this.downloadStatus = true;
        setUndecorated(true);

        // The worker is started before initialize runs and before the dialog is shown, so it first
        // waits until isVisible turns true.
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
            protected Object doInBackground() throws Exception {
                // ダイアログが表示されるまで待つ
                while (!ImageDownloadDialog.this.isVisible()) {
                    // Polls every 10 ms, so copyTable does not begin until setVisible(true) has
                    // been called on this dialog.
                    Thread.sleep(10);
                }

                try {
                    ImageDownloadDialog.this.impdb.copyTable(dbm);
                    ImageDownloadDialog.this.impdb.closeDatabase();

                    // Checked only after copyTable and closeDatabase both returned without
                    // throwing; an exception skips this check and is handled by the catch instead.
                    if (ImageDownloadDialog.this.impdb.getImageDownloadNetworkError()) {
                        downloadStatus = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    downloadStatus = false;
                } finally {
                    // Runs on success and failure alike, so the caller's modal setVisible(true)
                    // returns once the work ends.
                    setVisible(false);
                    dispose();
                }

                return null;
            }
        };
        worker.execute();
        try {
            // An exception while building the layout is printed and construction still finishes,
            // leaving the worker running.
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initialize() {
        getContentPane().setLayout(null);
        this.panelMain = new MyJPanel(this.width, this.height, this, "通信中");
        JPanel panelProgress = new JPanel(null);

        panelProgress.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
        panelProgress.setOpaque(false);

        this.labelMessage.setBounds(new Rectangle(30, 16, 250, 28));
        this.labelMessage.setFont(new Font("メイリオ", Font.PLAIN, 12));
        this.labelMessage.setText("データを取得しています...");

        this.labelImage.setBounds(new Rectangle(25, 50, 250, 28));
        this.labelImage.setIcon(new ImageIcon("./images/progress.gif"));

        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        panelProgress.add(this.labelMessage);
        panelProgress.add(this.labelImage);
        this.panelMain.add(panelProgress, BorderLayout.CENTER);

        getContentPane().add(this.panelMain);

        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int xpos = screenSize.width / 2 - this.width / 2;
        int ypos = screenSize.height / 2 - this.height / 2;
        // These screen-centred bounds set the width and height; the setLocation below then moves
        // the dialog over the parent frame.
        setBounds(xpos, ypos, this.width, this.height);
        setResizable(false);

        Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres on parentFrame, then clamps into the screen: a 200-wide parent at x 0 gives 0 +
        // (200 - 280) / 2 = -40, clamped to 0, and on a 1920-wide screen any x above 1640 becomes
        // 1640.
        int x = parentFrame.getX() + (parentFrame.getWidth() - this.width) / 2;
        int y = parentFrame.getY() + (parentFrame.getHeight() - this.height) / 2;
        if ((display.getWidth() - this.width < x))
            x = (int) (display.getWidth() - this.width);
        if (x < 0)
            x = 0;
        if ((display.getHeight() - this.height < y))
            y = (int) (display.getHeight() - this.height);
        if (y < 0)
            y = 0;

        this.setLocation(x, y);
    }
}
