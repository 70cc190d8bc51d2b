/*
 * Lets the user reorder the home page icon entries by dragging and saves the order when the screen
 * is left. initVariables restores the saved list from the "mainpagesort" setting and pads it with
 * default entries; if nothing was saved, initViews builds the full default list instead. Drops
 * reorder entries through the adapter, and onBtnCancel writes m_lists back to the setting and
 * posts it on EventBus before closing.
 */
package cn.calmelio.activity.homePage;

import android.os.Bundle;

import cn.calmelio.R;
import cn.calmelio.adapter.MainPageSortListAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.GridItemTool;
import cn.calmelio.model.GridItemToolEventList;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.dslv.DragSortListView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页排序界面
 */
public class MainPageSortActivity extends BaseActivity {
	
	private MainPageSortListAdapter m_adapter;
	private List<GridItemTool> m_lists;					//图标列表

	/**
	 * Icon names and labels pair by index, so both arrays must keep the same length and order.
	 */
	private String[] m_imageF  = new String[]{           
            "icon_policy","icon_test","icon_money","icon_train", "icon_space", "icon_service","icon_project","icon_activity"
        };
	private String[] m_nameF    = new String[]{

            "政策快讯","扶贫驿站","智慧园区","创业培训", "创业场地", "双创服务", "创业项目", "会议活动" 
        };
	
	private DragSortListView m_listView;

	@Override
	public int getMainLayout() {
		return R.layout.activity_main_page_sort;
	}

	@Override
	protected void initVariables() {
		//本地读取，将字符串转换为list
		String listStr = SetMgr.GetString("mainpagesort", "[]");
		// The default "[]" gives an empty list when nothing has been saved yet.
		m_lists = JsonUtil.convertJsonToList(listStr, new TypeToken<List<GridItemTool>>(){}.getType());
		//当列表不为空时，检查图标是否有漏缺，如有自动添加
		if (!StringUtils.isEmpty(m_lists) && m_imageF.length>m_lists.size()) {

			// Pads by position: a saved list of 6 gets entries 6 and 7 appended from the defaults
			// with the flag false, so it assumes saved entries match the first defaults in count.
			for (int i = m_lists.size(); i < m_imageF.length; i++) {
				GridItemTool entity = new GridItemTool(m_nameF[i], m_imageF[i], false);
				m_lists.add(entity);
			}
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle("更多");

		updateSuccessView();
		m_listView = (DragSortListView) findViewById(R.id.list_view);
		m_listView.setDropListener(onDrop);

		//当list列表为空，载入
		if(StringUtils.isEmpty(m_lists)){
			
			m_lists = new ArrayList<GridItemTool>();
			
			// With no saved list, all eight defaults are created with the flag true.
			for (int i = 0; i < m_imageF.length; i++) {
				boolean isCheck = true;
				GridItemTool entity = new GridItemTool(m_nameF[i], m_imageF[i], isCheck);
				m_lists.add(entity);
			}
		}
		
		m_adapter = new MainPageSortListAdapter(this, m_lists, R.layout.list_item_main_page_sort);
		m_listView.setAdapter(m_adapter);
	}

	@Override
	protected void loadData() {

	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener()    
        {    
            @Override    
            public void drop(int from, int to)    
            {    //from表示拖动的对象的位置，to表示放下的区域的位置    
                // Removing then inserting at the drop index moves the entry; from 0 to 3 puts the
                // first entry in fourth place.
                GridItemTool item = (GridItemTool)m_adapter.getItem(from);    
                m_adapter.remove(item);    
                m_adapter.insert(item, to);    
            }    
        };  
        
    @Override
    public void onBtnCancel() {
    	// Saves the order before notifying listeners, so a subscriber reading the setting sees the
    	// new order.
    	SetMgr.PutString("mainpagesort", JsonUtil.getJson((Object) m_lists));

		EventBus.getDefault().post(new GridItemToolEventList(m_lists));

    	super.onBtnCancel();
    };
}
