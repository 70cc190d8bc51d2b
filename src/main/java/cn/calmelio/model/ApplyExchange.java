package cn.calmelio.model;

/**
 * 兑现申请、订单状态修改的回复：status 为 "1" 表示成功，否则 info 是原因
 */
public class ApplyExchange
{
    private String status;
    private String info;

    public String getStatus()
    {
        return status;
    }

    public String getInfo()
    {
        return info;
    }
}
