/*
 * Holds a subscription account's profile and counters as plain fields with getters and setters.
 * The bean can be moved as a Parcel or through Java serialization. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, which is declaration order, so that a
 * parcel written by one instance is rebuilt field for field by CREATOR.
 */
package cn.ralsavo.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parcelable serialization goes through the explicit read and write methods below. Java
 * serialization writes the fields on its own and does not use those methods.
 */
public class QuickSubscriberBean implements Parcelable,Serializable{

	/**
	 * This field is separate from id. Both are parcelled, with uuid first, and nothing in the
	 * class keeps them in step.
	 */
	private int uuid;

	private int id;
	private String name;
	private String thumb;
	private int active;
	private String activeTime;
	private String bizCode;
	private int categoryId;
	private int choiceness;
	private String createTime;
	private int creator;
	private int follow;
	private int followNum;
	private int videoNum;
	private String introduction;
	private String recThumb;
	private int recommend;
	private int reviewer;
	private int status;
	private int type;
	private int updateCount;
	private String updateTime;
	private int updator;
	private String webUrl;
	private int weight;
	private String wxCode;
	private String wxCompany;
	private String wxQrcode;

	public int getVideoNum() {
		return videoNum;
	}



	public void setVideoNum(int videoNum) {
		this.videoNum = videoNum;
	}



	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getThumb() {
		return thumb;
	}


	public void setThumb(String thumb) {
		this.thumb = thumb;
	}


	public int getActive() {
		return active;
	}


	public void setActive(int active) {
		this.active = active;
	}


	public String getActiveTime() {
		return activeTime;
	}


	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}


	public String getBizCode() {
		return bizCode;
	}


	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}


	public int getCategoryId() {
		return categoryId;
	}


	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}


	public int getChoiceness() {
		return choiceness;
	}


	public void setChoiceness(int choiceness) {
		this.choiceness = choiceness;
	}


	public String getCreateTime() {
		return createTime;
	}


	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}


	public int getCreator() {
		return creator;
	}


	public void setCreator(int creator) {
		this.creator = creator;
	}


	public int getFollow() {
		return follow;
	}


	public void setFollow(int follow) {
		this.follow = follow;
	}


	public int getFollowNum() {
		return followNum;
	}


	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}


	public String getIntroduction() {
		return introduction;
	}


	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}


	public String getRecThumb() {
		return recThumb;
	}


	public void setRecThumb(String recThumb) {
		this.recThumb = recThumb;
	}


	public int getRecommend() {
		return recommend;
	}


	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}


	public int getReviewer() {
		return reviewer;
	}


	public void setReviewer(int reviewer) {
		this.reviewer = reviewer;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getUpdateCount() {
		return updateCount;
	}


	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}


	public String getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}


	public int getUpdator() {
		return updator;
	}


	public void setUpdator(int updator) {
		this.updator = updator;
	}


	public String getWebUrl() {
		return webUrl;
	}


	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}


	public int getWeight() {
		return weight;
	}


	public void setWeight(int weight) {
		this.weight = weight;
	}


	public String getWxCode() {
		return wxCode;
	}


	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}


	public String getWxCompany() {
		return wxCompany;
	}


	public void setWxCompany(String wxCompany) {
		this.wxCompany = wxCompany;
	}


	public String getWxQrcode() {
		return wxQrcode;
	}


	public void setWxQrcode(String wxQrcode) {
		this.wxQrcode = wxQrcode;
	}



	public int getUuid() {
		return uuid;
	}



	public void setUuid(int uuid) {
		this.uuid = uuid;
	}



	/**
	 * Leaves every int at 0 and every String null until the setters fill them.
	 */
	public QuickSubscriberBean() {
		super();
	}

	/**
	 * Reads the 28 fields in exactly the order writeToParcel writes them. A Parcel is positional,
	 * so adding or moving a field on one side only shifts every later value, for example reading a
	 * String where an int was written.
	 */
	protected QuickSubscriberBean(Parcel in) {
		uuid=in.readInt();
		id=in.readInt();
		// readString gives back null for a String that was written as null, so null fields survive
		// the round trip.
		name=in.readString();
		thumb=in.readString();
		active=in.readInt();
		activeTime=in.readString();
		bizCode=in.readString();
		categoryId=in.readInt();
		choiceness=in.readInt();
		createTime=in.readString();
		creator=in.readInt();
		follow=in.readInt();
		followNum=in.readInt();
		videoNum=in.readInt();
		introduction=in.readString();
		recThumb=in.readString();
		recommend=in.readInt();
		reviewer=in.readInt();
		status=in.readInt();
		type=in.readInt();
		updateCount=in.readInt();
		updateTime=in.readString();
		updator=in.readInt();
		webUrl=in.readString();
		weight=in.readInt();
		wxCode=in.readString();
		wxCompany=in.readString();
		wxQrcode=in.readString();
	}

	/**
	 * Android rebuilds parcelled beans through this public static field; createFromParcel hands
	 * the Parcel to the protected constructor above.
	 */
	public static final Creator<QuickSubscriberBean> CREATOR = new Creator<QuickSubscriberBean>() {
		@Override
		public QuickSubscriberBean createFromParcel(Parcel in) {
			return new QuickSubscriberBean(in);
		}

		@Override
		public QuickSubscriberBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new QuickSubscriberBean[size];
		}
	};

	/**
	 * Zero says the parcel carries no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes uuid first and wxQrcode last, mirroring the read order in the Parcel constructor; the
	 * flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uuid);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(thumb);
		dest.writeInt(active);
		dest.writeString(activeTime);
		dest.writeString(bizCode);
		dest.writeInt(categoryId);
		dest.writeInt(choiceness);
		dest.writeString(createTime);
		dest.writeInt(creator);
		dest.writeInt(follow);
		dest.writeInt(followNum);
		dest.writeInt(videoNum);
		dest.writeString(introduction);
		dest.writeString(recThumb);
		dest.writeInt(recommend);
		dest.writeInt(reviewer);
		dest.writeInt(status);
		dest.writeInt(type);
		dest.writeInt(updateCount);
		dest.writeString(updateTime);
		dest.writeInt(updator);
		dest.writeString(webUrl);
		dest.writeInt(weight);
		dest.writeString(wxCode);
		dest.writeString(wxCompany);
		dest.writeString(wxQrcode);
	}
}
