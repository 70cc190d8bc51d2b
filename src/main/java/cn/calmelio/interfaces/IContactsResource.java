/*
 * Declares the Retrofit requests for contacts and chat: department, group and friend lookups,
 * offline message (imLeavewords) history, searches, group creation, message deletion, invitations
 * and a push client-id update. Reads are GETs with query or path parameters. Writes use
 * form-encoded POST or PUT bodies built from @Field values. Deletions are DELETE requests that
 * carry their keys in the query string. Every method returns a Call<Object> that does nothing
 * until it is executed.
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

/**
 * Primitive long and int arguments are always sent, but boxed Long and String arguments that are
 * null are dropped from the query or form body. The delete methods and repeat take boxed Long, so
 * a null user or group id sends the request without that key. Paging pairs go out in declaration
 * order; for example, SearchFriend("abc", 20, 10) requests
 * v1/userFriend/search?username=abc&startrow=20&rowcount=10.
 */
public interface IContactsResource {

    /**
     * 获取部门层级list `/v1/department/item/{id}`
     */
    @GET("v1/department/item/{id}")
    Call<Object> FetchDepartMember(@Path( "id") long id);

    /**
     * 分组list `/v1/group`
     */
    @GET("v1/group")
    Call<Object> FetchGroup(@Query(value = "userid") long userid);

    /**
     * 群组联系人List接口 `/v1/userFriend/recentgroup`
     */
    @GET("v1/userFriend/recentgroup")
    Call<Object> FetchGroupContactList(@Query(value = "userid") long userid);

    /**
     * 群组信息 `/v1/group/{id}`
     */
    @GET("v1/group/{id}")
    Call<Object> FetchGroupInfo(@Path( "id") long id);

    /**
     * Path-based lookup of a group's offline messages by id. FetchGroupLeaveWord further down
     * differs only in the case of one letter, but it is a separate method with a different
     * endpoint that pages and filters by key, so check the exact spelling when calling.
     */
    @GET("v1/imLeavewords/group/{id}")
    Call<Object> FetchGroupLeaveword(@Path( "id") long id);


    /**
     * 群组成员list `/v1/group/members/{id}`
     */
    @GET("v1/group/members/{id}")
    Call<Object> FetchGroupMemberById(@Path( "id") long id,
                                      @Query(value = "groupid") long groupid);

    /**
     * 群组成员list `/v1/group/members`
     */
    @GET("v1/group/members")
    Call<Object> FetchGroupMember(@Query(value = "groupid") long groupId);

    /**
     * 群组排序的List接口 `/v1/group/groupRank`
     */
    @GET("v1/group/groupRank")
    Call<Object> FetchGroupRank(@Query(value = "startrow") long startrow,
                                @Query(value = "rowcount") long rowcount);


    /**
     * 用户联系人list `/v1/userFriend/recentuser`
     */
    @GET("v1/userFriend/recentuser")
    Call<Object> FetchUserContactList(@Query(value = "userid") long userid);

    /**
     * 用户朋友信息 `/v1/userFriend/{id}`
     */
    @GET("v1/userFriend/{id}")
    Call<Object> FetchUserFriend(@Path( "id") long id);

    /**
     * 用户组信息 `/v1/userGroup`
     */
    @GET("v1/userGroup")
    Call<Object> FetchUserGroup(@Query(value = "userid") long userid);

    /**
     * Pages one user's offline messages with a friend, building the query from all five arguments
     * in order. For example, (7, 9, 0, 20, null) gives
     * v1/imLeavewords/userleaveword?userid=7&friendid=9&startrow=0&rowcount=20, because the null
     * key is omitted. FetchUserLeaveword below, spelled with a lowercase w, takes a single path id
     * instead.
     */
    @GET("v1/imLeavewords/userleaveword")
    Call<Object> FetchUserLeaveWord(@Query(value = "userid") long userid,
                                    @Query(value = "friendid") long friendid,
                                    @Query(value = "startrow") long startrow,
                                    @Query(value = "rowcount") long rowcount,
                                    @Query(value = "key") String key);

