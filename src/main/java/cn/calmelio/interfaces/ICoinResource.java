/*
 * Two Retrofit GETs under v2/jifen: a paged list taking ssid, startrow and rowcount, and a tip
 * query taking only ssid.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ICoinResource {

    @GET("v2/jifen")
    Call<Object> GetCoinList(@Query(value = "ssid") String ssid,
                                   @Query(value = "startrow") int startRow,
                                   @Query(value = "rowcount") int rowCount);

    @GET("v2/jifen/tip")
    Call<Object> GetCoinShow(@Query(value = "ssid") String ssid);
}
