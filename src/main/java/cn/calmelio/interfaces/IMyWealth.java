/*
 * Declares Retrofit calls for a user's cash balance and withdrawal records: reading the balance,
 * paging and viewing withdrawal entries, and submitting a new withdrawal with bank details. Every
 * method returns an untyped Call<Object> that the caller must interpret.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * GET and POST on v1/redenvelope/getmoney list and create entries. The paging values are Strings,
 * so passing null omits them.
 */
public interface IMyWealth {
    //获取我的现金红包
    @GET("v1/money")
    Call<Object> FetchMyMoney(@Query("ssid") String ssid);

    //提现规则
    @GET("v1/redenvelope/getmoney")
    Call<Object> FetchEncashmentInfoList(
            @Query("startrow") String startrow,
            @Query("rowcount") String rowcount,
            @Query("ssid") String ssid);


    //提现查看
    @GET("v1/redenvelope/getmoney/{id}")
    Call<Object> FetchEncashmentInfoView(
            @Path("id") String id
    );

    //添加提现信息
    @FormUrlEncoded
    @POST("v1/redenvelope/getmoney")
    Call<Object> AddEncashmentInfo(@Field("ssid") String ssid,
                                   @Field("getmoney") String getmoney,
                                   @Field("getAllmoney") String getAllmoney,
                                   @Field("remark") String remark,
                                   @Field("bankaccountholder") String bankaccountholder,
                                   @Field("banknumber") String banknumber,
                                   @Field("bankname") String bankname,
                                   @Field("mobile") String mobile);
}
