/*
 * Lists the user's own supply items by giving MyRequireActivity a title, a type-to-form mapping
 * and the FetchTechnologyCG request, and answers false to HasReturnListFragment.
 */
package cn.calmelio.activity.mine.mytechnology;

import cn.calmelio.MyApplication;
import cn.calmelio.common.http.UtilHttpRequest;

import retrofit2.Call;

/**
 * 我的供给：按草稿、审核中、已发布、已退回列出自己发布的技术成果（我有专利/技术/服务），点开修改
 */
public class MySupplyActivity extends MyRequireActivity {

    @Override
    protected String GetListTitle() {
        return "我的供给";
    }

    @Override
    protected boolean HasReturnListFragment() {
        return false;
    }

    @Override
    protected Class<?> GetItemActivity(String szType) {
        // Each item type opens the form it was created with; an unknown type gives null.
        if ("我有专利".equals(szType)) {
            return PostPatentActivity.class;
        } else if ("我有技术".equals(szType)) {
            return PostTechnologyActivity.class;
        } else if ("我有服务".equals(szType)) {
            return PostServiceActivity.class;
        }
        return null;
    }

    @Override
    protected Call<Object> FetchCall(long ulStartRow, long ulRowCount, String szPublishType) {
        // Offset, count and publish type come from the list base class.
        return UtilHttpRequest.getITechnologyResource().FetchTechnologyCG(ulStartRow, ulRowCount,
                MyApplication.m_szSessionId, szPublishType);
    }
}
