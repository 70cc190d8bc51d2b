/*
 * Describes one audio item for a daily listening list, together with its playback state. Content
 * fields come from a CmdPacket by attribute name, while isPlaying and m_progress are set only by
 * callers and are carried through the Parcel. equals and hashCode both use the title alone, so two
 * entries with the same title count as one in hash-based sets and maps.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.calmelio.utils.cmdpacket.CmdPacket;

/**
 * 每日聆听实体类
 */
public class ImsEverydayListen implements Parcelable{

	public long m_ulID;
	public String m_szTitle;
	public String m_szSourceForm;
	public String m_szCreatedTime;
	public String m_szFileName;
	public String m_szFilPath;
	public long m_ulFilSize;
	public String m_szHotKey;
	public int isPlaying = -1;// -1，没播放，0播放，1暂停
	/**
	 * Playback progress kept with the item; it starts at 0 and is written to the Parcel after
	 * isPlaying.
	 */
	public int m_progress;
	
	public ImsEverydayListen(){
		
	}

	/**
	 * Must read in the same order writeToParcel writes: one long, five strings, one long, one
	 * string, then two ints.
	 */
	protected ImsEverydayListen(Parcel in) {
		this.m_ulID = in.readLong();
		this.m_szTitle = in.readString();
		this.m_szSourceForm = in.readString();
		this.m_szCreatedTime = in.readString();
		this.m_szFileName = in.readString();
		this.m_szFilPath = in.readString();
		this.m_ulFilSize = in.readLong();
		this.m_szHotKey = in.readString();
		this.isPlaying = in.readInt();
		this.m_progress = in.readInt();
	}

	/**
	 * Leaves isPlaying at -1 and m_progress at 0, so a freshly parsed item starts in the
	 * not-playing state.
	 */
	public ImsEverydayListen(CmdPacket cmdPacket) {
		this.m_ulID = cmdPacket.GetAttribUL("id");
		this.m_szTitle = cmdPacket.GetAttrib("title");
		this.m_szSourceForm = cmdPacket.GetAttrib("sourceForm");
		this.m_szCreatedTime = cmdPacket.GetAttrib("addtime");
		this.m_szFileName = cmdPacket.GetAttrib("fileName");
		this.m_szFilPath = cmdPacket.GetAttrib("filePath");
		this.m_ulFilSize = cmdPacket.GetAttribUL("fileSize");
		this.m_szHotKey = cmdPacket.GetAttrib("hotKey");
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
		ImsEverydayListen other = (ImsEverydayListen) obj;
		if(!m_szTitle.equals(other.m_szTitle)){
			return false;
		}
		return true;
	}

	/**
	 * Consistent with equals: equal titles give equal hashes, and a null title hashes to 0.
	 */
	@Override
	public int hashCode() {
		return m_szTitle == null ? 0 : m_szTitle.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ImsEverydayListen> CREATOR = new Parcelable.Creator<ImsEverydayListen>() {
		@Override
		public ImsEverydayListen createFromParcel(Parcel source) {
			return new ImsEverydayListen(source);
		}

		@Override
		public ImsEverydayListen[] newArray(int size) {
			return new ImsEverydayListen[size];
		}
	};
	
	/**
	 * Mirrors the Parcel constructor, with the two playback fields written last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(m_ulID);
		dest.writeString(m_szTitle);
		dest.writeString(m_szSourceForm);
		dest.writeString(m_szCreatedTime);
		dest.writeString(m_szFileName);
		dest.writeString(m_szFilPath);
		dest.writeLong(m_ulFilSize);
		dest.writeString(m_szHotKey);
		dest.writeInt(isPlaying);
		dest.writeInt(m_progress);
	}

}
