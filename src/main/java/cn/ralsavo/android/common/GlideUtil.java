/*
 * Wraps Glide image loading into ImageViews with preset options: placeholder and error drawables,
 * disk and memory caching switched by an isCache flag, and rounded or circular crops. Every public
 * loader first passes its context through check, which refuses null contexts and Activities that
 * are finishing or destroyed, so no request starts for a dead screen. The list loaders walk a list
 * of URLs from a start index. They skip empty entries and, when a load fails, repost themselves on
 * a Handler for the next index until one image loads or the list ends. pause and resume act on the
 * application-scoped request manager.
 */
package cn.ralsavo.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.ralsavo.android.R;
import cn.ralsavo.android.happy.ResourceUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class GlideUtil {
    private static final String TAG = GlideUtil.class.getSimpleName();

    public static void loadImg(
            Context context, ImageView imageView, String url) {
        // Returns before building options, so nothing is requested for a null context or for a
        // finishing or destroyed Activity.
        if (!check(context)) return;
        RequestOptions options
                = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.v3_icon_placeholder)
                .dontAnimate();

        if (context != null && imageView != null) {
            // Anything RegexUtils.isURL rejects, such as a local file path, is replaced by the
            // placeholder drawable itself rather than being requested.
            if (RegexUtils.isURL(url)) {
                Glide.with(context)
                        .load(url)
                        .apply(options)
                        .into(imageView);
            } else {
                Glide.with(context)
                        .load(R.drawable.v3_icon_placeholder)
                        .apply(options)
                        .into(imageView);
            }
        }
    }

    /**
     * Same steps as the Context overload, without the separate null tests; check already rules out
     * a null Activity.
     */
    public static void loadImg(
            Activity context, ImageView imageView, String url) {
        if (!check(context)) return;
        RequestOptions options
                = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.v3_icon_placeholder)
                .dontAnimate();

        if (RegexUtils.isURL(url)) {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(R.drawable.v3_icon_placeholder)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Loads a drawable resource id with Glide's default options: no placeholder, no error drawable
     * and default caching.
     */
    public static void loadLocalImg(Context mContext, int path, ImageView mImageView) {
        if (!check(mContext)) return;
        Glide.with(mContext)
                .load(path)
                .into(mImageView);
    }

    /**
     * @param path 图片链接
     */
    public static void loadImageView(final Context mContext, final String path, final ImageView mImageView, boolean isCache) {
        if (!check(mContext)) return;
        // With isCache false the image bypasses both the disk and memory caches, so every call
        // fetches it again. HIGH priority lets it start ahead of normal-priority requests. A null
        // path shows the placeholder directly, and a path that fails to load ends in the error
        // drawable, which is the same placeholder.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.v3_icon_placeholder)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .skipMemoryCache(!isCache)
                .dontAnimate()
                .priority(Priority.HIGH);
        if (path != null) {
            Glide.with(mContext)
                    .load(path)
                    .apply(options)
                    .into(mImageView);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.v3_icon_placeholder)
                    .apply(options)
                    .into(mImageView);
        }
    }

    public static void loadImageViewCache(Context mContext, String path, ImageView mImageView) {
        if (!check(mContext)) return;
        // Turns disk caching off while memory caching keeps Glide's default; no placeholder or
        // error drawable is set.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(mImageView);
    }

    public static void loadWebThumb(Context mContext, String path, ImageView mImageView) {
        if (!check(mContext)) return;
        // centerCrop scales the image to fill the view and trims the overflow; caching stays at
        // Glide's defaults.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .dontAnimate();
        Glide.with(mContext)
                .load(path)
                .apply(options)
                .into(mImageView);
    }

    public static void clearMemory(Context mContext) {
        // Skips check, so it runs even for a finishing Activity; Glide requires this call on the
        // main thread.
        Glide.get(mContext).clearMemory();
    }

    public static void loadCircleImg(final Context mContext, final List<String> imgUrl, final ImageView imageView, boolean isCache) {
        if (!check(mContext)) return;
        // Only the first URL is shown; unlike loadImgList, empty entries are not skipped and a
        // failure is not retried.
        if (!CollectionUtils.isListEmpty(imgUrl)) {
            loadOneCircleImg(mContext, imgUrl, imageView, 0, isCache);
        }
    }

    public static void loadImageList4Corner(final Context mContext, final List<String> imgList, final ImageView imageView,
                                            boolean isCache, final int dpRadius, final int index) {
        if (!check(mContext)) return;
        // If the entry at index is judged empty, the loader hops to the next index instead of
        // requesting it. Example: for the list ["", "a"] with index 0, it posts a call for index
        // 1, which loads "a". When index is already the last entry, the placeholder goes onto the
        // view's background, not its image. index must lie inside the list, because get runs
        // before any bounds test.
        if (!CollectionUtils.isListEmpty(imgList) && CollectionUtils.isEmpty(imgList.get(index))) {
            if (index + 1 <= imgList.size() - 1) {
                int finalIndex = index + 1;
                // Posting to a Handler on the calling thread's Looper runs the next attempt after
                // the current call returns instead of nesting it; the calling thread needs a
                // Looper.
                new Handler().post(() -> {
                    loadImageList4Corner(mContext, imgList, imageView, isCache, dpRadius, finalIndex);
                });
            } else {
                new Handler().post(() -> {
                    imageView.setBackgroundResource(R.drawable.v3_icon_placeholder);
                });
            }
            return;
        }
        if (!CollectionUtils.isListEmpty(imgList)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.v3_icon_placeholder)
                    .transform(new GlideRoundTransform(dpRadius))
                    .error(R.drawable.v3_icon_placeholder)
                    .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                    .skipMemoryCache(!isCache)
                    .dontAnimate();
            Glide.with(mContext)
                    .load(imgList.get(index))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failure moves on to the next index; with three URLs, a failure at
                            // index 2 ends the walk. Returning true tells Glide the failure is
                            // handled, so the target's failure step is skipped, the error drawable
                            // is not set and the placeholder stays.
                            if (index + 1 <= imgList.size() - 1) {
                                int finalIndex = index + 1;
                                new Handler().post(() -> {
                                    loadImageList4Corner(mContext, imgList, imageView, isCache, dpRadius, finalIndex);
                                });
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded image on the view as
                            // usual.
                            return false;
                        }
                    })
                    .apply(options)
                    .into(imageView);
        }
    }

    public static void loadImage4Corner8dp(Context mContext, String imgUrl, final ImageView imageView, boolean isCache) {
        // Passes a fixed radius of 8 to GlideRoundTransform.
        loadImage4Corner(mContext, imgUrl, imageView, isCache, 8);
    }

    public static void loadImage4Corner(Context mContext, String imgUrl, final ImageView imageView, boolean isCache, final int dpRadius) {
        if (!check(mContext)) return;
        // A failed URL shows the error drawable; there is no fallback to other URLs as in the list
        // loaders.
        Glide.with(mContext)
                .load(imgUrl)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!isCache)
                        .error(R.drawable.v3_icon_placeholder)
                        .transform(new GlideRoundTransform(dpRadius))
                        .placeholder(R.drawable.v3_icon_placeholder))
                .into(imageView);
    }

    public static void loadImage4Corner(Context mContext, int resourceId, final ImageView imageView, boolean isCache, final int dpRadius, int resDefault) {
        if (!check(mContext)) return;
        // A resDefault of 0 or less selects the shared placeholder for both placeholder and error.
        // For example, resDefault 0 shows v3_icon_placeholder, while a positive id shows that
        // drawable.
        Glide.with(mContext)
                .load(resourceId)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!isCache)
                        .error(resDefault > 0 ? resDefault : R.drawable.v3_icon_placeholder)
                        .transform(new GlideRoundTransform(dpRadius))
                        .placeholder(resDefault > 0 ? resDefault : R.drawable.v3_icon_placeholder))
                .into(imageView);
    }

    /**
     * @param imgUrl 图片链接
     */
    public static void loadCornerImg(Context mContext, String imgUrl, ImageView imageView,
                                     boolean isCache, final int dpRadius, final int marginDp, final int cornerType, final int scaleType) {
        if (!check(mContext)) return;
        // A null or empty URL starts no request, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(imgUrl)) {
            // The radius is converted from dp to pixels by ResourceUtils.dip2px before it reaches
            // GlideRoundedCornersTransform, and all four corners are rounded.
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                            .skipMemoryCache(!isCache)
                            .transform(new GlideRoundedCornersTransform(ResourceUtils.dip2px(mContext, dpRadius), GlideRoundedCornersTransform.CornerType.ALL))
                            .placeholder(R.drawable.v3_icon_placeholder))
                    .into(imageView);
        }
    }

    public static void loadCircleImg(Context mContext, String imgUrl, final ImageView imageView, boolean isCache) {
        if (!check(mContext)) return;
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                            .skipMemoryCache(!isCache)
                            .circleCrop()
                            .placeholder(R.drawable.v3_icon_placeholder_head))
                    .into(imageView);
        }
    }

    public static void loadCircleImg(Context mContext, String imgUrl, final ImageView imageView) {
        // Same as the overload above, but with Glide's default caching instead of the isCache
        // switch.
        if (!check(mContext)) return;
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(mContext)
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .circleCrop()
                            .placeholder(R.drawable.v3_icon_placeholder_head))
                    .into(imageView);
        }
    }

    public static void loadOneCircleImg(final Context mContext, final List<String> imgUrl, final ImageView imageView, final int index, final boolean isCache) {
        if (!check(mContext)) return;
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .circleCrop()
                .skipMemoryCache(!isCache);

        // No emptiness or bounds test happens here: index must point at an existing entry, and a
        // failed load is not retried.
        Glide.with(mContext)
                .load(imgUrl.get(index))
                .apply(options)
                .into(imageView);
    }

    public static void loadImgList(final Context mContext, final List<String> imgUrl, final ImageView imageView, boolean isCache) {
        if (!check(mContext)) return;
        // A list that CollectionUtils.isListEmpty judges empty starts nothing; otherwise
        // loadOneImage begins at index 0 and moves past empty or failing entries.
        if (!CollectionUtils.isListEmpty(imgUrl)) {
            loadOneImage(mContext, imgUrl, imageView, 0, isCache);
        }
    }

    public static void loadImgList(final Activity mContext, final List<String> imgUrl, final ImageView imageView, boolean isCache) {
        if (!check(mContext)) return;
        if (!CollectionUtils.isListEmpty(imgUrl)) {
            loadOneImage(mContext, imgUrl, imageView, 0, isCache);
        }
    }

    private static boolean check(Context mContext) {
        // Glide.with cannot take a null context, so null is refused here.
        if (mContext == null) return false;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices can test only
            // isFinishing. Glide.with throws for a destroyed Activity, which is why such contexts
            // are rejected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) return false;
            } else {
                if (activity.isFinishing()) return false;
            }
        }
        // Non-Activity contexts, such as the application, always pass.
        return true;
    }

    private static void loadOneImage(final Context mContext, final List<String> list, final ImageView imageView, final int index, final boolean isCache) {
        if (!check(mContext)) return;

        // Uses the same skip-forward walk as loadImageList4Corner, but when the last entry is
        // empty nothing is set and the view keeps its current content.
        if (CollectionUtils.isEmpty(list.get(index))) {
            if (index + 1 <= list.size() - 1) {
                int finalIndex = index + 1;
                new Handler().post(() -> {
                    loadOneImage(mContext, list, imageView, finalIndex, isCache);
                });
            }
            return;
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.v3_icon_placeholder)
                .error(R.drawable.v3_icon_placeholder)
                .diskCacheStrategy(isCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .skipMemoryCache(!isCache)
                .dontAnimate();
        Glide.with(mContext)
                .load(list.get(index))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failure moves on to the next index, and returning true suppresses
                        // Glide's own failure step, so the placeholder stays. Example: for ["bad",
                        // "ok"], index 0 fails, index 1 is posted and "ok" is shown.
                        if (index + 1 <= list.size() - 1) {
                            int finalIndex = index + 1;
                            new Handler().post(() -> {
                                loadOneImage(mContext, list, imageView, finalIndex, isCache);
                            });
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);

    }

    public static void resume() {
        // Resumes requests on the application instance's RequestManager; each pause needs a
        // matching resume, or that manager's requests stay held.
        Glide.with(QuickGlobApplication.getInstance()).resumeRequests();
    }

    public static void pause() {
        Glide.with(QuickGlobApplication.getInstance()).pauseRequests();
    }

}
