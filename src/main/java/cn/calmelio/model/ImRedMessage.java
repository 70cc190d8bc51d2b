/*
 * Holder with one slot for an ImsMessage and one for an ImsGroupMessage; both start null, and
 * nothing here requires that only one of them is set.
 */
package cn.calmelio.model;

public class ImRedMessage {
    private ImsMessage message;
    private ImsGroupMessage groupMessage;

    public ImsMessage getMessage() {
        return message;
    }

    public void setMessage(ImsMessage message) {
        this.message = message;
    }

    public ImsGroupMessage getGroupMessage() {
        return groupMessage;
    }

    public void setGroupMessage(ImsGroupMessage groupMessage) {
        this.groupMessage = groupMessage;
    }
}
