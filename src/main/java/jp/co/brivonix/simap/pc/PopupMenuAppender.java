/*
 * Opens an edit popup over a text component when an enabled component gets a mouse release that is
 * a popup trigger. Each time, it builds a new menu from the cut, copy, paste, delete and
 * select-all actions in the component's ActionMap. Three flags decide which items are enabled:
 * whether the field has text, whether text is selected, and whether the system clipboard holds a
 * non-empty string.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * テキストコンポーネントに編集用ポップアップメニューを表示するマウスリスナー
 */
public class PopupMenuAppender extends MouseAdapter {

	/**
	 * テキストコンポーネント
	 */
	private JComponent component;

	/**
	 * コンストラクター
	 *
	 * @param component テキストコンポーネント
	 */
	public PopupMenuAppender(JComponent component) {

		this.component = component;
	}

	/**
	 * マウスボタン離し時の処理
	 *
	 * @param e マウスイベント情報
	 */
	@Override
	public void mouseReleased(MouseEvent e) {

		// For components other than JTextField or JTextArea the text and selection flags stay
		// false, so only paste can be enabled.
		if (component.isEnabled() && e.isPopupTrigger()) {

			//メニューアイテムの活性化状態を判定
			boolean isSetText = false; //テキストをセットされているか
			boolean isSelectText = false; //テキストを選択しているか
			boolean isSetClip = false; //クリップボードをセットされているか

			//テキストとテキストエリアの場合のみにする
			if (component instanceof JTextField) {

				//セットされているテキストを取得
				if (((JTextField) component).getText().length() > 0) {

					isSetText = true;
				}

				//利用者により選択されたテキストを返します。
				if (((JTextField) component).getSelectedText() != null) {

					isSelectText = true;
				}
			} else if (component instanceof JTextArea) {

				//セットされているテキストを取得
				if (((JTextArea) component).getText().length() > 0) {

					isSetText = true;
				}

				//利用者により選択されたテキストを返します。
				if (((JTextArea) component).getSelectedText() != null) {

					isSelectText = true;
				}
			}

			//クリップボードからテキストを取得
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(null);

			// str stays empty when the clipboard has no contents or its contents cannot be read as
			// a string; both exceptions are only printed, and paste is then disabled.
			String str = "";

			try {

				if (contents != null) {
					str = (String) contents.getTransferData(DataFlavor.stringFlavor);
				}
			} catch (UnsupportedFlavorException ue) {

				ue.printStackTrace();
			} catch (IOException ex) {

				ex.printStackTrace();
			}

			//クリップボードに文字列があるか判定
			if (str.length() > 0) {

				isSetClip = true;
			}

			//アクションマップから編集用アクションを取得
			ActionMap actionmap = component.getActionMap();
			// These keys are the standard text editor-kit action names; "delete-next" removes the
			// selection when there is one, which is why the delete item follows isSelectText.
			Action cut = actionmap.get("cut-to-clipboard");
			Action copy = actionmap.get("copy-to-clipboard");
			Action paste = actionmap.get("paste-from-clipboard");
			Action all = actionmap.get("select-all");
			Action delete = actionmap.get("delete-next");

			//ポップアップメニューの作成
			JPopupMenu popup = new JPopupMenu("popup");

			//切り取り
			JMenuItem mi1 = popup.add(cut);
			mi1.setFont(Const.TEXT_FONT);
			mi1.setText("切り取り（Ｔ）");
			mi1.setMnemonic(KeyEvent.VK_T);
			mi1.setEnabled(isSelectText);

			//コピー
			JMenuItem mi2 = popup.add(copy);
			mi2.setFont(Const.TEXT_FONT);
			mi2.setText("コピー（Ｕ）");
			mi2.setMnemonic(KeyEvent.VK_U);
			mi2.setEnabled(isSelectText);

			//貼り付け
			JMenuItem mi3 = popup.add(paste);
			mi3.setFont(Const.TEXT_FONT);
			mi3.setText("貼り付け（Ｐ）");
			mi3.setMnemonic(KeyEvent.VK_P);
			mi3.setEnabled(isSetClip);

			//削除
			JMenuItem mi4 = popup.add(delete);
			mi4.setFont(Const.TEXT_FONT);
			mi4.setText("削除（Ｄ）");
			mi4.setMnemonic(KeyEvent.VK_D);
			mi4.setEnabled(isSelectText);

			//すべて選択
			JMenuItem mi5 = popup.add(all);
			mi5.setFont(Const.TEXT_FONT);
			mi5.setText("すべて選択（Ａ）");
			mi5.setMnemonic(KeyEvent.VK_A);
			mi5.setEnabled(isSetText);

			// A new popup is built on every trigger, so the enabled states match the text,
			// selection and clipboard at the moment of the click.
			popup.show(component, e.getX(), e.getY());
		}
	}
}
