// Stand-in for ShareSDK's WechatMoments platform: only its name (see cn.sharesdk.framework.Platform).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
