/*
 * Wraps a network-SDK native ad object and its response as a CustomNativeAd, so the mediation
 * layer can read text, image URLs, a logo bitmap and download-app details from the response. Each
 * getter reads the stored response and returns null when it is absent. prepare() moves the
 * developer's rendered children into the SDK's own view container, attaches that container to the
 * developer's FrameLayout, and then queues registration of the click views on the UI thread.
 * Lifecycle calls resume and destroy the underlying ad object, and destroy() also drops the
 * reference so later onResume calls skip it.
 */
package com.anythink.custom.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdAppInfo;
import com.anythink.custom.adapter.util.Base64Util;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.beizi.fusion.NativeUnifiedAd;
import com.beizi.fusion.NativeUnifiedAdResponse;
import com.beizi.fusion.model.UnifiedAdDownloadAppInfo;

import java.util.List;

public class BeiZiATNativeUnifiedAd extends CustomNativeAd {

    /**
     * Used only for the lifecycle calls (resume and destroy), and set to null once destroyed.
     */
    private NativeUnifiedAd mNativeUnifiedAd;

    /**
     * Source of every creative field and of the view container; each getter and prepare() check it
     * for null before use.
     */
    private NativeUnifiedAdResponse mNativeUnifiedAdResponse;


    /**
     * Either argument may be null: a null response makes the getters return null and prepare() do
     * nothing, and a null ad makes the lifecycle forwarding a no-op.
     */
    public BeiZiATNativeUnifiedAd(NativeUnifiedAd mNativeUnifiedAd, NativeUnifiedAdResponse mNativeUnifiedAdResponse) {
        this.mNativeUnifiedAd = mNativeUnifiedAd;
        this.mNativeUnifiedAdResponse = mNativeUnifiedAdResponse;
    }

    @Override
    public String getTitle() {
        return mNativeUnifiedAdResponse == null ? null : mNativeUnifiedAdResponse.getTitle();
    }

    @Override
    public String getDescriptionText() {
        return mNativeUnifiedAdResponse == null ? null : mNativeUnifiedAdResponse.getDescription();
    }

    @Override
    public String getMainImageUrl() {
        return mNativeUnifiedAdResponse == null ? null : mNativeUnifiedAdResponse.getImageUrl();
    }

    @Override
    public String getIconImageUrl() {
        return mNativeUnifiedAdResponse == null ? null : mNativeUnifiedAdResponse.getIconUrl();
    }

    @Override
    public String getCallToActionText() {
        return mNativeUnifiedAdResponse == null ? null : mNativeUnifiedAdResponse.getActionText();
    }

    @Override
    public String getAdFrom() {
        // Fixed source label, returned regardless of the response.
        return "BeiZi";
    }

