/*
 * Declares the Retrofit calls for the government and enterprise features: followed items and their
 * keywords, industry analysis lookups, a task list, messages to a user, and corporation search.
 * Each method returns an untyped Call<Object> for the caller to decode. Follow routes sit under
 * v1/zwt/myconcern and analysis routes under v2/zwt/markanalysis. There, FetchCategory takes no
 * arguments, while FetchInfo and FetchMarkValue are keyed by categoryid.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * FetchMarkValue sends its month argument under the query key time, because Retrofit uses the
 * annotation key, not the Java parameter name. AddKeyWord and AddKeyword differ only in letter
 * case and post to different routes, and the second also sends a numeric type. int and long
 * arguments are always sent, while Retrofit drops null String arguments.
 */
public interface IOrgResource {

    //获取政企通title
    @GET("v2/user/govinfo")
    Call<Object> FetchGovInfo(@Query("ssid") String ssid);

    //添加关注
    @FormUrlEncoded
    @POST("v1/zwt/myconcern")
    Call<Object> AddMyConcern(@Field("ssid") String ssid,
                              @Field("keys") String keys,
                              @Field("province") String province,
                              @Field("systemid") String systemid,
                              @Field("rank") String rank,
                              @Field("office") String office);


    //添加关注词
    @FormUrlEncoded
    @POST("v1/zwt/myconcern/keyword")
    Call<Object> AddKeyWord(@Field("ssid") String ssid,
                            @Field("keyword") String keyword);

    //透视关注获取行业分类
    @GET("v2/zwt/markanalysis/category")
    Call<Object> FetchCategory();

    //透视关注获取行业资料
    @GET("v2/zwt/markanalysis/info")
    Call<Object> FetchInfo(@Query("categoryid") String categoryid);

    //透视关注获取行业属性
    @GET("v2/zwt/markanalysis/markvalue")
    Call<Object> FetchMarkValue(
            @Query("categoryid") String categoryid,
            @Query("areaid") String areaid,
            @Query("keywordid") String keywordid,
            @Query("time") int month,
            @Query("province") String province,
            @Query("city") String city
    );

    //添加透视关注分析关键词
    @FormUrlEncoded
    @POST("v2/zwt/markanalysis/keyword")
    Call<Object> AddKeyword(@Field("ssid") String ssid,
                            @Field("type") long type,
                            @Field("keyword") String keyword);
    //获取我的关注词列表
    @GET("v1/zwt/myconcern/keyword")
    Call<Object> FetchConcernKeyword(@Query("ids") String ids);

    //获取关注项目id,rank
    @GET("v1/zwt/myconcern/rank")
    Call<Object> FetchConcernRank(@Query("systemid") String systemid);

    //获取关注项目id
    @GET("v1/zwt/myconcern/system")
    Call<Object> FetchConcernSystem(@Query("province") String province);

    //获取我的关注列表
    @GET("v1/zwt/myconcern")
    Call<Object> FetchMyConcern(@Query("ssid") String ssid);

    //获取政企办事列表
    @GET("v1/zwt/myconcern/list")
    Call<Object> FetchDecisionList(@Query("ssid") String ssid,
                                   @Query("province") String province,
                                   @Query("type") String type,
                                   @Query("search") String search,
                                   @Query("startrow") int startrow,
                                   @Query("rowcount") int rowcount);

    //发送信息给企业
    @FormUrlEncoded
    @POST("v2/webservice/zwt/sendmsg")
    Call<Object> Sendmsg(@Field("ssid") String ssid,
                         @Field("touserid") String touserid,
                         @Field("title") String title,
                         @Field("message") String message);

    //新增通商企业
    @GET("v2/corporation/search")
    Call<Object> FetchCorporation(@Query("startrow") int startrow,
                                  @Query("rowcount") int rowcount,
                                  @Query("corpname") String corpname,
                                  @Query("industry") String industry,
                                  @Query("province") String province,
                                  @Query("city") String city,
                                  @Query("region") String region);

}
