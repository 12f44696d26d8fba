/*
 * DataSource subtype carrying an extra definition string and link string.
 */
package cn.ralsavo.android.bean.thirdbean;

import com.kk.taurus.playerbase.entity.DataSource;

public class RalsavoMiguDataSource extends DataSource {

	public String definition;
	public String  link;
}
