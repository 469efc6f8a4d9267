package jp.co.brivonix.simap.pc;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

public class MainForm extends JFrame
		implements DragGestureListener, DragSourceListener, Transferable {

	private boolean checkConnection(ArrayList<ItemData> aryLowerItemData, ArrayList<ItemData> aryUpperItemData,
			ArrayList<ItemData> arrayow) {
		// 接続可能か判別するメソッド
		// aryUpperItemDataが上段配列 aryLowerItemDataが下段配列

		ArrayList<Integer> okPerson = new ArrayList<>();//OKとされた人のID配列
		boolean isConect = true;//接続可能か判別用フラグ

		int size = aryLowerItemData.size();
		if (size == 1) {//要素が1つの場合 無条件でtrue
			return true;
		}

		//okcheckの手順 配列内の全員について以下の判断を行う
		// 1.既にOKが出ている人か。 はい:自動的にOK　いいえ:2へ
		// 2.checkDirectが1か はい:自動的にOK　いいえ:3へ
		// 3.同じmarryClusterIdのPersonが他にいるか  はい:4へ 　いいえ:次の人へ
		// 4.同じmarryClusterIdで配偶関係はあるか　はい:相手をOK  いいえ:5へ
		// 5.arrayowに同じPersonIdまたは同じChildClusterIdがあるか  はい:自動的にOK いいえ:checkDirectを-1にして接続不可

		personloop: for (int i = 0; i < aryLowerItemData.size(); i++) {

			if (okPerson.contains(aryLowerItemData.get(i).personId)) {//条件1のテスト
				continue;
			}

			if (aryLowerItemData.get(i).checkDirect == 1) {//条件2のテスト
				okPerson.add(aryLowerItemData.get(i).personId);
				continue;
			}
			int count = 0;//条件3のテスト  カウントで同じマリッジクラスタIDの人数を判別

			for (int j = 0; j < aryLowerItemData.size(); j++) {
				if (i != j) {
					if (aryLowerItemData.get(i).marryclusterId == aryLowerItemData.get(j).marryclusterId) {
						count++;

						if (aryLowerItemData.get(i).partnerId == aryLowerItemData.get(j).getPersonId()
								|| aryLowerItemData.get(j).partnerId == aryLowerItemData.get(i).getPersonId()) {
							// The partner, not person i, is recorded, so rule 1 skips the partner
							// later; person i itself passes through the continue.
							okPerson.add(aryLowerItemData.get(j).personId);
							continue personloop;

						}

					}
				}
			}
			// Reached only when someone shares the cluster id but no partner link was found; when
			// count is 0 the person passes without being added to okPerson.
			if (count > 0) {//同じmarryClusterIdがあるが、条件4が満たせずにここまで来た場合 条件5のテストを行う
				//A 同じPersonIdがあるか B同じChildClusterIDがあるか 　いずれかの場合　　OK
				for (ItemData aryItemData :arrayow ){
					
					if (aryLowerItemData.get(i).getPersonId() == aryItemData.getPersonId()   && aryLowerItemData.get(i).personId != aryItemData.personId) {
						okPerson.add(aryLowerItemData.get(i).getPersonId());
						continue personloop;
					}else if (aryLowerItemData.get(i).childclusterId==aryItemData.childclusterId){
						okPerson.add(aryLowerItemData.get(i).getPersonId());
						continue personloop;
					}
				}
			
				// Marks the failing entry in the caller's list and keeps looping, so every failing
				// person is flagged, not only the first.
				aryLowerItemData.get(i).checkDirect = -1;
				isConect = false;
			}

		}
		// Stays true for an empty list too, since the loop never runs.
		return isConect;

	}

	public void window_size_changed() {
	}

	public static void setEnabled(final Component c, final boolean flag) {
		//コンポーネントの活性・非活性を切り替えるメソッド 再帰を使っている
	    c.setEnabled(flag);
	    // Recurses into every nested child, so disabling a panel disables everything inside it.
	    if(c instanceof Container){
	        Component[] children = ((Container)c).getComponents();
	        for(int i=0; i<children.length; i++){
	            setEnabled(children[i], flag);
	        }
	    }
	}

	private class MyTableModel extends DefaultTableModel {
		// JTableのカラムごとのクラスを定義するオーバーライドクラスです

		private static final long serialVersionUID = 1L;

		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);

		}

		@Override
		public Class<? extends Object> getColumnClass(int col) {
			if (getDataVector().size() == 0) { // 行データが空のときはObject
				return Object.class;
			} else { // 行データが空でないときは最初の行データのクラス
				// The column class is taken from row 0 only; later rows are not inspected.
				return (Class<? extends Object>) getValueAt(0, col).getClass();
			}
		}
	}
}
