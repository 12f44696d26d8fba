/*
 * Extends the player library's DataSource with four extra public string fields set by callers.
 */
package cn.ralsavo.android.bean.thirdbean;

import com.kk.taurus.playerbase.entity.DataSource;

public class RalsavoFusionDataSource extends DataSource {

    public String vid;
    public String token;
    public String epnum;
    public String  medianame;
}
