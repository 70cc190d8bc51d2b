/*
 * Replaces the base layout with one that has a search field, and wires the field up inside
 * setContentView. BaseActivity.onCreate calls setContentView before its own lookups and before
 * initViews, so the search views are ready when subclasses first use them.
 */
package cn.calmelio.common.base;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;

/**
 * 标题栏带搜索框的界面基类：搜索图标或键盘的搜索键交给 action_EditSearch，添加图标交给 action_AddGroup
 */
public abstract class BaseSearchActivity extends BaseActivity
{
    protected EditText  m_editSearch;
    protected ImageView m_imageSearch;
    protected ImageView m_imageAdd;

    @Override
    protected int getBaseLayout()
    {
        return R.layout.base_search_activity;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        // Views are bound right after the search layout is set; before that call they do not
        // exist.
        super.setContentView(layoutResID);
        m_editSearch  = (EditText) findViewById(R.id.edit_base_search);
        m_imageSearch = (ImageView) findViewById(R.id.image_base_search);
        m_imageAdd    = (ImageView) findViewById(R.id.image_base_add);
        m_imageSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text is trimmed, so a field holding only spaces reaches the hook as an empty
                // key.
                action_EditSearch(v, m_editSearch.getText().toString().trim());
            }
        });
        m_imageAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                action_AddGroup();
            }
        });
        m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    action_EditSearch(v, m_editSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    public void action_EditSearch(View v, String key)
    {
    }

    public void action_AddGroup()
    {
    }

    public void setAddImgShow(boolean bShow)
    {
        m_imageAdd.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    public void setSearchImgShow(boolean bShow)
    {
        m_imageSearch.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }
}
