package jp.co.brivonix.simap.pc;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

/**
 * Main window. Each map tab pairs an ImageViewEx with its JScrollPane.
 */
public class MainForm extends JFrame implements DragGestureListener, DragSourceListener, Transferable {

	public void jMenuQuestion_actionPerformed(ActionEvent e) {
        openBrowser("http://vendor.example/faq.html");
    }

    public void jMenuSupport_actionPerformed(ActionEvent e) {
        openBrowser("http://vendor.example/support.html");
    }

	public void jMenuDispHelp_actionPerformed(ActionEvent e) {
        openBrowser("https://publisher.example/re/pd/kakeizu3/menu/help/");
	}

	public void jMenuQA_actionPerformed(ActionEvent e) {
        openBrowser("https://publisher.example/re/pd/kakeizu3/menu/contact/");
	}

	public void jMenuFeedback_actionPerformed(ActionEvent e) {
		try {

			// 自ウィンドウは無効化する
                        setEnabled(this, false);

			// 自ウィンドウのハンドルを取得する
			long l_whdl = getWindowHandle();
			// Formats the handle as "00" plus at least six hex digits, e.g. 0x1a2b3c gives
			// "001a2b3c". Wider handles give more digits, not a truncated value.
			String whdl = String.format("00%06x", l_whdl);

			// 連携用PIを取得する
                        String PI = "YOUR_PRODUCT_ID";

			// 管理番号を取得する
			Fudemame fude = new Fudemame();
			String SE = fude.getSerialNo();

			ProcessBuilder builder = new ProcessBuilder("FFeedback.exe", "/HW", whdl, "/PI", PI, "/SE", SE);
			Process process = builder.start();
			// エラー出力を読み切って終了を待つ
			InputStream stream = process.getErrorStream();

			// Reading stderr to end-of-stream blocks until the child closes it, normally when it
			// exits. The window stays disabled the whole time.
			int c;
			while((c=stream.read())!=-1) {};

			stream.close();

                        setEnabled(this, true);

		} catch (IOException ex) {
                        // Re-enables the window when start or read fails, so it is never left
                        // disabled.
                        setEnabled(this, true);
			ex.printStackTrace();
		}
	}

	//イメージ表示
	private ArrayList<ImageViewEx> imageviews = new ArrayList<ImageViewEx>();
	private ArrayList<JScrollPane> scrolls = new ArrayList<JScrollPane>();
	JButton btnAddComment = new JButton("メモ・画像");
	/**
	 * Index of the selected tab. imageviews and scrolls are indexed by it, so both lists must stay
	 * parallel to the tabs.
	 */
	int map_index = 0;
	private JTabbedPane tab_map;
	private static DBManager db;
	private UserSession session = UserSession.getInstance();
	private boolean isGroupLoading = false;

	private int byoga_mode = 0;	//0:通常 1:直系　2:別画像
	private int relationship_personId = 0;
	private int wing_marrigeId = 0;
	private int max_groupnum = 0;

    // ドラッグによるスクロール
    private boolean is_scroll = false;
    private int mouse_x = 0;
    private int mouse_y = 0;

    public void btnSetGroup_actionPerformed(ActionEvent e) {

		GroupAddDialog dlg = new GroupAddDialog(this, db);
		dlg.setVisible(true);

		// Reloads groups and redraws the current tab once the dialog returns.
		loadGroupData(false);
		
		//表示しているタブを書き直す
		showData(imageviews.get(map_index));

	}

	public void btnPresent_actionPerformed(ActionEvent e) {
		PresentsListDialog dlg = new PresentsListDialog(this, db);
		dlg.setVisible(true);
	}

	public void btnAnniversary_actionPerformed(ActionEvent e) {
		EventListDialog dlg = new EventListDialog(this, db);
		dlg.setVisible(true);
	}

