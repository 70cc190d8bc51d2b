/*
 * Plain holder for an exchange application record: an id, a title, an apply state and a creation
 * time, all as Strings that the getters and setters pass through unchanged.
 */
package cn.calmelio.model;

public class ExchangeConfirm {
    private String BaseId;
    private String Title;
    /**
     * The state is an opaque string here; no values are checked or interpreted.
     */
    private String ApplyState;
    private String CreateTime;

    public String getBaseId() {
        return BaseId;
    }

    public void setBaseId(String baseId) {
        BaseId = baseId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getApplyState() {
        return ApplyState;
    }

    public void setApplyState(String applyState) {
        ApplyState = applyState;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}
