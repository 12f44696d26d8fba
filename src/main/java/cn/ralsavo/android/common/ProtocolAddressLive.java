/*
 * Builds the full request addresses for the live-TV backend by joining one host read from a string
 * resource, a port suffix and an endpoint path. The host comes from the application instance
 * during class initialization, so that instance must exist before any field here is first read.
 */
package cn.ralsavo.android.common;

import cn.ralsavo.android.R;

public class ProtocolAddressLive {
    /**
     * Not a compile-time constant, so every field below is computed when the class loads and is
     * never inlined into callers.
     */
    private static final String domain = QuickGlobApplication.getInstance().getString(R.string.head_do_main);

    public static final String commonPort = ":100";
    public static final String auxiliaryPort = ":200";


    public static final String getConfigByFieldList = domain + commonPort + "/config/getConfigByFieldList";

    public static final String tvGroupGetPageList = domain + commonPort + "/tvGroup/getPageList";
    public static final String channelGetHotChannelList = domain + commonPort + "/channel/getHotChannelList";
    public static final String channelGetCurrentPlayCount = domain + commonPort + "/channel/getCurrentPlayCount";
    /**
     * The field name lacks the V2 suffix that its path carries.
     */
    public static final String playbillGetCurrentPlaying = domain + commonPort + "/playbill/getCurrentPlayingV2";
    public static final String channelGetPageList = domain + commonPort + "/channel/getPageList";
    public static final String channelGetChannel = domain + commonPort + "/channel/getChannel";
    public static final String playbillGetPageList = domain + commonPort + "/playbill/getPageList";
    public static final String linkGetPageList = domain + commonPort + "/link/getPageList";
    public static final String reportLinkStatus = domain + commonPort + "/report/linkStatus";
    public static final String reportLinkError = domain + commonPort + "/report/linkError";
    public static final String channelQuitVisit = domain + commonPort + "/channel/quitVisit";
    /**
     * The only address on the auxiliary port; every other address uses commonPort.
     */
    public static final String getAuxiliary = domain + auxiliaryPort + "/getAuxiliary";

    public static final String addFollow = domain + commonPort + "/user_event/add/follow";
    public static final String delFollow = domain + commonPort + "/user_event/del/follow";
    public static final String getPageListFollow = domain + commonPort + "/user_event/getPageList/follow";
    public static final String addCollection = domain + commonPort + "/user_event/add/collection";
    public static final String delCollection = domain + commonPort + "/user_event/del/collection";
    public static final String getPageListCollection = domain + commonPort + "/user_event/getPageList/collection";

}
