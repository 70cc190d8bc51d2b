/*
 * Two-field request body naming a record to delete: its key id and its related business id, both
 * plain strings that are not checked.
 */
package cn.calmelio.model;

public class DeleteBody {

    private String serviceid; /*关联业务id*/
    private String ssid; /*主键id 基础过滤标识*/

    public String getServiceid() {
        return serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
