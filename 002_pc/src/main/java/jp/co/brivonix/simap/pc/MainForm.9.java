package jp.co.brivonix.simap.pc;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class MainForm extends JFrame implements DragGestureListener, DragSourceListener, Transferable{
	
	private JMenuItem jMenuUpdate = new JMenuItem("上書き保存(U)");
	private JMenuItem jMenuSave = new JMenuItem("名前を付けて保存(S)");
	private JMenuItem jMenuUpload = new JMenuItem("家系図データアップロード(M)");
	private JMenuItem jMenuFudeAddress = new JMenuItem("筆まめ住所録ファイル取り込み(G)");
	private JMenuItem jMenuCsvInput = new JMenuItem("CSV入力(I)");
	private JMenuItem jMenuCsvOutput = new JMenuItem("CSV出力(E)");
	private JMenuItem jMenuImageOutput = new JMenuItem("イメージファイル出力(B)");
	private JMenuItem jMenuSetPrinter = new JMenuItem("プリンタ設定(R)");
	private JMenuItem jMenuPrint = new JMenuItem("印刷(P)");
	private JMenuItem jMenuSaveGroup = new JMenuItem("表示している家系グループを保存(G)");
	private JMenuItem jMenuReadData = new JMenuItem("家系データの追加読込(D)");
	private JMenuItem jMenuWrite = new JMenuItem("人物追加(W)");
	private JMenuItem jMenuSetRelation = new JMenuItem("個人一覧(R)");
	private JMenuItem jMenuFocus = new JMenuItem("人物フォーカス(F)");
	private JMenuItem jMenuChronological = new JMenuItem("家系グループ(Y)");
	private JMenuItem jMenuNameList = new JMenuItem("名簿画面(N)");
	private JMenuItem jMenuAddRelation = new JMenuItem("追加画面(A)");
	private JMenuItem jMenuHint = new JMenuItem("ヒントの表示(H)");
	private JMenuItem jMenuDieDisplay = new JMenuItem("故人表示(D)");
	private JMenuItem jMenuMourningSetting = new JMenuItem("追悼行事設定(M)");
	private JMenuItem jMenuSeparatedGender = new JMenuItem("男女別表示(B)");
	private JMenu jMenuDispFlip = new JMenu("男女表示設定(S)");
	private JCheckBoxMenuItem jMenuMan = new JCheckBoxMenuItem("男性－女性（M）");
	private JCheckBoxMenuItem jMenuWoman = new JCheckBoxMenuItem("女性－男性(W)");
	private JMenu jMenuDispSiblings = new JMenu("兄弟姉妹表示順(K)");
	private JCheckBoxMenuItem jMenuSiblingsAsc = new JCheckBoxMenuItem("左から右(L)");
	private JCheckBoxMenuItem jMenuSiblingsDesc = new JCheckBoxMenuItem("右から左(R)");
	private JMenu jMenuVerHoli = new JMenu("縦横表示(T)");
	private JMenuItem jMenuIconDisplay = new JMenuItem("アイコン表示(I)");
	private JMenu jMenuDisplayMode = new JMenu("西暦和暦表示(A)");
	private JCheckBoxMenuItem jMenuSeireki = new JCheckBoxMenuItem("西暦");
	public static ImageIcon imgmax = new ImageIcon("./images/max.png");
	public static ImageIcon imgnomal = new ImageIcon("./images/nomal.png");
	private JSeparator sp1 = new JSeparator(JSeparator.VERTICAL);
	private static Boolean isMaxWindow = false;
	
	public Object getTransferData(DataFlavor flavor)throws UnsupportedFlavorException,IOException{
		return null;
	}
	
	public DataFlavor[] getTransferDataFlavors(){	
		return null ;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor){
		return false;
	}
	public void dragDropEnd(DragSourceDropEvent dsde){
	}

	public void dragEnter(DragSourceDragEvent dsde){		
	}

	public void dragExit(DragSourceEvent dsde){		
	}

	public void dragOver(DragSourceDragEvent dsde){		
	}
	public void dropActionChanged(DragSourceDragEvent dsde){		
	}


	public void dragGestureRecognized(DragGestureEvent dge){
	}

    /**
     * Does nothing when Desktop is unsupported. Bad URIs and browse failures are only printed.
     */
    private void openBrowser(String url){
    		// On Desktop available ?
    	if( !Desktop.isDesktopSupported()){
    		return;
    	}
    	
		// Create desktop
		final Desktop dt = Desktop.getDesktop();

			try{
				dt.browse( new URI(url) );
				
			}catch( IOException ioe ){
				ioe.printStackTrace();
				
			}catch(URISyntaxException use){
				use.printStackTrace();
			}
    }
	    
    public void closeWindow(ActionEvent e){
		this.dispose();
    }

	/**
	 * isMaxWindow is static, so the toggle state is shared by every instance. The event source
	 * must be a JButton. Its icon becomes imgnomal while maximized and imgmax while normal.
	 */
	public void MaxWindow(ActionEvent e){
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		GraphicsEnvironment env =
				GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect = env.getMaximumWindowBounds();
		this.setBounds(rect);
		this.setVisible(true);
		if(isMaxWindow){
			((JButton)(e.getSource())).setIcon(imgmax);
			isMaxWindow = false;
			this.setExtendedState(JFrame.NORMAL);
		}else{
			((JButton)(e.getSource())).setIcon(imgnomal);
			isMaxWindow = true;
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		
	}

	public void MinWindow(ActionEvent e){
		this.setExtendedState(JFrame.ICONIFIED);
	}
	
	/**
	 * Takes an exclusive lock on a file named "lock" in the working directory. It returns false
	 * when tryLock gives null because another process holds the lock. The stream and channel stay
	 * open so the lock lasts until the JVM exits.
	 */
	public static boolean getLock() throws Exception{
		FileOutputStream fos = new FileOutputStream(new File("lock"));
		final FileChannel fc = fos.getChannel();
		final FileLock lock = fc.tryLock();
		if(lock==null){return false;}
		// On shutdown the lock is released first and then the channel and stream are closed.
		// Closing the channel would also drop the lock, so both steps must stay in this hook.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
			if (lock != null && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				fc.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}});
		return true;
	}
	
	/**
	 * For application type 0, enabling still leaves the file menu disabled through mode_f. The
	 * update and print buttons follow mode. The selection and vertical-layout menus are always
	 * disabled here.
	 */
	private void setButtonMode(boolean mode) {
    		boolean mode_f = mode;
    		
		if((session.getApplicationType() == 0) && (mode == true)) mode_f = false;
		
		// ファイルメニュー
		jMenuUpdate.setEnabled(mode_f);     // "上書き保存(U)"
    		jMenuSave.setEnabled(mode_f);       // "名前を付けて保存(S)"
    		jMenuUpload.setEnabled(mode_f);     // "家系図データアップロード(M)"
    	   	jMenuCsvOutput.setEnabled(mode_f);  // "CSV出力(E)"
    		jMenuImageOutput.setEnabled(mode_f);// "イメージファイル出力(B)"
    		jMenuPrint.setEnabled(mode_f);      // "印刷(P)"
    		jMenuSetPrinter.setEnabled(mode_f); // "プリンタ設定(R)"
    		jMenuSaveGroup.setEnabled(mode_f);  // "表示している家系グループを保存(G)"
    		jMenuReadData.setEnabled(mode_f);   // "家系データの追加読込(D)"

		// 上書き保存・印刷ボタン
		btnUpdate.setVisible(mode);
		btnPrint.setVisible(mode);
		
		// 人物メニュー
	    	jMenuCsvInput.setEnabled(mode);        // "CSV入力(I)"
	    	jMenuWrite.setEnabled(mode);           // "人物追加(W)"		
		jMenuSetRelation.setEnabled(mode);   //"個人一覧(R)"
		jMenuFocus.setEnabled(mode);           // "人物フォーカス(F)"
		jMenuChronological.setEnabled(mode);   // "家系グループ(Y)"
		jMenuNameList.setEnabled(mode);        // "名簿画面(N)"
		jMenuAddRelation.setEnabled(mode);     // "追加画面(A)"
		jMenuHint = new JMenuItem("ヒントの表示(H)");
		
		// オプションメニュー
		// ＯＥＭの条件'筆まめ'
		if( session.getOemMode() == 1 ) {
			jMenuFudeAddress.setEnabled(mode);	// "筆まめ住所録ファイル取り込み(G)"
		}
		// ＯＥＭ以外の場合
		else {
			jMenuPrint.setEnabled(mode);
		}
		setSelectMenuMode(false);            // 選択範囲メニュー
		setDirectMenuMode(false);            // 縦並び表示メニュー
		jMenuDieDisplay.setEnabled(mode);    		// "故人表示(D)"
	    	jMenuMourningSetting.setEnabled(mode);    	// "追悼行事設定(M)"
	    	jMenuSeparatedGender.setEnabled(mode);    	// "男女別表示(B)"
	    	jMenuVerHoli.setEnabled(mode);           // "縦横表示(T)"
		jMenuIconDisplay.setEnabled(mode);       // "アイコン表示(I)"
		jMenuDisplayMode.setEnabled(mode);       // "西暦和暦表示(A)"
		jMenuDispFlip.setEnabled(mode);          // "男女表示設定(S)"
		jMenuDispSiblings.setEnabled(mode);      //  "兄弟姉妹表示順(K)"  
		jMenuSiblingsAsc.setEnabled(mode);       //  "左から右(L)" 
		jMenuSiblingsDesc.setEnabled(mode);      //  "右から左(R)" 
		jMenuMan.setEnabled(mode);               // "男性－女性（M）"
		jMenuWoman.setEnabled(mode);             // "女性－男性(W)"
		jMenuSeireki.setEnabled(mode);           // "西暦"             
		jMenuWareki.setEnabled(mode);
		jMenuBackColor.setEnabled(mode);
		jMenuFont.setEnabled(mode);
		jMenuBasePerson.setEnabled(mode);
		 
		//  人物追加 
		btnWrite.setVisible(mode);
		//  個人一覧
		btnRelationList.setVisible(mode);
		// 家系データ追加読込
		btnSetGroup.setVisible(mode); 
		// ギフトセレクタ
		btnPresent.setVisible(mode); 
		// 記念日入力
		btnAnniversary.setVisible(mode);
		// フォントサイズ指定
		btnFont.setVisible( mode );
		// 背景色変更
		btnBackColor.setVisible( mode );
		// コメントを付ける
		btnAddComment.setVisible( mode );
		// マウスカーソルを戻す
		btnReturn.setVisible( mode );

		sp1.setVisible(mode);
		sp2.setVisible(mode);
		sp3.setVisible(mode);
		sp4.setVisible(mode);
    }

	private void setSelectMenuMode(boolean mode) {
		jMenuSelectClear.setEnabled(mode);
		jMenuAllSelect.setEnabled(mode);
		
		jMenuUpdateShow.setEnabled(mode);
		
		jMenuImportShow.setEnabled(mode);
		jMenuDispOption.setEnabled(mode);
		}

	private void setDirectMenuMode(boolean mode) {
		jMenuDirectLevel.setEnabled(mode);
	}
	
	
	/**
	 * Returns the index k into session.bc_dispgroup, not the group number itself, or -1 when no
	 * displayed group holds the person. The outer loop runs in display order, so a person found in
	 * several groups gets the first displayed one.
	 */
	private int getGroupNumber(int person_id, int original_id, int father_id, int mother_id, int partner_id) {
		int group_number = -1;
		
		for ( int k = 0; k < session.bc_dispgroup.size(); k++ ) {
			int group1 = session.bc_dispgroup.get(k);
			for ( int i = 0; i < session.groupList.size(); i++ ) {
				
				int group2 = session.groupList.get(i).groupnum;

				if(group1 == group2) {
					// Ids below 10000000 match on person id alone. Larger ids also need the
					// original id and at least one of father, mother or partner in the same group.
					if(person_id < 10000000){
						if (session.groupList.get(i).personIdAry.contains(person_id)){
							group_number = k;
							return group_number;
						}
					}else{
					// オリジナル人物で追加した時はグループも検索して対象のオリジナルが入ったグループ内からサーチ
						if(	( session.groupList.get(i).originalIdAry.contains(original_id) ) &&
							(	session.groupList.get(i).personIdAry.contains(father_id) ||
								session.groupList.get(i).personIdAry.contains(mother_id) ||
								session.groupList.get(i).personIdAry.contains(partner_id) ) &&
								session.groupList.get(i).personIdAry.contains(person_id) ) {
						group_number = k;
								return group_number;
							}
						 }
				 	 }
			}		
		}
		
		return group_number;

	}
	
	// スクロール座標を指定		
	private Point getPersonPoint(int person_id, int tabnumber, int groupnum, boolean isAllGroup){
		Point pt = new Point();
		JPanel panel = mainpanel;
		
		for(int i = 0 ; i < session.itemList.size(); i++){
			if(session.itemList.get(i).personId == person_id){
				pt.x = session.itemList.get(i).posX -  (int)(panel.getWidth()/2);
				pt.y = session.itemList.get(i).posY - (int)(panel.getHeight()/2) + 100;
				break;
			}
		}

		// 全てのグループを表示している場合
		if(isAllGroup){
			// 選択人物のグループ位置を取得
			for(int i = 0 ; i < groupnum; i++){
				int group = session.bc_dispgroup.get(i);
				for(int j = 0 ; j < session.groupList.size(); j++){
					if(session.groupList.get(j).groupnum == group){
						pt.x += session.groupList.get(j).use_width;
						break;
					}
				}
			}
			return pt;
		}
		return pt;
	}
		
	/**
	 * Scrolls the map to session.selectItem. The tab at getTabCount() - 4 is treated as the
	 * all-groups view.
	 */
	private void setPoint(int person_id){
		
		int groupnum = 0;
		int tab_number = 0;

		Point point = new Point();
		point.x = 0;
		point.y = 0;
		int personId = -1;
		int originalId = -1;
		int fatherId = -1;
		int motherId = -1;
		int partnerId = -1;

		
		boolean isAllGroup = false;
		personId = session.selectItem.personId;
		originalId = session.selectItem.originalId;
		fatherId = session.selectItem.fatherId;
		motherId = session.selectItem.motherId;
		partnerId = session.selectItem.partnerId;
	
		if(map_index == tab_map.getTabCount() - 4){
			tab_number = tab_map.getTabCount() - 4;
			isAllGroup = true;
			
		}
		
		// The selection is reset to -1 before the first layout pass. Only the single-group branch
		// sets it to the group's number and lays out again.
		session.setdou_selectGroup(-1);
		
		// 全グループでの再計算
		LayoutManager lay1= new LayoutManager();
		lay1.createLayout(max_groupnum);
		
		groupnum = getGroupNumber(personId,originalId,fatherId,motherId,partnerId);
		
		//常にグループを表示するようにした
		if(groupnum == -1){
			tab_number = tab_map.getTabCount() - 4;
			isAllGroup = true;	
			System.out.println("所属グループの特定に失敗したので全グループを表示します");
		}
		// 全グループ
		if(isAllGroup){
			tab_map.setSelectedIndex(tab_number);
		//その他
		}else{
			// The tab is chosen by display index. groupnum is then turned into the actual group
			// number for setdou_selectGroup, and it stays the index if it is beyond bc_dispgroup.
			tab_map.setSelectedIndex(groupnum);
			tab_number = groupnum;

			if(session.bc_dispgroup.size() > groupnum){
				groupnum = session.bc_dispgroup.get(groupnum);
			}
			
			session.setdou_selectGroup(groupnum);
			
			LayoutManager lay= new LayoutManager();
			lay.createLayout(max_groupnum);
		}
		
		try{
			if(personId != -1){
				// In the all-groups view groupnum is still the display index, or -1, and
				// getPersonPoint uses it as a count of preceding groups.
				point = getPersonPoint(personId,tab_number,groupnum,isAllGroup);
			}
		}catch(Exception e){
			e.printStackTrace();
			point.x = 0;
			point.y = 0;
			isAllGroup = true;
		}
		
		double scale = session.getShowScale();
		
		// Fixed offsets are added before scaling. For example, (100, 50) at scale 1.5 becomes
		// (435, 195).
		point.x = (int)((point.x + 190) * scale);
		point.y = (int)((point.y + 80) * scale); 
		
		// scrolls is indexed by tab number, so each tab, including the all-groups tab, needs a
		// scroll pane at the same index.
		scrolls.get(tab_number).getViewport().setViewPosition(point);
	}

	
	private boolean isFreeVersion(){
		if(session.getApplicationType() == 0){
			MessageDialog dlg = new MessageDialog(this, "機能制限", "選択された機能は体験版ではご利用頂けません。");
			dlg.setVisible(true);
			return true;
		}
		
		return false;
	}
	
	private boolean isFudemameTaikenVersion(){
		if( session.getOemMode() == 1 &&
				session.getApplicationType() == 2) return true;
		return false;
	}

	/**
	 * Blocks only for application type 0 with more than 10 stored persons, that is, from 11 on.
	 */
	private boolean isFreeVersion_limit(){
		if(session.getApplicationType() == 0 && db.getPersonDataCount() > 10){
			MessageDialog dlg =
			        new MessageDialog(this, "機能制限", "無料版では10名以上の登録はできません。");
			dlg.setVisible(true);
			return true;
		}
		
		return false;
	}
	
	// 縦並び表示が可能かどうかチェック checkDirectは
        //-1:不可能、2:完了
	private boolean checkDirectable(ArrayList<ItemData> UpperItems, ArrayList<ItemData> LowerItems, ArrayList<ItemData> allitmes){
		boolean OKflag = false;
		boolean check_parent = false;
		boolean no_direct = true;
		ArrayList<Integer> checkedList = new ArrayList<Integer>();
		ItemData parentItem = null;
		
		for(int below = 0; below<LowerItems.size(); below++){
			if(!checkedList.contains(LowerItems.get(below).personId)){
				
				if(LowerItems.get(below).checkDirect == 2){
					checkedList.add(LowerItems.get(below).personId);
					no_direct = false;
					continue;
				}
				check_parent = existParent(LowerItems.get(below), (ArrayList<ItemData>)UpperItems, parentItem, allitmes);
				
				if(check_parent == false){
					OKflag = false;
					for(int loop2 = 0; loop2<LowerItems.size(); loop2++){
						if(below == loop2){continue;}
						
						if(	LowerItems.get(below).marryclusterId != -1 &&
							LowerItems.get(below).marryclusterId == LowerItems.get(loop2).marryclusterId){
							
							// The first partner in the same cluster that has a parent, or is
							// already at 2, is marked 2 as well.
							check_parent = existParent(LowerItems.get(loop2), (ArrayList<ItemData>)UpperItems, parentItem, allitmes);
							
							if(check_parent || LowerItems.get(loop2).checkDirect == 2){
								checkedList.add(LowerItems.get(loop2).personId);
								LowerItems.get(loop2).checkDirect = 2;
								no_direct = false;
								OKflag = true;
								break;
							}
						}
					}
					if(OKflag){
						// Only earlier items with the same samePersonId above 0 are marked. Later
						// ones are handled when the loop reaches them.
						if(LowerItems.get(below).samePersonId > 0){
							for(int index = 0; index<below; index++){
								if(LowerItems.get(below).samePersonId == LowerItems.get(index).samePersonId){
									LowerItems.get(index).checkDirect = 2;
								}
							}
						}
						checkedList.add(LowerItems.get(below).personId);
						LowerItems.get(below).checkDirect = 2;
					}else{
						LowerItems.get(below).checkDirect = -1;
					}
				}else{
					checkedList.add(LowerItems.get(below).personId);
					if(LowerItems.get(below).samePersonId > 0){
						for(int index = 0; index<below; index++){
							if(LowerItems.get(below).samePersonId == LowerItems.get(index).samePersonId){
								LowerItems.get(index).checkDirect = 2;
							}
						}
					}
					LowerItems.get(below).checkDirect = 2;
					no_direct = false;
				}
			}
		}
               if( no_direct == false ){           // もしも親がいる場合
            	return true;
          }else {
        	    for(int below = 0; below<LowerItems.size(); below++){
				LowerItems.get(below).checkDirect = -1;
			}
			return false;
		}
	}
	
	/**
	 * Matches a parent by father or mother id. A parent in another group still counts when
	 * lowerItem.id is above -1 and a different item with the same id sits in that parent's group.
	 * The result is true only when the found item's personId is above 0.
	 */
	private boolean existParent(ItemData lowerItem, ArrayList<ItemData> upperItems, ItemData parentItem, ArrayList<ItemData> allitems){
		ItemData ret_parentItem = new ItemData();
		
		loop1:for(int above = 0; above < upperItems.size(); above++){
			if(	lowerItem.fatherId == upperItems.get(above).getPersonId() ||
				lowerItem.motherId == upperItems.get(above).getPersonId()){
				
				if(lowerItem.groupnum == upperItems.get(above).groupnum){
					ret_parentItem = upperItems.get(above);
					break loop1;
				}else{
					if(lowerItem.id > -1){
						for(int i = 0; i < allitems.size(); i++){
							if(allitems.get(i).personId == lowerItem.personId){
								continue;
							}
							if(allitems.get(i).id == lowerItem.id &&
							   allitems.get(i).groupnum == upperItems.get(above).groupnum){
								ret_parentItem = upperItems.get(above);
								break loop1;
							}
						}
					}
				}
			}
		}
		boolean OKflag = false;
		if(parentItem == null){
			if(ret_parentItem.personId > 0){
				OKflag = true;
				parentItem = ret_parentItem;					
			}
		}else{
			if(ret_parentItem.personId > 0){
				if(parentItem.personId == ret_parentItem.personId){
					OKflag = true;
				}
			}
		}
		
		return OKflag;
	}

}
