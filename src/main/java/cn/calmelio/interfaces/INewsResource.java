/*
 * Declares the Retrofit calls for news and policy content and for user accounts: registration,
 * password change and reset, profile update, news and policy lists and details, searches,
 * favorites, and news and policy alerts. Every method returns an untyped Call<Object>, so the
 * caller decodes the response into a model. List routes page through startrow and rowcount, typed
 * int on some methods and String on others. Retrofit drops a String paging value passed as null.
 * Path segments such as {id} are filled from @Path arguments, which Retrofit URL-encodes and
 * rejects when null.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Some routes are shared: v1/ah/zcnews backs FetchNewsRecommend and FetchDoublePolicy, which adds
 * title, and v1/ah/zcnews/{id} backs FetchWebNewsDetails with a long id and FetchDoubleDetails
 * with a String id plus ssid. The v1/ah/user routes split by method and path: POST sends username
 * and password, PUT sends old and new passwords, PUT on findPwd sends username and new password,
 * and PUT on {id} sends profile fields. AddNewsAlertHome and AddNewsAlert put ssid in the query
 * string and the alert criteria in the form body.
 */
public interface INewsResource {

    //获取新闻推荐列表
    @GET("v1/news/topnews")
    Call<Object> FetchTopNews(@Query("startrow") int startrow,
                              @Query("rowcount") int rowcount);

    //修改密码
    @FormUrlEncoded
    @PUT("v1/ah/user")
    Call<Object> UpdatePasswd(@Field("ssid") String ssid,
                              @Field("oldpwd") String oldpwd,
                              @Field("newpwd") String newpwd);

    //注册登录
    @FormUrlEncoded
    @POST("v1/ah/user")
    Call<Object> RegisterPasswd(@Field("username") String username,
                                @Field("password") String password);

    //忘记密码检索
    @FormUrlEncoded
    @PUT("v1/ah/user/findPwd")
    Call<Object> RetrievePasswd(@Field("username") String username,
                                @Field("newpwd") String newpwd);

    //修改用户信息
    @FormUrlEncoded
    @PUT("v1/ah/user/{id}")
    Call<Object> UpdateInfo(@Path("id") long id,
                            @Field("nickname") String nickname,
                            @Field("realname") String realname,
                            @Field("gender") String gender,
                            @Field("province") String province,
                            @Field("city") String city,
                            @Field("region") String region,
                            @Field("address") String address,
                            @Field("mobile") String mobile,
                            @Field("telephone") String telephone,
                            @Field("theme") String theme);

    //按类型搜索用户
    @GET("v2/userSearch")
    Call<Object> SearchUser(@Query("type") String type);


    //获取我的收藏新闻列表
    @GET("v1/ah/sysfavorites")
    Call<Object> GetFavoriteNewsList(@Query("ssid") String ssid,
                                     @Query("category") String category,
                                     @Query("startrow") String startrow,
                                     @Query("rowcount") String rowcount);

    //获取网站新闻详情
    @GET("v1/ah/zcnews/{id}")
    Call<Object> FetchWebNewsDetails(@Path("id") long id
    );

    //新闻推荐，新闻类别列表
    @GET("v1/ah/zcnews")
    Call<Object> FetchNewsRecommend(
            @Query("newstype") String newstype,
            @Query("startrow") int startrow,
            @Query("rowcount") int rowcount
    );


    //搜索新闻
    @GET("v2/news/search")
    Call<Object> SearchTypeNews(
            @Query("startrow") int startrow,
            @Query("rowcount") int rowcount,
            @Query("key") String key,
            @Query("newstype") String newstype
    );

    //搜索解读列表
    @GET("v2/news/searchInterpretation")
    Call<Object> SearchInterpretation(
            @Query("startrow") int startrow,
            @Query("rowcount") int rowcount,
            @Query("key") String key,
            @Query("newstype") String newstype
    );

    //添加新闻提醒
    @FormUrlEncoded
    @POST("v1/newsalert/add")
    Call<Object> AddNewsAlertHome(@Query("ssid") String ssid,
                                  @Field("type") String type,
                                  @Field("place") String place,
                                  @Field("department") String department,
                                  @Field("province") String province,
                                  @Field("city") String city,
                                  @Field("district") String district
    );

    //添加新闻提醒
    @FormUrlEncoded
    @POST("v1/newsalert")
    Call<Object> AddNewsAlert(@Query("ssid") String ssid,
                              @Field("type") String type,
                              @Field("place") String place,
                              @Field("department") String department,
                              @Field("province") String province,
                              @Field("city") String city,
                              @Field("district") String district
    );


    //删除新闻提醒
    @DELETE("v1/newsalert/{szAlertID}")
    Call<Object> DeleteNewsAlert(@Path("szAlertID") String szAlertID,
                                 @Query("ssid") String ssid);


    //获取新闻提醒列表
    @GET("v1/newsalert")
    Call<Object> FetchNewsAlert(@Query("ssid") String ssid);

    //获取某条新闻提醒下的新闻列表
    @GET("v1/newsalert/{szAlertID}")
    Call<Object> GetMyNewsAlertList(@Path("szAlertID") String szAlertID,
                                    @Query("ssid") String ssid,
                                    @Query("startrow") String startrow,
                                    @Query("rowcount") String rowcount);

