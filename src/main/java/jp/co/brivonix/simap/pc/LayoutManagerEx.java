/*
 * Computes screen positions for the items of one group in the session's shared item list, then
 * records that group's drawing size. createLayout sets posY from each item's level, lays each
 * block's levels out as centered rows, pulls later blocks left while keeping shared levels apart,
 * and appends a GroupData to session.groupList. Every helper scans the whole list filtered by the
 * groupnum field, which createLayout sets first, so the public getters report group 0 until it
 * runs.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;

public class LayoutManagerEx {

	private ArrayList<ItemData> itemList;
	private ArrayList<LineData> lineList;
	private UserSession session;
	/**
	 * The lists are the session's own objects, so positions written here change the session's
	 * items. Field initializers below run before this body, so these values are not reset to zero.
	 */
	LayoutManagerEx(){
		this.session = UserSession.getInstance();
		this.itemList = session.itemList;		
		this.lineList = session.lineList;		
		this.ITEM_ONEWEIGHT = session.getITEM_ONEWEIGHT();
		this.ITEM_HEIGHT = session.getITEM_HEIGHT();
		this.LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
		this.TOP_OFFSET = session.getTOP_OFFSET();
	}
	

	private int ITEM_HEIGHT = 0;
	private int LEVEL_HEIGHT = 0;
	private int ITEM_ONEWEIGHT = 0;
	private int TOP_OFFSET = 0;

	/**
	 * Group being laid out; every helper filters items by it.
	 */
	private int groupnum = 0;

	void createLayout(int groupnum){

		this.groupnum = groupnum;

		// Y座標を求める
		for(int j = 0; j < itemList.size(); j++){
			if(itemList.get(j).groupnum == groupnum){
				// Example: ITEM_HEIGHT 40, LEVEL_HEIGHT 100 and TOP_OFFSET 20 put a level 2 item
				// at 20 + 200 + 20 = 240.
				itemList.get(j).posY = (
							(ITEM_HEIGHT / 2) + 
							((itemList.get(j).level * LEVEL_HEIGHT) + TOP_OFFSET)
						);
			}
		}

		// X座標の算出
		int maxLevel = getMaxLevel();
		// Blocks are numbered from 1 and levels from 0, so items with other block ids get no posX
		// here; maxLevel is one past the highest level.
		int maxBlock = getMaxBlock();
		int blockStartPos = ITEM_ONEWEIGHT / 2;

		for(int block = 1; block <= maxBlock; block++){
			int blockWeight = getBlockWeight(block);
			for(int level = 0; level <= maxLevel; level++){
				int usedWidth = blockStartPos;
				int levelWeight = getBlockLevelWeight(block, level);
				if(blockWeight > levelWeight){
					// Each level is centered in its block: with ITEM_ONEWEIGHT 100, a block three
					// items wide starting at 50 puts a one-item level at 50 + (3 - 1) * 100 / 2 =
					// 150, and a three-item level at 50, 150, 250.
					usedWidth += (blockWeight - levelWeight) * ITEM_ONEWEIGHT / 2;
				}
				for(int i = 0; i < itemList.size(); i++){
					if(itemList.get(i).groupnum == groupnum && 
							itemList.get(i).blockId == block &&
							itemList.get(i).level == level ){
						itemList.get(i).posX = usedWidth;
						usedWidth += ITEM_ONEWEIGHT;
					}
				}
			}
			// The next block starts after this one's widest level, at 350 in the example.
			blockStartPos += getBlockWeight(block) * ITEM_ONEWEIGHT;
		}

		// blockごとの調整を行う
		for(int block = 2; block <= maxBlock; block++){

			// Blocks are adjusted in ascending order, so the previous block's positions already
			// include its own shift.
			int prevBlockLastPosX = getBlockLastItemPosX(block - 1);
			int nextBlockStartPosX = getBlockStartItemPosX(block);
			// Moving this block left by the gap between the previous block's right edge and its
			// own left edge closes that gap.
			int offsetX = nextBlockStartPosX - prevBlockLastPosX;
			for(int level = 0; level < maxLevel; level++){
				// Each check can only lower offsetX, so the final shift is the largest one that
				// keeps every shared level apart.
				offsetX = checkLevelOffset(block - 1, level, offsetX);
			}
			// 調整を反映する
			for(int i = 0; i < itemList.size(); i++){
				if(itemList.get(i).groupnum == groupnum && itemList.get(i).blockId == block ){
					itemList.get(i).posX -= offsetX;
				}
			}
		}

		int dispwidth = 0;
		// Width is the right edge of the last block and height is the level count times
		// LEVEL_HEIGHT; each call appends a new entry.
		dispwidth = getBlockLastItemPosX(maxBlock);
		GroupData tmpent = new GroupData();
		tmpent.groupnum = groupnum;
		tmpent.use_width = dispwidth;
		tmpent.use_height = maxLevel * LEVEL_HEIGHT;
		session.groupList.add(tmpent);
		System.out.println(String.format("groupId=[%d] dispWidth=[%d] dispHeight=[%d]",
				tmpent.groupnum,(int)tmpent.use_width,(int)tmpent.use_height));

	}

	/**
	 * Returns offset unchanged when either block lacks items on this level; otherwise it caps the
	 * shift so the nearest items end exactly ITEM_ONEWEIGHT apart. Example: lastPos 250, nextPos
	 * 400, width 100, offset 100 gives 350 >= 300, so offset becomes 50.
	 */
	private int checkLevelOffset(int block, int level, int offset){

		int weightLeft = getBlockLevelWeight(block, level);
		int weightRight = getBlockLevelWeight(block + 1, level);
		if(weightLeft == 0 || weightRight == 0){
			return offset;
		}
		int lastPos = getBlockLastItemPosX(block, level);
		int nextPos = getBlockStartItemPosX(block + 1, level);
		if(lastPos + ITEM_ONEWEIGHT >= nextPos - offset){
			System.out.println("[衝突回避] blockId=[" + block + "] level=[" + level + "]"); 
			offset = nextPos - (lastPos + ITEM_ONEWEIGHT);
		}

		return offset;
	}

	private int getBlockStartItemPosX(int block, int level){

		// Integer.MAX_VALUE stands for no item. The only caller checks first that the level holds
		// items.
		int posX = Integer.MAX_VALUE;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && itemList.get(i).blockId == block &&
					itemList.get(i).level == level &&
					itemList.get(i).posX < posX){
						posX = itemList.get(i).posX;
			}
		}
		return posX;
	}
	/**
	 * Left edge: smallest posX minus half an item width; a smallest posX of 0 is kept as is.
	 */
	private int getBlockStartItemPosX(int block){

		int posX = Integer.MAX_VALUE;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && itemList.get(i).blockId == block &&
					itemList.get(i).posX < posX){
						posX = itemList.get(i).posX;
			}
		}
		if(posX != 0){ posX -= session.getITEM_ONEWEIGHT()/2;}
		return posX;
	}
	private int getBlockLastItemPosX(int block, int level){

		int posX = 0;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && itemList.get(i).blockId == block &&
					itemList.get(i).level == level &&
					itemList.get(i).posX > posX){
						posX = itemList.get(i).posX;
			}
		}
		return posX;
	}
	/**
	 * Right edge: largest posX plus half an item width, or 0 when no item has a positive posX.
	 */
	private int getBlockLastItemPosX(int block){

		int posX = 0;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && itemList.get(i).blockId == block &&
					itemList.get(i).posX > posX){
						posX = itemList.get(i).posX;
			}
		}
		if(posX != 0){ posX += session.getITEM_ONEWEIGHT()/2;}
		return posX;
	}

	/**
	 * Block width in items: the count of its most populated level.
	 */
	private int getBlockWeight(int block){

		int maxCount = 0;
		int maxLevel = getMaxLevel();
		for(int level = 0; level <= maxLevel; level++){
			int itemCount = getBlockLevelWeight(block, level);
			if(itemCount > maxCount){ maxCount = itemCount;}
		}
		return maxCount;
	};

	private int getBlockLevelWeight(int block, int level){

		int itemCount = 0;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && itemList.get(i).blockId == block &&
					itemList.get(i).level == level){
						itemCount++;
			}
		}
		return itemCount;
	}

	public int getMaxBlock(){

		int block = 0;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && block < itemList.get(i).blockId){
				block = itemList.get(i).blockId;
			}
		}
		return block;
	}

	/**
	 * Gives 1 when no item of the group has a level above 0.
	 */
	public int getMaxLevel(){

		int level = 0;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && level < itemList.get(i).level){
				level = itemList.get(i).level;
			}
		}
		return level + 1;
	}

	public int getMaxWeight(){

		int weight = 0;
		for(int i = 0; i < itemList.size(); i++){
			if(itemList.get(i).groupnum == groupnum && weight < itemList.get(i).weight){
				weight = itemList.get(i).weight;
			}
		}
		return weight;
	}


	// -------------------------------------------------------------------------
	// 線種を名称に変換する
	private String decodeLineType(int lineType){

		int LINETYPE_MARRIAGE = 1;
		int LINETYPE_RELATION = 2;
		int LINETYPE_CHILD = 3;
		int LINETYPE_SINGLE = 4;
		int LINETYPE_SIBLING = 5;
		int LINETYPE_FORCE = 6;
		int LINETYPE_LOVER = 7;
		int LINETYPE_FORCE2 = 8;
		int LINETYPE_RELATION_A = 9;
		int LINETYPE_RELATION_C = 10;

		switch (lineType){
		case 1: return "結婚線";
		case 2: return "関係子線";
		case 3: return "子親線";
		case 4: return "空白子線";
		case 5: return "兄弟幹線";
		case 6: return "強制接続線[A]";
		case 7: return "愛人関係線";
		case 8: return "強制接続線[B]";
		case 9: return "関係子線[A]";
		case 10: return "関係子線[C]";
		}
		return "不明";
	}




}
