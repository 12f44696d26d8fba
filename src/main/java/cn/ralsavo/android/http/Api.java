/*
 * Wraps each server endpoint the app calls in a static method. Each method builds the request
 * address, sends it through the ApiService from RetrofitUtil, and passes the result to a
 * CommonCallback. Most methods share one RxJava chain: the request runs on the io scheduler, and
 * results are observed on the Android main thread by a BaseObserver whose onSuccess and onFailure
 * forward to the callback. Failures go through handleError, which turns network exceptions into
 * fixed texts and drops empty messages. Some methods post-process the reply first, parsing JSON by
 * hand or filling derived fields.
 */
package cn.ralsavo.android.http;

import android.text.TextUtils;

import cn.ralsavo.android.bean.Album;
import cn.ralsavo.android.bean.CollectDataBase;
import cn.ralsavo.android.bean.QuickAllSearchItem;
import cn.ralsavo.android.bean.QuickHotSearchKeyword;
import cn.ralsavo.android.bean.QuickPagerTitle;
import cn.ralsavo.android.bean.QuickReportErrorEntity;
import cn.ralsavo.android.bean.QuickSearchTemplate;
import cn.ralsavo.android.bean.QuickShortStandardResponseBean;
import cn.ralsavo.android.bean.QuickTrailer;
import cn.ralsavo.android.bean.QuickVideoPart;
import cn.ralsavo.android.bean.QuickVideoPartWrapper;
import cn.ralsavo.android.bean.QuickVideoPlayBean;
import cn.ralsavo.android.bean.QuickVideoSelectBean;
import cn.ralsavo.android.bean.index.QuickActorInfo;
import cn.ralsavo.android.bean.index.QuickIndexModelList;
import cn.ralsavo.android.bean.index.QuickIndexTopTitle;
import cn.ralsavo.android.bean.index.QuickIndexVideoModel;
import cn.ralsavo.android.bean.search.QuickSearchAutoBean;
import cn.ralsavo.android.bean.search.QuickSearchAutoBody;
import cn.ralsavo.android.bean.search.QuickSearchBody;
import cn.ralsavo.android.bean.search.QuickSearchResultBean;
import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.common.JU;
import cn.ralsavo.android.common.LogicUtil;
import cn.ralsavo.android.common.ProtocolAddress;
import cn.ralsavo.android.manager.SpManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state of its own; every member is static, and each call fetches its service again
 * through getInstance() on RetrofitUtil or RetrofitUtilActiv.
 */
public class Api {

