/*
 * Shows a modal, undecorated message dialog whose buttons depend on which label strings are
 * non-empty, and records in button_value which button closed it: 0 for the cancel/close button or
 * Esc, 1 for the positive button, 2 for the negative one. Each constructor stores its arguments in
 * fields and then calls initialize, which builds the layout, forces the size to width by height,
 * and places the dialog centred on the screen, then over the parent frame within the display. Both
 * listener classes map the event source to button_value and call closeDialog. Because the dialog
 * is modal, a caller's setVisible(true) returns only after that, so button_value can be read then.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Final dialog size: setBounds applies width and height after pack, and the label width,
	 * spacer width and close-button borders are all derived from width.
	 */
	int width = 380;
	int height = 150;
	private int button_height = 30;
	private int button_width = 90;
	private JButton btnPosi = new JButton();
	private JButton btnNega = new JButton();
	private JButton btnExit = new JButton();
	private JLabel lblMessage;
	private JPanel panelMain = new JPanel();
	private Frame parentFrame = null;
	private String str_message;
	private String str_title = new String();
	private String str_positive = new String();
	/**
	 * Empty by default, so the constructor that takes only a message falls into the single
	 * close-button layout.
	 */
	private String str_negetive = new String();
	/**
	 * Stays -1 until a click or key handler sets it to 0, 1 or 2.
	 */
	public int button_value = -1;
	/**
	 * True unless the Boolean constructor passes false, which drops the cancel button from the
	 * two-label layout.
	 */
	private boolean cancel = true;

	public MessageDialog(Frame frame, String title, String message) {
		super(frame, title, true);
		parentFrame = frame;
		str_title = title;
		str_message = message;

		setUndecorated(true);

		try {
			initialize();
			btnExit.requestFocus();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MessageDialog(Frame frame, String title,String message, String positive,String negative) {
		super(frame, title, true);
		parentFrame = frame;
		str_title = title;
		str_message = message;
		str_positive = positive;
		str_negetive = negative;

		setUndecorated(true);
		try {
			initialize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MessageDialog(Frame frame, String title,String message, String positive,String negative,Boolean cancel) {
		super(frame, title, true);
		parentFrame = frame;
		str_title = title;
		str_message = message;
		str_positive = positive;
		str_negetive = negative;
		this.cancel =cancel;

		setUndecorated(true);
		try {
			initialize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public MessageDialog(Frame frame, String title,String message, String positive,String negative ,int plus_width) {
		super(frame, title, true);
		parentFrame = frame;
		str_title = title;
		str_message = message;
		str_positive = positive;
		str_negetive = negative;

		// For example, plus_width 100 gives width 480, which widens the label, the spacer and the
		// centring borders computed in initialize.
		width = width + plus_width;

		setUndecorated(true);
		try {
			initialize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void initialize() {
		getContentPane().setLayout(null);
		
		panelMain = new MyJPanel (width,height,this,str_title);

		lblMessage=new JLabel();
		// The label starts 10 px in and spans width-10 by 150 px, so with the default width of 380
		// it is 370 px wide.
		lblMessage.setBounds(new Rectangle(10,10,width-10,150));
		lblMessage.setFont(Const.TEXT_FONT);
		lblMessage.setText(str_message);
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);

		// Both labels set gives positive, negative and optional cancel; only positive set gives
		// positive, spacer and cancel; any other case, including a negative label with no positive
		// one, gives a single close button.
		if(!str_positive.equals("") && !str_negetive.equals("") ){

			if( cancel ){
				// GridLayout makes the three cells equal, so the preferred button sizes set below
				// do not decide the button widths here.
				JPanel buttonPanel = new JPanel(new GridLayout(1,3,10,10));
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
				buttonPanel.setOpaque(false);

				btnPosi = new MyJButton(str_positive);
				btnPosi.setPreferredSize(new Dimension(button_width,button_height));
				btnPosi.setFont(Const.TEXT_FONT);
				btnPosi.addActionListener(new BtnEvent_actionAdapter());
				btnPosi.addKeyListener(new BtnEvent_keyListener());
				// Runs each time the button gains focus, so input-method composition stays off
				// while the dialog's buttons hold focus.
				btnPosi.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// 文字入力抑制処理
						btnPosi.getInputContext().setCompositionEnabled(false);
					}				
				});
				buttonPanel.add(btnPosi);

				btnNega = new MyJButton(str_negetive);
				btnNega.setPreferredSize(new Dimension(button_width,button_height));
				btnNega.setFont(Const.TEXT_FONT);
				btnNega.addActionListener(new BtnEvent_actionAdapter());
				btnNega.addKeyListener(new BtnEvent_keyListener());
				btnNega.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// 文字入力抑制処理
						btnNega.getInputContext().setCompositionEnabled(false);
					}				
				});
				buttonPanel.add(btnNega);

				btnExit = new MyJButton("キャンセル");
				btnExit.setPreferredSize(new Dimension(button_width,button_height));
				btnExit.setText("キャンセル");
				btnExit.setFont(Const.TEXT_FONT);
				btnExit.addActionListener(new BtnEvent_actionAdapter());
				btnExit.addKeyListener(new BtnEvent_keyListener());
				btnExit.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// 文字入力抑制処理
						btnExit.getInputContext().setCompositionEnabled(false);
					}				
				});
				buttonPanel.add(btnExit);
				panelMain.add(buttonPanel, BorderLayout.SOUTH);
			}
			else {

				// Two equal cells with a 20 px horizontal gap and no cancel button, so only Esc
				// yields button_value 0 in this layout.
				JPanel buttonPanel = new JPanel(new GridLayout(1,2,20,10));
				buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
				buttonPanel.setOpaque(false);

				btnPosi = new MyJButton(str_positive);
				btnPosi.setPreferredSize(new Dimension(button_width,button_height));
				btnPosi.setFont(Const.TEXT_FONT);
				btnPosi.addActionListener(new BtnEvent_actionAdapter());
				btnPosi.addKeyListener(new BtnEvent_keyListener());
				btnPosi.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// 文字入力抑制処理
						btnPosi.getInputContext().setCompositionEnabled(false);
					}				
				});
				buttonPanel.add(btnPosi);

				btnNega = new MyJButton(str_negetive);
				btnNega.setPreferredSize(new Dimension(button_width,button_height));
				btnNega.setFont(Const.TEXT_FONT);
				btnNega.addActionListener(new BtnEvent_actionAdapter());
				btnNega.addKeyListener(new BtnEvent_keyListener());
				btnNega.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						// 文字入力抑制処理
						btnNega.getInputContext().setCompositionEnabled(false);
					}				
				});
				buttonPanel.add(btnNega);
				panelMain.add(buttonPanel, BorderLayout.SOUTH);
			}

		}
		else if(!str_positive.equals("") && str_negetive.equals("") ){

			// No gaps here; the empty middle cell separates the positive and cancel buttons. Its
			// preferred width at default width is 380-(90*2+30)=170, but GridLayout still sizes
			// all three cells equally.
			JPanel buttonPanel = new JPanel(new GridLayout(1,3));
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
			buttonPanel.setOpaque(false);

			btnPosi = new MyJButton(str_positive);
			btnPosi.setPreferredSize(new Dimension(button_width,button_height));
			btnPosi.setFont(Const.TEXT_FONT);
			btnPosi.addActionListener(new BtnEvent_actionAdapter());
			btnPosi.addKeyListener(new BtnEvent_keyListener());
			btnPosi.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// 文字入力抑制処理
					btnPosi.getInputContext().setCompositionEnabled(false);
				}				
			});

			JPanel empty = new JPanel();
			empty.setOpaque(false);	
			empty.setPreferredSize(new Dimension(width-(button_width*2+30),button_height));

			btnExit = new MyJButton("キャンセル");
			btnExit.setPreferredSize(new Dimension(button_width,button_height));
			btnExit.setFont(Const.TEXT_FONT);
			btnExit.addActionListener(new BtnEvent_actionAdapter());
			btnExit.addKeyListener(new BtnEvent_keyListener());
			btnExit.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// 文字入力抑制処理
					btnExit.getInputContext().setCompositionEnabled(false);
				}				
			});

			buttonPanel.add(btnPosi);
			buttonPanel.add(empty);
			buttonPanel.add(btnExit);
			panelMain.add(buttonPanel, BorderLayout.SOUTH);
		}
		else {

			JPanel buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.setOpaque(false);	
			// Equal side borders centre the 130 px close button: with width 380 each side gets
			// (380-130)/2 = 125 px.
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0,(width-130)/2,10,(width-130)/2));

			btnExit = new MyJButton("閉じる");
			btnExit.setPreferredSize(new Dimension(130,button_height));
			btnExit.setFont(Const.TEXT_FONT);
			btnExit.addActionListener(new BtnEvent_actionAdapter());
			btnExit.addKeyListener(new BtnEvent_keyListener());
			btnExit.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					// 文字入力抑制処理
					btnExit.getInputContext().setCompositionEnabled(false);
				}				
			});
			buttonPanel.add(btnExit,BorderLayout.CENTER);
			panelMain.add(buttonPanel, BorderLayout.SOUTH);
		}
		panelMain.add(lblMessage);
		getContentPane().add(panelMain);

		// 画面サイズ設定
		pack();

		// First centres on the screen, e.g. a 1920 px wide screen gives xpos = 960-190 = 770.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int xpos = screenSize.width/2 - width/2;
		int ypos = screenSize.height/2 - height/2;
		// Overrides the size pack computed, so the dialog is always exactly width by height.
		setBounds(xpos, ypos, width, height);
		setResizable(false);

		// 中央に表示
		if (parentFrame != null) {
			Dimension display = Toolkit.getDefaultToolkit().getScreenSize();

			// Centres over the parent, e.g. a parent at x 100 that is 800 px wide gives x =
			// 100+(800-380)/2 = 310. This replaces the screen-centred position set above.
			int x = parentFrame.getX() + (parentFrame.getWidth() - this.width) / 2;
			int y = parentFrame.getY() + (parentFrame.getHeight() - this.height) / 2;

			// ディスプレイエリア(幅)を超える場合
			if (display.getWidth() - width < x) {
				// Example: with a 1920 px display and x 1700, x becomes 1920-380 = 1540 so the
				// right edge stays on screen.
				x = (int)(display.getWidth() - width);
			}

			// ディスプレイエリア(幅)を超える場合（右側にはみ出すと x がマイナスになるので）
			if (x < 0) {
				x = 0;
			}

			// ディスプレイエリア(高さ)を超える場合
			if (display.getHeight() - height < y) {
				y = (int)(display.getHeight() - height);
			}

			// ディスプレイエリア(高さ)を超える場合（下側にはみ出すと y がマイナスになるので）
			if (y < 0) {
				y = 0;
			}

			setLocation(x, y);
			// Focus goes to btnExit only when a parent frame was given.
			btnExit.requestFocus();
		}
	}


	/**
	 * Hiding then disposing releases the window and ends the modal wait, so the caller resumes
	 * with button_value already set.
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	// ボタンクリックイベント
	class BtnEvent_actionAdapter implements ActionListener {
		public void actionPerformed(ActionEvent e) {

			// btnExit is checked first, then btnPosi; any other source, which here is btnNega,
			// yields 2.
			if(e.getSource().equals(btnExit)) button_value=0;
			else if(e.getSource().equals(btnPosi)) button_value=1;
			else button_value=2;

			closeDialog();
		}
	}

	// ボタンキーイベント
	class BtnEvent_keyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {

			// Enterキー押下時、クリックイベントと同様な処理を行う
			if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {

				if(e.getSource().equals(btnExit)) button_value=0;
				else if(e.getSource().equals(btnPosi)) button_value=1;
				else button_value=2;

				closeDialog();
			}

			// ESCキー押下時、クローズ処理を行う
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				// Esc always yields 0 whichever button has focus, matching the cancel or close
				// button.
				button_value=0;
				closeDialog();
			}
		}
		/**
		 * Left empty because all key handling happens in keyPressed.
		 */
		public void keyTyped(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
	}

}
