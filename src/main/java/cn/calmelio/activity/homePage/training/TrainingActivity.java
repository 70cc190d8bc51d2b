/*
 * Builds the training home screen with two type grids (online and offline), four short lists
 * (online courses, offline courses, training agencies and recruiting tutors), and links to their
 * full pages. initVariables fills the backing lists and creates the adapters, initViews binds
 * those adapters to the views and wires click handlers, and loadData starts six requests whose
 * callbacks fill the shared lists and refresh the views. The grid handlers match a tapped item's
 * name against the type list that both type requests append to, and pass the matched ID to the
 * next screen.
 */
package cn.calmelio.activity.homePage.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.homePage.server.ServerSpaceActivity;
import cn.calmelio.adapter.OfflineTrainingAdapter;
import cn.calmelio.adapter.OnlineTrainingAdapter;
import cn.calmelio.adapter.TeacherRecruitAdapter;
import cn.calmelio.adapter.TrainOrgAdapter;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.listener.ResultArrayCallBackNew;
import cn.calmelio.model.GridItemTool;
import cn.calmelio.model.ImsTeacherTrain;
import cn.calmelio.model.OfflineTrainingListEntity;
import cn.calmelio.model.OnlineTrainingListEntity;
import cn.calmelio.model.RoadShowTypeEntity;
import cn.calmelio.model.TrainOrgEntity;
import cn.calmelio.utils.Cmd;
import cn.calmelio.view.MyGridView;
import cn.calmelio.view.MyListView;
import cn.calmelio.view.MyListViewInScroview;
import cn.calmelio.viewModel.UtilModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Handles the section "more" links itself through onClick; taps on grid and list rows use separate
 * anonymous listeners set up in initViews.
 */
public class TrainingActivity extends BaseActivity implements View.OnClickListener {
    private MyGridView m_gridOnlineType;
    private MyListView m_listOnline;
    private MyGridView m_gridOfflineType;
    private MyListView m_listOffline;
    private MyListViewInScroview m_listOrg;
    private MyListViewInScroview m_listTeacher;


    /**
     * Built once from the four parallel arrays below and never changed, so grid positions match
     * array indexes.
     */
    private List<GridItemTool> m_listOnlineType;
    private List<GridItemTool> m_listOfflineType;
    private List<OnlineTrainingListEntity> m_listOnlineData;
    private List<OfflineTrainingListEntity> m_listOfflineData;
    /**
     * Collects the results of both FetchTrainingType calls in whatever order their responses
     * arrive; the grid handlers search it in that order and take the first match.
     */
    List<RoadShowTypeEntity> m_listTrainingType;


    private List<TrainOrgEntity> m_listOrgData;//培训机构列表
    private List<ImsTeacherTrain> m_listTeacherData;//招聘导师列表

    private OnlineTrainingAdapter m_onlineAdapter;
    private OfflineTrainingAdapter m_offLineAdapter;
    private TrainOrgAdapter m_orgAdapter;
    private TeacherRecruitAdapter m_teacherAdapter;

    /**
     * One TypeAdapter class serves both grids; only the backing list and the item layout differ.
     */
    private TypeAdapter m_adapterOnfflineType;
    private TypeAdapter m_adapterOnlineType;

    /**
     * Parallel arrays: entry i of the image array and entry i of the name array make grid item i.
     * The image strings are mipmap resource names resolved at draw time in TypeAdapter.getView.
     */
    private String[] m_imageOnline = {"icon_training_all", "icon_training_idea", "icon_training_course", "icon_training_manage_course"};
    private String[] m_nameOnline = {"全部", "创业意识", "创业课程", "管理课程"};
    private String[] m_imageOffline = {"icon_training_found", "icon_training_simulation", "icon_training_improve", "icon_training_network"};
    private String[] m_nameOffline = {"创办你的企业(SYB)", "模拟实训(ETP)", "改善你的企业(IYB)", "网络创业培训"};
    private MyApplication m_application;


