/*
 * Declares Retrofit GET requests for meeting listings and details, a syscode menu lookup,
 * competition listings and details, and road-show listings and details. Retrofit.create turns the
 * interface into a working client. Each method returns an unexecuted Call that the caller runs
 * with execute() or enqueue(). A Call runs only once unless it is cloned. The relative paths
 * resolve against the Retrofit instance's base URL.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IActionResource {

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

    /**
     * 行动计划详情  `/v1/ah/meeting/detail`
     */
    @GET("v1/ah/meeting/detail")
    Call<Object> FetchActionDetails(@Query(value = "id") String id,
                                  @Query(value = "ssid") String ssid);

    /**
     * 行动计划  菜单  `/v1/ah/syscode`
     */
    @GET("v1/ah/syscode")
    Call<Object> FetchActionMenu(@Query(value = "codeId") String codeId);

    /**
     * 创新大赛  列表  `/v1/ah/hdcompetition`
     */
    @GET("v1/ah/hdcompetition")
    Call<Object> FetchMegaGame(@Query(value = "startrow") int startrow,
                                        @Query(value = "rowcount") int rowcount);
    /**
     * 创新大赛  详情  `/v1/ah/hdcompetition/{id}`
     */
    @GET("v1/ah/hdcompetition/{id}")
    Call<Object> FetchMegaGameDetails(@Path( "id") String id);

    /**
     * 创新路演列表 `/v1/ah/hdroad`
     */
    @GET("v1/ah/hdroad")
    Call<Object> FetchRoadShow(@Query(value = "startrow") int startrow,
                                         @Query(value = "rowcount") int rowcount,
                                         @Query(value = "province") String province,
                                         @Query(value = "city") String city,
                                         @Query(value = "district") String district,
                                         @Query(value = "industry") String industry,
                                         @Query(value = "key") String key,
                                         @Query(value = "status") String status);

    /**
     * 创新路演明细 `/v1/ah/hdroad/{id}`
     */
    @GET("v1/ah/hdroad/{id}")
    Call<Object> FetchRoadShowDetails(@Path( "id") String id,
                                       @Query(value = "ssid") String ssid);
}
