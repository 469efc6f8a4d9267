package jp.co.brivonix.simap.pc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

public class RelationManager {
	/**
	 * Sex codes passed as e_sex and compared with the kez_person sex column; getPersonData treats
	 * an unset sex of 0 as MAN, and the marriage scans treat anything other than MAN as WOMAN.
	 */
	private static int MAN = 1;
	private static int WOMAN = 2;
	private Connection conn;
	/**
	 * These lists belong to the session. initalize clears them in place rather than replacing
	 * them, so the session sees the rebuilt contents without any copy.
	 */
	private ArrayList<ItemData> itemList;
	private ArrayList<LineData> lineList;
	private ArrayList<GroupData> groupList;
	/**
	 * Receives one GroupData per apex found by execDeplopScanStartBuffer, holding the group
	 * number, the apex marriage and a title made by getMarriageString.
	 */
	private ArrayList<GroupData> pre_groupList;

	private DispParams dispParams;
	/**
	 * Lowest level any item or line has been placed at. It starts at 1 and only ever decreases;
	 * the final pass of a build subtracts it so that the lowest level becomes 0.
	 */
	private int min_level = 1;

	private UserSession session;

	private int saveId = 0;

	/**
	 * Group number stamped on every item and line created; execDeplopScanStartBuffer advances it
	 * after each apex group, and the wing builders set it directly.
	 */
	private int now_groupNum = 0;
	/**
	 * Highest group number handed out so far; addItemDataExrta raises it to open a new group for a
	 * woman's parents, and getMaxGroupNum reports it.
	 */
	private int now_maxGroupNum = 0;

	/**
	 * Next virtual person ID. initalize starts it at 100000001 and addItemData hands one out per
	 * repeated person, so a personId above 100000000 marks a copy whose real ID is in originalId.
	 */
	private int now_virtual_personId = 0;

	/**
	 * Pairs of child person and parent marriage for children already drawn under that marriage;
	 * apexScan does not climb through such a pair, and the tag builders and addItemDataExrta2
	 * consult it.
	 */
	private ArrayList<Deplop_Childup_Buf> deplop_childUp_buf;
	/**
	 * Queue of marriages waiting to be expanded as their own group, each with the level to start
	 * at and a deployed flag set once execDeplopScanStartBuffer has taken it.
	 */
	private ArrayList<Deplop_ScanStart_Buf> deplop_scanStart_buf;
	/**
	 * Marriages already drawn, each with the marriage cluster it was drawn in; the two-argument
	 * checkDeployMarriageId distinguishes a hit in the caller's cluster from one elsewhere.
	 */
	private ArrayList<Deplop_MarriageId_Buf> deplop_marriageId_buf;
	/**
	 * Marriages the current upward climb has already passed through, so apexScan never returns one
	 * of them; cleared before each new start in createItemList.
	 */
	private ArrayList<Integer> scanFinish_marriageId;

	/**
	 * Counters for child-cluster and marriage-cluster IDs; each drawn marriage takes a new child
	 * cluster and each expanded section a new marriage cluster, and items carry these IDs.
	 */
	private int now_childClusterId = 0;
	private int now_marryClusterId = 0;

	private DBManager db = null;

	/**
	 * Nonzero swaps the father and mother columns when marriages and parents are read, and swaps
	 * which column the marriage scans search for a given sex.
	 */
	private int disp_flip = 0;
	/**
	 * 0 orders children by sort ascending in deploymentChildDataEx; any other value orders them
	 * descending.
	 */
	private int disp_siblings = 0;

	/**
	 * Item IDs booked for a person before that person's item exists. The lover-line code books the
	 * next ID for the partner, and addItemDataExrta2 or addItemDataExrtaBlock take the booked ID
	 * and null the slot when that person is added.
	 */
	private ArrayList<PersonIdData> per_itemList;

	/**
	 * Base partners and their parents in the wing-down layout; deploymentChildDataBlock never
	 * lists these persons as children, since their own groups show them.
	 */
	private ArrayList<Integer> base_Persons = new ArrayList<>();
	/**
	 * 0 is the default. 1 hides parents not in session.directPerson by turning them into -1. 2 is
	 * the mode the existing comments call family tree 2, which pins the base person, skips
	 * side-marriage children and never queues a child's marriage.
	 */
	private int byoga_mode = 0;
	/**
	 * All live marriage IDs of the save (only direct-line ones in mode 1), filled by
	 * createItemList and walked twice to start groups.
	 */
	private ArrayList<Integer> all_marriageIds;
	/**
	 * Base person and base sex of the group being expanded by createItemListForWingDown;
	 * deploymentChildDataEx uses them to fix that person's position among siblings and to mark the
	 * person for centering.
	 */
	private int now_base_personId = 0;
	private int now_base_sex = 0;
	/**
	 * Marriage the wing-down layout starts from; in mode 2 a child who is a partner in it does not
	 * have any marriage expanded again under its parents.
	 */
	private int base_marriageId = 0;

	/**
	 * Takes the shared lists, connection, save ID, database manager and flip and sibling flags
	 * from the UserSession singleton and restarts the session item-ID counter at 1, leaving
	 * byoga_mode at 0.
	 */
	RelationManager(Connection conn, int saveId) {
		this.session = UserSession.getInstance();
		this.itemList = this.session.itemList;
		this.lineList = this.session.lineList;
		this.groupList = this.session.groupList;
		this.pre_groupList = this.session.pre_groupList;
		this.dispParams = this.session.dispparams;
		this.conn = this.session.getConnection();
		this.saveId = this.session.getSaveID();
		this.db = this.session.getDBManager();
		this.disp_flip = this.session.getDISP_FLIP();
		this.disp_siblings = this.session.getDISP_SIBLINGS();

		per_itemList = new ArrayList<>();
		session.ItemId = 1;

	}

	/**
	 * Same setup as the other constructor but also sets byoga_mode, which changes how parents are
	 * filtered and which branches get expanded or queued.
	 */
	RelationManager(Connection conn, int saveId, int byoga_mode) {
		this.session = UserSession.getInstance();
		this.itemList = this.session.itemList;
		this.lineList = this.session.lineList;
		this.groupList = this.session.groupList;
		this.pre_groupList = this.session.pre_groupList;
		this.dispParams = this.session.dispparams;
		this.conn = this.session.getConnection();
		this.saveId = this.session.getSaveID();
		this.db = this.session.getDBManager();
		this.byoga_mode = byoga_mode;
		this.disp_siblings = this.session.getDISP_SIBLINGS();
		this.disp_flip = this.session.getDISP_FLIP();

		per_itemList = new ArrayList<>();
		session.ItemId = 1;

	}

	/**
	 * Queues a marriage to be expanded later as its own group at the given level. deployed starts
	 * at 0 so execDeplopScanStartBuffer will take it; duplicates are not filtered and each entry
	 * is taken once in queue order. Returns 0.
	 */
	private int addDeplopScanStartBuffer(int marriageId, int level) {
		int retp = 0;

		Deplop_ScanStart_Buf e_dssb_data = new Deplop_ScanStart_Buf();
		e_dssb_data.marriageId = marriageId;
		e_dssb_data.level = level;
		e_dssb_data.deployed = 0;

		this.deplop_scanStart_buf.add(e_dssb_data);

		return retp;
	}

	/**
	 * Marks a queue entry as taken; an index below 0 or past the end is ignored. Returns 0.
	 */
	private int setDeployedDeplopScanStartBuffer(int idx) {
		int retp = 0;

		if (idx >= 0) {
			if (this.deplop_scanStart_buf.size() > idx) {
				this.deplop_scanStart_buf.get(idx).deployed = 1;
			}
		}

		return retp;
	}

	private int setDeplopChildupBuffer(int personId, int marriageId) {
		int retp = 0;

		Deplop_Childup_Buf tmpent = new Deplop_Childup_Buf();
		tmpent.personId = personId;
		tmpent.marriageId = marriageId;

		this.deplop_childUp_buf.add(tmpent);

		return retp;
	}

	/**
	 * Returns 1 when this child and parent-marriage pair was recorded, else 0.
	 */
	private int checkDeplopChildupBuffer(int personId, int marriageId) {
		int retp = 0;
                
		for (int i = 0; i < this.deplop_childUp_buf.size(); i++) {
			if ((this.deplop_childUp_buf.get(i).personId == personId) && (this.deplop_childUp_buf.get(i).marriageId == marriageId)) {
				retp = 1;
				break;
			}
		}

		return retp;
	}

	/**
	 * Same lookup as checkDeplopChildupBuffer, but the newest (last) entry is left out of the
	 * scan, so a pair recorded just before the call is not counted.
	 */
	private int checkDeplopChildupBufferEx(int personId, int marriageId) {
		int retp = 0;
                
		for (int i = 0; i < this.deplop_childUp_buf.size() - 1; i++) {
			if ((this.deplop_childUp_buf.get(i).personId == personId) && (this.deplop_childUp_buf.get(i).marriageId == marriageId)) {
				retp = 1;
				break;
			}
		}

		return retp;
	}

	/**
	 * True when the father or the mother of the given parent marriage already appears as an item
	 * personId; addItemDataExrtaBlock uses it to pass over parent marriages whose parents are not
	 * on the drawing.
	 */
	private boolean checkinItemList(ParentsIF mArray) {
		boolean ret = false;
		for (int n = 0; n < itemList.size(); n++) {
			if ((mArray.fatherId == itemList.get(n).personId) || (mArray.motherId == itemList.get(n).personId)) {
				ret = true;
				break;
			}

		}
		return ret;
	}

	private int setScanFinishMarriageId(int marriageId) {
		int retp = 0;

		this.scanFinish_marriageId.add(marriageId);

		return retp;
	}

	/**
	 * Linear search; returns 1 when the marriage has been climbed through in the current scan,
	 * else 0.
	 */
	private int checkScanFinishMarriageId(int marriageId) {
		int retp = 0;

		for (int i = 0; i < this.scanFinish_marriageId.size(); i++) {
			if (this.scanFinish_marriageId.get(i) == marriageId) {
				retp = 1;
				break;
			}
		}

		return retp;
	}

	/**
	 * Lists the marriages in which the person is recorded as a child and returns their count; on
	 * SQL failure the count reached so far is returned.
	 */
	private int getParentDatasMarriageId(int personId, ArrayList<Integer> retary) {
		int hitcnt = 0;
		retary.clear();
		int marriageId;

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id ");
		strSQL.append("  FROM kez_child ");
		strSQL.append(" WHERE person_id = ? ");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				// In mode 1 each row costs one extra marriage lookup, and a marriage whose father
				// and mother were both masked to -1 by getMarriageData is left out.
				if(this.byoga_mode == 1){
					MarriageIF m_data = new MarriageIF();
					getMarriageData(rs.getInt("marriage_id"), m_data);
					if(m_data.fatherId == -1 && m_data.motherId == -1 ){
						continue;
					}
				}
				marriageId = rs.getInt("marriage_id");
				retary.add(hitcnt, marriageId);
				hitcnt++;
			}

