// Part of the DJX SDK stand-in: its widgets. Each is a plain androidx Fragment built in code: a drama list (home,
// draw feed) or one drama with its episodes (detail). Episodes up to the config's free count play; a later one
// goes through the unlock listener, then a reward ad through the Pangle ads stand-in, which never fills, so the
// unlock ends in failure. In MODE_SPECIFIC the app shows its own ad and reports the reward, as with the SDK.
package com.bytedance.sdk.djx.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXElement;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.IDJXWidgetFactory;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.HashMap;
import java.util.Map;

public class DramaWidget extends Fragment implements IDJXWidget {
    /**
     * Unlike the SDK, whose draw widget is a swipeable video feed, every widget here is a
     * scrolling text list or an episode grid; the draw and home widgets differ only in which
     * catalog list they show.
     */
    public static final IDJXWidgetFactory FACTORY = new IDJXWidgetFactory() {
        @Override
        public IDJXWidget createDraw(DJXWidgetDrawParams p) {
            DramaWidget w = new DramaWidget();
            w.listName = "recommend";
            w.drawParams = p;
            w.config = p.detailConfig;
            return w;
        }

        @Override
        public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams p) {
            DramaWidget w = new DramaWidget();
            w.listName = "home";
            w.homeParams = p;
            w.config = p.detailConfig;
            return w;
        }

        @Override
        public IDJXWidget createDraw(DJXWidgetDramaDetailParams p, DJXDramaDetailConfig config) {
            DramaWidget w = (DramaWidget) createDramaDetail(p);
            w.config = config;
            return w;
        }

