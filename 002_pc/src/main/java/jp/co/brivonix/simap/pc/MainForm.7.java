package jp.co.brivonix.simap.pc;
import java.awt.Desktop;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MainForm extends JFrame implements DragGestureListener, DragSourceListener, java.awt.datatransfer.Transferable {
	private JPanel mainpanel;
	private ArrayList<ImageViewEx> imageviews = new ArrayList<ImageViewEx>();
	private JCheckBoxMenuItem jMenuMan = new JCheckBoxMenuItem("男性－女性（M）");
	private JCheckBoxMenuItem jMenuWoman = new JCheckBoxMenuItem("女性－男性(W)");
	private JCheckBoxMenuItem jMenuSiblingsAsc = new JCheckBoxMenuItem("左から右(L)");
	private JCheckBoxMenuItem jMenuSiblingsDesc = new JCheckBoxMenuItem("右から左(R)");

	private JCheckBoxMenuItem jMenuTate = new JCheckBoxMenuItem("縦書き(V)");
	private JCheckBoxMenuItem jMenuYoko = new JCheckBoxMenuItem("横書き(H)");

	private JCheckBoxMenuItem jMenuSeireki = new JCheckBoxMenuItem("西暦");
	private JCheckBoxMenuItem jMenuWareki = new JCheckBoxMenuItem("和暦");
	/**
	 * Index into imageviews of the view that most actions repaint and reload.
	 */
	int map_index = 0;
	private JTabbedPane tab_map;
	
	private static DBManager db;
	private UserSession session = UserSession.getInstance();
	private int nengo_mode = 0;
    public String background;

	//印刷
	public void jMenuPrint_actionPerformed(ActionEvent e) {
		//体験版制限
		if (isFudemameTaikenVersion()) {
			MessageDialog dlg = new MessageDialog(this, "情報", 
					"選択された機能は体験版ではご利用頂けません。");
			dlg.setVisible(true);
			return;
		}

		// 等倍で印刷用イメージを作成する
		double scale = session.getShowScale();
		session.setShowScale(1.0);
		tab_map_stateChanged(null);
		
		// バックグランド情報を保存
		File bg_file = new File("background.png");
		if (bg_file.exists()) {
			bg_file.delete();
		}
		// background is "no_bg" for no background, otherwise a file path. It must not be null
		// here.
		if (background.compareTo("no_bg") != 0) {
			fileCopy(new File(background), bg_file);
		}
		imageviews.get(map_index).createImageEMF();

		//表示倍率を戻してプリンタ設定ダイアログを表示
		session.setShowScale(scale);
		tab_map_stateChanged(null);
		// Repaints at the restored scale before the print setup dialog opens.
		mainpanel.paintImmediately(0,0,2000,1000);
		PrintSetupDialog dlg = new PrintSetupDialog();
		dlg.createPrintDialog(getWindowHandle());

	}
	/**
	 * Returns true only when the copy completed without IOException. Both channels are always
	 * closed, and errors on close are ignored.
	 */
	private boolean fileCopy(File srcPath, File destPath) {
    	boolean bOK = false;
    	FileChannel srcChannel = null;
    	FileChannel destChannel = null;
    	try {
			srcChannel = new FileInputStream(srcPath).getChannel();
			destChannel = new FileOutputStream(destPath).getChannel();
			srcChannel.transferTo(0, srcChannel.size(), destChannel);
	    	bOK = true;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
    	finally {
    		if (srcChannel != null) {
    			try {
    				srcChannel.close();
    			}
    			catch (IOException e) {
    			}
    		}
    		if (destChannel != null) {
    			try {
    				destChannel.close();
    			}
    			catch (IOException e) {
    			}
    		}
    	}
    	
		return bOK;
    }

	//名簿保存
	public void jMenuSaveGroup_actionPerformed(ActionEvent e) {
	}

	//パソコンデータ読込
	public void jMenuReadData_actionPerformed(ActionEvent e) {
	}

	//終了
	public void jMenuFinish_actionPerformed(ActionEvent e) {
		// Exit goes through the same WINDOW_CLOSING handling as closing the window.
		dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}

	//新規登録
	public void jMenuWrite_actionPerformed(ActionEvent e) {
		// Registration is refused when adding one more record would exceed the 3000 limit shown in
		// the message.
		if (db.IsOverMaxCount("kez_person", 
					1, 
					3000)) {
			MessageDialog dlg = new MessageDialog(this, "エラー", 
					"登録データが3000件を超えるため登録できません。");
			dlg.setVisible(true);
			return;
		}

		PersonDialog dlg = new PersonDialog(this, db);
		dlg.setVisible(true);
		
		//ロード
		loadGroupData(false);
		imageviews.get(map_index).repaint();
		showData(imageviews.get(map_index));
	}

	//人物リスト
	public void jMenuPersonList_actionPerformed(ActionEvent e) {	
		PersonListDialog dlg = new PersonListDialog(this, db);
		dlg.setVisible(true);
		
		//ロード
		loadGroupData(false);
		showData(imageviews.get(map_index));
	}

	//人数分スペース設定
	public void jMenuPersonFocus_actionPerformed(ActionEvent e) {	
		PersonFocusDialog dlg = new PersonFocusDialog(this, db);
		dlg.setVisible(true);
	}

	//年代配置
	public void jMenuChronological_actionPerformed(ActionEvent e) {
		GroupAddDialog dlg = new GroupAddDialog(this, db);
		dlg.setVisible(true);

		//ロード
		loadGroupData(false);
		showData(imageviews.get(map_index));
	}	

	//名前記入
	public void jMenuNameList_actionPerformed(ActionEvent e) {
	}

	//関係登録
	public void jMenuAddRElation_actionPerformed(ActionEvent e) {
	}

	//ヒントライン
	public void jMenuHint_actionPerformed(ActionEvent e) {
	}

	//選択解除v
	public void jMenuSelectClear_actionPerformed(ActionEvent e) {
		// An empty selection only shows an error; nothing is cleared or repainted.
		if (session.selectPerson.size() == 0) {
			MessageDialog dlg = new MessageDialog(this, "エラー", 
					"人物が選択されていません。");
			dlg.setVisible(true);
			
			return;
		}
		session.selectPerson.clear( );
		imageviews.get(map_index).repaint();
	}
	
	//すべて選択
	public void jMenuAllSelect_actionPerformed(ActionEvent e) {
		// Selection is rebuilt from scratch. The contains check keeps one id per person even when
		// the person appears as several items.
		session.selectPerson.clear();
		for (int i = 0; i < session.itemList.size(); i++) {
			if (!session.selectPerson.contains(session.itemList.get(i).getPersonId())) {
				session.selectPerson.add(session.itemList.get(i).getPersonId());
			}	
		}
		
		imageviews.get(map_index).repaint();
	}

	//関係表示の更新
	public void jMenuUpdateShow_actionPerformed(ActionEvent e) {
		// Items are gathered in selection order; one person can appear as several items.
		session.setPreTurnLevel(0);
		ArrayList<ItemData> arrayItem = new ArrayList<>();
		if (session.selectPerson.size() == 0) {
			db.updateDirectLine();
			// With no selection, the direct line is saved as is and the tab at count - 2 is shown,
			// e.g. index 3 when there are 5 tabs.
			tab_map.setSelectedIndex(tab_map.getTabCount() - 4 + 2);
			return;
		}
		for (int i = 0; i < session.selectPerson.size(); i++) {
			for (int j = 0; j < session.itemList.size(); j++) {
				if (session.selectPerson.get(i) == session.itemList.get(j).getPersonId()) {
					arrayItem.add(session.itemList.get(j));
				}
			}
		}
		boolean alone = true;
		int fatherId, motherId;
		int partnerId;
		int id = 1;
		// 関係あるものの相手情報のID(fatherId, motherId,personid, partnerId)が自身と等しい場合　
		// それらが親または配偶者になる
		// ⇒一つもない場合は直系の対象外＝-1とする
		for(int i = 0; i < arrayItem.size();){
			ItemData checkItemData =  arrayItem.get(i);
			alone = true;
			fatherId = checkItemData.fatherId;
			motherId = checkItemData.motherId;
			partnerId = checkItemData.partnerId;
			for(int j = 0 ; j < arrayItem.size();j++){
				if(i == j)	continue;

				ItemData data = arrayItem.get(j);
					//相手が自分の親
					if (fatherId == data.getPersonId()) alone = false;
					if (motherId == data.getPersonId()) alone =false;
					// 相手が配偶者
					if (partnerId == data.personId) alone = false;
					if (data.partnerId == checkItemData.personId) alone = false;
					
					// 同一人物か判定する（どちらかが養子の場合は親に関係なく人物IDで判定）
					if ((checkItemData.getPersonId() == data.getPersonId()) 
							&& ((checkItemData.fatherId == data.fatherId )
									&& (checkItemData.motherId == data.motherId)
									|| checkItemData.youshi_flag == 1
									|| data.youshi_flag == 1)) {
						// 同一と判断したものにSamePersonIdを共通IDとして設定する
						alone = false;
						// Items judged to be the same person share one samePersonId: reuse the
						// other item's id when it is already set, otherwise assign id.
						if (data.samePersonId > 0) {
							checkItemData.samePersonId = data.samePersonId;
						}
						else {
							checkItemData.samePersonId = id;
							id = 1;
						}
					}
					if ((checkItemData.getPersonId() == data.fatherId) || (checkItemData.getPersonId() == data.motherId)) {
						alone = false;
					}
			}
			//独りっきりのものは直系判別として対象外とする
			if(alone)	arrayItem.get(i).checkDirect = -1;
			i ++;
		
		}

		// レベル順に並べる
		Collections.sort(arrayItem, new PersonLevelComparator());
	
		// Grouping relies on the sort above, so items of equal level are adjacent. Each run of one
		// level becomes one list in itemPerLevel, top level first.
		ArrayList<ArrayList<ItemData>> itemPerLevel = new ArrayList<>();
		ArrayList<ItemData> arrayItemPerLevel = new ArrayList<>();
		int level_bk = -1;
		boolean level_errflag = false;
		session.errPerson.clear();
		for(int x = 0;x < arrayItem.size(); x++){
			//最初
			if(x == 0){
				level_bk = arrayItem.get(x).level;
				arrayItemPerLevel.add(arrayItem.get(x));
				//一つしかない場合
				if(x == arrayItem.size() - 1){
					itemPerLevel.add(arrayItemPerLevel);
				}
			}else{
				// 異なる場合　配列をレベル毎に作成する。
				if(level_bk != arrayItem.get(x).level){
					itemPerLevel.add(arrayItemPerLevel);
					arrayItemPerLevel = new ArrayList<>();
					//レベルが一段ずつ続いていない場合はエラー
					if (level_bk + 1 != arrayItem.get(x).level) {
						arrayItem.get(x).checkDirect = -1;
						level_errflag = true;
					}
					level_bk = arrayItem.get(x).level;
					arrayItemPerLevel.add(arrayItem.get(x));
				}else{
					//既にエラーがあれば同じレベルのものもエラー
					if(level_errflag) arrayItem.get(x).checkDirect = -1;
					arrayItemPerLevel.add(arrayItem.get(x));
				}
				if(x == arrayItem.size() - 1){
					itemPerLevel.add(arrayItemPerLevel);
				}
			}
		}
	
		int level_count = itemPerLevel.size();
		// The top level is only checked within itself. Each other level is checked against the
		// level directly above it.
		l2:for(int loop = 0 ; loop < level_count; loop++){
			if(loop == 0){
				//トップのみチェック
				ArrayList<ItemData> upperItems = itemPerLevel.get(loop);
				// A single top item needs no partner. With several, each must be a partner of
				// another top item or share a childclusterId other than -1 with one.
				if(upperItems.size() > 1){
					int n = 0;
					int m = 0;
					for(n = 0;n < upperItems.size(); n++){
						for(m = 0;m < upperItems.size()	;m++){
							if(n == m) continue;
							if(
								//関係のある
								(upperItems.get(n).partnerId == upperItems.get(m).getPersonId()) ||
								(upperItems.get(n).getPersonId() == upperItems.get(m).partnerId) ||
								//同じchildclusterId同士
								((upperItems.get(n).childclusterId != -1) && 
								(upperItems.get(n).childclusterId == upperItems.get(m).childclusterId))
							) break;
						}
						// m reaches the size only when the inner loop ended without break, meaning
						// no related top item was found.
						if(m == upperItems.size()){
							upperItems.get(n).checkDirect = -1;
						}
					}
				}
				
			}else{
				ArrayList<ItemData> upperItems = new ArrayList<>();
				ArrayList<ItemData> lowerItems = new ArrayList<>();
				upperItems = itemPerLevel.get(loop-1);
				lowerItems = itemPerLevel.get(loop);
				
				//異なるレベル間の配置表示確認
				if(checkConnection(lowerItems,upperItems,arrayItem)){
					//異なるレベル同士に繋がりがあった
					for(ItemData check : lowerItems){
						// 同一人物の他の項目に印を付ける
						if(check.samePersonId > 0){
							// Other items of the same person are marked 1. Items already above 1
							// keep their value, so a 2 set by an earlier level is not lowered.
							for(ItemData setItemData : arrayItem){
								if(setItemData.personId != check.personId && 
										setItemData.samePersonId == check.samePersonId &&
										check.getPersonId() == setItemData.getPersonId() &&
										setItemData.checkDirect <= 1) {
									setItemData.checkDirect = 1;
								}
							}			
						}
					}
					
					//前のレベルまでにエラーがあれば、このレベルもすべてエラー
					if(level_errflag == true){
						for(ItemData adderrData : lowerItems){
							adderrData.checkDirect = -1;
						}
						continue l2;
					}
					//関係個数やパートナーIdチェックをして直系レベルが取れるか確認
					if(!checkDirectable(upperItems,lowerItems,arrayItem)){
						// A failed checkDirectable stops the whole scan; levels below are neither
						// checked nor marked.
						level_errflag = true;
						break l2;
					}
					for(ItemData check : lowerItems){
						// 同一人物の他の項目に印を付ける
						if(check.samePersonId > 0){
							for(ItemData setItemData : arrayItem){
								if(setItemData.personId != check.personId && 
										setItemData.samePersonId == check.samePersonId &&
										check.getPersonId() == setItemData.getPersonId()) {
									// Only after checkDirectable passes are the same person's
									// other items raised to 2.
									setItemData.checkDirect = 2;
								}
							}			
						}
					}
				}else{
					//異なるレベル同士の繋がりがなかった
					level_errflag = true;
				}
			}
		}
		for(ItemData data : arrayItem){
			int directTop = data.directTop;
		}
		
		/*--------------------エラー表示・参照--------------------*/
		for(ItemData errItem : arrayItem){
			if(errItem.checkDirect == -1 && 
					(!session.errPerson.contains(errItem.getPersonId()))
					)
			{
				//一度のみ
				session.errPerson.add(errItem.getPersonId());
			}
		}
		// Any error aborts before updateDirectLine, so the stored direct line and the selected tab
		// stay unchanged. The panel is repainted first so the -1 marks are visible behind the
		// dialog.
		if(session.errPerson.size() > 0){
			MessageDialog dialog = new MessageDialog(this, "描画エラー", 
					"直系家系図に描画できない人物が含まれています。");
			mainpanel.paintImmediately(0,0,2000,1000);
			dialog.setVisible(true);
			return;
		}
		else{
			session.errPerson.clear();
			mainpanel.paintImmediately(0,0,2000,1000);
			System.out.println("正常に登録されました。");

		}
		db.updateDirectLine();
		
		// Open Direct Line Draw Window
		tab_map.setSelectedIndex(tab_map.getTabCount() - 4 + 2);
	}
	
	//直系表示
	public void jMenuImportShow_actionPerformed(ActionEvent e) {
		db.selectDirectLine();
		imageviews.get(map_index).repaint();
	}

	//表示オプション
	public void jMenuDispOption_actionPerformed(ActionEvent e) {
		boolean f = false;
		// A null or empty selection skips the dialog, but the map is still reloaded.
		if (session.selectPerson == null) f = true;
		if (!f) {
			if (session.selectPerson.size() == 0) {
				MessageDialog dlg = new MessageDialog(this, "エラー", 
						"人物が選択されていません。");
				dlg.setVisible(true);
				f = true;
			}
		}
			
		if(f == false) {
			DispLayoutOptionDialog dlg = new DispLayoutOptionDialog(this, db, -1);
			dlg.setVisible(true);
		}
		//ロード
		loadGroupData(false);
		showData(imageviews.get(map_index));
	}


	//逝去枠表示
	public void jMenuDieDisplay_actionPerformed(ActionEvent e) {
		//オプション
		DepartedFrameOptionDialog dialog = new DepartedFrameOptionDialog(this, db);
		dialog.setVisible(true);
		if (dialog.getChangeStatus()) {
			imageviews.get(map_index).repaint();
		}	
	}

	//喪中設定
	public void jMenuMourning_actionPerformed(ActionEvent e) {
		MourningListDialog dialog = new MourningListDialog(this, db);
		dialog.setVisible(true);
	}

	//再婚で分ける
	public void jMenuSeparatedGender_actionPerformed(ActionEvent e) {
		SeparatedGenderDialog dlg = new SeparatedGenderDialog(this);
		dlg.setVisible(true);

		if (dlg.getChangeStatus()) {
			db.updateManWoman(session.getManWoman());
			imageviews.get(map_index).repaint();
		}
	}

	//反転表示
	public void jMenuDispFlip_actionPerformed(ActionEvent e) {
		
	}

	public void jMenuMan_actionPerformed(ActionEvent e) {
		// Menu check marks and the session change only when the database update succeeds, so menu,
		// session and database stay in step.
		if (db.updateDispFlip(0))
		{
			jMenuMan.setSelected(true);
			jMenuWoman.setSelected(false);
			session.setDISP_FLIP(0); //0=男から女
			loadGroupData(false);
			// This view index is the tab count minus 4, e.g. index 1 with 5 tabs.
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	public void jMenuWoman_actionPerformed(ActionEvent e) {
		if (db.updateDispFlip(1))
		{
			jMenuMan.setSelected(false);
			jMenuWoman.setSelected(true);
			session.setDISP_FLIP(1); //1=女から男
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	//兄弟姉妹表示順
	public void jMenuDispSiblings_actionPerformed(ActionEvent e) {

	}

	public void jMenuSiblingsASC_actionPerformed(ActionEvent e) {
		if (db.updateDispSiblings(0))
		{
			jMenuSiblingsAsc.setSelected(true);
			jMenuSiblingsDesc.setSelected(false);
			session.setDISP_SIBLINGS(0); //0=左から右
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	public void jMenuSiblingsDESC_actionPerformed(ActionEvent e) {
		if (db.updateDispSiblings(1))
		{
			jMenuSiblingsAsc.setSelected(false);
			jMenuSiblingsDesc.setSelected(true);
			session.setDISP_SIBLINGS(1); //1=右から左
			loadGroupData(false);
			showData(imageviews.get(tab_map.getTabCount() - 4));
		}

	}

	public void jMenuVerHoli_actionPerformed(ActionEvent e) {
	}

	//アイコン表示
	public void jMenuIconDisplay_actionPerformed(ActionEvent e) {
	}

	//表示モード
	public void jMenuDisplayMode_actionPerformed(ActionEvent e) {
	}

	//背景色
	public void jMenuBackColor_actionPerformed(ActionEvent e) {
		SetBackGroundDialog dialog = new SetBackGroundDialog(this, db);
		dialog.setVisible(true);
		if (dialog.getChangeStatus()) {
			for (int i = 0; i < tab_map.getTabCount(); i++) {
				int nImage = session.getBackImage();
				// OEM mode 1 takes the background from the other table. nImage must be a valid
				// index into the chosen array.
				if( session.getOemMode() == 1 ) {	// 筆まめ筆王対応
					background = Const.BACKGROUND_IMAGE_FILE_FUDE[nImage];
				}
				else {
					background = Const.BACKGROUND_IMAGE_FILE[nImage];
				}
				
				// Every tab is updated, so imageviews must hold at least one view per tab. The
				// background field is also what printing copies.
				imageviews.get(i).loadBackgroundImage(background);
				imageviews.get(i).repaint();
			}
		}
	}

	//縦書き
	public void jMenuTate_actionPerformed(ActionEvent e) {
		if (db.updateWriteState(1))
		{
			jMenuTate.setSelected(true);
			jMenuYoko.setSelected(false);
			session.setdisp_tateyoko(1); //1=縦書き
			loadGroupData(false);
		}

	}

	//横書き
	public void jMenuYoko_actionPerformed(ActionEvent e) {
		
		if (db.updateWriteState(0))
		{
			jMenuTate.setSelected(false);
			jMenuYoko.setSelected(true);
			session.setdisp_tateyoko(0); //0=横書き
			loadGroupData(false);
		}

	}

	//直系表示レベル
	public void jMenuDirectLevel_actionPerformed(ActionEvent e) {
		SelectDirectLevelDialog dialog = new SelectDirectLevelDialog(this);
		dialog.setVisible(true);
		if (dialog.isUpdate) {
			//ロード
			loadGroupData(false);
			showData(imageviews.get(map_index));
		}
	}
	
	//西暦
	public void jMenuSeireki_actionPerformed(ActionEvent e) {
	
		nengo_mode = 0;
		// If saving fails, nengo_mode becomes 1 and the menus stay as they were. The session is
		// set either way.
		if (db.UpdateNengoMode(nengo_mode))
		{
			jMenuSeireki.setSelected(true);
			jMenuWareki.setSelected(false);
		}
		else {
			nengo_mode = 1;
		}
		session.setNengoMode(nengo_mode);
	}


	//和暦
	public void jMenuWareki_actionPerformed(ActionEvent e) {
		nengo_mode = 1;
		// If saving fails, nengo_mode becomes 0 and the menus stay as they were.
		if (db.UpdateNengoMode(nengo_mode))
		{
			jMenuSeireki.setSelected(false);
			jMenuWareki.setSelected(true);
		}
		else {
			nengo_mode = 0;
		}
		session.setNengoMode(nengo_mode);
	}

	//フォント
	public void jMenuFont_actionPerformed(ActionEvent e) {
		FontDialog dialog = new FontDialog(this);
		dialog.setVisible(true);
		if (dialog.getChangeStatus()) {
			// フォント名設定変更
			db.updateFontName(session.getFontName());
			// 表示は全タブに対して行う
			for (int i = 0; i < tab_map.getTabCount(); i++) {
				imageviews.get(i).loadFontName(session.getFontName());
				imageviews.get(i).repaint();
			}
		}
		
	}
	
	// 基本人物
	public void jMenuBasePerson_actionPerformed(ActionEvent e) {
		BasePersonDialog dialog = new BasePersonDialog(this, db);
		dialog.setVisible(true);
		//ロード
		loadGroupData(false);
		showData(imageviews.get(tab_map.getTabCount() - 4));
	}

	//マニュアル
	public void jMenuManual_actionPerformed(ActionEvent e) {
		try {
			// PDFファイルを開く
			String path = new File("").getAbsolutePath();
			File file = 
			    new File(path + "\\\\" + "manual.pdf");
			Desktop desktop = Desktop.getDesktop();
			desktop.open(file);
		} catch (Exception e2) {
			MessageDialog dialog = new MessageDialog(this, "エラー", 
					"マニュアルが存在しない、もしくはＰＤＦファイルを開けません。");
			dialog.setVisible(true);
		}
	}

	//情報
	public void jMenuVersion_actionPerformed(ActionEvent e) {
		VersionDialog dialog = new VersionDialog(this, null);
		dialog.setVisible(true);
	}

	public void jMenuAddUser_actionPerformed(ActionEvent e) {
	}

	//ホームページ
	public void jMenuHomepage_actionPerformed(ActionEvent e) {
		String httpurl = "http://kinship-chart.example/";
		openBrowser(httpurl);
	}

	//振込先URLへ
	public void jMenuRemit_actionPerformed(ActionEvent e) {
		String httpurl = "http://kinship-chart.example/payfaq-seihin.html";
		openBrowser(httpurl);
	}
}
