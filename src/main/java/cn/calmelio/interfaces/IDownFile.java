/*
 * Declares Retrofit requests for personal and group file storage: downloading a personal file,
 * checking for duplicate names, uploading and deleting group files, listing files and reading
 * storage usage. Only downFile returns a raw ResponseBody that bypasses the converter. Every other
 * method returns a Call<Object> parsed by the Retrofit instance's converter.
 */
package cn.calmelio.interfaces;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IDownFile {


    /**
     * 下载个人网盘文件v2/user/file/{id}
     */
    @Headers({"Content-Type: application/*"})
    @GET("v2/user/file/{id}")
    Call<ResponseBody> downFile(@Path( "id") long id,
                                @Query(value = "filename") String filename,
                                @Query(value = "start") long start);
    /**
     * 获取是否有相同文件名v2/user/file/isrepeat/{id}
     * 返回 1有相同
     */
    @GET("v2/user/file/isrepeat/{id}")
    Call<Object> FetchFileIsrepeat(@Path( "id") long id,
                            @Query(value = "filename") String filename);


    /**
     * 群组文件上传 v2/group/file/{id}
     */
    @FormUrlEncoded
    @POST("v2/group/file/{id}")
    Call<Object> AddGroupFile(@Path( "id") String id,
                              @Field("path") String path,
                              @Field("groupid") String groupid,
                              @Field("parentid") String parentid,
                              @Field("folder") String folder);

    /**
     * 删除群组文件 v2/group/file
     */
    @DELETE("v2/group/file")
    Call<Object> DeleteGroupFile(@Query(value = "ssid") String ssid,
                                 @Query(value = "uid") String uid,
                                 @Query(value = "type") String type,
                                 @Query(value = "path") String path,
                                 @Query(value = "groupid") String groupid,
                                 @Query(value = "filename") String filename);


    /**
     * 获取文件列表v2/user/file
     */
    @GET("v2/user/file")
    Call<Object> FetchFileList(@Query(value = "ssid") String ssid,
                               @Query(value = "startrow") int startrow,
                               @Query(value = "rowcount") int rowcount);

    /**
     * 获取群文件列表 v2/group/file/
     */
    @GET("v2/group/file/")
    Call<Object> FetchGroupFileList(@Query(value = "ssid") String ssid,
                               @Query(value = "startrow") int startrow,
                               @Query(value = "rowcount") int rowcount,
                               @Query(value = "groupid") String groupid,
                               @Query(value = "parentid") String parentid);



    /**
     * 文件存量  v2/user/file/used
     */
    @GET("v2/user/file/used")
    Call<Object> FetchUsed(@Query(value = "ssid") String ssid);


    /**
     * 群组文件存量  v2/group/file/used/{groupid}
     */
    @GET("v2/group/file/used/{groupid}")
    Call<Object> FetchGroupUsed(@Path( "groupid") String groupid);


    /**
     * 获取群组是否有相同文件名v2/group/file/isrepeat/{id}
     * 返回 1有相同
     */
    @GET("v2/group/file/isrepeat/{id}")
    Call<Object> FetchGroupFileIsrepeat(@Path( "id") long id,
                                   @Query(value = "filename") String filename);

}
