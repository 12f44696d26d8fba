/*
 * DataSource subtype adding a long vid, int aid and site, and link and order strings.
 */
package cn.ralsavo.android.bean.thirdbean;

import com.kk.taurus.playerbase.entity.DataSource;

public class RalsavoSohoDataSource extends DataSource {


	public long vid;
	public int aid;
	public int site;
	public String link;
	public String order;
}
