/*
 * Static entry point for parsing. It rejects a null or empty address with the failure callback,
 * and otherwise hands the address and listener to the shared JrysCommonParser. Results come later
 * through OnParserListener, and release and reset forward to the same parser.
 */
package cn.ralsavo.android.parser;

import android.text.TextUtils;

import cn.ralsavo.android.bean.QuickVideoQuality;

import java.util.HashMap;
import java.util.List;

public class VideoParser {
    public static void parse(String unParserbleurl, final OnParserListener onParserListener) {
        if (unParserbleurl == null || TextUtils.isEmpty(unParserbleurl)) {
            // A null listener is tolerated, and then the failure goes unreported.
            if (onParserListener != null) {
                onParserListener.onParserFailed("url 为空");
            }
            return;
        }
        action(unParserbleurl, onParserListener);
    }

    private static void action(final String url, final OnParserListener onParserListener) {
        if (TextUtils.isEmpty(url)) {
            if (onParserListener != null) {
                onParserListener.onParserFailed("url 为空");
            }
        }else{
            JrysCommonParser.getInstance().executeAnalysis(url,onParserListener);
        }
    }

    public interface OnParserListener {
        /**
         * Called from the page-script bridge thread with a single quality entry and an empty
         * header map.
         */
        void onParserSuccess(String parserUrl, List<QuickVideoQuality> videoQualityList, HashMap<String, String> httpHeader);
        void onParserFailed(String errInfo);
    }

    public static void release(){
        JrysCommonParser.releaseParse();
    }
    public static void reset(){
        JrysCommonParser.reset();
    }
}
