/*
 * Group chat message model that can be copied with clone and sent between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in one shared order, and
 * CREATOR routes unparcelling to that constructor. On the way out, toBytes flattens the optional
 * ByteBuffer payload into a byte array, and on the way in the array is wrapped again; null is
 * preserved in both directions.
 */
package cn.calmelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class ImsGroupMessage implements Cloneable, Parcelable {
    public long m_ulGroupID;
    public long m_ulFromUserID;
    public String m_szFromUserName;
    public String m_szLinkName;
    public long m_ulTime;
    public String m_szMessage;
    public long m_ulFontSize;
    public long m_ulFontColor;
    public long m_ulFontFlag;
    public String m_szFontFace;
    public long m_ulAudioCount;
    public long m_ulBmpCount;
    public long m_ulBmpNum;
    /**
     * May be null. After unparcelling, it wraps a fresh array starting at position 0, whatever
     * position the sender's buffer had.
     */
    public ByteBuffer m_data;
    public long m_ulRowID;
    public String m_szUID;
    public String m_szResources;
    public String m_szHttpData;
    public boolean m_bUpload;
    public long m_ulVoiceStartTime;
    public long m_ulMessageStatus;
    public String m_szImageWidth;
    public String m_szImageHeight;
    public long m_ulRedenvelopeID;
    public long m_ulRedenvelopeMoney;
    public String m_szRemark;

    @Override
    public ImsGroupMessage clone() {
        ImsGroupMessage imsNewGroupMessage = new ImsGroupMessage();
        imsNewGroupMessage.m_ulGroupID = this.m_ulGroupID;
        imsNewGroupMessage.m_ulFromUserID = this.m_ulFromUserID;
        imsNewGroupMessage.m_szFromUserName = this.m_szFromUserName;
        imsNewGroupMessage.m_szLinkName = this.m_szLinkName;
        imsNewGroupMessage.m_ulTime = this.m_ulTime;
        imsNewGroupMessage.m_szMessage = this.m_szMessage;
        imsNewGroupMessage.m_ulFontSize = this.m_ulFontSize;
        imsNewGroupMessage.m_ulFontColor = this.m_ulFontColor;
        imsNewGroupMessage.m_ulFontFlag = this.m_ulFontFlag;
        imsNewGroupMessage.m_szFontFace = this.m_szFontFace;
        imsNewGroupMessage.m_ulAudioCount = this.m_ulAudioCount;
        imsNewGroupMessage.m_ulBmpCount = this.m_ulBmpCount;
        imsNewGroupMessage.m_ulBmpNum = this.m_ulBmpNum;
        imsNewGroupMessage.m_ulRowID = this.m_ulRowID;
        imsNewGroupMessage.m_szResources = this.m_szResources;
        imsNewGroupMessage.m_bUpload = this.m_bUpload;
        imsNewGroupMessage.m_szHttpData = this.m_szHttpData;
        imsNewGroupMessage.m_ulVoiceStartTime = this.m_ulVoiceStartTime;
        imsNewGroupMessage.m_ulMessageStatus = this.m_ulMessageStatus;
        imsNewGroupMessage.m_szImageHeight = this.m_szImageHeight;
        imsNewGroupMessage.m_szImageWidth = this.m_szImageWidth;
        imsNewGroupMessage.m_ulRedenvelopeID = this.m_ulRedenvelopeID;
        imsNewGroupMessage.m_ulRedenvelopeMoney = this.m_ulRedenvelopeMoney;
        imsNewGroupMessage.m_szRemark = this.m_szRemark;
        imsNewGroupMessage.m_data = null;

        return imsNewGroupMessage;
    }

    public ImsGroupMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same step in the Parcel constructor.
        // Reordering, adding or removing a field on one side only makes every later read take the
        // wrong bytes.
        dest.writeLong(this.m_ulGroupID);
        dest.writeLong(this.m_ulFromUserID);
        dest.writeString(this.m_szFromUserName);
        dest.writeString(this.m_szLinkName);
        dest.writeLong(this.m_ulTime);
        dest.writeString(this.m_szMessage);
        dest.writeLong(this.m_ulFontSize);
        dest.writeLong(this.m_ulFontColor);
        dest.writeLong(this.m_ulFontFlag);
        dest.writeString(this.m_szFontFace);
        dest.writeLong(this.m_ulAudioCount);
        dest.writeLong(this.m_ulBmpCount);
        dest.writeLong(this.m_ulBmpNum);
        // The ByteBuffer is written as a byte array of its remaining bytes; the read side wraps it
        // back with the same position in the stream, so moving this line means moving the read too.
        dest.writeByteArray(toBytes(this.m_data));
        dest.writeLong(this.m_ulRowID);
        dest.writeString(this.m_szUID);
        dest.writeString(this.m_szResources);
        dest.writeString(this.m_szHttpData);
        // The flag travels as a byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.m_bUpload ? (byte) 1 : (byte) 0);
        dest.writeLong(this.m_ulVoiceStartTime);
        dest.writeLong(this.m_ulMessageStatus);
        dest.writeString(this.m_szImageWidth);
        dest.writeString(this.m_szImageHeight);
        dest.writeLong(this.m_ulRedenvelopeID);
        dest.writeLong(this.m_ulRedenvelopeMoney);
        dest.writeString(this.m_szRemark);
    }

    /**
     * Copies the bytes between position and limit without moving the caller's buffer: duplicate
     * shares the content but has its own position, so get advances only the copy. For a buffer at
     * position 2 with limit 10, the result has 8 bytes and the original still sits at position 2.
     * A null buffer gives null, which writeByteArray records so that createByteArray returns null
     * again.
     */
    private static byte[] toBytes(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return bytes;
    }

    protected ImsGroupMessage(Parcel in) {
        this.m_ulGroupID = in.readLong();
        this.m_ulFromUserID = in.readLong();
        this.m_szFromUserName = in.readString();
        this.m_szLinkName = in.readString();
        this.m_ulTime = in.readLong();
        this.m_szMessage = in.readString();
        this.m_ulFontSize = in.readLong();
        this.m_ulFontColor = in.readLong();
        this.m_ulFontFlag = in.readLong();
        this.m_szFontFace = in.readString();
        this.m_ulAudioCount = in.readLong();
        this.m_ulBmpCount = in.readLong();
        this.m_ulBmpNum = in.readLong();
        // createByteArray returns null when a null array was written, so a null payload stays
        // null. Otherwise the bytes are wrapped, giving a buffer at position 0 whose limit is the
        // array length.
        byte[] data = in.createByteArray();
        this.m_data = data == null ? null : ByteBuffer.wrap(data);
        this.m_ulRowID = in.readLong();
        this.m_szUID = in.readString();
        this.m_szResources = in.readString();
        this.m_szHttpData = in.readString();
        this.m_bUpload = in.readByte() != 0;
        this.m_ulVoiceStartTime = in.readLong();
        this.m_ulMessageStatus = in.readLong();
        this.m_szImageWidth = in.readString();
        this.m_szImageHeight = in.readString();
        this.m_ulRedenvelopeID = in.readLong();
        this.m_ulRedenvelopeMoney = in.readLong();
        this.m_szRemark = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild messages from a Parcel and to allocate arrays of them;
     * it only forwards to the Parcel constructor.
     */
    public static final Creator<ImsGroupMessage> CREATOR = new Creator<ImsGroupMessage>() {
        @Override
        public ImsGroupMessage createFromParcel(Parcel source) {
            return new ImsGroupMessage(source);
        }

        @Override
        public ImsGroupMessage[] newArray(int size) {
            return new ImsGroupMessage[size];
        }
    };
}
