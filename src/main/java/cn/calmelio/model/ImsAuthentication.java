/*
 * Serializable holder with public fields only, for authentication and upload results. The fields
 * datas, location and addressComponent nest ImsAuthenticationInfo, which in turn points back to
 * ImsAuthentication.
 */
package cn.calmelio.model;

import java.io.Serializable;

public class ImsAuthentication implements Serializable {

    public String baseName;
    public String token;
    public String status;
    // 实名认证结果 详情
    public String message;
    public String url;
    public ImsAuthenticationInfo datas;
    public String bizno;
    public String ret;

    //<!-- 上传文件返回-->
    public String fullPath;
    public String passed;

    // 法人实名认证结果 详情
    public ImsAuthenticationInfo location;//坐标,结果,错误码
    public ImsAuthenticationInfo addressComponent;//注册地址的拆解描述
}
