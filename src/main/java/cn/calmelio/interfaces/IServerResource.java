/*
 * Declares, as Retrofit annotations, the HTTP requests the client sends to one backend. The
 * requests cover service and agency searches, orders and their statuses, balance and recharge
 * lookups, evaluations, favourites, demands and bulletin messages. Retrofit.create turns the
 * interface into an implementation, and each method returns an unstarted Call that sends nothing
 * until execute or enqueue is invoked. The interface holds no state, so ssid, paging offsets and
 * filters must be passed on every call. Only three methods declare typed bodies; the rest return
 * Call<Object> and leave reading the response to the caller.
 */
package cn.calmelio.interfaces;

import cn.calmelio.model.ImsGoldModeEntity;
import cn.calmelio.model.ImsGoldYEEntity;
import cn.calmelio.model.ServerListEntity;

import java.util.List;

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
 * Paths here have no leading slash, so each is resolved against the base URL given to the Retrofit
 * builder. Each returned Call can run once; clone it to repeat the same request.
 */
public interface IServerResource
{
    /**
     * A paged, filtered service search with a typed list body. The int paging values are always
     * written to the URL, while Retrofit omits a String query whose value is null, and keys follow
     * declaration order. For example, agencyid "5", startrow 0, rowcount 10 and all other Strings
     * null yields v1/ah/cyqservice?agencyid=5&startrow=0&rowcount=10.
     */
    @GET("v1/ah/cyqservice")
    Call<List<ServerListEntity>> FetchServiceRecommend(@Query("agencyid") String agencyid,
                                                                 @Query("startrow") int startrow,
                                                                 @Query("rowcount") int rowCount,
                                                                 @Query("order") String order,
                                                                 @Query("province") String province,
                                                                 @Query("city") String city,
                                                                 @Query("area") String area,
                                                                 @Query("kind1") String kind1,
                                                                 @Query("kind2") String kind2,
                                                                 @Query("key") String key,
                                                                 @Query("buytype") String buytype,
                                                                 @Query("cyqMainId") String cyqMainId);//返回服务商

    /**
     * The id replaces {id} and is URL-encoded by default, so an id containing "/" is sent as %2F
     * rather than adding a path segment; ssid goes in the query string.
     */
    @GET("v1/ah/sysAuthentication/{id}")
    Call<Object> FetchServiceProvider(@Path("id") String id,
                                                        @Query("ssid") String ssid);//返回服务商详情

    /**
     * The body is converted into ImsGoldYEEntity by whichever converter the Retrofit instance
     * registered. Each annotation value is sent as the literal key, so cyqMainID keeps its
     * capitalisation.
     */
    @GET("api/ChuangYeQaun/GetMoneyByCyq")
    Call<ImsGoldYEEntity> FetchCYQYEMode(@Query("code") String code,
                                         @Query("ssid") String ssid,
                                         @Query("source") String source,
                                         @Query("serviceId") String serviceId,
                                         @Query("cyqMainID") String cyqMainID);//余额支付

    @FormUrlEncoded
    @POST("api/ChuangYeQaun/SaveOrder")
    Call<Object> FetchFCHOrder(@Field("code") String code,
                               @Field("ssid") String ssid,
                               @Field("source") String source,
                               @Field("serviceId") String serviceId,
                               @Field("remark") String remark,
                               @Field("moduleType") String moduleType);//充值初始化

    /**
     * Takes the same code, ssid, source and serviceId values as the two calls above, plus
     * moduleType, and returns a typed list of ImsGoldModeEntity.
     */
    @GET("api/ChuangYeQaun/OrderPayCyqApplyMainList")
    Call<List<ImsGoldModeEntity>> FetchFCHModeList(@Query("code") String code,
                                                   @Query("ssid") String ssid,
                                                   @Query("source") String source,
                                                   @Query("serviceId") String serviceId,
                                                   @Query("moduleType") String moduleType);//获取充值列表

