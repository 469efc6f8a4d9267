/*
 * Models kinship between people in a family tree and derives how each person is related to a
 * starting person. Type.calcType names a person's relationship from the neighbouring item's type,
 * either one generation up (isParent) or down. Sex and the relationshipOrder values pick between
 * the elder and younger variants. Each Relationship holds a degree, spouse-side and blood flags, a
 * type and a map of child items; getTraceback finds the child the walk came from. getRelative
 * sorts an entry into blood, marriage or other by the degree limits, and the two image methods
 * load a PNG only for entries that count as relatives.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Holds one person's place in the tree; the public fields are set directly by callers, since the
 * constructors fill only four of them.
 */
public class Relationship {

	/** 親族関係 */
	public static enum RelativeType {
		/** 血族 */
		Blood,
		/** 姻族 */
		Marriage,
		/** 血族・姻族どちらでもない */
		Other
	}

	/** 関係タイプ */
	public static enum Type {
		/** 本人 */
		本人,
		/** 夫 */
		夫,
		/** 妻 */
		妻,
		/** 配偶者 */
		配偶者,
		/** 父 */
		父,
		/** 母 */
		母,
		/** 義父 */
		義父,
		/** 義母 */
		義母,
		/** 子 */
		子,
		/** 祖父 */
		祖父,
		/** 祖母 */
		祖母,
		/** 義祖父 */
		義祖父,
		/** 義祖母 */
		義祖母,
		/** 兄 */
		兄,
		/** 弟 */
		弟,
		/** 姉 */
		姉,
		/** 妹 */
		妹,
		/** 義兄 */
		義兄,
		/** 義弟 */
		義弟,
		/** 義姉 */
		義姉,
		/** 義妹 */
		義妹,
		/** 孫 */
		孫,
		/** 曽祖父 */
		曽祖父,
		/** 曽祖母 */
		曽祖母,
		/** 義曽祖父 */
		義曽祖父,
		/** 義曽祖母 */
		義曽祖母,
		/** 伯父 */
		伯父,
		/** 叔父 */
		叔父,
		/** 伯母 */
		伯母,
		/** 叔母 */
		叔母,
		/** 義伯父 */
		義伯父,
		/** 義叔父 */
		義叔父,
		/** 義伯母 */
		義伯母,
		/** 義叔母 */
		義叔母,
		/** 甥 */
		甥,
		/** 姪 */
		姪,
		/** 義甥 */
		義甥,
		/** 義姪 */
		義姪,
		/** 曽孫 */
		曽孫,
		/** 高祖父 */
		高祖父,
		/** 高祖母 */
		高祖母,
		/** 伯祖父 */
		伯祖父,
		/** 伯祖母 */
		伯祖母,
		/** 叔祖父 */
		叔祖父,
		/** 叔祖母 */
		叔祖母,
		/** 従兄弟 */
		従兄弟,
		/** 従姉妹 */
		従姉妹,
		/** 姪孫 */
		姪孫,
		/** 玄孫 */
		玄孫,
		/** 五世の祖 */
		五世の祖,
		/** 従伯叔父母 */
		従伯叔父母,
		/** 曽祖伯父 */
		曽祖伯父,
		/** 曽祖伯母 */
		曽祖伯母,
		/** 曽祖叔父 */
		曽祖叔父,
		/** 曽祖叔母 */
		曽祖叔母,
		/** 従甥姪 */
		従甥姪,
		/** 曽姪孫 */
		曽姪孫,
		/** 来孫 */
		来孫,
		/** 六世の祖 */
		六世の祖,
		/** 高祖伯父 */
		高祖伯父,
		/** 高祖伯母 */
		高祖伯母,
		/** 高祖叔父 */
		高祖叔父,
		/** 高祖叔母 */
		高祖叔母,
		/** 従祖伯叔父母 */
		従祖伯叔父母,
		/** 再従兄弟 */
		再従兄弟,
		/** 再従姉妹 */
		再従姉妹,
		/** 従姪孫 */
		従姪孫,
		/** 玄姪孫 */
		玄姪孫,
		/** 昆孫 */
		昆孫,
		;

		/** 対象の関係タイプ情報からタイプを計算します。 */
		public static Type calcType(ItemData prevItemData, ItemData curItemData, boolean isParent) {
			// Passes spouse as false, so the 配偶者 results and the sex-swapped sibling or uncle
			// spouses are never produced through this overload.
			return calcType(prevItemData, curItemData, isParent, false);
		}

