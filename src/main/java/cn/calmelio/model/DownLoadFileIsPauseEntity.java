/*
 * Carries a file download's state: paused, succeeded and error flags, the file length, and the
 * error text. Every field starts as false, 0 or an empty string and changes only through its
 * setter. No setter ties one flag to another, so success and error can both be true at once.
 */
package cn.calmelio.model;

/**
 * 文件下载状态
 */
public class DownLoadFileIsPauseEntity {
    /*是否暂停下载文件*/
    private boolean m_bIsPause = false;
    /*是否下载文件成功*/
    private boolean m_bIsSuccess = false;
    /*返回文件大小*/
    private long m_ulFileLength = 0;
    /*是否出错*/
    private boolean m_bIsError=false;
    private String m_bErrorMsg="";

    public boolean isM_bIsPause() {
        return m_bIsPause;
    }

    public void setM_bIsPause(boolean m_bIsPause) {
        this.m_bIsPause = m_bIsPause;
    }

    public long getM_ulFileLength() {
        return m_ulFileLength;
    }

    public void setM_ulFileLength(long m_ulFileLength) {
        this.m_ulFileLength = m_ulFileLength;
    }

    public boolean isM_bIsSuccess() {
        return m_bIsSuccess;
    }

    public void setM_bIsSuccess(boolean m_bIsSuccess) {
        this.m_bIsSuccess = m_bIsSuccess;
    }

    public boolean isM_bIsError() {
        return m_bIsError;
    }

    public void setM_bIsError(boolean m_bIsError) {
        this.m_bIsError = m_bIsError;
    }

    public String getM_bErrorMsg() {
        return m_bErrorMsg;
    }

    public void setM_bErrorMsg(String m_bErrorMsg) {
        this.m_bErrorMsg = m_bErrorMsg;
    }

}
