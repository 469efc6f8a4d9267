/*
 * Assigns a kinship Relationship to each ItemData reachable from one owner, walking parent links
 * upward and child links downward from the owner and their partner. Each new Relationship takes
 * its degree from the item it was reached from plus one, so the owner is 0, a parent 1 and a
 * grandparent 2. An item whose relationship is already non-null is skipped, which ends the
 * recursion and lets the first path to reach a person win. doPostprocessing then hands that same
 * object to other items with the same person id, so they are skipped too.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 各Itemデータより相互関係情報（Relationship）を設定する
 */
public class RelationshipManager {
	private ArrayList<ItemData>itemList;
	private ArrayList<LineData>lineList;
	private DBManager db;
	/**
	 * Nonzero swaps which parent id goes first in the sibling query sent to the database.
	 */
	private int disp_flip = 0; // 左右反転

	public RelationshipManager( ArrayList <ItemData>itemList, ArrayList <LineData>lineList, DBManager db, int disp_flip ){
		this.itemList	= itemList;
		this.lineList	= lineList;
		this.db 		= db;
		this.disp_flip	= disp_flip;
	}
	
    /**
     * 相互関係情報（Relationship）の設定実行
     */
	public void execute( int ownerId, int line_id )
	{
		// The owner must be an endpoint of a line whose marriageId equals line_id, since its
		// relationship is read by every trace below.
		ItemData owner_data = this.getItemData( ownerId, line_id );
		
		// 本人に相互関係を設定
		owner_data.relationship = new Relationship( 0, false, true, true );
		owner_data.relationship.relationshipType = Relationship.Type.本人;
		owner_data.relationship.traceback = true;
		this.doPostprocessing( owner_data );

		// 伴侶に相互関係を設定
		ItemData partner_data = this.getPartner( owner_data );
		if( partner_data != null ){
			partner_data.relationship = new Relationship( 0, true, true, true );
			partner_data.relationship.relationshipType = partner_data.sex == ItemData.MAN ? Relationship.Type.夫 : Relationship.Type.妻;
			partner_data.relationship.traceback = true;
			this.doPostprocessing( partner_data );
		}

		// 各種設定処理を実施
		this.traceBackAncestor( owner_data );
		if( partner_data != null ) {
			this.traceBackAncestor( partner_data );
		}
		this.traceDescendant( owner_data, partner_data );

	}
	
	private void doPostprocessing( ItemData item )
	{
		// item には相互関係が付与されている
		// リレーションの無い場合      → nullize
		// 親族関係にあるなら      → 全データにコピー
		if( item.relationship != null && !item.relationship.isRelative() )
			item.relationship = null;

		// Other items with the same person id and no relationship get this same object, so a later
		// change to one of its fields shows on all of them.
		for( ItemData i : this.itemList ) {
			if( item != i &&
				item.getPersonId() == i.getPersonId() &&
				i.relationship == null )
				{
				// relationship の共有
				i.relationship = item.relationship;
			}
		}
	}

	private ItemData getItemData( int personId, int marriageId )
	{
		for( LineData line : this.lineList ) {
			if( line.marriageId == marriageId ) {
				ItemData fromData = this.getItemData( line.fromId );
				ItemData toData   = this.getItemData( line.toId );
				if( fromData != null && fromData.getPersonId() == personId )
					return fromData;
				if( toData != null && toData.getPersonId() == personId )
					return toData;
			}
		}
		return null;
	}

	private ItemData getItemData( int itemId )
	{
		for( ItemData item : this.itemList ) {
			if( item.personId == itemId )
				return item;
		}
		return null;
	}

	private void traceBackAncestor( ItemData item )
	{
		for( ItemData parentdata : this.itemList ) {
			if( parentdata.relationship != null )
				continue;

			if( ( item.fatherId == parentdata.getPersonId() ) ||
				( item.motherId == parentdata.getPersonId() ) ) {
				Relationship r = item.relationship;
				// spouseSide is carried over and its negation passed third, so a partner's parents
				// (spouseSide true) get false there.
				parentdata.relationship = new Relationship( r.degreeOfRelationship + 1, r.spouseSide, !r.spouseSide, r.spouseSide );
				parentdata.relationship.relationshipType = Relationship.Type.calcType( item, parentdata, true );
				parentdata.relationship.traceback = true;
				parentdata.relationship.children = this.getSiblingList( item );
				this.doPostprocessing( parentdata );

				// Only a parent that kept its relationship is expanded: first its descendants with
				// the other parent, then its own parents.
				if( parentdata.relationship != null ) {
					ItemData partner = null;
					if( item.fatherId == parentdata.getPersonId() )
						partner = this.getItemData( item.motherId );
					else if( item.motherId == parentdata.getPersonId() )
						partner = this.getItemData( item.fatherId );
					this.traceDescendant( parentdata, partner );
					this.traceBackAncestor( parentdata );
				}
			}
		}
	}