		/** 対象の関係タイプ情報からタイプを計算します。 */
		public static Type calcType(ItemData prevItemData, ItemData curItemData, boolean isParent, boolean spouse) {
			// Without a previous item or its type there is nothing to derive from, so the result
			// is null. curItemData is not checked and must be non-null, because its sex and
			// relationshipOrder are read.
			if (prevItemData == null || prevItemData.relationship == null ||
					prevItemData.relationship.relationshipType == null) {
				return null;
			}
			// Any sex value other than ItemData.MAN takes the female branch of each pair below.
			boolean isMale = curItemData.sex == ItemData.MAN;
			// Upward mapping: each case moves one generation toward the ancestors. Any type not
			// listed reaches the default and returns null at the end.
			if (isParent) {
				//親側の表示
				switch (prevItemData.relationship.relationshipType) {
				case 本人:
					//本人→父・母
					return isMale ? 父 : 母;
				case 夫:
				case 妻:
					//配偶者→義父・義母
					return isMale ? 義父 : 義母;
				case 父:
				case 母:
					//父・母→祖父・祖母
					return isMale ? 祖父 : 祖母;
				case 義父:
				case 義母:
					//義父・義母→義祖父・義祖母
					return isMale ? 義祖父 : 義祖母;
				case 祖父:
				case 祖母:
					//祖父・祖母→曽祖父・曽祖母
					return isMale ? 曽祖父 : 曽祖母;
				case 義祖父:
				case 義祖母:
					//義祖父・義祖母→義曽祖父・義曽祖母
					return isMale ? 義曽祖父 : 義曽祖母;
				case 曽祖父:
				case 曽祖母:
					//曽祖父・曽祖母→高祖父・高祖母
					return isMale ? 高祖父 : 高祖母;
				// From this generation up, both sexes share a single type, so isMale is not
				// consulted.
				case 高祖父:
				case 高祖母:
					//高祖父・高祖母→五世の祖
					return Type.五世の祖;
				case 五世の祖:
					//五世の祖→六世の祖
					return Type.六世の祖;
				default:
				}
			} else {
				//子側の表示
				ItemData nextItem;
				// Downward mapping: derives a descendant, sibling or collateral type. With spouse
				// set, several cases give the spouse's type instead.
				switch (prevItemData.relationship.relationshipType) {
				case 本人:
				case 夫:
				case 妻:
					//本人・配偶者→子・配偶者
					if (spouse) {
						return 配偶者;
					}
					return Type.子;
				case 配偶者:
					//配偶者→該当なし
					break;
				case 父:
				case 母:
					//父・母→兄弟姉妹
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//生まれ順で兄・姉か弟・妹かを決める
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 弟 : 妹;
					} else {
						return isMale ? 兄 : 姉;
					}
				case 義父:
				case 義母:
					//義父・義母→義兄弟姉妹
					if (spouse) {
						break;
					}
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//本人:義兄弟。配偶者:ない
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 義弟 : 義妹;
					} else {
						return isMale ? 義兄 : 義姉;
					}
				case 子:
					//子→孫・配偶者
					if (spouse) {
						return 配偶者;
					}
					return 孫;
				case 祖父:
				case 祖母:
					//祖父・祖母→伯父・叔父・伯母・叔母
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//生まれ順で伯か叔かを決める
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 叔父 : 叔母;
					} else {
						return isMale ? 伯父 : 伯母;
					}
				case 義祖父:
				case 義祖母:
					//義祖父・義祖母→義伯父・義叔父・義伯母・義叔母
					if (spouse) {
						break;
					}
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//本人:義伯叔父母。配偶者:ない
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 義叔父 : 義叔母;
					} else {
						return isMale ? 義伯父 : 義伯母;
					}
				case 兄:
				case 弟:
				case 姉:
				case 妹:
					//兄弟→甥・姪、兄弟の配偶者→義兄弟
					if (spouse) {
						// A sibling's spouse takes the opposite sex of that sibling, so 兄 gives 義姉
						// and 妹 gives 義弟. Sex and birth order are not consulted.
						switch (prevItemData.relationship.relationshipType) {
						case 兄: return Type.義姉;
						case 弟: return Type.義妹;
						case 姉: return Type.義兄;
						case 妹: return Type.義弟;
						default:
							return null;
						}
					}
					return isMale ? 甥 : 姪;
				case 義兄:
				case 義弟:
				case 義姉:
				case 義妹:
					//義兄弟→義甥・義姪
					if (spouse) {
						return null;
					}
					return isMale ? 義甥 : 義姪;
				case 孫:
					//孫→曽孫・配偶者
					if (spouse) {
						return 配偶者;
					}
					return 曽孫;
				case 曽祖父:
				case 曽祖母:
					//曽祖父・曽祖母→伯祖父・叔祖父・伯祖母・叔祖母
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//生まれ順で伯か叔かを決める
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 叔祖父 : 叔祖母;
					} else {
						return isMale ? 伯祖父 : 伯祖母;
					}
				case 伯父:
				case 叔父:
				case 伯母:
				case 叔母:
					//伯父・叔父・伯母・叔母→従兄弟・従姉妹、配偶者
					if (spouse) {
						// An uncle's or aunt's spouse keeps the same 伯 or 叔 prefix with the
						// opposite sex.
						switch (prevItemData.relationship.relationshipType) {
						case 伯父: return 伯母;
						case 叔父: return 叔母;
						case 伯母: return 伯父;
						case 叔母: return 叔父;
						default:
							return null;
						}
					}
					return isMale ? 従兄弟 : 従姉妹;
				case 甥:
				case 姪:
					//甥・姪→姪孫・配偶者
					if (spouse) {
						return 配偶者;
					}
					return 姪孫;
				case 曽孫:
					//曽孫→玄孫・配偶者
					if (spouse) {
						return 配偶者;
					}
					return 玄孫;
				case 高祖父:
				case 高祖母:
					//高祖父・高祖母→曽祖伯父・曽祖叔父・曽祖伯母・曽祖叔母
					if (spouse) {
						return null;
					}
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//生まれ順で伯か叔かを決める
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 曽祖叔父 : 曽祖叔母;
					} else {
						return isMale ? 曽祖伯父 : 曽祖伯母;
					}
				case 伯祖父:
				case 伯祖母:
				case 叔祖父:
				case 叔祖母:
					//伯祖父・伯祖母・叔祖父・叔祖母→該当なし
					if (spouse) {
						return null;
					}
					return null;
				case 従兄弟:
				case 従姉妹:
					//従兄弟・従姉妹→従甥姪
					if (spouse) {
						return null;
					}
					return 従甥姪;
				case 姪孫:
					//姪孫→曽姪孫
					if (spouse) {
						return null;
					}
					return 曽姪孫;
				// 玄孫 and 来孫 ignore the spouse flag, so a spouse still receives the next descendant
				// type.
				case 玄孫:
					//玄孫→来孫
					return 来孫;
				case 五世の祖:
					//五世の祖→高祖伯父・高祖叔父・高祖伯母・高祖叔母
					if (spouse) {
						return null;
					}
					nextItem = prevItemData.relationship.getTraceback();
					if (nextItem == null || nextItem.relationshipOrder == -1 ||
							curItemData.relationshipOrder == -1) {
						break;
					}
					//生まれ順で伯か叔かを決める
					if (nextItem.relationshipOrder < curItemData.relationshipOrder) {
						return isMale ? 高祖叔父 : 高祖叔母;
					} else {
						return isMale ? 高祖伯父 : 高祖伯母;
					}
				case 従伯叔父母:
					//従伯叔父母→該当なし
					return null;
				case 曽祖伯父:
				case 曽祖伯母:
				case 曽祖叔父:
				case 曽祖叔母:
					//曽祖伯父・曽祖伯母・曽祖叔父・曽祖叔母→該当なし
					if (spouse) {
						return null;
					}
					return null;
				case 従甥姪:
					//従甥姪→従姪孫
					if (spouse) {
						return null;
					}
					return 従姪孫;
				case 曽姪孫:
					//曽姪孫→玄姪孫
					if (spouse) {
						return null;
					}
					return 玄姪孫;
				case 来孫:
					//来孫→昆孫
					return 昆孫;
				default:
				}
			}
			// Every break and default ends here, so callers must handle a null type.
			return null;
		};
	};

	/** 親等 */
	public int degreeOfRelationship;
	/** 配偶者側か */
	public boolean spouseSide;
	/** 配偶者の血縁関係か */
	public boolean spouseRelationshipBlood;
	/** 血縁関係か */
	public boolean relationshipBlood;
	/** タイプ */
	public Type relationshipType;
	/** 関係をさかのぼるか */
	public boolean traceback;
	/** 最大親等（血族） */
	public static final int BLOOD_MAX_DEGREE = 6;
	/** 最大親等（姻族） */
	public static final int MARRIAGE_MAX_DEGREE = 3;
	/** 子 */
	public HashMap<Integer, ItemData> children;

	/** コンストラクタ */
	public Relationship() {

	}

	/** コンストラクタ */
	public Relationship(int degreeOfRelationship, boolean spouseSide,
			boolean relationshipBlood, boolean spouseRelationshipBlood) {
		// relationshipType, traceback and children keep their defaults (null, false, null) until
		// assigned.
		this.degreeOfRelationship = degreeOfRelationship;
		this.spouseSide = spouseSide;
		this.relationshipBlood = relationshipBlood;
		this.spouseRelationshipBlood = spouseRelationshipBlood;
	}

	/**
	 * Scans children in HashMap iteration order and returns the first child whose relationship has
	 * traceback set. If more than one has it, which one comes back is not defined. A null map or
	 * no match gives null.
	 */
	public ItemData getTraceback() {
		if (children != null) {
			for (ItemData child : children.values()) {
				if (child != null && child.relationship != null) {
					if (child.relationship.traceback) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/** 親族関係の場合はtrue */
	public boolean isRelative() {
		// True for both Blood and Marriage, so the image methods draw for in-laws within three
		// degrees as well as blood kin within six.
		if (RelativeType.Other != getRelative()){
			return true;
		} else {
			return false;
		}
	}

	/** 親族関係の種類を返す */
	public RelativeType getRelative() {
		// Example: degree 4, not spouse side, blood gives Blood. The same degree on the spouse
		// side with spouseRelationshipBlood gives Other, because 4 exceeds MARRIAGE_MAX_DEGREE of
		// 3. The spouse side without spouseRelationshipBlood is always Other.
		if (!spouseSide && relationshipBlood && degreeOfRelationship <= BLOOD_MAX_DEGREE) {
			//血族
			return RelativeType.Blood;
		} else if (((!spouseSide && !relationshipBlood)
				|| (spouseSide && spouseRelationshipBlood)) && degreeOfRelationship <= MARRIAGE_MAX_DEGREE) {
			//姻族
			return RelativeType.Marriage;
		} else {
			//どちらでもない
			return RelativeType.Other;
		}
	}

	/** 親族のタイプ画像を返す */
	public Image getRelationshipImage(boolean isVertical, boolean isExportMode) {
		Image image = null;
		try {
			if (isRelative() && relationshipType != null) {
				// The name uses the enum constant's name. A vertical, non-export 父 entry reads
				// ./images/父_45x294.png, resolved against the working directory.
				image = ImageIO.read(new File("./images/" + relationshipType + "_" + (isVertical ?
						(isExportMode ?	"75x490" : "45x294") : (isExportMode ? "490x75" : "294x45")) + ".png"));
			}
		} catch (IOException e) {
			// A read failure is only printed, and null is returned just as for non-relatives.
			e.printStackTrace();
		}
		return image;
	}

	/** 親等の画像を返す */
	public Image getDegreeOfRelationshipImage(boolean isVertical, boolean isExportMode) {
		Image image = null;
		try {
			// The guard below keeps the degree within 1 to 6, so degree - 1 is a valid index. A
			// degree of 3 picks "３" and, horizontal and non-export, reads ./images/３親等_294x45.png.
			String[] degree = new String[] {"１", "２", "３", "４", "５", "６"};
			if (isRelative() && degreeOfRelationship > 0 && degreeOfRelationship <= BLOOD_MAX_DEGREE) {
				image = ImageIO.read(new File("./images/" + degree[degreeOfRelationship- 1] + "親等_" + (isVertical ?
						(isExportMode ?	"75x490" : "45x294") : (isExportMode ? "490x75" : "294x45")) + ".png"));
			}
		} catch (IOException e) {
			// Failure is printed and null returned, the same as in getRelationshipImage.
			e.printStackTrace();
		}
		return image;
	}
}
