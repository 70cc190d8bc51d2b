/*
 * Shows the review progress of an exchange-fee record passed in through the fragment arguments.
 * initVariables pulls the ExchangeConfirmDetail parcelable out of the arguments. initViews binds
 * the status text and six stage panels, then maps the record's cash status onto which panels are
 * visible. setRefresh repeats that same mapping against the views already bound, so it can only
 * run after initViews has assigned them. Both mappings read the single mDetail field, which is set
 * nowhere else in the class.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.ExchangeConfirmDetail;

/**
 * 交换费用
 */

public class ExchangeDetailAuditFragment extends BaseFragment {
    private TextView mTvState;

    /**
     * Three operator-stage panels (passed, waiting, refused) and, below them, three
     * government-stage panels. Every mapping case sets all six explicitly, so a later setRefresh
     * call never leaves a panel from the previous status showing.
     */
    private LinearLayout mLlOperatorPass;
    private LinearLayout mLlOperatorWatingAudit;
    private LinearLayout mLlOperatorRefuse;
    private LinearLayout mLlGovernmentPass;
    private LinearLayout mLlGovernmentWaitingAudit;
    private LinearLayout mLlGovernmentRefuse;
    /**
     * Record read once from the arguments; every status and opinion shown here comes from it.
     */
    private ExchangeConfirmDetail mDetail;
    /**
     * Holds the operator opinion, which is filled only for status 5.
     */
    private TextView mTvOperatorAdvice;
    /**
     * Holds the government-stage opinion taken from getAnHuiAuditOpinion, which is filled only for
     * status 6.
     */
    private TextView mTvAdvice;

    @Override
    protected void initVariables() {
        // Requires the arguments bundle to carry the record under the key ExchangeConfirmDetail.
        // If the key is absent, mDetail is null and the getCashStatus call in initViews throws.
        mDetail = getArguments().getParcelable("ExchangeConfirmDetail");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The views are looked up before the switch below, because every case writes to them.
        mLlOperatorPass = (LinearLayout) getViewById(R.id.ll_operator_pass);
        mLlOperatorWatingAudit = (LinearLayout) getViewById(R.id.ll_operator_waiting_audit);
        mLlOperatorRefuse = (LinearLayout) getViewById(R.id.ll_operator_refuse);
        mLlGovernmentPass = (LinearLayout) getViewById(R.id.ll_government_pass);
        mLlGovernmentWaitingAudit = (LinearLayout) getViewById(R.id.ll_government_waiting_audit);
        mLlGovernmentRefuse = (LinearLayout) getViewById(R.id.ll_government_refuse);
        mTvOperatorAdvice = (TextView) getViewById(R.id.tv_operator_advice);
        mTvAdvice = (TextView) getViewById(R.id.tv_advice);

        mTvState = (TextView) getViewById(R.id.tv_state);
        // Status values follow the legend in the comment below. A value outside 0 to 6 matches no
        // case, so the status text and panels keep whatever the layout declares.
        int cashStatus = mDetail.getCashStatus();
        Log.d("OkHttp", "initViews: ===>" + cashStatus);
        switch (cashStatus) {
//                                        	0:=待生成   1:=待服务商上传表格   2:=待运营商审核    3:=待政府部门审核 4:=审核成功  5:=运营商审核拒绝 6:=政府部门审核拒绝
            case 0:
                mTvState.setText("待生成上传表格");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            case 1:
                Log.d("OkHttp", "initViews: ===>走没,我就问你走没");
                mTvState.setText("待服务商上传表格");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            // Only the operator waiting panel shows.
            case 2:
                mTvState.setText("等待运营商审核");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.VISIBLE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            // Status 3 shows the operator pass panel together with the government waiting panel,
            // with the other four hidden.
            case 3:
                mTvState.setText("等待政府部门审核");
                mLlOperatorPass.setVisibility(View.VISIBLE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.VISIBLE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            // Both pass panels show and every waiting and refusal panel is hidden.
            case 4:
                mTvState.setText("审核成功");
                mLlOperatorPass.setVisibility(View.VISIBLE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.VISIBLE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            // Only the operator refusal panel shows; no government-stage panel is visible.
            case 5:
                mTvState.setText("运营商审核拒绝");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.VISIBLE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                // Prefixes the operator opinion with the label. A null opinion yields just the
                // label rather than the text null.
                mTvOperatorAdvice.setText("审核意见： " + (mDetail.getAuditOpinion() == null ? "" : mDetail.getAuditOpinion()));
                break;
            // The operator pass panel shows beside the government refusal panel.
            case 6:
                mTvState.setText("政府部门审核拒绝");
                mLlOperatorPass.setVisibility(View.VISIBLE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.VISIBLE);
                // The government opinion comes from getAnHuiAuditOpinion, with the same
                // null-to-empty handling.
                mTvAdvice.setText("审核意见： " + (mDetail.getAnHuiAuditOpinion() == null ? "" : mDetail.getAnHuiAuditOpinion()));
                break;
        }
    }

    @Override
    protected void loadData() {
        // No request is made here, since the data already arrived through the arguments; loading
        // only calls the base class's updateSuccessView.
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_exchange_detail4;
    }

    /**
     * Re-applies the status mapping from mDetail to the views bound in initViews; until initViews
     * has run, the view fields are null. It reads the status afresh from the same mDetail object
     * but never fetches or replaces that object. Its cases mirror those in initViews one for one,
     * so a change to one mapping must be made in both.
     */
    public void setRefresh() {
        int cashStatus = mDetail.getCashStatus();
        Log.d("OkHttp", "initViews: ===>" + cashStatus);
        switch (cashStatus) {
//                                        	0:=待生成   1:=待服务商上传表格   2:=待运营商审核    3:=待政府部门审核 4:=审核成功  5:=运营商审核拒绝 6:=政府部门审核拒绝
            case 0:
                mTvState.setText("待生成上传表格");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            case 1:
                Log.d("OkHttp", "initViews: ===>走没,我就问你走没");
                mTvState.setText("待服务商上传表格");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            case 2:
                mTvState.setText("等待运营商审核");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.VISIBLE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            case 3:
                mTvState.setText("等待政府部门审核");
                mLlOperatorPass.setVisibility(View.VISIBLE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.VISIBLE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            case 4:
                mTvState.setText("审核成功");
                mLlOperatorPass.setVisibility(View.VISIBLE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.VISIBLE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                break;
            case 5:
                mTvState.setText("运营商审核拒绝");
                mLlOperatorPass.setVisibility(View.GONE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.VISIBLE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.GONE);
                mTvOperatorAdvice.setText("审核意见： " + (mDetail.getAuditOpinion() == null ? "" : mDetail.getAuditOpinion()));
                break;
            case 6:
                mTvState.setText("政府部门审核拒绝");
                mLlOperatorPass.setVisibility(View.VISIBLE);
                mLlOperatorWatingAudit.setVisibility(View.GONE);
                mLlOperatorRefuse.setVisibility(View.GONE);
                mLlGovernmentPass.setVisibility(View.GONE);
                mLlGovernmentWaitingAudit.setVisibility(View.GONE);
                mLlGovernmentRefuse.setVisibility(View.VISIBLE);
                // As in initViews, a null opinion becomes an empty suffix after the label.
                mTvAdvice.setText("审核意见： " + (mDetail.getAnHuiAuditOpinion() == null ? "" : mDetail.getAnHuiAuditOpinion()));
                break;
        }
    }
}
