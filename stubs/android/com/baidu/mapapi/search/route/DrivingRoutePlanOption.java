// Stand-in for the Baidu map SDK's DrivingRoutePlanOption (com.baidu.mapapi.search.route).
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    PlanNode m_from;
    PlanNode m_to;

    public DrivingRoutePlanOption from(PlanNode from) {
        m_from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        m_to = to;
        return this;
    }
}
