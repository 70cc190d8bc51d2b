/*
 * Form for a technology requirement. It adds a free-text investment amount to the patent
 * requirement fields and saves through the XQ technology endpoints.
 */
package cn.calmelio.activity.mine.mytechnology;

import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.model.TechnologyModel;

import retrofit2.Call;

/**
 * 我找技术：需求标题、意愿投资额度、行业领域、合作方式、截止时间和详细描述，存草稿或发布（需求技术）
 */
public class FindTechnologyActivity extends TechPublishBaseActivity {

    @Override
    String getType() {
        return "我找技术";
    }

    @Override
    int[] getFields() {
        // This order sets the visible rows and the order Publish validates them; F_INVESTMENT is
        // only checked for being non-empty.
        return new int[]{F_NAME, F_INVESTMENT, F_INDUSTRY, F_WAY, F_TIME, F_DETAIL};
    }

    @Override
    short getTextType(int nField) {
        if (nField == F_NAME) {
            return TechSetTextActivity.SET_FIND_TECH_NAME;
        } else if (nField == F_INVESTMENT) {
            return TechSetTextActivity.SET_FIND_TECH_INVESTMENT_AMOUNTS;
        } else if (nField == F_DETAIL) {
            return TechSetTextActivity.SET_FIND_TECH_DETAIL;
        }
        return super.getTextType(nField);
    }

    @Override
    Call<Object> add(TechnologyModel model) {
        // m_szInvestment is sent as the entered text, not as a number.
        return UtilHttpRequest.getITechnologyResource().addXQTechnology(Ssid(), model.m_szTitle, model.m_szInvestment, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_ulDeadlineTime, model.m_szContent, model.m_szPublishType);
    }

    @Override
    Call<Object> update(TechnologyModel model) {
        // Same values as add plus m_szID, which the base class sets only when the item already
        // exists.
        return UtilHttpRequest.getITechnologyResource().updateXQTechnology(Ssid(), model.m_szID, model.m_szTitle, model.m_szInvestment, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_ulDeadlineTime, model.m_szContent, model.m_szPublishType);
    }
}
