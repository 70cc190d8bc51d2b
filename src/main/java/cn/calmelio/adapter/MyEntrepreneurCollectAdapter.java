/*
 * Reuses the search adapter's rows and more-panel, and overrides only the second panel label and
 * the per-row check hook that getView calls. Selection lives on the items themselves, and m_show
 * is read on each bind. The caller switches delete mode by changing the ImsShowDel flags and
 * refreshing the list.
 */
package cn.calmelio.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.EntrepreneurFinanceListEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.utils.ViewHolder;

import java.util.List;

/**
 * 创业收藏列表：与搜索列表同样的行，删除状态(类型"1"看m_bIs1Visible，"2"看m_bIs2Visible)下
 * 点一行的勾选切换它的m_bSelected；更多按钮的第二项为取消收藏。
 */
public class MyEntrepreneurCollectAdapter extends MyEntrepreneurSerchAdapter {

	private ImsShowDel m_show;

	public MyEntrepreneurCollectAdapter(Activity context, List list, int resource, ICustomListener listener,
			String type, ImsShowDel show) {
		super(context, list, resource, listener, type);
		m_show = show;
	}

	@Override
	protected String getCollectText() {
		return "取消收藏";
	}

	@Override
	protected void bindCheck(View view, final Object item) {
		final ImageView imageCheck = ViewHolder.get(view, R.id.image_check);
		// A null m_show means delete mode is never on, and any type other than "2" falls to the
		// m_bIs1Visible flag.
		boolean bDelMode = m_show != null && ("2".equals(m_type) ? m_show.m_bIs2Visible : m_show.m_bIs1Visible);
		if (!bDelMode) {
			imageCheck.setVisibility(View.GONE);
			return;
		}
		imageCheck.setVisibility(View.VISIBLE);
		imageCheck.setImageResource(isSelected(item) ? R.mipmap.image_check : R.mipmap.image_uncheck);
		imageCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean bSel = !isSelected(item);
				if (item instanceof EntrepreneurFinanceListEntity) {
					((EntrepreneurFinanceListEntity) item).m_bSelected = bSel;
				} else {
					((EntrepreneurAreaListEntity) item).m_bSelected = bSel;
				}
				// Redrawing rebinds every row, so the icon switches to the new state read back
				// through isSelected.
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Any item that is not a finance entity is cast to an area entity, so the list must hold only
	 * these two types.
	 */
	private static boolean isSelected(Object item) {
		if (item instanceof EntrepreneurFinanceListEntity) {
			return ((EntrepreneurFinanceListEntity) item).m_bSelected;
		}
		return ((EntrepreneurAreaListEntity) item).m_bSelected;
	}
}
