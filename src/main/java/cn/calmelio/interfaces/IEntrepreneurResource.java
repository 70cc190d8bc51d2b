/*
 * Declares Retrofit requests for the startup-support section: investment organisations and cases,
 * mooc courses, incubation spaces, poverty-relief listings and linked companies, financing
 * projects, service agencies, loans, typed news and favourites. List methods take int startrow and
 * rowcount plus optional String filters. Detail methods take a String id as a URL path segment or
 * query value, often together with ssid. Favourites are handled by AddFavorite,
 * FetchFavoriteEntre, DelFavorite and DelAllFavorite, all of which take type and ssid.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * FetchEntrepreneurKindType and FetchProjectType both call v1/ah/syscode with codeId. The first
 * also sends pptr, and passing null for pptr produces the same request as FetchProjectType.
 * FetchSecuredLoanList matches ILoanResource.FetchLoan in path and parameters. FetchPovertyList
 * matches IMainPage.FetchPovertyList.
 */
public interface IEntrepreneurResource {


    /**
     * 投资机构 列表 `/v1/ah/investOrg`
     */
    @GET("v1/ah/investOrg")
    Call<Object> FetchEntrepreneurInvestOrgList(@Query(value = "startrow") int startrow,
                                                @Query(value = "rowcount") int rowcount,
                                                @Query(value = "key") String key);
    /**
     * 投资机构 投资案例 v1/investcase`
     */
    @GET("v1/investcase")
    Call<Object> FetchInvestCase(@Query(value = "orgId") String id);

    /**
     * Detail of one investment organisation, which lives under v1/investOrg rather than the
     * v1/ah/investOrg path of the list method above. The id becomes a URL-encoded path segment and
     * must not be null, because Retrofit throws IllegalArgumentException for a null path value. A
     * null ssid simply drops out of the query.
     */
    @GET("v1/investOrg/{id}")
    Call<Object> FetchInvestOrg(@Path( "id") String id,
                                @Query("ssid") String ssid);


    /**
     * Pages the mooc catalogue, filtered by mooctype, moneytype and key. FetchMoc and
     * FetchMoocOutline further down fetch a single course by path id and its outline by moocId
     * query. For example, (0, 10, null, null, "x") requests v1/mooc?startrow=0&rowcount=10&key=x.
     */
    @GET("v1/mooc")
    Call<Object> FetchEntrepreneurMoocList(@Query(value = "startrow") int startrow,
                                           @Query(value = "rowcount") int rowcount,
                                           @Query(value = "mooctype") String mooctype,
                                           @Query(value = "moneytype") String moneytype,
                                           @Query(value = "key") String key);

    //版别 参数 codeId `/v1/ah/syscode`
    @GET("v1/ah/syscode")
    Call<Object> FetchEntrepreneurKindType(@Query(value = "codeId") String codeId, @Query(value = "pptr")String pptr);

    /**
     * 版别 参数 codeId `/v1/ah/syscode`
     */
    @GET("v1/ah/syscode")
    Call<Object> FetchProjectType(@Query(value = "codeId") String codeId);

    /**
     * 创业孵化基地区域 v1/ah/cdspace
     */
    @GET("v1/ah/cdspace")
    Call<Object> FetchEntrepreneurAreaList(@Query(value = "agencyid") String agencyid,
                                           @Query(value = "startrow") int startrow,
                                           @Query(value = "rowcount") int rowcount,
                                           @Query(value = "province") String province,
                                           @Query(value = "city") String city,
                                           @Query(value = "area") String area,
                                           @Query(value = "spaceType") String spaceType,
                                           @Query(value = "spaceSize") String spaceSize,
                                           @Query(value = "basisServiceType") String basisServiceType,
                                           @Query(value = "addedServiceType") String addedServiceType,
                                           @Query(value = "key") String key);
    /**
     * 扶贫 v1/fch/fpyz/{id}
     */
    @GET("v1/fch/fpyz/{id}")
    Call<Object> FetchPoverty(@Path( "id") String id,
                              @Query("ssid") String ssid);

    /**
     * 扶贫列表 v1/fch/fpyz`
     */
    @GET("v1/fch/fpyz")
    Call<Object> FetchPovertyList(@Query(value = "startrow") int startrow,
                                  @Query(value = "rowcount") int rowcount,
                                  @Query(value = "province") String province,
                                  @Query(value = "city") String city,
                                  @Query(value = "area") String area,
                                  @Query(value = "town") String town,
                                  @Query(value = "yzType") String yzType,
                                  @Query(value = "yzSize") String yzSize,
                                  @Query(value = "yzdevelopment") String yzdevelopment,
                                  @Query(value = "yzuse") String yzuse,
                                  @Query(value = "key") String key);

    /**
     *  关联企业 v1/fch/fpyz/company/{id}
     */
    @GET("v1/fch/fpyz/company/{id}")
    Call<Object> FetchCompanyList(@Path( "id") String id,
                              @Query("ssid") String ssid);

    /**
     * 投资案例 v1/investcase/{id}`
     */
    @GET("v1/investcase/{id}")
    Call<Object> FetchCase(@Path( "id") String id);

