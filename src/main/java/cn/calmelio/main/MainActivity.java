package cn.calmelio.main;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、联系人、待办、我的四个标签，每个标签是本 ActivityGroup 中的一个子 Activity
 * （子页面通过 getParent() 设置切换动画）。推送打开时带来的 "pushnewid" 转交给各标签页。
 */
public class MainActivity extends ActivityGroup {
    private FrameLayout m_layoutContent;
    private LinearLayout m_layoutTabs;
    private List<TextView> m_listTabText = new ArrayList<TextView>();
    private List<Class<?>> m_listTabClass = new ArrayList<Class<?>>();
    private long m_nNewID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_layoutContent = (FrameLayout) findViewById(R.id.layout_main_content);
        m_layoutTabs = (LinearLayout) findViewById(R.id.layout_main_tabs);
        m_nNewID = getIntent().getLongExtra("pushnewid", 0);

        if (!m_listTabClass.isEmpty()) {
            SwitchTab(0);
        }
    }

    private void AddTab(String szLabel, Class<?> cls) {
        final int nIndex = m_listTabClass.size();
        TextView textTab = new TextView(this);
        textTab.setText(szLabel);
        textTab.setGravity(Gravity.CENTER);
        textTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchTab(nIndex);
            }
        });
        m_layoutTabs.addView(textTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        m_listTabText.add(textTab);
        m_listTabClass.add(cls);
    }

    // 切换到第 nIndex 个标签：启动（或回到）它的子 Activity，并把它的界面放进内容区
    private void SwitchTab(int nIndex) {
        Intent intent = new Intent(this, m_listTabClass.get(nIndex));
        if (m_nNewID != 0) {
            intent.putExtra("pushnewid", m_nNewID);
        }
        View viewTab = getLocalActivityManager().startActivity(m_listTabClass.get(nIndex).getName(), intent).getDecorView();
        m_layoutContent.removeAllViews();
        if (viewTab.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewTab.getParent()).removeView(viewTab);
        }
        m_layoutContent.addView(viewTab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (int i = 0; i < m_listTabText.size(); i++) {
            m_listTabText.get(i).setTextColor(i == nIndex ? 0xffd83a2e : 0xff666666);
        }
    }
}
