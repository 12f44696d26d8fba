/*
 * Public-field record for one reminder entry: user id, program id, object type, a JSON payload and
 * collect time.
 */
package cn.ralsavo.android.bean;

/**
 * des: 预约提醒数据存储类
 * class: QuickLivePlaybillObserseBean
 */
public class QuickLivePlaybillObserseBean {
    public int userId;                  //userId
    public int objectId;                //节目id
    public int objectType;              //0  频道id   1提醒id
    public String object;               //收藏信息（json）
    public String collectTime;           //收藏时间

    /**
     * Sets every field; the fields stay public, so callers may still change them after
     * construction.
     */
    public QuickLivePlaybillObserseBean(int userId, int objectId, int objectType, String object, String collectTime) {
        this.userId = userId;
        this.objectId = objectId;
        this.objectType = objectType;
        this.object = object;
        this.collectTime = collectTime;
    }

    /**
     * Fills only the ints and leaves object and collectTime null.
     */
    public QuickLivePlaybillObserseBean(int userId, int objectId, int objectType) {
        this.userId = userId;
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
