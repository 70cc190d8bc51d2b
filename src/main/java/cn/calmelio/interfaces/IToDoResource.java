/*
 * Declares Retrofit calls for a bulletin list: paging through entries, counting them, marking or
 * deleting one, and posting answers to group invitations, group join requests and friend
 * invitations. Each method returns an unexecuted Call. The session goes in the query on GET and
 * DELETE requests and in the form body on PUT and POST requests.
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

public interface IToDoResource {
    @GET("v2/bulletin")
    Call<Object> FetchToDo(
            @Query("startrow") long startRow,
            @Query("rowcount") long rowCount,
            @Query("ssid") String session
    );

    @GET("v2/bulletin/count")
    Call<Object> FetchToDoCount(
            @Query("ssid") String session
    );

    @FormUrlEncoded
    @PUT("v2/bulletin/ignore/{id}")
    Call<Object> updateState(
            @Field("ssid") String ssid,
            @Path("id") long id
    );

    /**
     * type is sent as its decimal int value. Null String fields are left out of the form body,
     * while groupid, a primitive long, is always present.
     */
    @FormUrlEncoded
    @POST("v3/group/invitationResult")
    Call<Object> invitationResult(@Field("userid")String userid, @Field("groupid")long groupid,
                                  @Field("uid")String uid, @Field("type")int type,
                                  @Field("username")String username, @Field("groupname")String groupname,
                                  @Field("ssid")String ssid);

    /**
     * Uses the same fields in the same order as invitationResult; only the path differs.
     */
    @FormUrlEncoded
    @POST("v3/group/joinResult")
    Call<Object> joinResult(@Field("userid")String userid, @Field("groupid")long groupid,
                                  @Field("uid")String uid, @Field("type")int type,
                                  @Field("username")String username, @Field("groupname")String groupname,
                                  @Field("ssid")String ssid);

    @FormUrlEncoded
    @POST("v3/user/invitationResult")
    Call<Object> friendResult(@Field("userid")String userid, @Field("type")int type,
                                  @Field("name")String name,
                                  @Field("ssid")String ssid);

    @DELETE("v2/bulletin/{id}")
    Call<Object> DeleteToDoBulletin(
            @Path("id") String id,
            @Query("ssid") String ssid
    );
}
