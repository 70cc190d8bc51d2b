/*
 * Plain serializable record of one bill or cash order, with every value in a public field and no
 * logic; amounts, times and states are strings, and only ids such as oppositeId and userId are
 * longs.
 */
package cn.calmelio.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field stops older serialized copies from reading back.
 */
public class ImsGoldBillEntity implements Serializable {
    public String baseId;
    public String orderNumber;
    public String quarterid;
    public String money;
    public String remainingmoney;

    public String orderStatus;

    public String operatorsCashState;
    public String serveCashState;

    public long oppositeId;
    public String baseCreateTime;
    public String baseUpdateTime;

    public String bizno;
    public String moduleType;
    public String password;
    public String expenseType;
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
    public String applymoney;
    /**
     * Java serialization walks into this nested object when it is set, so its type must be
     * serializable at that point.
     */
    public ImsAuthenticationInfo datas;
    public String ret;
    public String message;
    public String sysOrderID;
    public String cyqOrderID;
    public String cyqMainQuarterId;
}