	//メモ・画像
	public void btnAddComment_actionPerformed(ActionEvent e) {
		// The last four tabs are fixed: count-4 is the memo/image tab, count-3 person selection,
		// count-2 direct line, count-1 the separate wing view. Only the memo/image tab accepts new
		// shapes.
		if ( map_index == tab_map.getTabCount() - 4) {
			double scale = session.getShowScale();
			ShapeAddDialog dlg = new ShapeAddDialog(this);
			Rectangle viewRect = scrolls.get(map_index).getViewport().getViewRect();
			// Centres a 200x200 box in the visible area, in unscaled units. Example: view 800x600
			// at (100,50) and scale 2.0 gives (400-200)/2+50=150 and (300-200)/2+25=75.
			dlg.setDefaultRect(new Rectangle2D.Double(((viewRect.width / scale) - 200.0) / 2 + viewRect.x / scale,
					((viewRect.height / scale) - 200.0) / 2 + viewRect.y/ scale,
					200.0, 200.0));
			dlg.setVisible(true);
			imageviews.get(map_index).repaint();
		}
	}

	//もとに戻すボタン
	public void btnReturn_actionPerformed(ActionEvent e) {
		MessageDialog dialog = new MessageDialog(this, "戻す", "ひとつ前の操作に戻しますか？", "はい", "");
		dialog.setVisible(true);
		if ( dialog.button_value == 1) {

			//1操作前の操作が無い場合、エラーメッセージを表示する
			System.out.println("KEZ_OPE=" + db.getMaxID("kez_operation"));
			// Undo is offered only when the highest operation ID is at least 3.
			if ( db.getMaxID("kez_operation") - 1 > 1 ) {

				boolean rtn = db.returnOperation();				//1操作前の操作にする

				if(rtn){
					loadGroupData(false);
					showData(imageviews.get(map_index));
					MessageDialog dlg = new MessageDialog(this, "完了", "操作が完了しました");
					dlg.setVisible(true);
				}
				else{
					MessageDialog dlg = new MessageDialog(this, "失敗", "操作を完了できませんでした");
					dlg.setVisible(true);
				}
			}
			else{
				MessageDialog dlg = new MessageDialog(this, "エラー", "これ以上ひとつ前の操作に戻すことはできません");
				dlg.setVisible(true);
			}
		}
	}

