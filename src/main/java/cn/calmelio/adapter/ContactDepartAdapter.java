/*
 * Binds a mixed list of departments and department members to list rows, picking the row layout by
 * each element's type. Callers get elements back through GetDepartItem, because getItem returns
 * null. Each getView call inflates a new row and does not reuse convertView.
 */
package cn.calmelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.model.ImsDepartItem;
import cn.calmelio.model.ImsDepartMember;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class ContactDepartAdapter extends BaseAdapter
{
	private Activity m_context;
	private MyApplication m_application;
	/**
	 * Holds both ImsDepartItem and ImsDepartMember objects in display order; the caller's list is
	 * kept by reference, not copied.
	 */
	private List<Object> m_listObject;
	
	public ContactDepartAdapter(MyApplication application, Activity context, List<Object> listObject)
	{
		m_application = application;
		m_context = context;
		m_listObject = listObject;
	}
	
	public Object GetDepartItem(int nPos)
	{
		return m_listObject.get(nPos);
	}

	@Override
	public int getCount()
	{
		return m_listObject.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are just positions, so an id changes when rows shift.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Object Object = m_listObject.get(position);
		View view  = null;
		if (Object instanceof ImsDepartItem)
		{
			ImsDepartItem item = (ImsDepartItem)Object;
			view = m_context.getLayoutInflater().inflate(R.layout.contact_depart_group_list, null);
			
			TextView textName = (TextView)view.findViewById(R.id.text_name);
			textName.setText(item.m_szDepartName);
			
			ImageView icon = (ImageView)view.findViewById(R.id.iamge_icon);
			icon.setImageResource(R.mipmap.depart);
			
		}
		else
		{
			// Anything that is not an ImsDepartItem is cast to ImsDepartMember, so any other
			// element type throws ClassCastException here.
			ImsDepartMember item = (ImsDepartMember)Object;
			view = m_context.getLayoutInflater().inflate(R.layout.contact_depart_user_list, null);
			ImageView viewHeader = (ImageView)view.findViewById(R.id.view_header);
			TextView textNickName = (TextView)view.findViewById(R.id.text_nickname);
			TextView textTheme = (TextView)view.findViewById(R.id.text_theme);
			
			//显示头像
			ImageLoaderUtil.setHeader(viewHeader, item.m_ImsUserInfo);
			//显示名称
			textNickName.setText(item.m_ImsUserInfo.m_szNickName);
			// Shows the status text in brackets before the theme: a status text of X and a theme
			// of hi give "[X] hi".
			textTheme.setText(String.format("[%s] %s", 
				CMTool.getOnlineStatus(item.m_ImsUserInfo.m_usStatus), item.m_ImsUserInfo.m_szTheme));
		}
		return view;
	}

}
