/*
 * Declares the Retrofit endpoints that ApiRequest calls; each takes its path through @Url and
 * returns the response body as a String. The scalar converter set up in RetrofitProvider makes
 * that return type work. Form variants encode the map as body fields, query variants as URL
 * parameters.
 */
package cn.belralia.junecore.net.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    //发起一个get业务,使用@Url自定义路径

    @GET
    Call<String> getWithQuery(@Url String url, @QueryMap Map<String,Object> params);


    //发起一个post业务,使用@Url自定义路径

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @FieldMap Map<String,Object> params);

    @FormUrlEncoded
    @PUT
    Call<String> putForm(@Url String url, @FieldMap Map<String,Object> params);

    @DELETE
    Call<String> deleteWithQuery(@Url String url,@QueryMap Map<String,Object> params);

    /**
     * The String body is sent as is; this header sets its content type to application/json.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<String> postJson(@Url String url, @Body String json);


    @Multipart
    @POST
    Call<String> uploadFile(@Url String url, @Part MultipartBody.Part file);




    //发起一个get业务,使用@Url自定义路径

    @GET
    Call<String> getWithHeaders(@Url String url,@HeaderMap Map<String,Object> params);


    /**
     * The body is sent with the media type its caller gave it.
     */
    @POST
    Call<String> postRaw(@Url String url,@Body RequestBody body);

    @PUT
    Call<String> putRaw(@Url String url,@Body RequestBody body);

}
