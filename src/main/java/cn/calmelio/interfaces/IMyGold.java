/*
 * Declares the Retrofit HTTP calls for applications for money amounts, order and bill lists,
 * provider order handling, cash-out requests, account passwords, payment and bank card details.
 * Retrofit turns each annotated method into a Call whose relative path resolves against the base
 * URL of the Retrofit instance that builds the proxy. No request is made until the caller executes
 * or enqueues that Call. Two route families coexist: api/ChuangYeQaun routes mostly send ssid with
 * code and source, while v1/ah routes mostly send ssid alone. Many reads decode into the shared
 * ImsGoldEntity model, and most writes return an untyped Object that the caller inspects.
 */
package cn.calmelio.interfaces;

import cn.calmelio.model.ApplyExchange;
import cn.calmelio.model.BankInfo;
import cn.calmelio.model.DeleteBody;
import cn.calmelio.model.ExchangeConfirm;
import cn.calmelio.model.ExchangeConfirmDetail;
import cn.calmelio.model.ExchangeOrderDetail;
import cn.calmelio.model.ImsGoldEntity;
import cn.calmelio.model.Money;
import cn.calmelio.model.MyOrderReceived;
import cn.calmelio.model.MyOrderReceivedDetail;
import cn.calmelio.model.PayType;
import cn.calmelio.model.ServerGoldType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface IMyGold {

    //查看是否申请过
    @GET("api/ChuangYeQaun/GetIsComment")
    Call<ImsGoldEntity> IsApply(@Query("ssid") String ssid, @Query("code") String code, @Query("source") String source);

    //查看认证情况
    @GET("api/ChuangYeQaun/GetCyqApplyRule")
    Call<Object> ApplyAuth(@Query("ssid") String ssid,
                           @Query("Type") String Type,
                           @Query("money") long money,
                           @Query("QuarterID") String QuarterID,
                           @Query("ApplyRole") String ApplyRole,
                           @Query("source") String source, @Query("code") String code);

    //申请积分
    @FormUrlEncoded
    @POST("api/ChuangYeQaun/CyqApply")
    Call<Object> ApplyGold(@Field("ssid") String ssid,
                           @Field("money") long money,
                           @Field("QuarterID") String QuarterID,
                           @Field("ApplyRole") String ApplyRole,
                           @Field("source") String source,
                           @Field("code") String code
    );

    //获取用户个人信息
    @GET("api/ChuangYeQaun/CyqApplyPerInfo")
    Call<ImsGoldEntity> FetchPersonInfo(@Query("ssid") String ssid,
                                        @Query("code") String code,
                                        @Query("source") String source,
                                        @Query("cyqMainId") String cyqMainId);

    //获取用户企业信息
    @GET("api/ChuangYeQaun/CyqApplyQyInfo")
    Call<ImsGoldEntity> FetchInfo(@Query("ssid") String ssid,
                                  @Query("code") String code,
                                  @Query("source") String source,
                                  @Query("cyqMainId") String cyqMainId);


    //申请积分
    @FormUrlEncoded
    @POST("v1/ah/cyqservice/apply")
    Call<Object> ApplyCYQ(
            @Field("ssid")String ssid,
            @Field("name") String name,
            @Field("serviceid") String serviceid,
            @Field("attchment") String attchment,
            @Field("moduleType") String moduleType,
            @Field("money") String money,
            @Field("cyqMainId") String cyqMainId,
            @Field("authenticationId") String authenticationId);

    //修改认证信息
    @FormUrlEncoded
    @POST("v1/ah/cyqservice/update")
    Call<Object> UpdateCYQ(
            @Field("ssid")String ssid,
            @Field("name") String name,
            @Field("serviceid") String serviceid,
            @Field("attchment") String attchment,
            @Field("moduleType") String moduleType,
            @Field("money") String money,
            @Field("cyqMainId") String cyqMainId,
            @Field("authenticationId") String authenticationId
    );

    //获取个人账单
    @GET("api/ChuangYeQaun/MyZhangDan")
    Call<ImsGoldEntity> FetchMyBill(@Query("ssid") String ssid,
                                    @Query("code") String code,
                                    @Query("source") String source);

    //获取账单详情
    @GET("api/ChuangYeQaun/OrderInfoDetail")
    Call<ImsGoldEntity> FetchBilDetail(@Query("orderInfoId") String OrderInfoId,
                                       @Query("ssid") String ssid,
                                       @Query("code") String code,
                                       @Query("source") String source
    );

    //获取我的订单列表
    @GET("api/ChuangYeQaun/GetMyOrder")
    Call<List<ImsGoldEntity>> FetchCyqorderList(@Query("ssid") String ssid,
                                                @Query("startrow") int startrow,
                                                @Query("rowcount") int rowcount,
                                                @Query("fwtype") String fwtype,
                                                @Query("orderStatus") String orderStatus,
                                                @Query("code") String code,
                                                @Query("source") String source,
                                                @Query("starttime") String starttime,
                                                @Query("endtime") String endtime,
                                                @Query("commentstate") String commentstate,
                                                @Query("province") String province,
                                                @Query("city") String city,
                                                @Query("cyqtype") String cyqtype);

    //获取查看账单详情
    @GET("api/ChuangYeQaun/GetMyZhangDan")
    Call<List<ImsGoldEntity>> FetchCyqorderInfoList(@Query("ssid") String ssid,
                                                    @Query("startrow") int startrow,
                                                    @Query("rowcount") int rowcount,
                                                    @Query("code") String code,
                                                    @Query("source") String source,
                                                    @Query("starttime") String starttime,
                                                    @Query("endtime") String endtime,
                                                    @Query("province") String province,
                                                    @Query("city") String city,
                                                    @Query("cyqtype") String cyqtype);

    //获取我的订单详情
    @GET("api/ChuangYeQaun/MyOrderDetail")
    Call<ImsGoldEntity> FetchCyqorderDetail(@Query("orderId") String orderId,
                                            @Query("ssid") String ssid,
                                            @Query("code") String code,
                                            @Query("source") String source
    );

    //取消订单
    @FormUrlEncoded
    @POST("api/ChuangYeQaun/SetOrder")
    Call<Object> PutStatus(@Field("orderId") String orderId,
                           @Field("mark") String mark,
                           @Field("ssid") String ssid,
                           @Field("code") String code,
                           @Field("source") String source
    );

    //服务商完成订单
    @FormUrlEncoded
    @POST("api/ChuangYeQaun/SetOrder")
    Call<ApplyExchange> PutProviderStatus(@Field("orderId") String orderId,
                                   @Field("mark") String mark,
                                   @Field("ssid") String ssid,
                                   @Field("code") String code,
                                   @Field("source") String source
    );

    //服务商撤销订单
    @FormUrlEncoded
    @POST("api/FwCancelOrderApi")
    Call<Object> RejestServer(@Field("Session") String session,
                              @Field("OrderId") String OrderId,
                              @Field("Source") String Source
    );


    //获取我接单的列表
    @GET("api/ChuangYeQaun/GetMyreceiveOrder")
    Call<List<MyOrderReceived>> FetchMyReceiveOrder(@Query("code") String code,
                                                    @Query("ssid") String ssid,
                                                    @Query("source") String source,
                                                    @Query("startrow") int startrow,
                                                    @Query("rowcount") int rowcount,
                                                    @Query("orderStatus") String orderStatus,
                                                    @Query("fwtype") String fwtype,
                                                    @Query("cashstate") String cashstate,
                                                    @Query("commentstate") String commentstate,
                                                    @Query("province") String province,
                                                    @Query("city") String city,
                                                    @Query("cyqtype") String cyqtype);

    //获取积分兑换列表
    @GET("api/ChuangYeQaun/GetCashInfoList")
    Call<List<ExchangeConfirm>> FetchExchangeConfirm(@Query("code") String code,
                                                     @Query("ssid") String ssid,
                                                     @Query("source") String source,
                                                     @Query("startrow") int startrow,
                                                     @Query("rowcount") int rowcount,
                                                     @Query("cashStatus") String cashStatus);

    //创业券兑换
    @FormUrlEncoded
    @POST("api/ChuangYeQaun/ApplyCashService")
    Call<ApplyExchange> ApplyExchange(@Field("code") String code,
                                      @Field("ssid") String ssid,
                                      @Field("source") String source,
                                      @Field("orderIdList") String orderIdList
    );

    //创业券账户设置密码
    @FormUrlEncoded
    @POST("v1/ah/cyq/password")
    Call<Object> SetPasswd(@Field("ssid") String ssid,
                           @Field("password") String password);

    //创业券账户判断是否设置过密码
    @GET("v1/ah/cyq/password/exist")
    Call<ImsGoldEntity> FetchCyqPassword(@Query("ssid") String ssid);

    //创业券账户修改密码
    @FormUrlEncoded
    @PUT("v1/ah/cyq/password")
    Call<Object> UpdatePasswd(@Field("ssid") String ssid,
                              @Field("password") String password);

    //创业券账户支付
    @FormUrlEncoded
    @POST("api/ChuangYeQaun/SubmitOrderPay")
    Call<Object> PayTicket(@Field("ssid") String ssid,
                           @Field("orderId") String orderId,
                           @Field("password") String password,
                           @Field("cyqId") String cyqId,
                           @Field("source") String source,
                           @Field("code") String code);

    //获取积分兑换详情
    @GET("api/ChuangYeQaun/CashInfoDetail")
    Call<ExchangeConfirmDetail> FetchExchangeDetail(@Query("code") String code,
                                                    @Query("ssid") String ssid,
                                                    @Query("source") String source,
                                                    @Query("cyqCashId") String cyqCashId);

    //获取积分兑换详情下所属的订单信息列表
    @GET("api/ChuangYeQaun/GetCashInfoDetailList")
    Call<List<ExchangeOrderDetail>> FetchExchangeOrderDetail(@Query("code") String code,
                                                             @Query("ssid") String ssid,
                                                             @Query("source") String source,
                                                             @Query("cyqCashId") String cyqCashId,
                                                             @Query("startrow") int startrow,
                                                             @Query("rowcount") int rowcount);

    //获取新的积分兑换下拉选择列表
    @GET("api/ChuangYeQaun/GetCyqAllType")
    Call<List<PayType>> FetchExchangePayType(@Query("code") String code,
                                             @Query("ssid") String ssid,
                                             @Query("source") String source);

    //获取服务商积分兑换下拉选择列表
    @GET("api/ChuangYeQaun/GetCyqMainList")
    Call<List<PayType>> FetchPayType(@Query("code") String code,
                                     @Query("ssid") String ssid,
                                     @Query("source") String source,
                                     @Query("RelId") String RecId);

    //新的，服务商获取各个类型的积分方式列表
    @GET("api/ChuangYeQaun/CyqApplyMainList")
    Call<List<ImsGoldEntity>> FetchCyqTypeList(@Query("ssid") String ssid,
                                               @Query("code") String code,
                                               @Query("source") String source);


    //新的获取我接单的详细信息
    @GET("api/ChuangYeQaun/MyReceiveOrderDetail")
    Call<MyOrderReceivedDetail> FetchMyReceiveOrderDetail(@Query("code") String code,
                                                          @Query("ssid") String ssid,
                                                          @Query("source") String source,
                                                          @Query("orderId") String orderId);

    //上传银行卡信息
    @FormUrlEncoded
    @POST("v1/ah/cyqcash/add")
    Call<Object> AddBankCard(@Field("ssid") String ssid,
                             @Field("receivingUnit") String receivingUnit,
                             @Field("openingBank") String openingBank,
                             @Field("openingBankNumber") String openingBankNumber,
                             @Field("taxpayerNumber") String taxpayerNumber,
                             @Field("financeManager") String financeManager,
                             @Field("phone") String phone,
                             @Field("tel") String tel,
                             @Field("bankNumber") String bankNumber,
                             @Field("mark") String mark,
                             @Field("authenticationId") String authenticationId);

    //获取后台银行列表
    @GET("v1/ah/cyqcash/detail")
    Call<BankInfo> FetchBankInfo(@Query("ssid") String ssid);

    //服务商规定积分
    @GET("v1/ah/cyq/jbtype")
    Call<List<ServerGoldType>> FetchServerTypeList(
            @Query("id") String id,
            @Query("auditstatus")String auditstatus,
            @Query("moduleType")String moduleType,
            @Query("startrow") int startrow,
            @Query("rowcount") int rowcount
    );

    //删除我的服务
    @DELETE("v1/ah/fwservice/delete")
    Call<Money> DeleteServer(@Query("serviceid") String serviceid,
                             @Query("ssid") String ssid);

    //查询申请积分对应积分信息
    @GET("v1/ah/cyqservice/money")
    Call<Money> FetchServerMoney(@Query("serviceid") String servicetd);

    //撤回申请积分
    @FormUrlEncoded
    @POST("v1/ah/cyqservice/cancel")
    Call<Object> BackoutApply(@Field("id") String id);

    /**
     * 删除我的服务
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @HTTP(method = "DELETE", path = "v1/ah/fwservice/delete", hasBody = true)
    Call<Money> DeleteMyServer(@Body DeleteBody body);

}
