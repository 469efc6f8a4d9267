/*
 * Assigns preview coordinates in place to person items and their partners. createLayout first sets
 * posY from each item's level. It then gives each item a weight: items with no partners weigh 1,
 * and every other item gets the larger of its children's total weight and its partner count plus
 * one. Repeated passes continue until no weight is 0. Working level by level, it places each item
 * left to right in list order with a running x value; the weight sets the width of the item's
 * area, and the item or couple is centred in that area. An item with a positive partnerId is
 * placed by its partner's setPartnerLayout call.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;

public class PreviewLayoutManager {
	private ArrayList<ItemData> itemList;
	private ArrayList<LineData> lineList;
	
	/**
	 * ITEM_OFFSET is the centre-to-centre step between neighbours; n items span
	 * ITEM_OFFSET*(n-1)+ITEM_WIDTH pixels.
	 */
	public static final int ITEM_WIDTH = 130;
	public static final int ITEM_OFFSET = 210;
	public static final int ITEM_HEIGHT = 37;
	public static final int LEVEL_HEIGHT = 120;
	public static final int TOP_OFFSET = 30;
	public static final int LEFT_OFFSET = 15;
	
	void createLayout(ArrayList<ItemData> itemList, ArrayList<LineData> lineList){
		this.itemList = itemList;
		this.lineList = lineList;
		
		// Y座標を設定
		for (int i=0; i<itemList.size(); i++){
			// Level 0 gives 37/2+0+30=48 and level 1 gives 18+120+30=168.
			itemList.get(i).posY = ITEM_HEIGHT/2+(LEVEL_HEIGHT*itemList.get(i).level)+TOP_OFFSET;
		}
		
		
		// 読み込んだデータのうち、パートナーがいないものは重さを１にする。
		for (int i=0; i<itemList.size(); i++){
			if(itemList.get(i).partnerCount == 0){
				itemList.get(i).weight = 1;
			}
		}

		// 重量が設定されていないものを探して、子供の重さを積算する。
		// 子供が全員設定されていたら（wight>0）、子供の重さを足す。
		while(checkNoWeight()){
			
			// 重量が設定されていないデータがある間繰り返す
			for (int i=0; i<itemList.size(); i++){
				if (itemList.get(i).weight == 0){
					// sumChildWeight returns 0 while any child is still unresolved, so weights
					// settle from the deepest level upward over several passes.
					itemList.get(i).weight = sumChildWeight(itemList.get(i).personId);
				}
			}
		}
		
		// 重量が１になっている兄弟データを２にする。
		for (int i=0; i<itemList.size(); i++){
			// A sibling whose father and mother are both known gets a weight of at least 2, which
			// widens its area from 130 to 340 pixels.
			if (itemList.get(i).sibing == 1){

				if ((itemList.get(i).motherId != -1 && itemList.get(i).fatherId != -1) && itemList.get(i).weight < 2){
					itemList.get(i).weight  = 2;
				}
			}
		}


		// 初めのレイアウトを作成
		// 親世代からレイアウトを順次作成する
		int maxLevel = getMaxLevel();
		// getMaxLevel returns the highest level plus one, so every level from 0 up is laid out,
		// parents before children.
		for (int level=0; level<maxLevel ;level++){
			
			// Running x for this level; it restarts at 0 on each level.
			int usedWidth = 0;
			for (int i=0; i<itemList.size(); i++){
				if( itemList.get(i).level == level ){
					// パートナーのいないものを処理
					if (itemList.get(i).partnerId == 0 || itemList.get(i).partnerId == -1){
						
						if (itemList.get(i).partnerCount != 0){
							// パートナー付きの処理を行う
							if (itemList.get(i).partnerId == -1){
								// 離別済みのパートナー無しを処理（個人と同じ）
								usedWidth = setPersonLayout(itemList.get(i).personId, usedWidth);
							}
							
							else{
								// 現在パートナーがいる状態を処理
								usedWidth = setPartnerLayout(itemList.get(i).personId, usedWidth);
							}
							
						}
						else{
							// パートナーなしでの処理
							usedWidth = setPersonLayout(itemList.get(i).personId, usedWidth);
						}
					}
				}
			}
		}
	}
	
	
	/***************************************************
	*  パートナー無し、または離別後パートナー無しの処理
	****************************************************/
	private int setPersonLayout(int personId, int usedWidth){
		
		// 一人のプロット位置を決める
		   
		// 現在開始座標を記録
		getPersonData(personId).startAreaX = usedWidth;
		
		// 最初の段で最初のアイテムならオフセットをプラスする。
		if (usedWidth == 0){
			// Adds the margin plus half an item, so posX is an item's centre: starting at 0 with
			// weight 1 gives posX 80 and returns 210; weight 3 gives an area of 550, posX
			// 80+210=290 and returns 630.
			usedWidth = LEFT_OFFSET+ITEM_WIDTH/2;
		}
		else{
			usedWidth += LEFT_OFFSET+ITEM_WIDTH/2;
		}
		
		// 必要な幅（配布された面積幅）を取得
		int weight = getPersonData(personId).weight;
		int areaWidth = getWidthFromItemCount(weight);
		
		// 実際に必要な幅（アイテム幅）を取得
		int itemWidth = getWidthFromItemCount(1);
		
		// 次の開始位置を計算
		int nextWidth = usedWidth + areaWidth;
		
		// 配布された面積が１より大きい場合、アイテムを中央にプロットし直す。
		if (areaWidth != itemWidth){
			
			// 個人枠を求める
			usedWidth += ((areaWidth - itemWidth)/2) ;
		}
		getPersonData(personId).posX = usedWidth;

		return nextWidth;
	}
	
	/***************************************************
	*  パートナー付きを処理
	*  @param personId パートナーのいるデータのパーソンID
	*  @param usedWidth 現在の座標
	*  パートナーがいる、または離別済みパートナー不明の場合
	****************************************************/
	private int setPartnerLayout(int personId, int usedWidth){
		
		// 親の開始位置を取得
		int fatherId = getPersonData(personId).fatherId;
		int motherId = getPersonData(personId).motherId;
		
		
		// getPersonData returns a new ItemData when an id is not found, so a missing parent yields
		// that object's startAreaX.
		int parentsStart = 0;
		 
		// 父の開始位置を取得
		parentsStart = getPersonData(fatherId).startAreaX;
		
		// 父の開始位置が０ならば、母の開始位置を取得
		if (parentsStart == 0){
			
			parentsStart =  getPersonData(motherId).startAreaX;
		}
		
		// 開始位置が現在座標を越えていれば、先頭を親の開始位置に合わせる
		if (usedWidth < parentsStart){
			usedWidth = parentsStart;
		}
		 
		// 現在開始座標を記録
		getPersonData(personId).startAreaX = usedWidth;
		
		// 最初の段で最初のアイテムならオフセットをプラスする。
		if (usedWidth == 0){
			usedWidth = LEFT_OFFSET+ITEM_WIDTH/2;
		}
		else{
			usedWidth += LEFT_OFFSET+ITEM_WIDTH/2;
		}

		// 必要な幅を重さ配分から取得
		//　重さ配分: 1の場合、本人+パートナーで２人分。
		int weight = getPersonData(personId).weight;
		int partner = getPersonData(personId).partnerCount;
		
		// 必要幅分の面積を算出する。
		int areaWidth = getWidthFromItemCount(weight);

		// 実際に必要な幅を出す。（パートナーいるので＋１）
		int itemWidth = getWidthFromItemCount(partner+1);
		
		// 次の開始位置を計算
		int nextWidth = usedWidth + areaWidth;
		
		// 配布された面積が２個以上の場合、アイテムを中央にプロットし直す。
		if (areaWidth != itemWidth){
			
			// パートナーのいる個人枠を求める。
			usedWidth += ((areaWidth - itemWidth)/2) ;
		}
		
		// 男性からプロット
		if (getPersonData(personId).sex == 1){

			// パートナーの数分を子供のプロット位置からずらす。
			// まず親のIdを基準に恋人を調べる。
			
			for (int i=0; i<lineList.size(); i++){
				if (lineList.get(i).lineType == LineData.LINETYPE_LOVER){
					int partnerId = 0;
					if (lineList.get(i).fromId == personId){
						partnerId = lineList.get(i).toId;
					}
					if (lineList.get(i).toId == personId){
						partnerId = lineList.get(i).fromId;
					}
					if (partnerId != 0){
						getPersonData(partnerId).posX = usedWidth;
						usedWidth += ITEM_OFFSET;
					}
				}
			}

			getPersonData(personId).posX = usedWidth;
			usedWidth += ITEM_OFFSET;
			
			//女性をプロット
			getPartnerData(personId).posX = usedWidth;
		}
		// 本人が女性の場合
		else{

			// Otherwise every item partnered to this person's partner is placed first, then the
			// partner, then this person at the right.
			if (getPartnerData(personId).partnerId != 0){

				ItemData partnerData = getPartnerData(personId);
				
				// Idを基準に配列をさがす 
				for (int i=0; i<itemList.size(); i++){
					if (itemList.get(i).partnerId == partnerData.personId){
						itemList.get(i).posX = usedWidth;
						usedWidth += ITEM_OFFSET;
					}
				}
			}
			
			// パートナーをプロット
			getPartnerData(personId).posX = usedWidth;
			usedWidth += ITEM_OFFSET;
			
			// 本人をプロット
			getPersonData(personId).posX = usedWidth;
		}
		
		return nextWidth;
	}
	
	
	/*************************************************
	* 指定したデータのパートナーデータを抽出する
	* @param　personId パートナーのある親のID
	*************************************************/
	private ItemData getPartnerData(int personId){
		
		// Returned when no item has partnerId equal to personId; posX writes to it reach no list
		// item.
		ItemData data = new ItemData();

		for (int i=0; i<itemList.size(); i++){
			if (itemList.get(i).partnerId == personId){
				return itemList.get(i);
			}
		}
		return data;
	}
	
	/*************************************************
	* アイテム数から必要な幅(px)を計算する。
	* アイテム幅ぴったりの場合→1
	* アイテム幅＋オフセット→2
	*************************************************/
	private int getWidthFromItemCount(int itemCount){
		
		// 1 item gives 130, 2 give 340 and 3 give 550; the formula below gives the same 130 for a
		// count of 1.
		int width = 0;
	
		// 一個のアイテムしかないときは、アイテムの幅
		if (itemCount == 1){
			width = ITEM_WIDTH;
		}
		else{
			// 二人以上の時、アイテム幅＋（オフセット*人数-1）を返す
			width = (ITEM_OFFSET*(itemCount-1))+ITEM_WIDTH;
		}
		return width;
	}
	
	
	/*************************************************
	 * 指定したパーソンの子供の重さを積算して返す。
	 * 
	 * weightが決まっていない子供がいる場合は０を返す。
	 * それ以外は子供の重さの合計と、パートナー数＋１の大きい方を返す。
	 * 
	 * **********************************************/
	private int sumChildWeight(int personId){
		
		int weight = 0;
		int childWeight = 0;
		
		int partnerCount = getPersonData(personId).partnerCount;		
		
		int partnerId = getPersonData(personId).partnerId;
		// A partnerId of -1 counts no partners, so the weight floor is 1.
		if (partnerId == -1){
			partnerCount = 0;
		}
		
		// 子供がいる場合weightを積算する
		for(int i=0; i <itemList.size(); i++){
			
			// Children are the items that name this person as father or mother.
			if (itemList.get(i).fatherId == personId ||
				itemList.get(i).motherId == personId){
				if(itemList.get(i).weight == 0){
					return 0;
				}
				childWeight += itemList.get(i).weight; 
			}
			
		}
		
		// 子供の重さ＋パートナー＋１（本人）と比べて、
		// 大きい方をweightに設定する
		if (childWeight > (partnerCount+1)){
			weight = childWeight;
		}
		else{
			weight = (partnerCount+1);
		}
		
		return weight;

	}
	
	/**
	 * True while any item still has weight 0; this drives the resolution loop in createLayout.
	 */
	private boolean checkNoWeight(){
		boolean noneData = false;
		
		for (int i=0; i<itemList.size(); i++){

			if (itemList.get(i).weight == 0){
				noneData = true;
				break;
			}
		}
		return noneData;
	}
	
	/**
	 * Linear search by personId; a new ItemData is returned instead of null when no id matches.
	 */
	private ItemData getPersonData(int personId){
		
		ItemData itemData = new ItemData();
		for(int i=0; i<itemList.size(); i++){
			
			if(itemList.get(i).personId == personId){
				itemData = itemList.get(i);
				break;
			}
		}
		
		return itemData;
	}
	
	/**
	 * Returns the number of levels, not the highest level; an empty list gives 1.
	 */
	public int getMaxLevel(){
		int level = 0;
		for(int i=0; i<itemList.size(); i++){
			if (level < itemList.get(i).level){
				level = itemList.get(i).level;
			}
		}
		return (level+1);
	}
	
	/**
	 * Reads weights set by createLayout, so it is only meaningful after that call.
	 */
	public int getMaxWeight(){
		int weight = 0;
		for(int i=0; i<itemList.size(); i++){
			if (weight < itemList.get(i).weight){
				weight = itemList.get(i).weight;
			}
		}
		return weight;
	}
}
