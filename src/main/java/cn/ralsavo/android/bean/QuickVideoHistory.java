/*
 * Records one watch-history entry: the video, the last source, episode, position, definition and
 * images. Numeric-looking values are kept as Strings. shortAndLong sorts the entry into one of the
 * HISTORY_* kinds. The int trailer packs several content flags into bits, which isVip, isTrailer
 * and isTitbit each test separately.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;
import java.util.List;

public class QuickVideoHistory implements Serializable {

	/**
	 * These are the values for shortAndLong. Its default of "0" equals HISTORY_LONG, so an entry
	 * that is never set counts as long-form.
	 */
	public static final String HISTORY_LONG = "0";
	public static final String HISTORY_DRAMA = "1";
	public static final String HISTORY_LIVE = "2";

	private String id;// String 视频ID
	/**
	 * 最后的视频源
	 */
	private int video_source_id;
	private String name;// String 视频名称
	private int videoCateId;// 视频分类ID
	private String lastest_play_number;// String 剧集数NULL或0为电影，大于0为集数 当播放长视频.
	private String lastest_play_position;// String 最后播放位置毫秒单位当值大于0时，播放时候seek至指定位置进行播放
	private String total_play_time;// String 视频总时长毫秒单位
	private String lastest_play_section;// String 最后播放清晰度
	private String lastest_year;// 最新播放时间

	private List<String> image_url;
	private int trailer;// 位标记：1 预告片，2 VIP，4 花絮
	private String shortAndLong = "0";

	private String historyId;

	private int flag;

	private String originUrl;
	private String title;

	/**
	 * Each check masks one bit, so several can hold at once. For example, trailer 6 (2 + 4) makes
	 * isVip and isTitbit true and isTrailer false.
	 */
	public boolean isVip() {
		return ((trailer & 2) > 0);
	}

	public boolean isTrailer() {
		return ((trailer & 1) > 0);
	}

	public boolean isTitbit() {
		return ((trailer & 4) > 0);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setShortAndLong(String shortAndLong) {
		this.shortAndLong = shortAndLong;
	}

	public String getShortAndLong() {
		return shortAndLong;
	}

	public String getTotal_play_time() {
		return total_play_time;
	}

	public void setTotal_play_time(String total_play_time) {
		this.total_play_time = total_play_time;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Builds a bracketed dump of the fields for logging. shortAndLong, flag, originUrl and title
	 * are left out, and image_url prints through List.toString, or as "null" when unset.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("id[").append(id).append("]").append("name[").append(name).append("]").append("videoCateId[")
				.append(videoCateId).append("]").append("lastest_play_number[").append(lastest_play_number).append("]")
				.append("lastest_play_position[").append(lastest_play_position).append("]")
				.append("video_total_time[").append(total_play_time).append("]").append("lastest_play_section[")
				.append(lastest_play_section).append("]").append("lastest_year[").append(lastest_year).append("]")
				.append("image_url[").append(image_url).append("]").append("trailer[").append(trailer).append("]")
				.append("video_source_id[").append(video_source_id).append("]").append("historyId[").append(historyId)
				.append("]");
		return sb.toString();
	}

	public int getTrailer() {
		return trailer;
	}

	public void setTrailer(int trailer) {
		this.trailer = trailer;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastest_play_section() {
		return lastest_play_section;
	}

	public void setLastest_play_section(String lastest_play_section) {
		this.lastest_play_section = lastest_play_section;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVideoCateId() {
		return videoCateId;
	}

	public void setVideoCateId(int videoCateId) {
		this.videoCateId = videoCateId;
	}

	public String getLastest_play_number() {
		return lastest_play_number;
	}

	public void setLastest_play_number(String lastest_play_number) {
		this.lastest_play_number = lastest_play_number;
	}

	public String getLastest_play_position() {
		return lastest_play_position;
	}

	public void setLastest_play_position(String lastest_play_position) {
		this.lastest_play_position = lastest_play_position;
	}

	public String getLastest_year() {
		return lastest_year;
	}

	public void setLastest_year(String lastest_year) {
		this.lastest_year = lastest_year;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public List<String> getImage_url() {
		return image_url;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show up in this history
	 * entry.
	 */
	public void setImage_url(List<String> image_url) {
		this.image_url = image_url;
	}

	public int getVideo_source_id() {
		return video_source_id;
	}

	public void setVideo_source_id(int video_source_id) {
		this.video_source_id = video_source_id;
	}

}
