/*
 * Serializable holder for one file's playback details: duration, a location value, an iid string,
 * a size string and a play address, each exposed through a getter and a setter.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;

public class QuickFileInfo implements Serializable {
	private static final long serialVersionUID = 2508937914011191578L;// 设置虚拟机ID，便于数据序列化
	/**
	 * Boxed Integer fields stay null until set, so unboxing getVideoTime() or getLocation() into
	 * an int throws NullPointerException when unset.
	 */
	private Integer videoTime;
	private Integer location;
	private String iid;
	private String size;
	private String playAddress;
	
	public Integer getVideoTime() {
		return videoTime;
	}
	public void setVideoTime(Integer videoTime) {
		this.videoTime = videoTime;
	}
	public Integer getLocation() {
		return location;
	}
	public String getPlayAddress() {
		return playAddress;
	}
	public void setPlayAddress(String playAddress) {
		this.playAddress = playAddress;
	}
	public void setLocation(Integer location) {
		this.location = location;
	}
	public String getIid() {
		return iid;
	}
	public void setIid(String iid) {
		this.iid = iid;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
}
