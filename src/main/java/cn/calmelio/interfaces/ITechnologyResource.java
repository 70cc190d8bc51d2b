/*
 * Declares a Retrofit service for technology listings: paged supply and demand searches, company
 * and expert lookups, favorites, and creating or editing six kinds of technology entries under
 * v2/technology. Retrofit builds the implementation from the annotations. Each method only builds
 * an unexecuted Call<Object>, and nothing is sent until the caller executes or enqueues it. The
 * session string travels as a query parameter on GET and DELETE requests, which carry no body
 * here, and as a form field on POST and PUT requests.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ITechnologyResource {
    /**
     * Retrofit leaves a null filter out of the query string, so null means no filter on that
     * field. startRow and rowCount are primitives, so they are always sent and never
     * range-checked; for example, 20 and 10 give startrow=20&rowcount=10.
     */
    @GET("v1/ah/technology/supply")
    Call<Object> FetchTechnologySupply(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("industry") String industry,
            @Query("ssid") String session,
            @Query("technologytype") String technologyType, //技术类型
            @Query("province") String province, //省
            @Query("city") String city, //市
            @Query("region") String region, //地区
            @Query("key") String key, //机构名称或者技术名称
            @Query("authenticationId") String authenticationId //机构id
    );


    /**
     * The id fills the path, so it must not be null, or Retrofit throws when the method is called.
     * It is URL-encoded, so an id holding a slash becomes %2F rather than a new path segment.
     */
    @GET("v1/ah/technology/supply/{id}")
    Call<Object> FetchTechnologySupplyInfo(
            @Path("id") String id,
            @Query("ssid") String session
    );

    /**
     * This method takes the same parameters in the same order as FetchTechnologySupply. Because
     * the filters are all Strings, the compiler cannot catch swapped arguments, so keep both lists
     * aligned when adding filters.
     */
    @GET("v1/ah/technology/demand")
    Call<Object> FetchTechnologyDemand(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("industry") String industry,
            @Query("ssid") String session,
            @Query("technologytype") String technologyType, //技术类型
            @Query("province") String province, //省
            @Query("city") String city, //市
            @Query("region") String region, //地区
            @Query("key") String key, //机构名称或者技术名称
            @Query("authenticationId") String authenticationId //机构id
    );

    @GET("v1/ah/technology/demand/{id}")
    Call<Object> FetchTechnologyDemandInfo(
            @Path("id") String id,
            @Query("ssid") String session
    );

    /**
     * No session is sent, and any null filter is dropped from the query.
     */
    @GET("v2/corporation/search")
    Call<Object> FetchCompany(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("corpname") String corpName,
            @Query("industry") String industry,
            @Query("province") String province,
            @Query("city") String city
    );

    /**
     * Unlike the String ids of the technology detail calls, this id is a primitive long, so it is
     * always present.
     */
    @GET("v1/corporation/{id}")
    Call<Object> FetchCompanyInfo(
            @Path("id") long id
    );

    /**
     * Argument order must match this declaration: passing expertName where field belongs still
     * compiles and searches the wrong parameter.
     */
    @GET("v1/ah/sysAuthentication/expert")
    Call<Object> FetchExpert(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("field") String field,
            @Query("expertname") String expertName,
            @Query("professionaltitle") String professionalTitle,
            @Query("experttype") String expertType,
            @Query("province") String province,
            @Query("city") String city,
            @Query("region") String region
    );

    /**
     * Here the id is a query parameter, not a path segment, so a null id is simply omitted instead
     * of throwing.
     */
    @GET("v1/ah/sysAuthentication/expert/detail")
    Call<Object> FetchExpertInfo(
            @Query("id") String id
    );

    /**
     * Searches the v1 expert path with only the paging pair and three filters, without type,
     * location or session.
     */
    @GET("v1/expert")
    Call<Object> FetchExpertOld(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("field") String field,
            @Query("expertname") String expertName,
            @Query("professionaltitle") String professionalTitle
    );

    @GET("v1/technology")
    Call<Object> FetchTechnologyOld(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("type") String type,
            @Query("industry") String industry
    );

    /**
     * Form fields go in the request body under their annotation names, and a null field is left
     * out of the body.
     */
    @FormUrlEncoded
    @POST("v2/favoritetechnology/")
    Call<Object> AddFavoriteTechnology(
            @Field("ssid") String ssid,
            @Field("technologyid") String technologyId,
            @Field("type") String type
    );

    /**
     * Expert favorites are keyed by a long, while technology favorites use a String id plus a type
     * field.
     */
    @FormUrlEncoded
    @POST("v2/favoriteExpert/")
    Call<Object> AddFavoriteExpert(
            @Field("ssid") String ssid,
            @Field("expertid") long expertid
    );

    /**
     * The posted names are the lowercase annotation values, so maturityType is sent as
     * maturitytype. Each add call shares one field set with the update call of the same kind.
     */
    @FormUrlEncoded
    @POST("v2/technology/cgproject")
    Call<Object> addCGProject(
            @Field("ssid") String ssid,
            @Field("title") String title,
            @Field("maturitytype") String maturityType,
            @Field("industry") String industry,
            @Field("cooperation") String cooperation,
            @Field("tradetype") String tradeType,
            @Field("infotype") String infoType,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    /**
     * Like addCGProject, but patentnum, cooperationtype and patenttradetype replace maturitytype,
     * cooperation and tradetype.
     */
    @FormUrlEncoded
    @POST("v2/technology/cgpatent")
    Call<Object> addCGPatent(
            @Field("ssid") String ssid,
            @Field("title") String title,
            @Field("patentnum") String patentNum,
            @Field("industry") String industry,
            @Field("cooperationtype") String cooperationType,
            @Field("patenttradetype") String patentTradeType,
            @Field("infotype") String infoType,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @POST("v2/technology/cgservice")
    Call<Object> addCGService(
            @Field("ssid") String ssid,
            @Field("title") String title,
            @Field("industry") String industry,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    /**
     * deadlineDate is a plain String, so the caller fixes its format; nothing here checks it.
     */
    @FormUrlEncoded
    @POST("v2/technology/xqtechnology")
    Call<Object> addXQTechnology(
            @Field("ssid") String ssid,
            @Field("title") String title,
            @Field("investment") String investment,
            @Field("industry") String industry,
            @Field("cooperation") String cooperation,
            @Field("deadlinedate") String deadlineDate,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @POST("v2/technology/xqproject")
    Call<Object> addXQProject(
            @Field("ssid") String ssid,
            @Field("title") String title,
            @Field("industry") String industry,
            @Field("cooperation") String cooperation,
            @Field("deadlinedate") String deadlineDate,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @POST("v2/technology/xqservice")
    Call<Object> addXQService(
            @Field("ssid") String ssid,
            @Field("title") String title,
            @Field("industry") String industry,
            @Field("infotype") String infoType,
            @Field("deadlinedate") String deadlineDate,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    /**
     * Each update repeats the fields of the add call with the same path and adds id. The id is
     * declared second but fills {id} in the path, while the other parameters form the PUT body.
     */
    @FormUrlEncoded
    @PUT("v2/technology/cgproject/{id}")
    Call<Object> updateCGProject(
            @Field("ssid") String ssid,
            @Path("id") String id,
            @Field("title") String title,
            @Field("maturitytype") String maturityType,
            @Field("industry") String industry,
            @Field("cooperation") String cooperation,
            @Field("tradetype") String tradeType,
            @Field("infotype") String infoType,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @PUT("v2/technology/cgpatent/{id}")
    Call<Object> updateCGPatent(
            @Field("ssid") String ssid,
            @Path("id") String id,
            @Field("title") String title,
            @Field("patentnum") String patentNum,
            @Field("industry") String industry,
            @Field("cooperationtype") String cooperationType,
            @Field("patenttradetype") String patentTradeType,
            @Field("infotype") String infoType,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @PUT("v2/technology/cgservice/{id}")
    Call<Object> updateCGService(
            @Field("ssid") String ssid,
            @Path("id") String id,
            @Field("title") String title,
            @Field("industry") String industry,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @PUT("v2/technology/xqtechnology/{id}")
    Call<Object> updateXQTechnology(
            @Field("ssid") String ssid,
            @Path("id") String id,
            @Field("title") String title,
            @Field("investment") String investment,
            @Field("industry") String industry,
            @Field("cooperation") String cooperation,
            @Field("deadlinedate") String deadlineDate,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @PUT("v2/technology/xqproject/{id}")
    Call<Object> updateXQProject(
            @Field("ssid") String ssid,
            @Path("id") String id,
            @Field("title") String title,
            @Field("industry") String industry,
            @Field("cooperation") String cooperation,
            @Field("deadlinedate") String deadlineDate,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    @FormUrlEncoded
    @PUT("v2/technology/xqservice/{id}")
    Call<Object> updateXQService(
            @Field("ssid") String ssid,
            @Path("id") String id,
            @Field("title") String title,
            @Field("industry") String industry,
            @Field("infotype") String infoType,
            @Field("deadlinedate") String deadlineDate,
            @Field("content") String content,
            @Field("publishtype") String publishType
    );

    /**
     * DELETE carries no body here, so ssid goes in the query. This id is a String, unlike the long
     * taken by DeleteFavoriteExpert.
     */
    @DELETE("v2/favoritetechnology/{id}")
    Call<Object> DeleteFavoriteTechnology(
            @Path("id") String id,
            @Query("ssid") String ssid
    );

    @DELETE("v2/favoriteExpert/{id}")
    Call<Object> DeleteFavoriteExpert(
            @Path("id") long id,
            @Query("ssid") String ssid
    );

    /**
     * Paging values are int here, whereas the search calls take long, so the caller must narrow
     * any long offsets.
     */
    @GET("v2/favoritetechnology/")
    Call<Object> FetchFavoriteTechnology(
            @Query("ssid") String ssid,
            @Query("startrow") int startRow,
            @Query("rowcount") int rowCount,
            @Query("type") String type
    );

    @GET("v2/favoriteExpert/")
    Call<Object> FetchFavoriteExpert(
            @Query("ssid") String ssid,
            @Query("startrow") int startRow,
            @Query("rowcount") int rowCount
    );


    /**
     * The query name is publishType with a capital T, a different name from the lowercase
     * publishtype form field used by the add and update calls.
     */
    @GET("v2/technology/cg")
    Call<Object> FetchTechnologyCG(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("ssid") String session,
            @Query("publishType") String publishType //技术分类
    );

    /**
     * Takes the same parameters as FetchTechnologyCG, on the xq path.
     */
    @GET("v2/technology/xq")
    Call<Object> FetchTechnologyXQ(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("ssid") String session,
            @Query("publishType") String publishType //技术分类
    );
}
