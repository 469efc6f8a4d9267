/*
 * Table cell renderer that shows each value's toString, or an empty string for null, and paints
 * with the table's selection colors when the row is selected. Unselected cells are left
 * non-opaque, so the table's own background shows behind the text. The same renderer instance is
 * returned for every cell, which is how DefaultTableCellRenderer is used.
 */
package jp.co.brivonix.simap.pc;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CustomTableCellRenderer extends DefaultTableCellRenderer{
    private static final long serialVersionUID = -1193132535073292288L;
    
    CustomTableCellRenderer() {
        super();
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object data,boolean isSelected, boolean hasFocus, int row, int column) {
        String text = "";
        // テーブルに表示するテキストを設定する
        if(data != null) {
            text = data.toString();
        }
           setText(text);
           // 色の設定
           if(isSelected) {
              // 選択されている場合は選択色を使う
               setForeground(table.getSelectionForeground());
               setBackground(table.getSelectionBackground());
               setOpaque(true);
           }else{
               // 通常の色設定
               setForeground(table.getForeground());
               setOpaque(false);
          }
        return this;
    }
 }
