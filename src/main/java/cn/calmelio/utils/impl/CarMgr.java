package cn.calmelio.utils.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 车辆派车计划：比较计划出发日期、天数与今天
 */
public class CarMgr
{
    /**
     * @param szPlanStartDate 计划出发时间 "yyyy-MM-dd HH:mm:ss"（或只有日期）
     * @param nDays           计划天数
     * @return 0 今天出发, 1 在外（出发后、计划天数内）, 2 待出发（出发日在今天之后）, 3 已结束
     */
    public static int ComparePlanStatus(String szPlanStartDate, int nDays) throws ParseException
    {
        String szDay = szPlanStartDate.trim();
        if (szDay.length() > 10)
            szDay = szDay.substring(0, 10);
        Date start = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(szDay);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        long nDiff = (today.getTimeInMillis() - start.getTime()) / (24L * 60 * 60 * 1000);
        if (nDiff < 0)
            return 2;
        if (nDiff == 0)
            return 0;
        if (nDiff < Math.max(nDays, 1))
            return 1;
        return 3;
    }
}
