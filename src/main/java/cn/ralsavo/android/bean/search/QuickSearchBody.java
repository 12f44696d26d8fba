/*
 * Mutable holder for a paged keyword search: page number, keyword, uuid, version and three nested
 * objects. Each nested class is serialized by Gson with the JSON keys "2", "3" and "4" in place of
 * its field names, so all three objects share one key scheme.
 */
package cn.ralsavo.android.bean.search;

import com.google.gson.annotations.SerializedName;

public class QuickSearchBody {
	
	public ClientIdBean clientId;
	
	public AreaIdsBean areaIds;
	
	public VideoTypesBean videoTypes;
	
	public int page;
	
	public String keyword;
	
	public String uuid;
	
	public String version;
	
	public ClientIdBean getClientId() {
		return clientId;
	}

	public void setClientId(ClientIdBean clientId) {
		this.clientId = clientId;
	}

	public AreaIdsBean getAreaIds() {
		return areaIds;
	}

	public void setAreaIds(AreaIdsBean areaIds) {
		this.areaIds = areaIds;
	}

	public VideoTypesBean getVideoTypes() {
		return videoTypes;
	}

	public void setVideoTypes(VideoTypesBean videoTypes) {
		this.videoTypes = videoTypes;
	}

	public static class ClientIdBean {

		/**
		 * Renaming these Java fields leaves the JSON unchanged, but changing an annotation value
		 * changes the key written and read.
		 */
		@SerializedName("2")
		public String clientIdShort;

		@SerializedName("3")
		public String clientIdLive;

		@SerializedName("4")
		public String clientIdLong;

	}

	public static class AreaIdsBean {

		@SerializedName("2")
		public String areaIdShort;

		@SerializedName("3")
		public String areaIdLive;

		@SerializedName("4")
		public String areaIdLong;

	}

	public static class VideoTypesBean {

		@SerializedName("2")
		public String videoTypeShort;

		@SerializedName("3")
		public String videoTypeLive;

		@SerializedName("4")
		public String videoTypeLong;

	}

}