    /**
     * agencyUserId and price are primitive longs, so they are always present in the form body as
     * decimal text. A caller cannot leave them out the way a null String field is dropped.
     */
    @FormUrlEncoded
    @POST("v1/ah/cyqorder/add")
    Call<Object> FetchOrder(@Field("ssid") String ssid,
                            @Field("productId") String productId,
                            @Field("note") String note,
                            @Field("agencyUserId") long agencyUserId,
                            @Field("moduleType") String moduleType,
                            @Field("price") long price,
                            @Field("platform") String platform);//创业圈下单

    /**
     * The order id fills the path, while the three statuses go in the form body. Passing null for
     * a status drops that key from the body, so a caller can send only the statuses it sets.
     */
    @FormUrlEncoded
    @PUT("v1/ah/sysOrder/{id}")
    Call<Object> PutStatus(@Path("id") String id,
                                         @Field("orderStatus") String orderStatus,
                                         @Field("payStatus") String payStatus,
                                         @Field("commentStatus") String commentStatus,
                                         @Field("ssid") String ssid);

    /**
     * A paged GET of the caller's orders. Each status filter is a String, so null omits that key,
     * whereas startrow and rowcount are always sent, even when they are 0.
     */
    @GET("v1/ah/sysOrder/myOrder")
    Call<Object> FetchOrderService(@Query("ssid") String ssid,
                                   @Query("startrow") int startrow,
                                   @Query("rowcount") int rowcount,
                                   @Query("key") String key,
                                   @Query("orderStatus") String orderStatus,
                                   @Query("payStatus") String payStatus,
                                   @Query("commentStatus") String commentStatus,
                                   @Query("moduleType") String moduleType);//订单中心

    /***#####服务商#################################################################################*/
    @GET("v1/ah/sysOrder/myServiceOrder")
    Call<Object> FetchReceiveService(@Query("ssid") String ssid,
                                     @Query("startrow") int startrow,
                                     @Query("rowcount") int rowcount,
                                     @Query("productName") String productName,
                                     @Query("orderNo") String orderNo,
                                     @Query("starttime") String starttime,
                                     @Query("endtime") String endtime,
                                     @Query("username") String username,
                                     @Query("orderStatus") String orderStatus,
                                     @Query("payStatus") String payStatus,
                                     @Query("commentStatus") String commentStatus);//创业圈我的接单服务

    /**
     * Posts ratings for one order. rank1, rank2 and platRank are declared as Strings, so a caller
     * holding numeric scores must convert them before the call.
     */
    @FormUrlEncoded
    @POST("v1/ah/cyqOrderComment")
    Call<Object> EvaluateOrder(@Field("ssid") String ssid,
                               @Field("orderId") String orderId,
                               @Field("rank1") String rank1,
                               @Field("rank2") String rank2,
                               @Field("note") String note,
                               @Field("platRank") String platRank,
                               @Field("platNote") String platNote);//评价订单

    /**
     * Shares the v1/ah/cyqOrderComment path with EvaluateOrder; only the HTTP method separates
     * reading a comment from posting one, and here the values travel as queries, not form fields.
     */
    @GET("v1/ah/cyqOrderComment")
    Call<Object> FetchEvaluationDetail(@Query("orderId") String orderId,
                                       @Query("ssid") String ssid);//评论内容获取

    /**
     * A paged list filtered by moduleType and auditstatus. The paging ints are always appended,
     * even when they are 0.
     */
    @GET("v1/ah/fwservice/my?")
    Call<Object> getServerList(@Query("ssid") String ssid,
                               @Query("moduleType") String moduleType,
                               @Query("auditstatus") String auditstatus,
                               @Query("startrow") int startrow,
                               @Query("rowcount") int rowcount);//获取服务列表

