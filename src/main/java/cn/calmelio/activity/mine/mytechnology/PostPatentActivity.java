/*
 * Form for offering a patent with seven fields. Name, patent number and overview are typed; trade
 * and patent type are picked from fixed lists; industry and way use the shared pickers. The item
 * is saved through the CG patent endpoints.
 */
package cn.calmelio.activity.mine.mytechnology;

import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.model.TechnologyModel;

import retrofit2.Call;

/**
 * 我有专利：专利名称、专利号、行业领域、合作方式、交易方式、专利类型和技术概况，存草稿或发布（成果专利）
 */
public class PostPatentActivity extends TechPublishBaseActivity {

    @Override
    String getType() {
        return "我有专利";
    }

    @Override
    int[] getFields() {
        return new int[]{F_NAME, F_PATENT_NUM, F_INDUSTRY, F_WAY, F_TRADE, F_TYPE, F_DETAIL};
    }

    @Override
    short getTextType(int nField) {
        if (nField == F_NAME) {
            return TechSetTextActivity.SET_PATENT_NAME;
        } else if (nField == F_PATENT_NUM) {
            return TechSetTextActivity.SET_PATENT_ID;
        } else if (nField == F_DETAIL) {
            return TechSetTextActivity.SET_PATENT_OVERVIEW;
        }
        return super.getTextType(nField);
    }

    @Override
    String[] getChoices(int nField) {
        if (nField == F_TRADE) {
            // The chosen label itself is stored and sent as m_szTradeType; for example, picking
            // item 1 sends 许可使用.
            return new String[]{"完全转让", "许可使用", "作价入股", "面议"};
        } else if (nField == F_TYPE) {
            // The picked label is sent as m_szInfoType.
            return new String[]{"发明专利", "实用新型专利", "外观设计专利"};
        }
        return super.getChoices(nField);
    }

    @Override
    Call<Object> add(TechnologyModel model) {
        // Industry and way are sent in their JSON form, which the base class builds from the comma
        // text.
        return UtilHttpRequest.getITechnologyResource().addCGPatent(Ssid(), model.m_szTitle, model.m_szPatentnum, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_szTradeType, model.m_szInfoType, model.m_szContent, model.m_szPublishType);
    }

    @Override
    Call<Object> update(TechnologyModel model) {
        return UtilHttpRequest.getITechnologyResource().updateCGPatent(Ssid(), model.m_szID, model.m_szTitle, model.m_szPatentnum, model.m_szIndustryJson, model.m_szCooperationTypeJson, model.m_szTradeType, model.m_szInfoType, model.m_szContent, model.m_szPublishType);
    }
}