    void tab_map_stateChanged(ChangeEvent e) {
        // Selection events fired while groups are reloading are ignored, so half-built tabs are
        // never read.
        if(isGroupLoading) {
            return;
        }

        map_index = tab_map.getSelectedIndex();

		// getSelectedIndex returns -1 when no tab is selected, and every list below is indexed by
		// map_index.
		if(map_index == -1) {
			System.out.println("インデックスエラー");
			return;
		}

        if ( map_index == tab_map.getTabCount() - 4) {
            btnAddComment.setEnabled(true);
            btnAddComment.setText("メモ・画像");
        }
        else{
        	btnAddComment.setEnabled(false);
        	btnAddComment.setText(" ");
        }

        // The tab right after the memo/image tab switches person-selection mode on. Every other
        // tab switches it off.
        if ( map_index == tab_map.getTabCount() - 4 + 1) {
        	session.setSelectPersonMode(true);
        }
        else{
        	session.setSelectPersonMode(false);
        }
        setSelectMenuMode(session.getSelectPersonMode());

        boolean wingMode = false;
        boolean directMode = false;
        if (map_index == tab_map.getTabCount() - 1) {	//別画像
			boolean dummyMarriage = false;
			// With a relationship person, the wing view uses that person's first marriage. If
			// there is none, an empty marriage is created and committed after the wing data loads.
			// A creation result of 0 clears relationship_personId.
			if ( relationship_personId > 0 ) {
				ArrayList<LinkedHashMap<String, Object>> list;
				list = db.getMarriageIdForRelationship(relationship_personId);
				if (list.size() > 0) {
					wing_marrigeId = ((Integer) list.get(0).get("marriage_id")).intValue();
				}
				else {
					wing_marrigeId = db.createEmptyMarriage(relationship_personId);
					if(wing_marrigeId == 0) {
						relationship_personId = 0;
					}
					dummyMarriage = true;
				}
				session.setRelationshipMode(true);
				ImageViewEx imgv = imageviews.get(map_index);
        				imgv.setITEM_WIDTH(session.getITEM_WIDTH());
				imgv.setITEM_HEIGHT(session.getITEM_HEIGHT());
				imgv.setITEM_OFFSET(session.getITEM_OFFSET());
	   			imgv.setLEVEL_HEIGHT(session.getLEVEL_HEIGHT());
	   			imgv.setDisp_tateyoko(session.getdisp_tateyoko());
	   			imgv.setRelationshipMode(true);
				loadData();
	            //表示しているタブを書き直す
	        		showData(imageviews.get(map_index));
			}
			else {
				session.setRelationshipMode(false);
				ImageViewEx imgv = imageviews.get(map_index);
				imgv.setITEM_WIDTH(session.getITEM_WIDTH());
				imgv.setITEM_HEIGHT(session.getITEM_HEIGHT());
				imgv.setITEM_OFFSET(session.getITEM_OFFSET());
   				imgv.setLEVEL_HEIGHT(session.getLEVEL_HEIGHT());
   				imgv.setDisp_tateyoko(session.getdisp_tateyoko());
   				imgv.setRelationshipMode(false);
			}

			//親子用婚姻表示
			loadWingDiagramData(wing_marrigeId);

			// Commits only the marriage created above. Existing marriages are not committed here.
			if ( dummyMarriage ) db.Commit(false);

			wingMode = true;
			byoga_mode = 2;
		}
		else if( map_index == tab_map.getTabCount() - 4 + 2) {	//直系
			loadDirectDiagramData();

			directMode = true;
			byoga_mode = 1;
		}
		else {
			loadData();
			byoga_mode = 0;
		}

        setDirectMenuMode(directMode);

        // グループ選択
        if(!directMode) { //直系以外のときのみ
            if(!wingMode) {
                // The layout is built once with no group (-1), then again with this tab's group.
                // bc_dispgroup is indexed by tab, and a tab beyond its size gets -1.
                session.setdou_selectGroup(-1);
                LayoutManager lay1 = new LayoutManager();
                lay1.createLayout(max_groupnum);
                int groupnum = -1;
                if(session.bc_dispgroup.size()!=0 && map_index < session.bc_dispgroup.size()) {
                    groupnum = ((Integer)session.bc_dispgroup.get(map_index)).intValue();
                }
                session.setdou_selectGroup(groupnum);
                LayoutManager lay = new LayoutManager();
                lay.createLayout(max_groupnum);
            }
            else {
            	setImageViewSizeForWing(imageviews.get(map_index));
            }
        }

 		if (!wingMode) {
        		setImageViewSize(imageviews.get(map_index));
		}

		imageviews.get(map_index).repaint();

        Dimension size = new Dimension(imageviews.get(map_index).viewWidth, imageviews.get(map_index).viewHeight);
        imageviews.get(map_index).setPreferredSize(size);
        scrolls.get(map_index).getViewport()
                .setPreferredSize(size);
        scrolls.get(map_index).doLayout();

        // Relationship mode is always cleared at the end, whichever branch ran.
        session.setRelationshipMode(false);

    }

    private void zoomUp() {

        double scale = session.getShowScale();
        if(scale >= 3.0) {
            MessageDialog dlg = new MessageDialog(this, "拡大処理",
                "これ以上、拡大することはできません。");
            dlg.setVisible(true);
            return;
        }
        // Each step is 0.11. The limit is checked before stepping, so 2.99 becomes 3.10. The event
        // argument is unused, so null is passed to redraw.
        session.setShowScale(scale+0.1+0.01);
        //表示しているタブを書き直す
        tab_map_stateChanged(null);
    }

    private void zoomDown() {

        double scale = session.getShowScale();
        if(scale <= 0.5) {
            MessageDialog dlg = new MessageDialog(this, "縮小処理",
                "これ以上、縮小することはできません。");
            dlg.setVisible(true);
            return;
        }
        // Same 0.11 step. 0.51 becomes 0.40 because the check runs first.
        session.setShowScale(scale-0.1-0.01);
        //表示しているタブを書き直す
        tab_map_stateChanged(null);
    }

    void text_bairitu_keyAdapter(KeyEvent e) {
    }

