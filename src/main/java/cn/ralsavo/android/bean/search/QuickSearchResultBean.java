/*
 * Serializable search result holding a uuid and a list of entries, each with content text, a
 * category id and an integer type. The static constants hold search type codes as strings while
 * videoType is an int, so a comparison must convert one side, e.g.
 * Integer.parseInt(SEARCH_TYPE_VEDIO_MOVIE) gives 3.
 */
package cn.ralsavo.android.bean.search;

import java.io.Serializable;
import java.util.List;

public class QuickSearchResultBean implements Serializable{
	
	public static final String SEARCH_TYPE_VEDIO_MOVIE = "3";
	 
	public static final String SEARCH_TYPE_VEDIO_TELEPLAY = "2";
	 
	public static final String SEARCH_TYPE_VEDIO_CARTOON = "6";
	 
	public static final String SEARCH_TYPE_VEDIO_VARITY = "7";

	public static final String SEARCH_TYPE_VEDIO_CHILDREN = "25";

	public static final String SEARCH_TYPE_VEDIO_RECORD = "26";

	public static final String SEARCH_TYPE_PLAYS = "41";

	public static final String SEARCH_TYPE_CHANNEL = "51";
	
	public static final String SEARCH_TYPE_ALL = "100";

	public static final String SEARCH_TYPE_DRAMA = "10000";

	public static final String SEARCH_TYPE_VIDEO_SHORT_VIDEO = "0";

	private String uuid;

	/**
	 * Null until set or deserialized; getResults returns this same list, so callers edit it in
	 * place.
	 */
	private List<ResultsBean> results;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public List<ResultsBean> getResults() {
		return results;
	}

	public void setResults(List<ResultsBean> results) {
		this.results = results;
	}

	public static class ResultsBean implements Serializable{

		public String content;

		public String videoCateId;
		
		public int videoType;

	}
}
