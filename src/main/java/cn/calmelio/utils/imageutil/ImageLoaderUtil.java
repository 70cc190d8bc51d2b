package cn.calmelio.utils.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（universal-image-loader）：网络图片、头像、群头像
 */
public class ImageLoaderUtil
{
    public static void initImageLoader(Context context)
    {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(4 * 1024 * 1024)
                .build();
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(config);
    }

    private static DisplayImageOptions getOptions(int nDefaultRes)
    {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(nDefaultRes)
                .showImageForEmptyUri(nDefaultRes)
                .showImageOnFail(nDefaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 服务器给出的相对路径补上文件服务器地址
     */
    private static String getFullUrl(String szUrl)
    {
        if (szUrl == null || szUrl.length() == 0)
            return null;
        if (szUrl.contains("://"))
            return szUrl;
        return Cmd.HttpPostFileUrl + (szUrl.startsWith("/") ? szUrl.substring(1) : szUrl);
    }

    public static void displayImage(ImageView imageView, DisplayImageOptions options, String szUrl)
    {
        if (!ImageLoader.getInstance().isInited())
            initImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage(getFullUrl(szUrl), imageView, options);
    }

    public static void defaultImage(ImageView imageView, String szUrl)
    {
        defaultImage(imageView, szUrl, R.drawable.core_image_default);
    }

    public static void defaultImage(ImageView imageView, String szUrl, int nDefaultRes)
    {
        displayImage(imageView, getOptions(nDefaultRes), szUrl);
    }

    public static void defaultImage(ImageView imageView, String szUrl, ImageLoadingListener listener)
    {
        if (!ImageLoader.getInstance().isInited())
            initImageLoader(imageView.getContext());
        ImageLoader.getInstance().displayImage(getFullUrl(szUrl), imageView, getOptions(R.drawable.core_image_default), listener);
    }

    /**
     * 用户头像：上传过头像的取其图片，否则取所选的默认头像
     */
    public static void setHeader(ImageView imageView, ImsUserInfo userInfo)
    {
        if (userInfo == null)
        {
            setHeader(imageView, 0L);
            return;
        }
        displayImage(imageView, getOptions(R.drawable.core_header_default),
                CMTool.getUserHeaderImageUrl(userInfo.m_ulHeaderPhoto, userInfo.m_ulUserHeader, userInfo.m_ulUserID));
    }

    public static void setHeader(ImageView imageView, long ulUserHeader, long ulHeaderPhoto, long ulUserID)
    {
        displayImage(imageView, getOptions(R.drawable.core_header_default),
                CMTool.getUserHeaderImageUrl(ulHeaderPhoto, ulUserHeader, ulUserID));
    }

    /**
     * 第 ulHeader 个默认头像
     */
    public static void setHeader(ImageView imageView, long ulHeader)
    {
        displayImage(imageView, getOptions(R.drawable.core_header_default), CMTool.getUserHeaderImageUrl(0, ulHeader, 0));
    }

    public static void setHeader(ImageView imageView, int nHeader)
    {
        setHeader(imageView, (long) nHeader);
    }

    /**
     * 群头像：默认群头像编号不足两位时补 0（group01）
     */
    public static void setGroupHeader(ImageView imageView, long ulGroupHeader)
    {
        String szIcon = ulGroupHeader < 10 ? "group0" + ulGroupHeader : "group" + ulGroupHeader;
        displayImage(imageView, getOptions(R.drawable.core_group_default), CMTool.getGroupHeaderUrl(szIcon));
    }
}
