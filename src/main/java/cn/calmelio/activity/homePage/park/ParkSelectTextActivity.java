/*
 * Shows a single-choice list of user types and returns the tapped entry to the caller.
 * Descriptions come from the JSON cached under "USERTYPE"; when that cache is empty, FetchType
 * asks the server for the "usertype" list, appends the results and caches them for later openings.
 * initVariables fills m_list before initViews scans it for the entry equal to the incoming
 * "SET_TEXT" extra, and MyAdapter draws that row highlighted. A tap puts the chosen text in
 * "SET_TEXT", sets RESULT_OK and finishes.
 */
package cn.calmelio.activity.homePage.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ParkSelectTextActivity extends BaseActivity {
    private ListView m_listview;
    private short m_sSetType;
    private List<String> m_list;
    private MyAdapter m_adapter;
    /**
     * Starts as the text the caller passed in, used to find the highlighted row, and is replaced
     * by the tapped entry just before the result is sent.
     */
    private String m_szSelected;
    private String[] m_type;

    /**
     * 企业类别
     */
    public final static short SET_PROJECT_TYPE = 5;

    /**
     * 用户类型
     */
    public final static short SET_USER_TYPE = 6;


    @Override
    public int getMainLayout() {
        return R.layout.activity_park_select;
    }

    @Override
    protected void initVariables() {
        setTitle("选择用户类型");
        m_sSetType = getIntent().getShortExtra("SET_TYPE", ParkSetTextActivity.SET_NULL);
        m_szSelected = getIntent().getStringExtra("SET_TEXT");

        m_list = new ArrayList<String>();
        m_adapter = new MyAdapter();

//        读取缓存，没有则从服务端加载
        String TypeStr = SetMgr.GetString("USERTYPE", "");
        // A non-empty cache fills the list at once and ends the loading state; otherwise the list
        // stays empty until the server callback adds entries.
        if (StringUtils.isEmpty(TypeStr)) {
            FetchType();
            // The "[]" default hands the parser a JSON empty array rather than an empty string
            // when nothing is cached yet.
            TypeStr = SetMgr.GetString("USERTYPE", "[]");
        } else {
            updateSuccessView();
        }
        List<EntrepreneurAreaListEntity> m_listAll = JsonUtil.convertJsonToList(TypeStr, new TypeToken<List<EntrepreneurAreaListEntity>>() {
        }.getType());
        for (int i = 0; i < m_listAll.size(); i++) {
            m_list.add(m_listAll.get(i).m_szDescription);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
//        查看哪项被选了
        for (int i = 0; i < m_list.size(); i++) {
            // Rows are matched by exact text equality, and only against entries already in m_list
            // at this point, so entries added later by FetchType are not highlighted.
            if (m_list.get(i).equals(m_szSelected)) {
                m_adapter.setSelectItem(i);
                break;
            }
        }
        // Only the adapter's selection index changed here; the adapter is refreshed before it is
        // attached to the list.
        m_adapter.notifyDataSetChanged();
        m_listview = (ListView) getViewById(R.id.list_park);
        m_listview.setAdapter(m_adapter);
        m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes m_list directly, because getItem and getItemId both map a row's
                // position to the same index.
                m_szSelected = m_list.get(position);
                Intent intent = new Intent();
                // Uses the same "SET_TEXT" key the caller used to pass the current value, so one
                // key both brings the value in and carries the answer back.
                intent.putExtra("SET_TEXT", m_szSelected);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
    }

    /**
     * Each successful response adds descriptions to m_list without clearing it first.
     */
    public void FetchType() {
        Call<Object> call = UtilHttpRequest.getIEntrepreneurResource().FetchProjectType("usertype");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray) {
                // The response is parsed as EntrepreneurFinanceListEntity, while the cache is read
                // back as EntrepreneurAreaListEntity; both only need m_szDescription.
                List<EntrepreneurFinanceListEntity> list = EntrepreneurFinanceListEntity.parse(jsonArray);
                for (int i = 0; i < list.size(); i++) {
                    m_list.add(list.get(i).m_szDescription);
                }
                // An empty response is not cached, so the cache read stays empty and the next
                // opening asks the server again.
                if (!StringUtils.isEmpty(list)) {
                    SetMgr.PutString("USERTYPE", JsonUtil.getJson((Object) list));
                }
                // Ends the loading state and redraws the rows that were added after the list was
                // bound.
                updateSuccessView();
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errStr) {
                // A failed request still ends the loading state, leaving an empty list on screen.
                updateSuccessView();
                if (errStr != null && errStr.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer;
        /**
         * -1 means no row is highlighted, which is the case when the incoming text matches no
         * entry.
         */
        private int selectItem = -1;

        MyAdapter() {
            m_listContainer = LayoutInflater.from(ParkSelectTextActivity.this);
        }

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public Object getItem(int position) {
            return m_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the next branch must set both the colour and the tick
            // visibility for every row.
            if (convertView == null)
                convertView = m_listContainer.inflate(R.layout.list_item_popupwind_palace, null);
            String result = m_list.get(position);
            TextView mName = ViewHolder.get(convertView, R.id.m_name);
            ImageView imageSel = ViewHolder.get(convertView, R.id.image_sel);
            mName.setText(result);
            mName.setTag(result);

            if (position == selectItem) {
                mName.setTextColor(getResources().getColor(R.color.orange));
                imageSel.setVisibility(View.VISIBLE);
            } else {
                mName.setTextColor(getResources().getColor(R.color.tvc6));
                // INVISIBLE rather than GONE keeps the tick's space, so selected and unselected
                // rows line up.
                imageSel.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        public void setSelectItem(int i) {
            this.selectItem = i;
        }
    }

}
