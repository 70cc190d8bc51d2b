/*
 * Represents one company record received from the server and carries it between Android
 * components. Server data arrives as a list of JSON strings: parse wraps each one in a CmdPacket,
 * and the CmdPacket constructor copies named attributes into the fields. The Parcel constructor
 * and writeToParcel mirror each other value for value, including the isCheck selection flag, which
 * the CmdPacket path never sets. Equality depends only on m_ulCorpid, so lists treat two records
 * with the same id as the same company.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsCompany implements Parcelable{
	
	/**
	 * The framework uses this to rebuild instances; newArray returns an array of nulls.
	 */
	public static final Parcelable.Creator<ImsCompany> CREATOR = new Creator<ImsCompany>() {
		@Override
		public ImsCompany createFromParcel(Parcel source) {
			return new ImsCompany(source);
		}

		@Override
		public ImsCompany[] newArray(int size) {
			return new ImsCompany[size];
		}
	};
	
	/**
	 * Selection flag kept apart from the server data: it is false after parsing and survives
	 * parceling as a single byte.
	 */
	public boolean isCheck = false;
	// 从服务器获取的
	//公司企业组id
	public long m_ulCorpid;
	//公司名称
	public String m_strCorpname;
	//行业
	public String m_strIndustry;
	//技术领域
	public String m_strTechfield;
	//联系人
	public String m_strContactname;
	//电话
	public String m_strTelephone;
	//手机号码
	public String m_strMobile;
	//电子邮箱
	public String m_strEmail;
	//省份
	public String m_strProvince;
	//市
	public String m_strCity;
	//区
	public String m_strRegion;
	//联系地址
	public String m_strRegAddress;
	//邮编
	public String m_strZipcode;
	//注册资金
	public String m_strRegcapital;
	//主营业务
	public String m_strScope;
	//主要产品与服务
	public String m_strProduct;
	//企业介绍
	public String m_strIntro;
	//企业作为联系人时的用户id
	public long m_ulUserID;
	//公司等级
	public long m_ulHightech;
	public long m_ulEmployee;
	//注册时间
	public long m_ulRegtime;
	//企业用户状态
	public String m_strUserstatus;
	
	public ImsCompany(){
		
	}
	/**
	 * Reads in writeToParcel order: one long, sixteen strings, four longs, one string, then the
	 * isCheck byte, where any non-zero byte means true.
	 */
	protected ImsCompany(Parcel in) {
		this.m_ulCorpid = in.readLong();
        this.m_strCorpname = in.readString();
        this.m_strIndustry = in.readString();
        this.m_strTechfield = in.readString();
        this.m_strContactname = in.readString();
        this.m_strTelephone = in.readString();
        this.m_strMobile = in.readString();
        this.m_strEmail = in.readString();
        this.m_strProvince = in.readString();
        this.m_strCity = in.readString();
        this.m_strRegion = in.readString();
        this.m_strRegAddress = in.readString();
        this.m_strZipcode = in.readString();
        this.m_strRegcapital = in.readString();
        this.m_strScope = in.readString();
        this.m_strProduct = in.readString();
        this.m_strIntro = in.readString();
        this.m_ulUserID = in.readLong();
        this.m_ulHightech = in.readLong();
        this.m_ulEmployee = in.readLong();
        this.m_ulRegtime = in.readLong();
        this.m_strUserstatus = in.readString();
        this.isCheck = in.readByte() != 0;
	}

	/**
	 * Each field is looked up by attribute name, so the order of these assignments does not
	 * matter, unlike in the Parcel constructor. Numeric fields use GetAttribUL and text fields use
	 * GetAttrib, and isCheck keeps its false default.
	 */
	public ImsCompany(CmdPacket cmdPacket) {
		this.m_ulCorpid = cmdPacket.GetAttribUL("corpid");
        this.m_strCorpname = cmdPacket.GetAttrib("corpname");
        this.m_strIndustry = cmdPacket.GetAttrib("industry");
        this.m_strTechfield = cmdPacket.GetAttrib("techfield");
        this.m_strContactname = cmdPacket.GetAttrib("contactname");
        this.m_strTelephone = cmdPacket.GetAttrib("telephone");
        this.m_strMobile = cmdPacket.GetAttrib("mobile");
        this.m_strEmail = cmdPacket.GetAttrib("email");
        this.m_strProvince = cmdPacket.GetAttrib("province");
        this.m_strCity = cmdPacket.GetAttrib("city");
        this.m_strRegion = cmdPacket.GetAttrib("region");
        this.m_strRegAddress = cmdPacket.GetAttrib("regaddress");
        this.m_strZipcode = cmdPacket.GetAttrib("zipcode");
        this.m_ulRegtime = cmdPacket.GetAttribUL("regtime");
        this.m_strRegcapital = cmdPacket.GetAttrib("regcapital");
        this.m_strScope = cmdPacket.GetAttrib("scope");
        this.m_strProduct = cmdPacket.GetAttrib("product");
        this.m_strIntro = cmdPacket.GetAttrib("intro");
        this.m_ulUserID = cmdPacket.GetAttribUL("userid");
        this.m_ulEmployee = cmdPacket.GetAttribUL("employee");
        this.m_ulHightech = cmdPacket.GetAttribUL("hightech");
        this.m_strUserstatus = cmdPacket.GetAttrib("userstatus");
	}
	
	/**
	 * Builds one company per element, in input order. Each element is cast to String, so a
	 * non-string element throws ClassCastException, and an empty list gives an empty result. A
	 * fresh CmdPacket is filled by SetString for each element.
	 */
	public static List<ImsCompany> parse(ArrayList jsonArray) {
		List<ImsCompany> list = new ArrayList<ImsCompany>();
		for(int i = 0; i < jsonArray.size(); ++i){
		    String strJson = (String)jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
		    ImsCompany entity = new ImsCompany(cmdPacket);
		    list.add(entity);
		}
		return list;
	}
	
	/**
	 * Two companies are equal when their m_ulCorpid values match, whatever their other fields
	 * hold. For example, records with corpid 7 but different names compare equal, which is what
	 * List.contains and List.remove rely on.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(obj == null){
			return false;
		}
		if(getClass() != obj.getClass()){
			return false;
		}
		ImsCompany other = (ImsCompany) obj;
		if(m_ulCorpid != other.m_ulCorpid){
			return false;
		}
		return true;
	}


	@Override
	public int describeContents() {
		return 0;
	}




	/**
	 * Must stay in step with the Parcel constructor; isCheck is encoded last as 1 or 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.m_ulCorpid);
        dest.writeString(this.m_strCorpname);
        dest.writeString(this.m_strIndustry);
        dest.writeString(this.m_strTechfield);
        dest.writeString(this.m_strContactname);
        dest.writeString(this.m_strTelephone);
        dest.writeString(this.m_strMobile);
        dest.writeString(this.m_strEmail);
        dest.writeString(this.m_strProvince);
        dest.writeString(this.m_strCity);
        dest.writeString(this.m_strRegion);
        dest.writeString(this.m_strRegAddress);
        dest.writeString(this.m_strZipcode);
        dest.writeString(this.m_strRegcapital);
        dest.writeString(this.m_strScope);
        dest.writeString(this.m_strProduct);
        dest.writeString(this.m_strIntro);
        dest.writeLong(this.m_ulUserID);
        dest.writeLong(this.m_ulHightech);
        dest.writeLong(this.m_ulEmployee);
        dest.writeLong(this.m_ulRegtime);
        dest.writeString(this.m_strUserstatus);
        dest.writeByte((byte) (isCheck ? 1 : 0));
	}

}