    @Override
    public Bitmap getAdLogo() {
        // Embedded Base64 image used as the ad-source badge; it is decoded again on every call,
        // since no bitmap is kept between calls.
        String str = "iVBORw0KGgoAAAANSUhEUgAAACoAAAAqCAYAAAGyxPnNAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAACCVJREFUeNpiYEACX79+0YSxGUHEq1cv/yMrEBMTZ2QBMS5evMiADsASly9fAXP+A/UxAs24f//+OqYbN24wKSurMIiIiDIwMzMxgNhv3rwVhWs9ffr0gc2bt8DtAgggOHr58gVckBHdNWBLv3z5ynD37h24ADc3NwPLkydPwC4BSfLwcDMICwszML1//wFsM0gARAsICCLM2bhxE9xsgABiRLYAm6VcXNysPDw8f8CKQU5kZIToef36NcOzZ8/gCpmZmRl0dHQQrn3x4uWf379/g4Pq1q2bDHfu3IVLsrGxM/Dx8SMUv3z58t/37z8Yfvz4wQDUCHQ4D4ozgKHGICUljermCxcu1D98+KgB3c1AX/9wdnbmBLEBAggDffz4/vDbt29+oovDTf306dPkHz++5yBLAj33W1hYhA2s8PPnz27fv3/byYAHsLKyPUWJRPRUpKury8DExMQAM9HqxInjR/GZaGpqcpfxzJkzYBN//frFsGfPHhQFNjY2wDDlg4QnyOgDBw5Ag4MHrOHPn7/A6OQEBRtY3M7OjoHp8eMn4BSCiBk2sCIYAMk9ffqMgQUU7/+BSR2mGJYQlZSUGWBpAiUckZMZMvD392PESHrIGtTUVBU0NTUfwsQBAogRX7B8/Phx88+fP3wwopOR6T8nJ6cI0PPvsOlDMfTz5095379/n8hAImBhYf4sJCTCBzcU6Jr1QNcE4NIACsk3b14juZKRQVtbG5x5cFoCVPMLWeDDhw8MDx8+xKkBFEtXrlxBiVJgeKJ6/+nTp2zPnz8HZ4O/f/+AUj2aS58yPHr0GCkHMDGYmJjA0ywkkbMCExcvmC0gIHCO8fLlyz9+/vzJjuzSS5cugdm/f/9hAAYNZkQAvQcqyECAl5eXwdDQEFUeVKLevn3nL9BgsLcZGRnIAiCXiouLM8jIyOxi3LVr1y9gecOKrujr16/A8uc5vnzNICcnx4A3SV25cjXy7t27yxjIBIKCgm/t7GxF8Cb+c+fOLQZm3hhc8uzs7P9UVJT5VFRUvqLLAQQgvep1EgajaCuoNWpITAjQSrAhcdGQ2NnEQRejL+DiAzg5+wLOTu66GHeZiAn+LCbIoMCAiaiRRIWiQnSggOd+TbHYForcwFBCT27vd89Pe35AiFkSSRJ8COaFm3scO63ValNgV6nVavLWLoW4z+dbcw368fHu0TTtu9FoDPfqSBDG9qGIW11BVbX8CcDJfkcE8G2A73WAqqr6qGn1MDdgwXXXoVwntjnAKIyAy2QyjO9GUeyQJLFL18KxLWiz2eSy2SwDdapQSEQs8tsKjgU0l8sx13FbkUiERMQ83wNeF5HKHTqLEjX/W9FolALdEmZ6xufz+VsI9Zy+m1UoU71jDKnUNbxSa/8WDochGlIHIBmtx+Nljy6KoqftzOYiTaXgQsrVrTNZlplImwvXmvfvn9PpNKhZZcJLszWfvIlRiJIv7BuLxTpmSg/IQ5nilUpllU67VCrZnCbHga5sFCMjw5bOjCI3oGihKArvLZfVcdgJHtX+xEm0zbHC3rcogr6B4roV8X8TRLH4zDpzW5I0TQtvzst1y0yNVEnWAuo6ggUCQUsqNZZ/KBgMXDktNQUkWhVzEU31fD5ha4grK8ujbZVKJs9fQQL/AMu/OT8/d2irp4nE6RfehcbcgsnyzC7Waqen8sO2hfv7Qg176phtwKwjRVnY6MtO9FevG6lQeHjCjvK/ByleIiQvdrvvR4BirB+0iTgK3yWXpHf1mhDvYgQDsdiQoR3FRcTFRTqKqNhBECqKOrmJ0MVNCp0T6WAQQZdW0VURHNoswSIYCRpaS6/JFkN6ZxK/99OES7nk/sSmDwodQn5f3vve9773+GFEGZ2XaLV+P9N145xV53WKh4b5iIJfR3F/eH3LFVAM2DEAywDYFWTE7+VB+LoWgL+AtNwURan+34BCBBd0fe8BgIncAYTP52+EQsEnsjzx0BVQlPMqGn4J8q9whxDIdBV/9+FLcz1AyeKAXp/glk/zHt0uzTTSUuhGd5YJgsCmgarGmLB7CeI9JPUDlvfzPKaH3mo1XX0TTRVN07jdXQ3/t51xDEmIxWIArg7clKyCNnceVlZ3YhgxxZj7N0//YYIyHo/H2U3GHqhP59HJvmbTeN9o7J01l56G/vb2T45OJKMIURwD8OPde0KnhbBUvIVdv9hFVi6XL8OYLWFhOEaj2Y3joyzTrQemmavX6/+Mr8hFo1GWNcqe0yCTgnWflrwKdPcedrTnDHKpVFrFA7P9QRjMU5hLTiTf2dE4Oq2ZzaFNNzOTSBumuXL0IwiYIPRnH+jxms/n8+1+U6WXo1W6NDKXZBg6ayiPgs+2WSrx5ORJRxylH8bj8acAccNCTwHsO5OcQRaPMoqBYFPOEMvoIPUjKUsmk/s42vFXSoY3OZG5YvFbplj8GuQOOSgBqVRKn5o6dTudTmdZVlH63Obm1rX9H6ZmouaAPxsJuPHxI6z5rBw/GirHr6ysOuIodTMBt7r3eAmiA/FTkiRnuosV+CUyesl+z5Z6vpQ4TA1GFzFnAh9gGSMf73ZUJxInXplPRhcw97OVSjXhnlNtBhzDoytXgYDAyknN4cVDKMrRrXA4Mo+94c1Am1coFO6g1I8hRxOj4ChsXk1VlUczM9OLno3z2tq6HxlahBG5ZXUF9DgyDZiULNzRXXS2LX88+TpIWbRW+7UM9zQLt88746jQxn76TpblOUhP9UBXkX6xsfElBRnLYBs4A54G/8qNpINj65FIeB7APg/7xh+EMLWAv37IkQAAAABJRU5ErkJggg==";
        // Whatever the decoder returns, including null, ends up as the result.
        Bitmap bitmap = Base64Util.base64ToBitmap(str);
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    @Override
    public ATAdAppInfo getAdAppInfo() {
        // Both guards lead to null, so callers get no app-info object either for a missing
        // response or for a response without download info.
        if (mNativeUnifiedAdResponse == null) {
            return null;
        }
        final UnifiedAdDownloadAppInfo unifiedAdDownloadAppInfo = mNativeUnifiedAdResponse.getDownloadAppInfo();
        if (unifiedAdDownloadAppInfo == null) {
            return null;
        }
        // The anonymous object reads from the captured download info on each call, mapping
        // developer to publisher and privacy, permission and intro to the three URL getters.
        return new ATAdAppInfo() {
            @Override
            public String getAppName() {
                return unifiedAdDownloadAppInfo == null ? null : unifiedAdDownloadAppInfo.getAppName();
            }

            @Override
            public String getPublisher() {
                return unifiedAdDownloadAppInfo == null ? null : unifiedAdDownloadAppInfo.getAppDeveloper();
            }

            @Override
            public String getAppPackageName() {

                // Package name, size and download count are not read from the download info and
                // come back as fixed null or zero values.
                return null;

            }

            @Override
            public long getAppSize() {
                return 0;
            }

            @Override
            public String getAppVersion() {
                return unifiedAdDownloadAppInfo == null ? null : unifiedAdDownloadAppInfo.getAppVersion();
            }

            @Override
            public String getDownloadCount() {
                return null;
            }


            @Override
            public String getAppPrivacyUrl() {
                return unifiedAdDownloadAppInfo == null ? null : unifiedAdDownloadAppInfo.getAppPrivacy();
            }

            @Override
            public String getAppPermissonUrl() {
                return unifiedAdDownloadAppInfo == null ? null : unifiedAdDownloadAppInfo.getAppPermission();
            }

            @Override
            public String getFunctionUrl() {
                return unifiedAdDownloadAppInfo == null ? null : unifiedAdDownloadAppInfo.getAppIntro();
            }

        };
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        // prepare() returns without touching any view if the prepare info, the response or its
        // container is missing, so no click views are registered either.
        if (nativePrepareInfo == null) {
            return;
        }
        if (mNativeUnifiedAdResponse == null) {
            return;
        }
        // The SDK-supplied container is what gets placed into the developer's view, while click
        // registration goes through the response object.
        final ViewGroup viewContainer = mNativeUnifiedAdResponse.getViewContainer();
        if (viewContainer == null) {
            return;
        }

        /**
         * 将SDK的布局容器粘贴进开发者传入用作渲染的View中
         * */
        if (view instanceof FrameLayout) {
            // Reached only when the root is a FrameLayout; with any other root type nothing is
            // moved and no click views are registered.
            insertRootView((FrameLayout) view, viewContainer);
            List<View> clickViewList = nativePrepareInfo.getClickViewList();//可点击的元素列表
            // A null or empty click list leaves the views reparented but registers nothing.
            if (clickViewList != null && clickViewList.size() > 0) {
                // Registration is queued on the view's message queue, so it runs after the current
                // UI work, and the response is checked for null again inside the task.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNativeUnifiedAdResponse != null) {
                            mNativeUnifiedAdResponse.registerViewForInteraction(clickViewList);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void clear(View view) {
        // Only the base class handles clear; the reparented container stays where prepare() put
        // it.
        super.clear(view);

    }

    @Override
    public void onResume() {
        // The SDK ad is resumed before the base class handles the resume.
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pause reaches only the base class and is not forwarded to the SDK ad.
        super.onPause();

    }

    @Override
    public void destroy() {
        // The base class is destroyed first, then the SDK ad, and the field is cleared so that
        // repeated destroy calls and later onResume calls leave it alone.
        super.destroy();
        if (mNativeUnifiedAd != null) {
            mNativeUnifiedAd.destroy();
            mNativeUnifiedAd = null;
        }
    }


    //将外层容器中的子View移入SDK提供的容器布局，再把该容器添加至外层容器中(viewContainer为SDK提供的容器布局)
    private boolean insertRootView(final FrameLayout outerVG, final ViewGroup viewContainer) {
        boolean insertSucceed = false;
        if (outerVG != null && viewContainer != null) {
            try {
                // The count is read once because removals change it. Each removal shifts the
                // remaining children down, so index 0 is read every pass: with children A, B and
                // C, they move in that order and keep their order inside the container.
                final int childCount = outerVG.getChildCount();
                // With no children, nothing is moved and the container is not attached to the
                // outer view.
                if (childCount <= 0) {
                    return false;
                }
                for (int index = 0; index < childCount; index++) {
                    //移除后其余子View前移，始终取第一个
                    View childView = outerVG.getChildAt(0);
                    // Each child is re-added with the LayoutParams it had in the outer
                    // FrameLayout.
                    ViewGroup.LayoutParams childParams = childView.getLayoutParams();
                    outerVG.removeView(childView);
                    viewContainer.addView(childView, childParams);

                }
                // After the loop the outer view has no children left, so the container, sized to
                // fill it, becomes its only child.
                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                outerVG.addView(viewContainer, params);
            } catch (Exception e) {
                // Any exception while moving views is printed and not rethrown, and children moved
                // before it stay in the container.
                e.printStackTrace();
            }
        }
        return insertSucceed;
    }

}
