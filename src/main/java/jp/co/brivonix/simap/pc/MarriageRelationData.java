/*
 * Plain mutable holder for a marriage ID, the father's and mother's marriage IDs, and a level.
 */
package jp.co.brivonix.simap.pc;

class MarriageRelationData {

    public int father_marriageId = 0;
    public int mother_marriageId = 0;
    public int marriageId = 0;
    public int level = 0;
}
