/*
 * Lists the chapters of an online course that come in through the fragment's arguments, and
 * controls access to each chapter's PDF notes. initVariables reads "szList", "paystatus" and
 * "entity" and builds the adapter before initViews attaches it to the list. Rows at level "1" are
 * shown as headings; all other rows are sub-items, and the one at m_position is shown in red.
 * Tapping a row hands the position to the host OnlinePlayActivity. Tapping a note sends the user
 * to login, to the PDF viewer, or into ApplyGold. ApplyGold uses the auth state that onResume
 * reads from SetMgr to open the order page or show a dialog that leads to an auth step.
 */
package cn.calmelio.activity.homePage.training;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.activity.mine.authentication.AuthCompanyCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthPersonCheckingActivity;
import cn.calmelio.activity.mine.authentication.AuthenticationActivity;
import cn.calmelio.activity.mine.authentication.IdentityCompanyCheckActivity;
import cn.calmelio.activity.mine.authentication.IdentityPersonCheckActivity;
import cn.calmelio.activity.mine.authentication.UploadAuthenticationInfoActivity;
import cn.calmelio.activity.mine.authentication.WriteCompanyAuthInfoActivity;
import cn.calmelio.activity.mine.authentication.WritePersonAuthInfoActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.model.OnlineChapterDetailsModel;
import cn.calmelio.model.OnlineTrainingDetailsEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.pulltorefreshlv.PullNodividerListView;

import java.util.List;

/**
 * 创业微课-章节列表
 */

public class OnlineChapterDetailsFragment extends BaseFragment {
    /**
     * Created in initVariables from the chapter list, then attached to the list view in initViews.
     */
    public MyAdapter m_adapter;
    private PullNodividerListView m_listview;
    /**
     * Flat list that holds headings and sub-items together; m_szIdLevel on each model tells them
     * apart.
     */
    private List<OnlineChapterDetailsModel> m_szList;
    /**
     * Index of the highlighted sub-item. It starts at 0 and changes only through
     * MyAdapter.setPosition.
     */
    private int m_position;
    /**
     * Copy of the "paystatus" argument. The note click handler reads the argument again and does
     * not use this field.
     */
    private String m_strPaystatus = "";

    /**
     * Course passed to the order page; its m_lIscyq decides whether the coin purchase path is
     * offered.
     */
    private OnlineTrainingDetailsEntity m_entity;

    /**
     * Auth state cached by onResume, -1 when not stored; ApplyGold branches on all four values.
     */
    private long authStatus, checkStatus, category, step;

