package jp.co.brivonix.simap.pc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * コンボボックス用データモデル
 */
class HashMapCombboxModel extends DefaultComboBoxModel {

	private static final long serialVersionUID = 1L;
    /**
     * HashMapオブジェクト
     */
	protected HashMap<Integer, String> map_data;
	
    /**
     * 表示値のリスト
     */
	protected List<String> index;
	
	protected List<Integer> keys;
	
	/**
	 * コンストラクタ
	 * @param map
	 */
	public HashMapCombboxModel(HashMap<Integer, String> map){
		map_data=map;
		index = new ArrayList();
	    buildIndex();
	    final int size=index.size();
	}
	/**
	 * マップから値とキーの一覧を作成する
	 */
	protected void buildIndex() {
		// index and keys come from the same HashMap, so position i in one pairs with position i in
		// the other. Order follows the map's iteration, not insertion. Later map changes are not
		// reflected here, although getSize reads the map directly.
		index = new ArrayList(map_data.values());
	    keys=new ArrayList(map_data.keySet());
	}
	/* (非 Javadoc)
	 * @see javax.swing.DefaultComboBoxModel#getSize()
	 */
	public int getSize() {
	        return map_data.size();
	}
	/* (非 Javadoc)
	 * @see javax.swing.DefaultComboBoxModel#getElementAt(int)
	 */
	public String getElementAt(int i){
	        return index.get(i);
	}
	/* (非 Javadoc)
	 * @see javax.swing.DefaultComboBoxModel#addListDataListener(javax.swing.event.ListDataListener)
	 */
	public void addListDataListener(ListDataListener l) {}
	/* (非 Javadoc)
	 * @see javax.swing.DefaultComboBoxModel#removeListDataListener(javax.swing.event.ListDataListener)
	 */
	public void removeListDataListener(ListDataListener l) {}
	public void fireUpdate() {}
	/**
	 * IDからエントリ値を読み出す
	 * @param selectedItem エントリID
	 * @return 値
	 */
	public Object getValue(Object selectedItem){
		return map_data.get(selectedItem);
	}
	/**
	 * 表示中インデックスからキーを読み出す
	 * @param selectedItem エントリインデックス
	 * @return キー
	 */
	public Object getValue(int selectedItem){
		return keys.get(selectedItem);
	}
	/**
	 * IDからエントリ値を読み出す
	 * @param selectedId エントリID
	 * @return 値
	 */
	public Object getItem(int selectedId){
		return map_data.get(selectedId);
	}
	/**
	 * 表示中IDを選択IDに設定
	 * @param selectedId エントリID
	 */
	public void selectedId(int selectedId){
		setSelectedItem(map_data.get(selectedId));
	}
}
