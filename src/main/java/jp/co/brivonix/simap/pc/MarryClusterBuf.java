package jp.co.brivonix.simap.pc;

/**
 * 配置子解析用の構造体
 *
 */
class MarryClusterBuf {
    /**
     * 氏クラスタID
     */
    public int marryclusterId = -1;
    /**
     * 氏クラスタ付近の総得点
     */
    public int weight = 0;
    /**
     * 氏クラスタの実際の点数
     */
    public int raw_weight = 0;
}
