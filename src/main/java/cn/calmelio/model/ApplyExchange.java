/*
 * Reply to an exchange request or an order status change. Status "1" means success, otherwise Info
 * gives the reason; the field names match the reply's keys.
 */
package cn.calmelio.model;

/**
 * 兑现申请、订单状态修改的回复：Status 为 "1" 表示成功，否则 Info 是原因（字段名即回复里的键）
 */
public class ApplyExchange
{
    private String Status;
    private String Info;

    public String getStatus()
    {
        return Status;
    }

    public String getInfo()
    {
        return Info;
    }
}
