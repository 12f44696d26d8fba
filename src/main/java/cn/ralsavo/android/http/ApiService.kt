/*
 * Declares the app's HTTP endpoints for Retrofit. Every method takes its address through @Url,
 * which Retrofit resolves against the base URL; an absolute URL replaces that base. Methods
 * returning Observable run through an RxJava call adapter when subscribed. Methods returning Call
 * run only when execute or enqueue is called, and the suspend method returns the body directly.
 * Endpoints returning ResponseBody or String leave parsing to the caller. The live-channel
 * endpoints take a caller-built header map and wrap results in QuickBaseResponseBean.
 */
package cn.ralsavo.android.http

import cn.ralsavo.android.bean.Album
import cn.ralsavo.android.bean.CollectDataBase
import cn.ralsavo.android.bean.QuickAllSearchItem
import cn.ralsavo.android.bean.QuickHotSearchKeyword
import cn.ralsavo.android.bean.QuickLiveChannelFollowBean
import cn.ralsavo.android.bean.QuickLiveParserBean
import cn.ralsavo.android.bean.QuickLivePlaybillObserseBean
import cn.ralsavo.android.bean.QuickPagerTitle
import cn.ralsavo.android.bean.QuickRegion
import cn.ralsavo.android.bean.QuickReportErrorEntity
import cn.ralsavo.android.bean.QuickSearchTemplate
import cn.ralsavo.android.bean.QuickServerUserInfo
import cn.ralsavo.android.bean.QuickShortStandardResponseBean
import cn.ralsavo.android.bean.QuickTrailer
import cn.ralsavo.android.bean.QuickVideoPart
import cn.ralsavo.android.bean.QuickVideoPartWrapper
import cn.ralsavo.android.bean.QuickVideoPlayBean
import cn.ralsavo.android.bean.VideoParserBean
import cn.ralsavo.android.bean.index.QuickActorInfo
import cn.ralsavo.android.bean.index.QuickIndexModelList
import cn.ralsavo.android.bean.index.QuickIndexTopTitle
import cn.ralsavo.android.bean.index.QuickIndexVideoModel
import cn.ralsavo.android.bean.live.GetChannelBean
import cn.ralsavo.android.bean.live.LinkGetBean
import cn.ralsavo.android.bean.live.LiveConfigBean
import cn.ralsavo.android.bean.live.PlaybillBean
import cn.ralsavo.android.bean.live.QuickBaseResponseBean
import cn.ralsavo.android.bean.live.RalsaVoChannelBean
import cn.ralsavo.android.bean.live.RalsaVoGroupBean
import cn.ralsavo.android.bean.search.QuickSearchAutoBean
import cn.ralsavo.android.bean.search.QuickSearchAutoBody
import cn.ralsavo.android.bean.search.QuickSearchBody
import cn.ralsavo.android.bean.search.QuickSearchResultBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Stops Kotlin from emitting wildcard types such as Map<String, ? extends Object> in Java
 * signatures; Retrofit refuses wildcard parameter types.
 */
@JvmSuppressWildcards
interface ApiService {

    /**
     * Each QueryMap entry becomes a query parameter. Any lets callers pass numbers or booleans,
     * which are converted to strings.
     */
    @GET
    fun commonGet(@Url url: String, @QueryMap params: Map<String, Any>): Observable<ResponseBody>
    
    /**
     * The accountId argument is sent as the query parameter named id.
     */
    @GET
    fun channelGetChannel(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("id")  accountId: String): Observable<QuickBaseResponseBean<GetChannelBean>>

    /**
     * Form-encoded POST: each map entry becomes one field of the request body.
     */
    @FormUrlEncoded
    @POST
    fun commonPost(@Url url: String, @FieldMap params: Map<String, Any>): Observable<ResponseBody>

    /**
     * Nothing is sent until the returned Call is executed or enqueued, and a Call can run only
     * once.
     */
    @GET
    fun executeGet(@Url url: String): Call<ResponseBody>

    /**
     * The fixed JSON headers are added to every call, and the map body is serialized by the
     * configured converter.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//需要添加头
    @POST
    fun commonPostBody(@Url url: String, @Body params: Map<String, Any>): Observable<ResponseBody>

    /**
     * Returns the raw body as a String, which requires a converter able to produce String.
     */
    @GET
    fun getStringOfUrl(@Url address: String): Observable<String>

    @GET
    fun getResponseBody(@Url address: String): Observable<ResponseBody>

    @GET
    fun loadIndexTitle(@Url url: String): Observable<List<QuickIndexTopTitle>>

    @GET
    fun loadIndexModelList(@Url url: String): Observable<List<QuickIndexModelList>>

