/*
 * Declares Retrofit calls for training: code lookups, agency, teacher and recruitment listings and
 * details, offline and online courses with chapters, tickets and their audit, favorites, video
 * playback position, and a file download. Every method except the download returns an unexecuted
 * Call<Object>; the download returns the raw ResponseBody. The SSID constant names the session
 * parameter, so the query and form annotations share one spelling.
 */
package cn.calmelio.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ITrainingResource {

    /**
     * Interface fields are implicitly public static final, so this compile-time constant can
     * appear inside annotations. Changing it renames the session parameter in every method that
     * uses it at once.
     */
    String SSID = "ssid";

    @GET("v1/ah/syscode")
    Call<Object> FetchTrainingType(
            @Query("codeId") String codeId);

    /**
     * The parameter is spelled startRaw but is sent as startrow. Null filter strings are omitted
     * from the query.
     */
    @GET("v1/ah/sysAuthentication/pxagency")
    Call<Object> FetchTrainingAgency(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("key") String key,
            @Query("province") String province,
            @Query("city") String city,
            @Query("district") String district,
            @Query("type") String type
        );

    /**
     * AddCollect and DeleteCollect use the same sysfavorites path and the same category name as
     * this listing.
     */
    @GET("v1/ah/sysfavorites")
    Call<Object> FetchCollect(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("category") String category,
            @Query(SSID) String ssid
    );

    @GET("v1/ah/sysAuthentication/menu")
    Call<Object> FetchTrainOrgType(
            @Query("type") String type);

    @GET("v1/ah/pxagency/{id}")
    Call<Object> FetchTrainingAgencyDetails(
            @Path("id") String authenticationId
    );

    /**
     * The Java parameter named type is sent as typeCost, not type. ssid and auditStatus are
     * dropped from the query when null, like the other strings.
     */
    @GET("v1/ah/pxtraining")
    Call<Object> FetchOfflineTraining(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("agencyId") String agencyId,
            @Query("key") String key,
            @Query("courseType") String courseType,
            @Query("typeCost") String type,
            @Query(SSID) String ssid,
            @Query("auditStatus") String auditStatus
    );

    @GET("v1/ah/pxtraining/{id}")
    Call<Object> FetchOfflineTrainingDetails(
            @Path("id") String trainingId,
            @Query(SSID) String ssid
    );

    @GET("v1/ah/cyqorder/coursePayStatus")
    Call<Object> IsBuy(
            @Query(SSID) String ssid,
            @Query("productId") String productId,
            @Query("moduleType") String moduleType
    );

    @GET("v1/ah/pxtrainingticket")
    Call<Object> FetchTicketList(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("auditStatus") String auditStatus,
            @Query(SSID) String ssid,
            @Query("trainingId") String trainingId
    );

    @PUT("v1/ah/pxtrainingticket/{id}")
    @FormUrlEncoded
    Call<Object> CheckTiket(
            @Path("id") String id,
            @Field("auditOpinion") String auditOpinion,
            @Field("auditStatus") String auditStatus,
            @Field(SSID) String ssid
    );

    /**
     * trainingId is posted as relId and type as category, matching the query names DeleteCollect
     * sends.
     */
    @FormUrlEncoded
    @POST("v1/ah/sysfavorites")
    Call<Object> AddCollect(
            @Field("relId") String trainingId,
            @Field("category") String type,
            @Field(SSID) String ssid
    );

    /**
     * phone is sent under the form name mobile.
     */
    @FormUrlEncoded
    @POST("v1/ah/pxtrainingticket")
    Call<Object> JoinMeeting(
            @Field(SSID) String ssid,
            @Field("name") String name,
            @Field("mobile") String phone,
            @Field("email") String email,
            @Field("baseNote") String baseNote,
            @Field("trainingId") String trainingId
    );

    @GET("v1/ah/pxshizi/{id}")
    Call<Object> FetchTeacherDetails(
            @Path("id") String id
    );

    /**
     * name is sent under the query name title.
     */
    @GET("v1/ah/pxshizi")
    Call<Object> FetchTeacher(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("title") String name,
            @Query("province") String province,
            @Query("city") String city,
            @Query("area") String area
    );

    @GET("v1/ah/pxcource")
    Call<Object> FetchOnlineTraining(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("agencyId") String agencyId,
            @Query("key") String key,
            @Query("courseType") String courseType,
            @Query("courseSecondType") String courseSecondType,
            @Query("typeCost") String typeCost
    );

    @GET("v1/ah/pxcource/{id}")
    Call<Object> FetchOnlineTrainingDetails(
            @Path("id") String trainingId,
            @Query(SSID) String ssid
    );

    @GET("v1/ah/pxCourceChapter")
    Call<Object> FetchOnlineTrainingChapterDetails(
            @Query("courseId") String courseId
    );

    @GET("v1/ah/pxRecruitment")
    Call<Object> FetchTeacherRecruit(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("name") String name,
            @Query("province") String province,
            @Query("city") String city,
            @Query("area") String area
    );

    @GET("v1/ah/pxRecruitment/{id}")
    Call<Object> FetchTeacherRecruitDetails(
            @Path("id") String trainingId,
            @Query(SSID) String ssid
    );

    /**
     * This DELETE has no body, so every value rides in the query: collectId is sent as relId and
     * isAll as isall.
     */
    @DELETE("v1/ah/sysfavorites")
    Call<Object> DeleteCollect(
            @Query("relId") String collectId,
            @Query("category") String category,
            @Query(SSID) String ssid,
            @Query("isall") String isAll
    );

    @GET("v1/ah/pxvideorecord/curtime?")
    Call<Object> getPlayTime(
            @Query(SSID) String ssid,
            @Query("chapter") String chapter
    );

    /**
     * currentTime, playtime and totaltime are Strings, so the caller fixes their units and
     * formatting.
     */
    @FormUrlEncoded
    @POST("v1/ah/pxvideorecord?")
    Call<Object> SetPlayTime(
            @Field(SSID) String ssid,
            @Field("curtime") String currentTime,
            @Field("playtime") String playtime,
            @Field("totaltime") String totaltime,
            @Field("chapter") String chapter
    );


    /**
     * Uses the filters of FetchOnlineTraining plus buytype, against the pxcource/cyq path.
     */
    @GET("v1/ah/pxcource/cyq")
    Call<Object> FetchOnlineTrainingNew(
            @Query("startrow") int startRaw,
            @Query("rowcount") int rowCount,
            @Query("agencyId") String agencyId,
            @Query("key") String key,
            @Query("courseType") String courseType,
            @Query("courseSecondType") String courseSecondType,
            @Query("typeCost") String typeCost,
            @Query("buytype") String buytype
    );

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);

}