    @Override
    protected void initVariables() {
            m_entity = new OnlineTrainingDetailsEntity();
            // getArguments() must be non-null and hold these keys. getCount calls list.size(), so
            // "szList" must be present.
            m_szList = getArguments().getParcelableArrayList("szList");
            m_strPaystatus = getArguments().getString("paystatus");
            m_entity = getArguments().getParcelable("entity");
            m_adapter = new MyAdapter(getActivity(),m_szList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so changes made in the auth screens are seen when the user comes
        // back. These keys contain trailing spaces and must match the stored keys exactly.
        checkStatus = SetMgr.GetLong("auditstatus  ", -1);//    审核状态，2的时候审核不通过
        authStatus = SetMgr.GetLong("authstatus   ", -1);//    1的时候认证通过
        step = SetMgr.GetLong("step", -1);//    认证步骤

        // Besides 0, 1 and 4, ApplyGold also handles 2 and 3, which get only an information
        // dialog.
        category = SetMgr.GetLong("category", -1);//0的时候是初始值，1的时候是个人，4的时候是企业
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (PullNodividerListView) getViewById(R.id.listview);
        // Both pull gestures are off because the chapter list is supplied once and never
        // refetched.
        m_listview.setPullRefreshEnable(false);
        m_listview.setPullLoadEnabled(false);
        m_listview.setAdapter(m_adapter);
        // The empty placeholder is hidden only when chapters exist; otherwise it keeps the
        // visibility set in the layout.
        if(!StringUtils.isEmpty(m_szList)){
           getViewById(R.id.layout_empty).setVisibility(View.GONE);
        }

        // The host must be OnlinePlayActivity, or this cast throws; 3 is passed through unchanged
        // together with the tapped position.
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((OnlinePlayActivity)getActivity()).getPlayTime(3, position);
                }
            });
    }

    @Override
    protected void loadData() {
        // Nothing to fetch: the data came with the arguments, so the content view is shown at
        // once.
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_online_chapter_details;
    }

    /**
     * Binds chapter models to rows of item_mooc_outline, recycling views through the ViewHolder
     * stored in each row's tag.
     */
    class MyAdapter extends BaseAdapter {
            private List<OnlineChapterDetailsModel> list;
            private Context context;
            private LayoutInflater layoutInflater;


            public MyAdapter(Context context,List<OnlineChapterDetailsModel> list ) {
                this.list = list;
                this.context = context;
                this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            public class ViewHolder{
                private ImageView imageView;
                private TextView title;
                private TextView subtitle;
                private TextView note;
                private LinearLayout layoutSubtitle;

            }

            public int getCount() {
                return list.size();
            }

            public Object getItem(int position) {
                return list.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            /**
             * Changes only the index. The caller must refresh the list, e.g. with
             * notifyDataSetChanged, for the highlight to move.
             */
            public void setPosition(int position) {
                m_position = position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder mHolder;
                // A new row is inflated only when there is none to reuse; a recycled row gets its
                // holder back from the tag.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_mooc_outline, null);
                    mHolder = new ViewHolder();
                    mHolder.imageView = (ImageView) convertView.findViewById(R.id.image_title);
                    mHolder.title = (TextView) convertView.findViewById(R.id.text_title);
                    mHolder.subtitle = (TextView) convertView.findViewById(R.id.text_subtitle);
                    mHolder.layoutSubtitle = (LinearLayout) convertView.findViewById(R.id.layout_subtitle);
                    mHolder.note = (TextView) convertView.findViewById(R.id.text_note);
                    convertView.setTag(mHolder);
                } else {
                    mHolder = (ViewHolder) convertView.getTag();
                }

                final OnlineChapterDetailsModel model = list.get(position);
                // Headings show the icon and title and hide the subtitle block; sub-items do the
                // opposite. Each branch sets every visibility because rows are reused across both
                // kinds.
                if(model.m_szIdLevel.equals("1")){
                    if(position == m_position){
                        mHolder.title.setTextColor(context.getResources().getColor(R.color.black));
                    }else{
                        mHolder.title.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    mHolder.layoutSubtitle.setVisibility(View.GONE);

                    mHolder.imageView.setVisibility(View.VISIBLE);
                    mHolder.title.setVisibility(View.VISIBLE);
                    mHolder.title.setText(model.m_szTitle);
                }else{
                    // A sub-item at m_position turns red, and every other sub-item uses tvc9. For
                    // example, if m_position is 4, only row 4 is red, and only when it is a
                    // sub-item.
                    if(position == m_position){
                        mHolder.subtitle.setTextColor(context.getResources().getColor(R.color.red));
                    }else{
                        mHolder.subtitle.setTextColor(context.getResources().getColor(R.color.tvc9));
                    }
                    mHolder.layoutSubtitle.setVisibility(View.VISIBLE);

                    mHolder.imageView.setVisibility(View.GONE);
                    mHolder.title.setVisibility(View.GONE);
                    mHolder.subtitle.setText(model.m_szTitle);
                }

                // The note control is shown only when the chapter has a PDF URL.
                if(StringUtils.isEmpty(model.m_szPdfurl)){
                    mHolder.note.setVisibility(View.GONE);
                }else{
                    mHolder.note.setVisibility(View.VISIBLE);
                }

                // The listener is set again on every bind, so a recycled row acts on the model it
                // now shows.
                mHolder.note.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked in order: not logged in opens login, paystatus "1" opens the
                        // PDF, otherwise the purchase path below runs.
                        if (!((MyApplication)getActivity().getApplication()).IsLogin()){

                            Intent intent = new Intent(getActivity(), LoginActvity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else if("1".equals(getArguments().getString("paystatus"))){
                            Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                            intent.putExtra("url", model.m_szPdfurl);
                            Log.d("OkHttp","url------> "+model.m_szPdfurl);
                            intent.putExtra("title",model.m_szTitle);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }else {
                            // m_lIscyq of 1 allows buying with coins through ApplyGold; any other
                            // value only shows a dialog asking for offline payment.
                            if(m_entity.m_lIscyq == 1){

                                ApplyGold();
                            }
                            else{

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle("提示：");
                                builder.setMessage("该服务商未申请创业金币服务资质，请联系服务商进行线下支付！");
                                builder.setPositiveButton("确定", null);
                                builder.create();
                                builder.show();
                            }
                        }
                    }
                });

                return convertView;
            }
        }

    /**
     * Routes by category, then authStatus, then checkStatus and step. Example: category 1,
     * authStatus 0, checkStatus 0 and step 3 opens Dialog1 toward IdentityPersonCheckActivity.
     * Combinations that match no branch, such as checkStatus -1 or step 5, do nothing.
     */
    private void ApplyGold()
    {
        if (category == 0) {//  没有申请认证的
            Dialog1(AuthenticationActivity.class);//去认证就应该跳转到个人或者企业认证页面



        }  else if (category == 1) {//  个人认证的申请
            if (authStatus != 1) {
                if (checkStatus == 2) {//   审核不通过，跳到个人认证第一步
                    Dialog3(WritePersonAuthInfoActivity.class);
                }
                else if (checkStatus == 0){
                    if (step == 3) {
                       Dialog1(IdentityPersonCheckActivity.class);//去认证就应该跳转到个人认证第二步

                    } else if (step == 4) {
                        Dialog1(AuthPersonCheckingActivity.class);//去认证就应该跳转到个人认证审核页面

                    }
                }
            } else {//认证通过
                // Only authStatus 1 reaches the order page, with the course entity under "item".
                Intent intent = new Intent(getActivity(), OnlineTrainingOrderActivity.class);
                intent.putExtra("item",m_entity);
                jumpActivity(intent);
            }

        }  else if (category == 2) {
            // Categories 2 and 3 get an information dialog with no navigation.
            Dialog2();
        } else if (category == 3) {
            Dialog2();
        } else if (category == 4)//    企业申请
        {
            // Company branch: a rejection goes to Dialog3, and during review steps 3, 4 and 6 each
            // lead to their own screen.
            if (authStatus != 1) {
                if (checkStatus == 2) {
                    Dialog3(WriteCompanyAuthInfoActivity.class);

                } else if (checkStatus == 0){
                    if (step == 3) {
                            Dialog1(UploadAuthenticationInfoActivity.class);//去认证就应该跳转到企业详细资料第一步

                    } else if (step == 4) {
                        Dialog1(AuthCompanyCheckingActivity.class);

                    } else if (step == 6) {
                        Dialog1(IdentityCompanyCheckActivity.class);//去   法人身份认证页面，第二步
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), OnlineTrainingOrderActivity.class);
                intent.putExtra("item",m_entity);
                jumpActivity(intent);
            }
        }
    }

    /**
     * Explains that certification is required; the positive button opens screen c, and the
     * negative button only closes the dialog.
     */
    private void  Dialog1(final Class<?> c)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买在线课堂！");
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(getActivity(), c);
                jumpActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }
    /**
     * Same message as Dialog1 but without navigation; used for categories 2 and 3.
     */
    private void  Dialog2()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买在线课堂！");
        builder.setPositiveButton("确定", null);
        builder.create();
        builder.show();
    }
    /**
     * Shown after a rejection: "重新修改" reopens the auth form c, and "联系客服" opens the contact page
     * through CMTool.
     */
    private void  Dialog3(final Class<?> c)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("提示：");
        builder.setMessage("企业认证用户或个人认证用户，才可以购买在线课堂，您的认证被拒绝！");
        builder.setPositiveButton("重新修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(getActivity(), c);
                // The form is opened with "isauth" set to true, the only extra this path passes.
                intent.putExtra("isauth",true);
                jumpActivity(intent);
            }
        });
        builder.setNegativeButton("联系客服", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CMTool.jumpContact(getActivity(), 105);
            }
        });
        builder.create();
        builder.show();

    }
}
