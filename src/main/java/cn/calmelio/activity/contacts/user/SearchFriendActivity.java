/*
 * Filters the application's user list by a search key, shows the matches, and opens a RongIM
 * private chat when one is tapped. The key starts as the intent's "key" extra. Every text change
 * in the search box and every button press overwrite m_szKey and call SearchFriend, which clears
 * m_dataResult and lets OnSearchFriend refill it from m_IMCImpl. The adapter reads m_dataResult
 * and m_szKey directly, so both must be set before it is notified, and row highlighting always
 * follows the latest key.
 */
package cn.calmelio.activity.contacts.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.ImsUserInfo;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.view.pulltorefreshlv.PullRefreshListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity
{

	private MyApplication m_application;

	private EditText m_editSearch;

	private Button m_btnSearch;
	private PullRefreshListView m_list;

	private SearchResultAdapter m_adapter;
	/**
	 * Current matches, cleared and rebuilt on each search; list positions index into it for both
	 * drawing rows and handling taps.
	 */
	private List<ImsUserInfo> m_dataResult;
	private String m_szKey = "";

	@Override
	public int getMainLayout() {
		return R.layout.activity_add_friend;
	}

	@Override
	protected void initVariables() {
		m_application = ((MyApplication) this.getApplication());
		m_dataResult = new ArrayList<ImsUserInfo>();
		m_adapter = new SearchResultAdapter();

		Intent intent = this.getIntent();
		// The key comes from the launching intent for the first search; typing in the search box
		// or tapping the search button replaces it with the typed text.
		m_szKey = intent.getStringExtra("key");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		m_list = (PullRefreshListView) this.findViewById(R.id.list_result);

		m_editSearch = (EditText) this.findViewById(R.id.edit_search);

		m_btnSearch = (Button) this.findViewById(R.id.btn_search);

		this.setTitle("搜索好友");
		
		m_list.setAdapter(m_adapter);

		m_editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				m_szKey = s.toString();
				SearchFriend();
			}
		});

		m_btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_szKey = m_editSearch.getText().toString();
				SearchFriend();
			}
		});
		// Results come from the in-memory list in one pass, so pull-to-refresh and load-more are
		// both switched off.
		m_list.setPullRefreshEnable(false);
		m_list.setPullLoadEnabled(false);
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes m_dataResult directly; the chat target id is the
				// numeric user id turned into a string, and the nickname is passed along with it.
				ImsUserInfo imsUserInfo = m_dataResult.get(position);
				
				RongIM.getInstance().startPrivateChat(SearchFriendActivity.this, imsUserInfo.m_ulUserID+"", imsUserInfo.m_szNickName);
			}
		});
	}

	@Override
	protected void loadData() {
		SearchFriend();
	}

	/**
	 * Matching is a case-sensitive substring test of the trimmed key against nickname or user
	 * name. For example, key " li " becomes "li" and matches nickname "Lili" through its second
	 * "li", but it would not match "LILI". When the source list is null nothing is added, yet the
	 * adapter and success view are still refreshed, so an empty list is shown.
	 */
	private void OnSearchFriend() {

		if (m_application.m_IMCImpl.getImsUserInfoList() != null) {
			String szNickName = m_szKey.trim();

			if (szNickName.equals("")) {
				// An empty key copies every entry of the application's own list into the results,
				// so the next clear() in SearchFriend leaves that shared list untouched.
				m_dataResult.addAll(m_application.m_IMCImpl.getImsUserInfoList());
			} else {
				for (ImsUserInfo imsUserInfo : m_application.m_IMCImpl
						.getImsUserInfoList()) {
					if (imsUserInfo.m_szNickName.contains(szNickName)
							|| imsUserInfo.m_szUserName.contains(szNickName)) {
						m_dataResult.add(imsUserInfo);
					}
				}
			}
		}
		m_adapter.notifyDataSetChanged();
		this.updateSuccessView();
	}

	/**
	 * Results must be cleared before OnSearchFriend runs, since it only appends; without the
	 * clear, each keystroke would stack the new matches on top of the earlier ones.
	 */
	private void SearchFriend() {
		m_dataResult.clear();
		OnSearchFriend();

		m_list.setHasMoreData(false);
		m_adapter.notifyDataSetChanged();
	}

	private class SearchResultAdapter extends BaseAdapter {

		public SearchResultAdapter() {
		}

		@Override
		public int getCount() {
			return m_dataResult.size();
		}

		@Override
		public Object getItem(int position) {
			return m_dataResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return m_dataResult.get(position).m_ulUserID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder, so every view below is set on each call to
			// overwrite the previous user's data.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.searchfriend_list_item, null);

				holder = new ViewHolder();

				holder.m_userHeader = (ImageView) convertView
						.findViewById(R.id.view_header);

				holder.m_textNickName = (TextView) convertView
						.findViewById(R.id.text_nickname);

				holder.m_textStatus = (TextView) convertView
						.findViewById(R.id.text_status);

				holder.m_textRegion = (TextView) convertView
						.findViewById(R.id.text_region);

				holder.m_textGender = (TextView) convertView
						.findViewById(R.id.text_gender);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImsUserInfo userInfo = m_dataResult.get(position);

			// With a key, every occurrence in nickname and user name is replaced by
			// CMTool.SetRedText's markup and rendered through Html.fromHtml. For example, key "li"
			// on nickname "lili" marks both matches. An empty key shows "nickname(username)" as
			// plain text.
			if (!StringUtils.isEmpty(m_szKey)) {
				Spanned name = Html.fromHtml(userInfo.m_szNickName.replace(
						m_szKey, CMTool.SetRedText(m_szKey))
						+ "("
						+ userInfo.m_szUserName.replace(m_szKey,
								CMTool.SetRedText(m_szKey)) + ")");
				holder.m_textNickName.setText(name);
			} else {
				holder.m_textNickName.setText(userInfo.m_szNickName + "("
						+ userInfo.m_szUserName + ")");
			}

			ImageLoaderUtil.setHeader(holder.m_userHeader,
					userInfo);

			holder.m_textStatus.setText(String.format("[%s]",
					CMTool.getOnlineStatus(userInfo.m_usStatus)));

			// Any gender value other than Cmd.IMS_USER_GENDER_MAN is shown as female.
			holder.m_textGender.setText(userInfo.m_usGender == Cmd.IMS_USER_GENDER_MAN ? "男" : "女");

			holder.m_textRegion.setText(String.format("%s %s",
					userInfo.m_szProvince, userInfo.m_szCity));

			return convertView;
		}

		private final class ViewHolder {
			public ImageView m_userHeader;
			public TextView m_textGender;
			public TextView m_textRegion;
			public TextView m_textStatus;
			public TextView m_textNickName;
		}

	}

}