    /**
     * Group counterpart of FetchUserLeaveWord, with the same paging and key filtering, but the
     * second key is groupid and the endpoint is groupleaveword. Do not confuse it with the
     * path-based FetchGroupLeaveword above.
     */
    @GET("v1/imLeavewords/groupleaveword")
    Call<Object> FetchGroupLeaveWord(@Query(value = "userid") long userid,
                                    @Query(value = "groupid") long groupid,
                                    @Query(value = "startrow") long startrow,
                                    @Query(value = "rowcount") long rowcount,
                                    @Query(value = "key") String key);
    //离线消息
    @GET("v1/imLeavewords/{id}")
    Call<Object> FetchUserLeaveword(@Path( "id") long id);

    /**
     * 查找好友 `/v1/userFriend/search`
     */
    @GET("v1/userFriend/search")
    Call<Object> SearchFriend(@Query(value = "username") String username,
                            @Query(value = "startrow") long startrow,
                            @Query(value = "rowcount") long rowcount);

    /**
     * 查找群组信息 `v1/group/search`
     */
    @GET("v1/group/search")
    Call<Object> SearchGroup(@Query(value = "username") String username,
                       @Query(value = "startrow") long startrow,
                       @Query(value = "rowcount") long rowcount);

    /**
     * 公告 `v1/bulletin`
     */
    @GET("v1/bulletin")
    Call<Object> FetchBulletin(@Query(value = "userid") long userid);

    /**
     * 部门 `v1/department`
     */
    @GET("v1/department")
    Call<Object> FetchDepart(@Query(value = "userid") long userid);

    /**
     * 聊天语音 `/v1/chat/chatvoice`
     */
    @GET("v1/chat/chatvoice")
    Call<Object> FetchChatVoice(@Query(value = "type") String type,
                                @Query(value = "msgId") String msgId);

    /**
     * 添加群组 `v1/group`
     */
    @FormUrlEncoded
    @POST("v1/group")
    Call<Object> AddGroup(@Field("userid") long userid,
                          @Field("groupname") String groupname,
                          @Field("grouptype") long grouptype,
                          @Field("groupbulletin") String groupbulletin,
                          @Field("grouptheme") String grouptheme,
                          @Field("groupprovince") String groupprovince,
                          @Field("groupcity") String groupcity,
                          @Field("groupheader") int groupheader);
    /**
     * `v1/imLeavewords/repeat`
     */
    @FormUrlEncoded
    @POST("v1/imLeavewords/repeat")
    Call<Object> repeat(@Field("imageindex") Long imageindex,
                        @Field("msgId") String msgId,
                        @Field("type") String type);

    /**
     * 邀请注册用户 /v1/invite ssid mobile
     */
    @FormUrlEncoded
    @POST("v1/invite")
    Call<Object> InviteFriend(@Field("ssid") String ssid,
                              @Field("mobile") String mobile);




    /**
     * 删除所有群聊消息
     */
    @DELETE("v1/imLeavewords/group")
    Call<Object> DeleteGroupWord(@Query(value = "userid") Long userid,
                                    @Query(value = "groupid") Long groupid);
    /**
     * 删除群聊单个消息
     */
    @DELETE("v1/imLeavewords/groupword")
    Call<Object> DeleteGroupWordByWordId(@Query(value = "userid") Long userid,
                                         @Query(value = "msgId") String msgId);
    /**
     * 删除所有好友聊天信息
     */
    @DELETE("v1/imLeavewords/user")
    Call<Object>  DeleteUserWord(@Query(value = "fromuserid") Long fromuserid,
                                        @Query(value = "touserid") Long touserid);
    /**
     * 删除好友单个消息
     */
    @DELETE("v1/imLeavewords/userword")
    Call<Object>  DeleteUserWordByWordId(@Query(value = "userid") Long userid,
                                    @Query(value = "msgId") String msgId);


    /**
     * 更新个推id `v2/user/getuiinfo/` ssid clientid
     */
    @FormUrlEncoded
    @PUT("v2/user/getuiinfo/")
    Call<Object> updateClientId(@Field("ssid") String ssid,
                                @Field("clientid") String clientid);




    /**
     * 发送通讯录邀请消息
     */
    @FormUrlEncoded
    @POST("v3/user/invitation")
    Call<Object> userInviteFriend(@Field("ssid") String ssid,
                              @Field("name") String name,
                              @Field("message") String message,
                              @Field("userid") String userid);
}
