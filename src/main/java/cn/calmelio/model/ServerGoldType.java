/*
 * Holds one service entry's details: identifiers, title, money amounts, two parallel sets of audit
 * results, timestamps kept as text, image and attachment references. Values are set and read only
 * through plain getters and setters, with no checks or conversions. The entry can be sent between
 * Android components through a Parcel. writeToParcel and the protected Parcel constructor walk all
 * twenty-six fields in one shared order, and that order is the only contract between them.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerGoldType implements Parcelable {




    private String baseId;
    private String relId;
    private String title;
    private String moduleType;
    /**
     * money is an int while serviceMoney further down is a String, and this class never converts
     * one into the other.
     */
    private int money;
    private int state;
    /**
     * The audit data comes in two parallel sets, auditState/auditOpinion/auditUserID/auditTime and
     * the anHui-prefixed set. Each set has a state, an opinion, a user id and a time, and they are
     * stored independently.
     */
    private int auditState;
    private String auditOpinion;
    private int anHuiAuditState;
    private String anHuiAuditOpinion;
    private int idCreator;
    /**
     * The timestamps are stored as raw strings with no parsing or format check, so whatever text
     * is set is what gets parcelled.
     */
    private String baseCreateTime;
    private String baseUpdateTime;
    private String authenticationId;
    private int auditUserID;
    private String auditTime;
    private int anHuiAuditUserID;
    private String anHuiAuditTime;
    private String image;
    private String cyqMainId;
    private String mainName;
    private String serviceMoney;

    /**
     * These four fields come last in both writeToParcel and the Parcel constructor, after
     * serviceMoney, even though they are declared apart from the others.
     */
    private int successStatus;
    private String serviceKind;
    private String attchment;
    private String attchmentName;

    /**
     * Like every accessor here, these pass values straight through with no validation, so null
     * strings and any int value are accepted.
     */
    public int getSuccessStatus() {
        return successStatus;
    }

    public void setSuccessStatus(int successStatus) {
        this.successStatus = successStatus;
    }

    public String getServiceKind() {
        return serviceKind;
    }

    public void setServiceKind(String serviceKind) {
        this.serviceKind = serviceKind;
    }

    public String getAttchment() {
        return attchment;
    }

    public void setAttchment(String attchment) {
        this.attchment = attchment;
    }

    public String getAttchmentName() {
        return attchmentName;
    }

    public void setAttchmentName(String attchmentName) {
        this.attchmentName = attchmentName;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public int getAnHuiAuditState() {
        return anHuiAuditState;
    }

    public void setAnHuiAuditState(int anHuiAuditState) {
        this.anHuiAuditState = anHuiAuditState;
    }

    public String getAnHuiAuditOpinion() {
        return anHuiAuditOpinion;
    }

    public void setAnHuiAuditOpinion(String anHuiAuditOpinion) {
        this.anHuiAuditOpinion = anHuiAuditOpinion;
    }

    public int getIdCreator() {
        return idCreator;
    }

    public void setIdCreator(int idCreator) {
        this.idCreator = idCreator;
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

    public String getAuthenticationId() {
        return authenticationId;
    }

    public void setAuthenticationId(String authenticationId) {
        this.authenticationId = authenticationId;
    }

    public int getAuditUserID() {
        return auditUserID;
    }

    public void setAuditUserID(int auditUserID) {
        this.auditUserID = auditUserID;
    }

    /**
     * The field is a String but is returned typed as Object, so callers must cast before using it
     * as text.
     */
    public Object getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getAnHuiAuditUserID() {
        return anHuiAuditUserID;
    }

    public void setAnHuiAuditUserID(int anHuiAuditUserID) {
        this.anHuiAuditUserID = anHuiAuditUserID;
    }

    /**
     * Returns the stored String typed as Object, the same as getAuditTime, so callers need a cast.
     */
    public Object getAnHuiAuditTime() {
        return anHuiAuditTime;
    }

    public void setAnHuiAuditTime(String anHuiAuditTime) {
        this.anHuiAuditTime = anHuiAuditTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCyqMainId() {
        return cyqMainId;
    }

    public void setCyqMainId(String cyqMainId) {
        this.cyqMainId = cyqMainId;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }


    /**
     * Leaves every String field null and every int field 0 until setters assign them. writeString
     * accepts null, so an entry built this way can still be parcelled.
     */
    public ServerGoldType() {

    }

    public String getServiceMoney() {
        return serviceMoney;
    }

    public void setServiceMoney(String serviceMoney) {
        this.serviceMoney = serviceMoney;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baseId);
        dest.writeString(this.relId);
        dest.writeString(this.title);
        dest.writeString(this.moduleType);
        dest.writeInt(this.money);
        dest.writeInt(this.state);
        dest.writeInt(this.auditState);
        dest.writeString(this.auditOpinion);
        dest.writeInt(this.anHuiAuditState);
        dest.writeString(this.anHuiAuditOpinion);
        dest.writeInt(this.idCreator);
        dest.writeString(this.baseCreateTime);
        dest.writeString(this.baseUpdateTime);
        dest.writeString(this.authenticationId);
        dest.writeInt(this.auditUserID);
        dest.writeString(this.auditTime);
        dest.writeInt(this.anHuiAuditUserID);
        dest.writeString(this.anHuiAuditTime);
        dest.writeString(this.image);
        dest.writeString(this.cyqMainId);
        dest.writeString(this.mainName);
        dest.writeString(this.serviceMoney);
        dest.writeInt(this.successStatus);
        dest.writeString(this.serviceKind);
        dest.writeString(this.attchment);
        dest.writeString(this.attchmentName);
    }

    /**
     * The platform finds this static field to recreate instances and arrays of this type from a
     * parcel.
     */
    public static final Creator<ServerGoldType> CREATOR = new Creator<ServerGoldType>() {
        @Override
        public ServerGoldType createFromParcel(Parcel source) {
            return new ServerGoldType(source);
        }

        @Override
        public ServerGoldType[] newArray(int size) {
            return new ServerGoldType[size];
        }
    };

    /**
     * Restores the fields in exactly the order writeToParcel wrote them, with int fields read by
     * readInt and String fields by readString.
     */
    protected ServerGoldType(Parcel in) {

        this.baseId = in.readString();
        this.relId = in.readString();
        this.title = in.readString();
        this.moduleType = in.readString();
        this.money = in.readInt();
        this.state = in.readInt();
        this.auditState = in.readInt();
        this.auditOpinion = in.readString();
        this.anHuiAuditState = in.readInt();
        this.anHuiAuditOpinion = in.readString();
        this.idCreator = in.readInt();
        this.baseCreateTime = in.readString();
        this.baseUpdateTime = in.readString();
        this.authenticationId = in.readString();
        this.auditUserID = in.readInt();
        this.auditTime = in.readString();
        this.anHuiAuditUserID = in.readInt();

        // anHuiAuditTime is the eighteenth value, following anHuiAuditUserID as it does on the
        // write side.
        this.anHuiAuditTime = in.readString();
        this.image = in.readString();
        this.cyqMainId = in.readString();
        this.mainName = in.readString();
        this.serviceMoney = in.readString();
        this.successStatus = in.readInt();
        this.serviceKind = in.readString();
        this.attchment = in.readString();
        this.attchmentName = in.readString();
    }
}
