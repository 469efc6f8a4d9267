/*
 * Modal, undecorated dialog that edits the death display setting: whether departed frames show,
 * their line type, and the frame colors for men and women. A working copy of the packed value,
 * taken from the session's die flag, lives in the display parameters of the preview's ImageViewEx.
 * Each control's handler rewrites its part of that copy through CalcDispModeDeath and repaints the
 * preview, which draws one male and one female sample item. Only the OK path writes the value to
 * the database and the session and sets changeStatus, which the caller reads through
 * getChangeStatus; the close button discards the edits.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DepartedFrameOptionDialog extends JDialog
{
    /**
     * Line styles for departed frames, keyed by the id stored in byte 1 of the packed value;
     * toString gives the Japanese label shown in the combo box. Every stroke except None is 3
     * pixels wide, and its dash array alternates drawn and gap lengths: {16,4,4,4} draws 16, skips
     * 4, draws 4, skips 4.
     */
    public enum LineType {
        /**
         * None carries no stroke, so getStroke returns null for it.
         */
        None(0, "なし", null)
        , SolidLine(1, "実線", new BasicStroke(3.0f))
        , ChainLine(2, "鎖線", new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {8,8}, 0))
        , DotLine(3, "点線", new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {4,4}, 0))
        , DotAndDashLine(4, "一点鎖線", new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {16,4,4,4}, 0))
        , DashedTwoDottedLine(5, "二点鎖線", new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, new float[] {16,4,4,4,4,4}, 0))
        ;

        private int id;
        private String title;
        private Stroke stroke;

        public int getId() { return this.id; }

        private LineType(int id, String s, Stroke stroke) {
            this.id = id;
            this.title = s;
            this.stroke = stroke;
        }

        public String toString() {
            return this.title;
        }

        public Stroke getStroke() {
            return this.stroke;
        }

        /**
         * Linear search over the constants; an id with no match, such as 6, yields null rather
         * than an exception.
         */
        public static LineType getLineType(int id) {
            for (LineType type : LineType.values()) {
                if (type.getId() == id) {
                    return type;
                }
            }

            return null;
        }
    }
    /**
     * Becomes true only in btnOK_click, after the value has been saved.
     */
    private boolean changeStatus = false;

    /**
     * Panel that draws a male and a female sample item with the dialog's working settings; the
     * enclosing dialog reaches its imageView directly to read and write the display parameters.
     */
    public static class PreView extends JPanel {
        public ItemData previewItem = new ItemData();
        public ItemData previewItemWoman = new ItemData();
        private ImageViewEx imageView;

        public PreView(UserSession session) {
            this.setPreferredSize(new Dimension(400, 200));
            this.setOpaque(false);

            // The view takes its orientation, item sizes, lists and background image from the
            // session.
            imageView = new ImageViewEx(session.getdisp_tateyoko(),
                                        session.getITEM_WIDTH(),
                                        session.getITEM_HEIGHT(),
                                        session.getITEM_OFFSET(),
                                        session.getLEVEL_HEIGHT(),
                                        session.itemList,
                                        session.lineList,
                                        session.groupList,
                                        session.bc_dispgroup,
                                        session.getBackImage());
            imageView.loadFontName(Const.TEXT_FONT.getFontName());

            // Both samples start with DS_WAKU and ds_diew set to 1; checkboxDepartedFrame_changed
            // later toggles ds_diew on the man sample only.
            previewItem.sex = ItemData.MAN;
            previewItem.DS_WAKU = 1;
            previewItem.ds_diew = 1;

            previewItemWoman.sex = ItemData.WOMAN;
            previewItemWoman.DS_WAKU = 1;
            previewItemWoman.ds_diew = 1;

            // Both orientations place the samples at the same positions, on one row 120 pixels
            // apart.
            if (session.getdisp_tateyoko() == 0) {
                previewItem.posX = 80;
                previewItem.posY = 80;

                previewItemWoman.posX = 200;
                previewItemWoman.posY = 80;
            } else {
                previewItem.posX = 80;
                previewItem.posY = 80;

                previewItemWoman.posX = 200;
                previewItemWoman.posY = 80;
            }
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);

            Graphics2D g2 = (Graphics2D)g;

            // The Graphics state is saved here and restored at the end, so the strokes, fonts and
            // colors set while drawing the items do not carry over to later painting with the same
            // Graphics.
            Stroke  tmpStroke     = g2.getStroke();
            Paint   tmpPaint      = g2.getPaint();
            Font    tmpFont       = g2.getFont();
            Color   tmpBackground = g2.getBackground();
            Color   tmpColor      = g2.getColor();

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            this.previewItem.last_name = "男性枠";
            this.previewItemWoman.last_name = "女性枠";

            // One layout entry is rebuilt on every paint and shared by both samples through a
            // single list.
            DispLayouts dl = new DispLayouts();
            dl.dsw = 1;
            dl.dhlocate = 0;
            dl.dwlocate = 2;
            dl.dbai = 100;
            dl.dispCmd = "1";
            dl.dstart = 20;
            dl.dwidth = 100;
            ArrayList<DispLayouts> dl_list = new ArrayList<DispLayouts>();
            dl_list.add(dl);

            this.previewItem.dispLayouts = dl_list;
            this.previewItemWoman.dispLayouts = dl_list;

            // プレビュー表示
            imageView.drawItem(g2, this.previewItem, 0, 0, 0);
            imageView.drawItem(g2, this.previewItemWoman, 0, 0, 0);

            g2.setStroke(new BasicStroke(1));
            g2.setColor(Color.black);
            // A 1-pixel black vertical line, 2 pixels in from the right edge, marks the right
            // border of the preview.
            g2.drawLine(getWidth() - 2, 0, getWidth() - 2, getHeight());

            g2.setStroke(tmpStroke);
            g2.setPaint(tmpPaint);
            g2.setFont(tmpFont);
            g2.setBackground(tmpBackground);
            g2.setColor(tmpColor);
        }
    }

	/**
	 * Dialog size of 600 by 300, passed to the main panel and used for centering.
	 */
	private int  width;
	private int  height;
	private int  button_height;
	private int  button_width;

	private JLabel title;
	private JLabel labelMan;
	private JLabel labelWoman;
	private JLabel labelDepartedFrame;
	private JLabel labelFrameColor;
	private JLabel labelFrameWomanColor;
	private JLabel labelLineType;

	private JButton btnOK;
	private JButton btnExit;

	private JCheckBox checkboxDepartedFrame;
	private JComboBox<LineType> comboLineType;
	private MyJButtonColor btnLineColor;
	private MyJButtonColor btnLineWomanColor;

    private DepartedFrameOptionDialog.PreView preview;
	private JPanel panelMain;

	private Frame parentFrame;
	private DBManager dbm;
	private UserSession session = UserSession.getInstance();

	/**
	 * The owner frame goes to super with modal set to true, so showing the dialog blocks the
	 * caller until closeDialog runs.
	 */
	public DepartedFrameOptionDialog(Frame frame, DBManager db) {
		super(frame, "故人表示", true);

		this.width = 600;
		this.height = 300;

		this.button_height = 30;
		this.button_width  = 130;

		this.title = new JLabel();
		this.labelMan = new JLabel();
		this.labelWoman = new JLabel();
		this.labelDepartedFrame = new JLabel();
		this.labelFrameColor = new JLabel();
		this.labelFrameWomanColor = new JLabel();
		this.labelLineType = new JLabel();

		this.btnOK = new JButton();
		this.btnExit = new JButton();

		this.checkboxDepartedFrame = new JCheckBox();
		this.comboLineType = new JComboBox<LineType>(new ShapeAddDialog.EnumComboBoxModel(LineType.class));
		this.btnLineColor = new MyJButtonColor();
		this.btnLineWomanColor = new MyJButtonColor();

		this.parentFrame = frame;
		this.dbm = db;

		this.setUndecorated(true);

		// An exception from initialize is printed and the constructor still returns with whatever
		// was built so far.
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initialize() {
	    final DepartedFrameOptionDialog self = this;
		getContentPane().setLayout(null);

		// MyJPanel receives the dialog size and title; inside panel1 the preview goes on the left
		// and the controls in the center.
		panelMain = new MyJPanel(this.width, this.height, this, "故人表示");
		JPanel panel = null;
		JPanel panel1 = new JPanel(new BorderLayout());
		panel1.setPreferredSize(new Dimension(200, 400));
		panel1.setOpaque(false);
		panelMain.add(panel1, BorderLayout.CENTER);

		panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(300, 400));
		panel.setBackground(Color.green);
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(20, 5, 0, 5));
		panel1.add(panel, BorderLayout.WEST);

		title.setText("プレビュー表示");
		title.setFont(Const.TEXT_FONT);
		panel.add(title, BorderLayout.NORTH);

		preview = new DepartedFrameOptionDialog.PreView(session);
		// Seeds the working copy from the session before any control reads it, since every control
		// below takes its initial state from this value.
		preview.imageView.getDispparams().dispmode_death = session.getDieFlg();
		panel.add(preview, BorderLayout.CENTER);

		// Null layout: the labels and controls below use absolute bounds, labels at x 30 and
		// controls at x 130, in rows 40 pixels apart starting at y 50.
		panel = new JPanel(null);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		panel.setOpaque(false);
		panel1.add(panel, BorderLayout.CENTER);

		labelDepartedFrame.setBounds(30, 50, 100, 30);
		labelDepartedFrame.setFont(Const.TEXT_FONT);
		labelDepartedFrame.setText("故人枠表示");
		panel.add(labelDepartedFrame);

		labelFrameColor.setBounds(30, 90, 100, 30);
		labelFrameColor.setFont(Const.TEXT_FONT);
		labelFrameColor.setText("男性枠色");
		panel.add(labelFrameColor);

		labelFrameWomanColor.setBounds(30, 130, 100, 30);
		labelFrameWomanColor.setFont(Const.TEXT_FONT);
		labelFrameWomanColor.setText("女性枠色");
		panel.add(labelFrameWomanColor);

		labelLineType.setBounds(30, 170, 100, 30);
		labelLineType.setFont(Const.TEXT_FONT);
		labelLineType.setText("線の種類");
		panel.add(labelLineType);

		// Replaces the checkbox created in the constructor; the listener and initial state are set
		// on this new instance.
		checkboxDepartedFrame = new JCheckBox("表示する");
		checkboxDepartedFrame.setSelected(CalcDispModeDeath.convertLongToVisible(preview.imageView.getDispparams().dispmode_death));
		checkboxDepartedFrame.setBounds(130, 50, 130, 30);
		checkboxDepartedFrame.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.checkboxDepartedFrame_changed();
            }
		});
		checkboxDepartedFrame.setFont(Const.TEXT_FONT);
		panel.add(checkboxDepartedFrame);

		btnLineColor.setColor(CalcDispModeDeath.convertLongToManColor(preview.imageView.getDispparams().dispmode_death));
		btnLineColor.setFont(Const.TEXT_FONT);
		btnLineColor.setBounds(130, 90, 130, 30);
		btnLineColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.btnLineColor_click();
            }
        });
		// Space or Enter while the button has focus calls the same handler as a click; the other
		// buttons below repeat this.
		btnLineColor.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) { }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    self.btnLineColor_click();
                }
            }

            public void keyReleased(KeyEvent e) { }
        });
		panel.add(btnLineColor);

		btnLineWomanColor.setColor(CalcDispModeDeath.convertLongToWomanColor(preview.imageView.getDispparams().dispmode_death));
        btnLineWomanColor.setFont(Const.TEXT_FONT);
        btnLineWomanColor.setBounds(130, 130, 130, 30);
        btnLineWomanColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.btnLineWomanColor_click();
            }
        });
        btnLineWomanColor.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) { }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    self.btnLineWomanColor_click();
                }
            }

            public void keyReleased(KeyEvent e) { }
        });
        panel.add(btnLineWomanColor);

		comboLineType.setFont(Const.TEXT_FONT);
		comboLineType.setBounds(130, 170, 130, 30);
		// The listener is attached before the initial selection below, so any action event that
		// selection raises goes through comboLineType_selected, which only writes back the same
		// line type.
		comboLineType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.comboLineType_selected();
            }
        });
		comboLineType.setSelectedItem(CalcDispModeDeath.convertLongToLineType(preview.imageView.getDispparams().dispmode_death));
		panel.add(comboLineType);

		panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 14, 15, 15));
		panel.setOpaque(false);
		panelMain.add(panel, BorderLayout.SOUTH);

		// The action buttons are created here as MyJButton, replacing the plain JButtons from the
		// constructor.
		btnOK = new MyJButton("設定");
		btnOK.setPreferredSize(new Dimension(this.button_width, this.button_height));
		btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.btnOK_click();
            }
        });
		btnOK.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) { }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    self.btnOK_click();
                }
            }

            public void keyReleased(KeyEvent e) { }
        });
		btnOK.setFont(Const.TEXT_FONT);
		panel.add(btnOK, BorderLayout.WEST);

		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(this.button_width, this.button_height));
		btnExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                self.btnExit_click();
            }
        });
		btnExit.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) { }

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                    self.btnExit_click();
                }
            }

            public void keyReleased(KeyEvent e) { }
        });
		btnExit.setFont(Const.TEXT_FONT);
		panel.add(btnExit, BorderLayout.EAST);

		getContentPane().add(panelMain);

		pack();

		// Centers using the fixed 600 by 300 size rather than the size computed by pack.
		ShapeAddDialog.Utils.windowCenterLocation(this, new Dimension(this.width, this.height));
	}

	/**
	 * Closes without saving: changeStatus stays false and the working copy is not stored anywhere.
	 */
	private void btnExit_click() {
		this.closeDialog();
	}

	/**
	 * Rebuilds the packed value from the controls' current state, including parts the handlers
	 * already wrote. With the box checked, DotLine, a red man color and a blue woman color, the
	 * result is 0x0103FF00000000FF. The value is then saved to the database, then to the session,
	 * and the dialog closes.
	 */
	private void btnOK_click() {
		preview.imageView.getDispparams().dispmode_death
		    = CalcDispModeDeath.setVisible(preview.imageView.getDispparams().dispmode_death, checkboxDepartedFrame.isSelected());
        preview.imageView.getDispparams().dispmode_death
            = CalcDispModeDeath.setLineType(preview.imageView.getDispparams().dispmode_death, (LineType)comboLineType.getSelectedItem());

        Color lineColor = btnLineColor.getColor();
        Color lineWomanColor = btnLineWomanColor.getColor();
        preview.imageView.getDispparams().dispmode_death = CalcDispModeDeath.setManColor(preview.imageView.getDispparams().dispmode_death, lineColor);
        preview.imageView.getDispparams().dispmode_death = CalcDispModeDeath.setWomanColor(preview.imageView.getDispparams().dispmode_death, lineWomanColor);

		// Stored in the database first, then copied into the session so later reads of getDieFlg
		// see the new value.
		dbm.updateDieFlg(preview.imageView.getDispparams().dispmode_death);
        session.setDieFlg(preview.imageView.getDispparams().dispmode_death);

		changeStatus = true;
		this.closeDialog();
	}

    /**
     * Rewrites only byte 1 of the working copy so the preview shows the chosen line style at once.
     */
    private void comboLineType_selected(){
        preview.imageView.getDispparams().dispmode_death
        = CalcDispModeDeath.setLineType(preview.imageView.getDispparams().dispmode_death, (LineType)comboLineType.getSelectedItem());

        preview.repaint();
    }

    /**
     * Opens a color picker seeded with the button's current color; a null result leaves the button
     * and the working copy unchanged.
     */
    private void btnLineColor_click() {
        ColorPickerDialog dlg = new ColorPickerDialog((Frame)getParent(), "枠色", btnLineColor.getColor());
        dlg.setVisible(true);
        if(dlg.getSelectColor() != null) {
            btnLineColor.setColor(dlg.getSelectColor());

            Color lineColor = dlg.getSelectColor();
            preview.imageView.getDispparams().dispmode_death = CalcDispModeDeath.setManColor(preview.imageView.getDispparams().dispmode_death, lineColor);
            preview.repaint();
        }
    }

    /**
     * Works like btnLineColor_click but writes bytes 5 to 7, the woman frame color.
     */
    private void btnLineWomanColor_click() {
        ColorPickerDialog dlg = new ColorPickerDialog((Frame)getParent(), "枠色", btnLineWomanColor.getColor());
        dlg.setVisible(true);
        if(dlg.getSelectColor() != null) {
            btnLineWomanColor.setColor(dlg.getSelectColor());
            Color lineColor = dlg.getSelectColor();
            preview.imageView.getDispparams().dispmode_death = CalcDispModeDeath.setWomanColor(preview.imageView.getDispparams().dispmode_death, lineColor);
            preview.repaint();
        }
    }

    /**
     * Updates both the man sample's ds_diew and byte 0 of the working copy; the woman sample's
     * ds_diew stays at 1.
     */
    private void checkboxDepartedFrame_changed(){
        preview.previewItem.ds_diew = (checkboxDepartedFrame.isSelected())? 1 : 0;
        preview.imageView.getDispparams().dispmode_death = CalcDispModeDeath.setVisible(preview.imageView.getDispparams().dispmode_death, checkboxDepartedFrame.isSelected());
        preview.repaint();
    }

	/**
	 * Hides, then disposes; for this modal dialog, hiding lets the caller's blocking setVisible
	 * return.
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * True only if the dialog was closed through the OK button.
	 */
	public boolean getChangeStatus() {
		return changeStatus;
	}

}
