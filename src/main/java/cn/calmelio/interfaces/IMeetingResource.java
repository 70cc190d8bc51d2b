/*
 * Declares the Retrofit HTTP contract for meetings, their places, sign-ins, tickets, favorites,
 * contacts and business cards. A Retrofit instance builds an implementation of it. Each method
 * returns an unexecuted Call, and nothing is sent until the caller executes or enqueues it.
 * Relative paths resolve against that instance's base URL. The v1 to v4 prefixes are part of each
 * path, so related operations live under different versions, such as listing under v2 and saving
 * under v4. List calls page with startrow and rowcount query values, and every method yields
 * Call<Object>, so callers must pick fields out of the converter's untyped result themselves.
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

public interface IMeetingResource {
    /**
     * Filters travel as query strings, and Retrofit drops any query whose String value is null.
     * For example, FetchMeeting(0, 10, null, null, null, "P", null, null) requests
     * v2/meeting?startrow=0&rowcount=10&province=P.
     */
    @GET("v2/meeting")
    Call<Object> FetchMeeting(@Query("startrow") long startrow,
                              @Query("rowcount") long rowcount,
                              @Query("type") String type,
                              @Query("time") String time,
                              @Query("free") String free,
                              @Query("province") String province,
                              @Query("city") String city,
                              @Query("region") String region);


    /**
     * 获取相关会议
     * @param startrow
     * @param rowcount
     * @param ssid
     * @param type
     * @param time
     * @param free
     * @return
     */
    @GET("v4/meeting/related")
    Call<Object> FetchMeetingRelated(@Query("startrow") long startrow,
                                     @Query("rowcount") long rowcount,
                                     @Query("ssid") String ssid,
                                     @Query("type") String type,
                                     @Query("time") String time,
                                     @Query("free") String free
                                     );

    /**
     * 删除编辑中的会议
     * @param id
     * @param ssid
     * @return
     */
    @DELETE("v3/meeting/{id}")
    Call<Object> deleteMeeting(@Path("id") int id, @Query("ssid") String ssid);


    /**
     * 添加或者修改会议
     * @param ssid
     * @param meetingid
     * @param category
     * @param name
     * @param province
     * @param city
     * @param region
     * @param address
     * @param starttime
     * @param endtime
     * @param sponsor
     * @param sponsorperson
     * @param organizer
     * @param banner
     * @param quota
     * @param brief
     * @param ticketType
     * @param ticketPrice
     * @param ticketSelltime
     * @param ticketOvertime
     * @param ticketSetting
     * @param phones
     * @param isopen
     * @param isShowJoinBtn
     * @param reviewPhone
     * @param reviewEmail
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("v4/meeting")
    Call<Object> AddMeeting(@Field("ssid") String ssid,
                            @Field("meetingid") long meetingid,
                            @Field("category") String category,
                            @Field("name") String name,
                            @Field("province") String province,
                            @Field("city") String city,
                            @Field("region") String region,
                            @Field("address") String address,
                            @Field("starttime") long starttime,
                            @Field("endtime") long endtime,
                            @Field("sponsor") String sponsor,
                            @Field("sponsorperson") String sponsorperson,
                            @Field("organizer") String organizer,
                            @Field("banner") String banner,
                            @Field("quota") String quota,
                            @Field("brief") String brief,
                            @Field("ticketType") String ticketType,
                            @Field("ticketPrice") String ticketPrice,
                            @Field("ticketSelltime") long ticketSelltime,
                            @Field("ticketOvertime") long ticketOvertime,
                            @Field("ticketSetting") String ticketSetting,
                            @Field("phones") String phones,
                            @Field("isopen") int isopen,
                            @Field("isShowJoinBtn") int isShowJoinBtn,
                            @Field("reviewPhone") String reviewPhone,
                            @Field("reviewEmail") String reviewEmail,
                            @Field("status")int status

                                );
    @POST("v1/meeting/place")
    @FormUrlEncoded
    Call<Object> AddMeetingPlace(@Field("placename") String placename,
                                 @Field("meetingid") String  meetingid,
                                 @Field("placeid") String placeid

    );
    /**
     * The long fills the {meetingid} path segment and no ssid is sent; deleteMeetingPlace likewise
     * takes only a path id.
     */
    @GET("v1/meeting/place/{meetingid}")
    Call<Object> FechMeetingPlaceList(@Path("meetingid")long meetingid);

    /**
     * 删除会议的场次(place)
     * @param id
     * @return
     */
    @DELETE("v1/meeting/place/{id}")
    Call<Object> deleteMeetingPlace(@Path("id")long id);

    /**
     * Takes no arguments and sends a bare GET, so nothing in the request varies from call to call.
     */
    @GET("v1/meeting/ad")
    Call<Object> FetchMeetingAD();

    /**
     * Shares the v1/meeting/signin path with FechMeetingSiginList. This variant also sends
     * placeid, which narrows the listing to one place of the meeting, while the other omits it.
     */
    @GET("v1/meeting/signin")
    Call<Object> GetMyMeetingSinginMemberList(@Query("startrow") long startrow,
                                              @Query("rowcount") long rowcount,
                                              @Query("meetingid") long meetingid,
                                              @Query("placeid") long placeid,
                                              @Query("ssid") String ssid

    );
    /**
     * The meeting id goes in the path while paging and type stay in the query; no ssid is sent.
     */
    @GET("v1/meeting/member/{meetingid}")
    Call<Object> GetMyMeetingNoSinginMemberList(@Path("meetingid") long meetingid,
                                                @Query("startrow") long startrow,
                                                @Query("rowcount") long rowcount,
                                                @Query("type") String type
                                                );
    // 会议的签到列表（不分会场）；MyMeetingSigninActivity 调用
    @GET("v1/meeting/signin")
    Call<Object> FechMeetingSiginList(@Query("startrow") long startrow,
                                      @Query("rowcount") long rowcount,
                                      @Query("meetingid") long meetingid,
                                      @Query("ssid") String ssid);

    /**
     * Sends the code string together with both placeid and meetingid, so each sign-in request
     * names one place of one meeting.
     */
    @GET("v1/meeting/ticket/signin")
    Call<Object> GetSigninMeetingTicket(@Query("ssid") String ssid,@Query("code")String code,@Query("placeid") long placeid,@Query("meetingid") long meetingid);

    @GET("v1/meeting/ticket/list")
    Call<Object> FetchMeetingTicket(@Query("ssid") String ssid);

    /**
     * Form-encoded POST, so ssid and meetingid go in the request body rather than the URL.
     */
    @POST("v1/meeting/favorite")
    @FormUrlEncoded
    Call<Object> AddFavorite(@Field("ssid") String ssid, @Field("meetingid") long meetingid);

    @GET("v1/meeting/favorite")
    Call<Object> GetMeetingFavoriteList(@Query("startrow") long startrow, @Query("rowcount") long rowcount,
                                        @Query("ssid") String ssid);

    /**
     * Uses the same path as GetMyMeetingLists but sends no status value at all, while that
     * overload adds status as an int query.
     */
    @GET("v3/meeting/myMeeting")
    Call<Object> GetMyMeetingList(@Query("startrow") long startrow, @Query("rowcount") long rowcount, @Query("ssid") String ssid);

    //其他状态的会议
    @GET("v3/meeting/myMeeting")
    Call<Object> GetMyMeetingLists(@Query("startrow") long startrow, @Query("rowcount") long rowcount, @Query("ssid") String ssid,
                                                  @Query("status")int status);

    @GET("v3/meeting/member/{id}")
    Call<Object> GetMyContactsList(@Path("id") long meetingid,
                                   @Query("startrow") long startrow,
                                   @Query("rowcount") long rowcount,
                                   @Query("ssid") String ssid

    );

    /**
     * Retrofit sends the path exactly as written, trailing slash included, so the request goes to
     * myContacts/ rather than myContacts.
     */
    @GET("v3/meeting/myContacts/")
    Call<Object> GetMyAllContactsList(@Query("startrow") long startrow,
                                      @Query("rowcount") long rowcount,
                                      @Query("ssid") String ssid);

    /**
     * Same paging and ssid as the contact lists, with meetingid as an extra query that scopes the
     * cards to one meeting.
     */
    @GET("v2/businesCard")
    Call<Object> FechMyCardList(@Query("startrow") long startrow,
                                @Query("rowcount") long rowcount,
                                @Query("ssid") String ssid,
                                @Query("meetingid") long meetingid
                                );
    /**
     * PUT with a form body. The user is chosen by the userid field rather than a path segment, and
     * any String field left null is omitted from the body instead of being sent empty.
     */
    @FormUrlEncoded
    @PUT("v1/businesCard")
    Call<Object> UpdateUserInfo(@Field("userid") long userid,
                              @Field("position") String position,
                              @Field("company")String company,
                              @Field("industry")String industry,
                              @Field("companyAddress")String companyAddress,
                              @Field("name")String name,
                              @Field("mobile")String mobile,
                              @Field("eamil")String eamil,
                              @Field("wechat")String wechat

                                );

        /**
         * Looks a card up under businesCard/user/{id}, while GetUserCard uses businesCard/{id}
         * with ssid. The two take ids for different path shapes and must not be swapped.
         */
        @GET("v1/businesCard/user/{id}")
    Call<Object> FetchCard(@Path("id") long id);

    @GET("v1/businesCard/{id}")
    Call<Object> GetUserCard(@Path("id") long id,@Query("ssid") String ssid);


    @GET("v1/meeting/ticket/{id}")
    Call<Object> FetchTicket(@Path("id") long id, @Query("ssid") String ssid);

    /**
     * Creates a ticket by POST and includes majorticketid. ReJoinMeeting sends the same contact
     * fields by PUT to ticket/{id} without majorticketid, so it needs an existing ticket id.
     */
    @FormUrlEncoded
    @POST("v1/meeting/ticket")
    Call<Object> JoinMeeting(@Field("ssid") String ssid, @Field("name") String name, @Field("mobile") String mobile, @Field("email") String email, @Field("other") String other, @Field("meetingid") long meetingid, @Field("majorticketid") long majorticketid);

    @GET("v1/meeting/hot")
    Call<Object> FetchHotMeeting(@Query("startrow") long startrow, @Query("rowcount") long rowcount);

    @GET("v1/meeting/free")
    Call<Object> FetchFreeMeeting(@Query("startrow") long startrow, @Query("rowcount") long rowcount);

    /**
     * A null key is dropped from the query, which leaves only the paging values in the request.
     */
    @GET("v1/meeting")
    Call<Object> FetchSearchMeeting(@Query("startrow") long startrow, @Query("rowcount") long rowcount, @Query("key") String key);

    @GET("v1/meeting/near")
    Call<Object> FetchNearMeeting(@Query("startrow") long startrow, @Query("rowcount") long rowcount, @Query("province") String province, @Query("city") String city, @Query("region") String region);

    /**
     * grouplist is a single query string, so any list has to be joined into one value before the
     * call.
     */
    @GET("v1/meeting/group")
    Call<Object> FetchMeetingGroup(@Query("grouplist") String grouplist);

    /**
     * The parameter is named sessionid in Java but goes out as the ssid query value.
     */
    @GET("v1/meeting/{id}")
    Call<Object> FetchMeetingDetail(@Path("id") long meetingid, @Query("ssid") String sessionid);

    /**
     * The meeting id is a String here, unlike the long in FetchMeetingDetail. Retrofit URL-encodes
     * it into {id}, and firstResult and maxResul map to startrow and rowcount.
     */
    @GET("v3/meeting/file/{id}")
    Call<Object> FetchMeetingInfo(@Path("id") String meetingid, @Query("startrow") long firstResult, @Query("rowcount") long maxResul);

    /**
     * The ticket id fills the path while every other value goes in the form body.
     */
    @PUT("v1/meeting/ticket/{id}")
    @FormUrlEncoded
    Call<Object> ReJoinMeeting(@Field("ssid") String ssid, @Field("name") String name, @Field("mobile") String mobile, @Field("email") String email, @Field("other") String other, @Field("meetingid") long meetingid,@Path("id") long id);

    @GET("v1/meeting/ticket/statistical/{id}")
    Call<Object> FetchMeetingStatistical(@Path("id") String id);

    /**
     * Two overloads share the name DeleteFavourite, and Retrofit builds a separate request for
     * each Method. The one-argument form sends DELETE v1/meeting?ssid=..., the two-argument form
     * sends DELETE v1/meeting/{meetingid}?ssid=..., and the argument list picks which one runs.
     */
    @DELETE("v1/meeting")
    Call<Object> DeleteFavourite(@Query("ssid") String ssid);


    @DELETE("v1/meeting/{meetingid}")
    Call<Object> DeleteFavourite(@Path("meetingid") long meetingid, @Query("ssid") String ssid);


 }
