/*
 * Declares Retrofit requests for group membership and profile settings: quick group creation,
 * inviting, adding and joining members, updating member, group and user fields, toggling managers
 * and leaving a group. Creation and membership changes are form-encoded POSTs, and field updates
 * are form-encoded PUTs. Manager changes and leaving are GETs whose effect is carried entirely by
 * query parameters.
 */
package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Multiple user ids travel as one String in the userids field, so the caller must join them into a
 * single value before calling. SetGroupUserInfo, SetGroupInfo and SetUserInfo each update one
 * key/value pair per request. SetGroupUserInfo takes groupid as a long, while SetGroupInfo takes
 * it as a String. exitRYGroup and exitGroup build identical requests to v3/group/exitRYGroup.
 * isManager and isCreate are int flags sent as their decimal value.
 */
public interface IGroupResource {

    /**
     * 快速建群 `/v3/group/creat`
     */
    @FormUrlEncoded
    @POST("v3/group/creat")
    Call<Object> FastCreateGroup  (@Field("userids") String userids,
                                    @Field("groupname") String groupname,
                                    @Field("ssid") String ssid);

    /**
     * 邀请成员 `/v3/group/invitationMember`
     */
    @FormUrlEncoded
    @POST("v3/group/invitationMember")
    Call<Object> InviteMember  (@Field("userids") String userids,
                                @Field("groupid") long groupid,
                                @Field("groupname") String groupname,
                                @Field("username") String username,
                               @Field("ssid") String ssid);

    /**
     * 加入 `/v3/group/join`
     */
    @FormUrlEncoded
    @POST("v3/group/join")
    Call<Object> JoinGroup  (@Field("groupid")  long groupid,
                             @Field("groupname") String groupname,
                             @Field("username") String username,
                             @Field("ssid") String ssid,
                             @Field("remark") String remark);

    /**
     * 更新群组成员信息 `/v3/group/updateMemberInfo`
     */
    @FormUrlEncoded
    @PUT("v3/group/updateMemberInfo")
    Call<Object> SetGroupUserInfo  (@Field("key") String key,
                                @Field("value") String value,
                                    @Field("ssid") String ssid,
                                    @Field("groupid") long groupid);

    /**
     * 更新群组信息 `/v3/group/updateGroupInfo`
     */
    @FormUrlEncoded
    @PUT("v3/group/updateGroupInfo")
    Call<Object> SetGroupInfo  (@Field("key") String key,
                                            @Field("value") String value,
                                            @Field("groupid") String groupid,
                                            @Field("ssid") String ssid);

    /**
     * 更新用户信息 `v3/user`
     */
    @FormUrlEncoded
    @PUT("v3/user")
    Call<Object> SetUserInfo  (@Field("key") String key,
                                @Field("value") String value,
                                @Field("ssid") String ssid);

    /**
     * 设置/取消管理员 `/v3/group/setManager`
     */
    @GET("v3/group/setManager")
    Call<Object> SetManager(@Query(value = "userid") long userid,
                                      @Query(value = "groupid") long groupid,
                                    @Query(value = "isManager") int isManager);


    /**
     * 退群 `/v3/group/exitRYGroup`
     */
    @GET("v3/group/exitRYGroup")
    Call<Object> exitRYGroup(@Query(value = "userid") long userid,
                                @Query(value = "groupid") long groupid,
                                @Query(value = "isCreate") int isCreate);



    /**
     * 邀请成员 `/v3/group/addGroupMember`
     */
    @FormUrlEncoded
    @POST("v3/group/addGroupMember")
    Call<Object> addGroupMember(@Field("groupid") long groupid,
                                @Field("groupname") String groupname,
                                @Field("userids") String userids);

    /**
     * 退群 `/v3/group/exitRYGroup`
     */
    @GET("v3/group/exitRYGroup")
    Call<Object> exitGroup(@Query(value = "userid") long userid,
                             @Query(value = "groupid") long groupid,
                             @Query(value = "isCreate") int isCreate);
}
