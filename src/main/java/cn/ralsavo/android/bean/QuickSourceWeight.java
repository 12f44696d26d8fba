/*
 * Describes one video source and queries on it. Integer source ids are grouped into families by
 * isSohu, isPptv, isAQiyi, isMogo and isMigu, and exclude uses four of these families to thin a
 * list of sources. videoTypeMap is keyed by content type, and the VIP, feature, trailer and titbit
 * queries read only whether certain keys are present. Instances count as equal when id and name
 * match. clone returns a shallow copy.
 */
package cn.ralsavo.android.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serializable lets instances be stored or passed in serialized form; Cloneable is what lets the
 * protected clone below succeed instead of throwing.
 */
public class QuickSourceWeight implements Serializable ,Cloneable {
	/**
	 * @category videoSourceDefinition
	 */
	public static final int PLAY_METHOD_HTML = 1;
	/**
	 * @category videoSourceDefinition
	 * wx-乐视
	 */
	public static final int SOURCE_ID_LETV = 1;
	/**
	 * wx-优酷
	 */
	public static final int SOURCE_ID_YOUKU = 3;
	/**
	 * wx-搜狐
	 */
	public static final int SOURCE_ID_SOUHU = 6;
	/**
	 * wx-辅助搜狐
	 */
	public static final int SOURCE_ID_SOUHU_GUANFANG = 53;
	/**
	 * wx-辅助搜狐新官方
	 */
	public static final int SOURCE_ID_SOUHU_OFFICIAL = 45;

	/**
	 * Matches ids 6, 53 and 45, the three SOURCE_ID_SOUHU constants; exclude treats any of them as
	 * one family and keeps only the first.
	 */
	public static boolean isSohu(int sourceId) {
		return sourceId == SOURCE_ID_SOUHU || sourceId == SOURCE_ID_SOUHU_GUANFANG
				|| sourceId == SOURCE_ID_SOUHU_OFFICIAL;
	}

	/**
	 * wx-PPTV
	 */
	public static final int SOURCE_ID_PPTV = 7;
	/**
	 * wx-PPTV新增辅助官方
	 */
	public static final int SOURCE_ID_PPTV_OFFICIAL = 39;
	/**
	 * wx-PPTV新增辅助官方, old:39,new:66
	 */
	public static final int SOURCE_ID_PPTV_OFFICIAL_NEW = 66;
	/**
	 * Matches ids 7, 39 and 66, the three PPTV constants; exclude keeps only the first of these it
	 * meets.
	 */
	public static boolean isPptv(int sourceId) {
		return sourceId == SOURCE_ID_PPTV || sourceId == SOURCE_ID_PPTV_OFFICIAL
				|| sourceId == SOURCE_ID_PPTV_OFFICIAL_NEW;
	}
	/**
	 * wx-腾讯
	 */
	public static final int SOURCE_ID_TENCENT = 8;
	/**
	 * wx-爱奇艺
	 */
	public static final int SOURCE_ID_AIQIY = 5;
	/**
	 * wx-辅助官方全高清
	 */
	public static final int SOURCE_ID_AIQIY_OFFICIAL = 57;
	/**
	 * wx-辅助官方全高清未知vip品质
	 */
	public static final int SOURCE_ID_AIQIY_OFFICIAL_2 = 58;
	/**
	 * Not part of isAQiyi below, so exclude passes an entry with id 101 through like any source
	 * outside the four families.
	 */
	public static final int SOURCE_ID_MINI_APP_AQY = 101;

	/**
	 * Matches ids 5, 57 and 58; exclude keeps only the first of these.
	 */
	public static boolean isAQiyi(int sourceId) {
		return sourceId == SOURCE_ID_AIQIY || sourceId == SOURCE_ID_AIQIY_OFFICIAL
				|| sourceId == SOURCE_ID_AIQIY_OFFICIAL_2;
	}
	/**
	 * 央视
	 */
	public static final int SOURCE_ID_CCTV = 56;
	/**
	 * wx-芒果
	 */
	public static final int SOURCE_ID_MOGO = 12;
	/**
	 * wx-芒果辅
	 */
	public static final int SOURCE_ID_MOGO_OFFICAIL = 50;
	/**
	 * Matches ids 12 and 50. exclude does not check this family, so every source with either id
	 * survives it.
	 */
	public static boolean isMogo(int sourceId) {
		return sourceId == SOURCE_ID_MOGO || sourceId == SOURCE_ID_MOGO_OFFICAIL;
	}

	/**
	 * wx-华数专享
	 */
	public static final int SOURCE_ID_WUASU = 11;
	/**
	 * wx-辅助官方
	 */
	public static final int SOURCE_ID_WUASU_OFFICIAL = 33;
	/**
	 * wx-funsion独家
	 */
	public static final int SOURCE_ID_FUNSION = 32;
	/**
	 * FUNSION 官方
	 */
	public static final int SOURCE_ID_FUNSHION_OFFICIAL = 85;
	/**
	 * wx-豆瓣
	 */
	public static final int SOURCE_ID_DOUBAN = 54;

