/*
 * Shows the user's received orders as a paged pull-to-refresh list and lets the user submit the
 * checked ones as a cash-out request. Two popups filter the list: one by cash status, one by coin
 * type, with the type choices taken from a list fetched at start. FetchService is the single fetch
 * path. setRefresh resets the offset and flags the next result to replace the list, while pull-up
 * appends the next page. m_index, m_isRefresh, cashstate and cyqtype are shared state read on
 * every fetch, so any filter change goes through setRefresh to restart at offset 0. After a
 * cash-out is accepted, the checks are cleared, the list reloads and a confirmation dialog is
 * shown.
 */
package cn.calmelio.activity.mine.serverprovider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.adapter.MyExchangeManageAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.listener.ResultObjectCallBackNew;
import cn.calmelio.model.ApplyExchange;
import cn.calmelio.model.MyOrderReceived;
import cn.calmelio.model.PayType;
import cn.calmelio.popupwindow.PopupWindowExchangeManage;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyExchangeManageActivity extends BaseActivity {
    /**
     * Sent as the first argument of every request made here: pay types, the order list and the
     * cash-out request.
     */
    private static final String SYSTEM_ID = "YOUR_SYSTEM_ID";

    /**
     * Row offset of the next page. It grows by the size of each page received and setRefresh sets
     * it back to 0.
     */
    private int m_index = 0;// 索引
    /**
     * When true, the next successful fetch clears m_lists before appending. FetchService sets it
     * back to false right after clearing.
     */
    private boolean m_isRefresh = true;// 是否刷新
    /**
     * Last label chosen in either filter popup, handed back to the popup as its current selection.
     */
    private String m_szType = "";
    private Context mContext;

    private ImageView mLinehead;
    private PullRefreshListView mListview;
    private MyExchangeManageAdapter mAdapter;
    /**
     * Backing list shared with mAdapter and changed in place, so notifyDataSetChanged follows each
     * change. Each row's checked flag decides what the submit button sends.
     */
    private ArrayList<MyOrderReceived> m_lists;

    private LinearLayout mLayouthead;
    private LinearLayout mLayoutcomment;
    private TextView mTextcomment;
    private LinearLayout mLayoutstate;
    private TextView mTextstate;
    private LinearLayout mLayouttype;
    private TextView mTexttype;

    private TextView mTvsubmit;
    private MyApplication m_application;
    /**
     * Filled by getPayTypeList. The type popup indexes into it by the selected position, so it is
     * empty until that request succeeds.
     */
    private ArrayList<PayType> mPayTypeList=new ArrayList<>();
    /**
     * baseId of the chosen pay type. It is an empty string until a type is picked and is sent as
     * the last filter in FetchService.
     */
    private String cyqtype="";
    /**
     * Cash-status code sent to the server. Empty means no status filter; the state popup sets it.
     */
    private String cashstate="";
    /**
     * True when at least one listed order has cash status "0". It is recomputed on every submit
     * tap.
     */
    private boolean mHave;
    /**
     * Comma-joined baseIds of the checked orders, with a trailing comma; checked ids 7 and 9 give
     * "7,9,".
     */
    private String orderIdList="";

    /**
     * Adapter row callback. The item is cast to String and nothing further is done with it.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int type, Object item, int position) {
            String msg=(String)item;
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_exchange_manage;
    }

    @Override
    protected void initVariables() {
        m_lists = new ArrayList<MyOrderReceived>();
        m_application= (MyApplication) getApplication();

    }

    /**
     * Replaces the contents of mPayTypeList on success. A failure leaves the earlier list as it
     * was.
     */
    private void getPayTypeList(){
        Call<List<PayType>> call = UtilHttpRequest.getIMyGoldUrl().FetchExchangePayType(SYSTEM_ID, MyApplication.m_szSessionId,"FyAndroid");
        UtilModel.FetchList(MyExchangeManageActivity.this,call,new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Clearing first keeps a repeated call from adding duplicate entries.
                mPayTypeList.clear();
                List<PayType> lists=jsonArray;
                mPayTypeList.addAll(lists);
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        setTitle("我的兑现管理");
        mTvsubmit = (TextView) findViewById(R.id.tv_submit);
        mListview = (PullRefreshListView) findViewById(R.id.list_view);
        mLinehead = (ImageView) findViewById(R.id.line_head);
        mLayouthead = (LinearLayout) findViewById(R.id.layout_head);
        mLayoutcomment = (LinearLayout) findViewById(R.id.layout_comment);
        mTextcomment = (TextView) findViewById(R.id.text_comment);
        mLayoutstate = (LinearLayout) findViewById(R.id.layout_state);
        mTextstate = (TextView) findViewById(R.id.text_state);
        mLayouttype = (LinearLayout) findViewById(R.id.layout_type);
        mTexttype = (TextView) findViewById(R.id.text_type);

        mTvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are rebuilt on every tap, so a selection from an earlier tap does
                // not carry over.
                orderIdList="";
                mHave=false;
                for (int i = 0; i < m_lists.size(); i++) {
                    if (m_lists.get(i).isChecked()) {
                        orderIdList=orderIdList+m_lists.get(i).getBaseId()+",";
                    }
                    // Any row with status "0" sets the flag, whether or not that row is checked.
                    if (m_lists.get(i).getCashStatus().equals("0")){
                        mHave=true;
                    }

                }
                Log.d("OkHttp", "onClick: ---->"+orderIdList);
                // The order of the checks matters. With no status-"0" row, the user is told
                // nothing can be cashed out even if rows are checked; only after that is an empty
                // selection reported.
                if(!mHave){
                    toast("无可兑现订单");
                }else if(orderIdList.equals("")){
                    toast("请选择要兑换的订单");
                }else {
                    // The progress dialog is dismissed in both the success and the failure
                    // callback.
                    CMTool.progressDialogShow(MyExchangeManageActivity.this, "正在提交...", false);
                    //兑现申请
                    Call<ApplyExchange> call=UtilHttpRequest.getIMyGoldUrl().ApplyExchange(SYSTEM_ID,MyApplication.m_szSessionId,"FyAndroid",orderIdList);
                    UtilModel.FetchObject((BaseActivity) mContext,call,new ResultObjectCallBackNew() {
                        @Override
                        public void onSuccess(Object data) {
                            CMTool.progressDialogDismiss();
                            ApplyExchange reb= (ApplyExchange) data;
                            // Status "1" means accepted. Any other status shows the server's info
                            // text and keeps the current selection.
                            if(reb.getStatus().equals("1")){
                                orderIdList="";
                                mHave=false;
                                for (int i = 0; i < m_lists.size(); i++) {
                                    m_lists.get(i).setChecked(false);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Reloads from offset 0 so each row shows its new cash status.
                                setRefresh();
                                DialogSuccess(MyExchangeManageActivity.class);
                            }else {
                                toast(reb.getInfo());
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            CMTool.progressDialogDismiss();
                        }
                    });

                }
            }
        });

        mAdapter = new MyExchangeManageAdapter(mContext, m_lists, R.layout.item_exchange_manage, listener);
        mListview.setAdapter(mAdapter);
        mListview.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                FetchService();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, MyOrderReceivedDetailActivity.class);
                intent.putExtra("baseId", m_lists.get(position).getBaseId());
                jumpActivity(intent);
            }
        });



        mLayouttype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected position szID indexes mPayTypeList directly, so the popup's rows
                // line up with that list.
                PopupWindowExchangeManage popupWindowAction = new PopupWindowExchangeManage(MyExchangeManageActivity.this, v, v.getWidth(), "创业金币类型", m_szType,mPayTypeList) {
                    @Override
                    public void SelectType(String szType, int szID) {
                        super.SelectType(szType, szID);
                        cyqtype=mPayTypeList.get(szID).getBaseId();
                        m_szType = szType;
                        // Picking "全部" (all) puts back the placeholder header. A label of two
                        // characters or fewer gets a full-width space on each side, so a
                        // two-character label shows four characters wide.
                        if (szType.equals("全部")) {
                            mTexttype.setText("创业金币类型");
                        } else {
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            mTexttype.setText(szType);
                        }
                        // A filter change restarts paging at offset 0 with the new cyqtype.
                        setRefresh();
                    }
                };
                popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                CMTool.showPopupdown(popupWindowAction, mLayouttype);
            }
        });
        mLayoutstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowExchangeManage popupWindowAction = new PopupWindowExchangeManage(MyExchangeManageActivity.this, v, v.getWidth(), "兑现状态", m_szType,mPayTypeList) {
                    @Override
                    public void SelectType(String szType, int szID) {
                        super.SelectType(szType, szID);
                        // Maps popup positions to status codes: position 0 gives an empty string
                        // (no filter) and positions 1 to 5 give "0" to "4". Any other position
                        // leaves cashstate unchanged.
                        switch (szID){
                            case 0:
                                cashstate="";
                                break;
                            case 1:
                                cashstate="0";
                                break;
                            case 2:
                                cashstate="1";
                                break;
                            case 3:
                                cashstate="2";
                                break;
                            case 4:
                                cashstate="3";
                                break;
                            case 5:
                                cashstate="4";
                                break;
                        }

                        m_szType = szType;
                        if (szType.equals("全部")) {
                            mTextstate.setText("兑现状态");
                        } else {
                            if (szType.length() <= 2) {
                                szType = "　" + szType + "　";
                            }
                            mTextstate.setText(szType);
                        }
                        setRefresh();
                    }
                };
                popupWindowAction.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
                popupWindowAction.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                    }
                });
                CMTool.showPopupdown(popupWindowAction, mLayouttype);
            }
        });
    }

    @Override
    protected void loadData() {
        // Both requests start together. The type list is only read when the type popup is used.
        getPayTypeList();
        FetchService();
    }
    /**
     * Shows a progress dialog, resets the offset to 0 and marks the next result to replace the
     * list.
     */
    public void setRefresh() {
        CMTool.progressDialogShow(this, "请稍候...", false);
        m_index = 0;
        m_isRefresh = true;
        FetchService();
    }
    private void FetchService() {
        // Asks for 10 rows at offset m_index, with cashstate and cyqtype as the current filters;
        // the other arguments are fixed.
        Call<List<MyOrderReceived>> call = UtilHttpRequest.getIMyGoldUrl().FetchMyReceiveOrder(SYSTEM_ID, MyApplication.m_szSessionId, "FyAndroid", m_index, 10, "2","",cashstate,"","","",cyqtype);
        UtilModel.FetchList(MyExchangeManageActivity.this,call,new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                CMTool.progressDialogDismiss();
                List<MyOrderReceived> lists=jsonArray;
                // On refresh the list is cleared only when the response arrives, so the old rows
                // stay visible while loading.
                if(m_isRefresh){
                    m_isRefresh=false;
                    m_lists.clear();
                }
                onRefreshComplete();
                // setMore decides from the size of this page whether load-more stays enabled.
                setMore(lists);
                if (!StringUtils.isEmpty(lists)){
                    m_lists.addAll(lists);
                    // The offset advances by the rows actually received, for example from 10 to 13
                    // after a page of 3.
                    m_index = m_index+lists.size();
                }
                mAdapter.notifyDataSetChanged();
                updateSuccessView();
            }

            @Override
            public void onFailure(String msg) {
                CMTool.progressDialogDismiss();
                onRefreshComplete();
                updateSuccessView();
                // Only the empty-result code Cmd.HttpResultEmpty is handled: the list is cleared
                // if this was the first page (m_index 0), and load-more is turned off. Any other
                // failure leaves the list and paging as they were.
                if(msg!=null && msg.equals(String.valueOf(Cmd.HttpResultEmpty))){
                    if (m_index == 0) {
                        m_lists.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mListview.setHasMoreData(false);
                    mListview.setPullLoadEnabled(false);
                }
            }
        });
    }
    /**
     * Ends the pull-down and the pull-up indicators, whichever one was running.
     */
    private void onRefreshComplete() {
        mListview.setRefreshing(false);
        mListview.onRefreshComplete();
        mListview.onLoadComplete();
    }

    /**
     * A page of 10 or more rows means more may follow, so load-more stays on; fewer rows turn it
     * off. A null result marks more data without touching pull-load.
     */
    private void setMore(List mResult) {
        if (mResult == null) {
            mListview.setHasMoreData(true);
            return;
        } else {
            if (mResult.size() >= 10) {
                mListview.setHasMoreData(true);
                mListview.setPullLoadEnabled(true);
            } else {
                mListview.setHasMoreData(false);
                mListview.setPullLoadEnabled(false);
            }
        }
    }

    /**
     * Shows a one-button notice after a cash-out request is accepted. The button has no listener,
     * so tapping it only closes the dialog.
     */
    private void DialogSuccess(Class<?> activityClass) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,5);
        builder.setTitle("提示：");
        builder.setMessage("兑现申请提交成功，运营商审核后请在“兑现信息确认记录”中下载表格，进行相关操作");
        builder.setPositiveButton("确认", null);
        builder.create();
        builder.show();
    }
}
