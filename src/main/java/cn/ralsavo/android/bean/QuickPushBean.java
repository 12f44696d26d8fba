package cn.ralsavo.android.bean;

/**
 * 推送数据实体类
 * */
public class QuickPushBean {
    /**
     * Unset strings stay null, and msg_type 0 means a system message.
     */
    public String id;
    public int msg_type;  //类型   0系统消息  1系统更新  2 新闻提醒  3视频提醒
    public String title; //消息标题
    public String content; //消息内容
    public String cateId; //分类id
    public String name;  //分类名称
}
