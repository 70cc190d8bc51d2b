/*
 * Declares three Retrofit GETs under v2/everyDayListen: a keyword-filtered feed, a list filtered
 * by place, region and department, and a parameterless hot-key fetch.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The two FetchDayListen overloads hit different paths. Java picks between them by argument count,
 * so three arguments reach the base feed and eight reach /list. Null String filters are omitted
 * from the URL.
 */
public interface IDayListenResource {
    /**
     * 首页资讯列表 v2/everyDayListen
     */
    @GET("v2/everyDayListen")
    Call<Object> FetchDayListen(@Query(value = "startrow") long startrow,
                                      @Query(value = "rowcount") long rowcount,
                                      @Query(value = "key") String key);


    /**
     * 资讯列表 v2/everyDayListen/list
     */
    @GET("v2/everyDayListen/list")
    Call<Object> FetchDayListen(@Query(value = "startrow") long startrow,
                                @Query(value = "rowcount") long rowcount,
                                @Query(value = "hotkey") String hotkey,
                                @Query(value = "place") String place,
                                @Query(value = "province") String pro,
                                @Query(value = "city") String city,
                                @Query(value = "district") String region,
                                @Query(value = "department") String department);

    //热词 v2/everyDayListen/hotkey
    @GET("v2/everyDayListen/hotkey")
    Call<Object> FetchDayListenHotkey();


}
