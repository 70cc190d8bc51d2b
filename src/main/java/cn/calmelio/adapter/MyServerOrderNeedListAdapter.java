/*
 * Binds each ServerOrderNeedListEntity to a list row and, when the row's more icon is tapped, adds
 * a popup of action buttons to that row. Row text and popup buttons depend on m_type and m_level,
 * fixed at construction, and for level 1 also on the entity's m_szStatus. Opening a popup,
 * rebinding a row and every button tap post a HidePopEntity on the default EventBus. This adapter
 * subscribes to that event and hides the popup held in m_content. Action taps pass a code, the
 * entity and its position to the ICustomListener, using codes defined in
 * MyServerOrderServerListAdapter.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ServerOrderNeedListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyServerOrderNeedListAdapter extends EventBusAdapter {

	private LayoutInflater  m_listContainer;
	private Context m_Context;
	private int m_itemViewResource ;
	private List<ServerOrderNeedListEntity> m_listItems;
	/**
	 * Only the most recently opened popup is held here, so the hide handler cannot reach an
	 * earlier one; showMore therefore posts a hide before replacing it.
	 */
	private View m_content;
	/**
	 * Receives each action tap as code, entity and position: contact taps send code 1, the others
	 * send the NEED_ constants.
	 */
	private ICustomListener m_listener;
	private String m_type;//4是方案，3 是需求
	private String m_level;//1新收到   3已关闭   2已成交
	
	public MyServerOrderNeedListAdapter(Context mContext,List<ServerOrderNeedListEntity> data, int resource,ICustomListener listener,
			String type,String level) {
		this.m_Context = mContext;              
        this.m_listContainer = LayoutInflater.from(m_Context);
        this.m_itemViewResource = resource;
        this.m_listItems = data;
        this.m_listener=listener;
        this.m_type=type;
        this.m_level=level;
        EventBus.getDefault().register(this);
	}
	
	/**
	 * No thread mode is given, so under EventBus defaults this runs on the posting thread,
	 * whatever the method name says. The getParent check skips a popup that was never added or is
	 * detached; an id of "-1" takes hideToolsFast, any other id takes hideTools.
	 */
	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		if(m_content!=null&&m_content.getParent()!=null){
		if("-1".equals(model.getId())){
			CMTool.hideToolsFast(m_Context, m_content);
		}else{
		CMTool.hideTools(m_Context, m_content);
		}
		}
	}
	
	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound rather than inflated again, so every row field must be set on
		// each call.
		if(convertView==null){
            //获取list_item布局文件的视图
            convertView=m_listContainer.inflate(this.m_itemViewResource, null);
		}
		ImageView m_imagePoint = ViewHolder.get(convertView, R.id.imgage_line);
		ImageView m_imageNew = ViewHolder.get(convertView, R.id.image_new);
		TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
		TextView m_textTime = ViewHolder.get(convertView, R.id.text_time);
		TextView m_textType = ViewHolder.get(convertView, R.id.text_type);
		TextView m_textCompany = ViewHolder.get(convertView, R.id.text_company);
		TextView m_textPrice = ViewHolder.get(convertView, R.id.text_price);
		ImageView m_imageMore = ViewHolder.get(convertView, R.id.image_more);
		
		final ServerOrderNeedListEntity result = m_listItems.get(position);
        
        m_textName.setText(result.m_szDemandName);
        m_textTime.setText("时间："+CMTool.getNewsFormatedTime(result.m_ulSubmittime));
        m_textType.setText("");
        // Type 3 shows the user name and type 4 the agency name; any other type clears the field
        // so a recycled row shows nothing stale.
        if("3".equals(m_type)){
        	m_textCompany.setText("需求方："+result.m_szUsername);
        }else if("4".equals(m_type)){
        	m_textCompany.setText("服务机构："+result.m_szAgencyname);
        }else{
        	m_textCompany.setText("");
        }
        m_textPrice.setText("");
        
        // Posting on every bind hides an open popup whenever rows are rebound, for example while
        // scrolling, so it does not stay over a row that now shows another entity.
        EventBus.getDefault().post(new HidePopEntity());
        final View finalConvertView = convertView;
        m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(finalConvertView, result, position);
			}
		});
		return convertView;
	}
	private void showMore(View convertView,final ServerOrderNeedListEntity result, final int position) {
		// Hide the current popup before m_content is overwritten, because no reference to it
		// remains afterwards.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_order_more, null);
		// Width is the screen width less 90dp in pixels: if Dp2Px returns 270 on a 1080px screen,
		// the popup is 810px wide. The row root must be a ViewGroup or the cast below throws.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context)-CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);
		LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		TextView textTip = ViewHolder.get(m_content, R.id.text_tip);
		TextView textWork = ViewHolder.get(m_content, R.id.text_work);
		TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		// These three start with hide-only listeners; later branches replace the textWork and
		// textTip listeners where they carry an action, since a view keeps only its last listener.
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		if("3".equals(m_type)){//需求订单
			// Every status branch shows textWork: close keeps the 已拒绝 label with the hide-only
			// listener, cancel relabels it, and any other status makes it a cancel button
			// reporting NEED_CANCEL.
			if("1".equals(m_level)){//收到
				textWork.setText("已拒绝");
				textContact.setText("联系");
				textTip.setVisibility(View.GONE);
				textWork.setVisibility(View.GONE);
				textContact.setVisibility(View.VISIBLE);
				if("close".equals(result.m_szStatus)){
					textWork.setVisibility(View.VISIBLE);
				}else if("cancel".equals(result.m_szStatus)){
					textWork.setVisibility(View.VISIBLE);
					textWork.setText("已取消");
				}else{
					textWork.setVisibility(View.VISIBLE);
					textWork.setText("取消");
					textWork.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EventBus.getDefault().post(new HidePopEntity());
							m_listener.onCustomListener(MyServerOrderServerListAdapter.NEED_CANCEL, result, position);
						}
					});
				}
			}else if("2".equals(m_level)){//成交
				textWork.setText("完成");
				textContact.setText("联系");
				textTip.setVisibility(View.GONE);
				textWork.setVisibility(View.VISIBLE);
				textContact.setVisibility(View.VISIBLE);
				textWork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(MyServerOrderServerListAdapter.NEED_FINISH, result, position);
					}
				});
			}else if("3".equals(m_level)){//关闭
				textContact.setText("联系");
				textTip.setVisibility(View.GONE);
				textWork.setVisibility(View.GONE);
				textContact.setVisibility(View.VISIBLE);
			}
		}else if("4".equals(m_type)){//方案订单
			if("1".equals(m_level)){//收到
				textTip.setText("接受");
				textWork.setText("拒绝");
				textContact.setText("联系");
				textTip.setVisibility(View.VISIBLE);
				textWork.setVisibility(View.VISIBLE);
				textContact.setVisibility(View.VISIBLE);
				// This is set before the status check, but close and cancel hide textTip, so
				// accept can only be reached for other statuses.
				textTip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(MyServerOrderServerListAdapter.NEED_OK, result, position);
					}
				});
				if("close".equals(result.m_szStatus)){
					textWork.setText("已拒绝");
					textTip.setVisibility(View.GONE);
				}else if("cancel".equals(result.m_szStatus)){
					textWork.setText("已取消");
					textTip.setVisibility(View.GONE);
				}else{
				textWork.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventBus.getDefault().post(new HidePopEntity());
						m_listener.onCustomListener(MyServerOrderServerListAdapter.NEED_REJECT, result, position);
					}
				});
				}
			}else if("2".equals(m_level)){//成交
				textContact.setText("联系");
				textTip.setVisibility(View.GONE);
				textWork.setVisibility(View.GONE);
				textContact.setVisibility(View.VISIBLE);
			}else if("3".equals(m_level)){//关闭
				textContact.setText("联系");
				textTip.setVisibility(View.GONE);
				textWork.setVisibility(View.GONE);
				textContact.setVisibility(View.VISIBLE);
			}
		}
		// This is set last, so contact reports code 1 for every type and level, including
		// combinations that no branch above matched.
		textContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(1, result, position);
			}
		});
	}
}
