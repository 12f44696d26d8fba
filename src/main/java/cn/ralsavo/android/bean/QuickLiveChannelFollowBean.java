/*
 * Records one follow of a live object by a user: the object id and type, an optional JSON payload
 * and the follow time. The short constructor fills only the three int fields and leaves object and
 * followTime null.
 */
package cn.ralsavo.android.bean;

public class QuickLiveChannelFollowBean {
    public int userId;                  //userId
    public int objectId;                //channelId
    public int objectType;              //0  频道id   1提醒id
    public String object;               //收藏信息（json）
    public String followTime;           //关注的时间

    public QuickLiveChannelFollowBean(int userId, int objectId, int objectType, String object, String followTime) {
        this.userId = userId;
        this.objectId = objectId;
        this.objectType = objectType;
        this.object = object;
        this.followTime = followTime;
    }

    /**
     * Leaves object and followTime null until a caller assigns the public fields.
     */
    public QuickLiveChannelFollowBean(int userId, int objectId, int objectType) {
        this.userId = userId;
        this.objectId = objectId;
        this.objectType = objectType;
    }

    @Override
    public String toString() {
        // The output label is the fixed text LiveChannelFollowBean rather than the class name, and
        // unset strings print as object='null' because string concatenation renders null as null.
        return "LiveChannelFollowBean{" +
                "userId=" + userId +
                ", objectId=" + objectId +
                ", objectType=" + objectType +
                ", object='" + object + '\'' +
                ", followTime='" + followTime + '\'' +
                '}';
    }
}
