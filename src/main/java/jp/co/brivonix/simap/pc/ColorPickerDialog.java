/*
 * Runs a modal, undecorated dialog in which the user clicks a square in a ColorChartView to choose
 * a colour, which is shown in a preview label. Clicking OK, or pressing any key while it has
 * focus, closes the dialog and keeps the choice. The exit button and the title-bar close button
 * both set the colour to null first. After the dialog is shown, the caller reads getSelectColor,
 * where null means the dialog was cancelled. The constructor needs a non-null parent frame,
 * because the dialog is positioned relative to it.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ColorPickerDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	// パネルサイズ
	private int width = 866;
	/**
	 * Fixed dialog size, used both by setBounds and by the positioning relative to the parent.
	 */
	private int height = 420;
	private int button_height = 30;
	private int button_width = 130;

	// 選択色
	private JLabel selectColorLabel = new JLabel();

	// メッセージ
	private JLabel messageLabel = new JLabel();

	private JLabel messageLabel2 = new JLabel();

	private JButton btnOK = new JButton();

	private JButton btnExit = new JButton();

	private JPanel panelMain;

	private Frame parentFrame = null;

	private String title = "";
	
	/**
	 * Starts as the constructor argument and is replaced by clicks on the chart, or by null on
	 * cancel.
	 */
	private Color selectColor = new Color(0,0,0);
	
	private ColorChartView chartView =new ColorChartView(this);
	
	
	/**
	 * Keeps the field and the preview label in step. Passing null clears the label background.
	 */
	public void setSelectColor(Color color){
		this.selectColor = color;
		selectColorLabel.setBackground(selectColor);
	}
	
	public Color getSelectColor(){
		return this.selectColor;
	}


	/**
	 * selectColor is assigned before initialize so the preview label starts with it. Any exception
	 * in initialize is only printed, which can leave the dialog partly built.
	 */
	public ColorPickerDialog(Frame frame, String title, Color selectColor) {
		super(frame, title, true);
		this.title = title;
		this.selectColor = selectColor;
		parentFrame = frame;
		setUndecorated(true);
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initialize() {
		// With a null layout, every child needs explicit bounds like the ones set below.
		this.getContentPane().setLayout(null);
		panelMain = (JPanel) new MyJPanel(width, height, this, title);
		JPanel contPanel = new JPanel(null);
		contPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		contPanel.setOpaque(false);
		
		//選択色設定
		selectColorLabel.setBorder(new LineBorder(Color.darkGray,3, false));
		selectColorLabel.setOpaque(true);
		selectColorLabel.setBounds(new Rectangle(741, 13, 102, 35));
		selectColorLabel.setBackground(this.selectColor);
		
		contPanel.add(selectColorLabel);

		messageLabel.setText(title + "を選択してください。");
		messageLabel.setFont(Const.TEXT_FONT);
		messageLabel.setBounds(new Rectangle(18, 17, 280, 25));

		messageLabel2.setText("選択色");
		messageLabel2.setFont(new java.awt.Font("メイリオ", Font.PLAIN, 21));
		messageLabel2.setBounds(new Rectangle(670, 19, 280, 25));

		contPanel.add(messageLabel);
		contPanel.add(messageLabel2);
		
		// 828 × 267 is exactly the grid size that ColorChartView draws.
		chartView.setBounds(new Rectangle(15, 55, 828, 267));
		contPanel.add(chartView);
		
		// A click on a gap is moved 5 pixels right and then 5 down to land on a square. Gaps are 3
		// pixels wide, so x = 34 moves to 39, inside column 1 (36–65). Near the right edge, x =
		// 826 becomes 831, which is past 828, so it drops to 821 in the last column. If the point
		// is still gray, the selection is left unchanged.
		chartView.addMouseListener(new MouseAdapter(){

			public void mousePressed(MouseEvent e) {
				if(e.getButton() == MouseEvent.BUTTON1){
					int x = e.getX();
					int y = e.getY();
					Color selectColor = chartView.getRGB(x, y);
					if( selectColor.equals(java.awt.Color.DARK_GRAY) ){
						x += 5;
						if( x >= chartView.getWidth() ){
							x = x - 10;
						}
						selectColor = chartView.getRGB(x, y);
					}
					if( selectColor.equals(java.awt.Color.DARK_GRAY) ){
						y += 5;
						if( y >= chartView.getHeight() ){
							y = y - 10;
						}
						selectColor = chartView.getRGB(x, y);
					}
					if( !selectColor.equals(java.awt.Color.DARK_GRAY) ){
						setSelectColor(selectColor);
					}
				}
			}});

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 14, 15, 15));
		buttonPanel.setOpaque(false);

		btnOK = new MyJButton("選択");
		btnOK.setPreferredSize(new Dimension(button_width, button_height));

		btnOK.addActionListener(new BtnEvent_actionAdapter());
		btnOK.addKeyListener(new BtnEvent_keyListener());
		btnOK.setFont(Const.TEXT_FONT);
		buttonPanel.add(btnOK, BorderLayout.WEST);

		btnExit = new MyJButton("閉じる");
		btnExit.setPreferredSize(new Dimension(button_width, button_height));

		btnExit.addActionListener(new BtnEvent_actionAdapter());
		btnExit.addKeyListener(new BtnEvent_keyListener());
		btnExit.setFont(Const.TEXT_FONT);
		buttonPanel.add(btnExit, BorderLayout.EAST);

		panelMain.add(contPanel, BorderLayout.CENTER);
		panelMain.add(buttonPanel, BorderLayout.SOUTH);

		this.getContentPane().add(panelMain);
		// pack sizes the dialog first, and setBounds below then overrides the size to 866 × 420.
		pack();
		((MyJPanel) panelMain).removeCloseListener();

		((MyJPanel) panelMain).button_close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectColor = null;		//Nullセット
				closeDialog();
			}});

		// This centres the dialog on the screen, but setLocation at the end replaces the position,
		// so only the size and non-resizability take effect.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = (screenSize.width / 2) - (width / 2);
		int ypos = (screenSize.height / 2) - (height / 2);
		this.setBounds(xpos, ypos, width, height);
		this.setResizable(false);

		Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
		// 原点と親と自分のサイズで計算する
		int x = parentFrame.getX() + (parentFrame.getWidth() - width) / 2;
		int y = parentFrame.getY() + (parentFrame.getHeight() - height) / 2;
		// モニタ範囲外へのはみ出しをしない
		// 右端
		if (display.getWidth() - width < x) {
			x = (int) (display.getWidth() - width);
		}
		// 左端
		if (x < 0) {
			x = 0;
		}
		// 下端
		if (display.getHeight() - height < y) {
			y = (int) (display.getHeight() - height);
		}
		// 上端
		if (y < 0) {
			y = 0;
		}
		this.setLocation(x,y);
	}

	// ダイアログを閉じる
	private void closeDialog() {
		// dispose releases the window resources, and because the dialog is modal it returns
		// control to the code that showed it.
		this.setVisible(false);
		this.dispose();
	}

	// ボタンクリックの処理
	private class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// OK closes with whatever colour is current, which may still be the initial one if
			// nothing was clicked.
			if (e.getSource().equals(btnOK)) {
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				selectColor = null;		//Nullセット
				closeDialog();
			}
		}
	}

	// キー押下の処理
	private class BtnEvent_keyListener implements KeyListener {
		/**
		 * Any key pressed while a button has focus acts like clicking it, not only Enter or Space.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getSource().equals(btnOK)) {
				closeDialog();
			}
			if (e.getSource().equals(btnExit)) {
				selectColor = null;		//Nullセット
				closeDialog();
			}
		}

		public void keyTyped(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
		}
	}
}
