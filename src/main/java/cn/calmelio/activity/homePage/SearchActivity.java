/*
 * Runs a search screen whose panels and actions depend on an integer "type" extra. initVariables
 * hands the shared m_list to SearchViewModel with that type before initViews binds it, and the
 * same list instance backs both the category row list and the icon grid. Each text edit writes the
 * current text into every model, so tapping a category row forwards that text as "key" to a
 * category-specific screen. For some types the keyboard action opens a result screen or returns
 * the keyword to the caller. Types 3, 9 and 10 keep recent keywords as a JSON string list in
 * SetMgr under a per-type key, shown most recent first, with a clear-all footer.
 */
package cn.calmelio.activity.homePage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.activity.contacts.add.AddFriendActivity;
import cn.calmelio.activity.contacts.add.AddGroupActivity;
import cn.calmelio.activity.contacts.group.SearchGroupActivity;
import cn.calmelio.activity.contacts.user.SearchFriendActivity;
import cn.calmelio.activity.homePage.action.FindActionSearchActivity;
import cn.calmelio.activity.homePage.daylisten.DayListenActivity;
import cn.calmelio.activity.homePage.findProject.FindProjectNewActivity;
import cn.calmelio.activity.homePage.findmoney.FindMoneySearchActivity;
import cn.calmelio.activity.homePage.findspace.FindPlaceActivity;
import cn.calmelio.activity.homePage.meeting.MeetingActivity;
import cn.calmelio.activity.homePage.org.OrgManagerListActivity;
import cn.calmelio.activity.homePage.org.OrgNoticeListActivity;
import cn.calmelio.activity.homePage.policy.PolicySearchActivity;
import cn.calmelio.activity.homePage.policy.SearchDeclareActivity;
import cn.calmelio.activity.homePage.policy.SearchDoubleActivity;
import cn.calmelio.activity.homePage.policy.SearchInterpretationActivity;
import cn.calmelio.activity.homePage.policy.SearchJhActivity;
import cn.calmelio.activity.homePage.policy.SearchPolicyActivity;
import cn.calmelio.activity.homePage.server.ServerSearchOrgListActivity;
import cn.calmelio.activity.homePage.server.ServerSearchServerListActivity;
import cn.calmelio.activity.homePage.technology.ExpertSearchActivity;
import cn.calmelio.activity.homePage.technology.SearchRequrieActivity;
import cn.calmelio.activity.homePage.technology.SearchSupplyActivity;
import cn.calmelio.adapter.SearchListAdapter;
import cn.calmelio.adapter.Search_HistoryAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.ICustomListener;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.model.GridItem;
import cn.calmelio.model.HotSearchEntity;
import cn.calmelio.model.SearchModel;
import cn.calmelio.utils.Cmd;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.EditTextWithDel;
import cn.calmelio.view.FlowLayout;
import cn.calmelio.view.MyGridView;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.SearchViewModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Screen hooks supplied to BaseActivity; initViews uses m_adpterSearch and m_list, so
 * initVariables must have run before it.
 */
public class SearchActivity extends BaseActivity {

    private EditTextWithDel m_editSearch;
    private TextView m_textCancel;
    private ListView m_listSearch;
    /**
     * Category models shared by m_adpterSearch and m_adapter; afterTextChanged overwrites every
     * model's m_szContent with the current text, so the rows always carry what is typed.
     */
    private List<SearchModel> m_list = new ArrayList<SearchModel>();
    private SearchListAdapter m_adpterSearch;
    private MyApapter m_adapter;
    private MyGridView m_gridViewSearch;
    private FlowLayout m_layoutHot;
    /**
     * The "type" extra, 0 when absent; it chooses which panels are hidden, what the keyboard
     * action does, which history key is used and the hot-search code in FetchSearchUser.
     */
    private int m_nType;
    private ListView m_listSearchHistory;
    /**
     * initHistory replaces this list with the parsed stored one before building m_adapterHistory
     * around it; later changes are made in place so the adapter keeps seeing the same instance.
     */
    private List<String> m_listHistory = new ArrayList<String>();
    /**
     * Stays null unless initHistory ran (types 3, 9 and 10), which is why most uses check for
     * null.
     */
    private Search_HistoryAdapter m_adapterHistory;
    /**
     * SetMgr key for stored history; types 9 and 10 overwrite it before initHistory reads it, and
     * every other type writes to this default key when updateListHistory is called.
     */
    private String m_historyKey = "contactSearchHistory";
    private List<GridItem> m_searchList;