    //画像表示
    private ImageViewEx createImageView()
    {
        int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
        int ITEM_HEIGHT = session.getITEM_HEIGHT();
        int ITEM_WIDTH = session.getITEM_WIDTH();
        int ITEM_OFFSET = session.getITEM_OFFSET();
        int disp_tateyoko = session.getdisp_tateyoko();

        ImageViewEx imageView = new ImageViewEx(disp_tateyoko,
                ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
                session.itemList,session.lineList, session.groupList,
                session.bc_dispgroup, session.getBackImage());
        return imageView;
    }

    private ImageViewEx createDirectImageView()
    {

        int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
        int ITEM_HEIGHT = session.getITEM_HEIGHT();
        int ITEM_WIDTH = session.getITEM_WIDTH();
        int ITEM_OFFSET = session.getITEM_OFFSET();
        int disp_tateyoko = session.getdisp_tateyoko();

        ImageViewEx imageView = new ImageViewEx(
                disp_tateyoko,
                ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
                session.itemList, session.lineList, session.groupList,
                session.bc_dispgroup, session.getBackImage(), 1, this);

        return imageView;
    }

    private ImageViewEx createWingImageView()
    {
        int LEVEL_HEIGHT = session.getLEVEL_HEIGHT();
        int ITEM_HEIGHT = session.getITEM_HEIGHT();
        int ITEM_WIDTH = session.getITEM_WIDTH();
        int ITEM_OFFSET = session.getITEM_OFFSET();
        int disp_tateyoko = session.getdisp_tateyoko();

        ImageViewEx imageView = new ImageViewEx(
                disp_tateyoko,
                ITEM_WIDTH, ITEM_HEIGHT, ITEM_OFFSET, LEVEL_HEIGHT,
                session.itemList, session.lineList, session.groupList,
                session.bc_dispgroup, session.getBackImage(), 2, this);

        return imageView;
    }

    private JScrollPane CreateScrollPane(ImageViewEx imageview)
    {
        JScrollPane scroll = new JScrollPane(imageview);
        return scroll;
    }

