/*
 * Declares the Retrofit calls for identity and business verification. They look up verification
 * state, submit personal, company and service-provider details in form-encoded steps, upload
 * attachment values, read results back, cancel or recover a verification, and request a PDF.
 * Submission calls send category and step alongside the session string ssid, and the personal flow
 * is split into a details post followed by IdentityCheck. Most paths are relative to the Retrofit
 * base URL. Several methods give an absolute URL instead, which Retrofit uses in place of the
 * base, so the two picture calls, SearchCode and the map lookups go to other hosts. Responses
 * decode into ImsAuthentication, ImsAuthenticationInfo or untyped Object, depending on the method.
 */
package cn.calmelio.interfaces;

import cn.calmelio.model.ImsAuthentication;
import cn.calmelio.model.ImsAuthenticationInfo;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IMyAuthentication {

    /**
     * bizno is passed through unchanged as a query value, and the reply decodes into
     * ImsAuthentication.
     */
    @GET("v1/zmrz/check")
    Call<ImsAuthentication> CheckInfo(@Query("bizno") String bizno);

    @GET("v1/zmrz")
    Call<ImsAuthentication> FetchUrl(@Query("name") String name, @Query("number") String number);
    //实名认证的第一个接口

    /**
     * 商旅个人实名认证step1
     * @param ssid
     * @param cardfront
     * @param cardback
     * @param cardhand
     * @param cardno
     * @param name
     * @param province
     * @param city
     * @param district
     * @param category
     * @param step
     * @return
     */
    @POST("v1/ah/sysAuthentication/history/add/user")
    @FormUrlEncoded
    Call<Object> AuthenticationPost(
            @Field("ssid") String ssid,
            @Field("cardfront") String cardfront,
            @Field("cardback") String cardback,
             @Field("cardhand") String cardhand,
            @Field("cardno") String cardno,
            @Field("name") String name,
            @Field("province") String province,
            @Field("city") String city,
            @Field("district") String district,
            @Field("category") String category,
            @Field("step") String step
    );
    //个人验证的第二个接口
    //身份证上传信息
    @POST("v1/ah/sysAuthentication/history/submitcheck")
    @FormUrlEncoded
    Call<Object> IdentityCheck(
            @Field("ssid") String ssid,
            @Field("cardhand") String cardhand,
            @Field("category") int category,
            @Field("step") int step
    );

    /**
     * The absolute URL makes this request ignore the base URL. Both picture URLs go as query
     * values, which Retrofit percent-encodes into the query string.
     */
    @GET("http://203.0.113.10:8088/FaceCompare")
    Call<ImsAuthenticationInfo> CheckPersonCard(@Query("picUrl1")String picur1,@Query("picUrl2")String picurl2);

    /**
     * Goes to the same host as CheckPersonCard but sends a single picture URL; the reply decodes
     * into ImsAuthenticationInfo.
     */
    @GET("http://203.0.113.10:8088/IdFaceInfo")
    Call<ImsAuthenticationInfo> FetchInfo(@Query("picUrl")String picurl);


    /**
     * Every company attribute is a String form field, and only category and step are ints. A null
     * String is left out of the body, so an omitted attribute is absent from the request rather
     * than empty.
     */
    @POST("v1/ah/sysAuthentication/history/add/company")
    @FormUrlEncoded
    Call<Object> WriteCompanyAuthInfo(@Field("ssid") String ssid,
                                      @Field("legalperson") String legalperson,
                                      @Field("stocktype") String stocktype,
                                      @Field("legaladress") String legaladress,
                                      @Field("scopebussiness") String scopebussiness,
                                      @Field("dateestablish") String dateestablish,
                                      @Field("businessduration") String businessduration,
                                      @Field("website") String website,
                                      @Field("registeredcapital") String registeredcapital ,
                                      @Field("companyname") String companyname,
                                      @Field("codecorporate") String codecorporate,
                                      @Field("creditcode") String creditcode,
                                      @Field("linkname") String linkname,
                                      @Field("linkaddress") String linkaddress ,
                                      @Field("linkphone") String linkphone,
                                      @Field("linkmobile") String linkmobile,
                                      @Field("linkemail") String linkemail,
                                      @Field("province") String province,
                                      @Field("city") String city ,
                                      @Field("district")String district,
                                      @Field("category") int category,
                                      @Field("step") int step
    );
    /**
     * Sends the same fields as WriteCompanyAuthInfo plus servicetype, taken from the service
     * parameter, and Is_AnHui, posted to the facilitator path. Form keys are case-sensitive, so
     * each one goes out exactly as written.
     */
    @POST("v1/ah/sysAuthentication/history/add/facilitator")
    @FormUrlEncoded
    Call<Object> WriteBusinessAuthInfo(@Field("ssid") String ssid,
                                       @Field("legalperson") String legalperson,
                                       @Field("stocktype") String stocktype,
                                       @Field("legaladress") String legaladress,
                                       @Field("scopebussiness") String scopebussiness,
                                       @Field("dateestablish") String dateestablish,
                                       @Field("businessduration") String businessduration ,
                                       @Field("website") String website ,
                                       @Field("registeredcapital") String registeredcapital,
                                       @Field("companyname") String companyname ,
                                       @Field("codecorporate") String codecorporate ,
                                       @Field("creditcode") String creditcode ,
                                       @Field("linkname") String linkname ,
                                       @Field("linkaddress") String linkaddress,
                                       @Field("linkphone") String linkphone,
                                       @Field("linkmobile") String linkmobile,
                                       @Field("linkemail") String linkemail ,
                                       @Field("province") String province ,
                                       @Field("city") String city ,
                                       @Field("district") String district ,
                                       @Field("servicetype") String service,
                                       @Field("Is_AnHui") String isAnhui,
                                       @Field("category") int category ,
                                       @Field("step") int step);
    /**
     * Posts the attachment values as form strings, not multipart parts, so files are referenced by
     * string values rather than streamed in the body. The mixed-case keys are sent exactly as
     * written.
     */
    @POST("v1/ah/sysAuthentication/history/add/company/attachment")
    @FormUrlEncoded
    Call<Object> UploadAuthenticationInfo(@Field("ssid") String ssid,
                                          @Field("canImgsIdentityCard1") String canImgsIdentityCard1,
                                          @Field("ScanImgsIdentityCard2") String ScanImgsIdentityCard2,
                                          @Field("ScanImgsIdentityCard3") String ScanImgsIdentityCard3,
                                          @Field("BusinessLicence") String BusinessLicence,
                                          @Field("ImgInfoScan") String ImgInfoScan ,
                                          @Field("Attachments") String Attachments ,
                                          @Field("ImageZzjgdmz") String ImageZzjgdmz,
                                          @Field("ImageSwdjz") String ImageSwdjz,
                                          @Field("expIdentityCard") String expIdentityCard,
                                          @Field("category") int category ,
                                          @Field("step") int step);
    /**
     * Facilitator variant of the attachment post. It carries the licence, scan and attachment keys
     * but none of the three identity card keys the company variant sends.
     */
    @POST("v1/ah/sysAuthentication/history/add/facilitator/attachment")
    @FormUrlEncoded
    Call<Object> UploadBusinessAuthInfo(@Field("ssid") String ssid, @Field("BusinessLicence") String BusinessLicence,
                                        @Field("ImgInfoScan") String ImgInfoScan, @Field("Attachments") String Attachments,
                                        @Field("ImageZzjgdmz") String ImageZzjgdmz, @Field("ImageSwdjz") String ImageSwdjz,
                                        @Field("expIdentityCard") String expIdentityCard,
                                        @Field("category") int category, @Field("step") int step);

    /**
     * Reads back the stored submission for one category. category is a String here, while the
     * submit calls send it as an int, and both produce the same text in the request, for example 2
     * and "2".
     */
    @GET("v1/ah/sysAuthentication/history")
    Call<ImsAuthenticationInfo> FetchAuthInfo(@Query("ssid") String sessionid,@Query("category")String category);

    /**
     * Same absolute geocoding endpoint as FetchMapAddress. This call sends an address, the other
     * sends a location, and both pass output, ak and mcode through unchanged.
     */
    @GET("http://api.map.baidu.com/geocoder/v2/")
    Call<ImsAuthenticationInfo> FetchMapLocation(@Query("output") String output,@Query("address") String address,@Query("ak")String ak,@Query("mcode") String mcode);
    @GET("http://api.map.baidu.com/geocoder/v2/")
    Call<ImsAuthenticationInfo> FetchMapAddress(@Query("location") String location,@Query("output") String output,@Query("pois") String pois,@Query("ak") String ak,@Query("mcode") String mcode);

    /**
     * Absolute URL with a single no query value, so it bypasses the base URL.
     */
    @GET("http://203.0.113.10:8000/GetOne")
    Call<ImsAuthentication> SearchCode(@Query("no") String no);


    /**
     * Sends the same no and ssid query pair as CheckCode; only the path differs, certify/card here
     * versus certify.
     */
    @GET("v1/ah/sysAuthentication/history/certify/card")
    Call<ImsAuthentication> CheckIdCard( @Query("no") String no,@Query("ssid")String ssid);

    @GET("v1/ah/sysAuthentication/history/certify")
    Call<ImsAuthentication> CheckCode( @Query("no") String no,@Query("ssid")String ssid);

    //认证撤销
    @DELETE("v1/ah/sysAuthentication/history/cancel")
    Call<ImsAuthentication> CacleAuth(
                                   @Query("ssid")String ssid);

    /**
     * Unlike CacleAuth, which sends DELETE with ssid in the query, this sends POST to
     * cancel/recovery with ssid in a form body.
     */
    @POST("v1/ah/sysAuthentication/history/cancel/recovery")
    @FormUrlEncoded
    Call<Object> CacleAuth1(

            @Field("ssid")String ssid
    );

    /**
     * A relative path with no version prefix, so it resolves against the base URL as
     * api/CreatePdfApi. All three values go as form strings.
     */
    @POST("api/CreatePdfApi")
    @FormUrlEncoded
    Call<Object> fetchPDF(@Field("id") String id,@Field("mobile") String mobile,@Field("authtype") String authtype);
}