    /**
     * Puts the clicked TextView's text into the search box, which in turn fires the text watcher
     * and refreshes the category rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String key = ((TextView) v).getText().toString();
            m_editSearch.setText(key);
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_search;
    }

    protected void initVariables() {
        getIntent();
        // Later checks compare m_nType against fixed values, so a missing extra behaves as type 0
        // and falls through every type-specific branch.
        m_nType = getIntent().getIntExtra("type", 0);
        // Both adapters below are built over this same m_list instance, so whatever GetSearchModel
        // leaves in it is what the list and grid show.
        SearchViewModel.GetSearchModel(m_nType, m_list);
        m_adpterSearch = new SearchListAdapter(this, m_list, R.layout.list_item_search);
        m_adapter = new MyApapter(this, m_list);

    }

    protected void initViews(Bundle savedInstanceState) {
        m_editSearch = (EditTextWithDel) findViewById(R.id.edit_search);
        m_textCancel = (TextView) findViewById(R.id.text_search_cancel);
        m_gridViewSearch = (MyGridView) findViewById(R.id.gridview_search);
        m_listSearch = (ListView) findViewById(R.id.list_search);
        // Works only because initVariables already created m_adpterSearch.
        m_listSearch.setAdapter(m_adpterSearch);
        m_layoutHot = (FlowLayout) findViewById(R.id.gridview_hot);
        m_listSearchHistory = (ListView) findViewById(R.id.list_search_history);

        // Type 3 hides the hot panel and loads the contact history; initHistory also decides
        // between the history list and the remind panel.
        if (m_nType == 3) {
            findViewById(R.id.layout_hot_main).setVisibility(View.GONE);
            m_historyKey = "contactSearchHistory";
            initHistory();
        }

        if (m_nType == 11) {
            findViewById(R.id.layout_hot_main).setVisibility(View.GONE);
        }

        if (m_nType == 12) {
            findViewById(R.id.layout_hot_main).setVisibility(View.GONE);
        }

        if (m_nType == 4) {
            findViewById(R.id.layout_hot_main).setVisibility(View.GONE);
        }

        // Types 5, 7 and 8 hide the remind panel; their searches run from the keyboard action in
        // onEditorAction rather than from the row list.
        if (m_nType == 5) {
            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
        }

        if (m_nType == 7) {
            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
        }
        if (m_nType == 8) {
            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
        }

        // The key is assigned before initHistory because initHistory reads m_historyKey to load
        // the stored list.
        if (m_nType == 9) {
            m_historyKey = "orgManagerSearchHistory";
            initHistory();
            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
            findViewById(R.id.layout_hot_main).setVisibility(View.GONE);
        }

        if (m_nType == 10) {
            m_historyKey = "orgNoticeSearchHistory";
            initHistory();
            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
            findViewById(R.id.layout_hot_main).setVisibility(View.GONE);
        }

        m_textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The tapped row's label m_szRemindContent picks the target screen and m_szContent, the
        // current text, goes out as "key"; a label not listed here does nothing.
        m_listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchModel model = m_list.get(position);
                Intent intent = new Intent();
                switch (model.m_szRemindContent) {
                    case "服务机构":
                        intent = new Intent(SearchActivity.this, ServerSearchOrgListActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "服务":
                        intent = new Intent(SearchActivity.this, ServerSearchServerListActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "申报快讯":
                        intent = new Intent(SearchActivity.this, SearchDeclareActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "安徽双创":
                        intent = new Intent(SearchActivity.this, SearchDoubleActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "创业江淮":
                        intent = new Intent(SearchActivity.this, SearchJhActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "好友":
                        // Type 4 opens the add screen and records no history; other types open the
                        // search screen and push non-empty keywords to the front of the history.
                        if (m_nType == 4) {
                            intent = new Intent(SearchActivity.this, AddFriendActivity.class);
                            intent.putExtra("key", model.m_szContent);
                            jumpActivity(intent);
                        } else {
                            intent = new Intent(SearchActivity.this, SearchFriendActivity.class);
                            intent.putExtra("key", model.m_szContent);
                            jumpActivity(intent);
                            // updateListHistory also persists to SetMgr, so for types without a
                            // history list the keyword is still saved under the current
                            // m_historyKey.
                            if (!StringUtils.isEmpty(model.m_szContent))
                                updateListHistory(model.m_szContent, true);
                        }
                        break;
                    case "群组":
                        if (m_nType == 4) {
                            intent = new Intent(SearchActivity.this, AddGroupActivity.class);
                            intent.putExtra("key", model.m_szContent);
                            jumpActivity(intent);
                        } else {
                            intent = new Intent(SearchActivity.this, SearchGroupActivity.class);
                            intent.putExtra("key", model.m_szContent);
                            jumpActivity(intent);
                            if (!StringUtils.isEmpty(model.m_szContent))
                                updateListHistory(model.m_szContent, true);
                        }
                        break;
                    // Uses setClass on the empty Intent from above and also sends the row label
                    // itself as a String "type" extra.
                    case "政策资讯":
                        intent.setClass(SearchActivity.this, PolicySearchActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        intent.putExtra("type", model.m_szRemindContent);
                        jumpActivity(intent);
                        break;
                    case "最新政策":
                        intent = new Intent(SearchActivity.this, SearchPolicyActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "政策解读":
                        intent = new Intent(SearchActivity.this, SearchInterpretationActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "专家":
                        intent.setClass(SearchActivity.this, ExpertSearchActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "技术供应":
                        intent.setClass(SearchActivity.this, SearchSupplyActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "技术需求":
                        intent.setClass(SearchActivity.this, SearchRequrieActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "每日一听":
                        intent = new Intent(SearchActivity.this, DayListenActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    // This row and the one below open the same screen; only the int "type" extra
                    // tells them apart, 2 here and 1 below.
                    case "活动":
                        intent = new Intent(SearchActivity.this, FindActionSearchActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        intent.putExtra("type", 2);
                        jumpActivity(intent);
                        break;
                    case "场地":
                        intent = new Intent(SearchActivity.this, FindPlaceActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    case "路演":
                        intent = new Intent(SearchActivity.this, FindActionSearchActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        intent.putExtra("type", 1);
                        jumpActivity(intent);
                        break;
                    case "融资项目":
                        intent = new Intent(SearchActivity.this, FindProjectNewActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        jumpActivity(intent);
                        break;
                    // The same screen serves both this row and the next, with int "type" 1 here
                    // and 2 below.
                    case "投资机构(人)":
                        intent = new Intent(SearchActivity.this, FindMoneySearchActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        intent.putExtra("type", 1);
                        jumpActivity(intent);
                        break;
                    case "贷款":
                        intent = new Intent(SearchActivity.this, FindMoneySearchActivity.class);
                        intent.putExtra("key", model.m_szContent);
                        intent.putExtra("type", 2);
                        jumpActivity(intent);
                        break;
                }
            }
        });

        // Returns true, marking the action consumed, only for types 5, 7, 8, 9 and 10; any other
        // type returns false and the default editor handling continues.
        m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bReturn = false;
                if (m_nType == 5) {
                    Intent intent = new Intent(SearchActivity.this, MeetingActivity.class);
                    // StringUtils.getEditText reads the current box text; unlike row clicks, it is
                    // sent even when empty.
                    intent.putExtra("key", StringUtils.getEditText(m_editSearch));
                    jumpActivity(intent);
                    findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
                    bReturn =true;
                } else if (m_nType == 7) {
                    Intent intent = new Intent(SearchActivity.this, DayListenActivity.class);
                    intent.putExtra("key", StringUtils.getEditText(m_editSearch));
                    jumpActivity(intent);
                    findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
                    bReturn =true;
                } else if (m_nType == 8) {
                    Intent intent = new Intent(SearchActivity.this, ServerSearchOrgListActivity.class);
                    intent.putExtra("key", StringUtils.getEditText(m_editSearch));
                    jumpActivity(intent);
                    findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
                    bReturn =true;
                } else if (m_nType == 9) {
                    Intent intent = new Intent(SearchActivity.this, OrgManagerListActivity.class);
                    intent.putExtra("key", StringUtils.getEditText(m_editSearch));
                    jumpActivity(intent);
                    findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
                    bReturn =true;
                    // Only type 9 records the keyword here, after the jump, and only when
                    // non-empty.
                    if (!StringUtils.isEmpty(StringUtils.getEditText(m_editSearch)))
                        updateListHistory(StringUtils.getEditText(m_editSearch), true);
                } else if (m_nType == 10) {
                    // the notice list receives the keyword as this activity's result
                    Intent intent = new Intent(SearchActivity.this, OrgNoticeListActivity.class);
                    intent.putExtra("key", StringUtils.getEditText(m_editSearch));
                    // The intent goes back to the caller as this screen's result with RESULT_OK,
                    // and finish closes this screen.
                    setResult(RESULT_OK, intent);
                    finish();
                    findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
                    bReturn = true;
                    if (!StringUtils.isEmpty(StringUtils.getEditText(m_editSearch)))
                        updateListHistory(StringUtils.getEditText(m_editSearch), true);
                }
                return bReturn;
            }
        });

        // Only afterTextChanged does work; it toggles the lists, rewrites every model's text and
        // refreshes the adapters.
        m_editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the category rows; for type 3 the history list is hidden while
                // typing.
                if (s.toString().length() > 0) {
                    m_listSearch.setVisibility(View.VISIBLE);
                    if (m_nType == 3) {
                        m_listSearchHistory.setVisibility(View.GONE);
                    }
                } else {
                    // When the box is cleared, type 3 shows the history list if it has entries and
                    // the remind panel otherwise, the same rule initHistory applies.
                    m_listSearch.setVisibility(View.GONE);
                    if (m_nType == 3) {
                        if (m_listHistory.size() <= 0) {
                            m_listSearchHistory.setVisibility(View.GONE);
                            findViewById(R.id.layout_remind_main).setVisibility(View.VISIBLE);
                        } else {
                            m_listSearchHistory.setVisibility(View.VISIBLE);
                            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
                        }
                    }
                }
                // This loop is what keeps each row's forwarded keyword equal to the box text; for
                // example, typing "ab" sets m_szContent to "ab" on every model before the refresh
                // below redraws them.
                for (SearchModel model : m_list) {
                    model.m_szContent = s.toString();
                }

                // Null for types without history, so only types 3, 9 and 10 refresh it here.
                if (m_adapterHistory != null) {
                    m_adapterHistory.notifyDataSetChanged();
                }
                m_adpterSearch.notifyDataSetChanged();
            }
        });
        m_gridViewSearch.setAdapter(m_adapter);
        // With one to three categories the grid uses that many columns, so two models give two
        // equal-width columns; with zero or four or more it keeps its layout's column count.
        if (m_list.size() > 0 && m_list.size() < 4) {
            m_gridViewSearch.setNumColumns(m_list.size());
        }
        // A transparent selector so grid taps draw no highlight.
        m_gridViewSearch.setSelector(new ColorDrawable(0));
    }

    /**
     * Every finish, including the cancel button and the type 10 result path, plays this exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
    }

    /**
     * Loads nothing remotely; it only switches the screen to its content state and hides the title
     * bar.
     */
    @Override
    protected void loadData() {
        updateSuccessView();
        setHiddenTitleView();
    }

