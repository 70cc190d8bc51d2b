/*
 * Groups child entries under one company id and name, filled either from a server CmdPacket or
 * from a Parcel. parse builds groups that hold only id and name, so their child list starts empty
 * and callers must fill it. The Parcel layout is id, name, then the typed child list, and equality
 * uses the company id alone.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

import java.util.ArrayList;
import java.util.List;

public class ImsCompanyGroup implements Parcelable{
	
	public static final Parcelable.Creator<ImsCompanyGroup> CREATOR = new Parcelable.Creator<ImsCompanyGroup>() {
		@Override
		public ImsCompanyGroup createFromParcel(Parcel source) {
			return new ImsCompanyGroup(source);
		}

		@Override
		public ImsCompanyGroup[] newArray(int size) {
			return new ImsCompanyGroup[size];
		}
	};
	
	// 从服务器获取的
	//公司企业组id
	public long m_ulCorpid;
	//公司名称
	public String m_strCorpname;
	/**
	 * Starts as an empty list so a group built from a packet can be appended to directly; the
	 * Parcel constructor replaces it with the list it reads back.
	 */
	public ArrayList<ImsCompanyChild> list = new ArrayList<ImsCompanyChild>();
	
	public ImsCompanyGroup(){
		
	}
	protected ImsCompanyGroup(Parcel in) {
		this.m_ulCorpid = in.readLong();
        this.m_strCorpname = in.readString();
        this.list = in.createTypedArrayList(ImsCompanyChild.CREATOR);
	}

	public ImsCompanyGroup(CmdPacket cmdPacket) {
		this.m_ulCorpid = cmdPacket.GetAttribUL("corpid");
		this.m_strCorpname = cmdPacket.GetAttrib("corpname");
	}
	
	/**
	 * Sets only id and name for each element, and each element must be a String.
	 */
	public static List<ImsCompanyGroup> parse(ArrayList jsonArray) {
		List<ImsCompanyGroup> list = new ArrayList<ImsCompanyGroup>();
		for(int i = 0; i < jsonArray.size(); ++i){
			String strJson = (String)jsonArray.get(i);
			CmdPacket cmdPacket = new CmdPacket();
			cmdPacket.SetString(strJson);
			ImsCompanyGroup group = new ImsCompanyGroup(cmdPacket);
			list.add(group);
		}
		return list;
	}
	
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
		ImsCompanyGroup other = (ImsCompanyGroup) obj;
		if(m_ulCorpid != other.m_ulCorpid){
			return false;
		}
		return true;
	}


	@Override
	public int describeContents() {
		return 0;
	}




	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.m_ulCorpid);
        dest.writeString(this.m_strCorpname);
        dest.writeTypedList(this.list);
	}

}
