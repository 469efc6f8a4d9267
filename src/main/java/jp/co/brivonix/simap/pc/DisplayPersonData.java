/*
 * Keeps a list of person IDs for display: add appends, check scans the list linearly for
 * membership, and initalize empties it for reuse. Duplicate IDs are kept.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;

// 表示に関連するデータを保持しておく

class DisplayPersonData {
	private ArrayList<Integer> personList = new ArrayList<Integer>();

	// インスタンス初期化
	public void initalize() {
		personList.clear();
	}

	// 追加
	public void add(int personId) {
		personList.add(personId);
	}

	// 検索
	public boolean check(int personId) {
		boolean ret = false;

		for( int i = 0; i < personList.size(); i++ ) {
			// personId is an int, so the Integer taken from the list is unboxed and compared by
			// value.
			if( personList.get(i) == personId ) {
				ret = true;
				break;
			}
		}

		return ret;
	}
}
