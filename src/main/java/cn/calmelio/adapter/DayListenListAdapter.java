/*
 * Shows daily-listen items as rows with a title, relative time, source, optional hot word, playing
 * animation and progress. Each row also gets a slide-in menu whose share action is reported to the
 * listener. One menu view, m_content, is shared by all rows. Opening a menu and binding any row
 * both post a HidePopEntity, and this adapter handles that event itself to hide the open menu.
 * refresh swaps in a new list and redraws.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsEverydayListen;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @comment 每日听见列表
 */
public class DayListenListAdapter extends EventBusAdapter
{
	private Context m_context;
	private List<ImsEverydayListen> m_listItems = null;
	private LayoutInflater m_listContainer;// 视图容器
	private int m_nItemViewResource;// 自定义项视图源
	private ICustomListener m_listener;
	/**
	 * The menu view last opened by showMore; null until the first menu opens. The hide handler
	 * only acts while it is still attached to a row.
	 */
	private View m_content;
	
	public DayListenListAdapter(Context mContext, List<ImsEverydayListen> data,
			int resource, ICustomListener listener)
	{
		this.m_context = mContext;
		this.m_listContainer = LayoutInflater.from(mContext); // 创建视图容器并设置上下文
		this.m_nItemViewResource = resource;
		this.m_listItems = data;
		this.m_listener = listener;
		// Registers with the default EventBus here; it leaves the bus when its list stops observing it.
		EventBus.getDefault().register(this);
	}
	
	@Subscribe
    public void onEventMainThread(HidePopEntity model)
	{
		if (null != m_content && null != m_content.getParent())
		{
			// An id of "-1" asks for the fast hide; any other id uses the normal hide.
			if("-1".equals(model.getId())){
				CMTool.hideToolsFast(m_context, m_content);
			}else{
				CMTool.hideTools(m_context, m_content);
			}
		}
    }

	@Override
	public int getCount()
	{
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			// Recycled rows keep their inflated layout; ViewHolder.get looks up each child view
			// below.
			convertView = m_listContainer.inflate(m_nItemViewResource, null);
		}
		final ImsEverydayListen result = m_listItems.get(position);
		LinearLayout layout = ViewHolder.get(convertView, R.id.layout_background);
		ImageView image_ing = ViewHolder.get(convertView, R.id.image_ing);
		TextView m_text_title = ViewHolder.get(convertView, R.id.text_title);
		TextView time = ViewHolder.get(convertView, R.id.time);
		TextView fm = ViewHolder.get(convertView, R.id.fm);
		TextView m_hotkey = ViewHolder.get(convertView, R.id.hotkey);
		ImageView view = ViewHolder.get(convertView, R.id.artist);
		SeekBar m_pbDuration = ViewHolder.get(convertView, R.id.pbDuration);
		// The seek bar only shows progress; the user cannot drag it.
		m_pbDuration.setEnabled(false);
		final ImageView m_imageMore = (ImageView) ViewHolder.get(convertView, R.id.image_more);
		//标题
		m_text_title.setText(Html.fromHtml(result.m_szTitle));
		//时间
		try {
			// The created time must match yyyy-MM-dd HH:mm:ss; a null or unparsable value is
			// caught and leaves the time blank.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = sdf.parse(result.m_szCreatedTime);
			time.setText(CMTool.getNewsFormatedTime(date));
		} catch (Exception e) {
			time.setText("");
		}
		//来源
		fm.setText(result.m_szSourceForm);
		//热词
		if (StringUtils.isEmpty(result.m_szHotKey)) {
			m_hotkey.setVisibility(View.GONE);
		}else{
			m_hotkey.setVisibility(View.VISIBLE);
			m_hotkey.setText(result.m_szHotKey);
		}
		//播放状况
		if (result.isPlaying == 1) {
			m_text_title.setTextColor(m_context.getResources().getColor(R.color.red));
			image_ing.setVisibility(View.VISIBLE);
			image_ing.setBackgroundResource(R.drawable.anim_daylisten);
    		AnimationDrawable   animationDrawable   =   (AnimationDrawable)   image_ing.getBackground();   
    		animationDrawable.start();   
		}else{
			if (result.isPlaying == 0) {
				m_text_title.setTextColor(m_context.getResources().getColor(R.color.red));
				image_ing.setVisibility(View.VISIBLE);
	    		AnimationDrawable   animationDrawable   =   (AnimationDrawable)   image_ing.getBackground();   
	    		animationDrawable.stop();   
			}else{
				m_text_title.setTextColor(m_context.getResources().getColor(R.color.tvc3));
				image_ing.setVisibility(View.INVISIBLE);
	    		AnimationDrawable   animationDrawable   =   (AnimationDrawable)   image_ing.getBackground();   
	    		animationDrawable.stop();   
			}
		}
		//播放进度
		m_pbDuration.setProgress(result.m_progress);
		// Binding any row, for example while scrolling, closes whatever menu is open.
		EventBus.getDefault().post(new HidePopEntity());
		// A final copy lets the click listener pass this row to showMore.
		final View finalConvertView = convertView;
		m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				showMore(finalConvertView, result, position);
			}
		});
		return convertView;
	}	
	
	public void refresh(ArrayList<ImsEverydayListen> list) {
		// Keeps the new list by reference.
		this.m_listItems = list;
		notifyDataSetChanged();
	}
	 
	private void showMore(View convertView, final ImsEverydayListen item, final int pos) {
		// The event is posted before m_content is replaced, so the handler can still hide the
		// previous menu.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// Menu width is the screen width minus 90dp: if Dp2Px gives 270 on a 1080px screen, the
		// width is 810px.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_context)-CMTool.Dp2Px(m_context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup)convertView).addView(m_content);
		CMTool.showTools(m_context, m_content);
		LinearLayout layoutNone = (LinearLayout) ViewHolder.get(m_content, R.id.layout_none);
		TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
		// Hides the contact option and relabels the collect option as 分享.
		textContact.setVisibility(View.GONE);
		textCollect.setText("分享");
		// Tapping the empty part of the menu only closes it.
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// Reports code 3 to the listener, along with the item and its row position.
				m_listener.onCustomListener(3, item, pos);
			}
		});
	}

}
