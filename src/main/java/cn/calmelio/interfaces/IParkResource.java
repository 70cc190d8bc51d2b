/*
 * Declares a single Retrofit call that posts a form to v1/fch/yqauthentication. The form carries
 * applicant contact details, an image URL, location, the project name, field and brief, and
 * numeric space, station count and check state values. The response arrives as an untyped Object.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * space, stationCount and checkState are ints, so they are always sent, while Retrofit leaves any
 * null String field out of the form body.
 */
public interface IParkResource {


    /**
     * 添加创业项目服务
     */
    @FormUrlEncoded
    @POST("v1/fch/yqauthentication")
    Call<Object> AddService(@Field("ssid") String ssid,
                                          @Field("userName") String userName,
                                          @Field("imageUrl") String imageUrl,
                                          @Field("mobile") String mobile,
                                          @Field("personalInfo") String personalInfo,
                                          @Field("email") String email,
                                          @Field("district") String district,
                                          @Field("town") String town,
                                          @Field("projectName") String projectName,
                                          @Field("projectField") String projectField,
                                          @Field("projectBrief") String projectBrief,
                                          @Field("space") int space,
                                          @Field("stationCount") int stationCount,
                                          @Field("checkState") int checkState,
                                          @Field("remark") String remark
    );


}
