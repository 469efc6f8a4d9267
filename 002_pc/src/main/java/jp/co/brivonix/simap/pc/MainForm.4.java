package jp.co.brivonix.simap.pc;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Main application window. Besides being the frame, it serves as its own drag gesture listener,
 * drag source listener and Transferable.
 */
public class MainForm extends JFrame implements DragGestureListener, DragSourceListener, Transferable {
    private JPanel mainpanel;

    private JMenuBar jMenuBar = new JMenuBar();

    private JMenu jMenuFile = new JMenu();
    private JMenuItem jMenuCreateNewFile = new JMenuItem("新規作成(N)");
    private JMenuItem jMenuOpenFile = new JMenuItem("開く(O)");
    private JMenuItem jMenuUpdate = new JMenuItem("上書き保存(U)");
    private JMenuItem jMenuSave = new JMenuItem("名前を付けて保存(S)");
    private JMenuItem jMenuFudeConverter = new JMenuItem(
            "筆まめ家系図ファイル取り込み(A)");
    private JMenuItem jMenuConverter = new JMenuItem(
            "旧家系図ファイル取り込み(C)");
    private JMenuItem jMenuUpload = new JMenuItem(
            "家系図データアップロード(M)");
    private JMenuItem jMenuDownload = new JMenuItem(
            "家系図データダウンロード(D)");
    private JMenuItem jMenuFudeAddress = new JMenuItem(
            "筆まめ住所録ファイル取り込み(G)");
    private JMenuItem jMenuCsvInput = new JMenuItem("CSV入力(I)");
    private JMenuItem jMenuCsvOutput = new JMenuItem("CSV出力(E)");
    private JMenuItem jMenuImageOutput = new JMenuItem("イメージファイル出力(B)");
    private JMenuItem jMenuSetPrinter = new JMenuItem("プリンタ設定(R)");
    private JMenuItem jMenuPrint = new JMenuItem("印刷(P)");
    private JMenuItem jMenuSaveGroup = new JMenuItem("表示している家系グループを保存(G)");
    private JMenuItem jMenuReadData = new JMenuItem("家系データの追加読込(D)");
    private JMenuItem jMenuFinish = new JMenuItem("終了(F)");

    private JMenuItem jMenuDisplay = new JMenu();

    private JMenuItem jMenuWrite = new JMenuItem("人物追加(W)");
    private JMenuItem jMenuSetRelation = new JMenuItem("個人一覧(R)");
    private JMenuItem jMenuFocus = new JMenuItem("人物フォーカス(F)");
    private JMenuItem jMenuChronological = new JMenuItem("家系グループ(Y)");
    private JMenuItem jMenuNameList = new JMenuItem("名簿画面(N)");
    private JMenuItem jMenuAddRelation = new JMenuItem("追加画面(A)");
    private JMenuItem jMenuHint = new JMenuItem("ヒントの表示(H)");


    private JMenu jMenuSelect = new JMenu();

    private JMenuItem jMenuSelectClear = new JMenuItem("人物選択を解除する(C)");
    private JMenuItem jMenuAllSelect = new JMenuItem("すべての人物を選択する(A)");
    private JMenuItem jMenuUpdateShow = new JMenuItem(
            "人物選択を直系表示に反映する(U)");
    private JMenuItem jMenuImportShow = new JMenuItem("直系表示対象者を選択する(I)");

    /**
     * Calendar mode for year display. It is read only when the menu bar is built, so changing it
     * afterwards does not update the Seireki/Wareki menu selection or the session.
     */
    private int nengo_mode = 0;

