/*
 * Holds one group's number, title, used width and height, and two person-id lists that start null.
 */
package jp.co.brivonix.simap.pc;

import java.util.ArrayList;

/**
 * グループ構造のデータモデル
 */
public class GroupData {

  /** グループ番号 */
  public int groupnum = 0; 

  public float use_width = 0; 
  public float use_height = 0;

  public ArrayList<Integer> personIdAry;
  public ArrayList<Integer> originalIdAry;

  public int JobDone = 0;
  public String grouptitle = "";
  public int apex_marriageId = -1;

}
