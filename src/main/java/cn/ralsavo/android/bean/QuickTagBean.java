/*
 * A serializable tag record with public fields and no behaviour; coefficient is boxed, so it may
 * be null.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

public class QuickTagBean implements Serializable {

	public int id;
	public int categoryId;
	public int type;
	public Double coefficient;
	public String name;
	public int sort;
	public long createTime;
	public long updateTime;
	public int status;
	public String icon;
	public String thumb;
	public int follow;
	public String introduction;

}
