package cn.calmelio.interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 日历接口
 */

public interface ICalendar {
    //政务日历通知列表  v1/policy
    @GET("v1/policy")
    Call<Object> FetchPolicyNotifyList(@Query("starttime")  long starttime,
                                       @Query("endtime") long endtime);
}
