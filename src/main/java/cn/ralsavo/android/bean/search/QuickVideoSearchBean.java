/*
 * Gson maps each numeric key of data onto a named list through SerializedName.
 */
package cn.ralsavo.android.bean.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import cn.ralsavo.android.bean.QuickVideoPlayBean;

/** Video search answer: one list per category id (every field carries the id as its name). */
public class QuickVideoSearchBean {
    public Data data;

    /**
     * A key absent from the answer leaves its list null, and keys with no field here are dropped.
     */
    public static class Data {
        /**
         * Renaming a field keeps the mapping, since Gson reads the annotated key.
         */
        @SerializedName("2")
        public List<QuickVideoPlayBean> tvList;
        @SerializedName("3")
        public List<QuickVideoPlayBean> movieList;
        @SerializedName("6")
        public List<QuickVideoPlayBean> cartoonList;
        @SerializedName("7")
        public List<QuickVideoPlayBean> showsList;
        @SerializedName("25")
        public List<QuickVideoPlayBean> childList;
        @SerializedName("26")
        public List<QuickVideoPlayBean> recordList;
    }
}
