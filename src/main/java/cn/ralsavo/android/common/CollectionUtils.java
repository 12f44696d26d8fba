/*
 * Null-tolerant emptiness checks for lists, maps, SparseArrays, JSONArrays and strings, plus
 * averageAssign, which splits a list into fixed-size chunks.
 */
package cn.ralsavo.android.common;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CollectionUtils {
    public static boolean isListEmpty(List<?> mList) {
        return mList == null || mList.size() <= 0;
    }

    public static boolean isEmpty(String value) {
        // The "null" test runs on the untrimmed value, so " null " is not treated as empty.
        return value == null || value.trim().length() <= 0 || value.toLowerCase().equals("null");
    }

    public static boolean isMapEmpty(Map<?, ?> data) {
        return data == null || data.size() <= 0;
    }

    public static boolean isSparseEmpty(SparseArray<?> data) {
        return data == null || data.size() <= 0;
    }

    // Splits the list into consecutive chunks of at most n elements.
    public static <T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<>();
        // Null or empty input returns null rather than an empty list; n below 1 returns one chunk
        // holding the original list.
        if (isListEmpty(source)) {
            return null;
        } else if (!isListEmpty(source) && n < 1) {
            result.add(source);
            return result;
        }
        int size = source.size();
        // Ceiling division: size 10 and n 3 give 4 chunks, [0,3), [3,6), [6,9), [9,10), each a
        // subList view backed by source.
        int count = (size + n - 1) / n;

        for (int i = 0; i < count; i++) {
            int end = (i + 1) * n;
            if (end > size) {
                end = size;
            }
            result.add(source.subList(i * n, end));
        }
        return result;
    }

    public static boolean isArrayEmpty(JSONArray data) {
        return data == null || data.length() <= 0;
    }

    /**
     * Returns true exactly when the list is null; an empty non-null list gives false.
     */
    public static boolean isListVaild(List<?> mList) {
        return null == mList;
    }
}