    private void Search(String key) {
    }

    /**
     * Maps the screen type to the server's hot-search code: 0 gives "0", 1 gives "1", 2 gives "3",
     * 5 gives "4", 6 gives "2" and 7 gives "5"; types 3 and 4 and any unlisted type send "".
     */
    private void FetchSearchUser() {
        String type = "";
        switch (m_nType) {
            case 0:
                type = "0";
                break;
            case 1:
                type = "1";
                break;
            case 2:
                type = "3";
                break;
            case 3:
                type = "";
                break;
            case 4:
                type = "";
                break;
            case 5:
                type = "4";
                break;
            case 6:
                type = "2";
                break;
            case 7:
                type = "5";
                break;
        }
        Call<Object> call = UtilHttpRequest.getINewsResource().SearchUser(type);
        PolicyViewModel.FetchSearchUser(this, call, new ResultArrayCallBack() {

            @Override
            public void onSuccess(List list) {
                // Each hot entry becomes a red 14sp TextView whose text is also stored as its tag,
                // so the click handler can read it back from the view.
                ArrayList<HotSearchEntity> listTemp = (ArrayList<HotSearchEntity>) list;
                for (int i = 0; i < listTemp.size(); i++) {
                    TextView text = new TextView(SearchActivity.this);
                    text.setTextSize(14.0f);
                    text.setTextColor(Color.RED);
                    text.setText(listTemp.get(i).m_szSearchtext);
                    text.setTag(listTemp.get(i).m_szSearchtext);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting the text fires the text watcher, which shows the category
                            // rows with this keyword; the cursor is then moved to the end before
                            // Search is called.
                            String search = v.getTag().toString();
                            m_editSearch.setText(search);
                            Editable etext = m_editSearch.getText();
                            Selection.setSelection(etext, etext.length());
                            Search(search);
                        }
                    });
                    m_layoutHot.addView(text);
                }
            }

