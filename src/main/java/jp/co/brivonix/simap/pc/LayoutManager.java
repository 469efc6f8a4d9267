/*
 * Lays out family-tree items group by group (groupnum): it sets each item's posY from its level,
 * sizes child clusters from the bottom level up, then places items left to right from the top
 * level down to get posX. Each group's width, members and height are recorded as GroupData. Both
 * createLayout overloads drive this per group and then call paintComponent_addlist, which reads
 * group rows from the DBManager to fill bc_dispgroup with the order groups are shown in. The item,
 * group and display lists are the session's own objects, so every edit here is visible through the
 * session.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;
import java.util.HashMap;

public class LayoutManager {

	/**
	 * Same list object as session.itemList; posX, posY, spaces and weights are written onto its
	 * items in place.
	 */
	private ArrayList<ItemData> itemList;
	/**
	 * Display order of group numbers, filled by paintComponent_addlist and cleared at the start of
	 * each createLayout.
	 */
	private ArrayList<Integer> bc_dispgroup;
	
	private UserSession session;
	private int ITEM_ONEWEIGHT ; 	// アイテム1つ分の横幅

	private int ITEM_HEIGHT ;		// アイテム1つの高さ

	private int LEVEL_HEIGHT ;		// あるラインと次のライン間

	private int TOP_OFFSET ; 		// 一番上のアイテムと図面の上端とのオフセット
	
	
	private  ArrayList<ChildClusterBuf>	childClusterList;		// 家系クラスターの太さ設定（フィールド変数）
	private  ArrayList<GroupData> groupList;
	/**
	 * Only read, as the source of apex_marriageId and grouptitle for each groupnum.
	 */
	private  ArrayList<GroupData> pre_groupList;
	
	/**
	 * Copied from the session once, in the constructor; used only when dou_selectGroup is -1 and
	 * byoga_mode is 0.
	 */
	private int selectGroup;
	/**
	 * -1 means no such selection; any other value leaves only the group with this groupnum
	 * pending.
	 */
	private int dou_selectGroup;
	
	/**
	 * 0 enables the DB row pass in paintComponent_addlist; 2 keeps empty groups in the first
	 * createLayout; 1 and 2 widen the returned group width by the item offset.
	 */
	private int byoga_mode = 0;
	

	
  	// 家系クラスターの太さ設定
	private int addChildClusterBuffer( int childClusterId, float weight , float raw_weight ){
		// Always returns 0. Entries are appended, never merged, so one childClusterId can appear
		// several times; the bottom-up pass reads every match and the top-down pass reads only the
		// first.
		int retp = 0;	// 0:false 1:true
		ChildClusterBuf tmpent = new ChildClusterBuf();

		tmpent.childClusterId = childClusterId;
		tmpent.weight = weight;
		tmpent.raw_weight = raw_weight;
		
		childClusterList.add(tmpent);
		
		return( retp );
	}
	


	
	/**
	 * Decides which groups appear and in what order: JobDone 0 marks a group as still pending, 1
	 * as handled. Must run after groupList is rebuilt; returns 0 on every path.
	 */
	private int paintComponent_addlist(){
		int		retp = 0;	// 0:false 1:true

		
		for( int i=0; i < groupList.size() ; i++ ){		//	家族集合の先頭から
			groupList.get(i).JobDone =0 ;
		}
		
		// With no DBManager it returns before touching bc_dispgroup, so every group stays pending
		// and the display list stays empty.
		DBManager dbm = session.getDBManager(); // DBマネージャを取得
		if (dbm == null) { // DBマネージャがnullであれば処理を抜ける
			return 0;
		}
		// Four parallel column lists indexed by the same row number; a row's group_id, title,
		// person_id and visible belong together.
		HashMap<String, ArrayList<Object>> list = dbm
				.getGroupList();
		ArrayList<Object> group_id = list.get("group_id");
		ArrayList<Object> title = list.get("title");
		ArrayList<Object> person_id = list.get("person_id");
		ArrayList<Object> visible = list.get("visible");
		
		int i;
		// A direct group selection takes priority: only the group whose groupnum equals
		// dou_selectGroup stays pending.
		if( dou_selectGroup != -1){
			for( int z=0 ; z < groupList.size() ; z++ ){
				boolean prex =false;
				if (groupList.get(z).groupnum == dou_selectGroup ){
					prex = true;
				}
				if( prex == true ){
					groupList.get(z).JobDone =0 ;
				}else{
					groupList.get(z).JobDone =1 ;
				}
			}
		}else{
			// Otherwise, in mode 0, the DB row whose group_id equals selectGroup picks a person,
			// and only groups containing that person stay pending; with no such row, every group
			// stays pending.
			i = -1;
			//選択対象家系の確認
			if( byoga_mode == 0 ){	//家系図（絵パネルは全部取得）
				for (int j = 0; j < group_id.size(); j++) {
					if ( ((Integer) group_id.get(j)).intValue() == selectGroup) {
						i = j;
						break;
					}
				}
			}
			if( i != -1 ){
				for( int z=0 ; z < groupList.size() ; z++ ){
					boolean prex =false;
					boolean visi_flag = false;
					int v = ((Integer) visible.get(i)).intValue();
					if (v == 1) {
						visi_flag = true;
					}
					int personId = ((Integer) person_id.get(i)).intValue();
					//家族集合の先頭からpersonIdが選択対象に含まれるか
					for( int k=0 ; k < groupList.get(z).personIdAry.size() ; k++ ){
						if( personId == groupList.get(z).personIdAry.get(k) ){
							prex = true;
							break;
						}
					}
					if( prex == true ){
						groupList.get(z).JobDone =0 ;
					}else{
						groupList.get(z).JobDone =1 ;
					}
				}
			}
		}
		
		// Walks the DB rows in order. Each row's person is looked up in the groups, and the first
		// group holding it takes the row's title. A pending group is appended once, so DB row
		// order sets display order.
		if( byoga_mode == 0 ){		//家系図（絵パネルは全部取得）
			for( i=0; i < group_id.size() ; i++ ){	//DBから読んだ絵パネルの先頭から
				int vis = ((Integer) visible.get(i)).intValue();// 1,0
				int personId = ((Integer) person_id.get(i)).intValue();
	
				// 最終的に家族集合に登録されているかです。
	
				int f = -1;
				for( int j=0; j < groupList.size() ; j++ ){		//	家族集合の先頭から
					for( int k=0 ; k < groupList.get(j).personIdAry.size() ; k++ ){		//	そのアイテム数分
						if (personId == groupList.get(j).personIdAry.get(k) ) {
							f = j;
							groupList.get(j).grouptitle = title.get(i).toString();
							break;
						}
					}
					if( f != -1 ){
						break;	
					}
				}
				if (f != -1) {
					
					int idx = groupList.get(f).groupnum;
					// Without a direct selection, a pending group is shown only when this row's
					// visible is 1; with a direct selection, visibility is ignored.
					if( groupList.get(f).JobDone ==0 ){
						if( (dou_selectGroup == -1) && (vis == 1) ){
							bc_dispgroup.add( idx );
						}
						if( dou_selectGroup != -1 ){
							bc_dispgroup.add( idx );
						}
					}
					// Marked handled even when not appended, so a row with visible 0 also keeps
					// its group out of the fallback loop below.
					groupList.get(f).JobDone =1 ;
				}	
			}
		}
		
		// Groups matched by no DB row are appended in groupList order; untitled ones get the
		// default prefix plus a counter starting at 1.
		int tmpgc = 1;
		for( i=0; i < groupList.size() ; i++ ){		//	家族集合の先頭から
			if(groupList.get(i).JobDone ==0 ){
				groupList.get(i).JobDone =1 ;
				int idx = groupList.get(i).groupnum;
				if( groupList.get(i).grouptitle.equals("") ) {
					groupList.get(i).grouptitle = "家系グループ" + tmpgc;
					tmpgc++;
				}
				bc_dispgroup.add( idx );
			}
		}

		
		return( retp );
	}
	
	
	/**
	 * Snapshots the selections and size settings from the session; byoga_mode stays 0.
	 * childClusterList stays unset until createLayout creates it.
	 */
	LayoutManager(){
		
		session = UserSession.getInstance();
		itemList = session.itemList;
		groupList = session.groupList;
		pre_groupList = session.pre_groupList;
		bc_dispgroup = session.bc_dispgroup;
		selectGroup = session.getSelectGroup();
		dou_selectGroup = session.getdou_selectGroup();

		
		ITEM_ONEWEIGHT = session.getITEM_ONEWEIGHT() ; 	// アイテム1つ分の横幅
		ITEM_HEIGHT = session.getITEM_HEIGHT() ;		// アイテム1つの高さ
		LEVEL_HEIGHT = session.getLEVEL_HEIGHT() ;		// あるラインと次のライン間
		TOP_OFFSET = session.getTOP_OFFSET() ; 		// 一番上のアイテムと図面の上端とのオフセット
		
		
	}
	
	LayoutManager( int byoga_mode ){
		
		session = UserSession.getInstance();
		itemList = session.itemList;
		groupList = session.groupList;
		pre_groupList = session.pre_groupList;
		bc_dispgroup = session.bc_dispgroup;
		selectGroup = session.getSelectGroup();
		dou_selectGroup = session.getdou_selectGroup();

		
		ITEM_ONEWEIGHT = session.getITEM_ONEWEIGHT() ; 	// アイテム1つ分の横幅
		ITEM_HEIGHT = session.getITEM_HEIGHT() ;		// アイテム1つの高さ
		LEVEL_HEIGHT = session.getLEVEL_HEIGHT() ;		// あるラインと次のライン間
		TOP_OFFSET = session.getTOP_OFFSET() ; 		// 一番上のアイテムと図面の上端とのオフセット
		
		this.byoga_mode = byoga_mode;
		
	}
	
	
	
	/**
	 * Rebuilds groupList for groups 1 to max_groupnum - 1, excluding max_groupnum itself, then
	 * fills bc_dispgroup.
	 */
	public void createLayout(int max_groupnum){
		
		
		// Created once per layout and kept across all groups. createLayoutFromGroupNum appends to
		// it through addChildClusterBuffer, so it must exist before the first group is laid out.
		childClusterList = new ArrayList<ChildClusterBuf>();
		groupList.clear();
		bc_dispgroup.clear();
		
		
		// Every item's weights and spaces are reset first, because createLayoutFromGroupNum adds
		// to left_space, right_space, child_weight and tijin_weight with +=.
		for(int i=0; i<itemList.size(); i++){
			itemList.get(i).weight = 1;	// weightは家系クラスター内のアイテムの配置幅
			
			// 家系クラスター間の幅調整用の余白
			itemList.get(i).left_space = 0 ;		// アイテム１つ当たりの左余白(ITEM_ONEWEIGHT分)
	    	itemList.get(i).right_space = 0 ;		// アイテム1つ当たりの右余白(ITEM_ONEWEIGHT分)

	    	itemList.get(i).tijin_weight = 0 ;
	    	itemList.get(i).child_weight = 0 ;
	    	
		}
		
		float dispwidth = 0;
		// Groups are laid out in ascending groupnum, so groupList ends up ordered by groupnum.
		for(int i=1; i<max_groupnum; i++){	//家族集合の先頭から
			dispwidth = createLayoutFromGroupNum(i);
			GroupData tmpent = new GroupData();
			tmpent.groupnum = i;
			tmpent.use_width = dispwidth;
			
		//	pre_groupListを参照して、家族集合にapex_marriageIdとgroupnumのタイトルをセット
			for( int j=0 ; j < pre_groupList.size() ; j++ ){
				if( i == pre_groupList.get(j).groupnum ){
					tmpent.apex_marriageId = pre_groupList.get(j).apex_marriageId;
					tmpent.grouptitle = pre_groupList.get(j).grouptitle;	
					break;
				}
			}
			
			// Person ids and original ids are both collected in itemList order, so the two lists
			// line up index for index.
			ArrayList<Integer> tmppa = new ArrayList<Integer>();
			tmppa.clear();
			
	
		//	家族集合に所属する個人の集合(アイテム集合)を個人にSet
			for(int j=0; j<itemList.size(); j++){		// 個人集合の全件数取得
				if( itemList.get(j).groupnum == i ){	// もしもitem集合のgroupnumが家族集合に相当していれば
					tmppa.add( itemList.get(j).personId );
				}
			}
			tmpent.personIdAry = tmppa;

		
			ArrayList<Integer> tmppa_org = new ArrayList<Integer>();
			tmppa_org.clear();
			
			//	家族集合に所属する個人のoriginalIdを取得
			for(int k=0; k<itemList.size(); k++){		// 個人集合の全件数取得
				if( itemList.get(k).groupnum == i ){	// もしもitem集合のgroupnumが家族集合に相当していれば
					tmppa_org.add( itemList.get(k).originalId );
				}
			}

			tmpent.originalIdAry = tmppa_org;
			
			tmpent.JobDone = 0;
			
			// Height is the group's deepest level times LEVEL_HEIGHT. For example, deepest level 3
			// with LEVEL_HEIGHT 120 gives 360, and a group with only level-0 items gets 0.
			int maxLevel = getMaxLevel(i);
			tmpent.use_height = ( maxLevel * LEVEL_HEIGHT );
			
			// Mode 2 keeps groups with no items; the other modes drop them.
			if( byoga_mode == 2 ){
				groupList.add(tmpent);	
				
			}else{
				if(!( tmppa.size() == 0)){
					groupList.add(tmpent);	
					
				}
			}
			
		}

		paintComponent_addlist();
		

		session.bc_dispgroup = bc_dispgroup;
		
		return;
	}
	
	/**
	 * Lays out groups from max_groupnum down to 1 inclusive and also appends connector lines to
	 * session.lineList. It sets no use_height and always drops empty groups.
	 */
	public void createLayout(int max_groupnum ,boolean directflag){

		
		childClusterList = new ArrayList<ChildClusterBuf>();
		groupList.clear();
		bc_dispgroup.clear();

		for(int i=0; i<session.itemList.size(); i++){
			session.itemList.get(i).weight = 1;
			session.itemList.get(i).left_space = 0 ;		
	    	session.itemList.get(i).right_space = 0 ;		

	    	session.itemList.get(i).tijin_weight = 0 ;
	    	session.itemList.get(i).child_weight = 0 ;
		}
		
		float dispwidth = 0;
		int bk_groupnum = 0;
		
		for(int i=max_groupnum; i>0; i--){	//家族集合の末尾から
				
			// Existing cluster entries are kept but their weights are zeroed, so sizes from the
			// previous group do not add to this group's spaces.
			for( int x=0 ; x < childClusterList.size() ; x++ ){
				childClusterList.get(x).weight = 0;
			}
			dispwidth = createLayoutFromGroupNum(i);
			
			// before_groupnum is taken from the first item of group i in itemList order; a group
			// with no items keeps 0.
			int before_groupnum = 0;
        	for( int x=0; x<session.itemList.size(); x++){
        		if ( i == session.itemList.get(x).groupnum ){
        			before_groupnum = session.itemList.get(x).before_groupnum;
        			break;
        		}
        	}
        	
            LineData v_Data;
        	// A vertical line is added when this group's before_groupnum matches the last one
        	// recorded; when it differs, only the record is updated. For example, before_groupnum
        	// 0, 5, 5 for groups 3, 2, 1 gives vertical lines for groups 3 and 1, because
        	// bk_groupnum starts at 0.
        	if ( bk_groupnum == before_groupnum )
            {	//垂直線
            	v_Data = new LineData();
            	v_Data.lineType = LineData.LINETYPE_DIRECT;
            	v_Data.groupnum = i;
            	session.lineList.add( v_Data );
            }else{
            	bk_groupnum = before_groupnum;
            }
        	
            //水平線
            LineData h_Data = new LineData();
            // Horizontal and L lines are added for every groupnum, even one with no items.
            h_Data.lineType = LineData.LINETYPE_DIRECT_H;
            h_Data.groupnum = i;
            session.lineList.add( h_Data );
            
            LineData l_Data = new LineData();
            l_Data.lineType = LineData.LINETYPE_DIRECT_L;
            l_Data.groupnum = i;
            session.lineList.add( l_Data );
            
            
			GroupData tmpent = new GroupData();
			tmpent.groupnum = i;
			tmpent.use_width = dispwidth;
			
			
			for( int j=0 ; j < pre_groupList.size() ; j++ ){
				
				if( i == pre_groupList.get(j).groupnum ){
					tmpent.apex_marriageId = pre_groupList.get(j).apex_marriageId;
					tmpent.grouptitle = pre_groupList.get(j).grouptitle;	
					break;
				}
			}
	
			ArrayList<Integer> tmppa = new ArrayList<Integer>();
			tmppa.clear();
			
		
			for(int j=0; j<session.itemList.size(); j++){
				if( session.itemList.get(j).groupnum == i ){
					tmppa.add( session.itemList.get(j).personId );
				}
			}
			
			tmpent.personIdAry = tmppa;

			ArrayList<Integer> tmppa_org = new ArrayList<Integer>();
			tmppa_org.clear();
			
			for(int k=0; k<session.itemList.size(); k++){
				if( session.itemList.get(k).groupnum == i ){
					tmppa_org.add( session.itemList.get(k).originalId );
				}
			}
			tmpent.originalIdAry = tmppa_org;
			tmpent.JobDone = 0;
			
			if( !(tmppa.size() == 0) ){
				groupList.add( tmpent );	
			}
			
		}
		

		paintComponent_addlist();

		session.bc_dispgroup = bc_dispgroup;
		
		return;
	}

	// 家系クラスターのアイテムを配置＆コラム幅などを算出するメソッド
	// 個人のposX , posYを均等割り付け
	private float createLayoutFromGroupNum(int e_groupnum){
		int		maxLevel;

		float	max_totalweight = 0;	// 横幅最大値
		float	max_dispwidth = 0;	// コンポーネントの表示幅 (maximum width)
		
		// 最初にfor文で、各アイテムのposYをセットします。

		
		for(int i=0; i<itemList.size(); i++){
			if( itemList.get(i).groupnum == e_groupnum){
				// Vertical position depends only on level. For example, ITEM_HEIGHT 40, level 2,
				// LEVEL_HEIGHT 100 and TOP_OFFSET 10 give 20 + 200 + 10 = 230.
				itemList.get(i).posY = ITEM_HEIGHT / 2 + itemList.get(i).level * LEVEL_HEIGHT + TOP_OFFSET;
			}
		}

		// Uses the deepest level across all items, not just this group, plus one; so both passes
		// may scan levels that hold no item of this group.
		maxLevel = getMaxLevel();

		// Bottom-up pass: children are sized before parents. When a parent is reached, its
		// deplop_childclusterId already has entries in childClusterList holding the children's
		// total width.
		for( int level = maxLevel ;  level >= 0; level--  ){		//最大世代から世代０まで領域幅を割り付け
			int tmp_ccNum = -1; // Child Cluster Number
			int tmp_ccStat = 0;
			float tmp_ccWeight = 0;
			int tmp_nowcc = -1;
			int tmp_dcid = -1;
			int tmp_parentId = -1;
			float	levelTotalWeight = 0;// 世代毎の横幅

			for( int i=0; i<itemList.size() ; i++ ){		//1アイテム分
				if( (itemList.get(i).groupnum == e_groupnum) && (itemList.get(i).level == level) ){
					
					tmp_nowcc = itemList.get(i).sub_childclusterId	;
					tmp_dcid = itemList.get(i).deplop_childclusterId;
					tmp_parentId  = itemList.get(i).personId   ; 	
	
					ArrayList<Integer> or_cc_ary = new ArrayList<Integer>();
					or_cc_ary.clear();
					
	
					for(int k=0 ; k < itemList.size() ; k++  ){
						if( (itemList.get(k).groupnum == e_groupnum) && (itemList.get(k).level == level+1) ){
							if( (tmp_parentId  != itemList.get(k).fatherId) || (itemList.get(k).motherId != -1)  ){
								if( tmp_parentId  == itemList.get(k).motherId ){
									int child_addid = itemList.get(k).fatherId	;
									
	
								}
							}
						}
					}
					itemList.get(i).or_cc_ary = or_cc_ary;

					// Every entry matching the item's deplop_childclusterId adds to it. Only if
					// none matches is the item's or_cc_ary tried, and then the first matching id
					// is used with a single owner.
					for( int j=0 ; j < childClusterList.size() ; j ++ ){		// 家系クラスター間幅
						
						float	tmp_weight = 0;	// 家系クラスター間幅
						int tmp_ownerCnt = 0;
						int	tmp_spaceAddMode = 0;	// 1: 右配偶、2:左配偶(子値親で有効)。0:標準
						boolean		f = false;				// Turn ON... when first found.(true or false)
	
						int writeMode = 0;			// 1:or-cluster 　0:down-cluster		

						if( childClusterList.get(j).childClusterId== tmp_dcid ){

							tmp_weight = childClusterList.get(j).weight;
							tmp_ownerCnt = itemList.get(i).childOwnerCnt;
							tmp_spaceAddMode = itemList.get(i).spaceAddMode;
							writeMode = 0;
							f = true;
		
						}

						if( f == false ){

							for( int k=0; k < or_cc_ary.size() ; k++ ){
								if( childClusterList.get(j).childClusterId== or_cc_ary.get(k) ){
									tmp_weight = childClusterList.get(j).weight;
									tmp_spaceAddMode = itemList.get(i).spaceAddMode;
									tmp_ownerCnt = 1;
									writeMode = 1;
									f = true;
									break;
								}	
							}
						}
						if( f == true ){

							// The child width is split among the owners, then given to the sides
							// by spaceAddMode: 1 all left, 2 all right, otherwise half each. For
							// example, weight 3 with childOwnerCnt 2 gives 1.5, so 0.75 per side
							// by default. With 0 owners the undivided width goes only to
							// child_weight or tijin_weight.
							if( tmp_ownerCnt > 0 ){
								tmp_weight = tmp_weight / tmp_ownerCnt;
								switch ( tmp_spaceAddMode ) {
					    		case 1:		// 子供配偶なし（右あき）
					    			itemList.get(i).left_space += tmp_weight;
					    			break;
					    		case 2:		// 子供配偶あり（左あき）
					    			itemList.get(i).right_space += tmp_weight;
					    			break;
					    		default:
					    			itemList.get(i).left_space += tmp_weight/2;
					    			itemList.get(i).right_space += tmp_weight/2;
					    			break;
								}
							}


							switch( writeMode ){
							case 0:
								itemList.get(i).child_weight += tmp_weight;
								break;
							case 1:
								itemList.get(i).tijin_weight += tmp_weight;
								break;
							}
							
						}
	
					}
					

					// Items of a level form runs of equal sub_childclusterId in itemList order.
					// When the id changes, the open run is flushed into the buffer and added to
					// the level total. An id of -1 closes the run and its items are not counted,
					// so a level starting with -1 counts nothing until another id appears.
					if( tmp_ccNum != tmp_nowcc ){

						if( tmp_ccStat == 0 ){
							tmp_ccStat = 1;
							tmp_ccWeight = 0;
						}else{
							if( tmp_nowcc == -1 ){
								tmp_ccStat = 0;
								
								addChildClusterBuffer( tmp_ccNum ,tmp_ccWeight ,tmp_ccWeight );
								
								levelTotalWeight +=tmp_ccWeight;
								tmp_ccWeight = 0;
							}else{
								tmp_ccStat = 1;
								addChildClusterBuffer( tmp_ccNum ,tmp_ccWeight ,tmp_ccWeight );
								
								levelTotalWeight +=tmp_ccWeight;
								tmp_ccWeight = 0;
							}
						}
						tmp_ccNum = tmp_nowcc;
					}

					if( tmp_ccStat != 0 ){

						float tw = 0;
						tw  = itemList.get(i).left_space + itemList.get(i).right_space;
						// Each counted item takes its left plus right space, with a minimum of 1.
						// For example, 0.75 + 0.75 gives 1.5, while 0.25 + 0 gives 1.
						if( tw <= 0.5 ){
							tw = 1;
						}
						tmp_ccWeight += tw;
					}

				}
			}
			
			// Flushes the run still open at the end of the level.
			if( tmp_ccStat != 0 ){
				
				addChildClusterBuffer( tmp_ccNum ,tmp_ccWeight ,tmp_ccWeight  );
				levelTotalWeight +=tmp_ccWeight;
			}
			
			if( max_totalweight < levelTotalWeight ){
				max_totalweight = levelTotalWeight ;
			}				
		}

		// Top-down pass: parents get posX before their children, so each child run can be placed
		// relative to the parent that owns its cluster.
		for( int level = 0 ;  level < maxLevel; level++  ){		// 世代毎の横幅
			int tmp_now_ccnum = -1; // Child Cluster Number
			float old_now_x_pos = 0;

			// Each level restarts half an item width from the left edge, using integer division.
			float now_x_pos = (ITEM_ONEWEIGHT / 2);		

			for( int i=0; i<itemList.size() ; i++ ){		//1アイテム分
				if( (itemList.get(i).groupnum == e_groupnum) && (itemList.get(i).level == level) ){
					
					old_now_x_pos = now_x_pos;
					// Placement is re-anchored only when a new run starts; later items of the same
					// run just continue rightward.
					if( !(tmp_now_ccnum == itemList.get(i).sub_childclusterId) ){
						tmp_now_ccnum = itemList.get(i).sub_childclusterId;
						int oyahit = 0;

						int kcnt = 0;
						ArrayList<Integer> oyak_arr = new ArrayList<Integer>();
						ArrayList<Integer> oyam_arr = new ArrayList<Integer>();
						
						// Finds the items of this group that own the run: 1 when it is their
						// deplop_childclusterId, 2 when it is in their or_cc_ary.
						for(int k=0 ; k <itemList.size() ; k++ ){

							oyahit = 0 ;
							if( itemList.get(k).groupnum == e_groupnum ){
								if( itemList.get(k).deplop_childclusterId == tmp_now_ccnum ){
									oyahit = 1 ;
								}
								if( oyahit == 0  ){

									for( int l=0; l < itemList.get(k).or_cc_ary.size() ;l++ ){
										if( itemList.get(k).or_cc_ary.get(l)  ==  tmp_now_ccnum ){
											oyahit = 2 ;
										}
									}
								}
							}
							if( oyahit != 0 ){
								kcnt++;
								oyam_arr.add(oyahit);
								oyak_arr.add(k);
							}
						}

						// With one owner, that owner is the anchor; with two or more, the second
						// one found is used; with none, the run keeps flowing from the current
						// position.
						int k=1;
						oyahit = 1;
						switch( kcnt ){
						case 0:
							oyahit = 0;
							break;
						case 1:
							oyahit = oyam_arr.get(0);
							k =  oyak_arr.get(0);
							break;
						default:
							oyahit = oyam_arr.get(1);
							k =  oyak_arr.get(1);
							break;
						}

						if( oyahit != 0 ){

							float t_now_x_pos = itemList.get(k).posX + (ITEM_ONEWEIGHT / 2);
							// Owners found through or_cc_ary are anchored by spaceAddMode. Mode 1
							// moves left by the left space, one unit less when the owner has no
							// child_weight. Mode 2 moves right by child_weight units. Otherwise
							// the half-unit offset stays.
							if( oyahit == 2 ){

								float tmpx = 0;
								switch ( itemList.get(k).spaceAddMode ){
					    		case 1:		// 子供配偶なし（右あき）
					    			if( itemList.get(k).child_weight == 0 ){
										tmpx = itemList.get(k).left_space-1;
										if( tmpx <= 0 ){
											tmpx = 0 ;
										}
										t_now_x_pos = itemList.get(k).posX - tmpx * ITEM_ONEWEIGHT + (ITEM_ONEWEIGHT / 2);
					    			}else{
					    				tmpx = itemList.get(k).left_space;
										t_now_x_pos = itemList.get(k).posX - ((tmpx * ITEM_ONEWEIGHT) + (ITEM_ONEWEIGHT / 2));
					    			}
					    			break;
					    		case 2:		// 子供配偶あり（左あき）
					    			if( itemList.get(k).child_weight == 0 ){
					    				t_now_x_pos = itemList.get(k).posX + (ITEM_ONEWEIGHT / 2);
					    			}else{
						    			tmpx = itemList.get(k).child_weight;
										t_now_x_pos = itemList.get(k).posX + tmpx * ITEM_ONEWEIGHT;
					    			}
					    			break;
					    		default:
					    			t_now_x_pos = itemList.get(k).posX + (ITEM_ONEWEIGHT / 2);
					    			break;
								}
							}

							if( oyahit == 1 ){


								// A couple-owned cluster is anchored midway between the owner and
								// the item whose personId equals its partnerId. If the partner is
								// not in this group, both ends are the owner.
								switch ( itemList.get(k).childOwnerCnt ){
								case 2:

									// 親と配偶者の中間に配置
									float pm_posx = itemList.get(k).posX;
									float pt_posx = itemList.get(k).posX;

									int m = -1;
									int tmppt = itemList.get(k).partnerId;
									for( m=0; m < itemList.size() ; m++ ){

										if( (itemList.get(m).groupnum == e_groupnum) && (itemList.get(m).personId == tmppt) ){

											pt_posx = itemList.get(m).posX;
											break;
										}
									}

									t_now_x_pos = (pm_posx + pt_posx) / 2 + (ITEM_ONEWEIGHT / 2);

									break;
								}
								
							}

							now_x_pos = t_now_x_pos;

						}

						// Shifts left by half the run's recorded width so the run is centred; for
						// example, width 3 with ITEM_ONEWEIGHT 60 moves it 90 left. Only the first
						// matching buffer entry is read.
						if( oyahit != 0 ){
	
							for(int j=0; j<childClusterList.size() ; j++){		// 家系クラスター間幅
								if( childClusterList.get(j).childClusterId  == tmp_now_ccnum ){

									float tmpw = childClusterList.get(j).weight;
									now_x_pos = now_x_pos - (tmpw * ITEM_ONEWEIGHT )/ 2;
									break;
								}
							}


						}
						
						// A run never starts left of where the previous item ended, so runs do not
						// overlap and only spread rightward.
						if( !(old_now_x_pos <= now_x_pos) ){

							now_x_pos = old_now_x_pos;
						}

						
					}

					// Each side pad is the space minus half a unit per owner, floored at 0. For
					// example, ITEM_ONEWEIGHT 60, cursor 30, left_space 1.5 and one owner give pad
					// 1 and posX 90; right_space 1.5 then advances the cursor by (1 + 1) * 60 to
					// 210.
					float tmpw = itemList.get(i).left_space;
					float ownercnt = 1;
					if( itemList.get(i).childOwnerCnt == 2 ){
						ownercnt = 2;
					}

					tmpw = (float) (tmpw - 0.5 * ownercnt);
					if( tmpw <= 0 ){
						tmpw = 0 ;
					}
					now_x_pos += tmpw * ITEM_ONEWEIGHT;
					// posX is truncated to int here, while the cursor keeps its fractional part.
					itemList.get(i).posX = (int) now_x_pos;

					tmpw = itemList.get(i).right_space;
					tmpw = (float) (tmpw - 0.5 * ownercnt);
					if( tmpw <= 0 ){
						tmpw = 0 ;
					}
					now_x_pos += (1 + tmpw) * ITEM_ONEWEIGHT;

				}
			}
			// The group width is the furthest cursor position reached on any level.
			if( max_dispwidth < now_x_pos ){
				max_dispwidth = now_x_pos;
			}	
		}

		// Drops the last item's trailing unit and adds half an item width, plus the full item
		// offset in mode 1 or half of it in mode 2.
		max_dispwidth = max_dispwidth - ITEM_ONEWEIGHT + (session.getITEM_WIDTH() / 2);	
		if( byoga_mode == 1 ){
			max_dispwidth += session.getITEM_OFFSET();
		}else if( byoga_mode == 2 ){
			max_dispwidth += session.getITEM_OFFSET()/2;	
		}		
		
	return( max_dispwidth );

	}
	
	// 世代の最大値を取得
	public int getMaxLevel(){
		// Scans all items regardless of group and starts at 0, so an empty list gives 1 and
		// negative levels are ignored.
		int level = 0;
		for(int i=0; i<itemList.size(); i++){
			if(level < itemList.get(i).level){
				level = itemList.get(i).level;
			}
		}
		// Returns one more than the deepest level, i.e. the count of levels 0 through that level.
		return(level + 1   );		
	}
	public int getMaxLevel(int groupnum){
		// Deepest level of the given group, without the +1; 0 when the group has no items.
		int level = 0;
		for(int i=0; i<itemList.size(); i++){
			if( itemList.get(i).groupnum == groupnum ){
				if(level < itemList.get(i).level){
					level = itemList.get(i).level;
				}
			}

		}
		return(level);		
	}

	// ウェイトの最大値を取得
	public int getMaxWeight_old(){
		// Largest item weight; 0 for an empty list.
		int weight = 0;
		for(int i=0; i<itemList.size(); i++){
			if(weight < itemList.get(i).weight){
				weight = itemList.get(i).weight;
			}
		}
		return(weight);
	}
	// ウェイトの最大値を取得（固定値）
	public int getMaxWeight(){
		int weight = 0;
		weight = 20;
		return(weight);
	}

}
