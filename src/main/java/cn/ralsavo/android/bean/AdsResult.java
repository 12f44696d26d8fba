/*
 * Holds integer ad switches, each ON (1) or OFF (0), and answers whether a given kind of ad may be
 * shown. Every check method ANDs three conditions: the device is connected according to
 * NetworkUtils.isConnected(), the master switch adsResult is ON, and that method's own switch is
 * ON. Fields are public, so whoever fills the object sets them directly. Every switch that a check
 * method reads defaults to ON, so a fresh instance makes every check return true whenever the
 * network is connected. Being Serializable, an instance can be stored or passed whole with its
 * current switch values.
 */
package cn.ralsavo.android.bean;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.Serializable;

public class AdsResult implements Serializable {
	
	/**
	 * Fixed stream version; changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1856127482824709240L;
	
	/**
	 * Checks compare with == ON, so any switch value other than 1, such as 2 or -1, behaves
	 * exactly like OFF.
	 */
	public static final int ON = 1;
	public static final int OFF = 0;

	/**
	 * 广告总开关
	 * 开:1 关:0
	 */
	public int adsResult = ON;

	/**
	 * cibn广告总开关
	 */
	public int ad_cibn = ON;

	/**
	 * 视频页广告总开关
	 */
	public int videoAdsResult = OFF;

	/**
	 * 开屏广告开关
	 * 开:1
	 */
	public int splashAdResult = ON;
	
/***************************** 信息流广告开始  ****************************/
	/**
	 * 信息流广告开关
	 * 开:1
	 */
	public int flowAdResult = ON;

	/**
	 * 首页信息流广告
	 * 开:1
	 */
	public int flow_ad_home = ON;

	/**
	 * 频道轮播bannner广告
	 * 开:1
	 */
	public int flow_ad_banner = ON;

	/**
	 * 直播频道列表信息流广告
	 * 开:1
	 */
	public int flow_ad_live = OFF;

	/**
	 * 直播热播信息流广告
	 * 开:1
	 */
	public int flow_ad_live_hot = ON;

	/**
	 * 搜索长视频信息流广告
	 * 开:1
	 */
	public int flow_ad_search = ON;

	/**
	 * 搜索短视频信息流广告
	 * 开:1
	 */
	public int flow_ad_search_short = ON;

	/**
	 * 视频列表信息流广告
	 * 开:1
	 */
	public int flow_ad_video = ON;

/***************************** 眠屏插屏广告  ****************************/

	/**
	 * 全屏广告(屏保广告)
	 * 开:1
	 */
	public int full_ad_playing = ON;

	/**
	 * 视频播放中广告
	 * 开:1
	 */
	public int full_ad_mid = ON;

	/**
	 * 播放结束联播广告(换一个) cibn
	 * 开:1
	 */
	public int adVideoRecommend = ON;


/***************************** 单个广告开关 ****************************/
	/**
	 * html广告总开关
	 * 开:1 关:0
	 */
	public int adHtml = ON;

	/**
	 * 退出app广告总开关
	 * 开:1 关:0
	 */
	public int adAppExit = ON;

	/**
	 * 搜索广告总开关
	 * 开:1 关:0
	 */
	public int adSearch = ON;

	/**
	 * 小视频广告开关
	 * 开:1 关:0
	 */
	public int adMiniVideo = ON;

	/**
	 * pp小游戏开关
	 * 开:1 关:0
	 */
	public int adPPMiniApp = ON;

	/**
	 * 首页插屏广告
	 * 开:1 关:0
	 */
	public int adHomeInter = ON;

	/**
	 * 搜索词出现结果插屏广告
	 * 开:1 关:0
	 */
	public int adSearchInter = ON;

/************************************************************************/

	/**
	 * 展示频道轮播banner广告
	 */
	public boolean isShowBanner(){
		// The && chain short-circuits: the network check runs first, and when offline the result
		// is false without reading any switch; e.g. connected, adsResult = 1, flow_ad_banner = 0
		// gives false.
		return NetworkUtils.isConnected() && adsResult == ON && flow_ad_banner == ON;
	}

	/**
	 * 展示开屏广告
	 */
	public boolean isShowSplash(){
		// The master switch overrides every specific one: adsResult = 0 hides the splash ad even
		// when splashAdResult = 1.
		return NetworkUtils.isConnected() && adsResult == ON && splashAdResult == ON;
	}

	/**
	 * 展示首页信息流广告
	 */
	public boolean isShowIndexFlow(){
		return NetworkUtils.isConnected() && adsResult == ON && flow_ad_home == ON;
	}

	/**
	 * 展示直播热播列表中的信息流广告
	 */
	public boolean isShowLiveHot(){
		return NetworkUtils.isConnected() && adsResult == ON && flow_ad_live_hot == ON;
	}

	/**
	 * 展示搜索——长视频信息流广告
	 */
	public boolean isShowSearchVideo(){
		return NetworkUtils.isConnected() && adsResult == ON && flow_ad_search == ON;
	}

	/**
	 * 展示搜索——短视频信息流广告
	 */
	public boolean isShowSearchShort(){
		return NetworkUtils.isConnected() && adsResult == ON && flow_ad_search_short == ON;
	}

	/**
	 * 展示视频列表信息流广告
	 */
	public boolean isShowFlowVideo(){
		return NetworkUtils.isConnected() && adsResult == ON && flow_ad_video == ON;
	}

	/**
	 * 展示视频全屏播放屏保广告
	 */
	public boolean isShowVideoPlaying(){
		// A connected device with adsResult = 1 and full_ad_playing = 1 gives true; clearing
		// either switch gives false.
		return NetworkUtils.isConnected() && adsResult == ON && full_ad_playing == ON;
	}

	/**
	 * 展示视频播放中的全屏广告
	 */
	public boolean isShowVideoMid(){
		return NetworkUtils.isConnected() && adsResult == ON && full_ad_mid == ON;
	}

	/**
	 * 展示视频播放完联播的广告
	 */
	public boolean isAdVideoRecommend(){
		return NetworkUtils.isConnected() && adsResult == ON && adVideoRecommend == ON;
	}

	/**
	 * 是否展示html广告
	 */
	public boolean isAdHtml(){
		return NetworkUtils.isConnected() && adsResult == ON && adHtml == ON;
	}

	/**
	 * 退出apk时是否显示广告
	 */
	public boolean isAdAppExit(){
		// Calls NetworkUtils.isConnected() again on each call, so the answer can change between
		// calls as connectivity changes, even if no field does.
		return NetworkUtils.isConnected() && adsResult == ON && adAppExit == ON;
	}


	/**
	 * 搜索时候是否开启广告功能
	 */
	public boolean isAdSearch(){
		return NetworkUtils.isConnected() && adsResult == ON && adSearch == ON;
	}
	/**
	 * 是否展示小视频广告
	 */
	public boolean isAdMiniVideo(){
		return NetworkUtils.isConnected() && adsResult == ON && adMiniVideo == ON;
	}

	/**
	 * 展示pp小游戏
	 */
	public boolean isAdPPMiniApp(){
		return NetworkUtils.isConnected() && adsResult == ON && adPPMiniApp == ON;
	}

	/**
	 * 是否在首页进入时展示插屏广告
	 */
	public boolean isAdHomeInter(){
		return NetworkUtils.isConnected() && adsResult == ON && adHomeInter == ON;
	}

	/**
	 * 是否在搜索出现结果时展示插屏广告
	 */
	public boolean isAdSearchInter(){
		// Same three-way AND as every other check, with adSearchInter as the per-placement switch.
		return NetworkUtils.isConnected() && adsResult == ON && adSearchInter == ON;
	}
}
