/*
 * Form for offering a service with only name, industry and detail; it saves through the CG service
 * endpoints.
 */
package cn.calmelio.activity.mine.mytechnology;

import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.model.TechnologyModel;

import retrofit2.Call;

/**
 * 我有服务：服务名称、行业领域和详细描述，存草稿或发布（成果服务）
 */
public class PostServiceActivity extends TechPublishBaseActivity {

    @Override
    String getType() {
        return "我有服务";
    }

    @Override
    int[] getFields() {
        // With these three fields, Publish only checks the name length, at least 20 detail
        // characters and a non-empty industry.
        return new int[]{F_NAME, F_INDUSTRY, F_DETAIL};
    }

    @Override
    short getTextType(int nField) {
        if (nField == F_NAME) {
            return TechSetTextActivity.SET_SERVICE_NAME;
        } else if (nField == F_DETAIL) {
            return TechSetTextActivity.SET_SERVICE_DETAIL;
        }
        return super.getTextType(nField);
    }

    @Override
    Call<Object> add(TechnologyModel model) {
        // Only title, industry JSON, content and publish type are sent; no cooperation, trade or
        // deadline values go out.
        return UtilHttpRequest.getITechnologyResource().addCGService(Ssid(), model.m_szTitle, model.m_szIndustryJson, model.m_szContent, model.m_szPublishType);
    }

    @Override
    Call<Object> update(TechnologyModel model) {
        return UtilHttpRequest.getITechnologyResource().updateCGService(Ssid(), model.m_szID, model.m_szTitle, model.m_szIndustryJson, model.m_szContent, model.m_szPublishType);
    }
}
