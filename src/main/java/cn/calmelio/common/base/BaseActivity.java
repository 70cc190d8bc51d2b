/*
 * Gives every screen a shared frame. onCreate sets a base layout with a title bar, a content frame
 * and an error view, inflates the subclass layout into the frame, and wires the title-bar clicks
 * to overridable action hooks. It then calls initVariables, initViews and loadData, in that order.
 * onDestroy cancels calls registered through addRequrst, dismisses the last popup menu and drops
 * the EventBus registration. The back key and the title back button both leave through
 * onBtnCancel, so overriding that one method changes both.
 */
package cn.calmelio.common.base;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.adapter.BasePopUpWindowAdapter;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.utils.CMTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import retrofit2.Call;

/**
 * 界面基类：标题栏（返回、标题、右侧文字和图标）、内容区和加载失败区。
 * 子类给出布局（getMainLayout），依次在 initVariables、initViews、loadData 中准备数据、界面和请求。
 * 通过 addRequrst 登记的网络请求在界面销毁时取消。
 */
public abstract class BaseActivity extends FragmentActivity
{
    public View         m_layoutTitle;
    public TextView     m_textBack;
    public TextView     m_textTitle;
    public TextView     m_textRight1;
    public TextView     m_textRight2;
    public ImageView    m_right1Image;
    public ImageView    m_right2Image;
    protected FrameLayout m_layoutContent;
    protected View      m_layoutError;
    protected PopupWindow m_popupWindow;

    /**
     * Calls tracked for cancelling on destroy; cancelled calls are pruned each time a new one is
     * added.
     */
    private List<Call>  m_listCall = new ArrayList<Call>();

    public abstract int getMainLayout();

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getBaseLayout is a hook. A subclass that overrides setContentView(int), such as the
        // search base, binds its extra views during this call, before the lookups below run.
        setContentView(getBaseLayout());
        m_layoutTitle   = findViewById(R.id.layout_base_title);
        m_textBack      = (TextView) findViewById(R.id.text_base_back);
        m_textTitle     = (TextView) findViewById(R.id.text_base_title);
        m_textRight1    = (TextView) findViewById(R.id.text_base_right1);
        m_textRight2    = (TextView) findViewById(R.id.text_base_right2);
        m_right1Image   = (ImageView) findViewById(R.id.image_base_right1);
        m_right2Image   = (ImageView) findViewById(R.id.image_base_right2);
        m_layoutContent = (FrameLayout) findViewById(R.id.layout_base_content);
        m_layoutError   = findViewById(R.id.layout_base_error);
        // attachToRoot set to true places the subclass layout directly inside the content frame,
        // so the activity's findViewById finds its views.
        LayoutInflater.from(this).inflate(getMainLayout(), m_layoutContent, true);

