/*
 * Binds entrepreneurship search results and gives each row a more panel whose two buttons report
 * to m_listener with the item and its position. getView uses m_type to pick the entity cast and
 * the texts. It then calls the overridable bindCheck and getCollectText hooks, which the collect
 * subclass uses to add check icons and relabel the second button. Open panels are closed through
 * EventBus: the adapter registers itself, and each HidePopEntity it receives hides whichever panel
 * m_content still points at.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.BaseAdapter;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 创业搜索结果列表：m_type "1"是空间(EntrepreneurAreaListEntity)，"2"是融资(EntrepreneurFinanceListEntity)。
 * 更多按钮弹出联系他(3)和收藏(4)，交给m_listener。
 */
public class MyEntrepreneurSerchAdapter extends BaseAdapter {

	protected Activity m_Context;
	protected LayoutInflater m_listContainer;
	protected List m_listItems;
	protected int m_itemViewResource;
	protected ICustomListener m_listener;
	protected String m_type;
	/**
	 * Holds the panel most recently opened by showMore and is replaced on each open, so an event
	 * can hide only the latest panel.
	 */
	private View m_content;

	public MyEntrepreneurSerchAdapter(Activity context, List list, int resource, ICustomListener listener, String type) {
		m_Context = context;
		m_listContainer = LayoutInflater.from(context);
		m_listItems = list;
		m_itemViewResource = resource;
		m_listener = listener;
		m_type = type;
		EventBus.getDefault().register(this);
	}

	@Subscribe
	public void onEventMainThread(HidePopEntity model) {
		// Nothing happens once the panel has no parent, and an id of "-1" picks hideToolsFast
		// instead of hideTools.
		if (m_content != null && m_content.getParent() != null) {
			if ("-1".equals(model.getId())) {
				CMTool.hideToolsFast(m_Context, m_content);
			} else {
				CMTool.hideTools(m_Context, m_content);
			}
		}
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so a panel added by
		// showMore stays with that one row view.
		final View view = m_listContainer.inflate(m_itemViewResource, null);
		ImageView m_image = ViewHolder.get(view, R.id.image);
		TextView m_textName = ViewHolder.get(view, R.id.text_name);
		TextView m_textType = ViewHolder.get(view, R.id.text_type);
		TextView m_textCompany = ViewHolder.get(view, R.id.text_company);
		TextView m_textPrice = ViewHolder.get(view, R.id.text_price);
		ImageView m_imageMore = ViewHolder.get(view, R.id.image_more);

		final Object item = m_listItems.get(position);
		if ("2".equals(m_type)) {
			EntrepreneurFinanceListEntity result = (EntrepreneurFinanceListEntity) item;
			// The name is parsed as HTML, so markup in it is rendered rather than shown as text;
			// nz first turns null into an empty string.
			m_textName.setText(Html.fromHtml(nz(result.m_szProjectName)));
			m_textType.setText("行业：" + nz(result.m_szProjectField));
			m_textCompany.setText(getPlace(result.m_szProvince, result.m_szCity));
			m_textPrice.setText("融资：" + nz(result.m_szFinanciers));
			ImageLoaderUtil.defaultImage(m_image, result.m_szProjectImage);
		} else {
			EntrepreneurAreaListEntity result = (EntrepreneurAreaListEntity) item;
			m_textName.setText(Html.fromHtml(nz(result.m_szSpaceName)));
			m_textType.setText("类型：" + nz(result.m_szSpaceType));
			m_textCompany.setText(getPlace(result.m_szProvince, result.m_szCity));
			m_textPrice.setText("面积：" + nz(result.m_szSpaceSize));
			ImageLoaderUtil.defaultImage(m_image, result.m_szSpacePicture);
		}
		bindCheck(view, item);
		m_imageMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMore(view, item, position);
			}
		});
		return view;
	}

	// 收藏列表在删除状态下显示勾选
	protected void bindCheck(View view, Object item) {
	}

	// 收藏列表的第二项是取消收藏
	protected String getCollectText() {
		return "收藏";
	}

	private static String nz(String sz) {
		return sz == null ? "" : sz;
	}

	/**
	 * Drops the province when it names the same place as the city once every 市 is removed. For
	 * example, 北京市 with 北京市 gives 北京市, and 广东省 with 深圳市 gives 广东省·深圳市.
	 */
	private static String getPlace(String szProvince, String szCity) {
		szProvince = nz(szProvince);
		szCity = nz(szCity);
		if (szProvince.replace("市", "").equals(szCity.replace("市", ""))) {
			return szCity;
		}
		return szProvince + "·" + szCity;
	}

	private void showMore(View convertView, final Object result, final int position) {
		// Posted before m_content is reassigned. The handler has the default posting thread mode,
		// so it runs during post and hides the old panel while m_content still refers to it.
		EventBus.getDefault().post(new HidePopEntity());
		m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
		// The panel is the screen width less 90 dp and the full row height. It is added as a child
		// of the row view, which must therefore be a ViewGroup.
		m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) convertView).addView(m_content);
		CMTool.showTools(m_Context, m_content);

		LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
		TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
		TextView textCollect = ViewHolder.get(m_content, R.id.text_collect);
		textCollect.setText(getCollectText());
		layoutNone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
			}
		});
		textContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				// Each button hides the panel first, then passes the item and position to the
				// listener: code 3 for contact and code 4 for the collect button.
				m_listener.onCustomListener(3, result, position);
			}
		});
		textCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new HidePopEntity());
				m_listener.onCustomListener(4, result, position);
			}
		});
	}
}