			rs.close();
			st.close();
			return hitcnt;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hitcnt;
	}

	/**
	 * Loads one marriage row into marriageData and returns the number of rows matched, 0 when
	 * missing. With no match or on SQL failure the IDs and modes stay -1 and relation stays empty,
	 * so callers test either the return or the -1 IDs. A null relation becomes empty text; title
	 * is copied as read and may be null.
	 */
	private int getMarriageData(int marriageId, MarriageIF marriageData) {

		int fatherId = -1;
		int motherId = -1;

		int marriage_mode = -1;
		int father_connect_mode = -1;
		int mother_connect_mode = -1;

		String relation = "";
		String title = "";
		int hitcnt = 0;

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT father_id, mother_id, title, relation, marriage_mode, ");
		strSQL.append("       father_connect_mode, mother_connect_mode ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE marriage_id = ?");
		strSQL.append("   AND save_id == ? AND delete_flag = 0");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, marriageId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {

				// Flip mode stores the mother column in fatherId and the father column in
				// motherId; everything downstream works on these swapped values.
				if (this.disp_flip == 0) {
					fatherId = rs.getInt("father_id");
					motherId = rs.getInt("mother_id");
				} else {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");

				}
				// In mode 1 a partner outside session.directPerson is reported as -1, the same
				// value used for a missing partner.
				if(this.byoga_mode == 1){
					if (this.session.directPerson.contains(fatherId) == false) {
						fatherId = -1;
					}
					if (this.session.directPerson.contains(motherId) == false) {
						motherId = -1;
					}
				}
				relation = rs.getString("relation");
				title = rs.getString("title");
				marriage_mode = rs.getInt("marriage_mode");
				father_connect_mode = rs.getInt("father_connect_mode");
				mother_connect_mode = rs.getInt("mother_connect_mode");

				if (relation == null) {
					relation = "";
				}

				hitcnt++;
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		marriageData.marriageId = marriageId;
		marriageData.fatherId = fatherId;
		marriageData.motherId = motherId;
		marriageData.marriage_mode = marriage_mode;
		marriageData.title = title;
		marriageData.relation = relation;
		marriageData.father_connect_mode = father_connect_mode;
		marriageData.mother_connect_mode = mother_connect_mode;

		return hitcnt;
	}

	/**
	 * Builds a marriage label: the stored title when non-empty, otherwise the husband's last and
	 * first name, then a space and the wife's first name. A partner contributes only when their
	 * first name is non-empty. Example: no title, husband last name Ab and first name Cd, wife
	 * first name Ef gives "AbCd Ef".
	 */
	private String getMarriageString(int marriageId) {
		String title = "";
		MarriageIF marrydata = new MarriageIF();
		getMarriageData(marriageId, marrydata);

		String t_title = "";
		String t_first_name = "";

		if (marrydata.title != null) {
			t_title = marrydata.title;
		}

		if (!t_title.equals("")) {
			title = t_title;
		} else {
			int tmppersonId = -1;
			tmppersonId = marrydata.fatherId;

			if (tmppersonId != -1) {
				ItemData itemdata = new ItemData();
				getPersonSubDataFromPersonId(tmppersonId, itemdata);

				t_first_name = "";
				if (itemdata.first_name != null) {
					t_first_name = itemdata.first_name;
				}
				if (!t_first_name.equals("")) {
					String tmpaddstr = "";
					tmpaddstr = t_first_name;

					// The fixed placeholder first name contributes no text, but the husband's last
					// name is still appended.
					if (tmpaddstr.equals("登録してください")) {
						tmpaddstr = "";
					}
					if (title.length() > 0) {
						title = title + " ";
					}
					t_first_name = "";
					if (itemdata.last_name != null) {
						t_first_name = itemdata.last_name;
					}
					title = title + t_first_name;
					title = title + tmpaddstr;
				}
			}

			tmppersonId = marrydata.motherId;
			if (tmppersonId != -1) {
				ItemData itemdata = new ItemData();
				getPersonSubDataFromPersonId(tmppersonId, itemdata);

				t_first_name = "";
				if (itemdata.first_name != null) {
					t_first_name = itemdata.first_name;
				}
				if (!t_first_name.equals("")) {
					String tmpaddstr = "";
					tmpaddstr = t_first_name;

					if (tmpaddstr.equals("登録してください")) {
						tmpaddstr = "";
					}
					if (title.length() > 0) {
						title = title + " ";
					}
					title = title + tmpaddstr;
				}

			}
		}

		return title;
	}

	/**
	 * Fills marrydata_ary with full MarriageIF records for the marriages where the person is
	 * husband or wife and returns their number; a person of -1 gives 0 with the list already
	 * cleared. e_sex 1 or 2 picks the searched column directly, any other value takes the sex from
	 * the person's item.
	 */
	private int scanAskCenterForMarriageData(int personId, int e_sex, int scan_marriage_mode, ArrayList<MarriageIF> marrydata_ary) {
		int hitcnt = 0;

		int marriageId = 0;
		int tmp_sex = MAN;
		marrydata_ary.clear();

		if (personId == -1) {
			return 0;
		}

		StringBuffer strSQL = new StringBuffer();

		strSQL.setLength(0);
		strSQL.append("SELECT marriage_id,marriage_mode ");
		strSQL.append(" FROM kez_marriage ");

		switch (e_sex) {
		case 1:
			tmp_sex = MAN;
			break;
		case 2:
			tmp_sex = WOMAN;
			break;
		// Sex from itemList via getPersonData; any value other than MAN is handled as WOMAN.
		default:
			int sex = this.getPersonData(personId).sex;
			if (sex == MAN) {
				tmp_sex = MAN;
			} else {
				tmp_sex = WOMAN;
			}
			break;
		}

		if (this.disp_flip == 0) {
			if (tmp_sex == MAN) {
				strSQL.append(" WHERE father_id = ? ");
			} else {
				strSQL.append(" WHERE mother_id = ? ");
			}
		} else {
			/* 反転の場合は見るカラムを入れ替える */
			if (tmp_sex == MAN) {
				strSQL.append(" WHERE mother_id = ? ");
			} else {
				strSQL.append(" WHERE father_id = ? ");
			}
		}

		// Filter by scan mode: 0 keeps marriage modes 0 and 9, 1 excludes both, 9 keeps only 9, 10
		// excludes only 0; any other value, such as -2, adds no mode filter.
		switch (scan_marriage_mode) {
		case 0:
			strSQL.append("  AND ( marriage_mode = 0 OR marriage_mode = 9 ) ");
			break;
		case 1:
			strSQL.append("  AND ( marriage_mode <> 0 AND marriage_mode <> 9 ) ");
			break;
		case 9:
			strSQL.append("  AND marriage_mode = 9 ");
			break;
		case 10:
			strSQL.append("  AND  marriage_mode <> 0  ");
			break;
		}

		strSQL.append("  AND save_id   = ? AND delete_flag = 0 ");

		// A husband's marriages come back in descending sort order and a wife's in ascending
		// order. Scan modes below -1 (the child expansions pass -2) also order by marriage_mode
		// within equal sort values.
		if (scan_marriage_mode >= -1) {
			if (tmp_sex == MAN) {
				strSQL.append(" ORDER BY sort DESC,marriage_id DESC");
			} else {
				strSQL.append(" ORDER BY sort ASC,marriage_id ASC");
			}
		} else {
			if (tmp_sex == MAN) {
				strSQL.append(" ORDER BY sort DESC,marriage_mode,marriage_id DESC");
			} else {
				strSQL.append(" ORDER BY sort ASC,marriage_mode,marriage_id ASC");
			}
		}

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			// Each ID is reloaded through getMarriageData, so flip swapping and mode-1 masking
			// apply to the returned records as well.
			while (rs.next()) {
				MarriageIF marrydata = new MarriageIF();
				marriageId = rs.getInt("marriage_id");
				getMarriageData(marriageId, marrydata);
				marrydata_ary.add(hitcnt, marrydata);

				hitcnt++;
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return hitcnt;
	}

	/**
	 * Collects the person's mode-0 marriage IDs followed by the mode-9 ones, each part in the
	 * order the query returns them, into one list; a person of -1 gives nothing.
	 */
	private int scanNormalMarriageModeForMarriageData(int personId, int e_sex, ArrayList<Integer> retary) {

		int hitcnt = 0;
		retary.clear();
		if (personId == -1) {
			return 0;
		}

		hitcnt = scanNormalMarriageModeForMarriageDataMain(0, personId, e_sex, retary);
		hitcnt += scanNormalMarriageModeForMarriageDataMain(9, personId, e_sex, retary);

		return hitcnt;
	}

	/**
	 * One half of scanNormalMarriageModeForMarriageData: appends to retary without clearing it,
	 * using marriage mode 0 when mode is 0 and mode 9 for any other value.
	 */
	private int scanNormalMarriageModeForMarriageDataMain(int mode, int personId, int e_sex, ArrayList<Integer> retary) {
		int hitcnt = 0;

		int marriageId = 0;
		int tmp_sex = MAN;
		if (personId == -1) {
			return 0;
		}

		StringBuffer strSQL = new StringBuffer();
		strSQL.setLength(0);
		strSQL.append("SELECT marriage_id ");
		strSQL.append("  FROM kez_marriage ");

		switch (e_sex) {
		case 1:
			tmp_sex = MAN;
			break;
		case 2:
			tmp_sex = WOMAN;
			break;
		default:
			int sex = this.getPersonData(personId).sex;
			if (sex == MAN) {
				tmp_sex = MAN;
			} else {
				tmp_sex = WOMAN;
			}
			break;
		}

		if (this.disp_flip == 0) {
			if (tmp_sex == MAN) {
				strSQL.append(" WHERE father_id = ? ");
			} else {
				strSQL.append(" WHERE mother_id = ? ");
			}
		} else {
			/* 反転の場合は見るカラムを入れ替える */
			if (tmp_sex == MAN) {
				strSQL.append(" WHERE mother_id = ? ");
			} else {
				strSQL.append(" WHERE father_id = ? ");
			}
		}

		if (mode == 0) {
			strSQL.append("  AND marriage_mode = 0 ");
		} else {
			strSQL.append("  AND marriage_mode = 9 ");
		}
		strSQL.append("  AND save_id   = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				marriageId = rs.getInt("marriage_id");
				retary.add(marriageId);

				hitcnt++;
			}
			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return hitcnt;
	}

	/**
	 * Records a marriage as drawn in the given marriage cluster. Returns 0.
	 */
	private int addDeployMarriageIdBuffer(int marriageId, int marryClusterId) {
		int retp = 0;

		Deplop_MarriageId_Buf tmpent = new Deplop_MarriageId_Buf();
		tmpent.marriageId = marriageId;
		tmpent.marryClusterId = marryClusterId;

		this.deplop_marriageId_buf.add(tmpent);

		return retp;
	}

	/**
	 * Removes every entry for the marriage; stepping the index back after a removal keeps the
	 * following entry from being skipped. createItemListForWingDown uses it to release a group's
	 * reserved center before expanding that group.
	 */
	private void removeDeployMarriageIdBuffer(int marriageId) {

		for (int i = 0; i < this.deplop_marriageId_buf.size(); i++) {
			if (this.deplop_marriageId_buf.get(i).marriageId == marriageId) {
				this.deplop_marriageId_buf.remove(i);
				i--;

			}
		}
	}

	/**
	 * True when the marriage has been drawn in any cluster.
	 */
	private boolean checkDeployMarriageId(int marriageId) {
		boolean retp = false;
                
		for (int i = 0; i < this.deplop_marriageId_buf.size(); i++) {
			if (this.deplop_marriageId_buf.get(i).marriageId == marriageId) {
				retp = true;
				break;
			}
		}

		return retp;
	}

	/**
	 * 0 when the marriage has not been drawn, 2 when its first entry is in the given cluster, 1
	 * when it is in another cluster. The neighbour searches skip only 1, while the tag pass in
	 * deploymentMarriageIdCluster lists everything but 2.
	 */
	private Integer checkDeployMarriageId(int marriageId, int marryClusterId) {
		Integer retp = 0;
                
		for (int i = 0; i < this.deplop_marriageId_buf.size(); i++) {
			if (this.deplop_marriageId_buf.get(i).marriageId == marriageId) {
				retp = 1;
				// 今回やろうとしている結婚クラスタに入っている場合は一番親しい上下関係
				// と判定させる
				if (this.deplop_marriageId_buf.get(i).marryClusterId == marryClusterId) {
					retp = 2;
				}
				break;
			}
		}

		return retp;
	}

	/**
	 * Chooses the center of the section for marriageId. First choice is the husband's first mode-0
	 * or mode-9 marriage not yet drawn, then the wife's. If those are exhausted it counts each
	 * partner's marriages with a mode other than 0 and decides from the counts, mostly keeping
	 * marriageId. Returns -1 when nothing qualifies.
	 */
	private int askMarriageCenter(int marriageId) {
		int retp = 0;

		int tmp_fatherId = 0;
		int tmp_motherId = 0;

		int center_marriageId = -1;
		ArrayList<Integer> retary = new ArrayList<>();

		MarriageIF marriageData = new MarriageIF();
                
		int res = getMarriageData(marriageId, marriageData);

		tmp_fatherId = marriageData.fatherId;
		// A husband of -1 yields no marriages, so the search goes straight on to the wife.
		res = scanNormalMarriageModeForMarriageData(tmp_fatherId, MAN, retary);
		if (res != 0) {
			// Example: the husband has mode-0 marriages A, already drawn, and B, not drawn; B
			// becomes the center even when marriageId is A.
			for (int i = 0; i < res; i++) {
				int tmp_marriageId = retary.get(i);
				if (!checkDeployMarriageId(tmp_marriageId)) {
					// 結婚関係構築済みチェックをし、
					// まだだったら中心位置として確定
					center_marriageId = tmp_marriageId;
					break;
				}
			}
		}

		tmp_motherId = marriageData.motherId;

		if (center_marriageId == -1) {
			res = scanNormalMarriageModeForMarriageData(tmp_motherId, WOMAN, retary);
			if (res != 0) {
				for (int i = 0; i < res; i++) {
					int tmp_marriageId = retary.get(i);
					if (!checkDeployMarriageId(tmp_marriageId)) {
						center_marriageId = tmp_marriageId;
						break;
					}
				}
			}
		}

		// Fallback once every normal marriage of both partners is drawn: count each partner's
		// marriages with a nonzero mode.
		if (center_marriageId == -1) {
			tmp_fatherId = marriageData.fatherId;
			tmp_motherId = marriageData.motherId;
			int tmpfm_cnt = 0;
			int tmpmm_cnt = 0;

			ArrayList<MarriageIF> tmp_f_marrydata_ary = new ArrayList<>();
			tmpfm_cnt = scanAskCenterForMarriageData(tmp_fatherId, MAN, 10, tmp_f_marrydata_ary);

			ArrayList<MarriageIF> tmp_m_marrydata_ary = new ArrayList<>();
			tmpmm_cnt = scanAskCenterForMarriageData(tmp_motherId, WOMAN, 10, tmp_m_marrydata_ary);

			// Each of these combinations keeps marriageId as the center; when both counts are 0
			// none of the conditions holds and the result stays -1.
			if ((tmpfm_cnt == 1) && (tmpmm_cnt <= 0)) {
				center_marriageId = marriageId;
			}
			if ((tmpfm_cnt <= 0) && (tmpmm_cnt == 1)) {
				center_marriageId = marriageId;

			}
			if ((tmpfm_cnt == 1) && (tmpmm_cnt == 1)) {
				center_marriageId = marriageId;
			}
			if ((tmpfm_cnt >= 2) && (tmpmm_cnt == 1)) {
				marriageData = tmp_f_marrydata_ary.get(0);
				center_marriageId = marriageData.marriageId;
			}
			if ((tmpfm_cnt >= 2) && (tmpmm_cnt == 1)) {
				center_marriageId = marriageId;
			}
			// Husband with exactly one such marriage and wife with two or more: the wife's first
			// one in ascending sort order becomes the center instead.
			if ((tmpfm_cnt == 1) && (tmpmm_cnt >= 2)) {
				marriageData = tmp_m_marrydata_ary.get(0);
				center_marriageId = marriageData.marriageId;
			}
			if ((tmpfm_cnt >= 2) && (tmpmm_cnt >= 2)) {
				center_marriageId = marriageId;
			}
			if ((tmpfm_cnt >= 2) && (tmpmm_cnt <= 0)) {
				center_marriageId = marriageId;
			}
			if ((tmpfm_cnt <= 0) && (tmpmm_cnt >= 2)) {
				center_marriageId = marriageId;
			}
		}

		retp = center_marriageId;

		return retp;
	}

	/**
	 * Builds the ordered section around a center marriage: the husband's marriages with modes
	 * other than 0 and 9, then his mode-9 marriages, then the center, then the wife's mode-9 ones
	 * and finally her other ones. The center is excluded from the side lists so it appears once,
	 * and in mode 1 a side marriage needs both partners in directPerson. Returns the entry count.
	 */
	private int deplopMarriageSection(int marriageId, int e_groupnum, ArrayList<MarriageIF> marrydata_ary) {
		int retp = 0;
		int addcnt = 0;
	
		marrydata_ary.clear();

		MarriageIF marrydata = new MarriageIF();
		ArrayList<MarriageIF> fl_marrydata_ary = new ArrayList<>();
		ArrayList<MarriageIF> ml_marrydata_ary = new ArrayList<>();

		getMarriageData(marriageId, marrydata);
                
		// Scan mode 1 on the husband: marriages with modes other than 0 and 9, in descending sort
		// order.
		int res = scanAskCenterForMarriageData(marrydata.fatherId, MAN, 1, fl_marrydata_ary);
		int i;
		for (i = 0; i < res; i++) {
			if (fl_marrydata_ary.get(i).marriageId != marriageId) {
				if(this.byoga_mode != 1 || (this.session.directPerson.contains(fl_marrydata_ary.get(i).fatherId) && this.session.directPerson.contains(fl_marrydata_ary.get(i).motherId))){
					marrydata_ary.add(addcnt, fl_marrydata_ary.get(i));
					addcnt++;
				}
			}

		}

		res = scanAskCenterForMarriageData(marrydata.fatherId, MAN, 9, fl_marrydata_ary);

		for (i = 0; i < res; i++) {
			if (fl_marrydata_ary.get(i).marriageId != marriageId) {
				if(this.byoga_mode != 1 || (this.session.directPerson.contains(fl_marrydata_ary.get(i).fatherId) && this.session.directPerson.contains(fl_marrydata_ary.get(i).motherId))){
					marrydata_ary.add(addcnt, fl_marrydata_ary.get(i));
					addcnt++;
				}
			}
		}
                
		// The center follows every accepted marriage of the husband, so its index equals their
		// number. Example: husband with other marriage H and wife with W gives [H, center, W] and
		// a count of 3.
		marrydata_ary.add(addcnt, marrydata);
		addcnt++;

		res = scanAskCenterForMarriageData(marrydata.motherId, WOMAN, 9, ml_marrydata_ary);
		for (i = 0; i < res; i++) {
			if (ml_marrydata_ary.get(i).marriageId != marriageId) {
				if(this.byoga_mode != 1 || (this.session.directPerson.contains(ml_marrydata_ary.get(i).fatherId) && this.session.directPerson.contains(ml_marrydata_ary.get(i).motherId))){
					marrydata_ary.add(addcnt, ml_marrydata_ary.get(i));
					addcnt++;
				}
			}
		}

		res = scanAskCenterForMarriageData(marrydata.motherId, WOMAN, 1, ml_marrydata_ary);
		for (i = 0; i < res; i++) {
			if (ml_marrydata_ary.get(i).marriageId != marriageId) {
				if(this.byoga_mode != 1 || (this.session.directPerson.contains(ml_marrydata_ary.get(i).fatherId) && this.session.directPerson.contains(ml_marrydata_ary.get(i).motherId))){
					marrydata_ary.add(addcnt, ml_marrydata_ary.get(i));
					addcnt++;
				}
			}
		}
		retp = addcnt;
		return retp;
	}

	/**
	 * One step of the upward climb. It finds the center of marriageId's section and, for each
	 * marriage in the section, two persons (fs first, ss second) whose parent marriages are
	 * candidates. It returns the first candidate whose pair with that person is not in the
	 * child-up buffer and which has not been climbed through, or -1 when the section is the apex.
	 * The center goes out through res_center_marriageId[0], -1 when marriageId is not found.
	 */
	private int apexScan(int marriageId, int e_groupnum, int level, ArrayList<Integer> res_center_marriageId) {

		int found_marriageId = -1;
		int center_marriageId = -1;

		res_center_marriageId.clear();
		int retp = 0;

		int res = 0;
		ArrayList<Integer> t_marriageIds = new ArrayList<>();

		MarriageIF marrydata = new MarriageIF();
		res = getMarriageData(marriageId, marrydata);
		if (res != 0) {
			ArrayList<MarriageIF> marrydata_ary = new ArrayList<>();
			marrydata_ary.clear();

			center_marriageId = askMarriageCenter(marriageId);
			if (center_marriageId != -1) {
				int mr_cnt = deplopMarriageSection(center_marriageId, e_groupnum, marrydata_ary);

				MarriageIF cmarrydata = new MarriageIF();
				getMarriageData(center_marriageId, cmarrydata);

				int c_fatherId = 0;
				int c_motherId = 0;

				c_fatherId = cmarrydata.fatherId;
				c_motherId = cmarrydata.motherId;

				// Every section entry is visited, but in an order fixed by the center's connect
				// modes and the flip flag.
				for (int i = 0; i < mr_cnt; i++) {
					int c_fcm = cmarrydata.father_connect_mode;
					int c_mcm = cmarrydata.mother_connect_mode;
					int c_mode = 0;

					// Connect modes collapse to 0 when both or neither partner has a nonzero
					// connect mode, to 1 when only the husband has one, and to 2 when only the
					// wife has one.
					if ((c_fcm == 0) && (c_mcm == 0)) {
						// 両方正規
						c_mode = 0;
					}
					if ((c_fcm != 0) && (c_mcm == 0)) {
						// 夫別居(parent)、妻正規(child)
						c_mode = 1;
					}
					if ((c_fcm == 0) && (c_mcm != 0)) {
						c_mode = 2;
					}
					if ((c_fcm != 0) && (c_mcm != 0)) {
						c_mode = 0;
					}

					MarriageIF tmarrydata;

					// Without flip, center modes 0 and 1 walk the section from its start and mode
					// 2 walks it backwards; flip mode inverts that choice.
					if (((this.disp_flip == 0) && (c_mode < 2)) || ((this.disp_flip != 0) && (c_mode > 1))) {
						// 未反転の場合
						// 中心の夫か妻かの立場が若番に来るようにする
						// 結婚情報の若番が中心の結婚IDに来るように調整
						tmarrydata = marrydata_ary.get(i);
					} else {
						// 反転時の場合は夫妻の立場が逆転しているので逆順検索
						tmarrydata = marrydata_ary.get(mr_cnt - (i + 1));
					}

					int t_fatherId = tmarrydata.fatherId;
					int t_motherId = tmarrydata.motherId;
					int t_fcm = tmarrydata.father_connect_mode;
					int t_mcm = tmarrydata.mother_connect_mode;
					int t_mode = 0;
					int fs_personId = -1;
					int ss_personId = -1;

					fs_personId = -1;
					ss_personId = -1;

					// For the center itself, connect mode 2 checks the wife's parents first; modes
					// 0 and 1 check the husband's first.
					if (tmarrydata.marriageId == center_marriageId) {
						// 中心情報と合致するものの場合は夫妻から親を探す

						if ((t_fcm == 0) && (t_mcm == 0)) {
							// 両方正規
							t_mode = 0;
						}
						if ((t_fcm != 0) && (t_mcm == 0)) {
							// 夫別居(parent)、妻正規(child)
							t_mode = 1;
						}
						if ((t_fcm == 0) && (t_mcm != 0)) {
							t_mode = 2;
						}
						if ((t_fcm != 0) && (t_mcm != 0)) {
							t_mode = 0;
						}

						switch (t_mode) {
						case 0:
						case 1:
							fs_personId = t_fatherId;
							ss_personId = t_motherId;

							break;
						case 2:
							fs_personId = t_motherId;
							ss_personId = t_fatherId;

							break;
						default:
							fs_personId = t_fatherId;
							ss_personId = t_motherId;

							break;
						}

						switch (t_mode) {
						case 0:
						case 1:
							fs_personId = t_fatherId;
							ss_personId = t_motherId;

							break;
						case 2:
							fs_personId = t_motherId;
							ss_personId = t_fatherId;

							break;
						default:
							fs_personId = t_fatherId;
							ss_personId = t_motherId;

							break;
						}
					} else {
						// 中心情報と合致しないものの場合は中心と共通する側を基に親を探す
						// tn_mode = -1 : 未判定, 1 : 夫が一致, 2 : 妻が一致
						int tn_mode = -1;

						// tn_mode records which partner the side marriage shares with the center;
						// the wife is tested second, so sharing both gives 2. The shared partner's
						// parents and the center's other partner's parents are then checked in an
						// order set by the connect mode.
						if (c_fatherId == t_fatherId) {
							tn_mode = 1;
						}
						if (c_motherId == t_motherId) {
							tn_mode = 2;
						}

						if ((t_fcm == 0) && (t_mcm == 0)) {
							// 両方正規
							t_mode = 0;
						}
						if ((t_fcm != 0) && (t_mcm == 0)) {
							// 夫別居(parent)、妻正規(child)
							t_mode = 1;
						}
						if ((t_fcm == 0) && (t_mcm != 0)) {
							t_mode = 2;
						}
						if ((t_fcm != 0) && (t_mcm != 0)) {
							t_mode = 0;
						}

						// Wife shared: the two persons are this marriage's wife and the center
						// husband, with the husband first only for connect mode 1.
						switch (tn_mode) {
						case 2:
							// 妻だけ一致する場合
							switch (t_mode) {
							case 0:
								fs_personId = t_motherId;
								ss_personId = c_fatherId;

								break;
							case 1:
								// 夫別居(parent)、妻正規(child)
								fs_personId = c_fatherId;
								ss_personId = t_motherId;

								break;
							case 2:
								fs_personId = t_motherId;
								ss_personId = c_fatherId;

								break;
							default:
								fs_personId = t_motherId;
								ss_personId = c_fatherId;

								break;
							}
							break;
						// Husband shared, or no match: this marriage's husband and the center
						// wife, with the wife first only for connect mode 2.
						default:
							// 夫だけ一致する場合
							switch (t_mode) {
							case 0:
								fs_personId = t_fatherId;
								ss_personId = c_motherId;

								break;
							case 1:
								// 夫別居(parent)、妻正規(child)
								fs_personId = t_fatherId;
								ss_personId = c_motherId;

								break;
							case 2:
								fs_personId = c_motherId;
								ss_personId = t_fatherId;

								break;
							default:
								fs_personId = t_fatherId;
								ss_personId = c_motherId;

								break;
							}
							break;
						}
					}

					// A parent marriage qualifies only when this person was not already drawn
					// under it and the climb has not passed through it; the first hit ends the
					// search.
					t_marriageIds.clear();
					int cup_cnt = getParentDatasMarriageId(fs_personId, t_marriageIds);

					for (int j = 0; j < cup_cnt; j++) {
						res = checkDeplopChildupBuffer(fs_personId, t_marriageIds.get(j));
						if (res == 0) {
							// 親の結婚情報が未展開かつ未スキャンなら次のスキャン対象とする
							if (checkScanFinishMarriageId(t_marriageIds.get(j)) == 0) {
								found_marriageId = t_marriageIds.get(j);
								break;
							}
						}
					}
					// Stopping at the first hit means fs persons, and entries earlier in the walk
					// order, take priority over later ones.
					if (found_marriageId != -1) {
						break;
					}

					t_marriageIds.clear();
					cup_cnt = getParentDatasMarriageId(ss_personId, t_marriageIds);

					for (int j = 0; j < cup_cnt; j++) {
						res = checkDeplopChildupBuffer(ss_personId, t_marriageIds.get(j));
						if (res == 0) {
							// 親の結婚情報が未展開かつ未スキャンなら次のスキャン対象とする
							if (checkScanFinishMarriageId(t_marriageIds.get(j)) == 0) {
								found_marriageId = t_marriageIds.get(j);
								break;
							}
						}
					}
					if (found_marriageId != -1) {
						break;
					}
				}
			}
		}

		// The center is reported even when no parent marriage was found, since the caller uses it
		// as the apex.
		res_center_marriageId.add(0, center_marriageId);
		retp = found_marriageId;
		return retp;
	}

	/**
	 * Collects the IDs of all live marriages of this save into retary; the return value is always
	 * 0.
	 */
	private int getAllMarriageIds(ArrayList<Integer> retary) {

		int retp = 0;

		retary.clear();

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE ");
		strSQL.append("   save_id == ? AND delete_flag = 0");

		// In mode 1 only marriages with a partner in directPerson are kept. The IDs are written
		// into the SQL text, and the trailing 0 keeps the IN list from being empty: directPerson
		// {5, 8} gives IN ( 5,8,0).
		if (this.byoga_mode == 1) {
			/*
			 * 家系直系のIDを足していく。
			 */
			String addStr = "";
			for (int id : session.directPerson) {
				addStr += Integer.toString(id) + ",";
			}
			addStr += "0";

			strSQL.append(" AND( father_id IN ( ");
			strSQL.append(addStr + ")");
			strSQL.append(" OR mother_id IN ( ");
			strSQL.append(addStr + "))");
		}

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				int marriageId = rs.getInt("marriage_id");
				retary.add(marriageId);
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retp;
	}

	/**
	 * Reads the death display mode and flip mode from kez_system into the shared dispParams; with
	 * several rows the last one wins, and with none the values stay as they were.
	 */
	private int getDispParams() {
		int retp = 0;

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT dispmode_death ");
		strSQL.append(" , dispmode_flip  ");
		strSQL.append("  FROM kez_system ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				this.dispParams.dispmode_death = rs.getLong("dispmode_death");
				this.dispParams.dispmode_flip = rs.getInt("dispmode_flip");
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retp;
	}

	/**
	 * Resets the build state: clears the session lists in place, restarts group numbers at 1,
	 * minimum level at 1 and virtual IDs at 100000001, creates empty buffers and cluster counters,
	 * and reloads dispParams. dispmode_manwoman is forced to 1 after that reload.
	 */
	private void initalize() {
		
		this.itemList.clear();
		this.lineList.clear();
		this.groupList.clear();
		this.pre_groupList.clear();

		this.min_level = 1;

		this.now_groupNum = 1;
		this.now_maxGroupNum = 1;

		this.now_virtual_personId = 100000001;

		this.deplop_childUp_buf = new ArrayList<>();
		this.deplop_childUp_buf.clear();
		this.deplop_scanStart_buf = new ArrayList<>();
		this.deplop_scanStart_buf.clear();
		this.deplop_marriageId_buf = new ArrayList<>();
		this.deplop_marriageId_buf.clear();
		this.scanFinish_marriageId = new ArrayList<>();
		this.scanFinish_marriageId.clear();

		this.now_childClusterId = 0;
		this.now_marryClusterId = 0;

		getDispParams();

		this.dispParams.dispmode_manwoman = 1;

	}

	/**
	 * Block-layout state for the wing diagrams: blockData records which block lies left or right
	 * of which, usedData holds persons already placed as a partner, and now_blockId is the last
	 * block number issued.
	 */
	BlockData blockData = new BlockData();
	DisplayPersonData usedData = new DisplayPersonData();
	private int now_blockId;

	/**
	 * Recursively draws one marriage and its ancestry in block layout. It places the marriage's
	 * section in blockId, opens a new block for each partner who has recorded parents (the
	 * husband's to the left, the wife's to the right), recurses one level up, and adds a child
	 * line and a force line from that partner. It ends with the relation line between the partners
	 * and their children one level down. now_blockId is one shared counter, so the husband's
	 * entire ancestry is numbered before the wife's parents get a block.
	 */
	private void createMarriageBlock(int marriageId, int blockId, int level) {

		this.deploymentMarriageIdClusterBlock(marriageId, level, -1, -1, -1, blockId);

		MarriageIF marriageData = new MarriageIF();
		this.getMarriageData(marriageId, marriageData);
                
		int fatherId = marriageData.fatherId;
		int motherId = marriageData.motherId;

		ArrayList<ParentsIF> fatherParents = new ArrayList<>();
		ArrayList<ParentsIF> motherParents = new ArrayList<>();

		// 親世代の処理
		if (fatherId != -1) {
			// Only the first parent marriage returned by getParentsData is followed upward.
			usedData.add(fatherId);
			getParentsData(fatherId, fatherParents);

			if (fatherParents.size() != 0) {
				// add(baseBlock, 次のブロック)
				now_blockId++;
				// The new block is registered left of blockId, and the recursion draws it one
				// level higher.
				this.blockData.addLeftBlock(blockId, now_blockId);
				this.createMarriageBlock(fatherParents.get(0).marriageId, now_blockId, level - 1);

				// 親世代のライン定義
				LineData ld = new LineData();
				// The line starts at the husband's display ID in the current group, looked up
				// through convGroupPersonId after the parent blocks exist.
				ld.groupnum = this.now_groupNum;
				ld.fromId = this.convGroupPersonId(fatherId);
				ld.level = level;
				ld.lineType = LineData.LINETYPE_CHILD;
				ld.block_id = now_blockId; // ここでのブロックIDは親のブロック
				this.lineList.add(ld);

				// 土台ライン定義
				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = this.convGroupPersonId(fatherId);
				ld.toId = this.convGroupPersonId(fatherId);
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);
			}
		}

		// 親世代の処理
		if (motherId != -1) {
			usedData.add(motherId);
			getParentsData(motherId, motherParents);

			if (motherParents.size() != 0) {
				now_blockId++;
				this.blockData.addRightBlock(blockId, now_blockId);
				this.createMarriageBlock(motherParents.get(0).marriageId, now_blockId, level - 1);

				// 親世代のライン定義
				LineData ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = this.convGroupPersonId(motherId);
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_CHILD;
				this.lineList.add(ld);

				// 土台ライン定義
				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = this.convGroupPersonId(motherId);
				ld.toId = this.convGroupPersonId(motherId);
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);
			}
		}

		// 片方の親がいない場合はもう片方で補う
		if (fatherId == -1) {
			fatherId = motherId;
		}
		if (motherId == -1) {
			motherId = fatherId;
		}

		// 関係線の定義
		LineData ld = new LineData();
		// The relation line runs from the wife's display ID to the husband's.
		ld.groupnum = this.now_groupNum;
		ld.fromId = this.convGroupPersonId(motherId);
		ld.toId = this.convGroupPersonId(fatherId);
		ld.level = level;
		ld.block_id = now_blockId;
		ld.lineType = LineData.LINETYPE_RELATION;
		this.lineList.add(ld);

		// 子世代を登録
		this.deploymentChildDataBlock(marriageId, level + 1, fatherId, motherId, blockId);

	}

	/**
	 * Maps a real person ID to the ID of that person's item in the current group, matching
	 * originalId in the current block first and then in the block numbered one less. When neither
	 * block has such an item the ID comes back unchanged.
	 */
	private int convGroupPersonId(int personId) {

		for (int i = 0; i < this.itemList.size(); i++) {
			// 今回のブロックIDかつ同一グループのもの
			if (this.itemList.get(i).groupnum == this.now_groupNum  && this.itemList.get(i).blockId == this.now_blockId && this.itemList.get(i).originalId == personId){
				return this.itemList.get(i).personId;
			}
		}

		for (int i = 0; i < this.itemList.size(); i++) {
			// 一つ前のブロックIDかつ同一グループのもの
			if (this.itemList.get(i).groupnum == this.now_groupNum  && this.itemList.get(i).blockId == this.now_blockId - 1 && this.itemList.get(i).originalId == personId){
				return this.itemList.get(i).personId;
			}
		}

		return personId;
	}

	/**
	 * Builds the block ancestor diagram of one marriage into group groupnum. The marriage sits in
	 * block 1 at level 100 and each partner's parents go into left or right blocks through
	 * createMarriageBlock from level 99 up; then the group's levels are shifted so its smallest is
	 * 0. Example: ancestors at 99 and 98 leave the base marriage at level 2. isInitalize false
	 * keeps earlier groups, as createItemListForWingDown needs.
	 */
	public void createWingDiagramItemList(int marriageId, int groupnum, boolean isInitalize) {
		if (isInitalize) {
			initalize();
		}

		int level = 100;
		int blockId = 1;
		now_blockId = 1;
		now_groupNum = groupnum;

		// Block 1 is the base marriage's block, and usedData starts empty for each diagram.
		this.blockData.initalize(now_blockId);
		this.usedData.initalize();

		MarriageIF marriageData = new MarriageIF();
                
		getMarriageData(marriageId, marriageData);

		int fatherId = marriageData.fatherId;
		int motherId = marriageData.motherId;

		System.out.println(String.format("基準となる結婚=[%d] fatherId=[%d] motherId=[%d]", marriageId, fatherId, motherId));

		deploymentMarriageIdClusterBlock(marriageId, level, -1, -1, -1, now_blockId);

		// 表示用のIDに変換
		int line_fatherId = convGroupPersonId(fatherId);
		int line_motherId = convGroupPersonId(motherId);
		
		System.out.println("[変換結果] fatherId=" + fatherId + " , motherId=" + motherId);

		ArrayList<ParentsIF> fatherParents = new ArrayList<>();
		ArrayList<ParentsIF> motherParents = new ArrayList<>();

		// 親世代の処理
		if (fatherId != -1) {
			// Recording the partner as used keeps deploymentChildDataBlock from listing that
			// person as a child anywhere in this diagram.
			usedData.add(fatherId);
			getParentsData(fatherId, fatherParents);

			if (fatherParents.size() != 0) {
				// add(baseBlock, 次のブロック)
				now_blockId++;
				this.blockData.addLeftBlock(blockId, now_blockId);
				this.createMarriageBlock(fatherParents.get(0).marriageId, now_blockId, level - 1);

				// 親世代のライン定義
				LineData ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = line_fatherId;
				ld.level = level;
				ld.block_id = now_blockId; // ここでのブロックIDは親のブロック
				ld.lineType = LineData.LINETYPE_CHILD;
				this.lineList.add(ld);

				// 土台ライン定義
				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = line_fatherId;
				ld.toId = line_fatherId;
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);
			}
		}

		// 親世代の処理
		if (motherId != -1) {
			usedData.add(motherId);
			getParentsData(motherId, motherParents);

			if (motherParents.size() != 0) {
				now_blockId++;
				this.blockData.addRightBlock(blockId, now_blockId);
				this.createMarriageBlock(motherParents.get(0).marriageId, now_blockId, level - 1);

				// 親世代のライン定義
				LineData ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = line_motherId;
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_CHILD;
				this.lineList.add(ld);

				// 土台ライン定義
				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = line_motherId;
				ld.toId = line_motherId;
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);
			}
		}

		// Only this group's items and lines are shifted, so groups built by earlier calls keep
		// their levels.
		int minLevel = 100;

		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).groupnum == groupnum) {
				if (this.itemList.get(i).level < minLevel) {
					minLevel = this.itemList.get(i).level;
				}
			}
		}

		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).groupnum == groupnum) {
				this.itemList.get(i).level = this.itemList.get(i).level - minLevel;
			}
		}
		for (int i = 0; i < this.lineList.size(); i++) {
			if (this.lineList.get(i).groupnum == groupnum) {
				this.lineList.get(i).level = this.lineList.get(i).level - minLevel;
			}
		}

		int personId;
		for (int i = 0; i < this.lineList.size(); i++) {
			if (this.lineList.get(i).groupnum == groupnum) {
				// Line IDs are list positions plus one, which keeps them unique across groups even
				// though only this group is renumbered.
				this.lineList.get(i).lineId = i + 1;
			}
		}

		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).groupnum == groupnum) {
				personId = this.itemList.get(i).personId;
				// Virtual copies load their sub-data under the real person ID.
				if (personId > 100000000) {
					personId = this.itemList.get(i).originalId;
				}
				if (this.db != null) {
					db.get_ItemData_subdatas(personId, this.itemList.get(i));
				}
			}
		}

		this.blockData.reIndex(this.itemList, this.lineList, groupnum);
		this.blockData.dump();

	}

	/**
	 * 指定の結婚IDを起点にアイテムリストを作成
	 */
	public void createItemList(int marriageId) {

		int now_level = 1;

		// Rebuilds everything and normalizes the main-line flags first, since
		// deploymentChildDataEx queues children whose flag is 0 instead of expanding their
		// marriage.
		initalize();
		resetHonsuji();

		all_marriageIds = new ArrayList<>();
		getAllMarriageIds(all_marriageIds);

		// 該当IDを元にポインターにセットする事を試行
		for (int i = 0; i < this.all_marriageIds.size(); i++) {
			if (this.all_marriageIds.get(i) == marriageId) {
				// まだセットされていなければ実行
				if (!checkDeployMarriageId(marriageId)) {
					now_level = 1;
					addDeplopScanStartBuffer(marriageId, now_level);
					// Clearing the climbed list lets each start climb through marriages visited by
					// earlier starts; the deploy buffer still stops anything from being drawn
					// twice.
					this.scanFinish_marriageId.clear();
					execDeplopScanStartBuffer();
				}
			}
		}

		// Second pass: every marriage still not drawn after the earlier starts becomes a new
		// start, so unconnected families get their own groups.
		for (int i = 0; i < this.all_marriageIds.size(); i++) {
			int tmp_marriageId = this.all_marriageIds.get(i);

			if (!checkDeployMarriageId(tmp_marriageId)) {
				now_level = 1;
				addDeplopScanStartBuffer(tmp_marriageId, now_level);
				this.scanFinish_marriageId.clear();
				execDeplopScanStartBuffer();
			}
		}

		// レベルの補正
		for (int i = 0; i < this.itemList.size(); i++) {
			this.itemList.get(i).level = this.itemList.get(i).level + this.min_level * -1;
			if (this.itemList.get(i).personId > 100000000) {
				boolean lonly_item = true;

				for (LineData line : this.lineList) {
					if ((line.fromId == this.itemList.get(i).personId) || (line.toId == this.itemList.get(i).personId)) {
						lonly_item = false;
						break;
					}
				}

				if (lonly_item) {
					// 線のつながらない仮想アイテムは削除
					this.itemList.remove(i);
					i--;
				}
			}

		}
		for (int i = 0; i < this.lineList.size(); i++) {

			// Lines at the sentinel level -100000000 are left as they are.
			if (this.lineList.get(i).level != -100000000) {
				this.lineList.get(i).level = this.lineList.get(i).level + this.min_level * -1;
			}
		}

		int personId;
		for (int i = 0; i < this.itemList.size(); i++) {
			personId = this.itemList.get(i).personId;
			if (personId > 100000000) {
				personId = this.itemList.get(i).originalId;
			}
			if (this.db != null) {
				db.get_ItemData_subdatas(personId, this.itemList.get(i));
			}
		}

		// 結婚線の始点・終点IDを更新
		for (int i = 0; i < this.lineList.size(); i++) {

			if (this.lineList.get(i).toItemId != -1) {
				this.lineList.get(i).toId = this.getItemPersonId(this.lineList.get(i).toItemId);
			}

			if (this.lineList.get(i).fromItemId != -1) {
				this.lineList.get(i).fromId = this.getItemPersonId(this.lineList.get(i).fromItemId);
			}

			if (this.lineList.get(i).line_parentId1 != -1) {
				this.lineList.get(i).line_parentId1 = this.getItemPersonId(this.lineList.get(i).line_parentId1);
			}
			if (this.lineList.get(i).line_parentId2 != -1) {
				this.lineList.get(i).line_parentId2 = this.getItemPersonId(this.lineList.get(i).line_parentId2);
			}

			this.lineList.get(i).lineId = i + 1;

		}

	}

	/**
	 * Builds the wing-down layout: group 1 is the base marriage, groups 2 and 5 the parents'
	 * marriages of the husband and the wife, and groups 3, 4, 6 and 7 the four grandparents'
	 * marriages, each with the child leading down as base person. Groups 3, 4, 6 and 7 also get
	 * block ancestor diagrams in groups 8 to 11. Each center is reserved in the deploy buffer
	 * first, then the groups are expanded one by one with their own center released.
	 */
	public void createItemListForWingDown(int marriageId) {

		int now_level = 1;

		this.base_marriageId = marriageId;
		this.resetHonsuji();

		this.session.initalizeCenterMarriageList();
		HashMap<Integer, Integer> base_personIdPerGroup = new HashMap<>();
		initalize();

		int tmp_childClusterId = this.now_childClusterId;
		// This cluster, taken before group 1 is set up, is later used as the outer child cluster
		// of all seven groups.
		this.now_childClusterId++;
		this.now_groupNum = 1;
		this.session.setCenterMarriage(this.now_groupNum, marriageId);

		// Reserving the base marriage keeps the grandparent and parent groups from drawing it
		// before group 1 does.
		addDeployMarriageIdBuffer(marriageId, this.now_marryClusterId);

		MarriageIF marryData = new MarriageIF();
		this.getMarriageData(marriageId, marryData);

		int base_fatherId = marryData.fatherId;
		int base_motherId = marryData.motherId;

		// Base partners and, below, their parents go into base_Persons so the block diagrams never
		// repeat them as children.
		this.base_Persons.add(base_fatherId);
		this.base_Persons.add(base_motherId);

		ParentsIF parentData = new ParentsIF();
		ParentsIF parentData_next = new ParentsIF();

		// getParentsDataForWing returns the first main-line parent marriage (honsuji not 0),
		// ordered by marriage mode then ID.
		parentData = getParentsDataForWing(base_fatherId);
		this.now_base_personId = base_fatherId;
		this.now_base_sex = 1;

		this.now_groupNum = 2;
		this.now_childClusterId++;
		// Group 2 is the husband's parents' marriage, with the husband as its base person.
		this.session.setCenterMarriage(this.now_groupNum, parentData.marriageId);
		addDeployMarriageIdBuffer(parentData.marriageId, this.now_marryClusterId);
		base_personIdPerGroup.put(now_groupNum, now_base_personId);

		parentData_next = getParentsDataForWing(parentData.fatherId);

		this.base_Persons.add(parentData.fatherId);
		this.now_base_personId = parentData.fatherId;
		this.now_base_sex = 1;

		this.now_groupNum = 3;
		this.now_childClusterId++;
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);
		addDeployMarriageIdBuffer(parentData_next.marriageId, this.now_marryClusterId);
		base_personIdPerGroup.put(now_groupNum, now_base_personId);
		// The block diagram goes into group 8; that call sets now_groupNum to 8, so the following
		// setCenterMarriage registers the same center for group 8. Groups 9, 10 and 11 below work
		// the same way.
		this.createWingDiagramItemList(parentData_next.marriageId, 8, false);
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);

		parentData_next = new ParentsIF();
		parentData_next = getParentsDataForWing(parentData.motherId);

		this.base_Persons.add(parentData.motherId);
		this.now_base_personId = parentData.motherId;
		this.now_base_sex = 2;

		this.now_groupNum = 4;
		this.now_childClusterId++;
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);
		addDeployMarriageIdBuffer(parentData_next.marriageId, this.now_marryClusterId);
		base_personIdPerGroup.put(now_groupNum, now_base_personId);
		this.createWingDiagramItemList(parentData_next.marriageId, 9, false);
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);

		parentData = new ParentsIF();
		parentData_next = new ParentsIF();

		parentData = getParentsDataForWing(base_motherId);
		this.now_base_personId = base_motherId;
		this.now_base_sex = 2;

		this.now_groupNum = 5;
		this.now_childClusterId++;
		this.session.setCenterMarriage(this.now_groupNum, parentData.marriageId);
		addDeployMarriageIdBuffer(parentData.marriageId, this.now_marryClusterId);
		base_personIdPerGroup.put(now_groupNum, now_base_personId);

		parentData_next = getParentsDataForWing(parentData.fatherId);

		this.base_Persons.add(parentData.fatherId);
		this.now_base_personId = parentData.fatherId;
		this.now_base_sex = 1;

		this.now_groupNum = 6;
		this.now_childClusterId++;
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);
		addDeployMarriageIdBuffer(parentData_next.marriageId, this.now_marryClusterId);
		base_personIdPerGroup.put(now_groupNum, now_base_personId);
		this.createWingDiagramItemList(parentData_next.marriageId, 10, false);
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);

		parentData_next = new ParentsIF();
		parentData_next = getParentsDataForWing(parentData.motherId);

		this.base_Persons.add(parentData.motherId);
		this.now_base_personId = parentData.motherId;
		this.now_base_sex = 2;

		this.now_groupNum = 7;
		this.now_childClusterId++;
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);
		addDeployMarriageIdBuffer(parentData_next.marriageId, this.now_marryClusterId);
		base_personIdPerGroup.put(now_groupNum, now_base_personId);
		this.createWingDiagramItemList(parentData_next.marriageId, 11, false);
		this.session.setCenterMarriage(this.now_groupNum, parentData_next.marriageId);

		// Groups are expanded from the grandparents down to the base marriage. Groups 2, 3 and 6
		// have a male base person and the others a female one; group 1 uses base person 0.
		int[] group_order = { 3, 4, 6, 7, 2, 5, 1 };
		for (int ex = 0; ex < group_order.length; ex++) {
			this.now_groupNum = group_order[ex];
			if ((this.now_groupNum == 2) || (this.now_groupNum == 3) || (this.now_groupNum == 6)) {
				this.now_base_sex = 1;
			} else {
				this.now_base_sex = 2;
			}
			if (this.now_groupNum == 1) {
				this.now_base_personId = 0;
			} else {
				this.now_base_personId = base_personIdPerGroup.get(now_groupNum);
			}

			// The center was reserved earlier; removing it lets deploymentMarriageData draw it,
			// because that method skips marriages already in the buffer.
			this.removeDeployMarriageIdBuffer(this.session.getCenterMarriage(this.now_groupNum));
			// Every group starts at level 1, and the shared min_level later shifts all seven
			// together.
			deploymentMarriageIdCluster(this.session.getCenterMarriage(this.now_groupNum), now_level, -1, -1, -1, tmp_childClusterId);
		}

		// Only groups up to 7 are shifted here; the block groups were already normalized inside
		// createWingDiagramItemList.
		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).groupnum <= 7) {
				this.itemList.get(i).level = this.itemList.get(i).level + this.min_level * -1;
			}
		}

		for (int i = 0; i < this.lineList.size(); i++) {
			if ((this.lineList.get(i).groupnum <= 7) && (this.lineList.get(i).level != -100000000)) {
				this.lineList.get(i).level = this.lineList.get(i).level + this.min_level * -1;
			}
		}

		int personId;
		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).groupnum <= 7) {
				personId = this.itemList.get(i).personId;
				if (personId > 100000000) {
					personId = this.itemList.get(i).originalId;
				}
				if (this.db != null) {
					db.get_ItemData_subdatas(personId, this.itemList.get(i));
				}
			}
		}

		// 以下、アイテムリストとラインリストを標準出力に出力する

		for (int x = 0; x < this.session.itemList.size(); x++) {
			System.out.println("PERSON_ID:" + this.session.itemList.get(x).personId + " ORIINAL_ID:" + this.session.itemList.get(x).getPersonId() + " GROUPNUM：" + this.session.itemList.get(x).groupnum + " blockId：" + this.session.itemList.get(x).blockId + " level：" + this.session.itemList.get(x).level + " fatherId:"
					+ this.session.itemList.get(x).fatherId + " motherId:" + this.session.itemList.get(x).motherId);

		}
		System.out.println("");

		// Debug dump of the lines; the switch only turns the numeric line type into a label for
		// printing.
		for (LineData aa : this.lineList) {

			System.out.println("groupId: \t" + aa.groupnum);
			System.out.println("toId: \t\t" + aa.toId);
			System.out.println("fromId:\t\t" + aa.fromId);
			System.out.println("marriageId:\t" + aa.marriageId);
			String bbString = new String();
			switch (aa.lineType) {
			case 1:
				bbString = "結婚線";
				break;
			case 2:
				bbString = "関係子線(結婚関係の中心位置から下に向かう線)";
				break;
			case 3:
				bbString = "子親線(子供から親の方に向かう線)";
				break;
			case 4:
				bbString = "空白子線(空白結婚から下に向かう線) ← 当面使わない";
				break;
			case 5:
				bbString = "兄弟幹線(兄弟関係を結ぶ線)";
				break;
			case 6:
				bbString = "強制接続線(一人っ子で配偶者が居る場合に親との位置ずれに対応) ┏━┛";
				break;
			case 7:
				bbString = "愛人関係線(結婚線の点線バージョン)";
				break;
			case 8:
				bbString = "強制接続線(一人っ子で配偶者が居る場合に親との位置ずれに対応) ┏━┛離婚";
				break;
			case 9:
				bbString = "関係子線(A展開の結婚関係から下に向かう線)";
				break;
			case 10:
				bbString = "関係子線(C展開の結婚関係から下に向かう線)";
				break;
			}
			System.out.println("linetype:\t" + bbString);
			System.out.println("");
		}

	}

	/**
	 * Drains the scan-start queue. It takes the first untaken entry and climbs from its marriage
	 * through apexScan, one level up per step, until no unvisited parent marriage remains; then it
	 * records a group for the apex and expands it. Expansion can queue further entries, which
	 * later rounds pick up, and the loop ends when no untaken entry is left. Each apex advances
	 * now_groupNum and now_maxGroupNum by one.
	 */
	private int execDeplopScanStartBuffer() {
		int retp = 0;
		ArrayList<Integer> centerMarriageId = new ArrayList<>();

		int hit_marriageId = -1;
		int hit_level = -1;

		while (true) {
			hit_marriageId = -1;
			hit_level = -1;
			// Entries are taken in insertion order, and marking one before use means no later
			// round restarts it.
			for (int i = 0; i < this.deplop_scanStart_buf.size(); i++) {
				if (this.deplop_scanStart_buf.get(i).deployed == 0) {
					setDeployedDeplopScanStartBuffer(i);
					hit_marriageId = this.deplop_scanStart_buf.get(i).marriageId;
					hit_level = this.deplop_scanStart_buf.get(i).level;
					break;
				}
			}

			// No untaken entry remains, so every queued start has been handled.
			if (hit_marriageId == -1) {
				break;
			}

			int ns_marriageId = hit_marriageId;
			int now_level = hit_level;
			int up_marriageId;

			GroupData tmpent;
			int apex_marriageId = -1;
			int tmp_childClusterId;

			while (true) {

				// Marked before apexScan so the climb can never come back to this marriage.
				setScanFinishMarriageId(ns_marriageId);
				up_marriageId = apexScan(ns_marriageId, this.now_groupNum, now_level, centerMarriageId);
				if (up_marriageId == -1) {
					// 頂点が確定

					apex_marriageId = centerMarriageId.get(0);

					// The apex is the center of the last section examined, which askMarriageCenter
					// may have picked instead of the marriage the climb stopped at.
					tmpent = new GroupData();
					tmpent.groupnum = this.now_groupNum;
					tmpent.apex_marriageId = apex_marriageId;
					tmpent.grouptitle = getMarriageString(apex_marriageId); // 画面で表示されるグループタイトル

					this.pre_groupList.add(tmpent);

					tmp_childClusterId = this.now_childClusterId;
					this.now_childClusterId++;

					// The apex is expanded at the level the climb reached, with a fresh child
					// cluster as its outer cluster.
					deploymentMarriageIdCluster(apex_marriageId, now_level, -1, -1, -1, tmp_childClusterId);

					// The next apex starts a new group, and now_maxGroupNum follows.
					this.now_groupNum++;
					this.now_maxGroupNum = this.now_groupNum;

					break;
				}

				ns_marriageId = up_marriageId;
				// Each step up lowers the level by one: an apex two generations above a start at
				// level 1 is expanded at level -1.
				now_level--;
			}
		}

		return retp;
	}

	/**
	 * Block-layout counterpart of deploymentMarriageIdCluster: marriageId itself is the center,
	 * its section comes from deplopMarriageSection, and each entry is drawn by
	 * deploymentMarriageDataBlock in blockId under one new marriage cluster. Returns 1 when the
	 * marriage row is not found, else 0.
	 */
	private int deploymentMarriageIdClusterBlock(int marriageId, int level, int ot_personId, int ot_fatherId, int ot_motherId, int blockId) {
		int retp = 0;
		int center_marriageId = -1;

		int ot_childClusterId = 1;
		int res = 0;
		int marriageListCount = 0;

		MarriageIF marriageData = new MarriageIF();
                
		res = getMarriageData(marriageId, marriageData);
		System.out.println("詳細情報件数=" + res);

		if (res != 0) {
			ArrayList<MarriageIF> marriageList = new ArrayList<>();
			marriageList.clear();

			center_marriageId = marriageId;
			System.out.println("中心結婚ID=" + center_marriageId);

			if (center_marriageId == -1) {
				center_marriageId = marriageId;
			}

			if (center_marriageId != -1) {

				// The section is built around the marriage itself, with no center search.
				marriageListCount = deplopMarriageSection(center_marriageId, 0, marriageList);

				MarriageIF center_marriageData = new MarriageIF();
				getMarriageData(center_marriageId, center_marriageData);

				// One marriage cluster covers the whole section.
				int marriageClusterId = this.now_marryClusterId;

				this.now_marryClusterId++;

				for (int i = 0; i < marriageListCount; i++) {

					if (marriageList.get(i) != null) {

						// For each entry, the nearest earlier and later husband and wife in the
						// section are found, skipping marriages drawn in another cluster, with -1
						// when none; the drawing step uses them to end partner lines at the
						// neighbouring item.
						int before_fatherId = -1;
						int before_motherId = -1;
						int after_fatherId = -1;
						int after_motherId = -1;
						// 前後の夫側・妻側をそれぞれ探索して持つ
						for (int j = i - 1; j > 0; j--) {
							if (before_fatherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).fatherId != -1) {
											before_fatherId = marriageList.get(j).fatherId;

										}
									}

								}

							}
							if (before_motherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).motherId != -1) {
											before_motherId = marriageList.get(j).motherId;

										}
									}
								}
							}
						}

						for (int j = i + 1; j < marriageListCount; j++) {
							if (after_fatherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).fatherId != -1) {
											after_fatherId = marriageList.get(j).fatherId;

										}
									}

								}

							}

							if (after_motherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).motherId != -1) {
											after_motherId = marriageList.get(j).motherId;

										}
									}

								}
							}
						}

						deploymentMarriageDataBlock(marriageList.get(i), center_marriageData, level, ot_personId, ot_fatherId, ot_motherId, marriageClusterId, ot_childClusterId, before_fatherId, before_motherId, after_fatherId, after_motherId, blockId);

					}
				}

			}
		}

		if (center_marriageId == -1) {
			retp = 1;
		}

		return retp;
	}

	/**
	 * Draws one marriage of a block section. d_mode compares it with the center: 0 shares only the
	 * husband, 1 is the center, 2 shares only the wife, 3 is the center with one partner missing.
	 * t_toPersonId is the person the partner line ends at, chosen from the neighbours so lines
	 * chain across the section. It neither checks the deploy buffer nor adds children, and ends by
	 * refreshing the previous block's children through setParentDataBlock.
	 */
	private int deploymentMarriageDataBlock(MarriageIF marriageData, MarriageIF c_marriageData, int level, int ot_personId, int ot_fatherId, int ot_motherId, int marriageClusterId, int ot_childClusterId, int before_fatherId, int before_motherId, int after_fatherId, int after_motherId, int blockId) {
		int retp = 0;

		System.out.println("ブロックID=" + blockId);
		if (blockId == 1) {
			System.out.println("デバッグ！");
		}
		// Tracks the lowest level used, for the final shift.
		if (this.min_level > level) {
			this.min_level = level;
		}

		int marriageId = marriageData.marriageId;

		int t_fatherId = marriageData.fatherId;
		int t_motherId = marriageData.motherId;
		int marriage_mode = marriageData.marriage_mode;
		String title = marriageData.title;
		int c_fatherId = c_marriageData.fatherId;
		int c_motherId = c_marriageData.motherId;
		int d_mode = 1;

		int t_personId = 0;
		int t_toPersonId = -1;
		int t_ItemId = 0, f_ItemId = 0;

		int t_sex = MAN;

		// Each drawn marriage gets its own child cluster for the items it creates.
		int childClusterId = now_childClusterId;
		this.now_childClusterId++;

		if ((c_fatherId == t_fatherId) && (c_motherId != t_motherId)) {
			d_mode = 0;
			t_personId = t_motherId;
		}
		if ((c_fatherId == t_fatherId) && (c_motherId == t_motherId)) {
			d_mode = 1;
			t_personId = t_fatherId;
		}
		if ((c_fatherId != t_fatherId) && (c_motherId == t_motherId)) {
			d_mode = 2;
			t_personId = t_fatherId;
		}

		// 片方の親しかいない結婚の場合
		if ((d_mode == 1) && ((t_fatherId == -1) || (t_motherId == -1))) {
			d_mode = 3;
			if (t_fatherId == -1) {
				t_personId = t_motherId;
				t_sex = WOMAN;
			} else {
				t_personId = t_fatherId;
				t_sex = MAN;
			}
		}

		int ad_mode = -1;
		int bd_mode = -1;

		// ad_mode and bd_mode classify the next and previous neighbours against the center the
		// same way d_mode classifies this marriage, and stay -1 without a neighbour.
		if ((after_fatherId != -1) || (after_motherId != -1)) {
			if ((c_fatherId == after_fatherId) && (c_motherId != after_motherId)) {
				ad_mode = 0;
			}
			if ((c_fatherId == after_fatherId) && (c_motherId == after_motherId)) {
				ad_mode = 1;
			}
			if ((c_fatherId != after_fatherId) && (c_motherId == after_motherId)) {
				ad_mode = 2;
			}
		}

		if ((before_fatherId != -1) || (before_motherId != -1)) {
			if ((c_fatherId == before_fatherId) && (c_motherId != before_motherId)) {
				bd_mode = 0;
			}
			if ((c_fatherId == before_fatherId) && (c_motherId == before_motherId)) {
				bd_mode = 1;
			}
			if ((c_fatherId != before_fatherId) && (c_motherId == before_motherId)) {
				bd_mode = 2;
			}
		}

		// Example for a husband's section [L2, L1, C]: L2's next neighbour L1 shares only the
		// husband, so ad_mode is 0 and L2's line ends at L1's wife; L1's next neighbour is C, so
		// ad_mode is 1 and its line ends at the husband. In mode 2 the target stays -1 for d_mode
		// 0 and 2.
		switch (d_mode) {
		case 0:
			// 家系図２(byoga_mode = 2)では次への参照をしない
			if (this.byoga_mode != 2) {
				switch (ad_mode) {
				case 0:
					t_toPersonId = after_motherId;
					break;
				case 1:
					t_toPersonId = after_fatherId;
					break;
				default:
					t_toPersonId = t_fatherId;
					break;
				}
			}

			break;
		case 1:
			if (t_personId == t_fatherId) {
				t_toPersonId = t_motherId;
			} else {
				t_toPersonId = t_fatherId;
			}
			break;
		// The wife's side mirrors this: a previous neighbour that is the center ends the line at
		// the center wife, and one that shares the wife ends it at that marriage's husband.
		case 2:
			if (this.byoga_mode != 2) {
				switch (bd_mode) {
				case 1:
					t_toPersonId = before_motherId;
					break;
				case 2:
					t_toPersonId = before_fatherId;
					break;
					default:
					t_toPersonId = t_motherId;
					break;
				}

			}


			break;
		case 3:
			t_toPersonId = t_personId;
			break;

		}

		int No_deployment = 0;

		if (No_deployment == 0) {
			LineData ld = new LineData();
			if ((d_mode == 0) && (this.byoga_mode != 2)) {
				if (t_motherId != -1) {
					// When addItemDataExrtaBlock had to make a virtual copy, the counter value
					// saved before the call is the copy's ID, and it replaces the person ID used
					// by the line.
					int save_now_virtual_personId = this.now_virtual_personId;

					int id = this.addItemDataExrtaBlock(t_motherId, WOMAN, level, t_fatherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 1, 0, blockId);

					if (save_now_virtual_personId != this.now_virtual_personId) {
						t_motherId = save_now_virtual_personId;
						t_personId = t_motherId;
					}

					ld = new LineData();
					ld.groupnum = this.now_groupNum;
					ld.fromId = t_personId;
					ld.toId = t_toPersonId;
					ld.marriageId = marriageId;
					ld.title = title;
					ld.level = level;
					ld.lineType = LineData.LINETYPE_LOVER;
					ld.hit_formId = t_motherId;
					ld.hit_toId = t_fatherId;
					ld.block_id = now_blockId;
					ld.fromItemId = id;
					// The partner's item is expected to take the next ID: it is booked in
					// per_itemList for t_toPersonId and the session counter skips past it.
					ld.toItemId = id + 1;

					this.lineList.add(ld);
					f_ItemId = id;
					t_ItemId = id + 1;

					PersonIdData idData = new PersonIdData();
					idData.itemId = id + 1;
					idData.personId = t_toPersonId;
					this.per_itemList.add(idData);

					this.session.ItemId = id + 2;
				}
			}

			if (d_mode == 1) {
				int save_now_virtual_personId = 0;

				save_now_virtual_personId = this.now_virtual_personId;
				// In the center marriage both partners are added, husband first, with
				// childOwnerCnt 2 and spaceAddMode 1 and 2.
				int father_id = this.addItemDataExrtaBlock(t_fatherId, MAN, level, t_motherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 2, 1, blockId);

				if (save_now_virtual_personId != this.now_virtual_personId) {
					t_fatherId = save_now_virtual_personId;
					t_personId = t_fatherId;
				}

				save_now_virtual_personId = this.now_virtual_personId;
				int mother_id = this.addItemDataExrtaBlock(t_motherId, WOMAN, level, t_fatherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 2, 2, blockId);

				if (save_now_virtual_personId != this.now_virtual_personId) {
					t_motherId = save_now_virtual_personId;
					t_toPersonId = t_motherId;
				}

				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = t_fatherId;
				ld.toId = t_motherId;
				ld.fromItemId = father_id;
				ld.toItemId = mother_id;

				ld.marriageId = marriageId;
				ld.title = title;
				ld.level = level;
				ld.block_id = now_blockId;

				// A nonzero marriage mode draws the partners with a lover line instead of a
				// marriage line.
				if (!(marriage_mode == 0)) {
					ld.lineType = LineData.LINETYPE_LOVER;
				} else {
					ld.lineType = LineData.LINETYPE_MARRIAGE;
				}

				ld.hit_formId = t_fatherId;
				ld.hit_toId = t_motherId;

				ld.fromItemId = father_id;
				ld.toItemId = mother_id;

				f_ItemId = father_id;
				t_ItemId = mother_id;
				this.lineList.add(ld);
			}

			if(this.byoga_mode != 2){
				if (d_mode == 2) {
					if (t_fatherId != -1) {
						int save_now_virtual_personId = 0;
						save_now_virtual_personId = this.now_virtual_personId;

						int id = this.addItemDataExrtaBlock(t_fatherId, MAN, level, t_motherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 1, 0, blockId);

						if (save_now_virtual_personId != this.now_virtual_personId) {
							t_fatherId = save_now_virtual_personId;
							t_personId = t_fatherId;
						}

						ld = new LineData();
						ld.groupnum = this.now_groupNum;
						ld.fromId = t_personId;
						ld.toId = t_toPersonId;
						ld.marriageId = marriageId;
						ld.title = title;
						ld.level = level;
						ld.lineType = LineData.LINETYPE_LOVER;
						ld.block_id = now_blockId;
						ld.hit_formId = t_fatherId;
						ld.hit_toId = t_motherId;

						// Item IDs below this one are scanned downward for the nearest item of
						// t_toPersonId, or of a copy of that person, at the same level; 0 when
						// none is found.
						int before_itemId = 0;
						for (int i = id - 1; i > 0; i--) {
							ItemData checkItemData = getPersonDataById(i);

							int checkPersonId = -1;

							if (checkItemData.personId > 100000000) {
								checkPersonId = checkItemData.originalId;
							} else {
								checkPersonId = checkItemData.personId;
							}

							if (checkPersonId == t_toPersonId) {
								if (checkItemData.level == level) {
									before_itemId = i;
									break;
								}
							}
						}

						ld.fromItemId = id;
						ld.toItemId = before_itemId;

						f_ItemId = id;
						t_ItemId = before_itemId;
						this.lineList.add(ld);
					}
				}
			}

			if (d_mode == 3) {
				int save_now_virtual_personId = 0;
				save_now_virtual_personId = this.now_virtual_personId;

				int id = this.addItemDataExrtaBlock(t_personId, t_sex, level, t_toPersonId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 1, 0, blockId);

				if (save_now_virtual_personId != this.now_virtual_personId) {
					t_personId = save_now_virtual_personId;
				}

				t_ItemId = id;
				f_ItemId = id;
				t_toPersonId = t_personId;

				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = t_personId;
				ld.toId = t_toPersonId;
				ld.marriageId = marriageId;
				ld.level = level;
				// Line type 0 is the single partner's line to itself.
				ld.lineType = 0;
				ld.block_id = now_blockId;
				ld.hit_formId = t_fatherId;
				ld.hit_toId = t_motherId;
				this.lineList.add(ld);
			}

			if (t_personId == -1) {
				if (t_toPersonId != -1) {
					t_personId = t_toPersonId;
				}
			}
			if (t_personId != -1) {
				if (t_toPersonId == -1) {
					t_toPersonId = t_personId;
				}
			}

			// Updates the parent fields of the previous block's items that are children of the
			// center marriage.
			setParentDataBlock(c_marriageData);
		}
		return retp;
	}

	/**
	 * 子世代登録（ブロック表示用）
	 *
	 * @param marriageId
	 * @param level
	 */
	
	private int deploymentChildDataBlock(int marriageId, int level, int line_parentId1, int line_parentId2, int blockId) {

		// Lists the children of marriageId for block layout, skipping base persons and persons
		// usedData already holds. A child with an undrawn marriage has its first marriage drawn in
		// the same block at the child's level; otherwise a plain item is added. Each child then
		// gets a child line and a force line to the parents' IDs, attached to the last copy of
		// that person in the current group and block.
		StringBuffer strSQL = new StringBuffer();


		strSQL.append("SELECT t1.person_id, t1.sort, ");
		strSQL.append("       t3.father_id, t3.mother_id, t2.sex, t3.marriage_mode, t1.youshi_flag, ");
		// sibing is the number of live children of this marriage, stored on each child's item.
		strSQL.append("      (SELECT COUNT(*) FROM kez_child WHERE marriage_id = t1.marriage_id AND save_id = ? AND delete_flag = 0) AS sibing ");
		strSQL.append("  FROM kez_child    AS t1 ");
		strSQL.append("  JOIN kez_person   AS t2 ON t1.person_id   = t2.person_id   ");
		strSQL.append("  JOIN kez_marriage AS t3 ON t1.marriage_id = t3.marriage_id ");
		strSQL.append(" WHERE t1.marriage_id = ? ");
		strSQL.append("   AND t1.save_id = ?     AND t2.save_id = ?     AND t3.save_id = ?     ");
		strSQL.append("   AND t1.delete_flag = 0 AND t2.delete_flag = 0 AND t3.delete_flag = 0 ");
		strSQL.append(" ORDER BY t1.sort ");

		int childCount = 0;
		int firstPersonId = 0;

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, this.saveId);
			st.setInt(2, marriageId);
			st.setInt(3, this.saveId);
			st.setInt(4, this.saveId);
			st.setInt(5, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				// 基準となる人物は除外
				if (this.base_Persons.contains(rs.getInt("person_id"))) {
					continue;
				}

				int fatherId = rs.getInt("father_id");
				int motherId = rs.getInt("mother_id");
				int personId = rs.getInt("person_id");
				int sibing = rs.getInt("sibing");
				int sex = rs.getInt("sex");
				int youshi_flag = rs.getInt("youshi_flag");

				// 既に使用済みの人物は除外
				if (this.usedData.check(personId)) {
					continue;
				}

				setDeplopChildupBuffer(personId, marriageId);

				if (firstPersonId == 0) {
					firstPersonId = personId;
				}

				// 子世代に当たる結婚情報
				ArrayList<MarriageIF> marriageList = new ArrayList<>();

				// Scan mode -2 lists all of the child's marriages, ordered by sort and then
				// marriage mode.
				int res = this.scanAskCenterForMarriageData(personId, sex, -2, marriageList);
				int act_md = res;
				for (int i = 0; i < res; i++) {
					// 展開済みの結婚は除外
					if (this.checkDeployMarriageId(marriageList.get(i).marriageId)) {
						act_md--;
					}

				}

				// When any of the child's marriages is still undrawn, the first one in scan order
				// is drawn with the child in it.
				if (act_md > 0) {

					// 未展開の結婚情報があればそれを展開する
					int child_marriageId = marriageList.get(0).marriageId;

					System.out.println("child_marriageId=" + child_marriageId);

					// Drawn in the same block at the child's level, so the child appears as a
					// partner inside that section.
					this.deploymentMarriageIdClusterBlock(child_marriageId, level, -1, -1, -1, blockId);
				} else {
					// 未展開結婚情報が無いのでノーマルなItemDataとして登録する
					ItemData data = new ItemData();

					data.groupnum = this.now_groupNum;
					data.fatherId = fatherId;
					data.motherId = motherId;
					data.level = level;
					data.personId = personId;
					data.displayText = this.getDisplayText(personId);
					data.sibing = sibing;
					data.sex = sex;
					data.youshi_flag = youshi_flag;
					data.childclusterId = -1;
					data.marryclusterId = -1;
					data.deplop_childclusterId = -1;

					data.sub_childclusterId = -1;

					data.childOwnerCnt = 0;
					data.spaceAddMode = 0;
					data.blockId = blockId;

					// addItemData may replace personId with a virtual ID; the local ID follows it
					// so the lines use the copy.
					this.addItemData(data);

					if (data.personId != personId) {
						personId = data.personId;
					}
				}

				// 同一ブロック内で最後に登録された同一人物のIDを線に使う
				int copy_id = 0;

				// Several copies of the person can exist in this block; the lines use the last one
				// added.
				ArrayList<ItemData> sameItems = new ArrayList<>();
				for (ItemData checkData : this.itemList) {
					if (checkData.groupnum == this.now_groupNum  && checkData.blockId == this.now_blockId  && checkData.getPersonId() == personId) {
						sameItems.add(checkData);
					}
				}

				if (sameItems.size() > 0) {
					copy_id = sameItems.get(sameItems.size() - 1).personId;
				} else {
					copy_id = personId;
				}

				System.out.println(String.format("personId=[%d] fatherId=[%d] motherId=[%d]", personId, fatherId, motherId));

				LineData ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = copy_id;
				ld.toId = copy_id;
				ld.line_parentId1 = line_parentId1;
				ld.line_parentId2 = line_parentId2;
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_CHILD;
				this.lineList.add(ld);

				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = copy_id;
				ld.toId = copy_id;
				ld.line_parentId1 = line_parentId1;
				ld.line_parentId2 = line_parentId2;
				ld.level = level;
				ld.block_id = now_blockId;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);

			}

			rs.close();
			st.close();
			return childCount;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return childCount;
	}

	/**
	 * Expands the section around the center chosen for marriageId. In mode 2 a marriage with a
	 * nonzero mode is its own center; otherwise askMarriageCenter decides. Each section entry goes
	 * through deploymentMarriageData under one new marriage cluster, then tag texts are built for
	 * the items this call added. Returns 1 when no center was found, else 0.
	 */
	private int deploymentMarriageIdCluster(int marriageId, int level, int ot_personId, int ot_fatherId, int ot_motherId, int ot_childClusterId) {
		int retp = 0;
		int center_marriageId = -1;
		int res = 0;
		int marriageListCount = 0;

		MarriageIF marriageData = new MarriageIF();
                
		res = getMarriageData(marriageId, marriageData);

		if (res != 0) {

			// Items from this index on are the ones added during this call, so only they get tag
			// text below.
			int max_item = this.itemList.size();

			ArrayList<MarriageIF> marriageList = new ArrayList<>();
			marriageList.clear();

			if ((this.byoga_mode == 2) && (marriageData.marriage_mode != 0)) {
				center_marriageId = marriageId;
			} else {
				center_marriageId = askMarriageCenter(marriageId);
			}

			if (center_marriageId != -1) {

				marriageListCount = deplopMarriageSection(center_marriageId, 0, marriageList);

				MarriageIF center_marriageData = new MarriageIF();
				getMarriageData(center_marriageId, center_marriageData);

				// One marriage cluster covers every marriage of this section, which is what the
				// same-cluster check in the tag pass relies on.
				int marriageClusterId = this.now_marryClusterId;
				this.now_marryClusterId++;

				for (int i = 0; i < marriageListCount; i++) {

					if (marriageList.get(i) != null) {
						int before_fatherId = -1;
						int before_motherId = -1;
						int after_fatherId = -1;
						int after_motherId = -1;
						// 前後の夫側・妻側をそれぞれ探索して持つ
						for (int j = i - 1; j > 0; j--) {
							if (before_fatherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).fatherId != -1) {
											before_fatherId = marriageList.get(j).fatherId;
										}
									}

								}

							}
							if (before_motherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).motherId != -1) {
											before_motherId = marriageList.get(j).motherId;

										}
									}
								}
							}
						}

						for (int j = i + 1; j < marriageListCount; j++) {
							if (after_fatherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).fatherId != -1) {
											after_fatherId = marriageList.get(j).fatherId;

										}
									}
								}

							}

							if (after_motherId == -1) {
								if (marriageList.get(j) != null) {
									if (checkDeployMarriageId(marriageList.get(j).marriageId, marriageClusterId) != 1) {
										if (marriageList.get(j).motherId != -1) {
											after_motherId = marriageList.get(j).motherId;

										}
									}
								}
							}
						}

						deploymentMarriageData(marriageList.get(i), center_marriageData, level, ot_personId, ot_fatherId, ot_motherId, marriageClusterId, ot_childClusterId, before_fatherId, before_motherId, after_fatherId, after_motherId);
					}
				}

			}

			/*
			 * タグ作成処理
			 */
			for (int index = max_item; index < this.itemList.size(); index++) {

				// Tag text lists the titles of linked marriages not drawn in the item's own
				// marriage cluster, comma-joined with a from or to suffix. The lists are set to
				// null once turned into text, so a later pass does not redo them.
				String fortagString = "";
				if ((this.itemList.get(index).forTagList != null) && (this.itemList.get(index).forTagList.size() > 0)) {
					for (MarriageIF marriageIf : this.itemList.get(index).forTagList) {
						if (this.checkDeployMarriageId(marriageIf.marriageId, this.itemList.get(index).marryclusterId) != 2) {
							if (fortagString.length() > 0) {
								fortagString += ",";
							}
							fortagString += marriageIf.title;
						}
					}
					if (fortagString.length() > 0) {
						fortagString += "へ";
					}
					this.itemList.get(index).underTagText = fortagString;
					this.itemList.get(index).forTagList = null;
				}
				String fromtagString = "";
				if ((this.itemList.get(index).fromTagList != null) && (this.itemList.get(index).fromTagList.size() > 0)) {
					for (MarriageIF marriageIf : this.itemList.get(index).fromTagList) {
						if (this.checkDeployMarriageId(marriageIf.marriageId, this.itemList.get(index).marryclusterId) != 2) {
							if (fromtagString.length() > 0) {
								fromtagString += ",";
							}
							fromtagString += marriageIf.title;
						}
					}
					if (fromtagString.length() > 0) {
						fromtagString += "から";
					}
					this.itemList.get(index).upperTagText = fromtagString;
					this.itemList.get(index).fromTagList = null;
				}

			}

		}

		if (center_marriageId == -1) {
			retp = 1;
		}

		return retp;
	}

	/**
	 * Draws one marriage of a section and its children. d_mode and the line target are chosen as
	 * in deploymentMarriageDataBlock. A marriage already in the deploy buffer draws nothing;
	 * otherwise its partner items and line are added, it is recorded as drawn in
	 * marriageClusterId, its children are expanded one level down, and a relation line is added
	 * when at least one child was counted.
	 */
	private int deploymentMarriageData(MarriageIF marriageData, MarriageIF c_marriageData, int level, int ot_personId, int ot_fatherId, int ot_motherId, int marriageClusterId, int ot_childClusterId, int before_fatherId, int before_motherId, int after_fatherId, int after_motherId) {
		// 中心位置に対する結婚情報を展開し、子世代を展開する
		int retp = 0;

		if (this.min_level > level) {
			this.min_level = level;
		}

		int marriageId = marriageData.marriageId;

		int t_fatherId = marriageData.fatherId;
		int t_motherId = marriageData.motherId;
		int marriage_mode = marriageData.marriage_mode;
		String title = marriageData.title;
		int c_fatherId = c_marriageData.fatherId;
		int c_motherId = c_marriageData.motherId;
		int d_mode = 1;

		int t_personId = 0;

		int t_toPersonId = -1;

		int t_ItemId = 0, f_ItemId = 0;

		int t_sex = MAN;

		// The child cluster taken here is passed to deploymentChildDataEx, so this marriage's
		// children share it.
		int childClusterId = this.now_childClusterId;
		this.now_childClusterId++;

		if ((c_fatherId == t_fatherId) && (c_motherId != t_motherId)) {
			d_mode = 0;
			t_personId = t_motherId;
		}
		if ((c_fatherId == t_fatherId) && (c_motherId == t_motherId)) {
			d_mode = 1;
			t_personId = t_fatherId;
		}
		if ((c_fatherId != t_fatherId) && (c_motherId == t_motherId)) {
			d_mode = 2;
			t_personId = t_fatherId;
		}

		// 片方の親しかいない結婚の場合
		if ((d_mode == 1) && ((t_fatherId == -1) || (t_motherId == -1))) {
			d_mode = 3;
			if (t_fatherId == -1) {
				t_personId = t_motherId;
				t_sex = WOMAN;
			} else {
				t_personId = t_fatherId;
				t_sex = MAN;
			}
		}

		int ad_mode = -1;
		int bd_mode = -1;

		if ((after_fatherId != -1) || (after_motherId != -1)) {
			if ((c_fatherId == after_fatherId) && (c_motherId != after_motherId)) {
				ad_mode = 0;
			}
			if ((c_fatherId == after_fatherId) && (c_motherId == after_motherId)) {
				ad_mode = 1;
			}
			if ((c_fatherId != after_fatherId) && (c_motherId == after_motherId)) {
				ad_mode = 2;
			}
		}

		if ((before_fatherId != -1) || (before_motherId != -1)) {
			if ((c_fatherId == before_fatherId) && (c_motherId != before_motherId)) {
				bd_mode = 0;
			}
			if ((c_fatherId == before_fatherId) && (c_motherId == before_motherId)) {
				bd_mode = 1;
			}
			if ((c_fatherId != before_fatherId) && (c_motherId == before_motherId)) {
				bd_mode = 2;
			}
		}

		switch (d_mode) {
		case 0:

			// 家系図２(byoga_mode = 2)では次への参照をしない
			if (this.byoga_mode != 2) {
				switch (ad_mode) {
				case 0:
					t_toPersonId = after_motherId;
					break;
				case 1:
					t_toPersonId = after_fatherId;
					break;
				default:
					t_toPersonId = t_fatherId;
					break;
				}
			}

			break;
		case 1:
			if (t_personId == t_fatherId) {
				t_toPersonId = t_motherId;
			} else {
				t_toPersonId = t_fatherId;
			}
			break;
		case 2:
			if (this.byoga_mode != 2) {
				switch (bd_mode) {
				case 1:
					t_toPersonId = before_motherId;
					break;
				case 2:
					t_toPersonId = before_fatherId;
					break;
				default:
					t_toPersonId = t_motherId;
					break;
				}
			}

			break;
		case 3:
			t_toPersonId = t_personId;
			break;

		}

		int No_deployment = 0;

		// Skipping drawn marriages keeps the recursion through deploymentChildDataEx and
		// deploymentMarriageIdCluster from drawing any marriage twice.
		if (checkDeployMarriageId(marriageId)) {
			No_deployment = 1;
		}

		if (No_deployment == 0) {
			LineData ld = new LineData();

			if ((d_mode == 0) && (this.byoga_mode != 2)) {
				if (t_motherId != -1) {
					int save_now_virtual_personId = this.now_virtual_personId;

					int id = this.addItemDataExrta2(t_motherId, WOMAN, level, t_fatherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 1, 0, marriageId);

					if (save_now_virtual_personId != this.now_virtual_personId) {
						t_motherId = save_now_virtual_personId;
						t_personId = t_motherId;
					}

					ld = new LineData();
					ld.groupnum = this.now_groupNum;
					ld.fromId = t_personId;
					ld.toId = t_toPersonId;
					ld.marriageId = marriageId;

					ld.title = title;
					ld.level = level;
					ld.lineType = LineData.LINETYPE_LOVER;
					ld.hit_formId = t_motherId;
					ld.hit_toId = t_fatherId;

					ld.fromItemId = id;
					// The partner's item ID is not known yet: the current counter value is booked
					// for t_toPersonId in per_itemList and the counter advances by two.
					ld.toItemId = this.session.ItemId;

					this.lineList.add(ld);

					f_ItemId = id;
					t_ItemId = this.session.ItemId;
					PersonIdData idData = new PersonIdData();
					idData.itemId = this.session.ItemId;
					idData.personId = t_toPersonId;
					this.per_itemList.add(idData);

					this.session.ItemId = this.session.ItemId + 2;

				}
				// The marriage is recorded as drawn whether or not the wife was present.
				this.addDeployMarriageIdBuffer(marriageId, marriageClusterId);

			}

			if (d_mode == 1) {
				int save_now_virtual_personId = 0;

				save_now_virtual_personId = this.now_virtual_personId;
				int father_id = this.addItemDataExrta2(t_fatherId, MAN, level, t_motherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 2, 1, marriageId);

				if (save_now_virtual_personId != this.now_virtual_personId) {
					t_fatherId = save_now_virtual_personId;
					t_personId = t_fatherId;
				}

				save_now_virtual_personId = this.now_virtual_personId;
				// The wife's partner argument is the husband's ID after any virtual renaming
				// above.
				int mother_id = this.addItemDataExrta2(t_motherId, WOMAN, level, t_fatherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 2, 2, marriageId);

				if (save_now_virtual_personId != this.now_virtual_personId) {
					t_motherId = save_now_virtual_personId;
					t_toPersonId = t_motherId;
				}

				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = t_fatherId;
				ld.toId = t_motherId;

				ld.marriageId = marriageId;
				ld.title = title;
				ld.level = level;

				if (!(marriage_mode == 0)) {
					ld.lineType = LineData.LINETYPE_LOVER;
				} else {
					ld.lineType = LineData.LINETYPE_MARRIAGE;
				}

				ld.hit_formId = t_fatherId;
				ld.hit_toId = t_motherId;

				ld.fromItemId = father_id;
				ld.toItemId = mother_id;

				f_ItemId = father_id;
				t_ItemId = mother_id;

				this.lineList.add(ld);
				this.addDeployMarriageIdBuffer(marriageId, marriageClusterId);
			}

			if (this.byoga_mode != 2) {
				if (d_mode == 2) {
					if (t_fatherId != -1) {

						int save_now_virtual_personId = 0;
						save_now_virtual_personId = this.now_virtual_personId;

						int id = this.addItemDataExrta2(t_fatherId, MAN, level, t_motherId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 1, 0, marriageId);

						if (save_now_virtual_personId != this.now_virtual_personId) {
							t_fatherId = save_now_virtual_personId;
							t_personId = t_fatherId;
						}

						ld = new LineData();
						ld.groupnum = this.now_groupNum;
						ld.fromId = t_personId;
						ld.toId = t_toPersonId;
						ld.marriageId = marriageId;
						ld.title = title;
						ld.level = level;
						ld.lineType = LineData.LINETYPE_LOVER;

						ld.hit_formId = t_fatherId;
						ld.hit_toId = t_motherId;

						// fromItemId と toItemId
						int before_itemId = 0;
						// Item IDs below this one are scanned downward for the nearest item of
						// t_toPersonId, or of a copy of that person, at the same level; 0 when
						// none exists.
						for (int i = id - 1; i > 0; i--) {
							ItemData checkItemData = getPersonDataById(i);

							int checkPersonId = -1;

							if (checkItemData.personId > 100000000) {
								checkPersonId = checkItemData.originalId;
							} else {
								checkPersonId = checkItemData.personId;
							}

							if (checkPersonId == t_toPersonId) {
								if (checkItemData.level == level) {
									before_itemId = i;
									break;
								}
							}
						}

						ld.fromItemId = id;
						ld.toItemId = before_itemId;

						f_ItemId = id;
						t_ItemId = before_itemId;

						this.lineList.add(ld);
					}
					this.addDeployMarriageIdBuffer(marriageId, marriageClusterId);
				}
			}

			if (d_mode == 3) {
				int save_now_virtual_personId = 0;
				save_now_virtual_personId = this.now_virtual_personId;

				// 直系モードで直系に入っていない人は対象にしない
				if((this.byoga_mode == 1) && ( ot_personId > 0)){
					if(this.session.directPerson.contains(ot_personId) == false){
						return 0;
					}
				}

				int id = this.addItemDataExrta2(t_personId, t_sex, level, t_toPersonId, 0, ot_personId, ot_fatherId, ot_motherId, ot_childClusterId, childClusterId, marriageClusterId, 1, 0, marriageId);

				if (save_now_virtual_personId != this.now_virtual_personId) {
					t_personId = save_now_virtual_personId;
				}

				t_ItemId = id;
				f_ItemId = id;
				t_toPersonId = t_personId;

				this.addDeployMarriageIdBuffer(marriageId, marriageClusterId);

                                
				// Only mode 2 adds a line from the single partner to itself.
				if(this.byoga_mode == 2){
					ld = new LineData();
					ld.groupnum = this.now_groupNum;
					ld.fromId = t_personId;
					ld.fromItemId = id;
					ld.toItemId = id;
					ld.toId = t_personId;
					ld.marriageId = marriageId;
					ld.level = level;
					ld.lineType = 0;
					ld.hit_formId = t_fatherId;
					ld.hit_toId = t_motherId;

					this.lineList.add(ld);

				}

			}

			int childCount = 0;
			// 家系図２の場合 離婚や別居では子供を展開しない
			if((this.byoga_mode == 2) && ((d_mode == 0) || (d_mode == 2))){
				childCount = 0;
			} else {
				// 子世代登録
				childCount = deploymentChildDataEx(marriageId, level + 1, childClusterId, f_ItemId, t_ItemId);
			}

			// For a mode-9 marriage both ends of the relation line become one partner: the one
			// present when the other is -1, otherwise t_personId.
			if (marriageData.marriage_mode == 9) {
				if (t_fatherId == -1) {
					t_personId = t_motherId;
				}
				if (t_motherId == -1) {
					t_personId = t_fatherId;
				}

				t_toPersonId = t_personId;

			}

			// A missing end takes the other end, so a section with only one person present still
			// gets a line from that person to itself.
			if (t_personId == -1) {
				if (t_toPersonId != -1) {
					t_personId = t_toPersonId;
				}
			}
			if (t_personId != -1) {
				if (t_toPersonId == -1) {
					t_toPersonId = t_personId;
				}
			}

			// 関係線の構築
			if (childCount > 0) {

				// The relation line carries the partners' item IDs and uses type A for a
				// husband-side marriage and type C for a wife-side one.
				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = t_personId;
				ld.toId = t_toPersonId;
				ld.level = level;
				ld.lineType = LineData.LINETYPE_RELATION;
				ld.fromItemId = f_ItemId;
				ld.toItemId = t_ItemId;

				if (d_mode == 0) {
					ld.lineType = LineData.LINETYPE_RELATION_A;
				}
				if (d_mode == 2) {
					ld.lineType = LineData.LINETYPE_RELATION_C;
				}

				this.lineList.add(ld);
			}

		}

		return retp;
	}

	/**
	 * Adds the children of marriageId at level. Each child is recorded in the child-up buffer; a
	 * child whose first marriage belongs here has that marriage expanded through
	 * deploymentMarriageIdCluster, and other children become plain items with tag text. A marriage
	 * that belongs to the spouse's side, or a child off the main line, is queued in the scan-start
	 * buffer instead. Returns the number of children counted, which decides the caller's relation
	 * line.
	 */
	private int deploymentChildDataEx(int marriageId, int level, int childClusterId, int line_parentId1, int line_parentId2) {

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT t1.person_id, t1.sort, ");
		strSQL.append("       t3.father_id, t3.mother_id, t2.sex, t3.marriage_mode, t1.youshi_flag, ");
		// honsuji of this child row decides below whether the child's marriage can be drawn here.
		strSQL.append("      (SELECT COUNT(*) FROM kez_child WHERE marriage_id = t1.marriage_id AND save_id = ? AND delete_flag = 0) AS sibing , t1.honsuji ");
		strSQL.append("  FROM kez_child    AS t1 ");
		strSQL.append("  JOIN kez_person   AS t2 ON t1.person_id   = t2.person_id   ");
		strSQL.append("  JOIN kez_marriage AS t3 ON t1.marriage_id = t3.marriage_id ");
		strSQL.append(" WHERE t1.marriage_id = ? ");
		strSQL.append("   AND t1.save_id = ?     AND t2.save_id = ?     AND t3.save_id = ?     ");
		strSQL.append("   AND t1.delete_flag = 0 AND t2.delete_flag = 0 AND t3.delete_flag = 0 ");

		String sortType = "";

		if (this.disp_siblings == 0) {
			sortType = "ASC";
		} else {
			sortType = "DESC";
		}

		// In mode 2 outside group 1 the base person is pinned: placed after its siblings when the
		// base sex is MAN and before them when WOMAN, because the CASE sorts ahead of sort.
		if ((this.byoga_mode == 2) && (this.now_groupNum != 1)) {
			// 基準人物の並び位置を固定する
			if (this.now_base_sex == MAN) {
				strSQL.append(" ORDER BY CASE t1.person_id WHEN ? THEN 1 ELSE 0 END , t1.sort " + sortType);
			} else {
				strSQL.append(" ORDER BY CASE t1.person_id WHEN ? THEN 0 ELSE 1 END , t1.sort " + sortType);
			}

		} else {
			strSQL.append(" ORDER BY t1.sort " + sortType);
		}

		int childCount = 0;
		int firstPersonId = 0;
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, this.saveId);
			st.setInt(2, marriageId);
			st.setInt(3, this.saveId);
			st.setInt(4, this.saveId);
			st.setInt(5, this.saveId);
			// The sixth placeholder exists only in the pinned ordering.
			if ((this.byoga_mode == 2) && (this.now_groupNum != 1)) {
				st.setInt(6, now_base_personId);
			}
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				int fatherId = rs.getInt("father_id");
				int motherId = rs.getInt("mother_id");
				int personId = rs.getInt("person_id");
				int sibing = rs.getInt("sibing");
				int sex = rs.getInt("sex");
				rs.getInt("marriage_mode");
				int youshi_flag = rs.getInt("youshi_flag");
				int honsuji = rs.getInt("honsuji");

				// Flip swaps the parent IDs and the child's sex, so a son is handled as WOMAN from
				// here on.
				if (this.disp_flip != 0) {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");

					if (sex == MAN) {
						sex = WOMAN;
					} else {
						sex = MAN;
					}
				}

				// 直系モードでは直系以外の親を非表示にする
				if (this.byoga_mode == 1) {
					// In mode 1 parents outside directPerson become -1 on the child's item.
					if (this.session.directPerson.contains(fatherId) == false) {
						fatherId = -1;
					}
					if (this.session.directPerson.contains(motherId) == false) {
						motherId = -1;
					}
				}

				// 2重表示停止
				setDeplopChildupBuffer(personId, marriageId);

				if (firstPersonId == 0) {
					firstPersonId = personId;
				}

				// 展開前のアイテムID
				int StartItemId = this.session.ItemId;

				// 子世代に当たる結婚情報
				ArrayList<MarriageIF> marriageList = new ArrayList<>();

				// StartItemId marks where this child's items begin. Scan mode -2 lists every
				// marriage of the child, ordered by sort and then marriage mode.
				int res = this.scanAskCenterForMarriageData(personId, sex, -2, marriageList);
				// 家系図２で基準の結婚を持つ子は結婚を展開しない
				for (MarriageIF check : marriageList) {
					// In mode 2 a child who is a partner in the base marriage gets none of its
					// marriages expanded here.
					if (this.base_marriageId == check.marriageId) {
						if (this.byoga_mode == 2) {
							res = 0;
						}
						break;
					}
				}

				// 未展開の結婚情報の数
				int act_md = res;
				// act_md counts the marriages still to draw; mode 2 also discounts non-first
				// marriages with a nonzero mode. Only the first marriage is ever expanded, so
				// act_md just decides whether that happens.
				for (int i = 0; i < res; i++) {
					// 展開済みの結婚は除外
					if (this.checkDeployMarriageId(marriageList.get(i).marriageId)) {
						act_md--;
					}
					// 家系図２の場合 先頭以外の正規でない結婚は展開しない
					if (this.byoga_mode == 2 && i > 0) {
						if (marriageList.get(i).marriage_mode != 0) {
							act_md--;
						}
					}
				}

				int ten_yoku = 0;

				if (act_md >= 1) {

					// ten_yoku decides whether the first marriage is drawn here or from the
					// spouse's side. t_mode starts from the connect modes (0 both or neither set,
					// 1 husband only, 2 wife only), and th_mode says whether the child is husband
					// (1) or wife (2) after flip.
					int t_fcm = marriageList.get(0).father_connect_mode;
					int t_mcm = marriageList.get(0).mother_connect_mode;
					int t_mode = 0;
					if ((t_fcm == 0) && (t_mcm == 0)) {
						t_mode = 0;
					}
					if ((t_fcm != 0) && (t_mcm == 0)) {
						t_mode = 1;
					}
					if ((t_fcm == 0) && (t_mcm != 0)) {
						t_mode = 2;
					}
					if ((t_fcm != 0) && (t_mcm != 0)) {
						t_mode = 0;
					}

					int th_mode = 0;

					if (marriageList.get(0).fatherId == personId) {
						if (disp_flip == 0) {
							th_mode = 1;
						} else {
							th_mode = 2;
						}
					}
					if (marriageList.get(0).motherId == personId) {
						if (disp_flip == 0) {
							th_mode = 2;
						} else {
							th_mode = 1;
						}
					}

					int fp_cnt = 0;
					int mp_cnt = 0;
					ArrayList<ParentsIF> retary = new ArrayList<>();

					// fp_cnt and mp_cnt are the numbers of parent marriages of the husband and of
					// the wife; getParentsData clears retary on each call, so the counts stay
					// separate.
					if (disp_flip == 0) {
						fp_cnt = getParentsData(marriageList.get(0).fatherId, retary);
						mp_cnt = getParentsData(marriageList.get(0).motherId, retary);
					} else {
						// 反転時対応
						fp_cnt = getParentsData(marriageList.get(0).motherId, retary);
						mp_cnt = getParentsData(marriageList.get(0).fatherId, retary);
					}

					// A side whose partner has no recorded parents cannot host the marriage, so
					// the mode moves to the other side.
					switch (t_mode) {
					case 0:
					case 1:
						if (fp_cnt == 0) {
							t_mode = 2;

						}
						break;
					case 2:
						if (mp_cnt == 0) {
							t_mode = 1;

						}
						break;
					default:
						if (fp_cnt == 0) {
							t_mode = 2;

						}
						break;
					}

					// Example: a daughter (th_mode 2) with connect modes 0 whose husband has
					// parents keeps t_mode 0, so ten_yoku is 1 and the marriage is queued to be
					// drawn from the husband's parents. If the husband has no parents, t_mode
					// becomes 2, ten_yoku stays 0 and the marriage is drawn under the daughter's
					// parents.
					ten_yoku = 0;
					switch (t_mode) {
					case 0:
					case 1:
						if (th_mode == 2) {
							ten_yoku = 1;
						}
						break;
					case 2:
						if (th_mode == 1) {
							ten_yoku = 1;
						}
						break;
					default:
						if (th_mode == 2) {
							ten_yoku = 1;
						}
						break;
					}
				}

				// Mode 2 always draws the marriage here, never from the spouse's side.
				if (this.byoga_mode == 2) {
					ten_yoku = 0;
				}

				// 本筋でない場合は展開せず、スキャン開始バッファに登録する
				if ((ten_yoku != 0) || (honsuji == 0)) {
					// Queued at the child's level so the spouse's side, or a later group, draws
					// it; honsuji 0 marks this child row as off the main line after resetHonsuji.
					act_md = 0;
					if (marriageList.size() > 0) {
						addDeplopScanStartBuffer(marriageList.get(0).marriageId, level);
					}
				}

				boolean bres;
				if (act_md >= 1) {

					// The child is passed as ot_personId with its parents and child cluster, so
					// the child's item in the new section carries them.
					int resd = this.deploymentMarriageIdCluster(marriageList.get(0).marriageId, level, personId, fatherId, motherId, childClusterId);
					if (resd == 0) {
						bres = true;
					} else {
						bres = false;
					}

					/*
					 * 既にアイテムに展開されていた場合、ラインデータのfromIdを展開済みのIDに合わせる
					 * 見つかった時点でループを抜ける
					 */
					for (int i1 = 0; i1 < this.itemList.size(); i1++) {
						// After expansion, the child's items in this group and level created since
						// StartItemId are tagged with this marriage; on a virtual copy, personId
						// switches to the copy's ID so the lines below attach to it.
						if (this.itemList.get(i1).groupnum == this.now_groupNum  && this.itemList.get(i1).level == level) {
							if (((this.itemList.get(i1).personId == personId) || (this.itemList.get(i1).originalId == personId)) && (StartItemId <= this.itemList.get(i1).id)) {
								this.itemList.get(i1).tag_flag = 1;
								if (this.itemList.get(i1).fromTag_marriageId != marriageId) {
									this.itemList.get(i1).fromTag_marriageId = marriageId;
								}
							}
							if (this.itemList.get(i1).originalId == personId) {
								personId = this.itemList.get(i1).personId;
								break;
							}
						}
					}
				} else {

					ArrayList<MarriageIF> fromTagArrayList = new ArrayList<>();
					ArrayList<MarriageIF> forTagArrayList = new ArrayList<>();

					// No marriage is drawn here, so the child becomes a plain item with upper and
					// under tag text from createTagString_deploy_child.
					String[] tagStrings = createTagString_deploy_child(personId, fatherId, motherId, marriageId, fromTagArrayList, forTagArrayList);

					if (this.min_level > level) {
						this.min_level = level;
					}

					ItemData data = new ItemData();

					data.groupnum = this.now_groupNum;
					data.fatherId = fatherId;
					data.motherId = motherId;
					data.level = level;
					data.personId = personId;
					data.displayText = this.getDisplayText(personId);
					data.sibing = sibing;
					data.sex = sex;
					data.youshi_flag = youshi_flag;
					data.childclusterId = childClusterId;
					data.marryclusterId = -1;
					data.deplop_childclusterId = -1;

					data.sub_childclusterId = childClusterId;

					data.childOwnerCnt = 0;

					data.spaceAddMode = 0;
					data.upperTagText = tagStrings[0];
					data.underTagText = tagStrings[1];

					// In mode 2 the group's base person is flagged for centering.
					if ((this.byoga_mode == 2) && (personId == this.now_base_personId)) {
						data.centering_person = 1;
					} else {
						data.centering_person = 0;
					}
					data.tag_flag = 1;

					bres = addItemData(data);

					// addItemData may have turned the item into a virtual copy; the lines use the
					// copy's ID.
					if (data.personId != personId) {
						personId = data.personId;
					}
				}

				// 直系モードの場合には直系に存在している人のみ対象
				if (bres) {
					if ((this.byoga_mode != 1) || (this.session.directPerson.contains(personId) == true)) {

						// 不可視ラインデータ登録
						LineData ld = new LineData();
						ld.groupnum = this.now_groupNum;
						ld.fromId = personId;
						ld.level = level;
						ld.lineType = LineData.LINETYPE_CHILD;
						this.lineList.add(ld);

						childCount++;
					}
				}

				// A force line joins each child to the parents' item IDs; mode 2 uses the plain
				// force type and stamps the block ID.
				LineData ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = personId;
				ld.toId = personId;
				ld.line_parentId1 = line_parentId1;
				ld.line_parentId2 = line_parentId2;
				ld.level = level;
				ld.lineType = LineData.LINETYPE_FORCE2;
				if(this.byoga_mode == 2){
					ld.block_id = this.now_blockId;
					ld.lineType = LineData.LINETYPE_FORCE;
				}

				this.lineList.add(ld);

			}

			rs.close();
			st.close();
			return childCount;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return childCount;
	}

	/**
	 * Adds one partner of a section marriage and returns its item ID. Parent marriages set
	 * fatherId and motherId: in mode 2 only one the person was reached through (found in the
	 * child-up buffer), otherwise the last one listed. When the person is ot_personId the caller's
	 * parents and child cluster override these. Only mode 0 stores tag texts and tag lists.
	 */
	private int addItemDataExrta2(int personId, int sex, int level, int pertnerId, int NoDepParents, int ot_personId, int ot_fatherId, int ot_motherId, int ot_childClusterId, int deplop_ChildClusterId, int marryClusterId, int childOwnerCnt, int spaceAddMode, int marriageId) {
		int retp = 0;
		ArrayList<ParentsIF> retary = new ArrayList<>();
		// Parents are read with flip swapping and mode-1 masking applied.
		int res = getParentsData(personId, retary);

		String uptagstr = "";

		String is_vir_uptagstr = "";

		int tmpfatherId = -1;
		int tmpmotherId = -1;
		int tmpmarriageId = -1;
		int youshi_flag = 0;

		if (res != 0) {
			for (int i = 0; i < res; i++) {
				if (this.byoga_mode == 2) {
					// Mode 2 only takes a parent marriage the person was already reached through,
					// and queues nothing.
					int tmpv = checkDeplopChildupBuffer(personId, retary.get(i).marriageId);
					if (tmpv != 0) {
						tmpmarriageId = retary.get(i).marriageId;
						tmpfatherId = retary.get(i).fatherId;
						tmpmotherId = retary.get(i).motherId;
						if (personId == ot_personId) {
							if ((ot_fatherId == tmpfatherId) && (ot_motherId == tmpmotherId)) {
								youshi_flag = retary.get(i).youshi_flag;
							}
						}
					}
				} else {
						tmpmarriageId = retary.get(i).marriageId;
						tmpfatherId = retary.get(i).fatherId;
						tmpmotherId = retary.get(i).motherId;
						if (personId == ot_personId) {
							if ((ot_fatherId == tmpfatherId) && (ot_motherId == tmpmotherId)) {
								youshi_flag = retary.get(i).youshi_flag;
							}

						}

					// A parent marriage the person was not reached through is queued one level up,
					// to be drawn later as its own group.
					int tmpv = checkDeplopChildupBuffer(personId, tmpmarriageId);
					if (tmpv == 0) {
						addDeplopScanStartBuffer(tmpmarriageId, level - 1);
					}
				}
			}

		}

		int tmp_childClusterId = -1;

		// The child who led into this marriage takes its parents and child cluster from the
		// caller.
		if (personId == ot_personId) {
			tmpfatherId = ot_fatherId;
			tmpmotherId = ot_motherId;
			tmp_childClusterId = ot_childClusterId;
		}

		ArrayList<MarriageIF> fromTagId = new ArrayList<>();
		ArrayList<MarriageIF> forTagId = new ArrayList<>();

		// Tags are computed in every mode but stored only in mode 0.
		String[] tag = createTagString_deploy_marriage(personId, ot_fatherId, ot_motherId, marriageId, marryClusterId, fromTagId, forTagId);

		ItemData data = new ItemData();

		data.groupnum = this.now_groupNum;
		data.childclusterId = tmp_childClusterId;
		data.deplop_childclusterId = deplop_ChildClusterId;
		data.marryclusterId = marryClusterId;

		data.sub_childclusterId = ot_childClusterId;

		data.childOwnerCnt = childOwnerCnt;

		data.spaceAddMode = spaceAddMode;

		data.fatherId = tmpfatherId;
		data.motherId = tmpmotherId;
		data.partnerId = pertnerId;
		data.level = level;
		data.personId = personId;

		data.displayText = this.getDisplayText(personId);

		data.order = 1;

		data.sex = sex;
		// タグは通常モードのみ設定
		if (this.byoga_mode == 0) {
			data.upperTagText = tag[0];
			data.is_vir_upperTagText = tag[0];
		}

		if (this.byoga_mode == 0) {
			data.underTagText = tag[1];
		}

		/*
		 * fromTagList と forTagList は後で形にするのでとりあえずセットだけ
		 */
		if (this.byoga_mode == 0) {
			data.forTagList = forTagId;
			data.fromTagList = fromTagId;
		}

		data.youshi_flag = youshi_flag;

		if (this.byoga_mode != 1) {
			data.tag_flag = 1;
		}

		// A booked ID for this person from a lover line is used once and its slot nulled;
		// otherwise the session counter issues the next ID.
		boolean setId = false;

		for (int i = 0; i < this.per_itemList.size(); i++) {
			PersonIdData idData = this.per_itemList.get(i);
			if (idData != null) {
				if (idData.personId == personId) {
					data.id = idData.itemId;
					retp = idData.itemId;
					this.per_itemList.set(i, null);
					setId = true;
					break;
				}
			}
		}

		if (!setId) {
			retp = this.session.ItemId;
			data.id = this.session.ItemId;
			this.session.ItemId++;
		}
		this.addItemData(data);

		return retp;
	}

	/**
	 * Block-layout version of addItemDataExrta2. With more than one parent marriage, those already
	 * listed for this person in the child-up buffer (apart from the newest entry) and those with
	 * neither parent drawn are passed over, and the last remaining one sets the parents. The item
	 * carries blockId and no tag lists, and ID booking works as in addItemDataExrta2.
	 */
	private int addItemDataExrtaBlock(int personId, int sex, int level, int pertnerId, int NoDepParents, int ot_personId, int ot_fatherId, int ot_motherId, int ot_childClusterId, int deplop_ChildClusterId, int marryClusterId, int childOwnerCnt, int spaceAddMode, int blockId) {
		int retp = 0;
		ArrayList<ParentsIF> retary = new ArrayList<>();
		int res = getParentsData(personId, retary);
		String uptagstr = "";
		String is_vir_uptagstr = "";

		int tmpfatherId = -1;
		int tmpmotherId = -1;
		int tmpmarriageId = -1;
		int now_deploym_marriage_index = -1;
		int youshi_flag = 0;
		String toTagString = "";

		if (res != 0) {
			for (int i = 0; i < res; i++) {

				if (res > 1) {
					if (checkDeplopChildupBufferEx(personId, retary.get(i).marriageId) == 1 || !checkinItemList(retary.get(i))) {
						continue;
					}
				}

				tmpmarriageId = retary.get(i).marriageId;
				tmpfatherId = retary.get(i).fatherId;
				tmpmotherId = retary.get(i).motherId;
				// The parent marriage matching the caller's parents supplies youshi_flag.
				if ((personId == ot_personId) && (ot_fatherId == tmpfatherId) && (ot_motherId == tmpmotherId)) {
					now_deploym_marriage_index = i;
					youshi_flag = retary.get(i).youshi_flag;
				} else {
					// 次の展開の結婚ではないのでタグに追加する
					if (toTagString.length() > 0) {
						toTagString += ",";
					}
					toTagString += this.getMarriageString(tmpmarriageId);

				}

			}

			if ((uptagstr.length() != 0) || (is_vir_uptagstr.length() != 0)) {
				if (now_deploym_marriage_index > -1) {
					if (youshi_flag == 0) {
						uptagstr = "";
						is_vir_uptagstr = "";
						if (toTagString.length() > 0) {
							toTagString += "へ";
						}
					} else {
						uptagstr += this.getMarriageString(retary.get(0).marriageId);
						uptagstr += "から";
						is_vir_uptagstr += this.getMarriageString(retary.get(0).marriageId);

						is_vir_uptagstr += "から";
						toTagString = "";
					}

				} else {
					toTagString = "";
				}
			}
		}

		int tmp_childClusterId = -1;

		if (personId == ot_personId) {
			tmpfatherId = ot_fatherId;
			tmpmotherId = ot_motherId;
			tmp_childClusterId = ot_childClusterId;
		}

		ItemData data = new ItemData();

		data.groupnum = this.now_groupNum;
		data.childclusterId = tmp_childClusterId;
		data.deplop_childclusterId = deplop_ChildClusterId;
		data.marryclusterId = marryClusterId;
		data.sub_childclusterId = ot_childClusterId;
		data.childOwnerCnt = childOwnerCnt;
		data.spaceAddMode = spaceAddMode;
		data.fatherId = tmpfatherId;
		data.motherId = tmpmotherId;
		data.partnerId = pertnerId;
		data.level = level;
		data.personId = personId;

		data.displayText = this.getDisplayText(personId);

		data.order = 1;

		data.sex = sex;
		data.is_vir_upperTagText = is_vir_uptagstr;
		data.youshi_flag = youshi_flag;

		data.blockId = blockId;

		boolean setId = false;

		for (int i = 0; i < this.per_itemList.size(); i++) {
			PersonIdData idData = per_itemList.get(i);
			if (idData != null) {
				if (idData.personId == personId) {
					data.id = idData.itemId;
					retp = idData.itemId;
					per_itemList.set(i, null);
					setId = true;
					break;
				}
			}
		}

		if (setId == false) {
			retp = this.session.ItemId;
			data.id = this.session.ItemId;
			this.session.ItemId++;
		}
		this.addItemData(data);

		return retp;
	}

	/**
	 * 結婚IDから展開
	 *
	 * @param marriageId
	 * @param level
	 */
	private int deploymentMarriageId(int marriageId, int level) {
		// Reads one marriage and adds both partners through addItemDataExrta, each followed by
		// their other relationships through deploymentPartnerData. With no row both IDs stay -1.
		// These methods call one another recursively, and a marriage stops the recursion once a
		// line carrying its marriageId exists.
		int retp = 0;

		int fatherId = -1;
		int motherId = -1;
		String relation = "";

		if (this.min_level > level) {
			this.min_level = level;
		}

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT father_id, mother_id, title,relation , marriage_mode ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE marriage_id = ?");
		strSQL.append("   AND save_id == ? AND delete_flag = 0");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, marriageId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {

				if (this.disp_flip == 0) {
					fatherId = rs.getInt("father_id");
					motherId = rs.getInt("mother_id");
				} else {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");
				}

				if (this.byoga_mode == 1) {
					if (this.session.directPerson.contains(fatherId) == false) {
						fatherId = -1;
					}
					if (this.session.directPerson.contains(motherId) == false) {
						motherId = -1;
					}
				}

				relation = rs.getString("relation");
				if (relation == null) {
					relation = "";
				}

			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Husband first; each partner's other relationships are expanded right after that partner.
		addItemDataExrta(fatherId, MAN, level, motherId, 0);
		deploymentPartnerData(fatherId, level);

		addItemDataExrta(motherId, WOMAN, level, fatherId, 0);
		deploymentPartnerData(motherId, level);

		return retp;
	}

	/**
	 * 結婚情報より配偶者登録
	 *
	 * @param personId
	 * @param level
	 */
	private void deploymentPartnerData(int personId, int level) {

		// For each marriage of the person, adds the spouse (the husband unless the person is the
		// husband), a marriage or lover line, the spouse's other nonzero-mode partners and the
		// children one level down, plus a relation line when children were added. A marriage that
		// already has a line with its marriageId is skipped, which ends the recursion.
		int localSaveGroupNum = 0;

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT marriage_id, father_id, mother_id, relation, title, marriage_mode ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE (father_id = ? OR mother_id = ? ) ");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, personId);
			st.setInt(3, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				int noneDeployment = 0;

				int marriageId = rs.getInt("marriage_id");
				int fatherId = rs.getInt("father_id");
				int motherId = rs.getInt("mother_id");

				if (this.disp_flip == 1) {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");
				}

				if (this.byoga_mode == 1) {
					if (this.session.directPerson.contains(fatherId) == false) {
						fatherId = -1;
					}
					if (this.session.directPerson.contains(motherId) == false) {
						motherId = -1;
					}
				}

				int marriage_mode = rs.getInt("marriage_mode");
				String relation = rs.getString("relation");
				String title = rs.getString("title");

				if (relation == null) {
					relation = "";
				}

				if (title == null) {
					title = "";
				}

				// 結婚線 一度配偶者を追加した結婚は再度登録しないようチェックも行う
				LineData ld = new LineData();
				int tmp_sex = MAN;
				int tmp_personId = -1;

				if (personId != fatherId) {
					tmp_personId = fatherId;
					tmp_sex = MAN;
				} else {
					tmp_personId = motherId;
					tmp_sex = WOMAN;
				}

				// A line carrying this marriageId means the marriage has already been drawn.
				for (int i = 0; i < this.lineList.size(); i++) {
					if (this.lineList.get(i).marriageId == marriageId) {
						noneDeployment = 1;
					}
				}

				if (noneDeployment == 0) {
					if (tmp_personId != -1) {

						addItemDataExrta(tmp_personId, tmp_sex, level, personId, 1);
						ld = new LineData();
						ld.groupnum = this.now_groupNum;
						ld.fromId = personId;
						ld.toId = tmp_personId;
						ld.marriageId = marriageId;
						ld.title = title;
						ld.level = level;

						if (marriage_mode == 0) {
							ld.lineType = LineData.LINETYPE_MARRIAGE;
						} else {
							ld.lineType = LineData.LINETYPE_LOVER;
						}
						this.lineList.add(ld);

						if (tmp_sex == MAN) {
							deploymentSubPertnerDataMan(tmp_personId, level);
						} else {
							deploymentSubPertnerDataWoman(tmp_personId, level);
						}

						// 子世代の展開でグループ番号が変わるので退避しておく
						localSaveGroupNum = this.now_groupNum;

						// 子世代登録
						int childCount = 0;
						if (noneDeployment == 0) {
							childCount = this.deploymentChildData(marriageId, level + 1);
						}

						this.now_groupNum = localSaveGroupNum;

						/*
						 * 関係線の構築
						 */
						if (childCount > 0) {
							ld = new LineData();
							ld.groupnum = this.now_groupNum;
							ld.fromId = tmp_personId;
							ld.toId = personId;
							ld.lineType = LineData.LINETYPE_RELATION;
							this.lineList.add(ld);
						}

						localSaveGroupNum = this.now_groupNum;

						// The second add, with NoDepParents 0, expands the spouse's parents; the
						// spouse is already in itemList, so addItemData stores this item as a
						// virtual copy.
						addItemDataExrta(tmp_personId, tmp_sex, level, personId, 0);

						this.now_groupNum = localSaveGroupNum;
					}

				}

			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 子世代登録
	 *
	 * @param marriageId
	 * @param level
	 * @return 登録した子の数
	 */
	private int deploymentChildData(int marriageId, int level) {

		// Adds each child with display text prefixed by group and person ID and a child line, then
		// expands the child's own marriages unless the child is already some item's partner. After
		// the loop a single child gets a force line and any other count gets a sibling line from
		// the first to the last child in sort order.
		System.out.println("[deploymentChildData] が実行されました！");

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT t1.person_id, t1.sort, ");
		strSQL.append("       t3.father_id, t3.mother_id, t2.sex, ");
		strSQL.append("      (SELECT COUNT(*) FROM kez_child WHERE marriage_id = t1.marriage_id AND save_id = ? AND delete_flag = 0) AS sibing ");
		strSQL.append("  FROM kez_child    AS t1 ");
		strSQL.append("  JOIN kez_person   AS t2 ON t1.person_id   = t2.person_id   ");
		strSQL.append("  JOIN kez_marriage AS t3 ON t1.marriage_id = t3.marriage_id ");
		strSQL.append(" WHERE t1.marriage_id = ? ");
		strSQL.append("   AND t1.save_id = ?     AND t2.save_id = ?     AND t3.save_id = ?     ");
		strSQL.append("   AND t1.delete_flag = 0 AND t2.delete_flag = 0 AND t3.delete_flag = 0 ");
		strSQL.append(" ORDER BY t1.sort ");

		int childCount = 0;
		int firstPersonId = 0;
		int lastPersonId = 0;

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, this.saveId);
			st.setInt(2, marriageId);
			st.setInt(3, this.saveId);
			st.setInt(4, this.saveId);
			st.setInt(5, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				int fatherId = rs.getInt("father_id");

				int motherId = rs.getInt("mother_id");

				if (this.disp_flip == 1) {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");
				}

				if (this.byoga_mode == 1) {
					if (this.session.directPerson.contains(fatherId) == false) {
						fatherId = -1;
					}
					if (this.session.directPerson.contains(motherId) == false) {
						motherId = -1;
					}
				}

				int personId = rs.getInt("person_id");
				int sibing = rs.getInt("sibing");
				int sex = rs.getInt("sex");

				if (firstPersonId == 0) {
					firstPersonId = personId;
				}
				lastPersonId = personId;

				ItemData data = new ItemData();

				data.groupnum = this.now_groupNum;
				data.fatherId = fatherId;
				data.motherId = motherId;
				data.level = level;
				data.personId = personId;
				data.displayText = String.format("子 %d:%d:%s", data.groupnum, data.personId, this.getDisplayText(personId));
				data.sibing = sibing;
				data.sex = sex;

				// addItemData stores repeats as virtual copies; the lines here keep using the real
				// person ID.
				boolean bres = this.addItemData(data);
				if (bres) {
					LineData ld = new LineData();

					ld.groupnum = this.now_groupNum;
					ld.fromId = personId;
					ld.lineType = LineData.LINETYPE_CHILD;
					this.lineList.add(ld);

					int No_deployment = 0;
					// A child already recorded as some item's partner is not expanded again from
					// here.
					for (int i = 0; i < this.itemList.size(); i++) {
						if (this.itemList.get(i).partnerId == personId) {
							No_deployment = 1;
						}
					}

					if (No_deployment == 0) {
						deploymentPartnerData(personId, level);
					}

					childCount++;
				}
			}

			if (childCount == 1) {
				LineData ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.level = level;
				ld.fromId = firstPersonId;
				ld.toId = lastPersonId;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);
			} else {
				LineData ld = new LineData();

				ld.groupnum = this.now_groupNum;
				ld.fromId = firstPersonId;
				ld.toId = lastPersonId;

				ld.lineType = LineData.LINETYPE_SIBLING;
				this.lineList.add(ld);
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return childCount;
	}

	/**
	 * Adds an item, turning it into a virtual copy when the person is already present by personId
	 * or originalId: the real ID moves to originalId and the next virtual ID becomes personId.
	 * Example: person 42 added twice gets a second item with originalId 42 and personId 100000001
	 * when it is the build's first copy. Returns true once stored.
	 */
	private boolean addItemData(ItemData data) {

		boolean result = true;
		int status = 0;
		int hit_f = 0;
		int onaji_f = 0;
		int tigau_g_f = 0;

		for (int i = 0; i < this.itemList.size(); i++) {

			if ((this.itemList.get(i).personId == data.personId) || (this.itemList.get(i).originalId == data.personId)) {

				hit_f = 1;
				tigau_g_f = 1;
			}
		}

		if (hit_f != 0) {
			status = 2;
		}

		if ((tigau_g_f != 0) && (onaji_f == 0)) {
			status = 1;// 既に登録済みの人が再度登場したパターン
		}

		if (onaji_f != 0) {
			status = 2;
		}
		switch (status) {
		case 0:
			// 未登録なのでそのままアイテム追加
			this.itemList.add(data);
			result = true;
			break;

		case 1:

			data.originalId = data.personId;
			data.personId = this.now_virtual_personId;

			// 仮想IDを採番
			this.now_virtual_personId++;

			// A copy whose upper tag is empty takes the text prepared for virtual copies instead.
			if (data.upperTagText.equals("") && !data.is_vir_upperTagText.equals("")) {
				data.upperTagText = data.is_vir_upperTagText;
			}

			this.itemList.add(data);
			result = true;

			break;

		case 2:

			result = false;

			break;

		}

		int max_id = 0;

		for (ItemData itemData : this.itemList) {
			if (itemData.id != -1) {
				if (max_id < itemData.id) {
					max_id = itemData.id;
				}
			}
		}
                
		for (PersonIdData itemData : this.per_itemList) {
			if (itemData != null) {
				if (itemData.itemId != -1) {
					if (max_id < itemData.itemId) {
						max_id = itemData.itemId;
					}
				}
			}
		}

		if (this.byoga_mode == 1) {
			System.out.println("addItem:" + data.personId + ":" + data.originalId);

		}
		return result;
	}

	/**
	 * Adds a person with the last parent marriage found and, unless NoDepParents is set or that
	 * marriage already has a line, expands the parents one level up through deploymentMarriageId.
	 * A woman's parents go into a newly opened group numbered now_maxGroupNum + 1, restoring the
	 * group afterwards; a man's stay in the current group, with child, force and relation lines
	 * drawn before the parents.
	 */
	private int addItemDataExrta(int personId, int sex, int level, int partnerId, int NoDepParents) {
		int retp = 0;
		System.out.println("addItemDataExtraが動いた！ [" + getPersonData(personId).displayText + "]");

		ArrayList<ParentsIF> retary = new ArrayList<>();
		int res = getParentsData(personId, retary);
		int tmpfatherId = -1;
		int tmpmotherId = -1;
		int tmp_marriageId = -1;

		// When there are several parent marriages, the last one wins.
		if (res != 0) {
			for (int i = 0; i < res; i++) {
				tmp_marriageId = retary.get(i).marriageId;
				tmpfatherId = retary.get(i).fatherId;
				tmpmotherId = retary.get(i).motherId;
			}
		}

		ItemData data = new ItemData();

		data.groupnum = this.now_groupNum;
		data.fatherId = tmpfatherId;
		data.motherId = tmpmotherId;
		data.partnerId = partnerId;
		data.level = level;
		data.personId = personId;

		data.displayText = Integer.toString(data.groupnum) + " " + Integer.toString(data.personId) + ":" + this.getDisplayText(personId);

		data.order = 1;

		data.sex = sex;

		addItemData(data);

		// 親の結婚情報がまだ展開されていなければ親世代を展開する

		if (NoDepParents != 0) {
			tmp_marriageId = -1; //親派生情報は無視
		}

		// A line carrying the parent marriage means the parents are already drawn, so no expansion
		// happens.
		for (int i = 0; i < this.lineList.size(); i++) {
			if (this.lineList.get(i).marriageId == tmp_marriageId) {
				tmp_marriageId = -1;
				break;
			}
		}

		if (tmp_marriageId != -1) {
			int now_saveGroupNum = 0;
			// The woman's parents get their own new group, and the current group is saved for
			// restoring.
			if (sex == WOMAN) {
				now_saveGroupNum = this.now_groupNum;
				this.now_maxGroupNum++;
				this.now_groupNum = this.now_maxGroupNum;
			} else {

				// 不可視線データを入れる事で結婚マークより線を強制的に書かせる
				LineData ld = new LineData();

				ld = new LineData();
				ld.groupnum = this.now_groupNum;

				ld.fromId = personId;
				ld.toId = personId;
				ld.title = "";
				ld.lineType = LineData.LINETYPE_CHILD;

				this.lineList.add(ld);

				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = personId;
				ld.toId = personId;
				ld.title = "";
				ld.level = level;
				ld.lineType = LineData.LINETYPE_FORCE;
				this.lineList.add(ld);

				ld = new LineData();
				ld.groupnum = this.now_groupNum;
				ld.fromId = tmpfatherId;
				ld.toId = tmpmotherId;
				ld.title = "";
				ld.lineType = LineData.LINETYPE_RELATION;
				this.lineList.add(ld);

			}

			// Parents are drawn one level above the person.
			deploymentMarriageId(tmp_marriageId, level - 1);

			if (sex == WOMAN) {
				this.now_groupNum = now_saveGroupNum;
			}

		}
		return retp;
	}

	/**
	 * Adds each woman with whom the man has a marriage of nonzero mode as an item and joins them
	 * with a lover line.
	 */
	private void deploymentSubPertnerDataMan(int personId, int level) {

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT mother_id ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE father_id = ? ");
		strSQL.append("   AND marriage_mode <> 0 ");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {

				int motherId = rs.getInt("mother_id");
				if (motherId != -1) {
					addItemDataExrta(motherId, WOMAN, level, personId, 0);

					LineData ld = new LineData();
					ld.groupnum = this.now_groupNum;
					ld.fromId = personId;
					ld.toId = motherId;
					ld.level = level;
					ld.lineType = LineData.LINETYPE_LOVER;
					this.lineList.add(ld);
				}

			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirror of deploymentSubPertnerDataMan for a woman's partners with a nonzero marriage mode.
	 */
	private void deploymentSubPertnerDataWoman(int personId, int level) {

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT father_id ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE mother_id = ?  ");
		strSQL.append("   AND marriage_mode <> 0 ");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {

				int fatherId = rs.getInt("father_id");
				if (fatherId != -1) {
					addItemDataExrta(fatherId, MAN, level, personId, 0);

					LineData ld = new LineData();
					ld.groupnum = this.now_groupNum;
					ld.fromId = personId;
					ld.toId = fatherId;
					ld.level = level;
					ld.lineType = LineData.LINETYPE_LOVER;
					this.lineList.add(ld);
				}

			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists the marriages in which the person is a child, with swapped parents in flip mode,
	 * parents outside directPerson as -1 in mode 1, and the child row's youshi_flag. retary is
	 * cleared first and its size returned, so no rows give 0.
	 */
	private int getParentsData(int personId, ArrayList<ParentsIF> retary) {

		retary.clear();

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT t1.person_id,t1.youshi_flag,");
		strSQL.append("       t3.father_id, t3.mother_id, t2.sex, t3.marriage_id ,t3.marriage_mode ");
		strSQL.append("  FROM kez_child    AS t1 ");
		strSQL.append("  JOIN kez_person   AS t2 ON t1.person_id   = t2.person_id   ");
		strSQL.append("  JOIN kez_marriage AS t3 ON t1.marriage_id = t3.marriage_id ");
		strSQL.append(" WHERE t1.person_id = ? ");
		strSQL.append("   AND t1.save_id = ?     AND t2.save_id = ?     AND t3.save_id = ?     ");
		strSQL.append("   AND t1.delete_flag = 0 AND t2.delete_flag = 0 AND t3.delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			st.setInt(3, this.saveId);
			st.setInt(4, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				ParentsIF data = new ParentsIF();
				data.marriageId = rs.getInt("marriage_id");

				// 反転時は父母を入れ替える
				if (this.disp_flip == 0) {
					data.fatherId = rs.getInt("father_id");
					data.motherId = rs.getInt("mother_id");
				} else {
					data.fatherId = rs.getInt("mother_id");
					data.motherId = rs.getInt("father_id");

				}

				if (this.byoga_mode == 1) {
					if (this.session.directPerson.contains(data.fatherId) == false) {
						data.fatherId = -1;
					}
					if (this.session.directPerson.contains(data.motherId) == false) {
						data.motherId = -1;
					}
				}

				data.sex = rs.getInt("sex");
				data.marriage_mode = rs.getInt("marriage_mode");
				data.youshi_flag = rs.getInt("youshi_flag");
				retary.add(data);
			}

			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retary.size();
	}

	/**
	 * Returns the first parent marriage, ordered by marriage mode then ID, whose child row has
	 * honsuji other than 0. With no such row, or on SQL failure, the caller gets a fresh ParentsIF
	 * with its field defaults.
	 */
	private ParentsIF getParentsDataForWing(int personId) {

		ParentsIF data = new ParentsIF();

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT t1.person_id,t1.youshi_flag,");
		strSQL.append("       t3.father_id, t3.mother_id, t2.sex, t3.marriage_id ,t3.marriage_mode , t1.honsuji");
		strSQL.append("  FROM kez_child    AS t1 ");
		strSQL.append("  JOIN kez_person   AS t2 ON t1.person_id   = t2.person_id   ");
		strSQL.append("  JOIN kez_marriage AS t3 ON t1.marriage_id = t3.marriage_id ");
		strSQL.append(" WHERE t1.person_id = ? ");
		strSQL.append("   AND t1.save_id = ?     AND t2.save_id = ?     AND t3.save_id = ?     ");
		strSQL.append("   AND t1.delete_flag = 0 AND t2.delete_flag = 0 AND t3.delete_flag = 0 ");
		strSQL.append("   ORDER BY t3.marriage_mode, t3.marriage_id ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			st.setInt(3, this.saveId);
			st.setInt(4, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {

				int honsuji = rs.getInt("honsuji");

				// Rows off the main line are skipped; resetHonsuji turns persons with no or
				// several main-line rows into -1, which still passes here.
				if (honsuji == 0) {
					continue;
				}

				data.marriageId = rs.getInt("marriage_id");

				// 反転時は父母を入れ替える
				if (this.disp_flip == 0) {
					data.fatherId = rs.getInt("father_id");
					data.motherId = rs.getInt("mother_id");
				} else {
					data.fatherId = rs.getInt("mother_id");
					data.motherId = rs.getInt("father_id");
				}

				if (this.byoga_mode == 1) {
					if (this.session.directPerson.contains(data.fatherId) == false) {
						data.fatherId = -1;
					}
					if (this.session.directPerson.contains(data.motherId) == false) {
						data.motherId = -1;
					}
				}

				data.sex = rs.getInt("sex");
				data.marriage_mode = rs.getInt("marriage_mode");
				data.youshi_flag = rs.getInt("youshi_flag");
				// Only the first qualifying row is used.
				break;
			}

			rs.close();
			st.close();

			return data;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * original_id of the person row, or 0 when there is no row or the column holds 0 or null.
	 */
	private int getOriginalId(int personId) {

		int originalId = 0;

		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT original_id ");
		strSQL.append("  FROM kez_person ");
		strSQL.append(" WHERE person_id = ? ");
		strSQL.append("   AND   save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				originalId = rs.getInt("original_id");
			}

			rs.close();
			st.close();

			return originalId;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return originalId;

	}

	/**
	 * Name text as last name followed by first name, read under the original ID when the person
	 * has one; an empty result when the row is missing.
	 */
	private String getDisplayText(int personId) {

		String displayText = "";

		int originalId = this.getOriginalId(personId);
		if (originalId != 0) {
			personId = originalId;
		}

		StringBuffer strSQL = new StringBuffer();

		// SQL concatenation with a null part gives null, which becomes empty text below.
		strSQL.append(" SELECT last_name || first_name AS display_text ");
		strSQL.append("   FROM kez_person ");
		strSQL.append("  WHERE person_id = ? AND save_id == ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				displayText = rs.getString("display_text");
				if (displayText == null) {
					displayText = "";
				}
			}

			rs.close();
			st.close();

			return displayText;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return displayText;
	}

	/**
	 * Fills the death display flag, names and death day of the person into res_data with null text
	 * turned into empty text; res_data is untouched when no row matches. Returns 0.
	 */
	private int getPersonSubDataFromPersonId(int personId, ItemData res_data) {

		int retp = 0;

		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT ds_diew, last_name, first_name, die_day ");
		strSQL.append("  FROM kez_person ");
		strSQL.append(" WHERE person_id = ? ");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, this.saveId);
			ResultSet rs = st.executeQuery();

			while (rs.next()) {
				res_data.ds_diew = rs.getInt("ds_diew");
				res_data.last_name = rs.getString("last_name");
				res_data.first_name = rs.getString("first_name");
				res_data.die_day = rs.getString("die_day");
				if (res_data.last_name == null) {
					res_data.last_name = "";
				}
				if (res_data.first_name == null) {
					res_data.first_name = "";
				}
				if (res_data.die_day == null) {
					res_data.die_day = "";
				}
			}

			rs.close();
			st.close();

			return retp;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return retp;
	}

	/**
	 * Returns the item in itemList with this personId, or a new ItemData when none exists. A found
	 * item with sex 0 is changed to MAN in place, so the list entry itself is updated.
	 */
	private ItemData getPersonData(int personId) {

		ItemData itemData = new ItemData();

		int i = 0;
		while (i < this.itemList.size()) {
			if (this.itemList.get(i).personId == personId) {
				itemData = this.itemList.get(i);
				if (itemData.sex == 0) { // 性別未設定の場合は男性扱い
					itemData.sex = MAN;
				}
				break;
			}
			i++;
		}

		return itemData;
	}

	public int getMaxGroupNum() {

		return this.now_maxGroupNum;
	}

	/**
	 * Person ID, virtual for copies, of the item with this item ID; 0 when no item has it.
	 */
	private int getItemPersonId(int itemId) {
		int rtn = 0;

		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).id == itemId) {
				rtn = this.itemList.get(i).personId;
				break;
			}
		}

		return rtn;
	}

	/**
	 * The item with this item ID, or a fresh ItemData when none has it, so callers read default
	 * fields instead of getting null.
	 */
	private ItemData getPersonDataById(int itemId) {

		ItemData rtn = new ItemData();

		for (int i = 0; i < this.itemList.size(); i++) {
			if (this.itemList.get(i).id == itemId) {
				rtn = this.itemList.get(i);
				break;
			}
		}

		return rtn;
	}

	/**
	 * Builds the upper (from) and under (to) tag texts for a partner being drawn. Parent marriages
	 * with youshi_flag 0 are from-candidates, the others to-candidates. If the first
	 * from-candidate has the parents passed in, the to-candidates form the to-text; otherwise that
	 * first from-candidate is the from-text. Non-empty texts get the from and to suffixes, and the
	 * pair is returned as [from, to].
	 */
	private String[] createTagString_deploy_marriage(int parsonId, int father_id, int mother_id, int marriage_id, int marryClusterId, ArrayList<MarriageIF> fromTagArrayList,
			ArrayList<MarriageIF> forTagArrayList) {

		String[] rtn = new String[2];
		String fromTagString = "";
		String toTagString = "";
		ArrayList<MarriageIF> toTag = new ArrayList<>();
		ArrayList<MarriageIF> fromTag = new ArrayList<>();
		ArrayList<ParentsIF> retary = new ArrayList<>();
		int count_p = getParentsData(parsonId, retary);
		// tagの整理
		if (count_p != 0) {
			// Each parent marriage is labelled through getMarriageString before being sorted into
			// the two candidate lists.
			for (ParentsIF parentsIF : retary) {
				MarriageIF marriageIF = new MarriageIF();
				marriageIF.marriageId = parentsIF.marriageId;
				marriageIF.fatherId = parentsIF.fatherId;
				marriageIF.motherId = parentsIF.motherId;
				marriageIF.marriage_mode = parentsIF.marriage_mode;
				marriageIF.title = getMarriageString(parentsIF.marriageId);
				if (parentsIF.youshi_flag == 0) {
					fromTag.add(marriageIF);
				} else {
					toTag.add(marriageIF);
				}
			}
		}
		// 結婚情報整理
		ArrayList<MarriageIF> marriageData = new ArrayList<>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT marriage_id, father_id, mother_id, relation, title, marriage_mode ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE (father_id = ? OR mother_id = ? )");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, parsonId);
			st.setInt(2, parsonId);
			st.setInt(3, this.saveId);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				int marriage_Id = rs.getInt("marriage_id");
				int fatherId = rs.getInt("father_id");
				int motherId = rs.getInt("mother_id");
				if (this.disp_flip == 1) {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");
				}
				int marriage_mode = rs.getInt("marriage_mode");
				String relation = rs.getString("relation");
				String title = rs.getString("title");
				if (relation == null) {
					relation = "";
				}
				if (title == null) {
					title = "";
				}
				MarriageIF marriageIF = new MarriageIF();
				marriageIF.fatherId = fatherId;
				marriageIF.motherId = motherId;
				marriageIF.marriage_mode = marriage_mode;
				marriageIF.marriageId = marriage_Id;
				marriageIF.title = title;
				marriageData.add(marriageIF);
			}
			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		boolean is_this_deploy = false;
		if (fromTag.size() > 0) {
			// Only the first from-candidate is compared, so further from-candidates never appear
			// in either text.
			if ((fromTag.get(0).fatherId == father_id) && (fromTag.get(0).motherId == mother_id)) {
				is_this_deploy = true;
				for (MarriageIF marriageIF : toTag) {
					if ((toTagString.length() > 0) && (marriageIF.title.length() > 0)) {
						toTagString += ",";
					}
					toTagString += marriageIF.title;
				}
			} else {
				fromTagString = fromTag.get(0).title;
			}
		} else if (toTag.size() > 0) {
			boolean this_deploy = false;
			for (MarriageIF marriageIF : toTag) {
				// Without from-candidates, a single to-candidate is the from-text and ends the
				// loop.
				if (toTag.size() == 1) {
					fromTagString = marriageIF.title;
					break;
				}
				// With several to-candidates, one the person was already drawn under becomes the
				// from-text, unless the one with the passed parents came earlier; the rest join
				// the to-text.
				if ((marriageIF.fatherId == father_id) && (marriageIF.motherId == mother_id)) {
					this_deploy = true;
				} else if (!this_deploy && checkDeployMarriageId(marriageIF.marriageId) && checkDeplopChildupBuffer(parsonId, marriageIF.marriageId) == 1) {
					fromTagString = marriageIF.title;
					break;
				} else {
					if ((toTagString.length() > 0) && (marriageIF.title.length() > 0)) {
						toTagString += ",";
					}
					toTagString += marriageIF.title;
				}
			}
		}
		// A person with no parent marriages is tagged by their own marriages other than
		// marriage_id, in query order: the first one drawn anywhere becomes the from-text and ends
		// the scan, and those before it join the to-text and forTagArrayList. Example: own
		// marriages A (current), B (not drawn, title X) and C (drawn, title Y) give from Y and to
		// X.
		if (count_p == 0) {
			for (MarriageIF marriageIF : marriageData) {
				if (marriageIF.marriageId == marriage_id) {
					continue;
				}
				if (checkDeployMarriageId(marriageIF.marriageId, marryClusterId) != 0) {
					fromTagString = marriageIF.title;
					fromTagArrayList.add(marriageIF);
					break;
				}
				if ((toTagString.length() > 0) && (marriageIF.title.length() > 0)) {
					toTagString += ",";
				}
				toTagString += marriageIF.title;
				forTagArrayList.add(marriageIF);
			}
		}

		if (fromTagString.length() > 0) {
			fromTagString += "から";
		}
		if (toTagString.length() > 0) {
			toTagString += "へ";
		}
		rtn[0] = fromTagString;
		rtn[1] = toTagString;
		return rtn;
	}

	/**
	 * Tag texts for a child drawn as a plain item, sorting parent marriages into from- and
	 * to-candidates as createTagString_deploy_marriage does. Unless the from-text came from a
	 * non-matching first from-candidate or from an already drawn to-candidate, every one of the
	 * child's own marriage titles is appended to the to-text and forTagArrayList. Returns [from,
	 * to] with suffixes on non-empty texts.
	 */
	private String[] createTagString_deploy_child(int personId, int father_id, int mother_id, int marriage_id, ArrayList<MarriageIF> fromTagArrayList, ArrayList<MarriageIF> forTagArrayList) {

		String[] rtn = new String[2];
		String fromTagString = "";
		String toTagString = "";
		boolean need_change_tag = true;
		ArrayList<MarriageIF> toTag = new ArrayList<>();
		ArrayList<MarriageIF> fromTag = new ArrayList<>();
		ArrayList<ParentsIF> retary = new ArrayList<>();
		int count_p = getParentsData(personId, retary);
		// tagの整理
		if (count_p != 0) {
			for (ParentsIF parentsIF : retary) {
				MarriageIF marriageIF = new MarriageIF();
				marriageIF.marriageId = parentsIF.marriageId;
				marriageIF.fatherId = parentsIF.fatherId;
				marriageIF.motherId = parentsIF.motherId;
				marriageIF.marriage_mode = parentsIF.marriage_mode;
				marriageIF.title = getMarriageString(parentsIF.marriageId);
				if (parentsIF.youshi_flag == 0) {
					fromTag.add(marriageIF);
				} else {
					toTag.add(marriageIF);
				}
			}
		}
		// 結婚情報整理
		ArrayList<MarriageIF> marriageData = new ArrayList<>();
		StringBuffer strSQL = new StringBuffer();
		strSQL.append("SELECT marriage_id, father_id, mother_id, relation, title, marriage_mode ");
		strSQL.append("  FROM kez_marriage ");
		strSQL.append(" WHERE (father_id = ? OR mother_id = ? )");
		strSQL.append("   AND save_id = ? AND delete_flag = 0 ");
		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, personId);
			st.setInt(2, personId);
			st.setInt(3, this.saveId);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				int marriage_Id = rs.getInt("marriage_id");
				int fatherId = rs.getInt("father_id");
				int motherId = rs.getInt("mother_id");
				if (this.disp_flip == 1) {
					fatherId = rs.getInt("mother_id");
					motherId = rs.getInt("father_id");
				}
				int marriage_mode = rs.getInt("marriage_mode");
				String relation = rs.getString("relation");
				String title = rs.getString("title");
				if (relation == null) {
					relation = "";
				}
				if (title == null) {
					title = "";
				}
				MarriageIF marriageIF = new MarriageIF();
				marriageIF.fatherId = fatherId;
				marriageIF.motherId = motherId;
				marriageIF.marriage_mode = marriage_mode;
				marriageIF.marriageId = marriage_Id;
				marriageIF.title = title;
				marriageData.add(marriageIF);
			}
			rs.close();
			st.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		boolean need_continue = true;
		boolean is_this_deploy = false;
		String setfromTag = "";
		if (fromTag.size() > 0) {
			if ((fromTag.get(0).fatherId == father_id) && (fromTag.get(0).motherId == mother_id)) {
				is_this_deploy = true;
				for (MarriageIF marriageIF : toTag) {
					if ((toTagString.length() > 0) && (marriageIF.title.length() > 0)) {
						toTagString += ",";
					}
					toTagString += marriageIF.title;
				}
			} else {
				fromTagString = fromTag.get(0).title;
				need_continue = false;
			}
			need_change_tag = false;
		} else if (toTag.size() > 0) {
			for (MarriageIF marriageIF : toTag) {
				// A to-candidate the child was already drawn under, other than the one being
				// expanded, leaves the tags of existing items alone.
				if (checkDeplopChildupBuffer(personId, marriageIF.marriageId) == 1) {
					if ((marriageIF.fatherId != father_id) || (marriageIF.motherId != mother_id)) {
						need_change_tag = false;
					}
				}
				if (toTag.size() == 1) {
					fromTagString = marriageIF.title;
					need_change_tag = false;
					break;
				}
				if ((marriageIF.fatherId == father_id) && (marriageIF.motherId == mother_id)) {
					setfromTag = marriageIF.title + "から";
				} else if (checkDeployMarriageId(marriageIF.marriageId)) {
					fromTagString = marriageIF.title;
					toTagString = "";
					need_continue = false;
					break;
				} else {

					if ((toTagString.length() > 0) && (marriageIF.title.length() > 0)) {
						toTagString += ",";
					}
					toTagString += marriageIF.title;
				}
			}
		}
		// A from-candidate whose parents match also lets the child's own marriages be appended.
		if (need_continue || is_this_deploy) {
			for (MarriageIF marriageIF : marriageData) {
				if ((toTagString.length() > 0) && (marriageIF.title.length() > 0)) {
					toTagString += ",";
				}
				toTagString += marriageIF.title;
				forTagArrayList.add(marriageIF);
			}
		}
		// need_change_tag stays true when there were no from-candidates and no to-candidate rule
		// cleared it; then items whose getPersonId() equals the child get the matching candidate's
		// title with the from suffix, or empty text, as upper tag and an empty under tag.
		if (need_change_tag) {
			for (ItemData personData : this.itemList) {
				if (personData.getPersonId() == personId) {
					personData.upperTagText = setfromTag;
					personData.underTagText = "";
				}
			}
		}

		if (fromTagString.length() > 0) {
			fromTagString += "から";
		}
		if (toTagString.length() > 0) {
			toTagString += "へ";
		}
		rtn[0] = fromTagString;
		rtn[1] = toTagString;
		return rtn;
	}

	/**
	 * For each child of the marriage, items of the current group in the block numbered one less
	 * than now_blockId get this marriage's father and mother and the child row's youshi_flag.
	 */
	private void setParentDataBlock(MarriageIF marriageIF) {
		StringBuffer strSQL = new StringBuffer();

		strSQL.append("SELECT t1.person_id,t2.sex ,t1.youshi_flag");
		strSQL.append("  FROM kez_child    AS t1 ");
		strSQL.append("  JOIN kez_person   AS t2 ON t1.person_id   = t2.person_id   ");
		strSQL.append("  JOIN kez_marriage AS t3 ON t1.marriage_id = t3.marriage_id ");
		strSQL.append(" WHERE t1.marriage_id = ? ");
		strSQL.append("   AND t1.save_id = ?     AND t2.save_id = ?     AND t3.save_id = ?     ");
		strSQL.append("   AND t1.delete_flag = 0 AND t2.delete_flag = 0 AND t3.delete_flag = 0 ");
		strSQL.append(" ORDER BY t1.sort ");

		try {
			PreparedStatement st = conn.prepareStatement(strSQL.toString());
			st.setInt(1, marriageIF.marriageId);
			st.setInt(2, this.saveId);
			st.setInt(3, this.saveId);
			st.setInt(4, this.saveId);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				int person_id = rs.getInt("person_id");
				int youshi_flag = rs.getInt("youshi_flag");
				// Every item is checked for every child row, so several copies of a child in that
				// block are all updated.
				for (ItemData item : this.itemList) {
					// 一つ前のブロックに登録された子の親情報を更新する
					if ((item.groupnum == this.now_groupNum) && (item.getPersonId() == person_id) && (item.blockId == this.now_blockId - 1)) {
						item.fatherId = marriageIF.fatherId;
						item.motherId = marriageIF.motherId;
						item.youshi_flag = youshi_flag;
					}
				}
			}
			rs.close();
			st.close();
		} catch (Exception e) {
		}

	}

	/**
	 * Normalizes the main-line flag on kez_child rows and commits. A person with exactly one row
	 * flagged 1 has the other rows set to 0; a person with none or several flagged 1 has all rows
	 * set to -1, which readers treat like 1 since they only test for 0. Example: flags 1 and 2
	 * become 1 and 0; flags 0 and 0 become -1 and -1. Neither update filters by save_id.
	 */
	private void resetHonsuji() {
		StringBuffer strSQL = new StringBuffer();
		strSQL.append(" UPDATE kez_child ");
		strSQL.append("    SET honsuji = 0 ");
		strSQL.append("  WHERE delete_flag = 0 ");
		// Rows already at 1 are kept, so the single main-line row stays marked.
		strSQL.append("    AND honsuji <> 1 ");
		strSQL.append("    AND person_id IN (  ");
		strSQL.append("                      SELECT sub.person_id ");
		strSQL.append("                        FROM (SELECT SUM( CASE WHEN honsuji = 1 THEN 1 ELSE 0 END) as honsuji_sum, person_id  FROM kez_child WHERE delete_flag = 0 GROUP BY person_id) as sub");
		strSQL.append("                       WHERE sub.honsuji_sum = 1) ");

		try {
			Statement st = conn.createStatement();
			st.executeUpdate(strSQL.toString());
			st.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		strSQL = new StringBuffer();
		strSQL.append(" UPDATE kez_child ");
		strSQL.append("    SET honsuji = -1 ");
		strSQL.append("  WHERE delete_flag = 0 ");
		strSQL.append("    AND person_id IN (  ");
		strSQL.append("                      SELECT sub.person_id ");
		strSQL.append("                        FROM (SELECT SUM( CASE WHEN honsuji = 1 THEN 1 ELSE 0 END) as honsuji_sum, person_id  FROM kez_child WHERE delete_flag = 0 GROUP BY person_id) as sub");
		strSQL.append("                       WHERE sub.honsuji_sum <> 1) ");

		try {
			Statement st = conn.createStatement();
			st.executeUpdate(strSQL.toString());

			st.close();
			// コミットを打つ
			conn.commit();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

	}

}
