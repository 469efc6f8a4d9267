/*
 * Orders ItemData objects by groupnum, then by level within the same groupnum.
 */
package jp.co.brivonix.simap.pc;

import java.util.Comparator;

/*
 * ItemDataのグループ番号とレベルによる比較クラス＆ソート用
 */
class ItemLevelComparator implements Comparator<Object> {

    /**
     * グループ番号が大きい方を大きいとみなし、同じグループ内ではレベルが大きい方が大きいとみなす。
     */
    public int compare(Object item1, Object item2) {
        // Both arguments are cast to ItemData, so any other type throws ClassCastException;
        // groupnum 1 level 5 sorts before groupnum 2 level 0.
        int level1 = ((ItemData) item1).level;
        int level2 = ((ItemData) item2).level;
        int groupnum1 = ((ItemData) item1).groupnum;
        int groupnum2 = ((ItemData) item2).groupnum;
        if (groupnum1 == groupnum2) {
            if (level1 > level2) {
                return 1;
            } else if (level1 == level2) {
                return 0;
            } else {
                return -1;
            }
        }
        if (groupnum1 > groupnum2) {
            return 1;
        } else {
            return -1;
        }
    }
}
