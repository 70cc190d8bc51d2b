/*
 * Serializable record for orders, renewals and balance summaries, again with public fields only.
 * It can nest copies of itself through listOrderInfo, and a group of capitalised fields sits
 * beside the lower-case ones.
 */
package cn.calmelio.model;

import java.io.Serializable;
import java.util.List;

public class ImsGoldEntity implements Serializable {
    public String baseId;
    public String orderNumber;
    public String quarterName;
    public String orderStatus;
    public String money;
    public String operatorsCashState;
    public String serveCashState;
    public long oppositeId;
    public String baseCreateTime;
    public String baseUpdateTime;
    public String bizno;
    public String moduleType;
    public String password;
    /**
     * expenseType is a long here, while ImsGoldBillEntity keeps a field of the same name as a
     * String.
     */
    public long expenseType;
    // 备注
    public String remark;
    public String cashStatus;
    public String operatorsCashTime;
    public String serveCashTime;
    public String cashTime;
    public String cashInfoId;
    public String platform;
    public boolean status;
    public long userId;
    public String dealType;
    public String serviceId;
    public String token;
    public String strFwImageUrl;
    public String strFwName;
    public String strAgencyID;
    public String strAgencyName;
    public String payTime;
    public String url;
    public long auditUserID;
    public String cashOpinion;
    public String passed;
    /**
     * 基地购买
     */
    public long createid;
    public ImsAuthenticationInfo datas;
    public String ret;
    public String message;
    public String sysOrderID;
    public String cyqOrderID;
    public String cyqMainQuarterId;
    /**
     * 续期
     */
    public List<ImsGoldEntity> listOrderInfo;
    public String cyqName;
    public String dueDate; // 到期时间
    public String count;    // 数量

    public long duetime;
    public long iscyq;

    /**
     * 申请，使用，免费 条数信息
     */
    public String ApplyAllMoney;
    public String UseAllMoney;
    public String AvailableBalance;

    /**
     * 基地续期
     */
    public String ImgUrl;
    /**
     * BaseId and CyqMainQuarterId are separate fields from baseId and cyqMainQuarterId above. Java
     * names are case-sensitive, so setting one leaves the other untouched.
     */
    public String BaseId;
    public String CompanyRegistYear;
    public String OverdueDate;
    public String MaxAge;
    public String MinAge;
    public String CyqQuarterName;
    public String CyqMainQuarterId;
    public String ApplyBalance;
    public String CyqMainName;
    public String CyqRegulationsName;
    public String CyqRegulationsUrl;


}
