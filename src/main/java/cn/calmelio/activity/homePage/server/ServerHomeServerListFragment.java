/*
 * Shows the public services for the host ServerActivity's current city and m_kind1, with no
 * selection. FetchFwtservice, called from loadData, requests the list, replaces m_lists and
 * rebuilds m_listview with one getData row and a one-pixel divider per ServerListEntity. When
 * nothing comes back it switches to the no-data layout. Tapping a row opens ServerDetailActivity
 * with that entity.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.base.BaseFragment;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.IServerResource;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**************************************************
 * 公众服务列表
 ****************************************************/
public class ServerHomeServerListFragment extends BaseFragment {
    /**
     * Host activity, cast from getActivity, so this fragment must live in a ServerActivity or the
     * cast throws ClassCastException.
     */
    private ServerActivity m_Context;
    private LinearLayout m_listview;
    private LinearLayout m_listNodata;
    /**
     * Entities currently shown, in row order, replaced on each successful fetch.
     */
    private ArrayList<ServerListEntity> m_lists = new ArrayList<>();

    //标志fragment是否可见
    private boolean isVisible = false;

    @Override
    protected void initVariables() {
        m_Context = ((ServerActivity) getActivity());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_listview = (LinearLayout) getViewById(R.id.layout_view);
        m_listNodata = (LinearLayout) getViewById(R.id.layout_nodata);
    }


    /**
     * Reuses the organisation row layout and hides its check image, since services cannot be
     * selected.
     */
    private View getData(final ServerListEntity result) {

        View convertView = LayoutInflater.from(m_Context).inflate(R.layout.list_item_server_home_org, null);

        ImageView image_check = (ImageView) ViewHolder.get(convertView, R.id.image_check);
        ImageView m_image = (ImageView) ViewHolder.get(convertView, R.id.image);
        ImageView imageNew = (ImageView) ViewHolder.get(convertView, R.id.image_new);
        TextView m_textName = (TextView) ViewHolder.get(convertView, R.id.text_name);
        TextView m_textType = (TextView) ViewHolder.get(convertView, R.id.text_type);
        TextView m_textCompany = (TextView) ViewHolder.get(convertView, R.id.text_company);
        TextView m_textPrice = (TextView) ViewHolder.get(convertView, R.id.text_price);
        image_check.setVisibility(View.GONE);

        m_textName.setText(result.m_szName);
        // Without a second kind only the first is shown. Otherwise both are joined by a full-width
        // colon, e.g. "家政" and "保洁" give "家政：保洁".
        if (StringUtils.isEmpty(result.m_szKind2)) {
            m_textType.setText(result.m_szKind1);
        } else {
            m_textType.setText(result.m_szKind1 + "：" + result.m_szKind2);
        }
        m_textCompany.setText(result.m_szCompanyname);
        // The price is prefixed with the yuan sign, e.g. 88 gives "￥88".
        m_textPrice.setText("￥" + String.valueOf(result.m_szPrice));

        ImageLoaderUtil.defaultImage(m_image, result.m_szImage);


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_Context, ServerDetailActivity.class);
                // The whole entity travels as the "item" extra, so ServerListEntity has to be
                // Serializable or Parcelable for this putExtra call to compile.
                intent.putExtra("item", result);
                jumpActivity(intent);
            }
        });


        return convertView;

    }

    @Override
    protected void loadData() {
        FetchFwtservice();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_server_home_need;
    }

    /**
     * 获取首页数据
     */
    public void FetchFwtservice() {
        // Nothing is requested when the fragment is detached, since the request and the divider
        // views need the activity.
        if (getActivity() != null) {
            System.out.println("city:" + m_Context.m_City);
            String cityTemp;
            // A trailing "市" is dropped before the query, e.g. "杭州市" becomes "杭州".
            if (m_Context.m_City.endsWith("市")) {
                cityTemp = m_Context.m_City.substring(0, m_Context.m_City.length() - 1);
            } else {
                cityTemp = m_Context.m_City;
            }
            IServerResource iServerResource = UtilHttpRequest.getIServerResource();
            // Only the trimmed city and the host's m_kind1 vary; the other arguments are fixed.
            Call<Object> call = iServerResource.FetchFwtservice("", 0, 10, "1", "", cityTemp, "", m_Context.m_kind1, "", "");
            UtilModel.FetchList((BaseActivity) getActivity(), call, new ResultArrayCallBackNew() {
                @Override
                public void onSuccess(ArrayList jsonArray) {
                    updateSuccessView();

                    // Old entities and rows are cleared first so repeated fetches never duplicate
                    // them.
                    m_lists.clear();
                    m_listview.removeAllViews();
                    List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                    if (!StringUtils.isEmpty(list))
                        m_lists.addAll(list);

                    for (int i = 0; i < m_lists.size(); i++) {
                        m_listview.addView(getData(m_lists.get(i)));

                        // One-pixel full-width divider after each row, coloured from
                        // pub_line_horizontal_color.
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        imageView.setBackgroundColor(getResources().getColor(R.color.pub_line_horizontal_color));
                        m_listview.addView(imageView);
                    }
                    // An empty result swaps the row container for the no-data layout.
                    if (StringUtils.isEmpty(m_lists)) {
                        m_listview.setVisibility(View.GONE);
                        m_listNodata.setVisibility(View.VISIBLE);
                    } else {
                        m_listview.setVisibility(View.VISIBLE);
                        m_listNodata.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String message) {
                    updateSuccessView();

                    // Only the empty-result code clears the list and shows the no-data layout, and
                    // this is the one place here that calls setHeaderHeight. Other failures keep
                    // the previous rows.
                    if (message != null && message.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                        m_lists.clear();
                        m_listview.removeAllViews();
                        m_listview.setVisibility(View.GONE);
                        m_listNodata.setVisibility(View.VISIBLE);
                        m_Context.setHeaderHeight();
                    }

                }
            });
        }
    }

    /**
     * 当viewpager中fragment改变时，会自动回调这个方法
     * fragment初始化时会传递一个false值
     *
     * @param isVisibleToUser 当前fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the visibility the ViewPager reports in isVisible.
        if (isVisibleToUser) {    //相当于Fragment的onResume
            isVisible = true;
        } else {   //相当于Fragment的onPause

            isVisible = false;
        }
    }

}
