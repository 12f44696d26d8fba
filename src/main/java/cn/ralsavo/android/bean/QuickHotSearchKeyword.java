/*
 * Search keyword with a count whose sign separates hot terms from history entries.
 */
package cn.ralsavo.android.bean;

public class QuickHotSearchKeyword {
	public String keyword;
	public int times;// >0为热搜词，<=0为历史搜索词
}
