/*
 * Holds a person ID paired with an item ID, both starting at zero.
 */
package jp.co.brivonix.simap.pc;

class PersonIdData {
	//ID
	public int personId = 0;
	// アイテムID
	public int itemId = 0;
}
