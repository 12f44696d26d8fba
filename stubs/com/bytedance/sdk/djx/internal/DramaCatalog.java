// Part of the DJX SDK stand-in: the drama catalog read from assets/djx_dramas.json
// ({"dramas":[{id,title,desc,coverImage,total,type,icpNumber}], "recommend":[ids], "home":[ids]}).
// Every answer is computed from it and delivered on the main thread, as the SDK does.
package com.bytedance.sdk.djx.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK, which fetches dramas from its server, every answer here comes from the bundled
 * djx_dramas.json asset, and requestDramaByCategory ignores its order argument.
 */
public class DramaCatalog implements IDJXService {
    private static DramaCatalog instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<Long, JSONObject> byId = new LinkedHashMap<>();
    private final List<Long> recommend = new ArrayList<>(), home = new ArrayList<>();

    public static synchronized DramaCatalog get(Context context) {
        if (instance == null && context != null) {
            try (InputStream in = context.getAssets().open("djx_dramas.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                instance = new DramaCatalog(new JSONObject(out.toString("UTF-8")));
            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    private DramaCatalog(JSONObject root) {
        JSONArray a = root.optJSONArray("dramas");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject d = a.optJSONObject(i);
            byId.put(d.optLong("id"), d);
        }
        ids(root.optJSONArray("recommend"), recommend);
        ids(root.optJSONArray("home"), home);
    }

    private void ids(JSONArray a, List<Long> into) {
        for (int i = 0; a != null && i < a.length(); i++) if (byId.containsKey(a.optLong(i))) into.add(a.optLong(i));
    }

    public DJXDrama drama(long id) {
        JSONObject d = byId.get(id);
        if (d == null) return null;
        DJXDrama r = new DJXDrama();
        r.id = id;
        r.title = d.optString("title");
        r.desc = d.optString("desc");
        r.coverImage = d.optString("coverImage");
        r.type = d.optString("type");
        r.icpNumber = d.optString("icpNumber");
        r.total = d.optInt("total");
        return r;
    }

    public List<DJXDrama> list(String which) {
        List<DJXDrama> r = new ArrayList<>();
        for (long id : "home".equals(which) ? home : recommend) r.add(drama(id));
        return r;
    }

    private <T> void ok(IDJXCallback<T> cb, T data, boolean more) {
        MAIN.post(() -> cb.onSuccess(data, new DJXOthers(more)));
    }

    // Page 1 always answers (maybe empty); a page past the end is an error, as there is nothing more to load.
    private void page(List<DJXDrama> all, int page, int count, IDJXCallback<List<DJXDrama>> cb) {
        int from = Math.max(page - 1, 0) * Math.max(count, 1), to = Math.min(all.size(), from + Math.max(count, 1));
        if (page > 1 && from >= all.size()) {
            MAIN.post(() -> cb.onError(new DJXError(-3, "no more data")));
            return;
        }
        ok(cb, new ArrayList<>(all.subList(Math.min(from, all.size()), to)), to < all.size());
    }

    @Override
    public void requestDrama(List<Long> ids, IDJXCallback<List<DJXDrama>> cb) {
        List<DJXDrama> r = new ArrayList<>();
        for (Long id : ids) {
            DJXDrama d = id == null ? null : drama(id);
            if (d != null) r.add(d);
        }
        ok(cb, r, false);
    }

    @Override
    public void requestAllDramaByRecommend(int page, int count, IDJXCallback<List<DJXDrama>> cb) {
        page(list("recommend"), page, count, cb);
    }

    @Override
    public void requestDramaCategoryList(IDJXCallback<List<String>> cb) {
        List<String> types = new ArrayList<>();
        for (long id : byId.keySet()) {
            String t = byId.get(id).optString("type");
            if (!t.isEmpty() && !types.contains(t)) types.add(t);
        }
        ok(cb, types, false);
    }

    @Override
    public void requestDramaByCategory(String category, int page, int count, int order, IDJXCallback<List<DJXDrama>> cb) {
        List<DJXDrama> r = new ArrayList<>();
        for (long id : byId.keySet()) if (byId.get(id).optString("type").equals(category)) r.add(drama(id));
        page(r, page, count, cb);
    }
}