	/**
	 * wx-咪咕独家
	 */
	public static final int SOURCE_ID_MIGU = 38;
	/**
	 * wx-咪咕辅助官方
	 */
	public static final int SOURCE_ID_MIGU_OFFICAL = 67;

	/**
	 * Matches ids 38 and 67; exclude keeps only the first of these.
	 */
	public static boolean isMigu(int sourceId) {
		return sourceId == SOURCE_ID_MIGU || sourceId == SOURCE_ID_MIGU_OFFICAL;
	}

	/**
	 * wx-bilibili
	 */
	public static final int SOURCE_ID_BILIBILI = 19;
	/**
	 * wx-1905电影网
	 */
	public static final int SOURCE_ID_1905 = 80;

	public static final int SOURCE_ID_PP_MINI_APP = 90;

	/**
	 * wx-西瓜视频
	 */
	public static final int SOURCE_ID_XIGUA = 87;

	public static final int SOURCE_ID_SUIKE = 89;

	/**
	 * Keeping this value fixed lets previously serialized instances still deserialize; changing it
	 * makes old streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7304933937119412763L;
	private String name;
	/**
	 * Stays 0 until setIsRightSource is called.
	 */
	private int isRightSource = 0;
	private String image;
	private int webtype;
	/**
	 * download_order, sequence and webplay_order are boxed, so they are null when never set,
	 * unlike the int fields, which default to 0.
	 */
	private Integer download_order;
	private Integer sequence;
	/**
	 * 最新一集
	 */
	private String lastest_section;
	private String appName;
	private String pullPlayConfig;
	/***
	 * 套数
	 */
	private int partSize;
	private int webplay;
	private int id;
	private Integer webplay_order;
	/**
	 * 会员入口跳转
	 */
	private String bigVipEntrance;
	private int sdkJsTimestamp;
	/**
	 * 播放模式
	 */
	private int player_type;
	/**
	 * 是否只有VIP内容（无正片）
	 */
	public boolean isVip() {
		// True only when the map exists, lacks key 1 and holds key 2. Keys {2} give true, while
		// {1, 2} give false because a feature entry is also present.
		if (videoTypeMap != null && !videoTypeMap.containsKey(1) && videoTypeMap.containsKey(2))
			return true;
		return false;
	}

	/**
	 * 是否包含VIP
	 *
	 * @return
	 */
	public boolean hasVip() {
		// Looks only at key 2, whatever else is present, so keys {1, 2} give true here but false
		// from isVip. A null map gives false.
		if (videoTypeMap != null && videoTypeMap.containsKey(2))
			return true;
		return false;
	}

	/**
	 * 是否包含正片
	 *
	 * @return
	 */
	public boolean hasFeautre() {
		// True when key 1 is present; a null map gives false.
		if (videoTypeMap != null && videoTypeMap.containsKey(1))
			return true;
		return false;
	}
	/**
	 * 是否包含花 絮
	 *
	 * @return
	 */
	public boolean hasTitbit() {
		// True when key 4 is present; a null map gives false.
		if (videoTypeMap != null && videoTypeMap.containsKey(4))
			return true;
		return false;
	}

	/**
	 * 是否是预告片
	 *
	 * @return
	 */
	public boolean isTrailer() {
		// Same shape as isVip but on key 3: keys {3} give true, while {1, 3} give false.
		if (videoTypeMap != null && !videoTypeMap.containsKey(1) && videoTypeMap.containsKey(3))
			return true;
		return false;
	}

	/**
	 * 是否有预告片
	 *
	 * @return
	 */
	public boolean hasTrailer() {
		// Looks only at key 3, so it is true even when key 1 is also present.
		if (videoTypeMap != null && videoTypeMap.containsKey(3))
			return true;
		return false;
	}

	/**
	 * Public and possibly null. Every query above checks for null first and only tests keys, so
	 * the SourcePeriodInfo values are never read in this class.
	 */
	public Map<Integer, QuickVideoPlayBean.SourcePeriodInfo> videoTypeMap;
	private int flag;
	/**
	 * 是否可忽略 web打开
	 */
	private int webIgnored;
	private String androidPc;
	private String androidH5;
	private String androidPad;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPullPlayConfig() {
		return pullPlayConfig;
	}

	public void setPullPlayConfig(String pullPlayConfig) {
		this.pullPlayConfig = pullPlayConfig;
	}

	public String getBigVipEntrance() {
		return bigVipEntrance;
	}

	public void setBigVipEntrance(String bigVipEntrance) {
		this.bigVipEntrance = bigVipEntrance;
	}

	public int getSdkJsTimestamp() {
		return sdkJsTimestamp;
	}

