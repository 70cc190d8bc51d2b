/*
 * Shows a screen with two category grids (service types and expert types) and three short lists
 * (services, experts, technology supplies); each grid cell, list row or "more" control opens a
 * search, list or detail activity. loadData first fills the service-type grid from a JSON cache
 * stored under "serverType", then starts network fetches whose callbacks clear and refill the
 * shared lists and refresh the adapter or list view bound to them. Each list field is created once
 * and handed to its adapter, so updates must change that same instance rather than replace it. The
 * inner expert adapter subscribes to EventBus for HidePopEntity events that close the slide-in
 * panel opened from a row, and onDestroy unregisters it.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.technology.ExpertSearchActivity;
import cn.calmelio.activity.homePage.technology.ExpertViewActivity;
import cn.calmelio.activity.homePage.technology.TechnologyNewActivity;
import cn.calmelio.activity.homePage.technology.TechnologySupplyDetailActivity;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.adapter.ExpertTypeListAdapter;
import cn.calmelio.adapter.ServerListAgencyServerAdapter;
import cn.calmelio.adapter.ServerTypeListAdapter;
import cn.calmelio.adapter.TechSupplyAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBack;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsExpertInfo;
import cn.calmelio.model.ImsTechnologyInfo;
import cn.calmelio.model.ServerListEntity;
import cn.calmelio.model.ServerTypeListEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.JsonUtil;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.utils.impl.SetMgr;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.MyListViewInScroview;
import cn.calmelio.viewModel.TechnologyViewModel;
import cn.calmelio.viewModel.UtilModel;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ServerNewActivity extends BaseActivity
{
    private MyGridView m_gridview;
    private MyGridView m_gridviewExpertType;
    private ServerTypeListAdapter m_adapter;
    /**
     * Backs the service-type grid; index 0 always holds a synthetic placeholder entry with parent
     * id "0", and the real categories follow it.
     */
    private List<ServerTypeListEntity> m_lists;
    /**
     * Backs the expert-type grid with the same layout as m_lists: a placeholder at index 0
     * followed by the fetched kinds.
     */
    private List<ServerTypeListEntity> m_listExpertType;
    private ExpertTypeListAdapter m_adapterExpertType;
    /**
     * Holds the service type most recently tapped in the grid; it is written just before being
     * passed as the "item" extra.
     */
    private ServerTypeListEntity m_entityType;
    private ServerTypeListEntity m_entityExpertType;
    private LinearLayout m_layoutServer,m_layoutTechnology,m_layoutExpert;
    private TextView m_textServerMore,m_textExpertMore,m_textTechnologyMore;

    private MyListViewInScroview m_listviewServer;
    private MyListViewInScroview m_listviewExpert;
    private MyListViewInScroview m_listviewTechnology;
    private ServerListAgencyServerAdapter m_adapterServer;
    private MyExpertAdapter m_adapterExpert;
    private TechSupplyAdapter m_adapterTechnology;
    /**
     * These three lists are passed to or read by their adapters, so the fetch callbacks use clear
     * and addAll on them; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<ServerListEntity> m_listServer = new ArrayList<>();
    private List<ImsExpertInfo> m_listExpert = new ArrayList<>();
    private List<ImsTechnologyInfo> m_listTechnology = new ArrayList<>();

	@Override
	public int getMainLayout() {
		return R.layout.activity_server_new;
	}

    @Override
    protected void initVariables() {
        m_lists = new ArrayList<>();
        m_listExpertType = new ArrayList<>();
        // The adapters are built here because initViews attaches them to the list views; if this
        // ran later, setAdapter would receive null.
        m_adapterServer = new ServerListAgencyServerAdapter(this, m_listServer, R.layout.list_item_server_like, null);
        // MyExpertAdapter reads m_listExpert through the outer instance and registers itself with
        // EventBus in its constructor, which is why onDestroy must unregister it.
        m_adapterExpert = new MyExpertAdapter(this);
        m_adapterTechnology = new TechSupplyAdapter(this, m_listTechnology,
                R.layout.list_technology_item,false,null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
		setTitle("双创服务");
        m_gridview = getViewById(R.id.gridview);
        m_gridviewExpertType = getViewById(R.id.gridview_expert);
        m_layoutServer = getViewById(R.id.layout_server);
        m_layoutExpert = getViewById(R.id.layout_expert);
        m_layoutTechnology = getViewById(R.id.layout_technology);
        m_textServerMore = getViewById(R.id.text_server_more);
        m_textExpertMore = getViewById(R.id.text_expert_more);
        m_textTechnologyMore = getViewById(R.id.text_technology_more);

        m_listviewServer = getViewById(R.id.list_server);
        m_listviewExpert = getViewById(R.id.list_expert);
        m_listviewTechnology = getViewById(R.id.list_technology);
        m_listviewServer.setAdapter(m_adapterServer);
        m_listviewExpert.setAdapter(m_adapterExpert);
        m_listviewTechnology.setAdapter(m_adapterTechnology);

        // The grid adapter wraps m_lists itself, so loadData and FetchFwtservicekind only need
        // notifyDataSetChanged after editing the list.
        m_adapter = new ServerTypeListAdapter(this,m_lists,R.layout.list_item_server_grid);
        m_gridview.setAdapter(m_adapter);
        m_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 0 is the placeholder entry, so tapping the first cell passes an entity
                // with parent id "0" rather than a fetched category.
                m_entityType = m_lists.get(i);
                Intent intent = new Intent(ServerNewActivity.this,ServerAgencyActivity.class);
                intent.putExtra("item",m_entityType);
                jumpActivity(intent);
            }
        });

        m_adapterExpertType = new ExpertTypeListAdapter(this,m_listExpertType,R.layout.list_item_server_grid);
        m_gridviewExpertType.setAdapter(m_adapterExpertType);
        m_gridviewExpertType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                m_entityExpertType = m_listExpertType.get(i);
                Intent intent = new Intent(ServerNewActivity.this,ExpertSearchActivity.class);
                intent.putExtra("item",m_entityExpertType);
                // ExpertSearchActivity gets an empty "key" extra alongside the chosen type, the
                // same extra that the other expert entry points send.
                intent.putExtra("key","");
                jumpActivity(intent);
            }
        });

        m_layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Unlike the grid and the "more" link, this opens ServerAgencyActivity without an
                // "item" extra.
                jumpActivity(new Intent(ServerNewActivity.this,ServerAgencyActivity.class));
            }
        });

        m_listviewServer.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int position, Object data) {
                // Posting id "-1" makes MyExpertAdapter take its fast-hide branch, so an open
                // panel closes at once before the detail screen opens.
                EventBus.getDefault().post(new HidePopEntity("-1"));
                Intent inServer = new Intent(ServerNewActivity.this,ServerDetailActivity.class);
                // The cast picks the Parcelable overload of putExtra, so ServerListEntity must
                // implement Parcelable or this throws ClassCastException.
                inServer.putExtra("item",(Parcelable) m_listServer.get(position));
                jumpActivity(inServer);
            }
        });

        m_layoutExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerNewActivity.this,ExpertSearchActivity.class);
                intent.putExtra("key","");
                jumpActivity(intent);
            }
        });

        m_listviewExpert.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int position, Object data) {
                // The row position indexes m_listExpert directly, which holds because
                // MyExpertAdapter renders that list in the same order.
                ImsExpertInfo servInfo = m_listExpert.get(position);
                Intent intent = new Intent(ServerNewActivity.this, ExpertViewActivity.class);
                intent.putExtra("userid", servInfo.m_ulUserID);
                jumpActivity(intent);
            }
        });

        m_layoutTechnology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(ServerNewActivity.this,TechnologyNewActivity.class));
            }
        });

        m_listviewTechnology.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View v, int position, Object data) {
                ImsTechnologyInfo imsTechnologyInfo = m_listTechnology.get(position);
                Intent inTechnology = new Intent(ServerNewActivity.this, TechnologySupplyDetailActivity.class);
                // The detail screen gets the technology id, the fixed type "supply" and the
                // entry's collection flag, rather than the whole object.
                inTechnology.putExtra("technologyid", imsTechnologyInfo.m_szTechnologyID);
                inTechnology.putExtra("technologytype", "supply");
                inTechnology.putExtra("isCollection",imsTechnologyInfo.m_ulIsCollection);
                jumpActivity(inTechnology);
            }
        });

        m_textServerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same kind of placeholder that sits at index 0 of m_lists, so "more"
                // opens the agency list as if the first grid cell were tapped.
                ServerTypeListEntity entityTemp = new ServerTypeListEntity();
                entityTemp.m_szUserid="全部";
                entityTemp.m_szParentid="0";
                Intent intent = new Intent(ServerNewActivity.this,ServerAgencyActivity.class);
                intent.putExtra("item",entityTemp);
                jumpActivity(intent);
            }
        });

        m_textExpertMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerNewActivity.this,ExpertSearchActivity.class);
                intent.putExtra("key","");
                jumpActivity(intent);
            }
        });

        m_textTechnologyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerNewActivity.this,TechnologyNewActivity.class);
                intent.putExtra("key","");
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData()
    {
        // The cached JSON defaults to "[]", so on first launch the loop adds nothing and the grid
        // holds only the placeholder until the network answer arrives.
        String json = SetMgr.GetString("serverType","[]");
        List<ServerTypeListEntity> list = JsonUtil.convertJsonToList(json, new TypeToken<List<ServerTypeListEntity>>(){}.getType());
        for (int i = 0;i<list.size();i++)
        {
            // Only top-level categories are kept from the cache: with cached parent ids "0", "5",
            // "0", two entries are added and then the placeholder goes in front, giving three
            // cells.
            if ("0".equals(list.get(i).m_szParentid))
            {
                m_lists.add(list.get(i));
            }
        }
        ServerTypeListEntity entityTemp = new ServerTypeListEntity();
        entityTemp.m_szUserid="全部";
        entityTemp.m_szParentid="0";
        // The placeholder is inserted at index 0 after the loop, so it comes first no matter how
        // many cached entries were added.
        m_lists.add(0,entityTemp);
        // The same placeholder object is also put into the expert-type list, but that grid is not
        // notified here.
        m_listExpertType.add(0,entityTemp);
        m_adapter.notifyDataSetChanged();

        // These requests are started in this order, and FetchFwtservicekind's result replaces the
        // cached grid contents filled above.
        FetchExpertKind();
        FetchFwtservicekind();
        setRefresh();
        FetchTechnol();
    }

    private void setRefresh()
    {
        // The progress dialog is shown before the two fetch calls and dismissed right after they
        // return, not inside their callbacks.
        CMTool.progressDialogShow(this,"请稍候...",false);
        Fetchservice();
        FetchExpertist();
        CMTool.progressDialogDismiss();
    }

    public void FetchFwtservicekind()
    {
        // Requests the service kinds for the code "FWJGLX"; the result feeds both the grid and the
        // "serverType" cache that loadData reads on the next launch.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtservicekind("FWJGLX");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray)
            {
                // The list is cleared before parsing, so the cached entries shown by loadData are
                // dropped even if the response turns out to be empty.
                m_lists.clear();
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                // The cache is written only for a non-empty result, so an empty response does not
                // overwrite good cached data with an empty array.
                if (!StringUtils.isEmpty(list))
                    SetMgr.PutString("serverType", JsonUtil.getJson(list));

                ServerTypeListEntity entityTemp = new ServerTypeListEntity();
                entityTemp.m_szUserid="全部";
                entityTemp.m_szParentid="0";
                m_lists.add(0,entityTemp);

                // Unlike the cached path in loadData, this loop adds every parsed entry without
                // filtering by parent id.
                for (int i =0;i<list.size();i++)
                {
                    m_lists.add(list.get(i));
                }
                // The failure callback below leaves m_lists untouched, so the cached categories
                // stay visible when this request fails.
                m_adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message)
            {

            }
        });
    }

    public void FetchExpertKind()
    {
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchExpertkind();
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {
            @Override
            public void onSuccess(ArrayList jsonArray)
            {
                // Mirrors FetchFwtservicekind but fills the expert-type grid and caches under
                // "expertType"; this placeholder sets m_szName instead of m_szUserid.
                m_listExpertType.clear();
                List<ServerTypeListEntity> list = ServerTypeListEntity.parse(jsonArray);
                // As with the service kinds, an empty result keeps the previous "expertType"
                // cache.
                if (!StringUtils.isEmpty(list))
                    SetMgr.PutString("expertType", JsonUtil.getJson(list));

                ServerTypeListEntity entityTemp = new ServerTypeListEntity();
                entityTemp.m_szName="全部";
                entityTemp.m_szParentid="0";
                m_listExpertType.add(0,entityTemp);

                for (int i =0;i<list.size();i++)
                {
                    m_listExpertType.add(list.get(i));
                }
                m_adapterExpertType.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message)
            {

            }
        });
    }

    public void Fetchservice()
    {
        // Fetches the services shown in the short list on this screen; the result replaces
        // m_listServer in place.
        Call<Object> call = UtilHttpRequest.getIServerResource().FetchFwtserviceNew("",0,3,"","","","","","","","0");
        UtilModel.FetchList(ServerNewActivity.this, call, new ResultArrayCallBackNew()
        {
            @Override
            public void onSuccess(ArrayList jsonArray)
            {
                List<ServerListEntity> list = ServerListEntity.parse(jsonArray);
                m_listServer.clear();
                m_listServer.addAll(list);
                // notifyChange is called on the list view rather than the adapter, since
                // MyListViewInScroview is the view that redraws the rows.
                m_listviewServer.notifyChange();
                updateSuccessView();
            }

            @Override
            public void onFailure(String message)
            {
                // On failure the base-class success view is still shown and the list is emptied,
                // so stale rows from an earlier fetch do not stay visible.
                updateSuccessView();
                m_listServer.clear();
                m_listviewServer.notifyChange();
            }
        });
    }

    private void FetchExpertist()
    {
        // TechnologyViewModel.FetchExpert passes a List to the callback, and its elements are
        // treated as ImsExpertInfo when rows are bound and tapped.
        Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchExpert(0,3,"","","","","","","");
        TechnologyViewModel.FetchExpert(this, call, new ResultArrayCallBack()
        {
            @Override
            public void onSuccess(List jsonArray)
            {
                m_listExpert.clear();
                // The raw List is copied into m_listExpert without a type check; an element of
                // another type would fail later in getView or the row click handler.
                m_listExpert.addAll(jsonArray);
                m_listviewExpert.notifyChange();
            }

            @Override
            public void onFailure(String message)
            {
                // Failure empties the expert list, so the section shows no rows rather than stale
                // ones.
                m_listExpert.clear();
                m_listviewExpert.notifyChange();
            }
        });
    }

    private void FetchTechnol()
    {
        // Same pattern as FetchExpertist: the response replaces m_listTechnology in place and the
        // list view is told to redraw.
        Call<Object> call = UtilHttpRequest.getITechnologyResource().FetchTechnologySupply(0,3,"","","","","","","","");
        TechnologyViewModel.FetchTechnol(this, call, new ResultArrayCallBack()
        {
            @Override
            public void onSuccess(List jsonArray)
            {
                m_listTechnology.clear();
                m_listTechnology.addAll(jsonArray);
                m_listviewTechnology.notifyChange();
            }

            @Override
            public void onFailure(String message)
            {
                m_listTechnology.clear();
                m_listviewTechnology.notifyChange();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Removes the registration made in MyExpertAdapter's constructor; without it EventBus
        // would keep a reference to the adapter and, through it, to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(m_adapterExpert);
        EventBus.getDefault().unregister(m_adapterTechnology);
        super.onDestroy();
    }

    /**
     * Adapter for the short expert list. It registers itself with EventBus in its constructor so
     * that HidePopEntity events can close the slide-in popup attached to a row. Public, since
     * EventBus invokes its subscriber by reflection, which a JVM host refuses for a private class.
     */
    public class MyExpertAdapter extends BaseAdapter
    {
        /**
         * Used to inflate the panel, measure the screen and reach the application object to check
         * whether the user is logged in.
         */
        private Context mContext;
        private LayoutInflater listContainer;
        /**
         * Written by changeState, and only there.
         */
        private ImsExpertInfo lastItemInfo = null;

        MyExpertAdapter(Context context)
        {
            mContext = context;
            listContainer = LayoutInflater.from(mContext);
            EventBus.getDefault().register(this);
        }

        /**
         * Hides the panel that content currently points to; the parent check skips the call when
         * no panel has been shown or when it is not attached to a row.
         */
        @Subscribe
        public void onEventMainThread(HidePopEntity model)
        {
            if (content!=null && content.getParent()!=null)
            {
                // Id "-1", posted from the row click in initViews, takes the fast-hide path; any
                // other id uses CMTool.hideTools.
                if ("-1".equals(model.getId()))
                {
                    CMTool.hideToolsFast(mContext,content);
                }
                else
                {
                    CMTool.hideTools(mContext,content);
                }
            }
        }

        @Override
        public int getCount() {
            return m_listExpert.size();
        }

        @Override
        public Object getItem(int i) {
            return m_listExpert.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
        /**
         * Refers to the panel from the most recent showMore call; there is only one at a time, so
         * a new panel replaces the reference to the old one.
         */
        private View content;

        @Override
        public View getView(final int index, View view, ViewGroup parent)
        {
            final int position = index;
            // Rows are inflated only when the list has no view to reuse; the ViewHolder.get
            // lookups below then find the child views in either case.
            if (view == null)
            {
                view = listContainer.inflate(R.layout.list_item_experts_server, null);
            }
            ImageView view_Line = ViewHolder.get(view,R.id.imgage_line);
            final ImageView m_imageCheck = ViewHolder.get(view,R.id.image_check);
            TextView m_textName = ViewHolder.get(view,R.id.text_name);
            TextView m_textType = ViewHolder.get(view,R.id.text_type);
            TextView m_textProduct = ViewHolder.get(view,R.id.text_product);
            ImageView m_headerview = ViewHolder.get(view,R.id.img_expert_header);
            LinearLayout m_imgMore = ViewHolder.get(view,R.id.layout_more);

            // The check mark is always hidden in this list, though its selected state is still set
            // from isCheck below.
            m_imageCheck.setVisibility(View.GONE);

            final ImsExpertInfo expertInfo = m_listExpert.get(position);
            if (expertInfo.isCheck)
            {
                m_imageCheck.setSelected(expertInfo.isCheck);
            }
            else
            {
                m_imageCheck.setSelected(expertInfo.isCheck);
            }
            // Every row bind posts a hide event, so any open panel is closed whenever the list
            // rebinds, for example after notifyChange.
            EventBus.getDefault().post(new HidePopEntity());
            // The row view is captured in a final local because the click listener needs it, and
            // the parameter is not final.
            final View finalConvertView = view;
            m_imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the panel on the row that was bound here, using that row's expert and
                    // position.
                    showMore(finalConvertView,expertInfo,position);
                }
            });
            ImageLoaderUtil.defaultImage(m_headerview,expertInfo.m_szUserHeader,R.mipmap.header_big);
            // The name is run through Html.fromHtml, so HTML tags in m_strName are rendered as
            // formatting rather than shown as text.
            m_textName.setText(Html.fromHtml(expertInfo.m_strName));
            m_textType.setText("类　　型："+expertInfo.m_strExpertType);
            m_textProduct.setEllipsize(TextUtils.TruncateAt.END);
            m_textProduct.setSingleLine();
            // A null or empty second field shows only m_strField1; otherwise the two are joined
            // with "、", so fields "A" and "B" give "擅长领域：A、B".
            if (expertInfo.m_strField2 == null || expertInfo.m_strField2.equals("")) {
                m_textProduct.setText("擅长领域："+expertInfo.m_strField1);
            } else {
                m_textProduct.setText("擅长领域：" + expertInfo.m_strField1+"、" + expertInfo.m_strField2);
            }
            m_headerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return view;
        }

        private void showMore(View view, final ImsExpertInfo result, int position)
        {
            // The hide event is posted before content is reassigned, because once the field points
            // at the new panel, onEventMainThread can no longer reach the old one.
            EventBus.getDefault().post(new HidePopEntity());
            content = listContainer.inflate(R.layout.list_item_server_need_more,null);
            // The panel width is the screen width minus 90dp: on a 1080px screen at density 3,
            // 90dp is 270px, giving 810px.
            content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(mContext) - CMTool.Dp2Px(mContext, 90), ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewGroup)view).addView(content);
            CMTool.showTools(mContext,content);

            LinearLayout layoutNone = ViewHolder.get(content,R.id.layout_none);//空白区域
            TextView textContact = ViewHolder.get(content,R.id.text_contact);
            TextView textCommit = ViewHolder.get(content,R.id.text_collect);

            textContact.setText("联系我");
            // The second action is hidden, so the panel offers only the contact action and the
            // empty area that closes it.
            textCommit.setVisibility(View.GONE);

            // Tapping the empty part of the panel only closes it.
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
                    MyApplication m_application = (MyApplication) mContext.getApplicationContext();
                    // Contacting the expert requires a logged-in user; otherwise the login screen
                    // opens instead.
                    if (m_application.IsLogin())
                    {
                        long m_ulContactId = result.m_ulContactId;
                        CMTool.jumpContact(ServerNewActivity.this,result.m_ulContactId);
                    }
                    else
                    {
                        Intent intent = new Intent(ServerNewActivity.this,LoginActvity.class);
                        jumpActivity(intent);
                    }
                }
            });
        }

        /**
         * Flips the check state of one expert, remembers it in lastItemInfo and rebinds all rows,
         * which also closes any open panel.
         */
        public void changeState(ImsExpertInfo itemInfo)
        {
            itemInfo.isCheck = !itemInfo.isCheck;
            lastItemInfo = itemInfo;
            notifyDataSetChanged();
        }
    }

}
