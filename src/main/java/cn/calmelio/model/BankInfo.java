/*
 * Mutable record for one bank account holder: the account owner, bank, account numbers, taxpayer
 * number, finance contact details and create and update times. Every field is private and is
 * reached only through its plain getter and setter pair. No setter checks, converts or trims its
 * argument, so null or empty values pass straight through. The times are kept as text, not as
 * parsed dates.
 */
package cn.calmelio.model;

/**
 * 开户行信息实体
 */
public class BankInfo {

    private String baseId;/* 主键 */
    /**
     * The only primitive field, so a fresh object reports 0 here, while every String field starts
     * as null.
     */
    private int idCreator;/* 创建人 */
    private String receivingUnit;/* 开户单位 */
    private String openingBank;/* 开户银行 */
    private String openingBankNumber;/*开户银行账号*/
    private String taxpayerNumber;/* 纳税人识别号 */
    /**
     * Both times are stored as whatever text the caller sets; nothing in this class formats,
     * compares or orders them.
     */
    private String baseCreateTime;/* 创建时间 */
    private String baseUpdateTime;/* 修改时间 */
    private String financeManager;/* 财务经理 */
    private String phone;/* 手机号 */
    private String mark;/* 邮箱*/
    private String tel;/* 固定电话 */
    /**
     * Kept apart from openingBankNumber; no code here copies one into the other, so each must be
     * set on its own.
     */
    private String bankNumber;/*银行账号*/
    private String authenticationId;/*认证管理主键id*/

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public int getIdCreator() {
        return idCreator;
    }

    public void setIdCreator(int idCreator) {
        this.idCreator = idCreator;
    }

    public String getReceivingUnit() {
        return receivingUnit;
    }

    public void setReceivingUnit(String receivingUnit) {
        this.receivingUnit = receivingUnit;
    }

    public String getOpeningBank() {
        return openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this.openingBank = openingBank;
    }

    public String getOpeningBankNumber() {
        return openingBankNumber;
    }

    public void setOpeningBankNumber(String openingBankNumber) {
        this.openingBankNumber = openingBankNumber;
    }

    public String getTaxpayerNumber() {
        return taxpayerNumber;
    }

    public void setTaxpayerNumber(String taxpayerNumber) {
        this.taxpayerNumber = taxpayerNumber;
    }

    public String getBaseCreateTime() {
        return baseCreateTime;
    }

    public void setBaseCreateTime(String baseCreateTime) {
        this.baseCreateTime = baseCreateTime;
    }

    public String getBaseUpdateTime() {
        return baseUpdateTime;
    }

    public void setBaseUpdateTime(String baseUpdateTime) {
        this.baseUpdateTime = baseUpdateTime;
    }

    public String getFinanceManager() {
        return financeManager;
    }

    public void setFinanceManager(String financeManager) {
        this.financeManager = financeManager;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public String getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(String authenticationId) {
        this.authenticationId = authenticationId;
    }
}
