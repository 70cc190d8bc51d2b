/*
 * Shows the eight meeting categories as a single-choice list and checks the one whose code
 * arrived. It tracks the tapped row as a 1-based code and, on confirm, hands that code back to the
 * caller and closes.
 */
package cn.calmelio.activity.mine.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;

/**
 * 会议分类: marks the code given in "SET_TYPE" (1-8, 0 for none) and returns the chosen code in
 * "SET_PATENT_TYPE". The labels follow the same code table as MyMeetingPostMeetingActivity.
 */
public class SetTypeActivity extends BaseActivity {

    /**
     * Row index is the code minus one, so code 1 is 互联网 and code 8 is 其他; the order of this array
     * is the code table.
     */
    private static final String[] TYPES = {"互联网", "知识产权", "两化融合", "管理体系", "人才培养", "财税咨询", "科技服务", "其他"};

    private ListView m_listView;
    private short m_sSetType;

    @Override
    public int getMainLayout() {
        return R.layout.activity_set_type;
    }

    @Override
    protected void initVariables() {
        m_sSetType = getIntent().getShortExtra("SET_TYPE", (short) 0);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("会议分类");
        setShowRight1(true);
        setTvRight1("确认");
        m_listView = (ListView) findViewById(R.id.list_view);
        m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        m_listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, TYPES));
        // A code of 0 or above 8 checks no row, but it stays in m_sSetType and is what confirm
        // returns if no row is tapped.
        if (m_sSetType >= 1 && m_sSetType <= TYPES.length) {
            m_listView.setItemChecked(m_sSetType - 1, true);
        }
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 4 becomes code 5 (财税咨询).
                m_sSetType = (short) (position + 1);
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    @Override
    public void action_Right1(View v) {
        // With nothing chosen (code 0 or below) the screen stays open and only a toast shows.
        if (m_sSetType < 1) {
            toast("请选择会议分类");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SET_PATENT_TYPE", m_sSetType);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
