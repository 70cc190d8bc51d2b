/*
 * Shows a single course. loadData fetches the record by the intent's id and session, fills the
 * header text and image, and only after that succeeds does it request the outline. The outline
 * request rebuilds a column of text rows and indents child entries. An empty course result closes
 * the screen with a notice. A failed request shows the error view, and action_LoadAgain then
 * repeats the whole sequence.
 */
package cn.calmelio.activity.homePage.entrepreneurship;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurMoocsListEntity;
import cn.calmelio.model.MoocOutlineModel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 创业课程详情：extra "id"为课程id，显示课程信息（v1/mooc/{id}）和大纲（v1/moocCourse）。
 */
public class MoocActivity extends BaseActivity {
    private String m_szId;
    private ImageView m_imageHead;
    private TextView m_textName, m_textType, m_textCount, m_textBrief;
    private LinearLayout m_layoutOutline;

    @Override
    public int getMainLayout() {
        return R.layout.activity_mooc;
    }

    @Override
    protected void initVariables() {
        // This may be null if the caller leaves out the extra; it is passed to both requests as
        // is.
        m_szId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("课程详情");
        m_imageHead = (ImageView) findViewById(R.id.image_head);
        m_textName = (TextView) findViewById(R.id.text_name);
        m_textType = (TextView) findViewById(R.id.text_type);
        m_textCount = (TextView) findViewById(R.id.text_count);
        m_textBrief = (TextView) findViewById(R.id.text_brief);
        m_layoutOutline = (LinearLayout) findViewById(R.id.layout_outline);
    }

    @Override
    protected void loadData() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchMoc(m_szId, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<EntrepreneurMoocsListEntity> list = EntrepreneurMoocsListEntity.parse(jsonArray);
                // An empty reply means the course no longer exists, so the screen shows a notice
                // and closes rather than leaving the fields blank. Only the first record is used.
                if (list.size() == 0) {
                    toast("该信息不存在");
                    finish();
                    return;
                }
                EntrepreneurMoocsListEntity model = list.get(0);
                m_textName.setText(model.m_szMoocName);
                m_textType.setText(model.m_szCostType + "　" + model.m_szSource);
                m_textCount.setText(model.m_szCollectionNum + "人收藏　" + model.m_ulStudentNum + "人已学　共" + model.m_ulChapterNum + "节");
                m_textBrief.setText(model.m_szBrief);
                ImageLoaderUtil.defaultImage(m_imageHead, model.m_szMoocImage);
                updateSuccessView();
                // The outline is fetched only after the course loads, so a missing or failed
                // course never triggers it.
                FetchOutline();
            }

            @Override
            public void onFailure(String sError) {
                updateErrorView();
            }
        });
    }

    @Override
    public void action_LoadAgain() {
        loadData();
    }

    // 课程大纲：下级章节缩进显示
    private void FetchOutline() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchMoocOutline(m_szId, MyApplication.m_szSessionId);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Cleared first so that a reload through action_LoadAgain does not append
                // duplicate rows.
                m_layoutOutline.removeAllViews();
                for (MoocOutlineModel outline : MoocOutlineModel.parse(jsonArray)) {
                    TextView text = new TextView(MoocActivity.this);
                    // Rows with parent id 0 are top level and get no left padding. Any other
                    // parent id indents by 16dp, so only one indent level is drawn whatever the
                    // depth.
                    text.setPadding(CMTool.dip2px(outline.m_ulParentId == 0 ? 0 : 16), CMTool.dip2px(4), 0, CMTool.dip2px(4));
                    text.setText(outline.m_szName);
                    m_layoutOutline.addView(text);
                }
            }

            @Override
            public void onFailure(String sError) {
            }
        });
    }
}