    /**
     * Carries the same ten form fields as AddAgencyService plus serviceid, which picks the service
     * to change. The two calls use different paths, so keep their field lists in step when one
     * changes. Here price is a String, unlike FetchOrder's long.
     */
    @FormUrlEncoded
    @POST("v1/ah/fwservice/update/service")
    Call<Object> UpdateAgencyService(@Field("ssid") String ssid,
                                     @Field("name") String name,
                                     @Field("type") String type,
                                     @Field("logo") String logo,
                                     @Field("province") String province,
                                     @Field("city") String city,
                                     @Field("district") String district,
                                     @Field("price") String price,
                                     @Field("category") String category,
                                     @Field("brief") String brief,
                                     @Field("serviceid") String serviceid);//修改服务信息

    /**
     * Field list matches UpdateAgencyService minus serviceid. A null argument simply drops that
     * field from the form body.
     */
    @FormUrlEncoded
    @POST("v1/ah/fwservice/add/service")
    Call<Object> AddAgencyService(@Field("ssid") String ssid,
                                  @Field("name") String name,
                                  @Field("type") String type,
                                  @Field("logo") String logo,
                                  @Field("province") String province,
                                  @Field("city") String city,
                                  @Field("district") String district,
                                  @Field("price") String price,
                                  @Field("category") String category,
                                  @Field("brief") String brief);//发布服务

    /**
     * DELETE requests here carry no body, so both identifiers travel as query parameters under
     * exactly the key names written in the annotations.
     */
    @DELETE("v1/ah/cyqservice/delete")
    Call<Object> DeleteServer(@Query("serviceid") String serviceid,
                              @Query("cyqmianid") String cyqmianid);//删除服务

    /**
     * The only parameterless method in the interface, so the request carries no session value or
     * filters.
     */
    @GET("v1/ah/expert/menu")
    Call<Object> FetchExpertkind();//专家分类列表

    /**
     * Uses the same path and the same ten query keys as FetchFwtservice. Because Retrofit appends
     * queries in declaration order, the two URLs differ only in where order sits relative to
     * startrow and rowcount.
     */
    @GET("v1/ah/fwservice")
    Call<Object> FetchFwtOrgService(@Query("agencyid") String agencyid,
                                                      @Query("order") String order,
                                                      @Query("startrow") int startrow,
                                                      @Query("rowcount") int rowcount,
                                                      @Query("province") String province,
                                                      @Query("city") String city,
                                                      @Query("area") String area,
                                                      @Query("kind1") String kind1,
                                                      @Query("kind2") String kind2,
                                                      @Query("key") String key);//新版查询机构下所有服务

    /**
     * Example: agencyid "7", startrow 0, rowcount 20 and every other String null produce
     * v1/ah/fwservice?agencyid=7&startrow=0&rowcount=20.
     */
    @GET("v1/ah/fwservice")
    Call<Object> FetchFwtservice(@Query("agencyid") String agencyid,
                                                   @Query("startrow") int startrow,
                                                   @Query("rowcount") int rowcount,
                                                   @Query("order") String order,
                                                   @Query("province") String province,
                                                   @Query("city") String city,
                                                   @Query("area") String area,
                                                   @Query("kind1") String kind1,
                                                   @Query("kind2") String kind2,
                                                   @Query("key") String key);//查询机构下所有服务

    /**
     * Same parameters as FetchFwtservice plus a trailing buytype, sent to the /cyq sub-path
     * instead.
     */
    @GET("v1/ah/fwservice/cyq")
    Call<Object> FetchFwtserviceNew(@Query("agencyid") String agencyid,
                                                      @Query("startrow") int startrow,
                                                      @Query("rowcount") int rowcount,
                                                      @Query("order") String order,
                                                      @Query("province") String province,
                                                      @Query("city") String city,
                                                      @Query("area") String area,
                                                      @Query("kind1") String kind1,
                                                      @Query("kind2") String kind2,
                                                      @Query("key") String key,
                                                      @Query("buytype") String buytype);//新版查询机构下所有服务

    /**
     * The id is path-encoded into the URL; ssid is added as a query.
     */
    @GET("v1/ah/fwservice/{id}")
    Call<Object> FetchFwtserviceId(@Path("id") String id,
                                                    @Query("ssid") String ssid);//根据服务__id查服务

