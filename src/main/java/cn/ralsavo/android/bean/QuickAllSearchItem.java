/*
 * Plain public-field record for one search result: identifiers, a sequence number, a title and an
 * intro.
 */
package cn.ralsavo.android.bean;

public class QuickAllSearchItem {
	public String sourceIdFlagArray;
	public int categoryId;
	public int videoId;
	public int sequence;
	public String title;
	public String intro;//视频简介
}