    /**
     * メニューバー
     *
     * @return
     */
    private Component SetMenuBar() {
        // Builds the whole menu bar and returns the jMenuBar field itself, not a copy. Each call
        // adds another action listener and mouse listener to the same item instances and appends
        // them to the menus again. Call it once per frame.
        jMenuFile.setMnemonic('F');
        // The mnemonic letter also appears in parentheses in the menu text, so the look and feel
        // underlines that letter. For example, 'F' in "ファイル(F)" underlines the F inside the
        // parentheses, because it is the first F in the text.
        jMenuFile.setText("ファイル(F)");
        jMenuFile.setFont(Const.TEXT_FONT);

        // 「新規入力」項目の作成
        jMenuCreateNewFile.setMnemonic('N');
        // The icon is explicitly set to null so the item is shown as text only, in the shared
        // Const.TEXT_FONT used by every menu entry here.
        jMenuCreateNewFile.setIcon(null);
        jMenuCreateNewFile.setFont(Const.TEXT_FONT);
        // Each adapter is constructed with this frame, so the menu action is handled by MainForm
        // rather than by the item.
        jMenuCreateNewFile.addActionListener(
                new MainForm_jMenuCreateNewFile_ActionAdapter(this));

        // 「開く」項目の作成
        jMenuOpenFile.setMnemonic('O');
        jMenuOpenFile.setIcon(null);
        jMenuOpenFile.setFont(Const.TEXT_FONT);
        jMenuOpenFile.addActionListener(
                new MainForm_jMenuOpenFile_ActionAdapter(this));

        // 「上書き保存」項目の作成
        jMenuUpdate.setMnemonic('U');
        jMenuUpdate.setIcon(null);
        jMenuUpdate.setFont(Const.TEXT_FONT);
        jMenuUpdate.addActionListener(
                new MainForm_jMenuUpdate_ActionAdapter(this));

        // 「保存」項目の作成
        jMenuSave.setMnemonic('S');
        jMenuSave.setIcon(null);
        jMenuSave.setFont(Const.TEXT_FONT);
        jMenuSave.addActionListener(
                new MainForm_jMenuSave_ActionAdapter(this));

        // 「旧家系図ファイル取り込み」項目の作成
        jMenuConverter.setMnemonic('C');
        jMenuConverter.setIcon(null);
        jMenuConverter.setFont(Const.TEXT_FONT);
        jMenuConverter.addActionListener(
                new MainForm_jMenuConverter_ActionAdapter(this));

        // 「筆まめ家系図ファイル取り込み」項目の作成
        jMenuFudeConverter.setMnemonic('A');
        jMenuFudeConverter.setIcon(null);
        jMenuFudeConverter.setFont(Const.TEXT_FONT);
        jMenuFudeConverter.addActionListener(
                new MainForm_jMenuFudemameConverter_ActionAdapter(this));

        // 「アップロード」項目の作成
        jMenuUpload.setMnemonic('M');
        jMenuUpload.setIcon(null);
        jMenuUpload.setFont(Const.TEXT_FONT);
        jMenuUpload.addActionListener(
                new MainForm_jMenuUploader_ActionAdapter(this));

        // 「ダウンロード」項目の作成
        jMenuDownload.setMnemonic('D');
        jMenuDownload.setIcon(null);
        jMenuDownload.setFont(Const.TEXT_FONT);
        jMenuDownload.addActionListener(
                new MainForm_jMenuDownloader_ActionAdapter(this));

        // 「筆まめ住所録ファイル取り込み」項目の作成
        jMenuFudeAddress.setMnemonic('G');
        jMenuFudeAddress.setIcon(null);
        jMenuFudeAddress.setFont(Const.TEXT_FONT);
        jMenuFudeAddress.addActionListener(
                new MainForm_jMenuFudemameAddress_ActionAdapter(this));

        // 「CSV入力」項目の作成
        jMenuCsvInput.setMnemonic('I');
        jMenuCsvInput.setIcon(null);
        jMenuCsvInput.setFont(Const.TEXT_FONT);
        jMenuCsvInput.addActionListener(
                new MainForm_jMenuCsvInput_ActionAdapter(this));

        // 「CSV出力」項目の作成
        jMenuCsvOutput.setMnemonic('E');
        jMenuCsvOutput.setIcon(null);
        jMenuCsvOutput.setFont(Const.TEXT_FONT);
        jMenuCsvOutput.addActionListener(
                new MainForm_jMenuCsvOutput_ActionAdapter(this));

        // 「イメージファイル出力」項目の作成
        jMenuImageOutput.setMnemonic('B');
        jMenuImageOutput.setIcon(null);
        jMenuImageOutput.setFont(Const.TEXT_FONT);
        jMenuImageOutput.addActionListener(
                new MainForm_jMenuImageOutput_ActionAdapter(this));

        // 「プリンタ設定」項目の作成
        jMenuSetPrinter.setMnemonic('R');
        jMenuSetPrinter.setIcon(null);
        jMenuSetPrinter.setFont(Const.TEXT_FONT);
        jMenuSetPrinter.addActionListener(
                new MainForm_jMenuSetPrinter_ActionAdapter(this));

        // 「印刷」項目の作成
        jMenuPrint.setMnemonic('P');
        jMenuPrint.setIcon(null);
        jMenuPrint.setFont(Const.TEXT_FONT);
        jMenuPrint.addActionListener(
                new MainForm_jMenuPrint_ActionAdapter(this));

        // 「表示しているグループを保存」項目の作成
        jMenuSaveGroup.setMnemonic('G');
        jMenuSaveGroup.setIcon(null);
        jMenuSaveGroup.setFont(Const.TEXT_FONT);
        jMenuSaveGroup.addActionListener(
                new MainForm_jMenuSaveGroup_ActionAdapter(this));

        // 「家系データの追加読込」項目の作成
        jMenuReadData.setMnemonic('D');
        jMenuReadData.setIcon(null);
        jMenuReadData.setFont(Const.TEXT_FONT);
        jMenuReadData.addActionListener(
                new MainForm_jMenuReadData_ActionAdapter(this));

        // 「終了」項目の作成
        jMenuFinish.setMnemonic('F');
        jMenuFinish.setIcon(null);
        jMenuFinish.setFont(Const.TEXT_FONT);
        jMenuFinish.addActionListener(
                new MainForm_jMenuFinish_ActionAdapter(this));

        jMenuDisplay.setMnemonic('D');
        jMenuDisplay.setFont(Const.TEXT_FONT);
        jMenuDisplay.setText("表示(D)");

        // 「人物追加」項目の作成
        jMenuWrite.setMnemonic('W');
        jMenuWrite.setIcon(null);
        jMenuWrite.setFont(Const.TEXT_FONT);
        jMenuWrite.addActionListener(
                new MainForm_jMenuWrite_ActionAdapter(this));
        
        // 「個人一覧」項目の作成
        jMenuSetRelation.setMnemonic('R');
        jMenuSetRelation.setIcon(null);
        jMenuSetRelation.setFont(Const.TEXT_FONT);
        jMenuSetRelation.addActionListener(
                new MainForm_jMenuPersonList_ActionAdapter(this));
        
        // 「人物フォーカス」項目の作成
        jMenuFocus.setMnemonic('F');
        jMenuFocus.setIcon(null);
        jMenuFocus.setFont(Const.TEXT_FONT);
        jMenuFocus.addActionListener(
                new MainForm_jMenuPersonFocus_ActionAdapter(this));
        
        // 「家系グループ」項目の作成
        jMenuChronological.setMnemonic('Y');
        jMenuChronological.setIcon(null);
        jMenuChronological.setFont(Const.TEXT_FONT);
        jMenuChronological.addActionListener(
                new MainForm_jMenuChronological_ActionAdapter(this));
        
        // 「名簿画面」項目の作成
        jMenuNameList.setMnemonic('M');
        jMenuNameList.setIcon(null);
        jMenuNameList.setFont(Const.TEXT_FONT);
        jMenuNameList.addActionListener(
                new MainForm_jMenuNameList_ActionAdapter(this));
        
        // 「追加画面」項目の作成
        jMenuAddRelation.setMnemonic('D');
        jMenuAddRelation.setIcon(null);
        jMenuAddRelation.setFont(Const.TEXT_FONT);
        jMenuAddRelation.addActionListener(
                new MainForm_jMenuHint_ActionAdapter(this));

        // 「ヒントの表示」項目の作成
        jMenuHint.setMnemonic('D');
        jMenuHint.setIcon(null);
        jMenuHint.setFont(Const.TEXT_FONT);
        jMenuHint.addActionListener(
                new MainForm_jMenuHint_ActionAdapter(this));
        
        jMenuSelect.setMnemonic('P');
        jMenuSelect.setFont(Const.TEXT_FONT);
        jMenuSelect.setText("選択(P)");

        // 「人物選択を解除する」項目の作成
        jMenuSelectClear.setMnemonic('C');
        jMenuSelectClear.setIcon(null);
        jMenuSelectClear.setFont(Const.TEXT_FONT);
        jMenuSelectClear.addActionListener(
                new MainForm_jMenuSelectClear_ActionAdapter(this));

        // 「全ての人物を選択をする」項目の作成
        jMenuAllSelect.setMnemonic('A');
        jMenuAllSelect.setIcon(null);
        jMenuAllSelect.setFont(Const.TEXT_FONT);
        jMenuAllSelect.addActionListener(
                new MainForm_jMenuAllSelect_ActionAdapter(this));

        // 「選択した人物を直系表示に反映する」項目の作成
        jMenuUpdateShow.setMnemonic('U');
        jMenuUpdateShow.setIcon(null);
        jMenuUpdateShow.setFont(Const.TEXT_FONT);
        jMenuUpdateShow.addActionListener(
                new MainForm_jMenuUpdateShow_ActionAdapter(this));

        // 「直系表示対象者を選択する」項目の作成
        jMenuImportShow.setMnemonic('I');
        jMenuImportShow.setIcon(null);
        jMenuImportShow.setFont(Const.TEXT_FONT);
        jMenuImportShow.addActionListener(
                new MainForm_jMenuImportShow_ActionAdapter(this));
        
        jMenuDispOption.setMnemonic('D');
        jMenuDispOption.setIcon(null);
        jMenuDispOption.setFont(Const.TEXT_FONT);
        jMenuDispOption.addActionListener(
                new MainForm_jMenuDispOption_ActionAdapter(this));
        
        jMenuSetting.setMnemonic('S');
        jMenuSetting.setFont(Const.TEXT_FONT);
        // The Setting menu uses 'S' as its mnemonic. jMenuSave also uses 'S', but it lives inside
        // the File menu, so the two do not share a menu level.
        jMenuSetting.setText("設定(S)");

        // 「没日表示」項目の作成
        jMenuDieDisplay.setMnemonic('D');
        jMenuDieDisplay.setIcon(null);
        jMenuDieDisplay.setFont(Const.TEXT_FONT);
        jMenuDieDisplay.addActionListener(
                new MainForm_jMenuDieDisplay_ActionAdapter(this));

        jMenuMourningSetting.setMnemonic('M');
        jMenuMourningSetting.setIcon(null);
        jMenuMourningSetting.setFont(Const.TEXT_FONT);
        jMenuMourningSetting.addActionListener(
                new MainForm_jMenuMourning_ActionAdapter(this));

        jMenuSeparatedGender.setMnemonic('B');
        jMenuSeparatedGender.setIcon(null);
        jMenuSeparatedGender.setFont(Const.TEXT_FONT);
        jMenuSeparatedGender.addActionListener(
                new MainForm_jMenuSeparatedGender_ActionAdapter(this));

        jMenuDispFlip.setMnemonic('S');
        jMenuDispFlip.setIcon(null);
        jMenuDispFlip.setFont(Const.TEXT_FONT);
        jMenuDispFlip.addActionListener(
                new MainForm_jMenuDispFlip_ActionAdapter(this));

        jMenuMan.setIcon(null);
        jMenuMan.setFont(Const.TEXT_FONT);
        // Man and Woman carry no mnemonic. They are chosen by mouse or arrow keys inside the
        // jMenuDispFlip submenu.
        jMenuMan.setText("男性－女性");
        jMenuMan.addActionListener(new MainForm_jMenuMan_ActionAdapter(this));

        jMenuWoman.setIcon(null);
        jMenuWoman.setFont(Const.TEXT_FONT);
        jMenuWoman.setText("女性－男性");
        jMenuWoman.addActionListener(
                new MainForm_jMenuWoman_ActionAdapter(this));

        // 「兄弟姉妹ソート設定」項目の作成
        jMenuDispSiblings.setMnemonic('K');
        jMenuDispSiblings.setIcon(null);
        jMenuDispSiblings.setFont(Const.TEXT_FONT);
        jMenuDispSiblings.addActionListener(
                new MainForm_jMenuDispSiblings_ActionAdapter(this));

        // 「左から右」項目の作成
        jMenuSiblingsAsc.setIcon(null);
        jMenuSiblingsAsc.setFont(Const.TEXT_FONT);
        // Both sibling-order entries are text-only choices inside jMenuDispSiblings. The
        // "兄弟姉妹ソート設定" comment above them refers to that submenu.
        jMenuSiblingsAsc.setText("左から右");
        jMenuSiblingsAsc.addActionListener(
                new MainForm_jMenuSiblingsASC_ActionAdapter(this));

        // 「右から左」項目の作成
        jMenuSiblingsDesc.setIcon(null);
        jMenuSiblingsDesc.setFont(Const.TEXT_FONT);
        jMenuSiblingsDesc.setText("右から左");
        jMenuSiblingsDesc.addActionListener(
                new MainForm_jMenuSiblingsDESC_ActionAdapter(this));

        jMenuVerHoli.setMnemonic('T');
        jMenuVerHoli.setIcon(null);
        jMenuVerHoli.setFont(Const.TEXT_FONT);
        jMenuVerHoli.addActionListener(
                new MainForm_jMenuVerHoli_ActionAdapter(this));

        jMenuTate.setIcon(null);
        jMenuTate.setFont(Const.TEXT_FONT);
        // Tate and Yoko are the two orientation choices in the jMenuVerHoli submenu. Each has its
        // own adapter, so the vertical and horizontal handlers are separate.
        jMenuTate.setText("縦表示");
        jMenuTate.addActionListener(
                new MainForm_jMenuTate_ActionAdapter(this));

        jMenuYoko.setIcon(null);
        jMenuYoko.setFont(Const.TEXT_FONT);
        jMenuYoko.setText("横表示");
        jMenuYoko.addActionListener(
                new MainForm_jMenuYoko_ActionAdapter(this));

        // 直系折り返しレベル設定項目の作成
        jMenuDirectLevel.setIcon(null);
        jMenuDirectLevel.setFont(Const.TEXT_FONT);
        jMenuDirectLevel.setText("直系折り返しレベル設定");
        jMenuDirectLevel.addActionListener(
                new MainForm_jMenuDirectLevel_ActionAdapter(this));

        jMenuIconDisplay.setMnemonic('I');
        jMenuIconDisplay.setIcon(null);
        jMenuIconDisplay.setFont(Const.TEXT_FONT);
        jMenuIconDisplay.addActionListener(
                new MainForm_jMenuIconDisplay_ActionAdapter(this));

        jMenuDisplayMode.setMnemonic('A');
        jMenuDisplayMode.setIcon(null);
        jMenuDisplayMode.setFont(Const.TEXT_FONT);
        jMenuDisplayMode.addActionListener(
                new MainForm_jMenuDisplayMode_ActionAdapter(this));
        
        jMenuSeireki.setIcon(null);
        jMenuSeireki.setFont(Const.TEXT_FONT);
        jMenuSeireki.setText("西暦");
        jMenuSeireki.addActionListener(
                new MainForm_jMenuSeireki_ActionAdapter(this));

        jMenuWareki.setIcon(null);
        jMenuWareki.setFont(Const.TEXT_FONT);
        jMenuWareki.setText("和暦");
        jMenuWareki.addActionListener(
                new MainForm_jMenuWareki_ActionAdapter(this));

        // 年表記の初期選択（0:西暦、それ以外:和暦）
        if(nengo_mode == 0) {
            // Exactly one of Seireki and Wareki is marked selected at startup, which follows the
            // nengo_mode rule above.
            jMenuSeireki.setSelected(true);
            jMenuWareki.setSelected(false);
            // The session always receives exactly 0 or 1, even though nengo_mode may hold other
            // values. For example, nengo_mode 2 selects Wareki and stores 1 in the session. The
            // menu check state and the session mode are set together here so they start out
            // consistent.
            session.setNengoMode(0);
        } else {
            jMenuSeireki.setSelected(false);
            jMenuWareki.setSelected(true);
            session.setNengoMode(1);
        }


        // 背景色を変更する
        jMenuBackColor.setMnemonic('C');
        jMenuBackColor.setIcon(null);
        jMenuBackColor.setFont(Const.TEXT_FONT);
        jMenuBackColor.addActionListener(
                new MainForm_jMenuBackColor_ActionAdapter(this));

        // フォントを変更する
        jMenuFont.setMnemonic('F');
        jMenuFont.setIcon(null);
        jMenuFont.setFont(Const.TEXT_FONT);
        jMenuFont.addActionListener(
                new MainForm_jMenuFont_ActionAdapter(this));

        jMenuBasePerson.setIcon(null);
        jMenuBasePerson.setFont(Const.TEXT_FONT);
        jMenuBasePerson.addActionListener(
                new MainForm_jMenuBasePerson_ActionAdapter(this));

        jMenuHelp.setMnemonic('H');
        jMenuHelp.setFont(Const.TEXT_FONT);
        jMenuHelp.setText("ヘルプ(H)");


        // 「ヘルプ」項目の作成
        jMenuManual.setMnemonic('M');
        jMenuManual.setIcon(null);
        jMenuManual.setFont(Const.TEXT_FONT);
        jMenuManual.addActionListener(
                new MainForm_jMenuManual_ActionAdapter(this));

        // 「バージョン情報」項目の作成
        jMenuVersion.setMnemonic('A');
        jMenuVersion.setIcon(null);
        jMenuVersion.setFont(Const.TEXT_FONT);
        jMenuVersion.addActionListener(
                new MainForm_jMenuVersion_ActionAdapter(this));

        // 「ユーザー登録」項目の作成
        jMenuAddUser.setMnemonic('U');
        jMenuAddUser.setIcon(null);
        jMenuAddUser.setFont(Const.TEXT_FONT);
        jMenuAddUser.addActionListener(
                new MainForm_jMenuAddUser_ActionAdapter(this));

        // 「ホームページ」項目の作成
        jMenuHomepage.setMnemonic('H');
        jMenuHomepage.setIcon(null);
        jMenuHomepage.setFont(Const.TEXT_FONT);
        jMenuHomepage.addActionListener(
                new MainForm_jMenuHomepage_ActionAdapter(this));

        // 「送金」項目の作成
        jMenuRemit.setMnemonic('R');
        jMenuRemit.setIcon(null);
        jMenuRemit.setFont(Const.TEXT_FONT);
        jMenuRemit.addActionListener(
                new MainForm_jMenuRemit_ActionAdapter(this));

        // 「アンケート」項目の作成
        jMenuQuestion.setMnemonic('Q');
        jMenuQuestion.setIcon(null);
        jMenuQuestion.setFont(Const.TEXT_FONT);
        jMenuQuestion.addActionListener(
                new MainForm_jMenuQuestion_ActionAdapter(this));

        // 「サポート」項目の作成
        jMenuSupport.setMnemonic('S');
        jMenuSupport.setIcon(null);
        jMenuSupport.setFont(Const.TEXT_FONT);
        jMenuSupport.addActionListener(
                new MainForm_jMenuSupport_ActionAdapter(this));


        // 「ヘルプ」項目の作成
        jMenuDispHelp.setMnemonic('H');
        jMenuDispHelp.setIcon(null);
        jMenuDispHelp.setFont(Const.TEXT_FONT);
        jMenuDispHelp.addActionListener(
                new MainForm_jMenuDispHelp_ActionAdapter(this));

        // 「Q&A」項目の作成
        jMenuQA.setMnemonic('S');
        jMenuQA.setIcon(null);
        jMenuQA.setFont(Const.TEXT_FONT);
        jMenuQA.addActionListener(
                new MainForm_jMenuQA_ActionAdapter(this));

        // 「簡単フィードバック」項目の作成
        jMenuFeedback.setMnemonic('U');
        jMenuFeedback.setIcon(null);
        jMenuFeedback.setFont(Const.TEXT_FONT);
        jMenuFeedback.addActionListener(
                new MainForm_jMenuFeedback_ActionAdapter(this));


        // ファイルメニューに各項目を追加
        jMenuFile.add(jMenuCreateNewFile);
        jMenuFile.add(jMenuOpenFile);
        jMenuFile.add(jMenuUpdate);
        jMenuFile.add(jMenuSave);
        jMenuFile.addSeparator();

        // The Fudemame family-tree import appears only when getOemMode() returns exactly 1. Any
        // other value, including 0 or 2, hides it, and the old-format converter follows directly
        // after the separator.
        if (session.getOemMode() == 1) {
            jMenuFile.add(jMenuFudeConverter);
        }
        jMenuFile.add(jMenuConverter);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuUpload);
        jMenuFile.add(jMenuDownload);
        jMenuFile.addSeparator();
        // The separator is added inside this branch on purpose. Without OEM mode 1 the Fudemame
        // address item is skipped, and an unconditional separator here would sit directly after
        // the one above it. The result would be two adjacent dividers.
        if (session.getOemMode() == 1) {
            jMenuFile.add(jMenuFudeAddress);
            jMenuFile.addSeparator();
        }
        jMenuFile.add(jMenuCsvInput);
        jMenuFile.add(jMenuCsvOutput);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuImageOutput);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuPrint);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFinish);
        // The listener is attached to the menu header, so it fires when the header is pressed to
        // open the menu. Choosing an item inside the popup does not go through it.
        jMenuFile.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Precondition: mainpanel must already hold a MyJPanel before the user can press a
                // menu. Otherwise this cast throws ClassCastException, or the next line throws
                // NullPointerException if mainpanel is null.
                MyJPanel p = (MyJPanel) mainpanel;

                // Pressing the File menu clears the panel's window reference. The Display, Select,
                // Setting and Help menus and the bare menu bar register identical listeners, so
                // pressing anywhere along the bar has the same effect. Only mousePressed does
                // anything; the other four callbacks are required by MouseListener and are left
                // empty.
                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
        
        jMenuDisplay.add(jMenuWrite);
        jMenuDisplay.add(jMenuSetRelation);
        jMenuDisplay.add(jMenuFocus);
        jMenuDisplay.add(jMenuChronological);
        jMenuDisplay.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
        
        
        // Items appear in the Select menu in the order added. jMenuDispOption, which is configured
        // above, is the last entry.
        jMenuSelect.add(jMenuSelectClear);
        jMenuSelect.add(jMenuAllSelect);
        jMenuSelect.add(jMenuUpdateShow);
        jMenuSelect.add(jMenuImportShow);
        jMenuSelect.add(jMenuDispOption);
        jMenuSelect.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });
        
        jMenuSetting.add(jMenuDieDisplay);
        jMenuSetting.add(jMenuSeparatedGender);
        jMenuSetting.add(jMenuVerHoli);
        // jMenuVerHoli is used as a cascading submenu here, so Tate and Yoko open beside the
        // Setting menu rather than in it. The same pattern applies to jMenuDispFlip with Man/Woman
        // and jMenuDispSiblings with ascending/descending. It also applies to jMenuDisplayMode
        // with Seireki/Wareki below.
        jMenuVerHoli.add(jMenuTate);
        jMenuVerHoli.add(jMenuYoko);
        // The display-mode submenu is placed in the Setting menu before its own children are added
        // further down. Swing allows filling a submenu after it is attached, so that order works.
        jMenuSetting.add(jMenuDisplayMode);
        jMenuSetting.add(jMenuDispFlip);
        jMenuDispFlip.add(jMenuMan);
        jMenuDispFlip.add(jMenuWoman);
        jMenuSetting.add(jMenuDispSiblings);
        jMenuDispSiblings.add(jMenuSiblingsAsc);
        jMenuDispSiblings.add(jMenuSiblingsDesc);

        jMenuDisplayMode.add(jMenuSeireki);
        jMenuDisplayMode.add(jMenuWareki);
        jMenuSetting.add(jMenuDirectLevel);
        jMenuSetting.add(jMenuBasePerson);

        // Separators isolate the mourning, background-color and font entries from the display
        // options above them and from each other.
        jMenuSetting.addSeparator();
        jMenuSetting.add(jMenuMourningSetting);
        jMenuSetting.addSeparator();
        jMenuSetting.add(jMenuBackColor);
        jMenuSetting.addSeparator();
        jMenuSetting.add(jMenuFont);
        jMenuSetting.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        // ヘルプメニューに各項目を追加
        if (session.getOemMode() == 1) {
            // In OEM mode 1 the Help menu shows the help, Q&A and feedback entries. Any other mode
            // shows only the manual entry. The two sets are never both present.
            jMenuHelp.add(jMenuDispHelp);
            jMenuHelp.add(jMenuQA);
            jMenuHelp.add(jMenuFeedback);
        } else {
            jMenuHelp.add(jMenuManual);
        }
        // The version entry is added outside the branch, so it is always the last Help item in
        // every mode.
        jMenuHelp.add(jMenuVersion);
        jMenuHelp.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        // This listener on the bar itself catches presses on empty bar area that hit none of the
        // menu headers. It clears the panel's window reference in the same way as the menu
        // listeners.
        jMenuBar.addMouseListener(new MouseListener() {
            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mousePressed(MouseEvent e) {
                MyJPanel p = (MyJPanel) mainpanel;

                p.window = null;
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        // メニューバーに各項目を追加
        jMenuBar.setBorder(BorderFactory
                .createEtchedBorder());
        jMenuBar.setBorderPainted(true);
        // The order of these adds is the left-to-right order of the menus on the bar: File,
        // Display, Select, Setting, Help.
        jMenuBar.add(jMenuFile);
        jMenuBar.add(jMenuDisplay);
        jMenuBar.add(jMenuSelect);
        jMenuBar.add(jMenuSetting);
        jMenuBar.add(jMenuHelp);

        return jMenuBar;
    }

}
