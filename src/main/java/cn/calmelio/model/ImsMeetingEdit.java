/*
 * Event sent when a meeting is edited. It carries the meeting and its review status before and
 * after the edit. List screens use the two statuses to move the meeting from one list to another.
 */
package cn.calmelio.model;

/**
 * EventBus 通知：会议被修改，带修改前后的审核状态，让各列表移动该会议
 */
public class ImsMeetingEdit
{
    private ImsMeeting imsMeeting;
    /**
     * With newStatus, tells which list the meeting leaves and which it joins; equal values mean it
     * stays where it is.
     */
    private long       oldStatus;
    private long       newStatus;

    public ImsMeeting getImsMeeting()
    {
        return imsMeeting;
    }

    public void setImsMeeting(ImsMeeting imsMeeting)
    {
        this.imsMeeting = imsMeeting;
    }

    public long getOldStatus()
    {
        return oldStatus;
    }

    public void setOldStatus(long oldStatus)
    {
        this.oldStatus = oldStatus;
    }

    public long getNewStatus()
    {
        return newStatus;
    }

    public void setNewStatus(long newStatus)
    {
        this.newStatus = newStatus;
    }
}
