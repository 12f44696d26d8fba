/*
 * Holds one video's detail record and the static logic that ranks its play sources. Source keys
 * are numbers whose value mod 1000 is the source id and whose thousands part is the video type.
 * getSourceWeight merges per-key period info into one QuickSourceWeight per source. It then sorts
 * them by the network priority list stored in MMKV, update progress, install state and configured
 * order. The PP official and mini-program checks use the same key rule and the app-wide source
 * weight map to decide whether a given source wins. videoPartUpdateInfo and getMaxUpdateNum turn
 * updateInfo or a chosen source into a progress label.
 */
package cn.ralsavo.android.bean;

import android.util.SparseArray;

import cn.ralsavo.android.activity.search.bean.QuickMutiTypeEntity;
import cn.ralsavo.android.bean.index.QuickIndexVideoModel;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.JU;
import cn.ralsavo.android.common.Kits;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.QuickGlobApplication;
import cn.ralsavo.android.common.Util;
import cn.ralsavo.android.manager.MMKVManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuickVideoPlayBean extends QuickMutiTypeEntity implements Serializable, Comparable<QuickVideoPlayBean> {
    public String id;
    public String name;
    public String alias;
    public String updateNum;
    /**
     * JSON object keyed by source keys, parsed by getMaxUpdateNum and isPPMiniProgramImpl;
     * updateNum is the label used when it cannot be read.
     */
    public String updateInfo;
    /**
     * Compared as text with the latest episode count in videoPartUpdateInfo to choose between the
     * complete and updating labels.
     */
    public String seq;
    public String section;
    public String releaseDate;
    public int maxSeq;
    public int maxSection;
    public String videoTypes;
    public String areaId;
    public String image;
    public String director;
    public String actor;
    public String shortIntro;
    public String intro;
    public double score;
    public int sourceId;
    public int flag;
    /**
     * Bit flags read by isTrailer (1), isVip (2) and isTitbit (4); several can be set at once,
     * e.g. 3 is both trailer and VIP.
     */
    public int trailer;
    public int follow;
    public String sourceIdArray;
    public String shield;
    public int webPlay;
    public int webType;
    public int views;
    public int categoryId;
    public int download;

    /**
     * Comma-separated numeric source keys; each value mod 1000 is the source id, so 1081 and 2081
     * both mean source 81, and a non-numeric entry makes Integer.parseInt throw in the checks
     * below.
     */
    public String sourceIdFlagArray;

    /**
     * videoPartUpdateInfo indexes this directly when its index is non-negative, so it must be set
     * and long enough then.
     */
    public List<QuickSourceWeight> sourceWeights; //数据来源的资源网站
    public List<String> imageList;

    public Map<String, SourcePeriodInfo> sourcePeriodInfoV2;

    public String timestamp;//时间戳，区分请求先后顺序

    public List<ActorsBean> actors;


    public boolean isVip() {
        return (trailer & 2) > 0;
    }

    public boolean isTrailer() {
        return (trailer & 1) > 0;
    }

    public boolean isTitbit() {
        return (trailer & 4) > 0;

    }

    public static boolean isPPOfficcal(QuickIndexVideoModel bean) {
        return checkPPSourceId(bean.sourceIdFlagArray);
    }

    public static boolean isPPOfficcal(QuickVideoPlayBean bean) {
        return checkPPSourceId(bean.sourceIdFlagArray);
    }

    /**
     * Stops at the first key whose source id is the new PPTV official id; the answer then depends
     * only on whether the app-wide weight map holds that id, and later keys are not examined. Null
     * or empty input gives false.
     */
    private static boolean checkPPSourceId(String sourceIdFlagArray) {
        if (ObjectUtils.isEmpty(sourceIdFlagArray))
            return false;
        for (String str : sourceIdFlagArray.split(",")) {
            if (Integer.parseInt(str) % 1000 == QuickSourceWeight.SOURCE_ID_PPTV_OFFICIAL_NEW)
                return QuickGlobApplication.getInstance().getSourceWeightMap().get(String.valueOf(QuickSourceWeight.SOURCE_ID_PPTV_OFFICIAL_NEW)) != null;
        }
        return false;
    }

    public static boolean isPPMiniProgram(QuickIndexVideoModel bean) {
        return isPPMiniProgramImpl(bean.sourceIdFlagArray, bean.updateInfo, bean.categoryId, bean.webPlay);
    }

    public static boolean isPPMiniProgram(QuickVideoPlayBean bean) {
        return isPPMiniProgramImpl(bean.sourceIdFlagArray, bean.updateInfo, bean.categoryId, bean.webPlay);
    }

    /**
     * Only runs the ranking when some key is the mini-app source; the result is true only when the
     * mini app is the top-ranked source among this video's keys.
     */
    public static boolean isPPMiniProgramImpl(String sourceIdFlagArray, String updateInfo, int categoryId, int webPlay) {
        if (ObjectUtils.isEmpty(sourceIdFlagArray))
            return false;
        for (String str : sourceIdFlagArray.split(",")) {
            if (Integer.parseInt(str) % 1000 == QuickSourceWeight.SOURCE_ID_PP_MINI_APP) {
                // Gson turns a JSON array into an ArrayList, so a stored non-empty array takes the
                // first branch while the default "[]" falls to the else branch.
                Object data = GsonUtils.fromJson(MMKVManager.getInstance().getString("priority_source_seq", "[]"), Object.class);
                if (data instanceof ArrayList && ObjectUtils.isNotEmpty(data)) {
                    ArrayList<String> list = (ArrayList<String>) data;
                    // Walks the configured order; the first configured source that also appears in
                    // the keys decides, true only if it is the mini app and the weight map has it.
                    // If none matches, the method ends with false.
                    for (String mini : list) {
                        for (String flagId : sourceIdFlagArray.split(",")) {
                            if (Util.parserInt(flagId) % 1000 == Util.parserInt(mini))
                                return mini.equals(String.valueOf(QuickSourceWeight.SOURCE_ID_PP_MINI_APP)) && QuickGlobApplication.getInstance().getSourceWeightMap().get(String.valueOf(QuickSourceWeight.SOURCE_ID_PP_MINI_APP)) != null;
                        }
                    }
                } else {
                    // Without a configured order, period info is rebuilt from updateInfo (a JSON
                    // object, which Gson parses to LinkedTreeMap), and getSourceWeight ranks the
                    // sources. The first ranked source found among the keys decides.
                    LinkedTreeMap<String, Object> sourceInfoMap = (LinkedTreeMap<String, Object>) GsonUtils.fromJson(updateInfo, Object.class);
                    if (sourceInfoMap == null)
                        return false;
                    Map<String, SourcePeriodInfo> sourceMap = new HashMap<>();
                    for (String key : sourceInfoMap.keySet()) {
                        SourcePeriodInfo sp = new SourcePeriodInfo();
                        sp.maxSeq = JU.i(sourceInfoMap.get(key), "maxSeq");
                        sp.maxSection = JU.i2s(sourceInfoMap.get(key), "maxSec");
                        sourceMap.put(key, sp);
                    }
                    // webPlay == 1 makes getSourceWeight break ties by web-play order and mark
                    // every merged source as web play.
                    List<QuickSourceWeight> sourceList = getSourceWeight(categoryId, sourceMap, webPlay == 1);
                    if (ObjectUtils.isNotEmpty(sourceList)) {
                        for (QuickSourceWeight sInfo : sourceList) {
                            for (String flagId : sourceIdFlagArray.split(",")) {
                                if (sInfo.getId() == Integer.parseInt(flagId) % 1000)
                                    return sInfo.getId() == QuickSourceWeight.SOURCE_ID_PP_MINI_APP;
                            }
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Same test as checkPPSourceId but over the map's keys; a null map or non-numeric key throws
     * inside the try and ends as false.
     */
    public static boolean hasPPOfficial(Map<String, SourcePeriodInfo> sourcePeriodInfoMap) {
        try {
            for (String source : sourcePeriodInfoMap.keySet()) {
                int sourceId = Integer.parseInt(source) % 1000;
                if (sourceId == QuickSourceWeight.SOURCE_ID_PPTV_OFFICIAL_NEW)
                    return QuickGlobApplication.getInstance().getSourceWeightMap().get(String.valueOf(sourceId)) != null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int compareTo(QuickVideoPlayBean o) {
        // Orders by release date text in reverse, so a lexically later string sorts first; if
        // either date is null the two count as equal.
        if (o.releaseDate == null || releaseDate == null)
            return 0;
        return o.releaseDate.compareTo(releaseDate);
    }

    /**
     * Builds a progress label. An index of 0 or more reads progress from sourceWeights at that
     * index; a negative index uses getMaxUpdateNum over all sources. Episode categories give "N集全"
     * when seq equals the latest count (seq "40", latest "40") and otherwise "更新至N集" (latest
     * "32"). Other non-movie categories give "更新至N期" from the latest section.
     */
    public String videoPartUpdateInfo(int index) {
        if (categoryId == VIDEO_MOVIE) return "";
        //剧集：第几集 更新到第几集
        //动画：第几集 动漫全集了
        if (categoryId == VIDEO_TELEPLAY || categoryId == VIDEO_CARTOON || categoryId == VIDEO_CHILDREN) {
            String latest;
            if (index >= 0) {
                latest = sourceWeights.get(index).getPartSize() + "";
            } else {
                latest = getMaxUpdateNum();
            }
            if (!CollectionUtils.isEmpty(seq)
                    && !CollectionUtils.isEmpty(latest)
                    && seq.equals(latest)) {
                return String.format("%s集全", seq);
            }
            return String.format("更新至%s集", latest);
        }
        String latest;
        if (index >= 0) {
            latest = sourceWeights.get(index).getLastest_section();
        } else {
            latest = getMaxUpdateNum();
        }
        return String.format("更新至%s期", latest);
    }

    /**
     * Falls back to updateNum when updateInfo, the app-wide weight map or the parse result is
     * null. Otherwise it takes the highest maxSeq (episode categories) or maxSec (others) over
     * registered sources, and returns "" when that maximum stays 0.
     */
    public String getMaxUpdateNum() {
        if (updateInfo == null) {
            return updateNum;
        }
        Map<String, QuickSourceWeight> map = QuickGlobApplication.getInstance().getSourceWeightMap();
        if (map == null) {
            return updateNum;
        }
        int max = 0;
        LinkedTreeMap<String, Object> sourceInfoMap = (LinkedTreeMap<String, Object>) GsonUtils.fromJson(updateInfo, Object.class);
        if (sourceInfoMap == null) {
            return updateNum;
        }
        Set<String> keys = map.keySet();
        for (String key : sourceInfoMap.keySet()) {
            // Only keys whose first character is 1 or 2 count; the rest are skipped before being
            // parsed.
            if (!key.startsWith("1") && !key.startsWith("2")) {
                continue;
            }
            // E.g. keys 1081 {maxSeq 30} and 2081 {maxSeq 32}, with source 81 registered, give
            // "32" for a teleplay.
            if (keys.contains(String.valueOf(Integer.parseInt(key) % 1000))) {
                if (categoryId == VIDEO_TELEPLAY || categoryId == VIDEO_CARTOON || categoryId == VIDEO_CHILDREN) {
                    max = Math.max(max, JU.i(sourceInfoMap.get(key), "maxSeq"));
                } else {
                    max = Math.max(max, JU.i(sourceInfoMap.get(key), "maxSec"));
                }
            }
        }
        return max > 0 ? String.valueOf(max) : "";
    }

    /**
     * Returns null when the configured source list is empty, and an empty list when
     * sourcePeriodInfoMap is null; otherwise returns one merged, sorted entry per source id.
     */
    public static List<QuickSourceWeight> getSourceWeight(int categoryId, Map<String, SourcePeriodInfo> sourcePeriodInfoMap, boolean videoWebPlay) {
        List<QuickSourceWeight> finalList = new ArrayList();
        Map<String, QuickSourceWeight> sourceMap = LogicUtil.INSTANCE.getSourceWeightList();
        if (Kits.Empty.checkMap(sourceMap)) {
            return null;
        }
        if (sourcePeriodInfoMap != null) { //动漫和综艺sourcePeriodInfo
            try {
                Map<Integer, QuickSourceWeight> finalMap = new HashMap<>();
                for (String key : sourcePeriodInfoMap.keySet()) {
                    QuickSourceWeight sw;
                    // E.g. key 2081 gives source 81 and video type (2081 - 81) / 1000 = 2.
                    int sourceId = Integer.parseInt(key) % 1000;
                    if (sourceId == 39) continue; //来源39直接不显示
                    int videoType = (Integer.parseInt(key) - sourceId) / 1000; //拼接 {videoType} + {sourceId}
                    // A later key for an already-seen source is merged into the same object,
                    // unless its flag is above 2, in which case that key is ignored.
                    if (finalMap.containsKey(sourceId)) {
                        if (sourcePeriodInfoMap.get(key).flag > 2) {
                            continue;
                        }
                        sw = finalMap.get(sourceId);
                    } else { //首次添加 {包括单变量flagSetting;  添加videoTypes + 获取采集到最新的期数(updateTime)}
                        // Sources missing from the configured list are dropped. A known source
                        // starts from its clone() result, so the setters below act on that rather
                        // than on the configured map's entry.
                        if (sourceMap.get(String.valueOf(sourceId)) == null) {
                            continue;
                        } else {
                            sw = (QuickSourceWeight) sourceMap.get(String.valueOf(sourceId)).clone();
                        }
                    }
                    if (sw.videoTypeMap == null) {
                        sw.videoTypeMap = new HashMap<>();
                    }
                    // videoTypeMap keeps each type's info; the flag ends up as that of whichever
                    // key for the source comes last in the map's iteration order.
                    sw.videoTypeMap.put(videoType, sourcePeriodInfoMap.get(key));
                    sw.setFlag(sourcePeriodInfoMap.get(key).flag);
                    // Only types 1 and 2 update progress; partSize keeps the largest maxSeq seen
                    // across a source's keys.
                    if (videoType <= 2) {
                        if (categoryId == VIDEO_CARTOON || categoryId == VIDEO_CHILDREN || categoryId == VIDEO_MOVIE || categoryId == VIDEO_TELEPLAY) { //1:正片 2:预告
                            sw.setPartSize(Math.max(sw.getPartSize(), sourcePeriodInfoMap.get(key).maxSeq));
                            sw.setLastest_section(null);
                        } else {
                            sw.setPartSize(Math.max(sw.getPartSize(), sourcePeriodInfoMap.get(key).maxSeq));
                            // E.g. maxSection "0" with maxSeq 120 gives 120, and an earlier
                            // section "118" is raised to "120".
                            int maxSection = Util.parserInt(sourcePeriodInfoMap.get(key).maxSection);//maxSection 无效时取最新seq
                            if (maxSection <= 0) {
                                maxSection = sourcePeriodInfoMap.get(key).maxSeq;
                            }
                            sw.setLastest_section("" + Math.max(Util.parserInt(sw.getLastest_section()), maxSection));
                        }
                    }
                    finalMap.put(sourceId, sw);
                }

                // finalList is filled only after every key is processed, so an exception in the
                // loop above leaves it empty.
                for (Integer key : finalMap.keySet()) {
                    finalList.add(finalMap.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (videoWebPlay && !Kits.Empty.check(finalList)) { //三方源变为web 播放
            for (QuickSourceWeight quickSourceWeight : finalList) {
                quickSourceWeight.setWebplay(1);
            }
        }

        // The priority list is parsed once here and captured by the comparator, not re-read for
        // each comparison.
        Object data = GsonUtils.fromJson(MMKVManager.getInstance().getString("priority_source_seq", "[]"), Object.class);

        if (ObjectUtils.isNotEmpty(finalList)) {
            // Ranks by network priority first. If both sources have a latest section, the higher
            // section comes first; otherwise the larger part size does. Remaining ties go to
            // checkWeight.
            Collections.sort(finalList, (o1, o2) -> {
                Integer sort = checkNetConfigPriority(data, o1, o2);
                if (sort != null)
                    return sort;
                if (!StringUtils.isEmpty(o1.getLastest_section()) && !StringUtils.isEmpty(o2.getLastest_section())) {
                    if (!o1.getLastest_section().equals(o2.getLastest_section()))
                        return Integer.parseInt(o2.getLastest_section()) - Integer.parseInt(o1.getLastest_section());
                    else
                        return checkWeight(videoWebPlay, o1, o2);
                } else {
                    if (o1.getPartSize() != o2.getPartSize())
                        return o2.getPartSize() - o1.getPartSize();
                    else {
                        return checkWeight(videoWebPlay, o1, o2);
                    }
                }
            });
        }
        return finalList;
    }

    /**
     * 按网络配置的来源顺序排序，未配置时返回 null
     */
    public static Integer checkNetConfigPriority(Object data, QuickSourceWeight o1, QuickSourceWeight o2) {
        if (data instanceof ArrayList && ObjectUtils.isNotEmpty(data)) {
            ArrayList<String> list = (ArrayList<String>) data;
            // Positions are 1-based, so 0 means not yet seen. The walk stops at the first entry
            // naming either source, so the earlier-listed one wins and a listed source beats an
            // unlisted one. E.g. list ["81","5"], o1 = 5, o2 = 81: at "81" second = 1 and first =
            // 0, returning 1, so o2 sorts first.
            int first = 0, second = 0;
            for (String str : list) {
                if (Util.parserInt(str) == o1.getId()) {
                    first = list.indexOf(str) + 1;
                } else if (Util.parserInt(str) == o2.getId()) {
                    second = list.indexOf(str) + 1;
                }
                if (first != second)
                    return second - first;
            }
        }
        // Also null when data is not a non-empty ArrayList, which the comparator treats as having
        // no configured order.
        return null;
    }

    /**
     * Weight 1 sources sort before weight 0. At equal weight the higher webplay_order (web play)
     * or sequence comes first, since each difference is o2 minus o1.
     */
    private static int checkWeight(boolean videoWebPlay, QuickSourceWeight o1, QuickSourceWeight o2) {
        int currentWeight = getWeightOfSource(o2);
        int preWeight = getWeightOfSource(o1);
        if (currentWeight != preWeight) {
            return currentWeight - preWeight;
        } else {
            int c, p;
            if (videoWebPlay) {
                c = o2.getWebplay_order();
                p = o1.getWebplay_order();
            } else {
                c = o2.getSequence();
                p = o1.getSequence();
            }
            return c - p;
        }
    }

    /**
     * 判断来源是否安装/支持
     */
    private static int getWeightOfSource(QuickSourceWeight sw) {
        if (sw.getId() == QuickSourceWeight.SOURCE_ID_PP_MINI_APP || sw.getId() == QuickSourceWeight.SOURCE_ID_SOUHU_OFFICIAL) { //这两个来源无需安装
            return 1;
        }
        return LogicUtil.INSTANCE.isAppInstalled(sw) ? 1 : 0;
    }

    /**
     * Cache of source ids already found installed; sortByInstall adds entries, and nothing in this
     * class removes them, so a cached source is not checked again.
     */
    public static SparseArray installAppSparseArray;

    /**
     * Stable partition that keeps installed sources in input order at the front and the others
     * after them, e.g. [A installed, B not, C installed] becomes [A, C, B]. An empty list gives
     * null.
     */
    private static List<QuickSourceWeight> sortByInstall(List<QuickSourceWeight> orinalList) {
        if (CollectionUtils.isListEmpty(orinalList)) return null;

        List<QuickSourceWeight> list = new ArrayList<>();
        if (installAppSparseArray == null) {
            installAppSparseArray = new SparseArray();
        }
        int index = 0;
        for (int i = 0; i < orinalList.size(); i++) {
            QuickSourceWeight quickSourceWeight = orinalList.get(i);
            if (installAppSparseArray.get(quickSourceWeight.getId()) != null) {
                // index marks the end of the installed block, so inserting there keeps installed
                // entries in their input order.
                list.add(index, quickSourceWeight);
                index++;
            } else if (LogicUtil.INSTANCE.isAppInstalled(quickSourceWeight)) {
                list.add(index, quickSourceWeight);
                installAppSparseArray.put(quickSourceWeight.getId(), true);
                index++;
            } else {
                list.add(quickSourceWeight);
            }

        }
        return list;
    }

    public boolean showScore() {
        return categoryId == VIDEO_MOVIE_YUGAO || categoryId == VIDEO_MOVIE;
    }

    public static final int VIDEO_TELEPLAY = 2;
    public static final int VIDEO_MOVIE = 3;
    public static final int VIDEO_CARTOON = 6;
    public static final int VIDEO_VARITY = 7;
    public static final int VIDEO_CHILDREN = 25;
    public static final int VIDEO_RECORD = 26;
    public static final int VIDEO_MOVIE_YUGAO = 311;

    /**
     * Episode categories match parts by seq alone. Other categories match first on a shared
     * section that is neither empty nor "0", then on equal seq; e.g. sections "12" and "12" match
     * even when seq differs.
     */
    public boolean isSameVideoPart(QuickVideoPart videoPart1, QuickVideoPart videoPart2) {
        if (isCircleEpisode(categoryId)) {
            if (videoPart1.getSeq().equals(videoPart2.getSeq()))
                return true;
        } else {
            String section = videoPart1.getSection();
            if (!StringUtils.isEmpty(section) && !section.equals("0") && section.equals(videoPart2.getSection())) {
                return true;
            } else if (videoPart1.getSeq().equals(videoPart2.getSeq())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCircleEpisode(int mVideoCategoryId) {
        return mVideoCategoryId == VIDEO_TELEPLAY || mVideoCategoryId == VIDEO_CARTOON || mVideoCategoryId == VIDEO_CHILDREN;
    }


    /**
     * Period info for one source key: getSourceWeight reads maxSeq, maxSection (text parsed to an
     * int, replaced by maxSeq when 0 or below) and flag (above 2 skips a repeated source).
     */
    public static class SourcePeriodInfo implements Serializable {
        /* "sourceId": "81", "maxSeq": "0", "maxSection": "0", "flag": 1, "sectionStateMap": {"1": 4194652, "2": 4194652, "3": 4194652, "4": 4194652, "5": 4194652, "6": 4194652, "7": 4194652, "8": 4194652, "9": 4194652, "10": 4194652, "11": 4194652, "12": 4194652, "13": 4194652, "14": 4194652, "15": 4194652, "16": 4194652, "17": 4194652, "18": 4194652, "19": 4194652, "20": 4194652, "21": 4194652, "22": 4194652, "23": 4194652, "24": 4194652, "25": 4194652, "26": 4194652, "27": 4194652, "28": 4194652, "29": 4194652, "30": 4194652, "31": 4194652, "32": 4194652}, "videoType": 1}} */
        public String sourceId;
        public int maxSeq;
        public String maxSection;
        public int flag;
        public String sectionStateMap;
    }

    public static class ActorsBean implements Serializable {
        public int id;

        public String name;
        public String image;

        public ActorsBean(int id, String name, String image) {
            this.id = id;
            this.name = name;
            this.image = image;
        }
    }
}