    //ダブルクリックイベント
    public void imageview_mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			if (e.getClickCount() == 2){
                // A double left click edits the shape hit: image shapes get the image dialog, all
                // others the text box dialog.
                ImageViewEx iv = imageviews.get(map_index);
                ImageViewExDrawingLayer dl;
                dl = iv.getDrawingLayer();
                if (dl == null) return;

				DrawingLayerShape shape = dl.hitTest(e.getX(), e.getY());
				if (shape == null) return;

				if (shape instanceof DrawingLayerShapeImage) {
			        ImageEditDialog ied = new ImageEditDialog(this, dl, (DrawingLayerShapeImage) shape);
			        ied.setVisible(true);
                    imageviews.get(map_index).repaint();
				}
	            else {
			        ShapeEditDialog sed = new ShapeEditDialog(this, dl, (DrawingLayerShapeTextBox) shape);
			        sed.setVisible(true);
                    imageviews.get(map_index).repaint();
	            }
			}
		}
    }

	// マウスダウン
	public void imageview_mousePressed(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			int posX = e.getX();
			int posY = e.getY();

			//クリックした位置の人を取得
			int personId = imageviews.get(map_index).getClickItem(posX, posY);

            ImageViewEx iv = imageviews.get(map_index);
            if (iv.getDrawingLayer() != null) {
    			ImageViewExDrawingLayer dl = iv.getDrawingLayer();
    			DrawingLayerShape shape = dl.hitTest(posX, posY);

    			if (dl.getSelected() != null) {
    				// 選択中の図形をつかんだならドラッグ開始
    				if (shape != null && shape == dl.getSelected()) {
    					dl.getSelectedFrame().beginDrag(posX, posY);
    					return;
    				}
    				// 選択中のハンドルをつかんだならドラッグ開始
    				DrawingLayerSelectedHandle handle = dl.hitTestHandle(posX, posY);
    		        if (handle != null && !handle.isDragged()) {
    		        	handle.beginDrag(posX, posY);
    					return;
    		        }
    			}
    			if (shape != dl.getSelected()) {
    				dl.setSelected(shape);
    			    iv.repaint();
    				return;
    			}
            }
			if (personId != 0 && byoga_mode == 0) {
				if (session.getSelectPersonMode()) {
					// Maps a clicked person to its originalId, so duplicates toggle one entry. The
					// last matching item wins.
					int originalId = 0;
					for (int i = 0; i < session.itemList.size(); i++) {
						if (session.itemList.get(i).personId == personId) {
							originalId = session.itemList.get(i).originalId;
						}
					}
					if (originalId != 0) personId = originalId;
					// A click toggles the person: it is removed from selectPerson or errPerson if
					// present, otherwise added to selectPerson.
					boolean removeSelect = false;
					for (int i = 0; i < session.selectPerson.size(); i++) {
						if (session.selectPerson.get(i).intValue() == personId) {
							session.selectPerson.remove(i);
							removeSelect = true;
						}
					}
					for (int i = 0; i < session.errPerson.size(); i++) {
						if (session.errPerson.get(i).intValue() == personId) {
							session.errPerson.remove(i);
							removeSelect = true;
						}
					}
					if (!removeSelect) session.selectPerson.add(Integer.valueOf(personId));
					imageviews.get(map_index).repaint();
					return;
				}
				imageviews.get(map_index).selectItem = personId;
				//ダブルクリックではないので、一度再表示(人選択時)
				imageviews.get(map_index).repaint();
			} else {
				// Lines cannot be picked in selection mode or in direct mode (byoga_mode 1). Those
				// clicks start a scroll instead.
				if (!session.getSelectPersonMode() && byoga_mode != 1) {
					int lineId = imageviews.get(map_index).getClickLine(posX, posY);
					if (lineId != 0) {
						imageviews.get(map_index).selectLine = lineId;
						//ダブルクリックではないので、一度再表示(線選択時)
						imageviews.get(map_index).repaint();
					} else{

						// ドラッグによるスクロール開始
						is_scroll = true;
				        mouse_x = e.getX();
				        mouse_y = e.getY();
						this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
				}
				else{
					// ドラッグによるスクロール開始
					is_scroll = true;
			        // In these modes scrolling starts without the hand cursor.
			        mouse_x = e.getX();
			        mouse_y = e.getY();
				}
			}
		} else {

			// ドラッグによるスクロール開始
			is_scroll = true;
	        mouse_x = e.getX();
	        mouse_y = e.getY();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

    // マウスドラッグ
    public void imageview_mouseDragged(MouseEvent e) {
    	ImageViewEx iv = imageviews.get(map_index);
        if (iv.getDrawingLayer() != null) {
	        //　カーソルが左上に行き過ぎないよう少し余白を空ける
			int ptx = (e.getX() < 20) ?
					20 : e.getX();
			int pty = (e.getY() < 20) ?
					20 : e.getY();
			ImageViewExDrawingLayer dl = iv.getDrawingLayer();
	        // Shape or handle drags take precedence over drag scrolling.
	        if (dl.getSelectedFrame().isDragged()) {
	        	dl.getSelectedFrame().dragTo(ptx, pty);
        	    iv.repaint();
		      	return;
        	}
	        if (dl.getSelectedFrame().isHandleDragged()) {
	        	dl.getSelectedFrame().getDragingHandle().dragTo(ptx, pty);
        	    iv.repaint();
	        	return;
	        }
        }

        // ドラッグによるスクロール
		if (is_scroll) {

            // is_scroll is cleared while the viewport moves and set again afterwards.
            is_scroll = false;

            Point pt = scrolls.get(map_index).getViewport().getViewPosition();
            int vec_x = ((int) (mouse_x - e.getX()));
            int vec_y = ((int) (mouse_y - e.getY()));
            pt.x += vec_x;
            pt.y += vec_y;
            // Never scroll to a negative view position.
            if (pt.x < 0) {
                pt.x = 0;
            }
            if (pt.y < 0) {
                pt.y = 0;
            }
            scrolls.get(map_index).getViewport().setViewPosition(pt);
            // The view just moved by vec_x, so the point under the cursor now has image x e.getX()
            // + vec_x. Keeping the anchor in image coordinates makes the next delta relative.
            // Example: press at x=100, drag to 90, vec_x=10, the view shifts right 10 and the
            // anchor stays 100.
            mouse_x = e.getX() + vec_x;
            mouse_y = e.getY() + vec_y;

            is_scroll = true;

        }

	}

    // マウスムーブ
    public void imageview_mouseMoved(MouseEvent e) {
        ImageViewEx iv = imageviews.get(map_index);
        if (iv.getDrawingLayer() != null) {
			ImageViewExDrawingLayer dl = iv.getDrawingLayer();
			DrawingLayerShape shape = dl.hitTest(e.getX(), e.getY());

			if (dl.getSelected() != null) {
				if (shape != null && shape == dl.getSelected()) {
					this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					return;
				}
				DrawingLayerSelectedHandle handle = dl.hitTestHandle(e.getX(), e.getY());
				if (handle != null) {
					// Shows the resize cursor matching the handle's side or corner.
					switch (handle.getHandlePosition()) {
		                case NORTH:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		                    break;
		                case NORTH_EAST:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
		                    break;
		                case EAST:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		                    break;
		                case SOUTH_EAST:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
		                    break;
		                case SOUTH:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		                    break;
		                case SOUTH_WEST:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
		                    break;
		                case WEST:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		                    break;
		                case NORTH_WEST:
		                	this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
		                    break;
					}
					return;
				}
			}
			// The default cursor is used when neither the selected shape nor a handle is under the
			// pointer.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
    }

    // マウスアップ
	public void imageview_mouseReleased(MouseEvent e) {
		int posX = e.getX();
		int posY = e.getY();

        ImageViewEx iv = imageviews.get(map_index);
        if (iv.getDrawingLayer() != null) {
            ImageViewExDrawingLayer dl = iv.getDrawingLayer();
            // Ends the drag first, then saves the final shape position and redraws the tab.
            if (dl.getSelectedFrame().isDragged()) {
            	dl.getSelectedFrame().endDrag();
            	db.updateShapeData(dl.getSelectedFrame().getSelected());
        	    iv.repaint();
            	showData(imageviews.get(map_index));
            	return;
            }
            if (dl.getSelectedFrame().isHandleDragged()) {
        	    dl.getSelectedFrame().getDragingHandle().endDrag();
            	db.updateShapeData(dl.getSelectedFrame().getSelected());
        	    iv.repaint();
            	showData(imageviews.get(map_index));
            	return;
            }
        }

        // ドラッグによるスクロール終了
		if (is_scroll) {
            is_scroll = false;
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

		// The person menu opens only when a left button is released on the same person that was
		// pressed. Selection is cleared either way.
		if (imageviews.get(map_index).selectItem != 0) {
			int personId = imageviews.get(map_index).getClickItem(posX, posY);
			if (personId == imageviews.get(map_index).selectItem && e.getButton() == MouseEvent.BUTTON1) {
				//人のメニューを開く
				openPersonalMenue(session.selectItem.getPersonId());
			}
			imageviews.get(map_index).selectItem = 0;
			imageviews.get(map_index).selectLine = 0;
			imageviews.get(map_index).repaint();
			// Resets the viewport size to the view's preferred size after the redraw.
			scrolls.get(map_index).getViewport().setViewSize(imageviews.get(map_index).getPreferredSize());
			scrolls.get(map_index).doLayout();
		}
		// A line opens its marriage dialog only on a left-button release over the pressed line.
		if (imageviews.get(map_index).selectLine != 0) {
			int lineId = imageviews.get(map_index).getClickLine(posX, posY);
			if (lineId == imageviews.get(map_index).selectLine) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					openMarriageDialog(lineId);
				}
			}
			imageviews.get(map_index).selectItem = 0;
			imageviews.get(map_index).selectLine = 0;
			imageviews.get(map_index).repaint();
			scrolls.get(map_index).getViewport().setViewSize(imageviews.get(map_index).getPreferredSize());
			scrolls.get(map_index).doLayout();
		}
	}

}
