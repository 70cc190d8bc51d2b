/*
 * Carries one payout order row as eight String fields with getters and setters and no other logic;
 * it is not Parcelable, so it cannot go into an Intent as it stands.
 */
package cn.calmelio.model;

/**
 * 兑付订单Bean
 */
public class ExchangeOrderDetail {

    private String BaseId;
    private String ServiceName;
    private String OrderNum;
    private String CashState;
    private String CashOpinion;
    private String ModuleType;
    private String CreateTime;
    /**
     * Money stays a String, so any arithmetic or formatting has to parse it first, whereas
     * ExchangeConfirmDetail keeps its total as an int.
     */
    private String Money;

    public String getBaseId() {
        return BaseId;
    }

    public void setBaseId(String BaseId) {
        this.BaseId = BaseId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String ServiceName) {
        this.ServiceName = ServiceName;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String OrderNum) {
        this.OrderNum = OrderNum;
    }

    public String getCashState() {
        return CashState;
    }

    public void setCashState(String CashState) {
        this.CashState = CashState;
    }

    public String getCashOpinion() {
        return CashOpinion;
    }

    public void setCashOpinion(String CashOpinion) {
        this.CashOpinion = CashOpinion;
    }

    public String getModuleType() {
        return ModuleType;
    }

    public void setModuleType(String ModuleType) {
        this.ModuleType = ModuleType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getMoney() {
        return Money;
    }

    /**
     * The parameter is lower-case, so the assignment reaches the field without this.
     */
    public void setMoney(String money) {
        Money = money;
    }
}