    /**
     * 添加收藏 v1/cytcollection`
     */
    @FormUrlEncoded
    @POST("v1/cytcollection")
    Call<Object> AddFavorite(@Field("targetId") String targetId,
                                   @Field("type") String type,
                                   @Field("ssid") String ssid,
                                   @Field("title") String title);

    /**
     * Lists the favourites for one ssid and type, one page at a time. It shares the
     * v1/cytcollection path with AddFavorite and DelAllFavorite, and only the HTTP method (GET,
     * POST or DELETE) tells the three apart.
     */
    @GET("v1/cytcollection")
    Call<Object> FetchFavoriteEntre(@Query(value = "ssid") String ssid,
                                    @Query(value = "startrow") int startrow,
                                    @Query(value = "rowcount") int rowcount,
                                    @Query(value = "type") String type);

    /**
     *  `/v1/ah/xmstartup`
     */
    @GET("v1/ah/xmstartup")
    Call<Object> FetchEntrepreneurFinanceList(@Query(value = "startrow") int startrow,
                                           @Query(value = "rowcount") int rowcount,
                                           @Query(value = "province") String province,
                                           @Query(value = "city") String city,
                                           @Query(value = "area") String area,
                                           @Query(value = "industry") String industry,
                                           @Query(value = "financetype") String financetype,
                                           @Query(value = "financestep") String financestep,
                                           @Query(value = "scale") String scale,
                                           @Query(value = "key") String key,
                                           @Query(value = "agencyId") String agencyId);


    /**
     *  `/v3/fwtagency`
     */
    @GET("v3/fwtagency")
    Call<Object> FetchFwtagency(@Query(value = "startrow") int startrow,
                                 @Query(value = "rowcount") int rowcount,
                                 @Query(value = "province") String province,
                                 @Query(value = "city") String city,
                                 @Query(value = "area") String area,
                                 @Query(value = "order") String order,
                                 @Query(value = "kind1") String kind1,
                                 @Query(value = "kind2") String kind2,
                                 @Query(value = "key") String key);

    /**
     *  `/v1/ah/cdspace/{id}`
     */
    @GET("v1/ah/cdspace/{id}")
    Call<Object> FetchSpace(@Path("id") String id,
                            @Query(value = "ssid") String ssid);

    /**
     *  `/v1/ah/xmstartup/detail`
     */
    @GET("v1/ah/xmstartup/detail")
    Call<Object> FetchFinancing(@Query(value = "startupid") String startupid,
                                @Query(value = "ssid") String ssid);


    /**
     *  `/v1/financingImage`
     */
    @GET("v1/financingImage")
    Call<Object> FetchFinancingImage(@Query(value = "financingId") String financingId);

    /**
     *   `v1/mooc/{id}`
     */
    @GET("v1/mooc/{id}")
    Call<Object> FetchMoc(@Path( "id") String id,
                                @Query("ssid") String ssid);

    /**
     *   `v1/moocCourse`
     */
    @GET("v1/moocCourse")
    Call<Object> FetchMoocOutline(@Query(value = "moocId") String moocId,
                              @Query(value = "ssid") String ssid);
    /**
     *  /v1/space/info`
     */
    @GET("v1/space/info")
    Call<Object> FetchOrgDetail(@Query(value = "province") String province,
                                @Query(value = "city") String city,
                                @Query(value = "area") String area,
                                @Query(value = "spaceType") long spaceType);

    //贷款
    @GET("v1/ah/loan")
    Call<Object> FetchSecuredLoanList(@Query(value = "startrow") int startrow,
                                      @Query(value = "rowcount") int rowcount,
                                      @Query(value = "city") String city,
                                      @Query(value = "key") String key);

    //删除全部收藏
    @DELETE("v1/cytcollection")
    Call<Object> DelAllFavorite(@Query("id") long id,
                          @Query("type") String type,
                          @Query("ssid") String ssid);

    //删除收藏
    @DELETE("v1/cytcollection/delete")
    Call<Object> DelFavorite(@Query("targetId") String targetId,
                                @Query("type") String type,
                                @Query("ssid") String ssid);

    /**
     * Typed news feed with eleven query arguments. Retrofit writes them in declaration order, so
     * paging sits between district and ssid rather than first. A call with only newstype "1",
     * startrow 0 and rowcount 20 set, and the rest null, yields
     * v1/cytNews/typenews?newstype=1&startrow=0&rowcount=20.
     */
    @GET("v1/cytNews/typenews")
    Call<Object>  FetchTypeNews (
            @Query("newstype") String newstype,
            @Query("type") String type,
            @Query("place") String place,
            @Query("department") String department,
            @Query("province") String province,
            @Query("city") String city,
            @Query("district") String district,
            @Query("startrow") int startrow,
            @Query("rowcount") int rowcount,
            @Query("ssid") String ssid,
            @Query("field") String field);




    /**
     *  图文列表 ` v1/spaceOrg`
     */
    @GET("v1/spaceOrg")
    Call<Object>  FetchSpaceOrg (
            @Query(value = "spaceId") String spaceId);

    /**
     *  图文列表 v1/spaceImage`
     */
    @GET("v1/spaceImage")
    Call<Object>  FetchSpaceImage (
            @Query(value = "spaceId") String spaceId);




}
