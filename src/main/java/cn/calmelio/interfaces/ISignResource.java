/*
 * Declares a Retrofit service for the v1/fch/assign endpoint: a GET that pages the list for an
 * ssid through query parameters, and a form-encoded POST that submits a new entry.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ISignResource
{
    @GET("v1/fch/assign")
    Call<Object> FetchSignList(@Query("ssid") String ssid,
                                                 @Query("startrow") int startrow,
                                                 @Query("rowcount") int rowcount);

    /**
     * Latitude and longitude are sent as strings, so any numeric formatting is left to the caller.
     */
    @FormUrlEncoded
    @POST("v1/fch/assign")
    Call<Object> Sign(@Field("ssid") String ssid,
                                        @Field("address") String address,
                                        @Field("remark") String remark,
                                        @Field("latitude") String latitude,
                                        @Field("longitude") String longitude,
                                        @Field("imageurl") String imageurl);
}
