/*
 * Builds custom window chrome for a JFrame or a Dialog: a title bar with its own close button
 * (plus minimize and maximize for frames), a 4-pixel strip of labels around every edge, and a
 * center content panel that receives components added later. Each constructor sets isThis, lays
 * out the chrome through setFrame or setDialog, then clears it, so later add calls are routed into
 * contentPanel. Frame mode installs this panel as the frame's content pane, lets the title bar
 * drag and double-click to maximize, and lets the edge labels resize. Maximize, restore and resize
 * all share isMaxWindow, and each re-sizes the MainForm tables and palette to the new frame size.
 * Closing asks for confirmation in frame mode and closes at once in dialog mode.
 */
package jp.co.brivonix.simap.pc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MyJPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    public static enum Side {
        NW_SIDE, N_SIDE, NE_SIDE, L_SIDE, R_SIDE, SW_SIDE, S_SIDE, SE_SIDE
    };

    /**
     * True only while a constructor is building the chrome; the add overrides check it to decide
     * whether a component goes onto this panel or into contentPanel.
     */
    private boolean isThis = false;
    /**
     * Holds the caller's components in the center of the BorderLayout; every add call made after
     * construction ends up here.
     */
    private JPanel contentPanel = new JPanel();
    /**
     * Thickness in pixels of the edge and corner labels: side strips are W wide, top and bottom
     * strips W tall, and corners W by W.
     */
    private final static int W = 4;
    /**
     * Used only by setDialog, which sets this panel's bounds to width by height; frame mode leaves
     * sizing to the frame.
     */
    private int width;
    private int height;
    private String strtitle;
    /**
     * Shared by the close button and removeCloseListener; it must exist before createCloseButton
     * runs so that the button gets this same instance.
     */
    private CloseActionListener closelistener;
    /**
     * Each constructor sets one of dialog and frame from its argument and the other to null;
     * CloseActionListener and the title-bar handlers branch on frame being null.
     */
    private Dialog dialog;
    private JFrame frame;
    /**
     * Tracks whether the frame is maximized; the size button, title double-click, title drag and
     * ResizeWindowListener all read or flip it, and it decides which icon the size button shows.
     */
    public boolean isMaxWindow = false;
    /**
     * Created only in frame mode, so it stays null for dialogs; the drag handlers check it before
     * toggling the maximized state.
     */
    private JButton button_size = null;
    public JButton button_close;
    private JLabel left;
    private JLabel right;
    private JLabel top;
    private JLabel bottom;
    private JLabel topleft;
    private JLabel topright;
    private JLabel bottomleft;
    private JLabel bottomright;
    /**
     * Found on the first title-bar press and then reused by the drag handlers to move the window.
     */
    public Window window;
    /**
     * Assigned only by setFrame.
     */
    private JLabel lableTitle;

    /**
     * Session singleton read for the OEM mode, which chooses colors and the exit prompt.
     */
    private UserSession session = UserSession.getInstance();

    /**
     * Dialog constructor with an empty title. isThis stays true during setDialog so the chrome
     * pieces go onto this panel and not into contentPanel.
     */
    public MyJPanel(int width, int height, Dialog dialog) {
        strtitle = new String();
        this.width = width;
        this.height = height;
        this.dialog = dialog;
        frame = null;
        isThis = true;
        closelistener = new CloseActionListener();
        setDialog();
        isThis = false;
    }

    /**
     * Same as the untitled dialog constructor but shows title in the title bar; the listener is
     * created before setDialog because createCloseButton attaches it.
     */
    public MyJPanel(int width, int height, Dialog dialog, String title) {
        isThis = true;
        this.width = width;
        this.height = height;
        this.dialog = dialog;
        frame = null;
        strtitle = title;
        closelistener = new CloseActionListener();
        setDialog();
        isThis = false;
    }

    /**
     * Frame constructor. The frame has to be a MainForm, because setFrame and every maximize,
     * restore and resize handler cast it to reach its tables and palette. OEM mode 1 selects the
     * cream-yellow background; any other mode gets the default color.
     */
    public MyJPanel(int width, int height, JFrame frame, String title) {
        isThis = true;
        if (session.getOemMode() == 1) {
            setBackground(Const.BackGroundColor_CreamYellow);
        } else {
            setBackground(Const.BackGroundColor);
        }

        strtitle = title;
        this.width = width;
        this.height = height;
        this.frame = frame;
        dialog = null;
        closelistener = new CloseActionListener();
        setFrame();
        isThis = false;
    }

    /**
     * Switches only the size-button icon and the flag to the maximized state; the frame's extended
     * state is left as it is. Works only in frame mode, where button_size exists.
     */
    public void setMaxWindow() {
        this.button_size.setIcon(new ImageIcon("./images/nomal.png"));
        this.isMaxWindow = true;
    }

    /*
     * フレームタイトル設定
     */
    public void setWindowTitle(String strTitle) {
        // lableTitle is created only by setFrame, so this works for frames and not for dialogs.
        this.lableTitle.setText(strTitle);
    }

    /**
     * Builds the frame-mode chrome. Layout: left and right strips on the sides, a north panel of
     * topleft, top stacked above the title bar, and topright, a south panel of bottomleft, bottom
     * and bottomright, and contentPanel in the center.
     */
    private void setFrame() {

        contentPanel.setLayout(new BorderLayout());
        setLayout(new BorderLayout());

        button_close = createCloseButton();

        JButton button_min = new JButton(new ImageIcon(
                "./images/min.png"));
        button_min.setContentAreaFilled(false);
        button_min.setFocusPainted(false);
        button_min.setBorder(BorderFactory.createEmptyBorder());
        button_min.setOpaque(true);
        button_min.setBackground(UserSession.getInstance()
                .getBackGroundColor());
        
        // Minimize iconifies the frame and leaves isMaxWindow untouched.
        button_min.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                frame.setExtendedState(JFrame.ICONIFIED);

            }
        });

        this.button_size = new JButton(new ImageIcon(
                "./images/max.png"));
        button_size.setContentAreaFilled(false);
        button_size.setFocusPainted(false);
        button_size.setBorder(BorderFactory.createEmptyBorder());
        button_size.setOpaque(true);
        button_size.setBackground(UserSession.getInstance()
                .getBackGroundColor());
        // Toggles between maximized and normal. Both branches then set the MainForm tables and
        // scroll panes to 200 wide by frame height minus 160, and place the palette 110 pixels
        // left of the frame's right edge. Example: a 1024 by 768 frame gives tables 608 tall and
        // puts the palette at x 914, y 170, size 80 by 165.
        button_size.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                if (MyJPanel.this.isMaxWindow) {
                    ((JButton) e.getSource())
                            .setIcon(new ImageIcon(
                                    "./images/max.png"));
                    MyJPanel.this.isMaxWindow = false;
                    MyJPanel.this.frame
                            .setExtendedState(JFrame.NORMAL);

                    // A restored window can be resized again, so the edge cursors come back.
                    setCursor(true);
                    ((MainForm) frame).jTable_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jTable_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    MainForm.palette.setBounds(
                            frame.getWidth() - 110, 170, 80, 165);

                } else {
                    ((JButton) e.getSource())
                            .setIcon(new ImageIcon(
                                    "./images/nomal.png"));
                    MyJPanel.this.isMaxWindow = true;

                    // getMaximumWindowBounds is the screen area minus insets such as a taskbar;
                    // using it as the maximized bounds keeps the maximized frame inside that area.
                    GraphicsEnvironment env = GraphicsEnvironment
                            .getLocalGraphicsEnvironment();
                    Rectangle desktopBounds = env
                            .getMaximumWindowBounds();
                    frame.setMaximizedBounds(desktopBounds);
                    MyJPanel.this.frame.setExtendedState(
                            JFrame.MAXIMIZED_BOTH);

                    // Resize cursors are removed while maximized, matching ResizeWindowListener,
                    // which ignores drags in this state.
                    setCursor(false);

                    ((MainForm) frame).jTable_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    MainForm.palette.setBounds(
                            frame.getWidth() - 110, 170, 80, 165);

                }
            }
        });

        // Minimize, size and close sit side by side in a 1 by 3 grid at the east end of the title
        // bar.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
        buttonPanel.add(button_min);
        buttonPanel.add(button_size);
        buttonPanel.add(button_close);
        JPanel title = new JPanel(new BorderLayout());
        // One listener handles press, drag, release and double-click on the title bar, so the
        // press event it stores is shared by all four.
        DragWindowListener dwl = new DragWindowListener();
        title.addMouseListener(dwl);
        title.addMouseMotionListener(dwl);
        title.setOpaque(false);
        // A 29-pixel left inset and 4 pixels on the other sides.
        title.setBorder(BorderFactory.createEmptyBorder(4, 29, 4, 4));
        lableTitle = new JLabel(strtitle,
                SwingConstants.CENTER);
        lableTitle.setFont(Const.TEXT_FONT);
        title.add(lableTitle);
        title.add(buttonPanel, BorderLayout.EAST);
        // One resize listener serves all eight edge labels; mouseDragged tells them apart by
        // comparing the event's component.
        ResizeWindowListener rwl = new ResizeWindowListener(frame);
        for (JLabel l : Arrays.asList(left = new JLabel(),
                right = new JLabel(), top = new JLabel(),
                bottom = new JLabel(), topleft = new JLabel(),
                topright = new JLabel(), bottomleft = new JLabel(),
                bottomright = new JLabel())) {

            l.addMouseListener(rwl);
            l.addMouseMotionListener(rwl);
        }
        // Side strips are W wide and let the layout stretch their height; top and bottom strips
        // are W tall and stretch in width; corners are W by W.
        Dimension d = new Dimension(W, 0);
        left.setPreferredSize(d);
        left.setMinimumSize(d);
        right.setPreferredSize(d);
        right.setMinimumSize(d);
        d = new Dimension(0, W);
        top.setPreferredSize(d);
        top.setMinimumSize(d);
        bottom.setPreferredSize(d);
        bottom.setMinimumSize(d);
        d = new Dimension(W, W);
        topleft.setPreferredSize(d);
        topleft.setMinimumSize(d);
        topright.setPreferredSize(d);
        topright.setMinimumSize(d);
        bottomleft.setPreferredSize(d);
        bottomleft.setMinimumSize(d);
        bottomright.setPreferredSize(d);
        bottomright.setMinimumSize(d);
        // A frame starts in the normal state, so resize cursors are shown right away.
        setCursor(true);
        JPanel titlePanel = new JPanel(new BorderLayout(0, 0));
        titlePanel.add(top, BorderLayout.NORTH);
        titlePanel.add(title, BorderLayout.CENTER);
        JPanel northPanel = new JPanel(new BorderLayout(0, 0));
        northPanel.add(topleft, BorderLayout.WEST);
        northPanel.add(titlePanel, BorderLayout.CENTER);
        northPanel.add(topright, BorderLayout.EAST);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(bottomleft, BorderLayout.WEST);
        southPanel.add(bottom, BorderLayout.CENTER);
        southPanel.add(bottomright, BorderLayout.EAST);
        // isThis is still true here, so these calls reach this panel directly instead of being
        // rerouted into contentPanel itself.
        add(left, BorderLayout.WEST);
        add(right, BorderLayout.EAST);
        add(northPanel, BorderLayout.NORTH);
        add(southPanel, BorderLayout.SOUTH);
        add(contentPanel, BorderLayout.CENTER);
        titlePanel.setOpaque(false);
        northPanel.setOpaque(false);
        southPanel.setOpaque(false);
        setOpaque(false);
        // Replacing the content pane puts the whole chrome, with contentPanel inside, into the
        // frame. The MainForm tables and their scroll panes then get an initial preferred size of
        // 200 by 640, until a maximize, restore or resize recomputes it as height minus 160.
        frame.setContentPane(this);

        ((MainForm) frame).jTable_new.setPreferredSize(new Dimension(
                200, 640));
        ((MainForm) frame).jSPane_new.setPreferredSize(new Dimension(
                200, 640));

        ((MainForm) frame).jTable_person
                .setPreferredSize(new Dimension(200, 640));
        ((MainForm) frame).jSPane_person
                .setPreferredSize(new Dimension(200, 640));

        ((MainForm) frame).jTable_relation
                .setPreferredSize(new Dimension(200, 640));
        ((MainForm) frame).jSPane_relation.setPreferredSize(new Dimension(
                200, 640));

    }

    /**
     * Builds the dialog-mode chrome: the same edge and title layout as setFrame but with only a
     * close button and a fixed size of width by height. The edge labels get their sizes but no
     * listeners or cursors, so in dialogs they only form a 4-pixel margin.
     */
    private void setDialog() {
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBackground(Color.WHITE);

        // OEM mode 1 gives the content area the cream-yellow color; otherwise it stays white.
        if (session.getOemMode() == 1) {
            contentPanel.setBackground(Const.BackGroundColor_CreamYellow);
        } else {
            contentPanel.setBackground(Color.white);
        }

        setLayout(new BorderLayout());
        setBounds(new Rectangle(0, 0, width, height));

        button_close = createCloseButton();

        // Close is the only title button, so the grid has a single cell.
        JPanel buttonPanel = new JPanel(new GridLayout(1, 1));
        buttonPanel.add(button_close);

        JPanel title = new JPanel(new BorderLayout());
        DragWindowListener dwl = new DragWindowListener();
        title.addMouseListener(dwl);
        title.addMouseMotionListener(dwl);
        title.setOpaque(false);
        title.setBorder(BorderFactory.createEmptyBorder(4, 29, 4, 4));
        JLabel labelTitle = new JLabel(strtitle, SwingConstants.CENTER);
        labelTitle.setFont(Const.TEXT_FONT);
        title.add(labelTitle);
        title.add(buttonPanel, BorderLayout.EAST);
        for (JLabel label : Arrays.asList(left = new JLabel(),
                right = new JLabel(), top = new JLabel(),
                bottom = new JLabel(), topleft = new JLabel(),
                topright = new JLabel(), bottomleft = new JLabel(),
                bottomright = new JLabel())) {

        }
        Dimension d = new Dimension(W, 0);
        left.setPreferredSize(d);
        left.setMinimumSize(d);
        right.setPreferredSize(d);
        right.setMinimumSize(d);
        d = new Dimension(0, W);
        top.setPreferredSize(d);
        top.setMinimumSize(d);
        bottom.setPreferredSize(d);
        bottom.setMinimumSize(d);
        d = new Dimension(W, W);
        topleft.setPreferredSize(d);
        topleft.setMinimumSize(d);
        topright.setPreferredSize(d);
        topright.setMinimumSize(d);
        bottomleft.setPreferredSize(d);
        bottomleft.setMinimumSize(d);
        bottomright.setPreferredSize(d);
        bottomright.setMinimumSize(d);

        JPanel titlePanel = new JPanel(new BorderLayout(0, 0));
        titlePanel.add(top, BorderLayout.NORTH);
        titlePanel.add(title, BorderLayout.CENTER);
        JPanel northPanel = new JPanel(new BorderLayout(0, 0));
        northPanel.add(topleft, BorderLayout.WEST);
        northPanel.add(titlePanel, BorderLayout.CENTER);
        northPanel.add(topright, BorderLayout.EAST);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(bottomleft, BorderLayout.WEST);
        southPanel.add(bottom, BorderLayout.CENTER);
        southPanel.add(bottomright, BorderLayout.EAST);
        add(left, BorderLayout.WEST);
        add(right, BorderLayout.EAST);
        add(northPanel, BorderLayout.NORTH);
        add(southPanel, BorderLayout.SOUTH);
        add(contentPanel, BorderLayout.CENTER);
        titlePanel.setOpaque(false);
        northPanel.setOpaque(false);
        southPanel.setOpaque(false);
    }


    /**
     * Builds the borderless close button used in both modes, stores it in button_close and returns
     * it; the callers assign the result to the same field. It attaches closelistener, so that
     * field must already be set.
     */
    private JButton createCloseButton() {
        button_close = new JButton(new ImageIcon(
                "./images/close.png"));
        button_close.setContentAreaFilled(false);
        button_close.setFocusPainted(false);
        button_close.setBorder(BorderFactory.createEmptyBorder());
        button_close.setOpaque(true);

        // Opaque with the session background color, the same color paintComponent fills the panel
        // with.
        button_close.setBackground(UserSession.getInstance()
                .getBackGroundColor());

        button_close.addActionListener(closelistener); // CloseActionListener
        return button_close;
    }

    /**
     * Sets the resize cursors on the border labels, or clears them.
     */
    private void setCursor(boolean isSet) {
        // true is used while the frame is normal and false while it is maximized. A null cursor
        // makes each label inherit its parent's cursor.
        if (isSet) {
            left.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            right.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            top.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            bottom.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            topleft.setCursor(Cursor
                    .getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            topright.setCursor(Cursor
                    .getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            bottomleft.setCursor(Cursor
                    .getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            bottomright.setCursor(Cursor
                    .getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        } else {
            left.setCursor(null);
            right.setCursor(null);
            top.setCursor(null);
            bottom.setCursor(null);
            topleft.setCursor(null);
            topright.setCursor(null);
            bottomleft.setCursor(null);
            bottomright.setCursor(null);
        }
    }

    /**
     * Detaches the default close handling, so pressing close does nothing until another listener
     * is added to the public button_close.
     */
    public void removeCloseListener() {
        button_close.removeActionListener(closelistener);

    }

    /**
     * Moves the window by its title bar, toggles maximize on double-click, and maximizes when a
     * drag ends with the pointer above the top of the screen.
     */
    class DragWindowListener extends MouseAdapter {

        /**
         * Press event saved by mousePressed; its getX and getY are relative to the title bar, and
         * mouseDragged and mouseReleased subtract them from screen positions.
         */
        private MouseEvent start;

        /**
         * A double-click toggles between maximized and normal just as the size button does; single
         * clicks and dialogs (frame null) are ignored.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            if (frame == null) {
                return;
            }
            if (e.getClickCount() < 2) {
                return;
            }
            if (MyJPanel.this.button_size == null) {
                return;
            }
            if (MyJPanel.this.isMaxWindow) {
                MyJPanel.this.button_size
                        .setIcon(new ImageIcon("./images/max.png"));
                MyJPanel.this.isMaxWindow = false;
                MyJPanel.this.frame.setExtendedState(JFrame.NORMAL);

                setCursor(true);
                ((MainForm) frame).jTable_new
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));
                ((MainForm) frame).jSPane_new
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));

                ((MainForm) frame).jTable_person
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));
                ((MainForm) frame).jSPane_person
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));

                ((MainForm) frame).jTable_relation
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));
                ((MainForm) frame).jSPane_relation.setPreferredSize(new Dimension(
                        200, frame.getHeight() - 160));

                MainForm.palette.setBounds(
                        frame.getWidth() - 110, 170, 80, 165);
            } else {
                MyJPanel.this.button_size
                        .setIcon(new ImageIcon("./images/nomal.png"));
                MyJPanel.this.isMaxWindow = true;

                GraphicsEnvironment env = GraphicsEnvironment
                        .getLocalGraphicsEnvironment();
                Rectangle desktopBounds = env.getMaximumWindowBounds();
                frame.setMaximizedBounds(desktopBounds);
                MyJPanel.this.frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

                setCursor(false);

                ((MainForm) frame).jTable_new
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));
                ((MainForm) frame).jSPane_new
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));

                ((MainForm) frame).jTable_person
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));
                ((MainForm) frame).jSPane_person
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));

                ((MainForm) frame).jTable_relation
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));
                ((MainForm) frame).jSPane_relation
                        .setPreferredSize(new Dimension(200,
                                frame.getHeight() - 160));

                MainForm.palette.setBounds(
                        frame.getWidth() - 110, 170, 80, 165);
            }
        }

        /**
         * Maximizes a normal frame when the pointer's screen y at release is smaller than the y at
         * which the title bar was pressed, so the title bar's top would lie above screen y 0.
         * Example: pressed 10 pixels into the title bar and released at screen y 5 gives 5 minus
         * 10 = -5, so the frame maximizes; released at screen y 40 gives 30 and nothing happens.
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (window != null && MyJPanel.this.button_size != null
                    && !MyJPanel.this.isMaxWindow) {
                Point eventLocationOnScreen = e.getLocationOnScreen();
                if ((eventLocationOnScreen.y - start.getY()) < 0) {
                    MyJPanel.this.button_size.setIcon(new ImageIcon(
                            "./images/nomal.png"));
                    MyJPanel.this.isMaxWindow = true;

                    GraphicsEnvironment env = GraphicsEnvironment
                            .getLocalGraphicsEnvironment();
                    Rectangle desktopBounds = env.getMaximumWindowBounds();
                    frame.setMaximizedBounds(desktopBounds);
                    MyJPanel.this.frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

                    setCursor(false);

                    ((MainForm) frame).jTable_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    MainForm.palette.setBounds(
                            frame.getWidth() - 110, 170, 80, 165);

                }
            }
        }

        /**
         * Finds the window on the first press: a Window source is used directly, and a Swing
         * component is mapped to its ancestor window. The press is stored every time, so each drag
         * measures from its own start point.
         */
        @Override
        public void mousePressed(MouseEvent me) {
            if (MyJPanel.this.window == null) {
                Object o = me.getSource();
                if (o instanceof Window) {
                    MyJPanel.this.window = (Window) o;
                } else if (o instanceof JComponent) {
                    MyJPanel.this.window = SwingUtilities.windowForComponent(me
                            .getComponent());
                }
            }
            start = me;
        }

        /**
         * If the frame is maximized, a drag event restores it to normal without moving it; later
         * drag events move the window so the pressed point stays under the pointer. Example:
         * pressed at (50, 10) in the title bar with the pointer at screen (300, 200), the window
         * goes to (250, 190).
         */
        @Override
        public void mouseDragged(MouseEvent me) {
            if (window != null) {
                if (MyJPanel.this.isMaxWindow
                        && MyJPanel.this.button_size != null) {
                    MyJPanel.this.button_size.setIcon(new ImageIcon(
                            "./images/max.png"));
                    MyJPanel.this.isMaxWindow = false;
                    MyJPanel.this.frame.setExtendedState(JFrame.NORMAL);

                    setCursor(true);
                    ((MainForm) frame).jTable_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_new
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_person
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    ((MainForm) frame).jTable_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));
                    ((MainForm) frame).jSPane_relation
                            .setPreferredSize(new Dimension(200,
                                    frame.getHeight() - 160));

                    // The palette is placed only if MainForm has one.
                    if (MainForm.palette != null) {
                        MainForm.palette.setBounds(
                                frame.getWidth() - 110, 170, 80, 165);
                    }

                } else {
                    Point eventLocationOnScreen = me.getLocationOnScreen();
                    window.setLocation(eventLocationOnScreen.x
                            - start.getX(), eventLocationOnScreen.y
                            - start.getY());
                }
            }
        }
    }

    /**
     * Close-button behavior: a frame shows a MessageDialog and closes only if button_value is 1
     * once setVisible returns; a dialog closes at once.
     */
    class CloseActionListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (MyJPanel.this.frame != null) {
                String message = "";

                // OEM mode 1 selects one exit prompt; any other mode uses the other.
                if (session.getOemMode() == 1) {
                    message = "つくれる家系図3を終了しますか？";
                } else {
                    message = "親戚まっぷを終了しますか？";
                }

                MessageDialog msg = new MessageDialog(frame, "確認",
                        message, "はい", "");
                msg.setVisible(true);
                if (msg.button_value == 1) {
                    closeFrame();
                }
            } else {
                closeDialog();
            }
        }
    }

    /**
     * Resizes the frame from the eight edge labels. The frame bounds are saved on press and then
     * adjusted on each drag; while maximized, both handlers only refresh the MainForm table sizes
     * and palette and then return.
     */
    class ResizeWindowListener extends MouseAdapter {
        private Rectangle startSide = null;
        /**
         * Passed in by setFrame, so it is the same frame as the outer field.
         */
        private final JFrame frame;

        public ResizeWindowListener(JFrame frame) {
            this.frame = frame;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // While maximized, a press only refreshes the sizes; mouseDragged also returns in this
            // state, so no resize starts.
            if (MyJPanel.this.isMaxWindow) {
                ((MainForm) frame).jTable_new
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));
                ((MainForm) frame).jSPane_new
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));

                ((MainForm) frame).jTable_person
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));
                ((MainForm) frame).jSPane_person
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));

                ((MainForm) frame).jTable_relation
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));
                ((MainForm) frame).jSPane_relation.setPreferredSize(new Dimension(200,
                        frame.getHeight() - 160));

                MainForm.palette.setBounds(
                        frame.getWidth() - 110, 170, 80, 165);
                return;
            }

            // Saved frame bounds; mouseDragged edits this rectangle in place and applies it, so
            // each drag event builds on the previous one.
            startSide = this.frame.getBounds();
            ((MainForm) frame).jTable_new.setPreferredSize(new Dimension(
                    200, frame.getHeight() - 160));
            ((MainForm) frame).jSPane_new.setPreferredSize(new Dimension(
                    200, frame.getHeight() - 160));

            ((MainForm) frame).jTable_person
                    .setPreferredSize(new Dimension(200,
                            frame.getHeight() - 160));
            ((MainForm) frame).jSPane_person
                    .setPreferredSize(new Dimension(200,
                            frame.getHeight() - 160));

            ((MainForm) frame).jTable_relation
                    .setPreferredSize(new Dimension(200,
                            frame.getHeight() - 160));
            ((MainForm) frame).jSPane_relation.setPreferredSize(new Dimension(200,
                    frame.getHeight() - 160));

            MainForm.palette.setBounds(
                    frame.getWidth() - 110, 170, 80, 165);
        }

        /**
         * Event coordinates are relative to the dragged edge label, which moves with the frame, so
         * getX and getY give the pointer's offset from that label on this event. Top and left
         * edges move the origin and shrink the size by that offset so the opposite edge stays put;
         * right and bottom edges only change the size.
         */
        @Override
        public void mouseDragged(MouseEvent e) {
            if (MyJPanel.this.isMaxWindow) {
                ((MainForm) frame).jTable_new
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));
                ((MainForm) frame).jSPane_new
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));

                ((MainForm) frame).jTable_person
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));
                ((MainForm) frame).jSPane_person
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));

                ((MainForm) frame).jTable_relation
                        .setPreferredSize(new Dimension(200, frame
                                .getHeight() - 160));
                ((MainForm) frame).jSPane_relation.setPreferredSize(new Dimension(200,
                        frame.getHeight() - 160));

                MainForm.palette.setBounds(
                        frame.getWidth() - 110, 170, 80, 165);
                return;
            }
            // A drag with no saved press has nothing to adjust.
            if (startSide == null) {
                return;
            }
            Component c = e.getComponent();
            // Example: dragging topleft with getX -5 and getY -8 moves x left by 5 and y up by 8,
            // and grows the width by 5 and the height by 8.
            if (c == topleft) {
                startSide.y += e.getY();
                startSide.height -= e.getY();
                startSide.x += e.getX();
                startSide.width -= e.getX();
            } else if (c == top) {
                startSide.y += e.getY();
                startSide.height -= e.getY();
            } else if (c == topright) {
                startSide.y += e.getY();
                startSide.height -= e.getY();
                startSide.width += e.getX();
            } else if (c == left) {
                startSide.x += e.getX();
                startSide.width -= e.getX();
            } else if (c == right) {
                startSide.width += e.getX();
            } else if (c == bottomleft) {
                startSide.height += e.getY();
                startSide.x += e.getX();
                startSide.width -= e.getX();
            } else if (c == bottom) {
                startSide.height += e.getY();
            } else if (c == bottomright) {
                startSide.height += e.getY();
                startSide.width += e.getX();
            }
            // The frame is kept at least 400 wide and 360 tall. Example: width 410 and a
            // right-edge drag with getX -20 gives 390, which is raised to 400.
            if (startSide.height < 360) {
                startSide.height = 360;
            }
            if (startSide.width < 400) {
                startSide.width = 400;
            }
            // The bounds are applied before the tables are re-sized, so the frame.getHeight calls
            // below read the new height.
            this.frame.setBounds(startSide);

            ((MainForm) frame).jTable_new.setPreferredSize(new Dimension(200,
                    frame.getHeight() - 160));
            ((MainForm) frame).jSPane_new.setPreferredSize(new Dimension(200,
                    frame.getHeight() - 160));

            ((MainForm) frame).jTable_person
                    .setPreferredSize(new Dimension(200,
                            frame.getHeight() - 160));
            ((MainForm) frame).jSPane_person
                    .setPreferredSize(new Dimension(200,
                            frame.getHeight() - 160));

            ((MainForm) frame).jTable_relation
                    .setPreferredSize(new Dimension(200,
                            frame.getHeight() - 160));
            ((MainForm) frame).jSPane_relation.setPreferredSize(new Dimension(
                    200, frame.getHeight() - 160));

            MainForm.palette.setBounds(
                    frame.getWidth() - 110, 170, 80, 165);
        }
    }

    /**
     * Paints on a copy of the Graphics so the paint color does not carry over to child painting,
     * and disposes the copy at the end. The fill uses the session background, followed by a
     * 1-pixel black outline.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        int w = getWidth();
        int h = getHeight();

        g2.setPaint(UserSession.getInstance().getBackGroundColor());
        g2.fillRect(0, 0, w, h);

        g2.setPaint(Color.BLACK);
        g2.drawRect(0, 0, w - 1, h - 1);
        // Short diagonals cut off the two top corners, and clearRect resets the few pixels outside
        // them to the Graphics background color, giving the top corners a bevelled look. Example:
        // on a 300-pixel-wide panel the right diagonal runs from (297, 0) to (299, 2).
        g2.drawLine(0, 2, 2, 0);
        g2.drawLine(w - 3, 0, w - 1, 2);
        g2.clearRect(0, 0, 2, 1);
        g2.clearRect(0, 0, 1, 2);
        g2.clearRect(w - 2, 0, 2, 1);
        g2.clearRect(w - 1, 0, 1, 2);

        g2.dispose();
    }

    // While the frame itself is being built, components go to this panel;
    // afterwards they go to the content panel.
    @Override
    public Component add(Component comp) {
        // The other two add overloads follow the same rule, so a caller's layout constraints or
        // index apply within contentPanel, which uses BorderLayout.
        if (isThis) {
            return super.add(comp);
        }
        return contentPanel.add(comp);
    }

    @Override
    public void add(Component comp, Object constraints) {
        if (isThis) {
            super.add(comp, constraints);
        } else {
            contentPanel.add(comp, constraints);
        }
    }

    @Override
    public Component add(Component comp, int index) {
        if (isThis) {
            return super.add(comp, index);
        }
        return contentPanel.add(comp, index);
    }

    /**
     * Dialog mode only, since dialog is null for frames. Hides the dialog, then disposes it to
     * release its native window.
     */
    public void closeDialog() {
        dialog.setVisible(false);
        dialog.dispose();
    }

    /**
     * Sends WINDOW_CLOSING instead of disposing, so the frame's default close operation and any
     * window listeners handle the close.
     */
    public void closeFrame() {
        frame.dispatchEvent(new WindowEvent(frame,
                WindowEvent.WINDOW_CLOSING));

    }

}
