/*
 * An input verifier for a text area or text field that passes the text to
 * DBManager.checkInputData. On a negative result it shows a message dialog and replaces the text
 * with the corrected text written into the shared builder. Returning false keeps focus in the
 * component until its text passes.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Frame;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * 入力用の検証クラス
 *
 */
public class MyTextVerifier extends InputVerifier {

	int mode = 0;
	int keta= 256 ;
	String pattern = "";
	StringBuilder sb = new StringBuilder();
	DBManager db = null;

	int field_or_area = 0;

	Frame parentFrame = null;

	private MessageDialog errDialog = null;

	/**
	 * コンストラクタ
	 * @param db
	 * @param mode
	 * @param keta
	 * @param pattern
	 * @param field_or_area
	 * @param parentFrame
	 */
	public MyTextVerifier(
			final DBManager db,
			final int mode,
			final int keta,
			final String pattern,
			final int field_or_area,
			final Frame parentFrame) {

				this.mode = mode;
				this.keta = keta;
				this.pattern = pattern;
				this.db = db;
				this.field_or_area = field_or_area;
				this.parentFrame = parentFrame;
	}

	/**
	 * @param input コンポーネント
	 */
	public boolean verify(final JComponent input){

		// A value of 1 casts the input to JTextArea and any other value casts it to JTextField, so
		// the flag must match the component this verifier is attached to.
		if (this.field_or_area == 1) {
			JTextArea ta = (JTextArea)input;

			int res = 0;
			// Cleared before each call because the same builder is reused across verifications.
			sb.setLength(0);
			res = db.checkInputData(ta.getText(), keta, pattern, mode, sb);
			if (  res < 0 ) {
				isErrorDisp(res);
				ta.setText(sb.toString());
				return false;
			} else {
				return true;
			}
		} else {
			JTextField tf = (JTextField)input;

			int res = 0;
			sb.setLength(0);
			res = db.checkInputData(tf.getText(), keta, pattern, mode, sb);
			if (  res < 0 ) {
				isErrorDisp(res);
				tf.setText(sb.toString());
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * チェックエラーの内容を表示する
	 * @param errCode
	 */
	private void isErrorDisp(final int errCode) {
		String message = "";
		// While an earlier dialog is still showing, no second one opens.
		if(errDialog != null) {
			if(errDialog.isVisible()) return;
		}
		if( errCode >= 0 ) {
			return;
		} else {
			switch( errCode ) {
			case -200 :
				message = "文字数がオーバーしていたため、一部省略しました。";
				break;
			case -101 :
				message = "許されない記号は空白に変換しました。";
				break;
			case -100 :
				message = "一部の文字を変換・省略いたしました。";
				break;
			default:
				message = "使用出来ない文字がありました。";
				break;
			}
		}

		errDialog = new MessageDialog(parentFrame,
				"エラー",
				message);
		errDialog.setVisible(true);
	}

}
