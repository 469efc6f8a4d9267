/*
 * Keeps the left-to-right order of block ids for one group and rewrites the block ids of that
 * group's items and lines to their 1-based position in that order. initalize starts the list with
 * one id, the add methods insert a new id beside an existing one, and reIndex applies the order.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;

class BlockData {
	public ArrayList<Integer> blockList= new ArrayList<Integer>();

	public void initalize(int blockId) {
		blockList.clear();
		blockList.add(blockId);
	}

	/**
	 * Inserts only after the first matching id; if blockId is not in the list, nothing is added.
	 */
	public void addRightBlock(int blockId, int new_blockId) {

		for( int i=0; i<blockList.size(); i++){
			if( blockList.get(i) == blockId ){
				blockList.add(i+1, new_blockId);
				break;
			}
		}
	}

	// 左側にBlock Idを登録する
	public void addLeftBlock(int blockId, int new_blockId) {

		for( int i=0; i<blockList.size(); i++){
			if( blockList.get(i) == blockId ){
				blockList.add(i, new_blockId);
				break;
			}
		}
   }

	/**
	 * Example: blockList [5, 1] first maps block 5 to 10001 and block 1 to 10002, then both drop
	 * to 1 and 2. Without the offset, block 5 would become 1 and then be matched again as block 1.
	 */
	public void reIndex(ArrayList<ItemData> itemList, ArrayList<LineData> lineList,int groupnum) {
		System.out.println("登録ブロック数 = " + blockList.size());

		// 既存IDと衝突しないよう、一旦10000を加えた番号を振る
		for( int blockIndex=0; blockIndex<blockList.size(); blockIndex++){
			int blockId = blockList.get(blockIndex);
			for( int i=0; i<itemList.size(); i++){
				if( itemList.get(i).groupnum != groupnum) continue;
				if( itemList.get(i).blockId == blockId ){
					itemList.get(i).blockId = blockIndex + 10000+1;
				}
			}
		}

		for( int blockIndex=0; blockIndex<blockList.size(); blockIndex++){
			int blockId = blockList.get(blockIndex);
			for( int i=0; i<lineList.size(); i++){
				if( lineList.get(i).groupnum != groupnum ) continue;
				if( lineList.get(i).block_id == blockId ){
					lineList.get(i).block_id = blockIndex + 10000+1;
				}
			}
		}

		for( int i=0; i<itemList.size(); i++){
			if( itemList.get(i).groupnum != groupnum ) continue;
			if( itemList.get(i).blockId > 10000 ){
				itemList.get(i).blockId -= 10000;
			}
		}

		for( int i=0; i<lineList.size(); i++){
			if( lineList.get(i).groupnum != groupnum ) continue;
			if( lineList.get(i).block_id > 10000 ){
				lineList.get(i).block_id -= 10000;
			}
		}
	}

	public void dump() {
		for( int i=0; i<blockList.size(); i++)
			System.out.print(String.format("[%d]", blockList.get(i) ));
		System.out.println();

	}
}
