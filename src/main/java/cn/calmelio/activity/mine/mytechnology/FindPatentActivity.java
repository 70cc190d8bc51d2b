/*
 * Form for a patent requirement with five fields in the shared publish form. Name and overview are
 * edited as text, the other fields through the base class pickers, and the item is saved through
 * the XQ project endpoints.
 */
package cn.calmelio.activity.mine.mytechnology;

import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.model.TechnologyModel;

import retrofit2.Call;

/**
 * 我找专利：需求标题、行业领域、合作方式、截止时间和技术概况，存草稿或发布（需求项目）
 */
public class FindPatentActivity extends TechPublishBaseActivity {

    @Override
    String getType() {
        return "我找专利";
    }

    @Override
    int[] getFields() {
        // This order sets both which rows show and the order in which Publish validates them.
        return new int[]{F_NAME, F_INDUSTRY, F_WAY, F_TIME, F_DETAIL};
    }

    @Override
    short getTextType(int nField) {
        if (nField == F_NAME) {
            return TechSetTextActivity.SET_FIND_PATENT_NAME;
        } else if (nField == F_DETAIL) {
            return TechSetTextActivity.SET_FIND_PATENT_OVERVIEW;
        }
        // Industry, way and time are not free text, so the base default is kept.
        return super.getTextType(nField);
    }

    @Override
    Call<Object> add(TechnologyModel model) {
        return UtilHttpRequest.getITechnologyResource().addXQProject(Ssid(), model.m_szTitle, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_ulDeadlineTime, model.m_szContent, model.m_szPublishType);
    }

    @Override
    Call<Object> update(TechnologyModel model) {
        return UtilHttpRequest.getITechnologyResource().updateXQProject(Ssid(), model.m_szID, model.m_szTitle, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_ulDeadlineTime, model.m_szContent, model.m_szPublishType);
    }
}