    /**
     * The result type is Any, so callers get whatever the converter produces and usually ignore
     * it.
     */
    @GET
    fun reportError(@Url url: String): Observable<Any>

    /**
     * Overload of reportError that adds query parameters and parses the reply as
     * QuickReportErrorEntity.
     */
    @GET
    fun reportError(@Url url: String, @QueryMap param: Map<String, String>): Observable<QuickReportErrorEntity>

    /**
     * All six metrics go as string query parameters, so callers format numbers and flags
     * themselves.
     */
    @GET
    fun reportLinkStatus(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("linkId") linkId: String, @Query("openTime") openTime: String, @Query("buffRate") buffRate: String, @Query("success") success: String, @Query("network") network: String, @Query("imei") imei: String): Observable<String>

    /**
     * Sends a single multipart part, which the caller builds with its own name and media type.
     */
    @Multipart
    @POST
    fun uploadFile(@Url url: String, @Part file: MultipartBody.Part): Observable<ResponseBody>

    /**
     * Call-based GET with query parameters, for callers that need to run the request synchronously
     * or cancel it.
     */
    @GET
    fun executeGet(@Url url: String, @QueryMap params: Map<String, String>): Call<ResponseBody>

    @FormUrlEncoded
    @POST
    fun executePost(@Url url: String, @FieldMap params: Map<String, String>): Call<ResponseBody>

    /**
     * Same JSON headers as commonPostBody, but the body is a typed QuickSearchBody.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")//需要添加头
    @POST
    fun getSearchResult(@Url url: String, @Body searchBody: QuickSearchBody): Observable<QuickSearchResultBean>

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type.
     */
    @GET
    fun getCollectData(@Url url: String, @QueryMap params: HashMap<String, String>): Observable<QuickShortStandardResponseBean<List<CollectDataBase>>>

    @GET
    fun getEnabledSourceWeight(@Url url: String): Observable<ResponseBody>

    @GET
    fun loadErrorData(@Url url: String): Observable<ResponseBody>

    @GET
    fun loadAllSearchItem(@Url url: String): Observable<List<QuickAllSearchItem>>

    @Headers("Content-Type: application/json", "Accept: application/json")//需要添加头
    @POST
    fun loadSearchAuto(@Url url: String, @Body searchBody: QuickSearchAutoBody): Observable<QuickSearchAutoBean>

    @GET
    fun loadHotLabel(@Url url: String): Observable<List<QuickHotSearchKeyword>>

    @GET
    fun getVideoDetailInfo(@Url url: String): Observable<QuickVideoPlayBean>

    @GET
    fun getVideoPartWrappers(@Url url: String): Observable<QuickVideoPartWrapper>

    @GET
    fun getVideoPartBeans(@Url url: String): Observable<List<QuickVideoPart>>

    @GET
    fun getVideoLinkInfo(@Url url: String): Observable<QuickVideoPart>

    @GET
    fun checkVideoCopyRight(@Url url: String): Observable<String>

    @GET
    fun loadAlbumDetail(@Url url: String): Observable<Album>

    /**
     * POST with no body; any parameters must already be in the URL.
     */
    @POST
    fun getParseConfigVideo(@Url url: String): Observable<VideoParserBean>

    /**
     * Login credentials go as form fields, and the reply is parsed straight into
     * QuickServerUserInfo.
     */
    @FormUrlEncoded
    @POST
    fun loginApp(@Url url: String, @FieldMap param: Map<String, String>): Observable<QuickServerUserInfo>

    @POST
    fun logoutApp(@Url url: String): Observable<ResponseBody>


    @GET
    fun getVartityTrailers(@Url url: String): Observable<List<QuickTrailer>>

    @GET
    fun getActorDetail(@Url url: String): Observable<QuickActorInfo>

    @GET
    fun getRecommendVideos(@Url url: String): Observable<List<QuickVideoPlayBean>>

    @GET
    fun getVideoPlayBeanList(@Url url: String): Observable<List<QuickVideoPlayBean>>

    /**
     * As a suspend function, this returns the parsed list or throws HttpException on a non-2xx
     * response.
     */
    @GET
    suspend fun getVideoPlayBeanListSu(@Url url: String): List<QuickVideoPlayBean>

    @GET
    fun getVideoEpisodeList(@Url url: String): Observable<List<QuickVideoPart>>

    @GET
    fun loadIndexVideoDefineList(@Url url: String): Observable<List<QuickIndexVideoModel>>

    /**
     * Returns a Call, so the caller decides when this POST runs.
     */
    @POST
    fun getParseSource(@Url url: String): Call<ResponseBody>

    @POST
    fun getParseConfigLive(@Url url: String): Observable<QuickLiveParserBean>

    @GET
    fun getRegionList(@Url url: String): Observable<List<QuickRegion>>

