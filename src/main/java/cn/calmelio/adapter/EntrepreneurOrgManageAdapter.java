/*
 * Binds a list of EntrepreneurOrgJoinListEntity rows, each showing a space name, its
 * incubated-project count, its joined-organisation count and an image or placeholder. The adapter
 * registers on the default EventBus and reacts to HidePopEntity by hiding the panel held in
 * m_content, with the same fast and normal paths as the area list adapter. Each row bind posts a
 * HidePopEntity, which reaches every subscriber on the shared bus.
 */
package cn.calmelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.MyApplication;
import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.EntrepreneurOrgJoinListEntity;
import cn.calmelio.model.HidePopEntity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.StringUtils;
import cn.calmelio.utils.ViewHolder;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EntrepreneurOrgManageAdapter extends BaseAdapter {

    private Context m_Context;
    private int m_itemViewResource;
    private List<?> m_listItems;
    private LayoutInflater m_listContainer;
    private MyApplication m_application;
    private View m_content;

    public EntrepreneurOrgManageAdapter(Context mContext, List<?> data,
                                        int resource) {
        super();
        this.m_Context = mContext;
        this.m_listContainer = LayoutInflater.from(mContext);
        // Precondition: the context must be a BaseActivity whose application is a MyApplication,
        // or construction throws ClassCastException.
        m_application = (MyApplication) ((BaseActivity) m_Context).getApplication();
        this.m_itemViewResource = resource;
        this.m_listItems = data;

        // greenrobot EventBus requires a registered class to have at least one @Subscribe method,
        // which onEventMainThread provides, and it throws if the same instance registers twice;
        // here registration happens only once, in the constructor.
        EventBus.getDefault().register(this);
    }

    /**
     * With no thread mode given, this runs on the posting thread; when getView posts during
     * binding, that is the UI thread.
     */
    @Subscribe
    public void onEventMainThread(HidePopEntity model) {
        // Acts only when a panel exists and is still attached to a parent; a "-1" id selects the
        // fast hide.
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
        // Reads the caller's list directly; the caller must call notifyDataSetChanged after
        // changing it.
        return m_listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        final ImageView m_image = ViewHolder.get(convertView, R.id.image);
        final TextView m_textName = ViewHolder.get(convertView, R.id.text_name);
        final TextView m_textFHNum = ViewHolder.get(convertView, R.id.text_fh_num);
        final TextView m_textJoinNum = ViewHolder.get(convertView, R.id.text_join_num);

        // Every item must be an EntrepreneurOrgJoinListEntity, or this cast throws
        // ClassCastException while the row is being bound.
        final EntrepreneurOrgJoinListEntity result = (EntrepreneurOrgJoinListEntity) m_listItems.get(position);
        m_textName.setText(result.m_szSpaceName);
        // The counts are appended to the fixed Chinese labels as plain numbers.
        m_textFHNum.setText("项目孵化个数："+result.m_ulFhNum);
        m_textJoinNum.setText("入驻机构个数："+result.m_ulJoinNum);

        // When StringUtils.isEmpty reports no image path, the placeholder is set explicitly, so a
        // recycled row does not keep the previous item's picture.
        if(StringUtils.isEmpty(result.m_img)){
            m_image.setImageResource(R.mipmap.image_load);
        }else{
            ImageLoaderUtil.defaultImage(m_image, result.m_img);
        }

        // Posting on each bind tells every HidePopEntity subscriber, including other adapters on
        // the default bus, to hide its open panel.
        EventBus.getDefault().post(new HidePopEntity());
        return convertView;
    }
}
