/*
 * Flat Serializable set of public fields covering several result shapes: coordinates and address
 * parts, identity and contact data, company registration details, nested ImsAuthentication results
 * and lists of scanned-image entries. It and ImsAuthentication reference each other, so the object
 * graphs can nest to any depth.
 */
package cn.calmelio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImsAuthenticationInfo implements Serializable{

    // 法人实名认证结果 详情
    //level级
    public double lat;
    /**
     * lat and lng are primitive doubles that default to 0.0, so an unset coordinate cannot be told
     * apart from a real 0.0.
     */
    public double lng;
    public String status;
    //addressComponent级
    public String province;
    public String city;
    public String district;
    public String address;
    // 实名认证结果 详情
    public String datas;

    public String serviceType;
    public String baseId;
    public String baseName;
    public String isAnHui;

    public String name;
    public String expIdentityCard;
    public String no;

    public String linkName;
    public String linkPhone;
    public String linkMobile;
    public String linkEmail;
    public String linkAddress;

    public String orgCreditCode;//统一社会信息代码
    public String orgCodeCorporate;  //组织机构代码
    public String orgLegalPerson;//法人姓名
    public String orgRegisteredCapital;//注册资本
    public String orgDateEstablish;//成立日期
    public String orgBusinessDuration;//营期限;
    public String orgWebsSite;//企业网址
    public String orgScopeBussiness;//经营范围
    public String orgStockType;//股执形式
    public String orgLegalAdress;

    //爱企查返回字段
    public String Name ;
    public String PhoneNumber;//联系电话
    public String TeamEnd;//营业结束日期
    public String TermStart;//营业开始日期
    public String OperName;//法人姓名
    /**
     * Name, No and Address are separate fields from name, no and address because Java names are
     * case-sensitive, so anything that fills them by name must match the case exactly.
     */
    public String No ;// 注册号
    public String Address; //住所
    public String Scope;// 营业范围
    public String EconKind;// 企业类型
    public String RegistCapi;// 注册资本
    public String StartDate;// 注册成立日期
    public String CreditCode;//统一社会信用
    public String Email;//邮箱
    public String WebSite;// 企业网址

    public ImsAuthentication result;
    public ImsAuthentication sysAreaProvince;
    public ImsAuthentication sysAreaCity;
    public ImsAuthentication sysAreaDistrict ;

    /**
     * Every list starts empty rather than null, so callers can iterate or add without a null check
     * unless a list has been replaced.
     */
    public List<ImsAuthentication>scanImgsIdentityCard1 = new ArrayList<>();//证件正面
    public List<ImsAuthentication>scanImgsIdentityCard2 = new ArrayList<>();//证件反面
    public List<ImsAuthentication>scanImgsZZJGDMZS = new ArrayList<>();//营业执照
    public List<ImsAuthentication>scanImgsSWDJZ = new ArrayList<>();
    public List<ImsAuthentication>businessLicence = new ArrayList<>();//资料证明
    public List<ImsAuthentication>imgInfoScan = new ArrayList<>();//经办人法人资质扫描
    public List<ImsAuthentication>attachments = new ArrayList<>();//证件
    public List<ImsAuthentication>scanImgsIdentityCard3 = new ArrayList<>();//证件手持

}
