/*
 * Modal, undecorated confirmation dialog that asks whether the selected image shape should be
 * deleted. Delete first removes the shape through the session's DB manager. Only if that succeeds
 * does it also take the shape out of the layer's shape list, clear the selection and close.
 * Cancel, or any key pressed while Cancel has focus, closes the dialog without changes.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

// 画像編集ダイアログ
public class ImageEditDialog extends JDialog {

    /**
     * These sizes feed both MyJPanel and the centering call, so they must be changed together.
     */
    private int width = 400;
    private int height = 220;

    private JPanel panelMain;
    private JLabel labelText = new JLabel();
    private JButton btnImageDelete, btnCancel;

    private DrawingLayerShapeImage selectedImage;
    private ImageViewExDrawingLayer drawingLayer;

    private UserSession session = UserSession.getInstance();

    public ImageEditDialog(Frame frame, ImageViewExDrawingLayer layer, DrawingLayerShapeImage image) {

        // Modal, so a caller's setVisible(true) blocks until closeDialog runs.
        super(frame, "", true);

        this.drawingLayer = layer;
        this.selectedImage = image;
        // Has to run before pack() makes the dialog displayable, because Swing rejects changing
        // decoration after that point.
        setUndecorated(true);
        try {
            // Any exception while building the controls is only printed, and the dialog may then
            // be shown partly built.
            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initialize() {

        getContentPane().setLayout(null);

        panelMain = new MyJPanel(width, height, this, "画像編集");
        {
            JPanel panelCont = new JPanel(null);
            panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
            panelCont.setOpaque(false);

            //  ダイアログメッセージ
            labelText.setBounds(130, 50, 100, 30);
            labelText.setFont(Const.TEXT_FONT);
            // This call overrides the bounds set two lines above, so the label actually sits at x
            // 100 with width 200 in the null-layout panelCont.
            labelText.setBounds(100, 50, 200, 30);
            labelText.setText("削除しますか?");
            labelText.setHorizontalAlignment(SwingConstants.CENTER);

            panelCont.add(labelText);
            panelMain.add(panelCont, BorderLayout.CENTER);
        }

        // ボタンパネル
        //    ＜削除＞                ＜キャンセル＞
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
        buttonPanel.setOpaque(false);
        {
            // 削除ボタン
            btnImageDelete = new MyJButton("削除");
            btnImageDelete.setFont(Const.TEXT_FONT);
            btnImageDelete.setPreferredSize(new Dimension(130, 30));
            btnImageDelete.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    btnImageDelete_click();
                }
            });
            // Enter pressed while this button has focus deletes the image; Space is handled by
            // the button's own action.
            btnImageDelete.addKeyListener(new KeyListener() {
                @Override
                public void keyTyped(KeyEvent e) { }
                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        btnImageDelete_click();
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) { }
            });

            // キャンセルボタン
            btnCancel = new MyJButton("キャンセル");
            btnCancel.setFont(Const.TEXT_FONT);
            btnCancel.setPreferredSize(new Dimension(130, 30));
            btnCancel.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    closeDialog();
                }
            });
            // Any key pressed while Cancel has focus closes the dialog, not only Enter or Space.
            btnCancel.addKeyListener(new KeyListener() {
                @Override
                public void keyTyped(KeyEvent e) { }
                @Override
                public void keyPressed(KeyEvent e) {
                    closeDialog();
                }

                @Override
                public void keyReleased(KeyEvent e) { }
            });
            buttonPanel.add(btnImageDelete, BorderLayout.WEST);
            buttonPanel.add(btnCancel, BorderLayout.EAST);
            panelMain.add(buttonPanel, BorderLayout.SOUTH);
        }

        getContentPane().add(panelMain);
        pack();

        // デフォルトボタン
        getRootPane().setDefaultButton(btnCancel);

        ShapeAddDialog.Utils.windowCenterLocation(this, new Dimension(width, height));
    }

    // 削除ボタンクリック
    private void btnImageDelete_click() {

        // The database delete runs only for a non-null image; if it returns false, the shape list,
        // the selection and the dialog all stay as they were.
        if (selectedImage != null
                && session.getDBManager().deleteShapeData(selectedImage)) {
            // 選択図形削除
            drawingLayer.getShapes().remove(selectedImage);
            // Clearing the selection stops the selection frame from pointing at the removed shape.
            drawingLayer.setSelected(null);
            closeDialog();
        }
    }

    private void closeDialog() {
        // Hiding first ends the modal wait; dispose then releases the window's native resources.
        setVisible(false);
        dispose();
    }
}
