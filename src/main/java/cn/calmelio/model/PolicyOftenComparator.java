/*
 * Orders PolicyOftenListEntity objects by their count, highest first.
 */
package cn.calmelio.model;

import java.util.Comparator;

/**
 * 功能：常去地区排序类（按选择次数从多到少）
 */

public class PolicyOftenComparator implements Comparator<PolicyOftenListEntity> {
    /**
     * Returns -1 when temp1 has the larger count, so counts 5 and 3 sort as 5 then 3; equal counts
     * give 0.
     */
    @Override
    public int compare(PolicyOftenListEntity temp1, PolicyOftenListEntity temp2) {
        int result = 0;
        if (temp1.getM_szCount() > temp2.getM_szCount()) {
            result = -1;
        } else if (temp1.getM_szCount() < temp2.getM_szCount()) {
            result = 1;
        } else if (temp1.getM_szCount() == temp2.getM_szCount()) {
            result = 0;
        }
        return result;
    }
}