    /**
     * Sends only the agency and paging values; no ssid is included.
     */
    @GET("v1/ah/fwcase")
    Call<Object> FetchFwtCase(@Query("agencyid") String agencyid,
                              @Query("startrow") int startrow,
                              @Query("rowcount") int rowcount);//查询机构下所有案例

    /**
     * Shares the v2/fwtevaluation base with the list call below but takes just a serviceid, with
     * no paging.
     */
    @GET("v2/fwtevaluation/evaluationcount")
    Call<Object> FetchFwtEvaluationCount(@Query("serviceid") String serviceid);//查服务评价个数

    /**
     * Paged evaluations for one service; a null merit leaves that key out of the query string.
     */
    @GET("v2/fwtevaluation")
    Call<Object> FetchFwtEvaluation(@Query("serviceid") String serviceid,
                                                      @Query("startrow") int startrow,
                                                      @Query("rowcount") int rowcount,
                                                      @Query("merit") String merit);//查服务评价列表

    /**
     * A single query value and no paging, so one request covers the agency.
     */
    @GET("v1/ah/fwqualification")
    Call<Object> FetchFwtQualification(@Query("agencyid") String agencyid);//查机构资质的值

    /**
     * A code lookup keyed by codeId; the response is untyped, so callers decide how to read its
     * entries.
     */
    @GET("v1/ah/syscode")
    Call<Object> FetchFwtservicekind(@Query("codeId") String codeId);//获取服务分类列表

    /**
     * Sends a form POST with the caller's ssid, the chosen agency and service, and two free-text
     * fields.
     */
    @FormUrlEncoded
    @POST("v2/fwtorder")
    Call<Object> FetchFwtorder(@Field("ssid") String ssid,
                                                 @Field("agencyid") String agencyid,
                                                 @Field("serviceid") String serviceid,
                                                 @Field("content") String content,
                                                 @Field("message") String message);//下单

    /**
     * A GET that identifies an order by orderid alongside the caller's ssid.
     */
    @GET("v2/fwtorder/status")
    Call<Object> GetOrderStatus(@Query("ssid") String ssid,
                                                  @Query("orderid") String orderid);

    /**
     * Paged tenders for one demand id, with no session value sent.
     */
    @GET("v2/fwttender")
    Call<Object> FetchFwttender(@Query("demandid") String demandid,
                                                  @Query("startrow") int startrow,
                                                  @Query("rowcount") int rowcount);

    /**
     * type picks the kind of favourite. DeleteFavorite and AddFavorite use the same type key, so
     * callers should pass matching values across all three.
     */
    @GET("v2/fwtfavorite")
    Call<Object> FetchFwtfavorite(@Query("ssid") String ssid,
                                                    @Query("startrow") int startrow,
                                                    @Query("rowcount") int rowcount,
                                                    @Query("type") String type);//查关注列表

    /**
     * A DELETE with favoriteid, type and ssid in the query string, the same keys AddFavorite sends
     * as form fields.
     */
    @DELETE("v2/fwtfavorite/delete")
    Call<Object> DeleteFavorite(@Query("favoriteid") String favoriteid,
                                                  @Query("type") String type,
                                                  @Query("ssid") String ssid);//删除我的关注

    /**
     * Form POST counterpart of DeleteFavorite on the same base path, with identical keys.
     */
    @FormUrlEncoded
    @POST("v2/fwtfavorite")
    Call<Object> AddFavorite(@Field("favoriteid") String favoriteid,
                                               @Field("type") String type,
                                               @Field("ssid") String ssid);//加入关注

