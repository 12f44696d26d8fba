/*
 * Models one EPG program entry: its schedule strings, playback addresses, channel reference and
 * flags for playing and reserved state. Instances sort by start time through compareTo, which
 * parses play_time with TimeFormat.getDateTime. canProgramPlayback decides whether replay is
 * available from a limit string and ProtocolAddress.CLIENT_ID. Cloning yields a shallow copy, so
 * the copy shares its tv_channel object with the original.
 */
package cn.ralsavo.android.bean;

import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.common.TimeFormat;

import java.io.Serializable;

public class QuickProgram implements Serializable, Cloneable,
		Comparable<QuickProgram> {


    private static final long serialVersionUID = -1385470978495416790L;

    private String id;

    private String title;

    private String play_date;

    private String play_time;

    private String end_time;

    /**
     * With the no-argument constructor this starts as an empty string rather than null, and so do
     * playback_cntv and limit; the full constructor overwrites them with whatever is passed, null
     * included.
     */
    private String playback = "";

    private String playback_cntv = "";

    private String tv_channel_id;

    private int state;

    private String limit = "";

    private String name;// 对应与频道名称

    private String channel_cibn;
    private boolean isPlay = false; // 是否正在播放当前EPG的节目信息

    private boolean isReserve = false;// 是否预约

    /**
     * Defaults to "0" only with the no-argument constructor; the full constructor replaces it with
     * its argument.
     */
    private String cntv_id = "0"; // channelid

    /**
     * Created lazily by getTv_channel(), so after the first call it is non-null unless
     * setTv_channel(null) is called later.
     */
    private QuickProgramChannel tv_channel;

    public QuickProgram() {

    }

    /**
     * Assigns every field, including both flags and tv_channel, so the field defaults above apply
     * only to the no-argument constructor.
     */
    public QuickProgram(String id, String title, String play_date, String play_time, String end_time, String playback, String playback_cntv, String tv_channel_id, int state, String limit, String name, boolean isPlay, boolean isReserve, String channel_cibn, String cntv_id,
            QuickProgramChannel tv_channel) {
        this.id = id;
        this.title = title;
        this.play_date = play_date;
        this.play_time = play_time;
        this.end_time = end_time;
        this.playback = playback;
        this.playback_cntv = playback_cntv;
        this.tv_channel_id = tv_channel_id;
        this.state = state;
        this.limit = limit;
        this.name = name;
        this.isPlay = isPlay;
        this.isReserve = isReserve;
        this.channel_cibn = channel_cibn;
        this.cntv_id = cntv_id;
        this.tv_channel = tv_channel;
    }

    public QuickProgramChannel getTv_channel() {
        // The getter stores a new empty channel on first access, so callers can chain calls
        // without null checks, but reading it mutates this object.
        if (tv_channel == null) {
            tv_channel = new QuickProgramChannel();
        }
        return tv_channel;
    }

    public void setTv_channel(QuickProgramChannel tv_channel) {
        this.tv_channel = tv_channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlay_date() {
        return play_date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPlayback() {
        return playback;
    }

    public void setPlayback(String playback) {
        this.playback = playback;
    }

    public String getPlayback_cntv() {
        return playback_cntv;
    }

    public void setPlayback_cntv(String playback_cntv) {
        this.playback_cntv = playback_cntv;
    }

    public String getTv_channel_id() {
        return tv_channel_id;
    }

    public void setTv_channel_id(String tv_channel_id) {
        this.tv_channel_id = tv_channel_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel_cibn() {
        return channel_cibn;
    }

    public void setChannel_cibn(String channel_cibn) {
        this.channel_cibn = channel_cibn;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Joins labels and values without separators, and unset fields print as null.
        sb.append("频道名称：").append(name).append("播放开始时间：").append(play_time).append("播放结束时间：").append(end_time).append("节目名称：").append(title);
        return sb.toString();
    }

    /**
     * Reads the limit of the argument m_tvPrograms, not of this instance. When
     * CollectionUtils.isEmpty reports that limit empty, replay is allowed with no further checks.
     * Otherwise it is refused if m_limit equals CLIENT_ID + ":-1", or if "#" + m_limit + "#"
     * occurs in the limit. E.g. limit "#a#b#" with m_limit "b" gives false, and with m_limit "c"
     * gives true.
     */
    public boolean canProgramPlayback(QuickProgram m_tvPrograms, String m_limit) {
        // 用于判断是否可以进行回看
        if (!CollectionUtils.isEmpty(m_tvPrograms.getLimit())) {
            // This marker for the client id with value -1 is compared with the wrapped m_limit, so
            // passing exactly CLIENT_ID + ":-1" refuses replay whenever a limit exists.
            String noblank = "#" + ProtocolAddress.CLIENT_ID + ":-1#";
            // The surrounding '#' characters make contains match whole tokens only: "#b#" occurs
            // in "#a#b#" but not in "#ab#".
            String limit = "#" + m_limit + "#";
            if (noblank.equals(limit) || m_tvPrograms.getLimit().contains(limit)) {
                return false;
            }
        }
        return true;
    }

    public boolean isReserve() {
        return isReserve;
    }

    public void setReserve(boolean isReserve) {
        this.isReserve = isReserve;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public String getCNTV_ID() {
        return cntv_id;
    }

    public void setCNTV_ID(String cid) {
        cntv_id = cid;
    }

    /**
     * Catches any failure from clone(), prints its stack trace and returns null. Callers must
     * null-check the result and cast it to QuickProgram.
     */
    public Object cloneNow() {
        Object obj = null;
        try {
            obj = clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    @Override
    public int compareTo(QuickProgram another) {
        // Orders ascending by the natural order of the parsed start times. end_time and title are
        // ignored, so two programs starting at the same time compare as equal.
        return TimeFormat.getDateTime(play_time).compareTo(TimeFormat.getDateTime(another.play_time));
    }
}
