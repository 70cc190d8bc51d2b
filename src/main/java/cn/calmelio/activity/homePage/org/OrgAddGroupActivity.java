/*
 * Form screen that edits a group name and description locally and returns them in the result
 * intent; it sends no request itself.
 */
package cn.calmelio.activity.homePage.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.StringUtils;

/**
 * 添加/编辑企业分组：extra "isAdd"为true时新建，否则编辑"groupname"/"groupabout"给出的分组；
 * 保存时名称必填，结果（groupname、groupabout、isAdd）交回调用者。
 */
public class OrgAddGroupActivity extends BaseActivity
{
    private boolean m_bIsAdd;
    private EditText m_editName, m_editAbout;

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_org_add_group;
    }

    @Override
    protected void initVariables()
    {
        // A missing extra means add mode.
        m_bIsAdd = getIntent().getBooleanExtra("isAdd", true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setTitle(m_bIsAdd ? "添加分组" : "编辑分组");
        m_editName = (EditText) findViewById(R.id.edit_name);
        m_editAbout = (EditText) findViewById(R.id.edit_about);
        if (!m_bIsAdd)
        {
            m_editName.setText(getIntent().getStringExtra("groupname"));
            m_editAbout.setText(getIntent().getStringExtra("groupabout"));
        }
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String szName = StringUtils.getEditText(m_editName);
                // A name that StringUtils.isEmpty rejects keeps the screen open with a toast; the
                // description may be empty.
                if (StringUtils.isEmpty(szName))
                {
                    toast("请输入分组名称");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("groupname", szName);
                data.putExtra("groupabout", StringUtils.getEditText(m_editAbout));
                // The mode goes back under the same "isAdd" key it came in with.
                data.putExtra("isAdd", m_bIsAdd);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void loadData()
    {
        // There is nothing to fetch, so the success view is shown directly.
        updateSuccessView();
    }
}
