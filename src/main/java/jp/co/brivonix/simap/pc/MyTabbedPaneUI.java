package jp.co.brivonix.simap.pc;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * 家系図マップのタブのUI
 */
public class MyTabbedPaneUI extends BasicTabbedPaneUI {
}
