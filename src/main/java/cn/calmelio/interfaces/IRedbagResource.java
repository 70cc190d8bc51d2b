/*
 * Declares a Retrofit service for the red-packet payment HTTP endpoints. Retrofit builds the
 * implementation from these annotations, and each method returns an unexecuted Call whose request
 * is sent only when the caller runs execute or enqueue. Form-encoded POST methods put their
 * arguments in the request body, while GET methods place them in the query string or URL path.
 * Every response is typed as Object, so its shape depends on the converter configured on the
 * Retrofit instance.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IRedbagResource
{
    @FormUrlEncoded
    @POST("v1/pingpay/charge")
    Call<Object> GetCharge(@Field("money") int money,
                           @Field("ssid") String ssid,
                           @Field("title") String title,
                           @Field("state") int state,
                           @Field("orderid") String orderid,
                           @Field("content") String content,
                           @Field("channel") String channel,
                           @Field("ip") String ip,
                           @Field("friendid") long friendid,
                           @Field("groupid") long groupid,
                           @Field("count") int count,
                           @Field("remark") String remark,
                           @Field("nickname") String nickname);

    /**
     * The full URL in this annotation replaces the Retrofit base URL, so this request alone goes
     * to a separate host rather than under the v1 paths.
     */
    @FormUrlEncoded
    @POST("http://203.0.113.10/Payment/OrderPayPingxxAPP")
    Call<Object> GetMoneyCharge(@Field("orderid") String orderid,
                                @Field("type") String type,
                                @Field("source") String source);

    /**
     * Takes the same form fields as GetCharge except ip, posted to the pay path; parameter order
     * does not matter because each value is keyed by its Field name.
     */
    @FormUrlEncoded
    @POST("v1/pingpay/pay")
    Call<Object> GetPayCharge(@Field("money") int money,
                              @Field("ssid") String ssid,
                              @Field("title") String title,
                              @Field("state") int state,
                              @Field("orderid") String orderid,
                              @Field("content") String content,
                              @Field("channel") String channel,
                              @Field("remark") String remark,
                              @Field("count") int count,
                              @Field("friendid") long friendid,
                              @Field("groupid") long groupid,
                              @Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("v1/pingpay/red")
    Call<Object> CatchRedbag(@Field("ssid") String ssid,
                             @Field("nickname") String nickname,
                             @Field("id") long id,
                             @Field("friendid") long friendid,
                             @Field("groupid") long groupid);

    /**
     * startrow and rowcount page the list; for example 20 and 10 produce the query
     * v1/pingpay?startrow=20&rowcount=10.
     */
    @GET("v1/pingpay")
    Call<Object> FetchRedList(@Query("startrow") int startrow,
                              @Query("rowcount") int rowcount);

    /**
     * The id argument fills the {id} path segment, so id 5 with startrow 0 and rowcount 10
     * requests v1/pingpay/5?startrow=0&rowcount=10.
     */
    @GET("v1/pingpay/{id}")
    Call<Object> FetchRedUserList(@Path("id") int id,
                                  @Query("startrow") int startrow,
                                  @Query("rowcount") int rowcount);

    @GET("v1/pingpay/count/{id}")
    Call<Object> FetchRedCount(@Path("id") int id);

    @GET("v1/pingpay/limit")
    Call<Object> GetLimit(@Query("ssid") String ssid);

    /**
     * Shares its path with GetLimit, but as a POST it sends ssid, money and count in the form body
     * instead of the query string.
     */
    @FormUrlEncoded
    @POST("v1/pingpay/limit")
    Call<Object> JudgeLimit(@Field("ssid") String ssid,
                            @Field("money") int money,
                            @Field("count") int count);

    @FormUrlEncoded
    @POST("v1/pingpay")
    Call<Object> AddPayment(@Field("title") String title,
                            @Field("ssid") String ssid,
                            @Field("count") int count,
                            @Field("friendid") long friendid,
                            @Field("groupid") long groupid,
                            @Field("money") int money);
}
