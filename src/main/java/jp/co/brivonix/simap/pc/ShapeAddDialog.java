/*
 * Shows a modal, undecorated dialog that adds either a drawing shape or an image to the session's
 * shape list and persists it through the session's database manager. The shape-type combo drives
 * the rest of the form: its change handler switches which add button is enabled and whether the
 * balloon-arrow combo is active. Inserting a shape builds it at defaultRect, while inserting an
 * image clones defaultRect and fits the rectangle to the picture's proportions. Both paths add the
 * object to session.shapes, call insertShapeData, and then hide and dispose the dialog.
 */
package jp.co.brivonix.simap.pc;

import com.sun.jna.Native;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.EnumSet;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 画像・図形 追加ダイアログ
 */
public class ShapeAddDialog extends JDialog {
	/**
	 * Logical dialog size, used for the main panel and for the final bounds in
	 * Utils.windowCenterLocation, which replaces the size chosen by pack().
	 */
	private int width = 400;
	private int height = 220;
	private JPanel panelMain;
	private JLabel labelShapeType = new JLabel();
	private JLabel labelBalloonArrow = new JLabel();
	private JLabel labelImageType = new JLabel();

	/**
	 * Both combos list every constant of their enum in declaration order through
	 * EnumComboBoxModel.
	 */
	private JComboBox comboShapeType = new JComboBox(new EnumComboBoxModel<ImageViewExDrawingLayer.ShapeType>(ImageViewExDrawingLayer.ShapeType.class));
	private JComboBox comboBalloonArrow = new JComboBox(new EnumComboBoxModel<DrawingLayerShapeBalloon.BalloonArrow>(DrawingLayerShapeBalloon.BalloonArrow.class));
	private JButton btnAddImage;
	private JButton btnAddShape;
	private JButton btnCancel;
	private UserSession session;
	/**
	 * Position and size for new objects. Shapes receive this instance directly; the image path
	 * clones it before building a new rectangle.
	 */
	private Rectangle2D.Double defaultRect = new Rectangle2D.Double(100,100,200,200);

	/**
	 * Stores the caller's rectangle by reference, so later changes to it by the caller affect
	 * shapes created afterwards.
	 */
	public void setDefaultRect(Rectangle2D.Double rect) {
		this.defaultRect = rect;
	}

	public ShapeAddDialog(Frame frame) {
		super(frame, "", true);
		session = UserSession.getInstance();
		setUndecorated(true);

		// A failure while building the UI is only printed, so the dialog can still be shown partly
		// built.
		try {
			initialize();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initialize() {
		final ShapeAddDialog self = this;

		// Null layouts here and on panelCont mean each child is placed only by its setBounds call.
		getContentPane().setLayout(null);
		this.panelMain = new MyJPanel(width, height, this, "図形・画像挿入");

		JPanel panelCont = new JPanel(null);
		panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
		panelCont.setOpaque(false);
		labelShapeType.setBounds(new Rectangle(30, 10, 100, 30));
		labelShapeType.setFont(Const.TEXT_FONT);
		labelShapeType.setText("図形の種類");
		panelCont.add(labelShapeType);
		labelBalloonArrow.setBounds(new Rectangle(30, 50, 100, 30));
		labelBalloonArrow.setFont(Const.TEXT_FONT);
		labelBalloonArrow.setText("吹き出しの方向");
		panelCont.add(labelBalloonArrow);
		labelImageType.setBounds(new Rectangle(30, 90, 100, 30));
		labelImageType.setFont(Const.TEXT_FONT);
		labelImageType.setText("画像");
		panelCont.add(labelImageType);

		comboShapeType.setFont(Const.TEXT_FONT);
		comboShapeType.setBounds(new Rectangle(130, 10, 130, 30));
		comboShapeType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				self.comboShapeType_changed();
			}
		});
		panelCont.add(comboShapeType);