            @Override
            public void onFailure(String err_msg) {
                // A failed request still switches the screen to its content state, so the search
                // UI stays usable without hot tags.
                updateSuccessView();
                if (err_msg != null && err_msg.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });

    }

    /**
     * Grid adapter over the shared category list; each cell shows the model's label and icon
     * resource, not the typed text.
     */
    public class MyApapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;
        private List<SearchModel> list;

        public MyApapter(Context context, List<SearchModel> list) {
            this.context = context;
            this.list = list;
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: views are looked up once when a cell is inflated and kept in
            // its tag, so recycled cells skip findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_gridview_search, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_easy_search);
                holder.name = (TextView) convertView.findViewById(R.id.text_easy_search);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchModel model = list.get(position);
            holder.name.setText(model.m_szRemindContent);
            holder.imageView.setImageResource(model.m_nRemindImage);
            return convertView;
        }

        public class ViewHolder {
            private ImageView imageView;
            private TextView name;
        }
    }

    /**
     * Loads stored keywords, with "[]" as the default when nothing is saved, and picks the history
     * list or the remind panel depending on whether any exist.
     */
    private void initHistory() {
        String listHistoryStr = SetMgr.GetString(m_historyKey, "[]");
        m_listHistory = json2List(listHistoryStr);
        if (m_listHistory.size() <= 0) {
            m_listSearchHistory.setVisibility(View.GONE);
            findViewById(R.id.layout_remind_main).setVisibility(View.VISIBLE);
        } else {
            m_listSearchHistory.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
        }
        // The adapter gets the listener so its rows can report deletions back through
        // onCustomListener.
        m_adapterHistory = new Search_HistoryAdapter(this, m_listHistory, R.layout.listitem_search_history, listener);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        m_listSearchHistory.addFooterView(SearchActivity.this.createView());
        m_listSearchHistory.setAdapter(m_adapterHistory);
        m_listSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes m_listHistory directly; setting the text also fires the text
                // watcher, which for type 3 already hides the history list.
                m_editSearch.setText(m_listHistory.get(position));
                Editable etext = m_editSearch.getText();
                Selection.setSelection(etext, etext.length());
                // Moves the chosen keyword to the front and saves; the keyboard is then forced
                // open so the user can edit or submit it.
                updateListHistory(m_listHistory.get(position), true);
                m_listSearchHistory.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(m_editSearch, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    /**
     * Removes the first entry equal to key; with bClick it re-inserts key at the front, otherwise
     * it only refreshes and re-picks the visible panel; either way the list is saved. Example:
     * history [a, b, c] with key b gives [b, a, c] when bClick is true and [a, c] when false.
     */
    protected void updateListHistory(String key, boolean bClick) {
        for (String part : m_listHistory) {
            if (part.equals(key)) {
                m_listHistory.remove(part);
                // Stopping right after the removal ends the for-each before its iterator advances
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        if (bClick) {
            // When adding, the adapter is notified at once if the history list was set up.
            m_listHistory.add(0, key);
            if (m_adapterHistory != null) {
                m_adapterHistory.notifyDataSetChanged();
            }
        } else {
            // The false branch has no null check, so it must only be reached when initHistory has
            // built m_adapterHistory, as it is from the delete listener.
            m_adapterHistory.notifyDataSetChanged();
            if (m_listHistory.size() <= 0) {
                m_listSearchHistory.setVisibility(View.GONE);
                findViewById(R.id.layout_remind_main).setVisibility(View.VISIBLE);
            } else {
                m_listSearchHistory.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_remind_main).setVisibility(View.GONE);
            }
        }
        // Saved on every call, so the stored history always matches the in-memory list after an
        // add or a delete.
        SetMgr.PutString(m_historyKey, list2Json(m_listHistory));
    }

    private List<String> json2List(String key) {
        // The TypeToken keeps the generic List<String> type for the JSON conversion.
        List<String> list = JsonUtil.convertJsonToList(key, new TypeToken<List<String>>() {
        }.getType());
        return list;
    }

    private String list2Json(List<String> list) {
        return JsonUtil.convertListToJson(list);
    }

    /**
     * Code 0 from the history adapter is a delete request for the keyword in value; other codes
     * and the position argument are ignored.
     */
    private ICustomListener listener = new ICustomListener() {
        @Override
        public void onCustomListener(int code, Object value, int position) {
            String key = value.toString();
            switch (code) {
                case 0:
                    updateListHistory(key, false);
                    break;
            }
        }
    };

    /**
     * Builds the history footer; tapping it empties the shared list in place, saves it, refreshes
     * the adapter and swaps the history list for the remind panel.
     */
    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
        View mContainer = inflater.inflate(R.layout.listitem_search_history_footer, null);
        RelativeLayout m_layout = (RelativeLayout) mContainer.findViewById(R.id.m_layout);
        m_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_listHistory.clear();
                SetMgr.PutString(m_historyKey, list2Json(m_listHistory));
                m_adapterHistory.notifyDataSetChanged();
                if (m_listHistory.size() <= 0) {
                    m_listSearchHistory.setVisibility(View.GONE);
                    findViewById(R.id.layout_remind_main).setVisibility(View.VISIBLE);
                }
            }
        });
        return mContainer;
    }
}