    @GET
    fun loadSearchTemplate(@Url url: String): Observable<List<QuickSearchTemplate>>

    @GET
    fun getPageTitle(@Url url: String): Observable<List<QuickPagerTitle>>

    @GET
    fun getAlbumList(@Url url: String): Observable<List<QuickVideoPlayBean>>

    @GET
    fun getPrivateList(@Url url: String): Observable<List<Album>>

    /**
     * Paging uses start and length, both sent as strings. objectType selects what kind of followed
     * object is listed.
     */
    @GET
    fun getPageListFollow(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("userId") userId: String, @Query("objectType") objectType: String, @Query("start") start: String, @Query("length") length: String): Observable<QuickBaseResponseBean<List<QuickLiveChannelFollowBean>>>

    /**
     * The whole list is sent as the request body, so several follows can be added in one request.
     */
    @POST
    fun addFollow(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Body quickLiveChannelFollowBeans: List<QuickLiveChannelFollowBean>): Observable<QuickBaseResponseBean<String>>

    /**
     * Same body shape as addFollow; the listed entries are removed.
     */
    @POST
    fun delFollow(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Body quickLiveChannelFollowBeans: List<QuickLiveChannelFollowBean>): Observable<QuickBaseResponseBean<String>>

    /**
     * Same paging parameters as getPageListFollow, returning collected playbill entries.
     */
    @GET
    fun getPageListCollection(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("userId") userId: String, @Query("objectType") objectType: String, @Query("start") start: String, @Query("length") length: String): Observable<QuickBaseResponseBean<List<QuickLivePlaybillObserseBean>>>

    @POST
    fun addCollection(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Body quickLiveChannelFollowBeans: List<QuickLivePlaybillObserseBean>): Observable<QuickBaseResponseBean<String>>

    @POST
    fun delCollection(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Body quickLiveChannelFollowBeans: List<QuickLivePlaybillObserseBean>): Observable<QuickBaseResponseBean<String>>

    /**
     * When parentId is null, Retrofit leaves the query parameter out.
     */
    @GET
    fun tvGroupGetPageList(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("parentId") parentId: String?): Observable<QuickBaseResponseBean<List<RalsaVoGroupBean>>>

    @GET
    fun channelGetPageList(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("tvGroupId") tvGroupId: String): Observable<QuickBaseResponseBean<List<RalsaVoChannelBean>>>

    @GET
    fun channelGetHotChannelList(@Url url: String, @HeaderMap headerMap: Map<String, String>): Observable<QuickBaseResponseBean<List<RalsaVoChannelBean>>>

    /**
     * All channel ids travel in one query string; the result maps keys to counts, both as strings.
     */
    @GET
    fun channelGetCurrentPlayCount(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("channelIdList") channelIdList: String): Observable<QuickBaseResponseBean<Map<String, String>>>

    @GET
    fun linkGetPageList(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("channelId") channelId: String): Observable<QuickBaseResponseBean<LinkGetBean>>

    @GET
    fun channelQuitVisit(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("channelId") channelId: String): Observable<QuickBaseResponseBean<String>>

    /**
     * Lists one channel's playbill for a single playDate; the day format is chosen by the caller.
     */
    @GET
    fun playbillGetPageList(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("channelId") channelId: String, @Query("playDate") playDate: String): Observable<QuickBaseResponseBean<List<PlaybillBean>>>

    @GET
    fun reportLinkError(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("linkId") linkId: String, @Query("channelId") channelId: String, @Query("sourceId") sourceId: String, @Query("messageCode") messageCode: String, @Query("network") network: String): Observable<QuickBaseResponseBean<String>>

    /**
     * Like channelGetCurrentPlayCount, this takes several channels in one string and returns what
     * each is playing now.
     */
    @GET
    fun playbillGetCurrentPlaying(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("channelIdList") channelIdList: String): Observable<QuickBaseResponseBean<List<PlaybillBean>>>

    /**
     * A null fieldList omits the parameter. Unlike the other live endpoints, the result is
     * LiveConfigBean without the QuickBaseResponseBean wrapper.
     */
    @GET
    fun getConfigByFieldList(@Url url: String, @HeaderMap headerMap: Map<String, String>, @Query("fieldList") fieldList: String?): Observable<LiveConfigBean>

    /**
     * The body is a String the caller has already built, and the converter decides how it is
     * written.
     */
    @POST
    fun batchFavorite(@Url url: String, @Body body: String): Observable<String>

    /**
     * Returns only the ids of favorited items, not full records.
     */
    @GET
    fun getFavoriteIds(@Url url: String): Observable<List<String>>

    /**
     * Returns the raw body for the caller to parse.
     */
    @GET
    fun getPasswdResetStatus(@Url url: String): Observable<ResponseBody>
}
