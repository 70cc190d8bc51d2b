/*
 * Declares Retrofit calls for login by session, user lookup and edits, friend token lookup and
 * friend deletion. Each call returns an unexecuted Call<Object>.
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

public interface IUserResource {
    @POST("v1/login")
    @FormUrlEncoded
    Call<Object> Login(
        @Field("ssid") String ssid
    );

    @GET("v1/ah/user/{id}")
    Call<Object> FetchUserInfo(
            @Path("id") long id
    );

    @PUT("v3/user/updatePhoto")
    @FormUrlEncoded
    Call<Object> updatePhoto(
            @Field("ssid") String ssid
    );

    @PUT("v3/user/updateUserPicture")
    @FormUrlEncoded
    Call<Object> updateUserPicture(@Field("userheader") long userId,
                                   @Field("ssid") String ssid);

    /**
     * Updates one property per request: key names the property and value carries its new value,
     * both sent as form strings.
     */
    @PUT("v3/user")
    @FormUrlEncoded
    Call<Object> SetUserInfo(
            @Field("key") String key,
            @Field("value") String value,
            @Field("ssid") String ssid
    );
    @GET("v3/user/friendToken")
    Call<Object> FetchFriendToken(@Query("userid")String userid);

    /**
     * userid is a long here but a String in FetchFriendToken.
     */
    @DELETE("v3/user/friend")
    Call<Object> deleteFrirnd(@Query("userid")long userid,@Query("ssid")String ssid);

}
