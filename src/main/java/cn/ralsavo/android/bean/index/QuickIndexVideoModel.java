package cn.ralsavo.android.bean.index;

import cn.ralsavo.android.bean.QuickSourceWeight;
import cn.ralsavo.android.common.JU;
import cn.ralsavo.android.common.QuickGlobApplication;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

public class QuickIndexVideoModel implements Comparable<QuickIndexVideoModel> {


    /**
     * 视频类型
     */
    public static final int TYPE_LONG = 0;
    public static final int TYPE_SHORT = 1;
    public static final int TYPE_ALUMB = 2;
    public static final int TYPE_LIVE = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_WEB = 5;
    public static final int TYPE_DRAMA = 6; //短剧


    /**
     * 视频类型
     */
    public int itemType;


    /**
     * 类别(电影、电视剧、综艺、纪录片、少儿、动漫), 游戏， 资讯
     */
    public int categoryId;
    public int id;
    public String name;
    /**
     * Target of the item: a web address or a video id.
     */
    public String content;


    public String image;


    /**
     * 描述
     */
    public String intro;
    public double score;
    public String totalNumber;


    /**
     * 更新信息  传接列表 true 更新到第几集 false更新到第几分钟 去updateInfo ( 灵活 为了动态调配  各家资源集数和分钟数可相互切换)
     * 动漫 综艺等
     */
    public String updateNumber;
    public String updateInfo;
    public String sourceIdFlagArray;

    /**
     * 接口原始数据类型
     */
    public int modelId;


    /**
     * 模式ID
     */
    public int webPlay;


    /**
     * 仅用来做列表排序
     */
    public int rank;

    /**
     * Ascending by rank. Rank 3 against rank 7 gives -4, so the 3 sorts first, and equal ranks
     * give 0.
     */
    @Override
    public int compareTo(QuickIndexVideoModel another) {
        int r = rank - another.rank;
        if (r != 0) return r;

        return 0;
    }

    /**
     * Returns the update count to show. With no updateInfo, or no source-weight map, it returns
     * updateNumber unchanged. Otherwise it takes the largest count from updateInfo over the
     * sources present in the weight map.
     */
    public String getMaxUpdateNum() {
        String maxNum;
        if (updateInfo == null) {
            maxNum = updateNumber;
        } else {

            QuickGlobApplication instance = QuickGlobApplication.getInstance();

            Map<String, QuickSourceWeight> sourceWeightMap = instance.getSourceWeightMap();
            if (sourceWeightMap != null) {
                int maxNums = 0;
                String json = updateInfo;


                // Assumes updateInfo is a JSON object, which Gson maps to a LinkedTreeMap. A JSON
                // array fails the cast.
                LinkedTreeMap map = (LinkedTreeMap) GsonUtils.fromJson(json, Object.class);

                Set<String> keySet = map.keySet();
                Set<String> weightId = sourceWeightMap.keySet();
                for (String s : keySet) {
                    // Only keys starting with 1 or 2 count, and their last three digits must be a
                    // weight id: key 2012 gives 2012 % 1000 = 12. A non-numeric key that starts
                    // with 1 or 2 makes parseInt throw.
                    if ((s.startsWith("1") || s.startsWith("2")) &&
                            weightId.contains(String.valueOf((Integer.parseInt(s) % 1000)))) {

                        // Categories 2, 6 and 25 pass "maxSeq". Every other category passes
                        // "maxSec".
                        if (categoryId == 2 || categoryId == 6 || categoryId == 25) {
                            //电影 --跟剧一样处理
                            maxNums = Math.max(maxNums, JU.i(map.get(s), "maxSeq"));

                        } else {
                            maxNums = Math.max(maxNums, JU.i(map.get(s), "maxSec"));
                        }

                    }
                }


                // maxNums starts at 0, so only a result above zero is shown. Otherwise the result
                // is an empty string, not updateNumber.
                if (maxNums > 0) {
                    maxNum = String.valueOf(maxNums);
                } else {
                    maxNum = "";//更新至...失效
                }

            } else {
                maxNum = updateNumber;
            }


        }

        return maxNum;
    }


}
