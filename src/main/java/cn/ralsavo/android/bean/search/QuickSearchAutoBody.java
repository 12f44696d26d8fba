/*
 * Plain field holder for a keyword, a uuid and a list of video type strings.
 */
package cn.ralsavo.android.bean.search;

import java.util.List;

public class QuickSearchAutoBody {
	
	public String uuid;
	
	public String keyword;
	
	public List<String> videoTypes;

}
