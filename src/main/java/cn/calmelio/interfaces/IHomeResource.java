/*
 * Declares Retrofit requests for the home screen: ad lookups in two versions, a search, feedback
 * submission, and reading, listing and submitting user interests. HomeAdModelResource sends the
 * same parameterless GET as IMainPage.HomeAdModelResource. FetchMainPageAD takes five String
 * filters that are omitted when null.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * FetchHomeSearchResult is annotated with a full absolute URL, which Retrofit uses in place of the
 * base URL instead of resolving against it. CommintGuide posts its interests as form fields, and
 * the field name is sent exactly as written, industury, so renaming the annotation value changes
 * the request.
 */
public interface IHomeResource {

    /**
     * 首页广告  `v2/homead/`
     */
    @GET("v2/homead/")
    Call<Object> FetchMainPageAD(@Query(value = "strType") String strType,
                                 @Query(value = "strImage") String strImage,
                                 @Query(value = "strPacket") String strPacket,
                                 @Query(value = "strTarget") String strTarget,
                                 @Query(value = "mapParamaters") String mapParamaters);
    /**
     * 首页广告  `/v1/ah/homead`
     */
    @GET("v1/ah/homead")
    Call<Object> HomeAdModelResource();

    //搜索
    @FormUrlEncoded
    @POST("http://portal.example/Search/SearchService")
    Call<Object> FetchHomeSearchResult(@Field("type") String type,
                                @Field("keyword") String keyword,
                                @Field("index") int index,
                                @Field("size") int size);
    /**
     * 意见  `v1/feedback`
     */
    @FormUrlEncoded
    @POST("v1/feedback")
    Call<Object> AddFeedback(@Field("ssid") String ssid,
                             @Field("product") String product,
                             @Field("feedback") String feedback,
                             @Field("phone") String phone,
                             @Field("platform") String platform);


    /**
     * 用户兴趣  `v1/ah/imUserInterest/userInterests`
     */
    @GET("v1/ah/imUserInterest/userInterests")
    Call<Object> FetchGuide(@Query(value = "ssid") String ssid);

    /**
     * 兴趣类型  `/v1/ah/imUserInterest`
     */
    @GET("v1/ah/imUserInterest")
    Call<Object> FetchGuideType(@Query(value = "codeType") String codeType);

    /**
     * 提交兴趣  `/v1/ah/imUserInterest`
     */
    @FormUrlEncoded
    @POST("v1/ah/imUserInterest")
    Call<Object> CommintGuide(@Field("ssid") String ssid,
                              @Field("city") String city,
                              @Field("stage") String stage,
                              @Field("industury") String industury,
                              @Field("module") String module);

}