	// 婚姻は一夫一妻制だと仮定し、伴侶のItemDataを返す。
	// 伴侶が自分自身を指す場合はnullを返す。
	private ItemData getPartner( ItemData item )
	{
		// At or above this threshold a partner is accepted only if the link is mutual and not to
		// itself; otherwise a plain id lookup follows, which may return null.
		if( item.partnerId >= 100000000 ) {
			for( ItemData x : this.itemList ) {
				if(item.partnerId == x.personId &&
				   x.partnerId == item.getPersonId() &&
				   x.getPersonId() != item.getPersonId() )
					return x;
			}
		}
		if( item.partnerId != item.getPersonId() )
			return getItemData( item.partnerId );
		else
			return null;
	}

	/**
     * 兄弟データリストを取得する
     * @param item 子のデータ
     * @return 人物IDをキーとする兄弟データ
     */
	private HashMap<Integer, ItemData> getSiblingList( ItemData item )
	{
		int parentId = 0;
		int siblingId = 0;
		if( this.disp_flip == 0 ) {
			parentId = item.fatherId;
			siblingId = item.motherId;
		} else {
			parentId = item.motherId;
			siblingId = item.fatherId;
		}
		return this.getSiblingList( parentId, siblingId );
	}

	private HashMap<Integer, ItemData> getSiblingList( int parentId, int siblingId )
	{
        HashMap<Integer, ItemData> sibdrenList = new HashMap<Integer, ItemData>();

        if( parentId == -1 && siblingId == -1 )
            return sibdrenList;

        // 自分の持つitem内から子供を割り当てる
        for( ItemData d : itemList ){
        	// The parent pair matches in either order, so disp_flip changes only the argument
        	// order of the database query below.
        	if( (d.fatherId == parentId && d.motherId == siblingId) ||
        		(d.fatherId == siblingId && d.motherId == parentId)   ) {
        		// Only items passing isOriginal are kept, keyed by person id, so a later duplicate
        		// id replaces an earlier one.
        		if( d.isOriginal() )
                    sibdrenList.put( d.getPersonId(), d );
        	}
        }
        
        HashMap<String, ArrayList<Object>> itemMap = db.getSiblingsList( parentId, siblingId );
        ItemData item;
        // The result holds parallel "id" and "sort" string lists; rows whose id is not among the
        // collected siblings are ignored, and a non-numeric sort becomes -1.
        for( int i = 0; i < itemMap.get("id").size(); i++ )
        {
            int dataId = Integer.valueOf((String)itemMap.get("id").get(i));
            item = sibdrenList.get(dataId);
            if( item != null )
            {
                try{
                    item.relationshipOrder = Integer.valueOf((String)itemMap.get("sort").get(i));
                }catch(NumberFormatException e){
                    item.relationshipOrder = -1;
                }
            }

        }

        return sibdrenList;
    }

	private void traceDescendant( ItemData item, ItemData partner )
	{
		// Without a partner pid is -1, so only children whose other parent id is -1 match.
		int pid = ( partner != null )? partner.getPersonId() : -1;

		for( ItemData childdata : this.itemList ) {
			if( childdata.relationship != null )
				continue;

			if( ( ( childdata.fatherId == item.getPersonId() && childdata.motherId == pid ) ||
				( childdata.motherId == item.getPersonId() && childdata.fatherId == pid ) ) ) {

				Relationship r = item.relationship;
				// The child gets degree plus one but, unlike an ancestor, no traceback flag or
				// children map.
				childdata.relationship = new Relationship( r.degreeOfRelationship + 1, r.spouseSide, !r.spouseSide, r.spouseSide );
				childdata.relationship.relationshipType = Relationship.Type.calcType( item, childdata, false );
				this.doPostprocessing( childdata );
				
				ItemData childPartner = this.getPartner( childdata );
				if( childPartner != null ){
					if(childPartner.relationship == null) {
						// A child's partner gets the child's degree with the last two flags false,
						// and only if it has no relationship yet.
						childPartner.relationship = new Relationship( r.degreeOfRelationship + 1, r.spouseSide, false, false );
						childPartner.relationship.relationshipType = Relationship.Type.calcType( childdata, childPartner, false, true );
						this.doPostprocessing( childPartner );
					}
				}

				if( childdata.relationship != null ) {
					// Recursion passes the child's partner even when that partner already had a
					// relationship, so the couple's children are still reached.
					this.traceDescendant( childdata, childPartner );
				}
			}
		}
	}	
	
}
