/*
 * Wraps a list of QuickVideoQuality so it can be passed as one Serializable object. The getter
 * returns the stored list itself, and serializing succeeds only if the list and its elements are
 * serializable.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;
import java.util.List;

public class QuickSerializeableVideoQuality implements Serializable {

	private static final long serialVersionUID = -4279944126187967572L; // 设置虚拟机ID，便于数据序列化

	private List<QuickVideoQuality> videoQualitiyList;

	public List<QuickVideoQuality> getVideoQualitiyList() {
		return videoQualitiyList;
	}

	public void setVideoQualitiyList(List<QuickVideoQuality> videoQualitiyList) {
		this.videoQualitiyList = videoQualitiyList;
	}
}