		comboBalloonArrow.setFont(Const.TEXT_FONT);
		comboBalloonArrow.setBounds(new Rectangle(130, 50, 130, 30));
		comboBalloonArrow.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				self.comboBalloonArrow_changed();
			}
		});
		panelCont.add(comboBalloonArrow);

		btnAddImage = new MyJButton("ファイル選択");
		btnAddImage.setFont(Const.TEXT_FONT);
		btnAddImage.setBounds(new Rectangle(130, 90, 130, 30));
		btnAddImage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				self.btnAddImage_click();
			}
		});
		// Each button repeats its action on Enter through a key listener, so Enter acts on the
		// focused button and not only on the root pane's default button.
		btnAddImage.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					self.btnAddImage_click();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
		});
		panelCont.add(btnAddImage);


		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
		buttonPanel.setOpaque(false);

		btnAddShape = new MyJButton("挿入");
		btnAddShape.setFont(Const.TEXT_FONT);
		btnAddShape.setPreferredSize(new Dimension(130, 30));
		btnAddShape.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				self.btnAddShape_click();
			}
		});
		btnAddShape.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					self.btnAddShape_click();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		btnCancel = new MyJButton("キャンセル");
		btnCancel.setFont(Const.TEXT_FONT);
		btnCancel.setPreferredSize(new Dimension(130, 30));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				self.closeDialog();
			}
		});
		btnCancel.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					self.closeDialog();
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
		});

		buttonPanel.add(btnAddShape, BorderLayout.WEST);
		buttonPanel.add(btnCancel, BorderLayout.EAST);

		panelMain.add(panelCont, BorderLayout.CENTER);
		panelMain.add(buttonPanel,	BorderLayout.SOUTH);


		getContentPane().add(panelMain);

		// These steps must run after all buttons exist: selecting Rectangle fires the combo's
		// action listener, and comboShapeType_changed reads both btnAddImage and btnAddShape.
		pack();

		comboShapeType.setSelectedItem(ImageViewExDrawingLayer.ShapeType.Rectangle);
		// comboShapeType_changed has already disabled the image button and cleared the arrow combo
		// for Rectangle; these lines set the same state directly.
		btnAddImage.setEnabled(false);
		comboBalloonArrow.setEnabled(false);
		comboBalloonArrow.setSelectedItem(null);

		// With Cancel as the default button, Enter anywhere in the dialog that is not handled by a
		// focused button closes it without adding anything.
		getRootPane().setDefaultButton(btnCancel);

		Utils.windowCenterLocation(this, new Dimension(width, height));
	}

	/**
	 * Builds the selected shape at defaultRect with the session's font at 11 points, appends it to
	 * session.shapes, persists it and closes. Image is not handled here because the insert button
	 * is disabled while Image is selected.
	 */
	private void btnAddShape_click() {
		Font defaultFont = new Font(session.getFontName(), Font.PLAIN, 11);

		ImageViewExDrawingLayer.ShapeType type = (ImageViewExDrawingLayer.ShapeType) comboShapeType.getSelectedItem();
		DrawingLayerShape shape = null;
		assert type != null;
		switch (type) {
			case Rectangle:
				DrawingLayerShapeRectangle sr = new DrawingLayerShapeRectangle(defaultRect);
				sr.setFont(defaultFont);
				session.shapes.add(sr);
				shape = sr;
				break;
			case RoundRectangle:
				sr = new DrawingLayerShapeRectangle(defaultRect);
				sr.setCorner(DrawingLayerShapeRectangle.CornerType.ROUND);
				sr.setFont(defaultFont);
				session.shapes.add(sr);
				shape = sr;
				break;
			case Ellipse:
				DrawingLayerShapeEllipse se = new DrawingLayerShapeEllipse(defaultRect);
				se.setFont(defaultFont);
				session.shapes.add(se);
				shape = se;
				break;
			case RectBalloon:
				DrawingLayerShapeBalloon sb = new DrawingLayerShapeBalloon(defaultRect);
				// The arrow comes from the arrow combo, which comboShapeType_changed sets to its
				// first constant whenever a balloon type is chosen.
				sb.setArrow((DrawingLayerShapeBalloon.BalloonArrow) comboBalloonArrow.getSelectedItem());
				sb.setFont(defaultFont);
				session.shapes.add(sb);
				shape = sb;
				break;
			case RoundRectBalloon:
				sb = new DrawingLayerShapeBalloon(defaultRect);
				sb.setArrow((DrawingLayerShapeBalloon.BalloonArrow) comboBalloonArrow.getSelectedItem());
				sb.setCorner(DrawingLayerShapeRectangle.CornerType.ROUND);
				sb.setFont(defaultFont);
				session.shapes.add(sb);
				shape = sb;
				break;
		}
		session.getDBManager().insertShapeData(shape);
		closeDialog();
	}

	/**
	 * Opens the native file dialog at the user's picture folder, parented to this window's handle,
	 * then loads the chosen file as an image. Nothing is added when the dialog is cancelled, the
	 * file cannot be decoded, or reading fails.
	 */
	private void btnAddImage_click() {
		String filePath = getMyPicturePath();
		FileDialog dlg = new FileDialog();
		dlg.setFileFilter("");
		dlg.setWindowHandle(getWindowHandle());
		dlg.setOpenPath(filePath);

		if (dlg.createOpenDialog()) {
			String fileName = dlg.getFileName();
			File file = new File(fileName);
			BufferedImage sourceImage = null;
			try {
				sourceImage = ImageIO.read(file);
				// ImageIO returns null for files it cannot decode
				if (sourceImage == null) {
					return;
				}
				Rectangle2D.Double rect = (Rectangle2D.Double) defaultRect.clone();
				// Fits the image inside defaultRect while keeping its aspect ratio, and keeps the
				// native size when it is smaller. With the 200x200 default, an 800x400 image gives
				// 200x100, a 300x600 image gives 100x200, and a 100x50 image stays 100x50. Square
				// images take the else branch. The arithmetic is done in double because rect
				// fields are doubles.
				if (sourceImage.getHeight() > sourceImage.getWidth()) {
					if (sourceImage.getHeight() >= rect.height) {
						rect = new Rectangle2D.Double(rect.x, rect.y, (rect.width * sourceImage.getWidth() / sourceImage.getHeight()), rect.height);
					} else {
						rect = new Rectangle2D.Double(rect.x, rect.y, sourceImage.getWidth(), sourceImage.getHeight());
					}
				} else {
					if (sourceImage.getWidth() >= rect.width) {
						rect = new Rectangle2D.Double(rect.x, rect.y, rect.width, rect.height * sourceImage.getHeight() / sourceImage.getWidth());
					} else {
						rect = new Rectangle2D.Double(rect.x, rect.y, sourceImage.getWidth(), sourceImage.getHeight());
					}
				}
				DrawingLayerShape shape = new DrawingLayerShapeImage(rect, new File(fileName));
				session.shapes.add(shape);
				session.getDBManager().insertShapeData(shape);
				closeDialog();
			} catch (IOException e1) {
				System.out.println("ファイルパス取得エラー");
			}
		}
	}

	private void comboBalloonArrow_changed() {
	}

	/**
	 * Enables the file button only for Image and the insert button for every other type. Only
	 * balloon types enable the arrow combo and preselect its first entry; every other type and a
	 * null selection disable it and clear its selection.
	 */
	private void comboShapeType_changed() {
		ImageViewExDrawingLayer.ShapeType type = (ImageViewExDrawingLayer.ShapeType) comboShapeType.getSelectedItem();
		btnAddImage.setEnabled(type == ImageViewExDrawingLayer.ShapeType.Image);
		btnAddShape.setEnabled(type != ImageViewExDrawingLayer.ShapeType.Image);
		if (type == null) {
			comboBalloonArrow.setEnabled(false);
			comboBalloonArrow.setSelectedItem(null);
		} else {
			switch (type) {
				case RectBalloon:
				case RoundRectBalloon:
					comboBalloonArrow.setEnabled(true);
					comboBalloonArrow.setSelectedIndex(0);
					break;
				default:
					comboBalloonArrow.setEnabled(false);
					comboBalloonArrow.setSelectedItem(null);
					break;
			}
		}
	}

	/**
	 * Hiding first lets a caller blocked in the modal setVisible(true) continue, and dispose then
	 * frees the window's native resources.
	 */
	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * The native call fills the buffer with a UTF-16LE string. Decoding 1024 bytes gives 512
	 * chars, and Native.toString cuts the result at the first NUL char.
	 */
	private String getMyPicturePath() {
		byte[] dirname = new byte[1024];
		for (int i = 0; i < dirname.length; i++) {
			dirname[i] = 0;
		}
		FileDialog.GetMyPicturePath(dirname);
		return Native.toString(new String(dirname, java.nio.charset.StandardCharsets.UTF_16LE).toCharArray());
	}

	/**
	 * Looks up the window peer through reflection and returns its handle as a long. It returns 0
	 * when there is no peer or when any reflective step throws.
	 */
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
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}
	/**
	 * Lists enum constants in ordinal order. Selection is still stored by the inherited
	 * DefaultComboBoxModel, which is why setSelectedItem(null) clears it.
	 */
	static class EnumComboBoxModel<E extends Enum<E>> extends DefaultComboBoxModel {
		private EnumSet<E> enumSet;

		public EnumComboBoxModel(Class<E> clazz) {
			enumSet = EnumSet.allOf(clazz);
		}

		@Override
		public int getSize() {
			int i = 0;
			for (E e : enumSet) {
				i++;
			}
			return i;
		}

		@Override
		public E getElementAt(int index) {

			int i = 0;
			for (E e : enumSet) {
				if (i == index) {
					return e;
				}
				i++;
			}
			return null;
		}
	}

	/**
	 * Static method for some functions.
	 */
	public static class Utils {

		/**
		 * Move target dialog to the center of its parent, kept within the screen.
		 * @param dialog target JDialog.
		 * @param size Dimension of dialog.
		 */
		public static void windowCenterLocation(Dialog dialog, Dimension size) {
			// First centres the dialog on the screen, fixes its size and makes it non-resizable.
			// The location is then recomputed below.
			java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

			int xpos = screenSize.width / 2 - size.width / 2;
			int ypos = screenSize.height / 2 - size.height / 2;

			dialog.setBounds(xpos, ypos, size.width, size.height);
			dialog.setResizable(false);

			Dimension display = Toolkit.getDefaultToolkit().getScreenSize();
			// Centres on the parent, then clamps so the dialog stays on screen. On a 1920-wide
			// screen with a 600-wide parent at x=1700 and a 400-wide dialog, x=1800 exceeds
			// 1920-400=1520, so x becomes 1520.
			int x = dialog.getParent().getX() + (dialog.getParent().getWidth() - size.width) / 2;
			int y = dialog.getParent().getY() + (dialog.getParent().getHeight() - size.height) / 2;
			if (display.getWidth() - size.width < x) {
				x = (int) (display.getWidth() - size.width);
			}
			// The left and top edges win when the dialog is larger than the screen, because the
			// clamp to zero runs after the clamp to the right and bottom.
			if (x < 0) {
				x = 0;
			}
			if (display.getHeight() - size.height < y) {
				y = (int) (display.getHeight() - size.height);
			}
			if (y < 0) {
				y = 0;
			}
			dialog.setLocation(x, y);
		}
	}
}