	public void setSdkJsTimestamp(int sdkJsTimestamp) {
		this.sdkJsTimestamp = sdkJsTimestamp;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAndroidPc() {
		return androidPc;
	}

	public void setAndroidPc(String androidPc) {
		this.androidPc = androidPc;
	}

	public String getAndroidH5() {
		return androidH5;
	}

	public void setAndroidH5(String androidH5) {
		this.androidH5 = androidH5;
	}

	public String getAndroidPad() {
		return androidPad;
	}

	public void setAndroidPad(String androidPad) {
		this.androidPad = androidPad;
	}

	public int getPlayer_type() {
		return player_type;
	}

	public void setPlayer_type(int player_type) {
		this.player_type = player_type;
	}

	public int getWebIgnored() {
		return webIgnored;
	}

	public void setWebIgnored(int webIgnored) {
		this.webIgnored = webIgnored;
	}

	private int half_screen;
	private int hand_play;

	public int getHalf_screen() {
		return half_screen;
	}

	public void setHalf_screen(int half_screen) {
		this.half_screen = half_screen;
	}

	public int getHand_play() {
		return hand_play;
	}

	public void setHand_play(int hand_play) {
		this.hand_play = hand_play;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getWebtype() {
		return webtype;
	}

	public void setWebtype(int webtype) {
		this.webtype = webtype;
	}

	public Integer getDownload_order() {
		return download_order;
	}

	public void setDownload_order(Integer download_order) {
		this.download_order = download_order;
	}

	public String getLastest_section() {
		return lastest_section;
	}

	public void setLastest_section(String lastest_section) {
		this.lastest_section = lastest_section;
	}

	public int getPartSize() {
		return partSize;
	}

	public void setPartSize(int partSize) {
		this.partSize = partSize;
	}

	public int getWebplay() {
		return webplay;
	}

	public void setWebplay(int webplay) {
		this.webplay = webplay;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getWebplay_order() {
		return webplay_order;
	}

	public void setWebplay_order(Integer webplay_order) {
		this.webplay_order = webplay_order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}
	private int androidWebType;
	public int getAndroidWebType() {
		return androidWebType;
	}

	public void setAndroidWebType(int androidWebType) {
		this.androidWebType = androidWebType;
	}

	private String androidSdkPrefix;

	public String getAndroidSdkPrefix() {
		return androidSdkPrefix;
	}

	public void setAndroidSdkPrefix(String androidSdkPrefix) {
		this.androidSdkPrefix = androidSdkPrefix;
	}

	public int getIsRightSource() {
		return isRightSource;
	}

	public void setIsRightSource(int isRightSource) {
		this.isRightSource = isRightSource;
	}

	private String rightIdentificationWord;
	public String getRightIdentificationWord() {
		return rightIdentificationWord;
	}

	public void setRightIdentificationWord(String rightIdentificationWord) {
		this.rightIdentificationWord = rightIdentificationWord;
	}

	private int schemaFlag;
	public int getSchemaFlag() {
		return schemaFlag;
	}

	public void setSchemaFlag(int schemaFlag) {
		this.schemaFlag = schemaFlag;
	}

	@Override
	public int hashCode() {
		// Uses only id and name, the same fields equals compares, so equal instances hash alike; a
		// null name contributes 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares id and then name, allowing null, and ignores every other field. Two instances
		// with id 6 and the same name are equal even if their images differ. The getClass test
		// means a subclass instance never equals a plain QuickSourceWeight.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuickSourceWeight other = (QuickSourceWeight) obj;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}
	/**
	 * Object.clone copies the fields shallowly, so the copy shares videoTypeMap and all String
	 * references with the original.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 咪咕、爱奇艺、PPTV、搜狐各自只保留第一个视频源
	 * @param mSourceWeightList
	 */
	public static List<QuickSourceWeight> exclude(List<QuickSourceWeight> mSourceWeightList){
		// Results go into a new list, leaving the input unchanged and keeping input order.
		List<QuickSourceWeight> sourceWeightList = new ArrayList<>();
		// There is one flag per family: Migu, AQiyi, PPTV and Sohu, in that order. Each flag is
		// set when the first member of its family is added, and later members of that family are
		// skipped.
		boolean isExistingMigu = false;
		boolean isExistingCibnAqy = false;
		boolean isExistingGlpe = false;
		boolean isExistingLOffi = false;
		// A null list throws NullPointerException here, and an empty list gives an empty result.
		// For ids [45, 3, 6, 58, 5], 45 is kept as the first Sohu, 3 is kept, 6 is dropped as a
		// second Sohu, 58 is kept as the first AQiyi and 5 is dropped, giving [45, 3, 58].
		for( QuickSourceWeight sW : mSourceWeightList ){
			if( QuickSourceWeight.isMigu(sW.getId()) ){
				if(!isExistingMigu){
					sourceWeightList.add(sW);
					isExistingMigu = true;
				}
			}else if( QuickSourceWeight.isAQiyi(sW.getId()) ){
				if(!isExistingCibnAqy){
					sourceWeightList.add(sW);
					isExistingCibnAqy = true;
				}
			}else if( QuickSourceWeight.isPptv(sW.getId()) ){
				if(!isExistingGlpe){
					sourceWeightList.add(sW);
					isExistingGlpe = true;
				}
			}else if( QuickSourceWeight.isSohu(sW.getId()) ){
				if(!isExistingLOffi){
					sourceWeightList.add(sW);
					isExistingLOffi = true;
				}
			}else{
				// Ids outside the four families are always kept, repeats included, so two entries
				// with id 3 both survive.
				sourceWeightList.add(sW);
			}
		}
		return sourceWeightList;
	}

}
