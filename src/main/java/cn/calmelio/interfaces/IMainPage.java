/*
 * Declares the Retrofit GETs behind the main page: the home ad, a service-agency list,
 * poverty-relief listings, news by type, a top list of incubation spaces and the meeting list.
 * Several of these repeat endpoints declared in other interfaces with identical parameters, so the
 * same request can be built from either interface. HomeAdModelResource matches IHomeResource,
 * FetchPovertyList matches IEntrepreneurResource and FetchAction matches IActionResource.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * FetchFwtagency here targets v1/ah/sysAuthentication/fwagency and has no kind2.
 * IEntrepreneurResource.FetchFwtagency targets v3/fwtagency with a different argument order, so
 * the two same-named methods are not interchangeable. FetchSpaceTop takes the same eleven
 * arguments as FetchEntrepreneurAreaList but calls the /top path. In every list method, null
 * String filters are dropped while ints always go out, so FetchDoublePolicy("2", 0, 5, null)
 * requests v1/ah/zcnews?newstype=2&startrow=0&rowcount=5.
 */
public interface IMainPage {

    /**
     * 首页广告 `/v1/ah/homead`
     */
    @GET("v1/ah/homead")
    Call<Object> HomeAdModelResource();
    /**
     * 首页 创业列表  v1/ah/sysAuthentication/fwagency`
     */
    @GET("v1/ah/sysAuthentication/fwagency")
    Call<Object> FetchFwtagency(@Query(value = "startrow") int startrow,
                                @Query(value = "rowcount") int rowcount,
                                @Query(value = "order") String order,
                                @Query(value = "province") String province,
                                @Query(value = "city") String city,
                                @Query(value = "area") String area,
                                @Query(value = "kind1") String kind1,
                                @Query(value = "key") String key);

    /**
     * 扶贫 v1/fch/fpyz`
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
     * 资讯 `/v1/ah/zcnews`
     */
    @GET("v1/ah/zcnews")
    Call<Object> FetchDoublePolicy(@Query(value = "newstype") String newstype,
                                   @Query(value = "startrow") int startrow,
                                   @Query(value = "rowcount") int rowcount,
                                   @Query(value = "title") String title);

    /**
     * 创业孵化基地列表 `/v1/ah/cdspace/top`
     */
    @GET("v1/ah/cdspace/top")
    Call<Object>  FetchSpaceTop (
                            @Query("agencyid") String agencyid,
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
     * 行动计划列表  `/v1/ah/meeting`
     */
    @GET("v1/ah/meeting")
    Call<Object> FetchAction(@Query(value = "startrow") int startrow,
                             @Query(value = "rowcount") int rowcount,
                             @Query(value = "type") String type,
                             @Query(value = "time") String time,
                             @Query(value = "free") String free,
                             @Query(value = "province") String province,
                             @Query(value = "city") String city,
                             @Query(value = "region") String region,
                             @Query(value = "title") String title);
}
