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
    fun a(): Observable<String>

    /** Latest app version. */
    @GET("api/app/update")
    fun c(): Observable<String>

    /** Discover banner and topics. */
    @GET("api/discover/topics")
    fun a(@Query("page") page: Int, @Query("size") size: Int): Observable<String>

    @GET("api/discover/topics")
    fun a(@Header("Authorization") header: String, @Query("page") page: Int, @Query("size") size: Int): Observable<String>

    /** Discover head strip. */
    @GET("api/discover/heads")
    fun b(@Header("Authorization") header: String, @Query("page") page: Int, @Query("size") size: Int): Observable<String>

    @Multipart
    @POST("api/user/avatar")
    fun a(@Part partFile: MultipartBody.Part, @Header("Authorization") token: String): Observable<String>

    /** Collect: type 1 favourites videos, type 2 follows topics; ids are comma separated. */
    @FormUrlEncoded
    @POST("api/collect/add")
    fun a(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    @FormUrlEncoded
    @POST("api/collect/remove")
    fun b(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    /** Stream address of an episode, JSON {"id", "url"}. */
    @Headers("Content-Type: application/json")
    @POST("api/play/md5")
    fun a(@Body json: String): Observable<String>

    @Headers("Content-Type: application/json")
    @POST("api/play/tools")
    fun b(@Body json: String): Observable<String>

    /** Segments by quality. */
    @Headers("Content-Type: application/json")
    @POST("api/play/parse")
    fun e(@Body json: String): Observable<String>

    /** Play list of a source page address. */
    @FormUrlEncoded
    @POST("api/video/resolve")
    fun d(@Field("url") url: String): Observable<String>

    @GET("api/video/detail")
    fun b(@Query("id") id: Int): Observable<String>

    @GET("api/video/detail")
    fun b(@Query("id") id: Int, @Header("Authorization") head: String): Observable<String>

    /** Videos of a type, valueIds comma separated. */
    @GET("api/video/list")
    fun a(@Query("typeId") typeId: Int, @Query("valueIds") valueIds: String, @Query("page") page: Int): Observable<String>

    @Headers("Content-Type: application/json")
    @POST("api/feedback")
    fun b(@Body json: String, @Header("Authorization") head: String): Observable<String>

    /** Log in with phone and SMS code. */
    @FormUrlEncoded
    @POST("api/login/phone")
    fun c(@FieldMap params: Map<String, String>): Observable<String>

    /** Send an SMS code. */
    @FormUrlEncoded
    @POST("api/login/sms")
    fun a(@FieldMap params: Map<String, String>): Observable<String>

    /** Log in with a WeChat auth code. */
    @FormUrlEncoded
    @POST("api/login/wechat")
    fun b(@FieldMap params: Map<String, String>): Observable<String>

    @GET("api/user/info")
    fun c(@Query("userid") userid: Int, @Header("Authorization") head: String): Observable<String>

    /** Favourite videos. */
    @GET("api/collect/videos")
    fun c(@Header("Authorization") head: String): Observable<String>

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
    fun getDetail(@Query("id") id: Int): Observable<String>

    @GET("api/topic/detail")
    fun getDetailPage(@Query("id") id: Int, @Header("Authorization") head: String): Observable<String>

    @FormUrlEncoded
    @POST("api/collect/add")
    fun getDetailExtra(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    @FormUrlEncoded
    @POST("api/collect/remove")
    fun postComment(@Field("type") type: Int, @Field("ids") ids: String, @Header("Authorization") head: String): Observable<String>

    /** Heart a topic, JSON {"topicId"}. */
    @Headers("Content-Type: application/json")
    @POST("api/topic/heart")
    fun getDetailByKey(@Body json: String, @Header("Authorization") head: String): Observable<String>

    @Headers("Content-Type: application/json")
    @POST("api/topic/unheart")
    fun postCommentByKey(@Body json: String, @Header("Authorization") head: String): Observable<String>
}
