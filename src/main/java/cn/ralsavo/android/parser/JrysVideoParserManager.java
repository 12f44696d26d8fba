/*
 * Holds a lazily created singleton that records a parser listener and turns raw quality maps into
 * QuickVideoQuality entries. getQualityList checks each map for five fixed keys in rising quality
 * order and emits one entry per usable address. The output therefore follows the order of the
 * input maps and, within a map, that key order. release drops the singleton so the next
 * getInstance builds a new one.
 */
package cn.ralsavo.android.parser;

import cn.ralsavo.android.bean.QuickVideoQuality;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JrysVideoParserManager {
    private static JrysVideoParserManager instance;
    private CommonParserListener mParserListener;

    /**
     * Synchronized on the class, the same lock getInstance takes for creation.
     */
    public synchronized static void release() {
        try {
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance lazily, repeating the null check inside the class lock.
     */
    public static JrysVideoParserManager getInstance() {
        if (instance == null) {
            synchronized (JrysVideoParserManager.class) {
                if (instance == null) {
                    instance = new JrysVideoParserManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录监听，url为空时回调失败
     */
    public void doParser(final String requestUrl, final CommonParserListener listener) {
        // The listener is stored before the check, so it is replaced even when the url is null. A
        // non-null url is only recorded here; nothing else is started.
        mParserListener = listener;
        if (requestUrl == null) {
            listener.parseFailed();
        }
    }

    /**
     * An empty qualityList returns an empty list; a null one throws on size().
     */
    public List<QuickVideoQuality> getQualityList(List<Map<String, String>> qualityList) {
        List<QuickVideoQuality> list = new ArrayList<>();
        for (int i = 0; i < qualityList.size(); i++) {
            // A key counts only if it is present and its value has no '{' or '}'; an empty string
            // passes. Id and priority both run from 1 to 5, from lc through bd.
            if (qualityList.get(i).get("lc") != null && !qualityList.get(i).get("lc").contains("{")
                    && !qualityList.get(i).get("lc").contains("}")) {
                QuickVideoQuality qualityLiuChang = new QuickVideoQuality();
                qualityLiuChang.setName("流畅");
                qualityLiuChang.setId("1");
                qualityLiuChang.setPlayAddr(qualityList.get(i).get("lc"));
                qualityLiuChang.setPriority(1);
                list.add(qualityLiuChang);
            }

            if (qualityList.get(i).get("sd") != null && !qualityList.get(i).get("sd").contains("{")
                    && !qualityList.get(i).get("sd").contains("}")) {
                QuickVideoQuality qualityBiaoQing = new QuickVideoQuality();
                qualityBiaoQing.setName("标清");
                qualityBiaoQing.setId("2");
                qualityBiaoQing.setPlayAddr(qualityList.get(i).get("sd"));
                qualityBiaoQing.setPriority(2);
                list.add(qualityBiaoQing);
            }

            if (qualityList.get(i).get("hd") != null && !qualityList.get(i).get("hd").contains("{")
                    && !qualityList.get(i).get("hd").contains("}")) {
                QuickVideoQuality qualityGaoQing = new QuickVideoQuality();
                qualityGaoQing.setName("高清");
                qualityGaoQing.setId("3");
                qualityGaoQing.setPlayAddr(qualityList.get(i).get("hd"));
                qualityGaoQing.setPriority(3);
                list.add(qualityGaoQing);
            }
            if (qualityList.get(i).get("shd") != null && !qualityList.get(i).get("shd").contains("{")
                    && !qualityList.get(i).get("shd").contains("}")) {
                QuickVideoQuality qualityChaoQing = new QuickVideoQuality();
                qualityChaoQing.setName("超清");
                qualityChaoQing.setId("4");
                qualityChaoQing.setPlayAddr(qualityList.get(i).get("shd"));
                qualityChaoQing.setPriority(4);
                list.add(qualityChaoQing);
            }
            if (qualityList.get(i).get("bd") != null && !qualityList.get(i).get("bd").contains("{")
                    && !qualityList.get(i).get("bd").contains("}")) {
                QuickVideoQuality qualityLanGuang = new QuickVideoQuality();
                qualityLanGuang.setName("蓝光");
                qualityLanGuang.setId("5");
                qualityLanGuang.setPlayAddr(qualityList.get(i).get("bd"));
                qualityLanGuang.setPriority(5);
                list.add(qualityLanGuang);
            }
        }
        return list;
    }

    /**
     * Callback contract for doParser; this class itself only ever calls parseFailed.
     */
    public interface CommonParserListener {

        void parseSuccess(String playUrl, List<QuickVideoQuality> videoQualityList, HashMap<String, String> httpHeader);

        void parseFailed();
    }
}
