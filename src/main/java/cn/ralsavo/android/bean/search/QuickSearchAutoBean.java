/*
 * keywords stays a raw string and must be parsed as JSON before use.
 */
package cn.ralsavo.android.bean.search;

import java.util.List;

/** Auto-completion answer: each result's keywords is a JSON array of strings. */
public class QuickSearchAutoBean {
    public List<Result> results;

    public static class Result {
        public String keywords;
    }
}