        @Override
        public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams p) {
            DramaWidget w = new DramaWidget();
            w.config = p.detailConfig;
            w.dramaId = p.id;
            w.current = Math.max(p.index, 1);
            return w;
        }
    };

    /** Episodes unlocked so far, by drama id (beyond the free ones). */
    private static final Map<Long, Integer> UNLOCKED = new HashMap<>();

    String listName;
    DJXWidgetDrawParams drawParams;
    DJXWidgetDramaHomeParams homeParams;
    DJXDramaDetailConfig config;
    long dramaId = -1;
    int current = 1;
    private DJXDrama drama;
    private LinearLayout root;
    private TextView status;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public IDJXElement getElement() {
        return () -> getView() != null ? getView() : build(DJXSdk.getContext());
    }

    @Override
    public void setCurrentDramaIndex(int index) {
        play(index);
    }

    @Override
    public void hideCurrent() {}

    @Override
    public void destroy() {
        IDJXDramaListener l = listener();
        if (l != null && drama != null) l.onVideoDestroy(drama, current);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return build(inflater.getContext());
    }

    private View build(Context ctx) {
        ScrollView scroll = new ScrollView(ctx);
        root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        scroll.addView(root);
        if (listName != null) showList(ctx);
        else load(ctx);
        return scroll;
    }

    private TextView text(Context ctx, String s, float size) {
        TextView t = new TextView(ctx);
        t.setText(s);
        t.setTextSize(size);
        t.setPadding(8, 12, 8, 12);
        root.addView(t);
        return t;
    }

    private void showList(Context ctx) {
        root.removeAllViews();
        DramaCatalog catalog = DramaCatalog.get(ctx);
        if (catalog == null) return;
        for (DJXDrama d : catalog.list(listName)) {
            text(ctx, d.title + "  " + d.type + "  全" + d.total + "集", 16).setOnClickListener(v -> open(v.getContext(), d));
        }
    }

    private void open(Context ctx, DJXDrama d) {
        if (homeParams != null && homeParams.listener != null) homeParams.listener.onItemClick(d);
        if (drawParams != null && drawParams.listener != null) drawParams.listener.onDJXItemClick(d);
        if (drawParams != null && drawParams.enterDelegate != null) {
            drawParams.enterDelegate.onEnter(ctx, d, d.index);
            return;
        }
        listName = null;
        dramaId = d.id;
        current = Math.max(d.index, 1);
        load(ctx);
    }

    private IDJXDramaListener listener() {
        return config == null ? null : config.listener;
    }

    private void load(Context ctx) {
        root.removeAllViews();
        IDJXDramaListener l = listener();
        if (l != null) l.onDramaRequest();
        DramaCatalog catalog = DramaCatalog.get(ctx);
        drama = catalog == null ? null : catalog.drama(dramaId);
        if (drama == null) {
            if (l != null) l.onDramaRequestFail("drama " + dramaId + " not found");
            text(ctx, "短剧不存在", 16);
            return;
        }
        if (l != null) l.onDramaRequestSuccess(drama);
        text(ctx, "《" + drama.title + "》全" + drama.total + "集", 18);
        text(ctx, drama.desc, 14);
        status = text(ctx, "", 16);
        LinearLayout row = null;
        for (int i = 1; i <= drama.total; i++) {
            if ((i - 1) % 6 == 0) {
                row = new LinearLayout(ctx);
                root.addView(row);
            }
            TextView e = new TextView(ctx);
            e.setText(String.valueOf(i));
            e.setGravity(Gravity.CENTER);
            e.setPadding(16, 16, 16, 16);
            e.setBackgroundColor(Color.LTGRAY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(4, 4, 4, 4);
            final int index = i;
            e.setOnClickListener(v -> play(index));
            row.addView(e, lp);
        }
        play(current);
    }

    private int freeSet() {
        return config == null ? Integer.MAX_VALUE : config.freeSet;
    }

    private boolean isOpen(int index) {
        Integer u = UNLOCKED.get(dramaId);
        return index <= freeSet() || (u != null && index <= u);
    }

    /**
     * No video is played in this stub: choosing an open episode only updates the status text and
     * fires onDramaChapterChange and onVideoPlay with a completion of 0, so the SDK's progress,
     * completion and pause callbacks never come.
     */
    void play(int index) {
        if (drama == null || index < 1 || index > drama.total) return;
        if (!isOpen(index)) {
            unlock(index);
            return;
        }
        current = index;
        if (status != null) status.setText("第" + index + "集 正在播放");
        IDJXDramaListener l = listener();
        if (l != null) {
            l.onDramaChapterChange(index - 1, drama, String.valueOf(index));
            l.onVideoPlay(drama, index, 0);
        }
    }

    private void unlock(int index) {
        final IDJXDramaUnlockListener ul = config == null ? null : config.unlockListener;
        if (status != null) status.setText("第" + index + "集 需解锁");
        if (ul == null) return;
        final DJXDrama d = drama;
        d.index = index;
        ul.unlockFlowStart(d, info -> {
            if (info == null || info.getCancelUnlock()) return;
            if (config.adMode == DJXDramaUnlockAdMode.MODE_SPECIFIC) {
                ul.showCustomAd(d, new IDJXDramaUnlockListener.CustomAdCallback() {
                    @Override
                    public void onShow(String cpm) {}

                    @Override
                    public void onRewardVerify(com.bytedance.sdk.djx.DJXRewardAdResult r) {
                        if (r != null && r.isVerify) granted(ul, d, index, info.getLockSet());
                        else failed(ul, d, index, IDJXDramaUnlockListener.UnlockErrorStatus.REWARD_NOT_VERIFIED);
                    }
                });
                return;
            }
            if (config.adListener != null) config.adListener.onDJXAdRequest();
            Context ctx = getContext() != null ? getContext() : DJXSdk.getContext();
            TTAdSdk.getAdManager().createAdNative(ctx).loadFullScreenVideoAd(new AdSlot.Builder().setOrientation(1).build(),
                new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (config.adListener != null) config.adListener.onDJXAdRequestFail(code, message);
                        failed(ul, d, index, IDJXDramaUnlockListener.UnlockErrorStatus.AD_LOAD_FAIL);
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {}

                    @Override
                    public void onFullScreenVideoCached() {}

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {}
                });
        }, null);
    }

    private void granted(IDJXDramaUnlockListener ul, DJXDrama d, int index, int count) {
        Integer u = UNLOCKED.get(d.id);
        UNLOCKED.put(d.id, Math.max(u == null ? 0 : u, index - 1 + Math.max(count, 1)));
        ul.unlockFlowEnd(d, null, null);
        IDJXDramaListener l = listener();
        if (l != null) l.onUnlockFinish(d, index, 0);
        play(index);
    }

    private void failed(IDJXDramaUnlockListener ul, DJXDrama d, int index, IDJXDramaUnlockListener.UnlockErrorStatus s) {
        if (status != null) status.setText("第" + index + "集 解锁失败");
        Map<String, Object> extra = new HashMap<>();
        extra.put("index", index);
        ul.unlockFlowEnd(d, s, extra);
    }
}