    /**
     * The trailing slash in the path is kept, so this POST targets v2/fwtevaluation/ while
     * FetchFwtEvaluation targets v2/fwtevaluation. All three scores are sent as Strings.
     */
    @FormUrlEncoded
    @POST("v2/fwtevaluation/")
    Call<Object> AddFwtEvaluation(@Field("ssid") String ssid,
                                                    @Field("orderid") String orderid,
                                                    @Field("serviceid") String serviceid,
                                                    @Field("merit") String merit,
                                                    @Field("attitude") String attitude,
                                                    @Field("quality") String quality,
                                                    @Field("content") String content);

    /**
     * Form POST carrying a recipient id, a title and message, plus mobile and name values; any
     * null field is omitted from the body.
     */
    @FormUrlEncoded
    @POST("v2/webservice/sendmsg")
    Call<Object> Sendmsg(@Field("ssid") String ssid,
                                           @Field("touserid") String touserid,
                                           @Field("title") String title,
                                           @Field("message") String message,
                                           @Field("mobile") String mobile,
                                           @Field("name") String name);

    /**
     * The id in the path selects whose services are listed; order, time and publishtype are
     * optional String filters next to the always-sent paging ints.
     */
    @GET("v3/fwtagency/service/{id}")
    Call<Object> FetchFwtOrgServiceMy(@Path("id") String id,
                                                    @Query("order") String order,
                                                    @Query("startrow") int startrow,
                                                    @Query("rowcount") int rowcount,
                                                    @Query("time") String time,
                                                    @Query("publishtype") String publishtype);//查询个人所有服务


    /**
     * Shares v3/fwtservice with AddService and DeleteMyservice, and the HTTP method picks the
     * action. Unlike PutStatus, the id goes in the form body, not the path.
     */
    @FormUrlEncoded
    @PUT("v3/fwtservice")
    Call<Object> UpdateService(@Field("ssid") String ssid,
                                                 @Field("id") String id,
                                                 @Field("publishtype") String publishtype);//修改服务发布状态


    /**
     * A DELETE on v3/fwtservice identifying the target by uid in the query string.
     */
    @DELETE("v3/fwtservice")
    Call<Object> DeleteMyservice(@Query("ssid") String ssid,
                                                   @Query("uid") String uid);

    /**
     * A POST to the same path as UpdateService, sending the full service record, including id, as
     * eleven String form fields.
     */
    @FormUrlEncoded
    @POST("v3/fwtservice")
    Call<Object> AddService(@Field("id") String id,
                                              @Field("ssid") String ssid,
                                              @Field("name") String name,
                                              @Field("province") String province,
                                              @Field("city") String city,
                                              @Field("content") String content,
                                              @Field("kind1") String kind1,
                                              @Field("kind2") String kind2,
                                              @Field("price") String price,
                                              @Field("image") String image,
                                              @Field("publishtype") String publishtype);

    /**
     * The only numeric path id here: the long is converted to text, so 42 yields v2/fwtservice/42.
     */
    @GET("v2/fwtservice/{id}")
    Call<Object> FetchFwtIsService(@Path("id") long id);

    /**
     * The id fills the path; no session value is sent with this request.
     */
    @GET("v1/ah/fwagency/{id}")
    Call<Object> FetchFwtOrgDetail(@Path("id") String id);

    /**
     * A paged agency search with area, kind1 and key filters but no agencyid or kind2; null
     * Strings are omitted.
     */
    @GET("v1/ah/sysAuthentication/fwagency")
    Call<Object> FetchFwtagency(@Query("startrow") int startrow,
                                                  @Query("rowcount") int rowcount,
                                                  @Query("order") String order,
                                                  @Query("province") String province,
                                                  @Query("city") String city,
                                                  @Query("area") String area,
                                                  @Query("kind1") String kind1,
                                                  @Query("key") String key);


    /**
     * A paged demand search that filters by city but takes no province or area.
     */
    @GET("v3/fwtdemand")
    Call<Object> FetchFwtdemand(@Query("startrow") int startrow,
                                                  @Query("rowcount") int rowcount,
                                                  @Query("order") String order,
                                                  @Query("city") String city,
                                                  @Query("kind1") String kind1,
                                                  @Query("kind2") String kind2,
                                                  @Query("key") String key);

