/*
 * Minimal public-field record pairing an integer id with text content.
 */
package cn.ralsavo.android.bean;

/**
 * 视频报错item bean
 */
public class QuickReportErrorEntity {
	public int id;
	public String content;

}
