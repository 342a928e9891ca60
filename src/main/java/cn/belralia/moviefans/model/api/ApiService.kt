package cn.belralia.moviefans.model.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The app's backend, relative to AppConfig API_HOST. Every call hands back the raw body; the
 * presenters parse it and treat code 1000 as success. head is "Bearer <token>", or "" for guests.
 */
interface ApiService {

    /** Video types with their filter categories. */
    @GET("api/video/types")
    fun getVideoTypes(): Observable<String>

    /** Latest app version. */
    @GET("api/app/update")
    fun getAppUpdate(): Observable<String>

    /** Discover banner and topics. */
    @GET("api/discover/topics")
    fun getDiscoverTopics(@Query("page") page: Int, @Query("size") size: Int): Observable<String>

    @GET("api/discover/topics")
    fun getDiscoverTopicsForUser(@Header("Authorization") header: String, @Query("page") page: Int, @Query("size") size: Int): Observable<String>

    /** Discover head strip. */
    @GET("api/discover/heads")
    fun getDiscoverHeads(@Header("Authorization") header: String, @Query("page") page: Int, @Query("size") size: Int): Observable<String>

    @Multipart
    @POST("api/user/avatar")
    fun uploadAvatar(@Part partFile: MultipartBody.Part, @Header("Authorization") token: String): Observable<String>

    /** Collect: type 1 favourites videos, type 2 follows topics; ids are comma separated. */
    @FormUrlEncoded
    @POST("api/collect/add")
    fun addCollect(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    @FormUrlEncoded
    @POST("api/collect/remove")
    fun removeCollect(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    /** Stream address of an episode, JSON {"id", "url"}. */
    @Headers("Content-Type: application/json")
    @POST("api/play/md5")
    fun getPlayMd5(@Body json: String): Observable<String>

    @Headers("Content-Type: application/json")
    @POST("api/play/tools")
    fun getPlayTools(@Body json: String): Observable<String>

    /** Segments by quality. */
    @Headers("Content-Type: application/json")
    @POST("api/play/parse")
    fun parsePlay(@Body json: String): Observable<String>

    /** Play list of a source page address. */
    @FormUrlEncoded
    @POST("api/video/resolve")
    fun resolveVideo(@Field("url") url: String): Observable<String>

    @GET("api/video/detail")
    fun getVideoDetail(@Query("id") id: Int): Observable<String>

    @GET("api/video/detail")
    fun getVideoDetailForUser(@Query("id") id: Int, @Header("Authorization") head: String): Observable<String>

    /** Videos of a type, valueIds comma separated. */
    @GET("api/video/list")
    fun getVideoList(@Query("typeId") typeId: Int, @Query("valueIds") valueIds: String, @Query("page") page: Int): Observable<String>

    @Headers("Content-Type: application/json")
    @POST("api/feedback")
    fun sendFeedback(@Body json: String, @Header("Authorization") head: String): Observable<String>

    /** Log in with phone and SMS code. */
    @FormUrlEncoded
    @POST("api/login/phone")
    fun loginByPhone(@FieldMap params: Map<String, String>): Observable<String>

    /** Send an SMS code. */
    @FormUrlEncoded
    @POST("api/login/sms")
    fun sendSmsCode(@FieldMap params: Map<String, String>): Observable<String>

    /** Log in with a WeChat auth code. */
    @FormUrlEncoded
    @POST("api/login/wechat")
    fun loginByWechat(@FieldMap params: Map<String, String>): Observable<String>

    @GET("api/user/info")
    fun getUserInfo(@Query("userid") userid: Int, @Header("Authorization") head: String): Observable<String>

    /** Favourite videos. */
    @GET("api/collect/videos")
    fun getFavoriteVideos(@Header("Authorization") head: String): Observable<String>

    @GET("api/home/recommend")
    fun getRecommend(@Query("page") page: Int, @Query("size") pageSize: Int): Observable<String>

    @GET("api/search/hot")
    fun getHotSearch(): Observable<String>

    @GET("api/search")
    fun search(@Query("word") word: String, @Query("page") page: Int): Observable<String>

    /** JSON with "name" and/or "introduction". */
    @Headers("Content-Type: application/json")
    @POST("api/user/update")
    fun updateUserInfo(@Body json: String, @Header("Authorization") head: String): Observable<String>

    @GET("api/topic/detail")
    fun getTopicDetail(@Query("id") id: Int): Observable<String>

    @GET("api/topic/detail")
    fun getTopicDetailForUser(@Query("id") id: Int, @Header("Authorization") head: String): Observable<String>

    @FormUrlEncoded
    @POST("api/collect/add")
    fun followTopic(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    @FormUrlEncoded
    @POST("api/collect/remove")
    fun unfollowTopic(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    /** Heart a topic, JSON {"topicId"}. */
    @Headers("Content-Type: application/json")
    @POST("api/topic/heart")
    fun heartTopic(@Body json: String, @Header("Authorization") head: String): Observable<String>

    @Headers("Content-Type: application/json")
    @POST("api/topic/unheart")
    fun unheartTopic(@Body json: String, @Header("Authorization") head: String): Observable<String>
}
