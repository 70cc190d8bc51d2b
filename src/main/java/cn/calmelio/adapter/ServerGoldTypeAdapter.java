/*
 * Lists gold-coin applications for services and courses. Each row shows the image, title, date,
 * module type, main name, price in coins and a review status. Row and button taps go to an
 * ICustomListener with a numeric code, the ServerGoldType and its position. The status and the
 * action button depend first on the two audit states, and on the state field only when neither
 * audit state settles it.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.ServerGoldType;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

public class ServerGoldTypeAdapter extends BaseAdapter {
    private List<ServerGoldType> m_listItems;
    private LayoutInflater m_listContainer;
    private Context m_Context;
    private int m_itemViewResource;
    private String auditstatus;
    private View m_content;
    private ICustomListener m_listener;

    public ServerGoldTypeAdapter(Context mContext, List<ServerGoldType> data,
                                 int resource, ICustomListener listener, String auditstatus) {
        m_Context = mContext;
        m_listContainer = LayoutInflater.from(mContext);
        m_itemViewResource = resource;
        m_listItems = data;
        m_listener = listener;
        this.auditstatus = auditstatus;
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        final ServerGoldType goldType =m_listItems.get(position);
        ImageView m_ivPic = (ImageView) ViewHolder.get(convertView, R.id.iv_pic);
        TextView m_tvTitle = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView m_tvDate = (TextView) ViewHolder.get(convertView, R.id.tv_date);
        TextView m_tvState = (TextView) ViewHolder.get(convertView, R.id.tv_state);
        TextView m_tvType= (TextView) ViewHolder.get(convertView, R.id.tv_type);
        TextView m_tvGoldType= (TextView) ViewHolder.get(convertView, R.id.tv_gold_type);
        TextView m_tvPrice= (TextView) ViewHolder.get(convertView, R.id.tv_price);
        TextView m_tvApplyAgain = (TextView) ViewHolder.get(convertView, R.id.tv_apply_again);
        LinearLayout m_lLItem = (LinearLayout) ViewHolder.get(convertView, R.id.ll_item);

        // The base creation time is first turned into a long by getFormatedTimes, then formatted
        // again by getAllTimes and shown after the time label.
        long time = CMTool.getFormatedTimes(goldType.getBaseCreateTime());

        m_tvDate.setText("时间: " + CMTool.getAllTimes(time));

        ImageLoaderUtil.defaultImage(m_ivPic, goldType.getImage());
        m_tvTitle.setText(goldType.getTitle());
        String moduleType = goldType.getModuleType();
        // A null moduleType makes this String switch throw a NullPointerException. A value other
        // than the three listed sets no type text.
        switch (moduleType) {
            case "CpService":
                m_tvType.setText("测评服务");
                break;
            case "FwService":
                m_tvType.setText("代理服务");
                break;
            case "PxCourse":
                m_tvType.setText("在线课堂");
                break;

        }
        m_tvGoldType.setText( goldType.getMainName());
        m_tvPrice.setText( goldType.getMoney()+"金币");


        // Status order: a 2 in either audit state means failure, and 1 in both means approved;
        // otherwise state decides. Example: auditState 1, anHuiAuditState 0 and state 0 shows
        // "under review" with the revoke button.
        final int auditState = goldType.getAuditState();
        final int anHuiAuditState = goldType.getAnHuiAuditState();
        final int state = goldType.getState();
        // listener codes: 0 revoke, 1 re-apply, 2 open item, 3 apply
        if(auditState==2 || anHuiAuditState==2){
            m_tvState.setText("失败");
            m_tvApplyAgain.setVisibility(View.VISIBLE);
            m_tvApplyAgain.setText("重新申请");
            // This only reports code 1. What re-applying does is up to the listener.
            m_tvApplyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_listener.onCustomListener(1,goldType,position);

                }
            });

        }else if(auditState==1 && anHuiAuditState ==1){
            m_tvState.setText("审核成功");
            // An approved item hides the button, so only the row click (code 2) can reach the
            // listener.
            m_tvApplyAgain.setVisibility(View.GONE);
        }else{
            // State 0 offers revoke (code 0) and state 1 offers apply (code 3). Any other state
            // value sets neither the status text nor the button.
            switch (state) {
                case 0:
                    m_tvState.setText("审核中");
                    m_tvApplyAgain.setVisibility(View.VISIBLE);
                    m_tvApplyAgain.setText("撤销申请");
                    m_tvApplyAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            m_listener.onCustomListener(0, goldType, position);

                        }
                    });
                    break;
                case 1:
                    m_tvState.setText("已撤销");
                    m_tvApplyAgain.setVisibility(View.VISIBLE);
                    m_tvApplyAgain.setText("申请");
                    m_tvApplyAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            m_listener.onCustomListener(3, goldType, position);
                        }
                    });
                    break;

            }
        }



        // The whole-row listener sends code 2 whatever the status, separately from the action
        // button.
        m_lLItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                m_listener.onCustomListener(2, goldType, position);

            }
        });



        return convertView;
    }

}
