/*
 * Serializable balance row for one main item and quarter; only Money is numeric.
 */
package cn.calmelio.model;

import java.io.Serializable;

public class ImsGoldYEEntity implements Serializable {
    public String CyqMainID;
    public String CyqMainName;
    public long Money;
    public String CyqMainQuarterName;
    public String CyqMainQuarterID;
}
