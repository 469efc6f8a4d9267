/*
 * Holds a child cluster id, initially -1, with its weight and raw weight.
 */
package jp.co.brivonix.simap.pc;

class ChildClusterBuf {
	public int childClusterId = -1;
	public float weight = 0f;
	public float raw_weight = 0f;
}
