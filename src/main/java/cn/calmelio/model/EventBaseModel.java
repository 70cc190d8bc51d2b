/*
 * Event passed on the bus. msg says what happened, type tells the kind (10 for a payment amount),
 * and data and ulUserId carry extra values. Only msg, data and ulUserId have setters, so type can
 * be set only through the constructor.
 */
package cn.calmelio.model;

/**
 * EventBus 上传递的通知：msg 说明是什么事，type 区分种类（10 为付款金额），data 和 ulUserId 是附带的数据
 */
public class EventBaseModel
{
    private String msg;
    /**
     * Stays 0 unless the two-argument constructor is used.
     */
    private int    type;
    private String data;
    private long   ulUserId;

    public EventBaseModel()
    {
    }

    public EventBaseModel(String msg)
    {
        this.msg = msg;
    }

    public EventBaseModel(String msg, int type)
    {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public int getType()
    {
        return type;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public long getUlUserId()
    {
        return ulUserId;
    }

    public void setUlUserId(long ulUserId)
    {
        this.ulUserId = ulUserId;
    }
}
