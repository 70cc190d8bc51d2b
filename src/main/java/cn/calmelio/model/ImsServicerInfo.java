package cn.calmelio.model;

/**
 * Plain holder of service-provider details; no packet or Parcel code fills it here.
 */
public class ImsServicerInfo {
    public long m_ulUserID;				//用户ID
    public long m_ulServID;				//服务商ID
    public long m_ulRegTime;			//服务商注册时间

    public String m_szContactName;		//服务商联系人
    public String m_szServName;			//服务商名称
    public String m_szServBrief;		//服务商简介
    public String m_szServProduct;		//服务商产品
    public String m_szRegion;			//服务商地区
    public String m_szServType;			//服务商类别
    public String m_szServCertify;		//服务商资质认证
    public String m_szServScope;			//服务商经营范围

    public String m_szProvince;		//服务商所在省
    public String m_szCity;			//服务商所在市
    public String m_szRegAddress;		//服务商注册地址
    public String m_szRegCapital;		//服务商注册资本
    public String m_szTelephone;			//服务商联系电话
    public String m_szMobile;			//服务商联系人手机
    public String m_szZipCode;			//服务商邮编
    public String m_szEmail;				//服务商邮箱
}