    /**
     * 加载pp视频播放信息
     */
    public static void loadPPVideoInfo(String videoId, final CommonCallback<QuickVideoPlayBean> callback) {
        // Passes videoId straight through as the request address, unlike loadVideoDetailInfo,
        // which first formats it into ProtocolAddress.VIDEO_DETAIL. The request is subscribed on a
        // fresh thread rather than the io pool, while results still arrive on the main thread.
        Api.getApiService().getVideoDetailInfo(videoId)
                .subscribeOn(Schedulers.newThread())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickVideoPlayBean>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        // Every failure, network or not, goes through handleError, so the callback
                        // receives a readable message or nothing at all.
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickVideoPlayBean baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 获取专辑列表数据
     */
    public static void getAlbumListData(String albumId, final CommonCallback<List<QuickVideoPlayBean>> callback) {
        // subscribeOn(io) keeps the request off the main thread, observeOn(mainThread) lets the
        // callback touch views, and unsubscribeOn(io) moves disposal off the main thread as well.
        getApiService().getAlbumList(albumId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickVideoPlayBean>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickVideoPlayBean> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 获取专辑视频列表数据
     */
    public static void getVideoPlayBeanList(String albumId, final CommonCallback<List<QuickVideoPlayBean>> callback) {
        // Calls getVideoPlayBeanList with the raw albumId, and the list is forwarded as delivered,
        // with no per-item processing of the kind loadVideoDetailInfo does.
        getApiService().getVideoPlayBeanList(albumId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickVideoPlayBean>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickVideoPlayBean> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }


    /**
     * 批量收藏
     */
    public static void batchFavority(String addresss, String ids, final CommonCallback<String> callback) {
        // The caller supplies both the full address and the ids string, and neither is checked or
        // reformatted here. The server's String reply goes to the callback unchanged.
        getApiService().batchFavorite(addresss, ids)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(String baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 获取收藏的id列表
     */
    public static void getFavorityIds(String addresss, final CommonCallback<? super List<String>> callback) {
        // The callback is typed with ? super List<String>, so a callback declared for
        // List<String>, Collection<String> or Object can all receive the id list.
        getApiService().getFavoriteIds(addresss)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<String> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 加载影片的详情信息
     */
    public static void loadVideoDetailInfo(String videoId, final CommonCallback<QuickVideoPlayBean> callback) {
        // Formats videoId into the VIDEO_DETAIL template, then reuses the same getVideoDetailInfo
        // endpoint that loadPPVideoInfo calls with a bare id.
        String address = String.format(ProtocolAddress.VIDEO_DETAIL, videoId);
        Api.getApiService().getVideoDetailInfo(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickVideoPlayBean>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickVideoPlayBean baseEntity) {
                        // Replaces imageList with a one-element list holding image, so readers of
                        // imageList get at least that entry. A null image becomes a list
                        // containing null.
                        List<String> list = new ArrayList<>();
                        list.add(baseEntity.image);
                        baseEntity.imageList = list;
                        // Only webPlay equal to 1 sets noWeb. Any other value, including 0 or an
                        // unset field, passes false to getSourceWeight.
                        boolean noWeb = baseEntity.webPlay == 1;
                        // The derived fields are filled before the callback, so the receiver gets
                        // a bean whose sourceWeights already match its categoryId and
                        // sourcePeriodInfoV2.
                        baseEntity.sourceWeights = QuickVideoPlayBean.getSourceWeight(baseEntity.categoryId, baseEntity.sourcePeriodInfoV2, noWeb);
                        callback.onSuccess(baseEntity);
                    }
                });

    }

    /**
     * 加载私有库 专辑的详细信息
     */
    public static void loadAlbumDetailInfo(String albumId, final CommonCallback<Album> callback) {
        // Formats albumId into VIDEO_PRIVATE_DETAIL_PUSH, and the Album is passed on exactly as
        // the server returns it.
        String address = String.format(ProtocolAddress.VIDEO_PRIVATE_DETAIL_PUSH, albumId);
        Api.getApiService().loadAlbumDetail(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Album>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(Album baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * A null or empty message is dropped, so the callback then hears neither onSuccess nor onError
     * for that request.
     */
    private static void handleError(CommonCallback callback, String error) {
        if (!TextUtils.isEmpty(error)){
            callback.onError(error);
        }

    }

    /**
     * Order matters here. UnknownHostException and SocketTimeoutException are both IOException
     * subclasses, so testing IOException first would hide them behind the generic server message.
     * Any other error forwards its own getMessage(), which may be null and then produces no
     * callback.
     */
    private static void handleError(CommonCallback callback, Throwable error) {
        if (error instanceof UnknownHostException) {
            handleError(callback, "网络异常");
        } else if (error instanceof SocketTimeoutException) {
            handleError(callback, "网络连接超时");
        } else if (error instanceof IOException){
            handleError(callback, "服务器连接异常");
        } else{
            handleError(callback, error.getMessage());
        }
    }

    /**
     * 公共api获取
     */
    public static ApiService getApiService() {
        // Every request method here except commonPostBodyAcitv gets its service through this call
        // rather than keeping a reference.
        return RetrofitUtil.getInstance().getApiService();
    }

    /** The app's identity for statistics: package, version code ("appcode") and channel. */
    public static Map<String, String> getAppBaseParams(android.content.Context context) {
        Map<String, String> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        // The integer version code is written as decimal text, so version code 42 is stored as
        // "42".
        map.put("appcode", String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode()));
        // The channel is read from the manifest meta-data entry under the key shown, through
        // Kits.ManifestMetaData.
        map.put("channel", cn.ralsavo.android.common.Kits.ManifestMetaData.getString(context, "UMENG_CHANNEL"));
        return map;
    }

    /**
     * Returns the service built by RetrofitUtilActiv rather than RetrofitUtil. In this class only
     * commonPostBodyAcitv uses it.
     */
    public static ApiService getApiServiceActiv() {
        return RetrofitUtilActiv.getInstance().getApiServiceActiv();
    }

    /**
     * 加载热门标签搜索数据
     *
     * @param callback
     */
    public static void loadHotLabel(final CommonCallback<List<QuickHotSearchKeyword>> callback) {
        // HOT_LABEL_ALL is a fixed address, so every call asks for the same resource. Nothing is
        // cached here, and each call makes a new request.
        Api.getApiService().loadHotLabel(ProtocolAddress.HOT_LABEL_ALL)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickHotSearchKeyword>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickHotSearchKeyword> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });

    }

    /**
     * 加载搜索模版数据
     *
     * @param callback
     */
    public static void loadSearchTemplate(final CommonCallback<List<QuickSearchTemplate>> callback) {
        // SEARCH_TEMPLATE is passed unformatted, and the template list reaches the callback as
        // received.
        Api.getApiService().loadSearchTemplate(ProtocolAddress.SEARCH_TEMPLATE)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickSearchTemplate>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickSearchTemplate> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 所有搜索的条目数据
     *
     * @param type
     * @param callback
     */
    public static void loadAllSearchItem(int type, final CommonCallback<List<QuickAllSearchItem>> callback) {
        // type is formatted into ALL_SEARCH_ITEM, so each type value produces its own address.
        String address = String.format(ProtocolAddress.ALL_SEARCH_ITEM, type);
        Api.getApiService().loadAllSearchItem(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickAllSearchItem>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickAllSearchItem> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }


    /*----------------------------------------------------------------------------------
                                    主页数据的相关接口
     -----------------------------------------------------------------------------------*/

    /**
     * 加载主页上方title数据
     *
     * @param callback
     */
    public static void loadIndexTopTitle(final CommonCallback<List<QuickIndexTopTitle>> callback) {
        // HOME_PAGE_TITELS is used as-is, with no parameters formatted in.
        String address = ProtocolAddress.HOME_PAGE_TITELS;
        Api.getApiService().loadIndexTitle(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickIndexTopTitle>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickIndexTopTitle> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 加载推荐的数据列表
     *
     * @param callback
     */
    public static void loadIndexModelListByIds(String ids, final CommonCallback<List<QuickIndexModelList>> callback) {
        // The ids string is formatted into HOME_PAGE_MODELS_BY_IDS as one value. It hits the same
        // loadIndexModelList endpoint as the int-based overload below, differing only in the
        // template used.
        String address = String.format(ProtocolAddress.HOME_PAGE_MODELS_BY_IDS, ids);
        Api.getApiService().loadIndexModelList(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickIndexModelList>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickIndexModelList> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });

    }

    /**
     * 加载推荐的数据列表
     *
     * @param callback
     */
    public static void loadIndexModelList(int id, final CommonCallback<List<QuickIndexModelList>> callback) {
        // The integer id is formatted into HOME_PAGE_MODELS, and results share the
        // QuickIndexModelList type with loadIndexModelListByIds.
        String address = String.format(ProtocolAddress.HOME_PAGE_MODELS, id);
        Api.getApiService().loadIndexModelList(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickIndexModelList>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickIndexModelList> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });

    }


    /**
     * 加载主页模块的影片列表数据
     */
    public static void loadIndexDefineList(int id, final CommonCallback<List<QuickIndexVideoModel>> callback) {
        // The HOME_PAGE_ITEMS template first passes through LogicUtil.checkV3Interface, and only
        // the returned template is formatted with id. Whatever that call returns must still
        // contain a slot for id.
        String address = String.format(LogicUtil.INSTANCE.checkV3Interface(ProtocolAddress.HOME_PAGE_ITEMS), id);
        Api.getApiService().loadIndexVideoDefineList(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickIndexVideoModel>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickIndexVideoModel> baseEntity) {

                        callback.onSuccess(baseEntity);
                    }
                });

    }

    /**
     * 加载	举报错误列表
     *
     * @param callback
     */
    public static void loadReportErrorData(String linkId, final CommonCallback<List<QuickReportErrorEntity>> callback) {
        // Requests the fixed VIDEO_ERROR_ADDRESS as a raw ResponseBody, because the reason list is
        // nested as escaped text and has to be parsed by hand below.
        Api.getApiService().loadErrorData(ProtocolAddress.VIDEO_ERROR_ADDRESS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(ResponseBody baseEntity) {
                        try {
                            // string() reads the whole body in one go. An IOException here is
                            // caught below and reaches handleError, which maps it to the fixed
                            // server-connection text.
                            String bodyData = baseEntity.string();
                            // When CollectionUtils.isEmpty judges the body empty, neither
                            // onSuccess nor onError is called.
                            if (!CollectionUtils.isEmpty(bodyData)) {
                                JSONObject jsonObject = new JSONObject(bodyData);
                                // user_report_reason holds a JSON array encoded as an escaped
                                // string, so it is unescaped before parsing. For example, the text
                                // [{\"id\":2,\"content\":\"x\"}] unescapes to
                                // [{"id":2,"content":"x"}] and yields one entity with id 2 and
                                // content x. A missing field gives an empty string, which the
                                // JSONArray constructor rejects with a JSONException.
                                String reason = StringEscapeUtils.unescapeJson(jsonObject.optString("user_report_reason"));
                                JSONArray array = new JSONArray(reason);
                                List<QuickReportErrorEntity> errorEntities = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    QuickReportErrorEntity entity = new QuickReportErrorEntity();
                                    // optInt and optString fall back to 0 and an empty string when
                                    // a key is absent, so a partial entry still produces an
                                    // entity.
                                    entity.id = object.optInt("id");
                                    entity.content = object.optString("content");
                                    errorEntities.add(entity);
                                }
                                callback.onSuccess(errorEntities);
                            }
                        } catch (Exception e) {
                            // A JSONException has no IO type, so handleError forwards its own
                            // message rather than one of the fixed network texts.
                            handleError(callback, e);
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 上报错误
     *
     * @param linkId
     */
    public static void reportError(String linkId, String reason, String msg, final CommonCallback<Object> callback) {
        // linkId, reason and msg fill the ERROR_REPORT template in that order, exactly as given.
        String address = String.format(ProtocolAddress.ERROR_REPORT, linkId, reason, msg);
        Api.getApiService().reportError(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(Object baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });

    }

    /**
     * 加载首页筛选的所有数据
     *
     * @param callback
     */
    public static void loadVideoSelectData(String videoType, final CommonCallback<QuickVideoSelectBean> callback) {
        // The bean is created before the request and captured by the observer, which fills it only
        // once the title list arrives.
        final QuickVideoSelectBean videoSelectBean = new QuickVideoSelectBean();
        Api.getApiService().getPageTitle(videoType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickPagerTitle>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickPagerTitle> baseEntity) throws Exception {
                        // Only video_types comes from this request. Areas and years are read from
                        // SpManager at the moment of success, so they reflect whatever that store
                        // holds then.
                        videoSelectBean.setVideo_types(baseEntity);
                        videoSelectBean.setAreas(SpManager.INSTANCE.getAreas());
                        videoSelectBean.setYears(SpManager.INSTANCE.getYares());
                        callback.onSuccess(videoSelectBean);
                    }
                });
    }

    /**
     * 获取用户私有库的内容
     */
    public static void getPrivateList(String id, final CommonCallback<List<Album>> callback) {
        // id goes straight to getPrivateList, and the album list reaches the callback unchanged.
        Api.getApiService().getPrivateList(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Album>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<Album> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }
    /**
     * 获取演员信息的内容
     */
    public static void getActorDetail(int id, final CommonCallback<QuickActorInfo> callback) {
        // The integer actor id is formatted into the GET_ACTOR_DETAIL template.
        String address = String.format(ProtocolAddress.GET_ACTOR_DETAIL, id);
        Api.getApiService().getActorDetail(address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickActorInfo>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickActorInfo baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 获取搜索页面的数据
     */
    public static void getSearchResultData(QuickSearchBody body, final CommonCallback<QuickSearchResultBean> callback) {
        // The SEARCH address goes through checkV3Interface the same way HOME_PAGE_ITEMS does, and
        // body is sent alongside it to getSearchResult.
        Api.getApiService().getSearchResult(LogicUtil.INSTANCE.checkV3Interface(ProtocolAddress.SEARCH), body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickSearchResultBean>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickSearchResultBean resultBean) {
                        callback.onSuccess(resultBean);
                    }
                });
    }

    /**
     * 获取推荐列表的数据
     */
    public static void getRecommendVideos(String id, final CommonCallback<List<QuickVideoPlayBean>> callback) {
        // Recommended videos are forwarded as plain beans. No imageList or sourceWeights are
        // filled here, unlike in loadVideoDetailInfo.
        Api.getApiService().getRecommendVideos(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickVideoPlayBean>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickVideoPlayBean> resultBean) {
                        callback.onSuccess(resultBean);
                    }
                });
    }


    /***
     * 加载排序的条件
     * @param searchAutoBody
     * @param callback
     */
    public static void loadSearchAutoData(QuickSearchAutoBody searchAutoBody, final CommonCallback<QuickSearchAutoBean> callback) {
        // SEARCH_AUTO_FILTER is used unformatted, so the QuickSearchAutoBody is the only thing
        // that varies between calls.
        Api.getApiService().loadSearchAuto(ProtocolAddress.SEARCH_AUTO_FILTER, searchAutoBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickSearchAutoBean>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickSearchAutoBean searchAutoBean) {
                        callback.onSuccess(searchAutoBean);
                    }
                });
    }

    /**
     * 获取影片预览数据
     * @param id
     * @param callback
     */
    public static void getVartityTrailers(String id, final CommonCallback<List<QuickTrailer>> callback) {
        // id goes straight to getVartityTrailers, and the trailer list is forwarded unchanged.
        Api.getApiService().getVartityTrailers(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickTrailer>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickTrailer> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 获取影片当前集数列表
     *
     * @param videoId  影片id
     * @param callback 回调
     */
    public static void getVideoPartBeans(String videoId, final CommonCallback<List<QuickVideoPart>> callback) {
        // Returns the bare part list. getVideoPartWrapper below asks the wrapper endpoint for the
        // same videoId and returns a QuickVideoPartWrapper instead.
        Api.getApiService().getVideoPartBeans(videoId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<QuickVideoPart>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(List<QuickVideoPart> baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 获取影片当前集数列表
     *
     * @param videoId  影片id
     * @param callback 回调
     */
    public static void getVideoPartWrapper(String videoId, final CommonCallback<QuickVideoPartWrapper> callback) {
        // Same videoId as getVideoPartBeans, but the result comes back as a single
        // QuickVideoPartWrapper object.
        Api.getApiService().getVideoPartWrappers(videoId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickVideoPartWrapper>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickVideoPartWrapper videoPartWrapper) {
                        callback.onSuccess(videoPartWrapper);
                    }
                });
    }

    /**
     * 获取影片当前集数的详情信息
     *
     * @param id
     * @param callback
     */
    public static void getVideoLinkInfo(String id, final CommonCallback<QuickVideoPart> callback) {
        // id is passed as given, and the single QuickVideoPart returned is forwarded.
        Api.getApiService().getVideoLinkInfo(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickVideoPart>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(QuickVideoPart baseEntity) {
                        callback.onSuccess(baseEntity);
                    }
                });
    }

    /**
     * 上报状态信息接口
     * @param url
     */
    public static void reportStatus(String url) {
        // Every occurrence of port 60001 is rewritten to 60006, so a url ending in ":60001/s" ends
        // in ":60006/s". Urls without that port keep theirs. A null url throws at contains before
        // any request is made.
        if (url.contains(":60001")) {
            url = url.replace(":60001", ":60006");
        }
        // The domain substitution runs on the already port-rewritten url.
        url = InterceptorUtil.replaceWithFirstServerDomain(url);
        // Uses Retrofit's enqueue rather than an Rx chain, and has no caller callback. The outcome
        // is only written to the log.
        Api.getApiService().executeGet(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // String.valueOf turns a missing body into the text null instead of
                        // throwing.
                        LogUtils.d("report", String.valueOf(response.body()));
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LogUtils.e("report", t.getMessage());
                    }
                });
    }

    public static void getCollectData(HashMap<String, String> params, final CommonCallback<List<CollectDataBase>> callback) {
        // params are sent with the fixed USER_COLLECT_INFO address. The reply's envelope is
        // unwrapped with getData, so the callback sees only the list.
        Api.getApiService().getCollectData(ProtocolAddress.USER_COLLECT_INFO, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<QuickShortStandardResponseBean<List<CollectDataBase>>>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // This path skips handleError: the raw message, even a null or empty one,
                        // goes straight to onError, and network errors get no fixed text.
                        callback.onError(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(QuickShortStandardResponseBean<List<CollectDataBase>> baseEntity) throws Exception {
                        callback.onSuccess(baseEntity.getData());
                    }
                });
    }

    /**
     * 通用的post请求
     *
     * @param url
     * @param map
     */
    public static void commonPostBody(String url, Map<String, Object> map, final CommonCallback<Object> callback) {
        // Any url starting with http, https included, is used as-is. Otherwise the string is
        // appended directly to SERVER_DOMAIN with no slash inserted, so the caller must supply the
        // separator.
        if (!url.startsWith("http")) {
            url = ProtocolAddress.SERVER_DOMAIN + url;
        }
        Api.getApiService().commonPostBody(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        // callback may be null in this method, which lets a request be sent
                        // without listening for its result.
                        if (callback != null) {
                            handleError(callback, e);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseBody baseEntity) {
                        String json = null;
                        Object getResult = null;
                        try {
                            // Gson maps a JSON object to a LinkedTreeMap, an array to a list and
                            // numbers to Double, so {"code":0} arrives as a map whose code is 0.0.
                            // If reading the body throws, getResult stays null and onSuccess still
                            // receives null.
                            json = baseEntity.string();
                            getResult = GsonUtils.fromJson(json, Object.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(getResult);
                        }
                    }
                });
    }
    /**
     * Same steps as commonPostBody, but sent through the service from getApiServiceActiv. Relative
     * urls are still prefixed with SERVER_DOMAIN.
     */
    public static void commonPostBodyAcitv(String url, Map<String, Object> map, final CommonCallback<Object> callback) {
        if (!url.startsWith("http")) {
            url = ProtocolAddress.SERVER_DOMAIN + url;
        }
        Api.getApiServiceActiv().commonPostBody(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        if (callback != null) {
                            handleError(callback, e);
                        }
                    }

                    @Override
                    protected void onSuccess(ResponseBody baseEntity) {
                        String json;
                        Object getResult = null;
                        try {
                            json = baseEntity.string();
                            getResult = GsonUtils.fromJson(json, Object.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(getResult);
                        }
                    }
                });
    }


    /**
     * Unlike commonPostBody, commonGet and commonPost never check callback for null, so the caller
     * must always pass one.
     */
    public static void commonGet(String url, Map<String, Object> map, final CommonCallback<Object> callback) {
        if (!url.startsWith("http")) {
            url = ProtocolAddress.SERVER_DOMAIN + url;
        }
        // Both url and map go to the service's commonGet, and the reply is read raw so it can be
        // parsed generically below.
        Api.getApiService().commonGet(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(ResponseBody baseEntity) {
                        String json;
                        Object getResult = null;
                        try {
                            json = baseEntity.string();
                            getResult = GsonUtils.fromJson(json, Object.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(getResult);
                    }
                });
    }

    /**
     * Same prefixing and Gson parsing as commonGet, but the url and map go to the service's
     * commonPost.
     */
    public static void commonPost(String url, Map<String, Object> map, final CommonCallback<Object> callback) {
        if (!url.startsWith("http")) {
            url = ProtocolAddress.SERVER_DOMAIN + url;
        }
        Api.getApiService().commonPost(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        handleError(callback, e);
                    }

                    @Override
                    protected void onSuccess(ResponseBody baseEntity) {
                        String json;
                        Object getResult = null;
                        try {
                            json = baseEntity.string();
                            getResult = GsonUtils.fromJson(json, Object.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        callback.onSuccess(getResult);
                    }
                });
    }


    /**
     * Receiver for every asynchronous method here. The Rx-based methods deliver it through
     * observeOn(mainThread). onError carries either a fixed network text or an exception message,
     * and is skipped when that message is empty.
     */
    public interface CommonCallback<T> {
        /**
         * 加载成功
         */
        void onSuccess(T t);

        /**
         * 加载失败
         */
        void onError(String error);
    }


    /**
     * Sends through commonPost and inspects the parsed reply before handing it on.
     */
    public static void commonPostPay(String url, Map<String, Object> postBody, final CommonCallback<Object> callback) {
        commonPost(url, postBody, new CommonCallback<Object>() {
            @Override
            public void onSuccess(Object map) {
                // When JU.i gives 10005 for the key messageCode, a long toast is shown. The reply
                // is still forwarded in every case, and errors pass through unchanged.
                if (10005 == JU.i(map, "messageCode")) {
                    ToastUtils.showLong("您的账号已在其他设备登录");
                }
                callback.onSuccess(map);
            }

            @Override
            public void onError(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    public static void uploadFile(String url, String filePath) {
        // Relative urls are appended to a fixed upload base, and absolute ones are used as given.
        if (!url.startsWith("http")) {
            url = "http://203.0.113.10:19999/upload/" + url;
        }
        File file = new File(filePath);
        // The media type comes from LogicUtil.guessMimeType applied to the file name, and the file
        // itself becomes the request body.
        RequestBody bodyRequest = RequestBody.create(MediaType.parse(LogicUtil.INSTANCE.guessMimeType(file.getName())), file);
        // The part is sent under the form field named broken, with the file's own name as the
        // filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("broken", file.getName(), bodyRequest);
        Api.getApiService().uploadFile(url, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecycleObserver());
    }
}
