/*
 * Serializable name and state pair keyed by BaseId, all held as strings.
 */
package cn.calmelio.model;

import java.io.Serializable;

public class ImsGoldModeEntity implements Serializable{
    public String BaseId;
    public String Name;
    public String State;
}