    //按条件获取推荐新闻列表
    @GET("v1/newsalert/list")
    Call<Object> GetNewsRecommendList(@Query("startrow") String startrow,
                                      @Query("rowcount") String rowcount,
                                      @Query("type") String type,
                                      @Query("place") String place,
                                      @Query("department") String department,
                                      @Query("province") String province,
                                      @Query("city") String city,
                                      @Query("district") String district);

    //获取新闻推荐提醒词
    @GET("v1/newsalert/recommend")
    Call<Object> FetchNewsAlertRecommend();

    //获取项目提醒词
    @GET("v1/policyalert/recommend")
    Call<Object> FetchProjectAlertRecommend();

    //获取项目提醒
    @GET("v1/policyalert")
    Call<Object> FetchProjectAlert(@Query("ssid") String ssid);

    //添加项目提醒
    @FormUrlEncoded
    @POST("v1/policyalert")
    Call<Object> AddPolicyAlert(@Field("ssid") String ssid,
                                @Field("title") String title,
                                @Field("policyid") String policyid
    );

    //删除项目提醒
    @DELETE("v1/policyalert/{szAlertID}")
    Call<Object> DeletePolicyAlert(@Path("szAlertID") String szAlertID,
                                   @Query("ssid") String ssid
    );

    //获取政策新闻列表
    @GET("v1/policyalert/type/list")
    Call<Object> GetPolicyList(@Query("ssid") String ssid,
                               @Query("centralid") String centralid,
                               @Query("localid") String localid
    );

    //获取政策新闻分类
    @GET("v1/policyalert/type")
    Call<Object> GetPolicyType(@Query("ssid") String ssid);

    //获取政策新闻分类详情
    @GET("v1/policyalert/policy/{ulPolicyID}")
    Call<Object> GetPolicyNewsList(@Path("ulPolicyID") String ulPolicyID,
                                   @Query("ssid") String ssid,
                                   @Query("startrow") String startrow,
                                   @Query("rowcount") String rowcount,
                                   @Query("policy") String policy
    );

    //搜索政策
    @GET("v1/policyalert/type/search")
    Call<Object> GetSearchPolicyList(@Query("ssid") String ssid,
                                     @Query("title") String title
    );

    //获取我的收藏列表解读
    @GET("v1/favoriteinterpretation")
    Call<Object> GetFavoriteInterpretationNewsList(@Query("ssid") String ssid,
                                                   @Query("startrow") String startrow,
                                                   @Query("rowcount") String rowcount);

    //删除我的解读收藏
    @DELETE("v1/favoriteinterpretation/{ulFavouriteID}")
    Call<Object> DeleteMyFavouriteInterpretation(@Path("ulFavouriteID") String ulFavouriteID,
                                                 @Query("ssid") String ssid
    );

    //删除我的收藏列表
    @DELETE("v1/ah/sysfavorites")
    Call<Object> DeleteMyFavourite(@Query("relId") String relId,
                                   @Query("category") String category,
                                   @Query("ssid") String ssid,
                                   @Query("isall") String isall);

    //上传我的政策新闻收藏列表
    @FormUrlEncoded
    @POST("v1/ah/sysfavorites")
    Call<Object> AddFavorite(@Field("ssid") String ssid,
                             @Field("category") String category,
                             @Field("relId") String relId);

    //上传我的解读收藏列表
    @FormUrlEncoded
    @POST("v1/favoriteinterpretation")
    Call<Object> AddFavoriteIteinterpretation(@Field("ssid") String ssid,
                                              @Field("newsid") String newsid);

    //获取政策列表
    @GET("v1/ah/zcpolicy")
    Call<Object> FetchTypePlicy(@Query("newstype") String newstype,
                                @Query("islatest") String islatest,
                                @Query("place") String place,
                                @Query("province") String province,
                                @Query("city") String city,
                                @Query("district") String district,
                                @Query("startrow") int startrow,
                                @Query("rowcount") int rowcount,
                                @Query("title") String title,
                                @Query("centraldept") String centraldept,
                                @Query("localdept") String localdept);


    //获取政策详情
    @GET("v1/ah/zcpolicy/{id}")
    Call<Object> FetchPlicyDetails(@Path("id") String id, @Query("ssid") String ssid);

    //获取解读新闻列表
    @GET("v1/ah/zcread")
    Call<Object> FetchRead(@Query("newstype") String newstype,
                           @Query("startrow") int startrow,
                           @Query("rowcount") int rowcount,
                           @Query("title") String title
    );

    //获取解读详情
    @GET("v1/ah/zcread/{id}")
    Call<Object> FetchReadDetails(@Path("id") String id);

    //获取双碳政策列表
    @GET("v1/ah/zcnews")
    Call<Object> FetchDoublePolicy(
            @Query("newstype") String newstype,
            @Query("startrow") int startrow,
            @Query("rowcount") int rowcount,
            @Query("title") String title
    );

    //获取双碳政策详情
    @GET("v1/ah/zcnews/{id}")
    Call<Object> FetchDoubleDetails(
            @Path("id") String id,
            @Query("ssid") String ssid
    );

}
