/*
 * Form for offering a technology. Name and overview are typed; maturity, trade and technology type
 * are picked from fixed lists; industry and way use the shared pickers. The item is saved through
 * the CG project endpoints.
 */
package cn.calmelio.activity.mine.mytechnology;

import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.model.TechnologyModel;

import retrofit2.Call;

/**
 * 我有技术：技术名称、成熟度、行业领域、合作方式、交易方式、技术类型和技术概况，存草稿或发布（成果项目）
 */
public class PostTechnologyActivity extends TechPublishBaseActivity {

    @Override
    String getType() {
        return "我有技术";
    }

    @Override
    int[] getFields() {
        return new int[]{F_NAME, F_MATURITY, F_INDUSTRY, F_WAY, F_TRADE, F_TYPE, F_DETAIL};
    }

    @Override
    short getTextType(int nField) {
        if (nField == F_NAME) {
            return TechSetTextActivity.SET_TECHNOLOGY_NAME;
        } else if (nField == F_DETAIL) {
            return TechSetTextActivity.SET_TECH_OVERVIEW;
        }
        // Maturity has no text type, because the base class handles it as a choice dialog.
        return super.getTextType(nField);
    }

    @Override
    String[] getChoices(int nField) {
        if (nField == F_MATURITY) {
            // The list index follows the dialog row, and m_szMaturitytype carries the chosen
            // label.
            return new String[]{"研发阶段", "小试阶段", "中试阶段", "可批量生产"};
        } else if (nField == F_TRADE) {
            return new String[]{"完全转让", "许可使用", "作价入股", "面议"};
        } else if (nField == F_TYPE) {
            // These type labels differ from the patent form's, though both are sent as
            // m_szInfoType.
            return new String[]{"新技术", "新工艺", "新产品", "新材料"};
        }
        return super.getChoices(nField);
    }

    @Override
    Call<Object> add(TechnologyModel model) {
        // The project endpoint takes maturity where the patent endpoint takes a patent number.
        return UtilHttpRequest.getITechnologyResource().addCGProject(Ssid(), model.m_szTitle, model.m_szMaturitytype, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_szTradeType, model.m_szInfoType, model.m_szContent, model.m_szPublishType);
    }

    @Override
    Call<Object> update(TechnologyModel model) {
        return UtilHttpRequest.getITechnologyResource().updateCGProject(Ssid(), model.m_szID, model.m_szTitle, model.m_szMaturitytype, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_szTradeType, model.m_szInfoType, model.m_szContent, model.m_szPublishType);
    }
}
