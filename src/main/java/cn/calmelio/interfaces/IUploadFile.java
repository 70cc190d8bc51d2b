/*
 * Declares Retrofit multipart uploads of user files, header images and chat images, posts to two
 * .ashx handler paths, and deletes a user file. Each @PartMap entry becomes one part named by its
 * map key.
 */
package cn.calmelio.interfaces;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IUploadFile {
    @Multipart
    @POST("v2/user/file/{id}")
    Call<Object> uploadUserFile(
            @Path("id") String uid,
            @PartMap Map<String, RequestBody> mapInfo
     );

    /**
     * Deletion is keyed by uid and filename in the query string, not by the path id used for
     * upload.
     */
    @DELETE("v2/user/file")
    Call<Object> DeleteUserFile(
            @Query("ssid") String ssid,
            @Query("uid") String uid,
            @Query("filename") String filename
    );
    //图片上传
    @POST("v1/image/header")
    @Multipart
    Call<Object> uploadBigHeaderImage(@PartMap Map<String, RequestBody> params);
    //聊天图片
    @Multipart
    @POST("v1/chat/image")
    Call<Object> uploadChatImage(@PartMap Map<String, RequestBody> params);

    // for dotnet website

    @Multipart
    @POST("AppHandler.ashx")
    Call<Object> uploadDotNetImage(
            @PartMap Map<String, RequestBody> mapInfo,
            @Part("project") RequestBody project,
            @Part("folder") RequestBody folder
    );

    @Multipart
    @POST("FwtHandler.ashx")
    Call<Object> uploadDotNetImageOld(
            @PartMap Map<String, RequestBody> mapInfo
    );
}
