/*
 * Modal, undecorated dialog that edits one text-box shape on a drawing layer: its font family and
 * size, character direction, fill, border and text colors, and its text. The constructor builds a
 * fixed-position form in initialize and then loads the shape's current values through
 * setSelectedShape, so the shape must be non-null before construction. The color buttons open a
 * picker and keep each choice in a field, and nothing is written to the shape until OK. OK copies
 * every control's value onto the shape, persists it through the session's DB manager and closes.
 * Delete asks for confirmation, removes the shape from the database and the layer, and closes,
 * while Cancel only disposes the dialog.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ShapeEditDialog extends JDialog{
    /**
     * Outer size given to MyJPanel and used to center the dialog; the absolute bounds below are
     * laid out for it, with the widest controls ending at x=470 inside the 500-pixel width.
     */
    private int width = 500;
    private int height = 380;
    private JPanel panelMain;

    private JLabel labelFont				    = new JLabel();
    private JLabel labelFontSize		    = new JLabel();
    private JLabel labelCharDirection		= new JLabel();
    private JLabel labelFillColor			= new JLabel();
    private JLabel labelLineColor			= new JLabel();
    private JLabel labelCharColor			= new JLabel();
    private JLabel labelText           = new JLabel();
    private JComboBox<String> comboFont       = new JComboBox<>();
    private JComboBox<String> comboFontSize       = new JComboBox<>();
    /**
     * Built from the CharDirection enum class, so its items are the enum constants that
     * btnOk_click casts back directly.
     */
    private JComboBox comboCharDirection       = new JComboBox<>(new ShapeAddDialog.EnumComboBoxModel(DrawingLayerShapeTextBox.CharDirection.class));

    private MyJButtonColor btnFillColor;
    /**
     * Working copies of the chosen colors. They start from the shape in setSelectedShape, change
     * only when a picker returns a color, and reach the shape only in btnOk_click, so Cancel
     * leaves the shape's colors untouched.
     */
    private Color  fillColor;
    private MyJButtonColor btnLineColor;
    private Color  lineColor;
    private MyJButtonColor btnCharColor;
    private Color  charColor;

    private JTextArea txtText;

  	private JButton btnDelete;
    private JButton btnOk;
    private JButton btnCancel;
    private JFrame frame;
    private DrawingLayerShapeTextBox selectedShape;
    private ImageViewExDrawingLayer drawingLayer;

    /**
     * Supplies the default font name for the font combo and the DB manager used to update and
     * delete shapes.
     */
    private UserSession session = UserSession.getInstance();

    /**
     * Copies the shape's values into the controls and the three color fields. The font size is
     * turned into a String because the size combo holds strings, so a 12-point font selects "12".
     * The combos are not editable, so a family or size missing from their lists leaves the
     * previous selection (the session font or "10") in place, and OK would then apply that value.
     * Every control must already exist, which is why initialize calls this last.
     */
    public void setSelectedShape(DrawingLayerShapeTextBox selectedShape)
    {
      this.selectedShape = selectedShape;

      DrawingLayerShapeTextBox s = this.selectedShape;

      comboFont.setSelectedItem(s.getFont().getName());
      comboFontSize.setSelectedItem(String.valueOf(s.getFont().getSize()));
      comboCharDirection.setSelectedItem(s.getCharDirection());

      btnFillColor.setColor(s.getFillColor());
      fillColor = s.getFillColor();
      btnLineColor.setColor(s.getLineColor());
      lineColor = s.getLineColor();
      btnCharColor.setColor(s.getFontColor());
      charColor = s.getFontColor();
      // Also paints this button's own background with the text color, which the other two color
      // buttons don't do.
      btnCharColor.setBackground(s.getFontColor());

      txtText.setText(s.getText());

      return;
    }

    /**
     * The parent frame is cast to JFrame before the try, so a parent that isn't a JFrame throws
     * ClassCastException. An exception inside initialize is only printed, which leaves the dialog
     * partly built.
     */
    public ShapeEditDialog(Frame frame, ImageViewExDrawingLayer drawingLayer, DrawingLayerShapeTextBox selectedShape) {
  		super(frame, "", true);
  		this.frame = (JFrame) frame;
  		this.drawingLayer = drawingLayer;
      this.selectedShape = selectedShape;

      // Must happen before the dialog becomes displayable; pack in initialize makes it
      // displayable, and Swing rejects setUndecorated after that.
      this.setUndecorated(true);

      try{
        initialize();
      }
        catch (Exception ex) {
        ex.printStackTrace();
      }

      return;
    }

  	private void initialize() {
      final ShapeEditDialog self = this;

      // Null layouts here and in panelCont place every control with setBounds. Labels sit at x=30
      // and x=270, controls at x=130 and x=340, and rows run 40 pixels apart from y=50.
      this.getContentPane().setLayout(null);

      panelMain = new MyJPanel(width, height, this, "図形編集");
      JPanel panelCont = new JPanel(null);
      panelCont.setBorder(BorderFactory.createEmptyBorder(5, 15, 10, 15));
      panelCont.setOpaque(false);


      labelFillColor.setBounds(30, 50, 100, 30);
      labelFillColor.setFont(Const.TEXT_FONT);
      labelFillColor.setText("塗りつぶし色");
      panelCont.add(labelFillColor);

      labelCharDirection.setBounds(30, 90, 100, 30);
      labelCharDirection.setFont(Const.TEXT_FONT);
      labelCharDirection.setText("文字方向");
      panelCont.add(labelCharDirection);

      labelFont.setBounds(30, 130, 100, 30);
      labelFont.setFont(Const.TEXT_FONT);
      labelFont.setText("フォント");
      panelCont.add(labelFont);

      labelText.setBounds(30, 170, 100, 30);
      labelText.setFont(Const.TEXT_FONT);
      labelText.setText("テキスト");
      panelCont.add(labelText);

      btnFillColor = new MyJButtonColor();
      btnFillColor.setFont(Const.TEXT_FONT);
      btnFillColor.setBounds(130, 50, 130, 30);
      btnFillColor.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.btnFillColor_click();
        }
      });
      // Enter on the focused button runs the same handler as a click; each button below repeats
      // this pattern.
      btnFillColor.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode() == KeyEvent.VK_ENTER){
            self.btnFillColor_click();
          }
        }
        public void keyReleased(KeyEvent e){}
      });
      panelCont.add(btnFillColor);

      comboCharDirection.setFont(Const.TEXT_FONT);
      comboCharDirection.setBounds(130, 90, 130, 30);
      comboCharDirection.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.comboCharDirection_changed();
        }
      });
      // These defaults are replaced by setSelectedShape at the end of initialize. The listener is
      // already attached, so the selection fires comboCharDirection_changed, which returns at
      // once.
      comboCharDirection.setSelectedItem(DrawingLayerShapeTextBox.CharDirection.HORIZONTAL);
      panelCont.add(comboCharDirection);

      comboFont.setFont(Const.TEXT_FONT);
      // Lists only the families that pass the name filter in getFontList.
      comboFont.setModel(new DefaultComboBoxModel<String>(getFontList().toArray(new String[0])));
      comboFont.setSelectedItem(session.getFontName());
      comboFont.setBounds(130, 130,130, 30);
      comboFont.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.comboFont_changed();
        }
      });
      panelCont.add(comboFont);

      txtText = new JTextArea();
      JScrollPane scroll = new JScrollPane(txtText);
      scroll.setBounds(130,  170, 340,110);
      txtText.setFont(Const.TEXT_FONT);
      txtText.setLineWrap(true);
      txtText.addMouseListener(new PopupMenuAppender(txtText));
      panelCont.add(scroll);

      labelLineColor.setBounds(270, 50, 60, 30);
      labelLineColor.setFont(Const.TEXT_FONT);
      labelLineColor.setText("枠色");
      panelCont.add(labelLineColor);

      labelCharColor.setBounds(270, 90, 60, 30);
      labelCharColor.setFont(Const.TEXT_FONT);
      labelCharColor.setText("文字色");
      panelCont.add(labelCharColor);

      labelFontSize.setBounds(270, 130, 100, 30);
      labelFontSize.setFont(Const.TEXT_FONT);
      labelFontSize.setText("フォントサイズ");
      panelCont.add(labelFontSize);

      btnLineColor = new MyJButtonColor();
      btnLineColor.setFont(Const.TEXT_FONT);
      btnLineColor.setBounds(340, 50, 130, 30);
      btnLineColor.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.btnLineColor_click();
        }
      });
      btnLineColor.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode() == KeyEvent.VK_ENTER){
            self.btnLineColor_click();
          }
        }
        public void keyReleased(KeyEvent e){}
      });
      panelCont.add(btnLineColor);

      btnCharColor = new MyJButtonColor();
      btnCharColor.setFont(Const.TEXT_FONT);
      btnCharColor.setBounds(340,90, 130, 30);
      btnCharColor.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.btnCharColor_click();
        }
      });
      btnCharColor.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode() == KeyEvent.VK_ENTER){
            self.btnCharColor_click();
          }
        }
        public void keyReleased(KeyEvent e){}
      });
      panelCont.add(btnCharColor);

      comboFontSize.setFont(Const.TEXT_FONT);
      // Sizes are stored as strings, and btnOk_click parses the selected one with
      // Integer.parseInt, so every entry must stay a plain integer.
      comboFontSize.setModel(new DefaultComboBoxModel<String>(new String[] {"6", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"}));
      comboFontSize.setBounds(380,  130, 90, 30);
      comboFontSize.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.comboFontSize_changed();
        }
      });
      comboFontSize.setSelectedItem("10");
      panelCont.add(comboFontSize);

      btnDelete = new MyJButton("削除");
      btnDelete.setFont(Const.TEXT_FONT);
      btnDelete.setBounds(340, 10, 130, 30);
      btnDelete.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.btnDelete_click();
        }
      });
      btnDelete.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode() == KeyEvent.VK_ENTER){
            self.btnDelete_click();
          }
        }
        public void keyReleased(KeyEvent e){}
      });
      panelCont.add(btnDelete);


      panelMain.add(panelCont, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel(new BorderLayout());
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 15, 15));
      buttonPanel.setOpaque(false);

      btnOk = new MyJButton("設定");
      btnOk.setFont(Const.TEXT_FONT);
      btnOk.setPreferredSize(new Dimension(130, 30));
      btnOk.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e )
        {
          self.btnOk_click();
        }
      });
      btnOk.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode() == KeyEvent.VK_ENTER){
            self.btnOk_click();
          }
        }
        public void keyReleased(KeyEvent e){}
      });
      buttonPanel.add(btnOk, BorderLayout.WEST);

      btnCancel = new MyJButton("キャンセル");
      btnCancel.setFont(Const.TEXT_FONT);
      btnCancel.setPreferredSize(new Dimension(130, 30));
      btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            self.closeDialog();
        }
    });
      btnCancel.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){}
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode() == KeyEvent.VK_ENTER){
            self.closeDialog();
          }
        }
        public void keyReleased(KeyEvent e){}
      });

      buttonPanel.add(btnCancel, BorderLayout.EAST);

      panelMain.add(buttonPanel, BorderLayout.SOUTH);

      this.getContentPane().add(panelMain);

      this.pack();
      // Cancel, not OK, is the button a default-button Enter fires, so such a keystroke discards
      // the edits instead of saving them.
      this.getRootPane().setDefaultButton(btnCancel);
      // Centers on the fixed width and height rather than on the packed size.
      ShapeAddDialog.Utils.windowCenterLocation(this, new Dimension(width, height));

      // Loads the shape last so its values override the defaults set above.
      this.setSelectedShape(this.selectedShape);

      return;
    }

    private void btnLineColor_click()
    {
      // Opens the picker with the button's current color and reads its result as soon as
      // setVisible returns. A null result leaves both the button and lineColor unchanged.
      ColorPickerDialog dlg = new ColorPickerDialog((Frame)this.getParent(), "枠色", this.btnLineColor.getColor());
      dlg.setVisible(true);
      if (dlg.getSelectColor() != null){
        this.btnLineColor.setColor(dlg.getSelectColor());
        this.lineColor = dlg.getSelectColor();
      }

      return;
    }

    private void btnOk_click() {
      DrawingLayerShapeTextBox s = this.selectedShape;

      // Rebuilds the font as PLAIN from the selected family and parsed size, so any bold or italic
      // style on the old font is dropped. For example, selecting "14" gives a 14-point plain font.
      s.setFont(new java.awt.Font(this.comboFont.getSelectedItem().toString(), Font.PLAIN, Integer.parseInt(this.comboFontSize.getSelectedItem().toString())));
      s.setCharDirection((DrawingLayerShapeTextBox.CharDirection) this.comboCharDirection.getSelectedItem());
      s.setFillColor(this.fillColor);
      s.setLineColor(this.lineColor);
      s.setFontColor(this.charColor);
      s.setText(this.txtText.getText());

      // Runs after all the setters so the stored record matches the edited shape. The dialog
      // closes whatever updateShapeData returns.
      session.getDBManager().updateShapeData(s);

      this.closeDialog();

      return;
    }

    private void btnDelete_click() {

      if(this.selectedShape != null){
        // Confirmation prompt; only a button_value of 1 goes on to delete.
        MessageDialog msg = new MessageDialog(this.frame, "確認",  "削除しますか?", "はい", "いいえ", false);
        msg.setVisible(true);

        if (msg.button_value == 1){
          // The shape leaves the layer and the selection is cleared only when the database delete
          // reports success. On failure the dialog stays open and the shape is kept.
          if (session.getDBManager().deleteShapeData(this.selectedShape)){
            this.drawingLayer.getShapes().remove(this.selectedShape);
            this.drawingLayer.setSelected(null);

            this.closeDialog();
          }
        }
      }

      return;
    }

    private void btnCharColor_click()
    {
      // Same flow as btnLineColor_click, but the result goes to charColor and btnCharColor.
      ColorPickerDialog dlg = new ColorPickerDialog((Frame)this.getParent(), "文字色", this.btnCharColor.getColor());
      dlg.setVisible(true);
      if (dlg.getSelectColor() != null){
        this.btnCharColor.setColor(dlg.getSelectColor());
        this.charColor = dlg.getSelectColor();
      }

      return;
    }

    private void btnFillColor_click()
    {
      // Same flow as btnLineColor_click, but the result goes to fillColor and btnFillColor.
      ColorPickerDialog dlg = new ColorPickerDialog((Frame)this.getParent(), "塗りつぶし色", this.btnFillColor.getColor());
      dlg.setVisible(true);
      if (dlg.getSelectColor() != null){
        this.btnFillColor.setColor(dlg.getSelectColor());
        this.fillColor = dlg.getSelectColor();
      }

      return;

    }

    private void comboCharDirection_changed()
    {
      return;
    }

    private void comboFontSize_changed()
    {
      return;
    }

    private void comboFont_changed()
    {
      return;
    }

    /**
     * Hides the dialog, then disposes it to release its native window resources.
     */
    private void closeDialog() {
  	  setVisible(false);
  	  dispose();

      return;
    }

    /**
     * 使用可能なフォントリストの取得
     *
     * @return ArrayList : フォント名を格納した配列
     */
    private ArrayList<String> getFontList(){
      ArrayList<String> fonts = new ArrayList<String>();

      GraphicsEnvironment ge =
        GraphicsEnvironment.getLocalGraphicsEnvironment();
      // Family names come back localized for Japanese, so they match what the session font name
      // and the shape fonts use.
      String[] fs = ge.getAvailableFontFamilyNames(Locale.JAPANESE);
      for (int i =0; i < fs.length; i++)
      {
        boolean check = true;
        // Drops families that start with AR and end with OSH or OSL, and those that start with CR
        // and end with OS. Every other family is kept in the order returned.
        if (fs[i].startsWith("AR") && fs[i].endsWith("OSH")){
          check = false;
        }
        if (fs[i].startsWith("AR") && fs[i].endsWith("OSL")){
          check = false;
        }
        if (fs[i].startsWith("CR") && fs[i].endsWith("OS")){
          check = false;
        }

        if (check) fonts.add(fs[i]);
      }

      return fonts;
    }
}
