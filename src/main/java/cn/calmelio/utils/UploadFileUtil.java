/*
 * Builds multipart uploads of one local file through Retrofit: getFilePart wraps the file as an
 * image part, and each upload method creates the service from a Retrofit instance and passes the
 * call to a UtilModel helper together with the caller's callback.
 */
package cn.calmelio.utils;

import cn.calmelio.common.http.RetrofitInstance;
import cn.calmelio.interfaces.IUploadFile;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.viewModel.UtilModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 上传图片到文件服务器（Cmd.HttpPostFileUrl）
 */
public class UploadFileUtil
{
    private static Map<String, RequestBody> getFilePart(String szPath)
    {
        File file = new File(szPath);
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        map.put("file\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        return map;
    }

    /**
     * 回调的 map 中 IsSucess 为 true 时 NetFile 是文件在服务器上的路径
     */
    public static void UploadDotNetImage(String szPath, String szProject, String szFolder, ResultMapCallBack callBack)
    {
        IUploadFile uploadFile = RetrofitInstance.GetRetrofitInstanceWeb(Cmd.HttpPostFileUrl).create(IUploadFile.class);
        // Project and folder go as plain-text parts next to the file.
        Call<Object> call = uploadFile.uploadDotNetImage(getFilePart(szPath),
                RequestBody.create(MediaType.parse("text/plain"), szProject),
                RequestBody.create(MediaType.parse("text/plain"), szFolder));
        UtilModel.FetchMapObject(null, call, callBack);
    }

    /**
     * 头像原图传到 REST 服务
     */
    public static void UploadBigHeaderImage(String szPath, ResultStringCallBack callBack)
    {
        IUploadFile uploadFile = RetrofitInstance.GetRetrofitInstance().create(IUploadFile.class);
        Call<Object> call = uploadFile.uploadBigHeaderImage(getFilePart(szPath));
        UtilModel.FetchMap(null, call, callBack);
    }
}
