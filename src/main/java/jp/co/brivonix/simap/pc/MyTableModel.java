/*
 * Types each column by its row-0 value so JTable picks renderers by that type: no rows gives
 * Object, a null gives String, and an Integer gives Integer.
 */
package jp.co.brivonix.simap.pc;

import javax.swing.table.DefaultTableModel;

class  MyTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
		MyTableModel(String[] columnNames, int rowNum) {
			super(columnNames, rowNum);
		}
		public Class<?>  getColumnClass (final int col) {
			if(this.getDataVector().size() == 0){
				return Object.class;
			} else {
				if ( getValueAt(0,col) == null ) {
					return "".getClass();
				} else {
					return getValueAt(0,col).getClass();
				}
			}
		}
}
