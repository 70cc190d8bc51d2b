/*
 * Binds EntrepreneurAreaListEntity rows for either a space listing or the user's favorites, chosen
 * by m_flag, with an optional delete checkbox and a per-row "more" panel. Row binds, panel opening
 * and panel taps post HidePopEntity on the default EventBus, and the handler hides the panel held
 * in m_content, so only the most recent panel is tracked. From the panel, listing mode adds a
 * favorite through AddFavorite and sends logged-out users to LoginActvity. Favorites mode calls
 * DeleteFavourite, which drops the row from m_listItems in its success callback. Checkbox state is
 * written straight into each entity's m_bSelected.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.activity.login.LoginActvity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.common.http.UtilHttpRequest;
import cn.calmelio.interfaces.INewsResource;
import cn.calmelio.listener.ResultMapCallBack;
import cn.calmelio.listener.ResultStringCallBack;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.model.ImsShowDel;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;
import cn.calmelio.viewModel.PolicyViewModel;
import cn.calmelio.viewModel.UtilModel;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class SpaceFragmentAdapter extends EventBusAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;			//视图容器
    private int m_itemViewResource;					//自定义项视图源
    private List<EntrepreneurAreaListEntity> m_listItems;
    private MyApplication m_application;

    private boolean m_flag;//是否是收藏
    /**
     * Supplies m_bIs5Visible, read on every bind to show or hide the delete checkbox; when it is
     * null, the checkbox keeps its inflated visibility.
     */
    private ImsShowDel m_show;
    private View m_content;

    /**
     * context must be a BaseActivity whose application is a MyApplication, or the cast throws
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public SpaceFragmentAdapter(BaseActivity context,List<EntrepreneurAreaListEntity> data,int resource,boolean m_flag,ImsShowDel showDel){
        m_Context = context;
        this.m_flag=m_flag;
        m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        m_listItems = data;
        m_application= (MyApplication) context.getApplication();
        m_itemViewResource = resource;
        m_show=showDel;
        EventBus.getDefault().register(this);
    }

    /**
     * Runs synchronously on the posting thread under the default thread mode. It acts only while a
     * panel is attached, using hideToolsFast for an id of "-1" and hideTools otherwise, a null id
     * included.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model){
        if(m_content!=null && m_content.getParent()!=null){
            if("-1".equals(model.getId())){
                CMTool.hideToolsFast(m_Context,m_content);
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

    /**
     * Ignores the recycled view arg1 and inflates a new row on every call, so panels and listeners
     * from earlier binds never carry over to a reused view.
     */
    @Override
    public View getView(final int arg0, View arg1, ViewGroup arg2) {
        View view = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);
        final EntrepreneurAreaListEntity result = m_listItems.get(arg0);
        final ImageView m_image = ViewHolder.get(view, R.id.image);
        CheckBox m_cbDelete = ViewHolder.get(view,R.id.cb_delete);
        TextView m_textName = ViewHolder.get(view, R.id.text_name);
        TextView m_textType = ViewHolder.get(view, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(view, R.id.text_company);
        TextView m_textPlace = ViewHolder.get(view, R.id.text_place);
        TextView m_textPrice = ViewHolder.get(view, R.id.text_price);
        TextView m_textTime = ViewHolder.get(view, R.id.text_time);
        final ImageView m_imageMore = ViewHolder.get(view,R.id.image_more);

        // The listener is attached before setChecked below, so if setChecked changes the box's
        // state, the listener writes that state back into this item's m_bSelected.
        m_cbDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    m_listItems.get(arg0).m_bSelected=true;
                }else{
                    m_listItems.get(arg0).m_bSelected=false;
                }
            }
        });

        if(m_show!=null) {
            if (m_show.m_bIs5Visible == true) {
                m_cbDelete.setVisibility(View.VISIBLE);
                m_cbDelete.setChecked(m_listItems.get(arg0).m_bSelected);
            } else {
                m_cbDelete.setChecked(false);
                m_cbDelete.setVisibility(View.GONE);
            }
        }
        m_textType.setVisibility(View.VISIBLE);
        if(m_flag) {
            m_textTime.setVisibility(View.VISIBLE);
            m_textName.setText(result.m_szTitle);
        }else{
            m_textTime.setVisibility(View.GONE);
            m_textName.setText(Html.fromHtml(result.m_szSpaceName));
        }
        // The time text is set in both modes, even though it is hidden outside favorites.
        m_textTime.setText(CMTool.getFormatedTimeContact(result.m_ulBaseCreateTime));
        m_textType.setText(result.m_szSpaceType + "　" + result.m_szSpaceSize);
        m_textPrice.setVisibility(View.GONE);
        m_textCompany.setText(result.m_szBasisServiceType);
        // Both names lose "市" before comparing. Province "C市" with city "C市" shows "C"; province
        // "A省" with city "B市" shows "A·B". A null province or city throws NullPointerException.
        if (result.m_szProvince.replace("市", "").equals(result.m_szCity.replace("市", "")))
            m_textPlace.setText(result.m_szCity.replace("市", ""));
        else
            m_textPlace.setText(result.m_szProvince.replace("省", "") + "·" + result.m_szCity.replace("市", ""));

        m_image.setVisibility(View.VISIBLE);
        ImageLoaderUtil.defaultImage(m_image, result.m_szSpacePicture);
        // Posting on each bind hides any open panel whenever rows are rebuilt, for example after
        // notifyDataSetChanged.
        EventBus.getDefault().post(new HidePopEntity());

        m_imageMore.setOnClickListener(new View.OnClickListener() {//更多按钮
            @Override
            public void onClick(View v) {
                showMore(view, result, arg0);
            }
        });

        return view;
    }

    /**
     * Builds a fresh panel per call and adds it to the row view, whose root must be a ViewGroup.
     * Posting first lets the synchronous handler hide the previous panel while m_content still
     * refers to it.
     */
    private void showMore(View convertView,final EntrepreneurAreaListEntity result, final int position){
        EventBus.getDefault().post(new HidePopEntity());
        m_content = m_listContainer.inflate(R.layout.list_item_server_need_more, null);
        m_content.setLayoutParams(new ViewGroup.LayoutParams(CMTool.getScreenWidth(m_Context) - CMTool.Dp2Px(m_Context, 90), ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) convertView).addView(m_content);
        CMTool.showTools(m_Context, m_content);
        LinearLayout layoutNone = ViewHolder.get(m_content, R.id.layout_none);
        TextView textContact = ViewHolder.get(m_content, R.id.text_contact);
        TextView textAddfavorite = ViewHolder.get(m_content, R.id.text_collect);
        // The contact entry is hidden, leaving only the collect/cancel action for spaces.
        textContact.setVisibility(View.GONE);

        if(m_flag)
            textAddfavorite.setText("取消");
        else
            textAddfavorite.setText("收藏");

        layoutNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
            }
        });
        textAddfavorite.setOnClickListener(new View.OnClickListener() {//收藏按钮
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HidePopEntity());
                // Listing mode adds a favorite when the user is logged in and otherwise opens
                // LoginActvity through jumpActivity. Favorites mode removes the favorite by
                // m_szRelId rather than m_szSpaceId.
                if (!m_flag) {
                    if (m_application.IsLogin() == true)
                    {
                        AddFavorite((BaseActivity) m_Context, result.m_szSpaceId);
                        // Redraws at once, before the response arrives; the success callback
                        // redraws again.
                        notifyDataSetChanged();
                    } else {
                        Intent intent = new Intent((BaseActivity) m_Context, LoginActvity.class);
                        ((BaseActivity) m_Context).jumpActivity(intent);
                    }
                }else{
                    // The list position is captured when the panel is opened, and the item at that
                    // position is the one removed once the response arrives.
                    DeleteFavourite((BaseActivity) m_Context, result.m_szRelId,position);
                }
            }
        });
    }

    /**
     * Sends the add-favorite request with the session id, the fixed domain type string and the
     * space id. When not logged in, it instead opens LoginActvity with the extra mark=login and a
     * slide transition.
     */
    private void AddFavorite(final BaseActivity context, String m_szNewsID) {
        if (m_application.IsLogin() == true) {
            INewsResource iNewsResource = UtilHttpRequest.getINewsResource();
            Call<Object> call = iNewsResource.AddFavorite(MyApplication.m_szSessionId, "ZhengHe.AnHuiChungYe.Domains.Space", m_szNewsID);
            UtilModel.FetchMap((BaseActivity) m_Context, call, new ResultStringCallBack() {

                @Override
                public void onSuccess(Map<String, String> map) {
                    // Branches on "ret": "ok" toasts success, "exist" toasts that the item is
                    // already collected, and any other value toasts failure. A missing "ret"
                    // throws NullPointerException.
                    if (map.get("ret").equals("ok"))
                    {
                        CMTool.toast("收藏成功");
                    } else if (map.get("ret").equals("exist"))
                    {
                        CMTool.toast("已收藏");
                    }
                    else
                        CMTool.toast("收藏失败");
                    notifyDataSetChanged();
                }

                // Failures are ignored: there is no toast and no redraw.
                @Override
                public void onFailure(String msg){

                }
            });
        } else {
            Intent intent = new Intent(context, LoginActvity.class);
            intent.putExtra("mark", "login");
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 删除收藏
     * @param context
     * @param szNewsID
     * @param ItemId
     */
    private void DeleteFavourite(final BaseActivity context, String szNewsID, final int ItemId){
        INewsResource iNewsResource=UtilHttpRequest.getINewsResource();
        Call<Object> call=iNewsResource.DeleteMyFavourite(szNewsID, "ZhengHe.AnHuiChungYe.Domains.Space", MyApplication.m_szSessionId,"");
        // The entity is fetched now, before the request, and later removed by object rather than
        // by index. The removal therefore targets this entity even if the list shifts while the
        // request is pending. List.remove(Object) drops the first equal element and does nothing
        // if none matches.
        final EntrepreneurAreaListEntity item = m_listItems.get(ItemId);
        PolicyViewModel.DeleteMyFavourite(context, call, new ResultMapCallBack() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                CMTool.toast("取消成功");
                m_listItems.remove(item);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
