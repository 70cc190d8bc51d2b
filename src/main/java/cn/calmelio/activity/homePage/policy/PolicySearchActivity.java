/*
 * Reuses SearchPolicyActivity's paging, highlighting and click handling, but changes the title,
 * opens NewsDoubleDetailActivity and searches with SearchTypeNews using the "type" extra and
 * m_szKey.
 */
package cn.calmelio.activity.homePage.policy;

import cn.calmelio.common.http.UtilHttpRequest;

import retrofit2.Call;

/**
 * 搜索政策资讯: 类别为 "type" 且含关键字 "key" 的资讯, 点开资讯详情
 */
public class PolicySearchActivity extends SearchPolicyActivity {

    @Override
    protected String getTitleText() {
        return "政策资讯";
    }

    @Override
    protected Class<?> getDetailClass() {
        return NewsDoubleDetailActivity.class;
    }

    @Override
    protected Call<Object> getCall(int nStartRow, int nRowCount) {
        return UtilHttpRequest.getINewsResource().SearchTypeNews(nStartRow, nRowCount, m_szKey,
                getIntent().getStringExtra("type"));
    }
}