        m_textBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back(v);
            }
        });
        m_textRight1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_Right1(v);
            }
        });
        m_textRight2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_Right2(v);
            }
        });
        m_right1Image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_Right1Image(v);
            }
        });
        m_right2Image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_Right2Image(v);
            }
        });
        // Tapping the error view shows the content again before reloading; by default,
        // action_LoadAgain reruns loadData.
        m_layoutError.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                updateSuccessView();
                action_LoadAgain();
            }
        });

        // 有 @Subscribe 方法的界面（如登录页的 "loginFinish"）收 EventBus 消息，直到销毁
        try
        {
            // EventBus throws EventBusException for a class with no @Subscribe methods; catching
            // it lets such screens run without subscribing.
            EventBus.getDefault().register(this);
        }
        catch (EventBusException e)
        {
        }

        // By the time loadData runs, initViews has bound the subclass views, so results can be
        // shown straight away.
        initVariables();
        initViews(savedInstanceState);
        loadData();
    }

    protected int getBaseLayout()
    {
        return R.layout.base_title_activity;
    }

    @Override
    protected void onDestroy()
    {
        // 界面关闭后不再需要其请求的结果
        for (Call call : m_listCall)
        {
            if (!call.isCanceled())
                call.cancel();
        }
        m_listCall.clear();
        // Dismisses a popup that is still showing, so it does not outlive the window it was
        // anchored to.
        if (m_popupWindow != null && m_popupWindow.isShowing())
            m_popupWindow.dismiss();
        // The isRegistered check covers screens whose register call threw and so never subscribed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 登记一个请求，界面销毁时取消
     */
    public void addRequrst(Call call)
    {
        // A null call is ignored rather than tracked.
        if (call == null)
            return;
        // 已结束的请求不必再留着
        for (int i = m_listCall.size() - 1; i >= 0; i--)
        {
            if (m_listCall.get(i).isCanceled())
                m_listCall.remove(i);
        }
        m_listCall.add(call);
    }

    public void jumpActivity(Intent intent)
    {
        startActivity(intent);
        // Slides the new screen in from the right; onBtnCancel plays the reverse pair when
        // leaving.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void toast(String szText)
    {
        CMTool.toast(szText);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int nId)
    {
        // Unchecked cast: the caller's target type must match the view's real class, or a
        // ClassCastException is thrown at the assignment.
        return (T) findViewById(nId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(View view, int nId)
    {
        return (T) view.findViewById(nId);
    }

    public void updateSuccessView()
    {
        m_layoutError.setVisibility(View.GONE);
        m_layoutContent.setVisibility(View.VISIBLE);
    }

    public void updateErrorView()
    {
        m_layoutContent.setVisibility(View.GONE);
        m_layoutError.setVisibility(View.VISIBLE);
    }

    /**
     * 标题栏返回
     */
    public void back(View v)
    {
        onBtnCancel();
    }

    /**
     * 离开界面：返回键和标题栏返回都走这里
     */
    public void onBtnCancel()
    {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles only the first back event, so holding the key does not finish the screen
        // repeatedly. Returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBtnCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void action_Right1(View v)
    {
    }

    public void action_Right2(View v)
    {
    }

    public void action_Right1Image(View v)
    {
    }

    public void action_Right2Image(View v)
    {
    }

    public void action_LoadAgain()
    {
        // The default retry; screens that need different retry work override action_LoadAgain.
        loadData();
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        // Guards calls made before onCreate has bound the title view.
        if (m_textTitle != null)
            m_textTitle.setText(title);
    }

    public void setHiddenTitleView()
    {
        m_layoutTitle.setVisibility(View.GONE);
    }

    public void setShowBack(boolean bShow)
    {
        m_textBack.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setBackgroundColor(int nColorRes)
    {
        // nColorRes is a colour resource id, resolved here, not a colour value.
        findViewById(R.id.layout_base_root).setBackgroundColor(getResources().getColor(nColorRes));
    }

    public void setShowRight1(boolean bShow)
    {
        m_textRight1.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setShowRight2(boolean bShow)
    {
        m_textRight2.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setTvRight1(String szText)
    {
        m_textRight1.setText(szText);
    }

    public void setShowRight1Image(boolean bShow)
    {
        m_right1Image.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setShowRight2Image(boolean bShow)
    {
        m_right2Image.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setResourceRight1Image(int nRes)
    {
        m_right1Image.setImageResource(nRes);
    }

    public void setResourceRight2Image(int nRes)
    {
        m_right2Image.setImageResource(nRes);
    }

    public void setRight1TvDrawableRight(String szText, int nRes)
    {
        setTvDrawableRight(m_textRight1, szText, nRes);
    }

    public void setRight2TvDrawableRight(String szText, int nRes)
    {
        setTvDrawableRight(m_textRight2, szText, nRes);
    }

    private void setTvDrawableRight(TextView textView, String szText, int nRes)
    {
        textView.setVisibility(View.VISIBLE);
        textView.setText(szText);
        Drawable drawable = getResources().getDrawable(nRes);
        // setCompoundDrawables draws nothing when the bounds are empty, so the bounds are first
        // set to the drawable's own minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 在 view 下方弹出菜单，点中一项后关闭菜单并交给 listener
     */
    public void ShowPopupWindow(View view, List<BasePopUpWindowModel> list, final AdapterView.OnItemClickListener listener)
    {
        View contentView = LayoutInflater.from(this).inflate(R.layout.base_popup_menu, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_base_popup);
        listView.setAdapter(new BasePopUpWindowAdapter(this, list, R.layout.list_item_base_popup));
        // 150dp wide with content height, and focusable, so the popup takes touches and the back
        // key. Only the newest popup is kept in m_popupWindow for onDestroy.
        m_popupWindow = new PopupWindow(contentView, CMTool.Dp2Px(this, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background, here fully transparent, is what lets outside touches dismiss the
        // popup on older platforms.
        m_popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        m_popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // Closes the menu before forwarding the click, so a listener that opens another
                // popup or screen starts with the menu already gone.
                m_popupWindow.dismiss();
                if (listener != null)
                    listener.onItemClick(parent, v, position, id);
            }
        });
        // Anchored below the bottom-left corner of view.
        m_popupWindow.showAsDropDown(view);
    }

    public void ShowMapPopupWindow(View view, List<BasePopUpWindowModel> list, AdapterView.OnItemClickListener listener)
    {
        // Same menu and behaviour as ShowPopupWindow.
        ShowPopupWindow(view, list, listener);
    }
}