    /**
     * Sixteen String form fields, so closetime, isurgent and price must already be formatted as
     * text by the caller; null values are dropped from the body.
     */
    @FormUrlEncoded
    @POST("v3/fwtdemand")
    Call<Object> AddDemand(@Field("id") String id,
                                             @Field("ssid") String ssid,
                                             @Field("title") String title,
                                             @Field("province") String province,
                                             @Field("city") String city,
                                             @Field("email") String email,
                                             @Field("content") String content,
                                             @Field("kind1") String kind1,
                                             @Field("kind2") String kind2,
                                             @Field("price") String price,
                                             @Field("tell") String tell,
                                             @Field("mobile") String mobile,
                                             @Field("enterprisename") String enterprisename,
                                             @Field("closetime") String closetime,
                                             @Field("isurgent") String isurgent,
                                             @Field("publishtype") String publishtype);

    /**
     * The same three-field shape as UpdateService, applied to demands on v3/fwtdemand.
     */
    @FormUrlEncoded
    @PUT("v3/fwtdemand")
    Call<Object> UpdateDemand(@Field("ssid") String ssid,
                                                @Field("id") String id,
                                                @Field("publishtype") String publishtype);

    /**
     * The first of three methods on v3/fwtorderDemand (POST, PUT, GET); this POST links the caller
     * to a demand and its owner.
     */
    @FormUrlEncoded
    @POST("v3/fwtorderDemand")
    Call<Object> AddDemandOrder(@Field("ssid") String ssid,
                                                  @Field("demanduserid") String demanduserid,
                                                  @Field("demandid") String demandid);

    /**
     * The PUT variant passes the record id as a form field together with the new status.
     */
    @FormUrlEncoded
    @PUT("v3/fwtorderDemand")
    Call<Object> UpdateDemandOrder(@Field("id") String id,
                                                     @Field("ssid") String ssid,
                                                     @Field("status") String status);

    /**
     * The GET variant pages records, with status and type as String filters that are omitted when
     * null.
     */
    @GET("v3/fwtorderDemand")
    Call<Object> FetchDemand(@Query("ssid") String ssid,
                                               @Query("startrow") int startrow,
                                               @Query("rowcount") int rowcount,
                                               @Query("status") String status,
                                               @Query("type") String type);


    /**
     * Unlike most detail calls here, the demand id travels as a query, not in the path.
     */
    @GET("v2/fwtdemand/detail")
    Call<Object> FetchFwtdemandId(@Query("demandid") String demandid,
                                                    @Query("ssid") String ssid);//查需求详情

    /**
     * Paged own demands filtered by publishtype; DeleteMydemand uses the same path with DELETE.
     */
    @GET("v3/fwtdemand/mydemand")
    Call<Object> FetchMydemand(@Query("ssid") String ssid,
                                                 @Query("startrow") int startrow,
                                                 @Query("rowcount") int rowcount,
                                                 @Query("publishtype") String publishtype);

    /**
     * Same path as FetchMydemand; only the HTTP method and the demandid query differ.
     */
    @DELETE("v3/fwtdemand/mydemand")
    Call<Object> DeleteMydemand(@Query("ssid") String ssid,
                                                  @Query("demandid") String demandid);

    /**
     * ids is a single String, so one ids key is sent; to request several, the caller must join
     * them into that one value.
     */
    @GET("v2/bulletin/list")
    Call<Object> FetchMsgList(@Query("ssid") String ssid,
                                                @Query("ids") String ids,
                                                @Query("startrow") int startrow,
                                                @Query("rowcount") int rowcount);

    /**
     * The parameter order differs from FetchMsgList, with paging first and ssid last, but the int
     * and String types make a swapped argument a compile error.
     */
    @GET("v2/bulletin/sendmsg")
    Call<Object> FetchSendMsg(@Query("startrow") int startrow,
                                                @Query("rowcount") int rowcount,
                                                @Query("ssid") String ssid);
}
