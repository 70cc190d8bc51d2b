/*
 * Supplies rows for a rolling NoticeView: getView inflates a fresh title row and setItem binds a
 * news title and a click that opens its detail page. The constructor rejects a null or empty list,
 * so getCount always returns at least one.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.MainPageActivity;
import cn.calmelio.activity.homePage.policy.NewsDoubleDetailActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsNews;
import cn.calmelio.view.NoticeView;

import java.util.List;

public class NoticeAdapter {
    private List<ImsNews> mDatas;
    Context m_context;
    public NoticeAdapter(BaseActivity context, List<ImsNews> datas) {
        this.m_context = context;
        mDatas = datas;
        if (mDatas == null || mDatas.isEmpty()) {
            // Failing here means the getCount null branch is never reached.
            throw new RuntimeException("nothing to show");
        }
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public ImsNews getItem(int position) {
        return mDatas.get(position);
    }

    public View getView(NoticeView parent) {
        // No view reuse: each call inflates a new row with no parent.
        return  LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_roll_item, null);
    }

    public void setItem(View view, final ImsNews data) {
        TextView tv = (TextView) view.findViewById(R.id.text_title);
        tv.setText(data.m_szTitle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose news ID is null or empty show the title but do nothing on tap.
                if (data.m_szNewsID != null && !data.m_szNewsID.equals("")) {
                    Intent intent = new Intent(m_context, NewsDoubleDetailActivity.class);
                    intent.putExtra("newsid", data.m_szNewsID);
                    // The detail screen receives the news ID, a fixed type label and the
                    // collection flag.
                    intent.putExtra("type", "安徽双创");
                    intent.putExtra("isCollection", data.m_ulIsCollection);
                    ((MainPageActivity)m_context).startActivityForResult(intent, 0);
                    ((MainPageActivity)m_context).getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });
    }

}
