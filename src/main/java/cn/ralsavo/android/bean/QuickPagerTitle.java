/*
 * Describes a pager tab with a name, an id, an is_short flag and a num string; getTitle and
 * setTitle read and write the name field.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;
import java.util.List;

public class QuickPagerTitle implements Serializable{

	private static final long serialVersionUID = -7014104691923802474L;
	
	public String name;
	public String id;
	public int is_short;
	public String num;

	public int getIs_short() {
		return is_short;
	}

	public void setIs_short(int is_short) {
		this.is_short = is_short;
	}

	public String getTitle() {
		return name;
	}

	public void setTitle(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Scans the list in order and returns the name of the first entry whose id equals pageTitleId,
	 * or an empty string if none matches. E.g. ids "1","2" with pageTitleId "2" gives the second
	 * name. A null list, or an entry with a null id, throws NullPointerException.
	 */
	public static String getTitleValue(List<QuickPagerTitle> list,String pageTitleId){
		String value="";
		for(QuickPagerTitle quickPagerTitle : list){
			if(quickPagerTitle.getId().equals(pageTitleId)){
				value = quickPagerTitle.getTitle();
				break;
			}
		}
		return value;
	}
}
