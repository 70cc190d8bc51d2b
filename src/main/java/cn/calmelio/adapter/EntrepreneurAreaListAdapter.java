/*
 * Binds a mixed list of model objects to one row layout, picking the fields to show from each
 * item's exact runtime class: space, project, investment organisation, course, meeting, news or
 * service organisation. Each row's "more" button calls showMore with a type code string. showMore
 * inflates an action panel, attaches it to that row, and wires its buttons to the ICustomListener
 * with numeric action codes. Only the latest panel is kept, in m_content. Any HidePopEntity posted
 * on the default EventBus hides it. getView and each panel button post such an event first, so a
 * rebind or a new panel closes the one already open.
 */
package cn.calmelio.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.EntrepreneurInvestOrgListEntity;
import cn.calmelio.model.EntrepreneurMoocsListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsMeeting;
import cn.calmelio.model.ImsNews;
import cn.calmelio.model.ServerOrgEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EntrepreneurAreaListAdapter extends EventBusAdapter {

    private Context m_Context;
    private int m_itemViewResource;
    /**
     * Items may be of different classes, and getView matches them with getClass().equals, so a
     * subclass of a listed model matches no branch. Such a row keeps whatever text, image and
     * click listener the recycled view last held.
     */
    private List<?> m_listItems;
    private LayoutInflater m_listContainer;
    private MyApplication m_application;
    private ICustomListener m_listener;
    /**
     * The one open action panel, replaced on each showMore call; only this latest panel is hidden
     * by HidePopEntity events.
     */
    private View m_content;
    private String m_type;

    public EntrepreneurAreaListAdapter(Context mContext, List<?> data,
                                       int resource, ICustomListener listener,String type) {
        super();
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        // Precondition: the context must be a BaseActivity whose application is a MyApplication,
        // or these casts throw ClassCastException when the adapter is built.
        m_application = (MyApplication) ((BaseActivity) m_Context).getApplication();
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_listener = listener;
        this.m_type = type;

        // Registers with the default EventBus on construction; the subscription then follows the
        // list's data set observer, ending when the list detaches or drops this adapter.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // The getParent check skips a panel that was never attached or has already been removed
        // from its row.
        if (m_content != null && m_content.getParent() != null) {
            // Comparing as "-1".equals(...) means a null id simply takes the normal hideTools path
            // instead of throwing.
            if ("-1".equals(model.getId())) {
                CMTool.hideToolsFast(m_Context, m_content);
            } else {
                CMTool.hideTools(m_Context, m_content);
            }
        }
    }

    @Override
    public int getCount() {
        // Reads the caller's list directly, so the caller must call notifyDataSetChanged after
        // changing it.
        return m_listItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows and callbacks find items by position in m_listItems, never through getItem or
        // getItemId, so these stubs do not affect binding.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent drops the layout params of the item XML's root. The root
        // must also be a ViewGroup, because showMore adds the panel to it.
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        // The final copy lets the click listeners below hand this row to showMore as the parent
        // for the panel.
        final View itemView = convertView;

        final ImageView m_image = ViewHolder.get(convertView, R.id.image);
        final TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        final TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
        final TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
        final TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
        final ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
        final RelativeLayout m_nopic = ViewHolder.get(convertView, R.id.layout_nopic);

        // Both cases set these properties on every bind, because a recycled row may last have
        // shown a different item type. News shows a multi-line title with its date in text_price;
        // other types show a single line and use text_company.
        if(m_listItems.get(position).getClass().equals(ImsNews.class)){
            m_textName.setSingleLine(false);
            m_textPrice.setVisibility(View.VISIBLE);
            m_textCompany.setVisibility(View.GONE);
        }else{
            m_textName.setSingleLine(true);
            m_textPrice.setVisibility(View.GONE);
            m_textCompany.setVisibility(View.VISIBLE);
        }

        //空间
        if (m_listItems.get(position).getClass().equals(EntrepreneurAreaListEntity.class)) {
            final EntrepreneurAreaListEntity result = (EntrepreneurAreaListEntity) m_listItems.get(position);
            m_textType.setVisibility(View.VISIBLE);
            m_textName.setText(result.m_szSpaceName);
            m_textType.setText(result.m_szSpaceType);
            // A location is shown once when province and city match after "市" is removed;
            // otherwise it is "province·city". For example, 北京市/北京市 gives "北京", and 广东省/深圳市 gives
            // "广东·深圳". The gap before it is a full-width space.
            if(result.m_szProvince.replace("市","").equals(result.m_szCity.replace("市",""))){
                m_textCompany.setText(result.m_szSpaceSize + "　" + result.m_szCity.replace("市",""));
            }else{
                m_textCompany.setText(result.m_szSpaceSize + "　" + result.m_szProvince.replace("省","") +
                                "·" + result.m_szCity.replace("市",""));
            }
            m_image.setVisibility(View.VISIBLE);
            ImageLoaderUtil.defaultImage(m_image, result.m_szSpacePicture);

            // Posting on every bind closes any open panel while the list scrolls or refreshes.
            // This applies to every HidePopEntity subscriber on the shared default bus, not only
            // this adapter.
            EventBus.getDefault().post(new HidePopEntity());
            // A new listener is set on each bind, so a recycled row's button captures the current
            // item and position rather than the old ones.
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "3" marks a space; no entity is passed, because only types 1, 4 and 5
                    // read the result argument in showMore.
                    showMore(itemView, result.m_ulUserId,result.m_szSpaceId,"3",result.m_szSpaceName,position, null);
                }
            });
        }

        //项目
        else if (m_listItems.get(position).getClass().equals(EntrepreneurFinanceListEntity.class)) {
            final EntrepreneurFinanceListEntity result = (EntrepreneurFinanceListEntity) m_listItems.get(position);
            m_textType.setVisibility(View.VISIBLE);
            m_textName.setText(result.m_szProjectName);
            m_textType.setText(result.m_szProjectField);
            if(result.m_szProvince.replace("市","").equals(result.m_szCity.replace("市",""))){
                m_textCompany.setText(result.m_szCity.replace("市","") ) ;
            }else{
                m_textCompany.setText(result.m_szProvince.replace("省","") + "·" + result.m_szCity.replace("市","") );
            }
            m_image.setVisibility(View.VISIBLE);
            ImageLoaderUtil.defaultImage(m_image, result.m_szProjectImage);

            EventBus.getDefault().post(new HidePopEntity());
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "2" marks a project; the collect action later sends m_szId, "2" and the
                    // project name.
                    showMore(itemView, result.m_ulUid,result.m_szId,"2",result.m_szProjectName,position,null);
                }
            });
        }
        //机构
        else if (m_listItems.get(position).getClass().equals(EntrepreneurInvestOrgListEntity.class)) {
            final EntrepreneurInvestOrgListEntity result = (EntrepreneurInvestOrgListEntity) m_listItems.get(position);
            m_textType.setVisibility(View.VISIBLE);
            m_textName.setText(result.m_szInvestName);
            m_textType.setText(result.m_szInvestField);
            m_textCompany.setText(result.m_szBriefDescription);
            m_image.setVisibility(View.VISIBLE);
            ImageLoaderUtil.defaultImage(m_image, result.m_szInvestImg);

            EventBus.getDefault().post(new HidePopEntity());
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "1" marks an investment organisation; the entity is passed because
                    // showMore reads its m_isFront flag to decide whether to show a confirmation
                    // dialog.
                    showMore(itemView, result.m_ulUid,result.m_szOrgId,"1",
                            result.m_szInvestName,position,result);
                }
            });
        }
        //课程
        else if (m_listItems.get(position).getClass().equals(EntrepreneurMoocsListEntity.class)) {
            final EntrepreneurMoocsListEntity result = (EntrepreneurMoocsListEntity) m_listItems.get(position);
            m_textType.setVisibility(View.VISIBLE);
            m_textName.setText(result.m_szMoocName);
            m_textType.setText(result.m_szCostType);

            m_image.setVisibility(View.VISIBLE);
            m_textCompany.setText(result.m_szCollectionNum + "人收藏"+"　"+ result.m_ulStudentNum + "人已学");
            ImageLoaderUtil.defaultImage(m_image, result.m_szMoocImage);

            EventBus.getDefault().post(new HidePopEntity());
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "4" marks a course; the entity is passed on to the share and
                    // go-to-class callbacks.
                    showMore(itemView, result.m_ulUid,result.m_szId,"4",
                            result.m_szMoocName,position,result);
                }
            });
        }
        //活动
        else if (m_listItems.get(position).getClass().equals(ImsMeeting.class)) {
            final ImsMeeting result = (ImsMeeting) m_listItems.get(position);
            m_textName.setText(result.m_szName);
            // INVISIBLE rather than GONE keeps the type label's space, so the row layout does not
            // shift.
            m_textType.setVisibility(View.INVISIBLE);
            if(result.m_szProvince.replace("市","").equals(result.m_szCity.replace("市",""))){
                m_textCompany.setText(result.m_szCity.replace("市","") + "　"+ CMTool.getUnyearTime(result.m_ulStartTime));
            }else{
                m_textCompany.setText(result.m_szProvince.replace("省","") + "·" + result.m_szCity.replace("市","") +
                        "　" + CMTool.getUnyearTime(result.m_ulStartTime));
            }

            m_image.setVisibility(View.VISIBLE);
            // m_szBanner must be non-null for trim. A blank banner shows the placeholder;
            // otherwise GetUrlImage builds an image URL for 120×80 dp converted to pixels.
            String szPic = result.m_szBanner.trim();
            if (!"".equals(szPic) ) {
                String szSrcPic=m_application.GetUrlImage(szPic, CMTool.dip2px(120), CMTool.dip2px(80));
                ImageLoaderUtil.defaultImage(m_image,szSrcPic);
            }else{
                m_image.setImageResource(R.mipmap.image_load);
            }

            EventBus.getDefault().post(new HidePopEntity());
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "5" marks a meeting. The user id is fixed at 0, the numeric meeting id
                    // becomes a string, and the entity is passed because showMore casts it to
                    // ImsMeeting.
                    showMore(itemView, 0L,result.m_ulMeetingID + "","5",
                            result.m_szName,position,result);
                }
            });
        }
        //资讯
        else if (m_listItems.get(position).getClass().equals(ImsNews.class)) {
            m_textPrice.setTextColor(m_Context.getResources().getColor(R.color.tvc9));
            // setPadding takes pixels, so this is 10 px left and top, not dp.
            m_nopic.setPadding(10,10,0,0);
            final ImsNews result = (ImsNews) m_listItems.get(position);
            m_textName.setText(result.m_szTitle);
            m_textType.setVisibility(View.INVISIBLE);
            m_textCompany.setText(CMTool.getNewsFormatedTime(result.m_ulDate));
            m_textPrice.setText(CMTool.getNewsFormatedTime(result.m_ulDate));

            m_image.setVisibility(View.GONE);
            EventBus.getDefault().post(new HidePopEntity());
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "6" marks news; the id is turned into a string with + "" before it goes
                    // to the collect callback.
                    showMore(itemView, 0L,result.m_szNewsID + "","6",
                            result.m_szTitle,position,null);
                }
            });
        }
        //社会机构
        else if (m_listItems.get(position).getClass().equals(ServerOrgEntity.class)) {
            m_textType.setVisibility(View.VISIBLE);
            final ServerOrgEntity result = (ServerOrgEntity) m_listItems.get(position);
            m_textName.setText(result.m_szAgencyName);
            // The main service is wrapped as "主营：" + service + "等".
            m_textType.setText("主营："+result.m_szMainService+"等");
            if(!result.m_szProvince.replace("市","").equals(result.m_szCity.replace("市",""))){
                // The good rate is a fraction scaled to a percent and truncated, not rounded:
                // 0.956 × 100 = 95.6, and (int) gives "95%". Unlike the other branches, this test
                // is negated, and the province text also has "市" removed.
                m_textCompany.setText("好评率："+(int)(result.m_dGoodRate * 100) + "%" +
                        "　" + result.m_szProvince.replace("省","").replace("市","") + "·" + result.m_szCity.replace("市",""));
            }else{
                m_textCompany.setText("好评率："+(int)(result.m_dGoodRate * 100) + "%" +
                        "　" + result.m_szCity.replace("市",""));
            }
            m_image.setVisibility(View.VISIBLE);
            String szPic = result.m_szImage.trim();
            if (!"".equals(szPic) ) {
                String szSrcPic=m_application.GetUrlImage(szPic, CMTool.dip2px(120), CMTool.dip2px(80));
                ImageLoaderUtil.defaultImage(m_image,szSrcPic);
            }else{
                m_image.setImageResource(R.mipmap.image_load);
            }

            EventBus.getDefault().post(new HidePopEntity());
            m_imageMore.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type "0" marks a service organisation; m_ulUserid goes to the contact
                    // callback and m_szUid to the collect callback.
                    showMore(itemView, result.m_ulUserid,result.m_szUid,"0",
                            result.m_szAgencyName,position,null);
                }
            });
        }
        return convertView;
    }

    /**
     * Callback action codes sent to m_listener: 0 go to class, 1 share (both course only), 2
     * contact for a service organisation, 3 contact for other types, 4 collect as "id,type,title"
     * for types 1–4, 5 meeting id, 6 news id, 7 service organisation id, 8 meeting sign-up.
     */
    private void showMore(View convertView,final long userid,final String id, final String type, final String title,
                          final int position,final Object result) {
        // Must come before m_content is reassigned: the handler hides the panel still stored in
        // m_content, and once the field points to the new panel the old one can no longer be
        // reached.
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_entrepreneur_more, null);
        // The panel's width is the screen width minus 90 dp, and its height fills the row.
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.FILL_PARENT));
        ((ViewGroup) convertView).addView(m_content);

        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
        TextView textOther = ViewHolder.get(m_content, R.id.text_other);
        // Button texts and visibility are set on each call, because the panel may be reused per
        // type and several branches below change them.
        textCollect.setText("收藏");
        // A tap on the panel's empty area only closes the panel.
        layoutNone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });

        // For courses, the contact button becomes share (code 1) and the extra button becomes
        // go-to-class (code 0). Both pass the course entity and position.
        if (type.equals("4")) {
            textContact.setText("分享");
            textOther.setText("去上课");
            textOther.setVisibility(View.VISIBLE);
            textContact.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(1, result , position);
                }
            });
            textOther.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(0, result , position);
                }
            });
        } else {
            textOther.setVisibility(View.GONE);

            // News rows have no contact action; only collect remains.
            if(type.equals("6")){
                textContact.setVisibility(View.GONE);
            } else if(type.equals("5")){
                // This cast depends on getView passing the ImsMeeting for type "5".
                ImsMeeting imsMeeting = (ImsMeeting) result;
                //报名已过期、状态无效或不显示报名按钮时隐藏
                if(CMTool.getCompareToTime(imsMeeting.m_ulTicketOverTime)
                        || imsMeeting.m_ulStatus == 0 || imsMeeting.m_ulStatus == -1
                        || imsMeeting.m_ulIsShowJoinBtn == 0 ){
                    textContact.setVisibility(View.GONE);
                }else{
                    textContact.setText("报名");
                    textContact.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            EventBus.getDefault().post(new HidePopEntity());
                            // Sign-up reports code 8 with the meeting entity; the condition above
                            // decides whether the button is shown at all.
                            m_listener.onCustomListener(8, result, position);
                        }
                    });
                }
            } else {
                // Types 0–3 show a contact button; what it does depends on the type code captured
                // in the listener.
                textContact.setText("联系");
                textContact.setOnClickListener(new OnClickListener() {

                    // AlertDialog.Builder.setOnDismissListener needs API 17, which is why the
                    // click handler carries this annotation.
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onClick(View arg0) {
                        EventBus.getDefault().post(new HidePopEntity());
                        // A service organisation reports code 2 with its user id as a string;
                        // investment organisations, spaces and projects use code 3.
                        if (type.equals("0")) {
                            m_listener.onCustomListener(2, userid + "", position);
                        } else if (type.equals("1")) {
                            EntrepreneurInvestOrgListEntity entity = (EntrepreneurInvestOrgListEntity)result;
                            // When m_isFront is 0, the user must confirm a dialog that redirects
                            // them to platform support before code 3 is sent; cancelling sends
                            // nothing. Any other value sends code 3 immediately.
                            if(entity.m_isFront == 0){
                                AlertDialog.Builder builder  = new AlertDialog.Builder(m_Context ) ;
                                builder.setTitle("联系客服？");
                                builder.setMessage("对方不在线，将为您转到平台客服？");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        m_listener.onCustomListener(3, userid + "", position);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                                builder.show();
                            }else{
                                m_listener.onCustomListener(3, userid + "", position);
                            }
                        } else {
                            m_listener.onCustomListener(3, userid + "", position);
                        }
                    }
                });
            }
        }

        // Types 1–4 join id, type and title with commas; for example, id "a1", type "3" and title
        // "X" give "a1,3,X". Types 5, 6 and 0 send only the id, with codes 5, 6 and 7.
        if (type.equals("1") || type.equals("2") || type.equals("3")|| type.equals("4")) {
            final String addCollect = id + "," + type +"," +title;
            textCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EventBus.getDefault().post(new HidePopEntity());
                    m_listener.onCustomListener(4, addCollect, position);
                }
            });
        } else {
            textCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    EventBus.getDefault().post(new HidePopEntity());
                    if (type.equals("5")) {
                        m_listener.onCustomListener(5, id, position);
                    } else if (type.equals("6")) {
                        m_listener.onCustomListener(6, id, position);
                    } else if(type.equals("0")) {
                        m_listener.onCustomListener(7, id, position);
                    }
                }
            });
        }
    }
}
