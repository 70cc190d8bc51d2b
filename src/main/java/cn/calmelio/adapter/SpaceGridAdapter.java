/*
 * Binds EntrepreneurAreaListEntity items into grid cells showing the picture, space name, type
 * with size, basis service type and location. It registers on the default EventBus and carries a
 * HidePopEntity handler like the list adapters, but the cells it builds add no panel.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.EntrepreneurAreaListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SpaceGridAdapter extends EventBusAdapter {
    private Context m_Context;
    private LayoutInflater m_listContainer;			//视图容器
    private int m_itemViewResource;					//自定义项视图源
    private List<EntrepreneurAreaListEntity> m_listItems;
    private MyApplication m_application;

    private boolean m_flag;//是否是收藏
    private View m_content;

    /**
     * context must be a BaseActivity whose application is a MyApplication, otherwise the cast
     * throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public SpaceGridAdapter(BaseActivity context,List<EntrepreneurAreaListEntity> data,int resource,boolean m_flag){
        m_Context = context;
        this.m_flag=m_flag;
        m_listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        m_listItems = data;
        m_application= (MyApplication) context.getApplication();
        m_itemViewResource = resource;
        EventBus.getDefault().register(this);
    }

    /**
     * Acts only when m_content is set and attached to a parent; an id of "-1" picks hideToolsFast,
     * and any other id picks hideTools.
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
     * Ignores arg1 and inflates a new cell on every call, so nothing from earlier binds survives
     * on a view.
     */
    @Override
    public View getView(final int arg0, View arg1, ViewGroup arg2) {
        View view = LayoutInflater.from(m_Context).inflate(m_itemViewResource, null);
        final EntrepreneurAreaListEntity result = m_listItems.get(arg0);
        final ImageView m_image = ViewHolder.get(view, R.id.image);
        TextView m_textName = ViewHolder.get(view, R.id.text_name);
        TextView m_textType = ViewHolder.get(view, R.id.text_type);
        TextView m_textCompany = ViewHolder.get(view, R.id.text_company);
        TextView m_textPlace = ViewHolder.get(view, R.id.text_place);

        m_textType.setVisibility(View.VISIBLE);
        // The space name is set as plain text, without HTML parsing.
        m_textName.setText(result.m_szSpaceName);
        // Type and size are separated by a full-width space.
        m_textType.setText(result.m_szSpaceType + "　" + result.m_szSpaceSize);
        m_textCompany.setText(result.m_szBasisServiceType);
        // Both names lose "市" before the comparison. "C市"/"C市" shows "C", while "A省"/"B市" shows
        // "A·B". A null province or city throws NullPointerException.
        if (result.m_szProvince.replace("市", "").equals(result.m_szCity.replace("市", "")))
            m_textPlace.setText(result.m_szCity.replace("市", ""));
        else
            m_textPlace.setText(result.m_szProvince.replace("省", "") + "·" + result.m_szCity.replace("市", ""));

        m_image.setVisibility(View.VISIBLE);
        ImageLoaderUtil.defaultImage(m_image, result.m_szSpacePicture);
        return view;
    }

}