    @Override
    public int getMainLayout() {
        return R.layout.activity_training;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_listTrainingType = new ArrayList<>();
        m_listOnlineType = new ArrayList<>();
        m_listOfflineType = new ArrayList<>();
        m_listOnlineData = new ArrayList<>();
        m_listOfflineData = new ArrayList<>();
        m_listOrgData = new ArrayList<>();
        m_listTeacherData = new ArrayList<>();

        // The adapters wrap the list objects created just above, so the fetch callbacks must add
        // to these same lists rather than replace them, or the views would not see new rows.
        m_offLineAdapter = new OfflineTrainingAdapter(this, m_listOfflineData, R.layout.list_action_item);
        m_onlineAdapter = new OnlineTrainingAdapter(this, m_listOnlineData, R.layout.list_item_enter_like);//相似的列表
        m_orgAdapter = new TrainOrgAdapter(this, m_listOrgData, R.layout.list_item_train, true, null);
        m_teacherAdapter = new TeacherRecruitAdapter(this, m_listTeacherData, R.layout.list_teacher_item, false, null);

        // The loop bound comes from the image array, so each name array must be at least as long
        // as its image array.
        for (int i = 0; i < m_imageOnline.length; i++) {
            GridItemTool gridItem = new GridItemTool(m_nameOnline[i], m_imageOnline[i]);
            m_listOnlineType.add(gridItem);
        }

        for (int i = 0; i < m_imageOffline.length; i++) {
            GridItemTool gridItem = new GridItemTool(m_nameOffline[i], m_imageOffline[i]);
            m_listOfflineType.add(gridItem);
        }
        // Built here, ahead of initViews, which binds these adapters to views and so needs them to
        // exist already.
        m_adapterOnlineType = new TypeAdapter(this, m_listOnlineType, R.layout.item_gridview_training_online);
        m_adapterOnfflineType = new TypeAdapter(this, m_listOfflineType, R.layout.item_gridview_training_offline);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("创业培训");
        setShowRight1Image(false);
        setShowRight2Image(false);
        getViewById(R.id.text_onlineMore).setOnClickListener(this);
        getViewById(R.id.text_offlineMore).setOnClickListener(this);
        getViewById(R.id.text_train_org).setOnClickListener(this);
        getViewById(R.id.text_train_teacher).setOnClickListener(this);
        getViewById(R.id.text_tutorMore).setOnClickListener(this);//培训导师的更多


        m_gridOnlineType = (MyGridView) getViewById(R.id.grid_onlineType);
        m_listOnline = (MyListView) getViewById(R.id.list_online);
        m_gridOfflineType = (MyGridView) getViewById(R.id.grid_offlineType);
        m_listOffline = (MyListView) getViewById(R.id.list_offline);
        m_listOrg = (MyListViewInScroview) getViewById(R.id.list_org);
        m_listTeacher = (MyListViewInScroview) getViewById(R.id.list_teacher);


        // The type grids get their fixed items at once; the four data lists start empty and fill
        // when the requests in loadData return.
        m_gridOnlineType.setAdapter(m_adapterOnlineType);
        m_gridOfflineType.setAdapter(m_adapterOnfflineType);
        m_listOffline.setAdapter(m_offLineAdapter);
        m_listOnline.setAdapter(m_onlineAdapter);
        m_listOrg.setAdapter(m_orgAdapter);
        m_listTeacher.setAdapter(m_teacherAdapter);


        m_gridOnlineType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Finds the type ID by display name: the first loaded type whose description
                // contains the tapped name wins. For example, tapping position 0 uses the first
                // online name, and if no loaded type matches, for instance because the type
                // requests have not returned yet, typeId stays an empty string.
                String name = m_listOnlineType.get(position).getName();
                String typeId = "";
                for (int i = 0; i < m_listTrainingType.size(); i++) {
                    if (m_listTrainingType.get(i).m_szDescription.contains(name)) {
                        typeId = m_listTrainingType.get(i).m_szID;
                        break;
                    }
                }
                // Passes both the matched ID and the display name, so the next screen receives the
                // name even when the ID lookup found nothing.
                Intent intent = new Intent(TrainingActivity.this, OnlineTrainingActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", name);
                jumpActivity(intent);

            }
        });
        // Opens the player for the tapped course by its base ID; position indexes m_listOnlineData
        // directly because that list backs this view's adapter.
        m_listOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnlineTrainingListEntity entity = m_listOnlineData.get(position);
                Intent intent = new Intent(TrainingActivity.this, OnlinePlayActivity.class);
                intent.putExtra("id", entity.m_szBaseId);
                jumpActivity(intent);
            }
        });
        // Same lookup as the online grid, run over the offline names against the same shared type
        // list.
        m_gridOfflineType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = m_listOfflineType.get(position).getName();
                String typeId = "";
                for (int i = 0; i < m_listTrainingType.size(); i++) {
                    if (m_listTrainingType.get(i).m_szDescription.contains(name)) {
                        typeId = m_listTrainingType.get(i).m_szID;
                        break;
                    }
                }
                Intent intent = new Intent(TrainingActivity.this, OfflineTrainingActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", name);
                jumpActivity(intent);

            }
        });
        m_listOffline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrainingActivity.this, OfflineTrainingDetailsActivity.class);
                intent.putExtra("id", m_listOfflineData.get(position).m_szBaseID);
                jumpActivity(intent);
            }
        });
        // These custom list views report clicks through their own listener type; position still
        // indexes the backing list that the fetch callbacks fill.
        m_listOrg.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object o) {
                Intent intent = new Intent(TrainingActivity.this, ServerSpaceActivity.class);
                intent.putExtra("uid", m_listOrgData.get(position).m_szAgencyid);
                jumpActivity(intent);
            }
        });
        m_listTeacher.setOnItemClickListener(new MyListViewInScroview.MyOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object o) {
                Intent intent = new Intent(TrainingActivity.this, TeacherRecruitNewDetailActivity.class);
                intent.putExtra("id", m_listTeacherData.get(position).m_szBaseId);
                jumpActivity(intent);
            }
        });
    }

    /**
     * Starts all six requests together with no ordering between them; each callback updates only
     * its own list and view.
     */
    @Override
    protected void loadData() {
        FetchTrainingType("ZXKC");
        FetchTrainingType("XXPX");
        FetchOnlineTraining();
        FetchOfflineTraining();
        FetchTrainOrg();//获取培训机构列表
        FetchTrainTeacher();//获取招聘导师列表
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two adapters from the default EventBus before the activity is torn down.
        EventBus.getDefault().unregister(m_teacherAdapter);
        EventBus.getDefault().unregister(m_orgAdapter);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Each "more" link opens the full list for its section with no extras, unlike the grid
        // taps, which pass a type ID and name.
        switch (v.getId()) {
            case R.id.text_onlineMore:
                Intent intentOnline = new Intent(this, OnlineTrainingActivity.class);
                jumpActivity(intentOnline);
                break;
            case R.id.text_offlineMore:
                Intent intentOffline = new Intent(this, OfflineTrainingActivity.class);
                jumpActivity(intentOffline);
                break;
            case R.id.text_train_org://更多培训机构
                Intent intentOrg = new Intent(this, OrgTrainingActivity.class);
                jumpActivity(intentOrg);
                break;

            case R.id.text_train_teacher://更多招聘导师
                Intent intentTeacher = new Intent(this, TeacherResouceActivity.class);
                jumpActivity(intentTeacher);
                break;
        }
    }


    /**
     * 获取培训类型
     *
     * @param type 培训类型编码
     */
    private void FetchTrainingType(String type) {
        // The type code argument selects which group of types comes back; loadData calls this once
        // for each of the two codes.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTrainingType(type);
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Appends without clearing and refreshes no view, because the type list is only
                // read later when a grid item is tapped.
                List<RoadShowTypeEntity> list = RoadShowTypeEntity.parse(jsonArray);
                m_listTrainingType.addAll(list);
            }

            @Override
            public void onFailure(String string) {
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                }
            }
        });
    }


    /**
     * 获取在线培训列表
     */
    private void FetchOnlineTraining() {
        // Asks the training service for the online list with fixed arguments and hands the call to
        // UtilModel.FetchList, which reports through the callback below.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOnlineTrainingNew(0, 3, "", "", "", "", "", "1");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Adds the parsed rows to the adapter's list; this list is not cleared first,
                // unlike the agency and tutor lists.
                List<OnlineTrainingListEntity> list = OnlineTrainingListEntity.parse(jsonArray);
                m_listOnlineData.addAll(list);
                m_onlineAdapter.notifyDataSetChanged();
                // Among the six fetches, only the online course request calls updateSuccessView,
                // and it does so on both success and failure.
                updateSuccessView();
            }

            @Override
            public void onFailure(String string) {
                updateSuccessView();
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {

                }
            }
        });
    }


    /**
     * 获取线下培训列表
     */
    private void FetchOfflineTraining() {
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchOfflineTraining(0, 3, "", "", "", "", "", "1");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                // Parsed rows are appended to the list shared with m_offLineAdapter, then the
                // adapter is told to redraw.
                List<OfflineTrainingListEntity> list = OfflineTrainingListEntity.parse(jsonArray);
                m_listOfflineData.addAll(list);
                m_offLineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String string) {
                // Redraws only when the failure string equals the code for an empty result; other
                // failures leave the list as it was.
                if (string != null && string.equals(String.valueOf(Cmd.HttpResultEmpty))) {
                    m_offLineAdapter.notifyDataSetChanged();
                }

            }
        });
    }


    /**
     * 获取培训机构列表
     */
    public void FetchTrainOrg() {
        // Fetches the agency list shown in the embedded list view below; the result replaces any
        // earlier rows.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTrainingAgency(0, 3, "", "", "", "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<TrainOrgEntity> list = TrainOrgEntity.parse(jsonArray);
                // Clears before adding so that calling this again replaces the rows instead of
                // stacking duplicates.
                m_listOrgData.clear();
                m_listOrgData.addAll(list);
                // The custom list view is refreshed through its own notifyChange rather than
                // through the adapter.
                m_listOrg.notifyChange();
            }

            @Override
            public void onFailure(String string) {
                // On any failure the section is emptied and redrawn, so stale rows from an earlier
                // load do not stay visible.
                m_listOrgData.clear();
                m_listOrg.notifyChange();
            }
        });

    }

    /**
     * 获取招聘导师列表
     */
    public void FetchTrainTeacher() {
        // Mirrors FetchTrainOrg for the tutor list: replace on success, empty on failure, and
        // refresh the custom list view each time.
        Call<Object> call = UtilHttpRequest.getITrainingResource().FetchTeacherRecruit(0, 3, "", "", "", "");
        UtilModel.FetchList(this, call, new ResultArrayCallBackNew() {

            @Override
            public void onSuccess(ArrayList jsonArray) {
                List<ImsTeacherTrain> list = ImsTeacherTrain.parse(jsonArray);
                // Clears, then adds, in that order; adding first and then clearing would leave the
                // list empty.
                m_listTeacherData.clear();
                m_listTeacherData.addAll(list);
                m_listTeacher.notifyChange();
            }

            @Override
            public void onFailure(String string) {
                m_listTeacherData.clear();
                m_listTeacher.notifyChange();
            }
        });

    }


    /**
     * Inner, non-static class, so getView can use the activity's getResources and getPackageName
     * to turn image names into drawable IDs.
     */
    public class TypeAdapter extends BaseAdapter {
        private List<GridItemTool> list;
        private Context context;
        private LayoutInflater layoutInflater;
        private int resId;

        public TypeAdapter(Context context, List<GridItemTool> list, int resource) {
            this.list = list;
            this.context = context;
            // The inflater is fetched once here and reused for each new row view.
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resId = resource;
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
            // The ID is just the position; the grid listeners use position, not this ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only when no recycled view is offered; inflating
            // with a null parent means layout params declared on the item's root are not applied.
            if (convertView == null) {
                convertView = layoutInflater.inflate(resId, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_mine);
                holder.name = (TextView) convertView.findViewById(R.id.text_mine);
                convertView.setTag(holder);

            } else {
                // A recycled view already carries its holder in the tag, so the two child lookups
                // are skipped and only text and image are reset below.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getName());
            // Looks up the stored image name as a mipmap in this app's package; getIdentifier
            // returns 0 when no resource has that name.
            int drawableId = getResources().getIdentifier(list.get(position).getImage(), "mipmap",
                    getPackageName());
            holder.imageView.setImageResource(drawableId);
            return convertView;
        }

        /**
         * Holds the two child views found once per inflated row so that later getView calls can
         * reuse them.
         */
        public class ViewHolder {
            private ImageView imageView;
            private TextView name;
        }

    }
}
