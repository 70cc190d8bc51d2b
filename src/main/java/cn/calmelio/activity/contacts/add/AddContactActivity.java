/*
 * Offers three ways to add a contact, each row opening its own screen: SearchActivity in its
 * add-contacts type, ContactRecommendActivity for phone-book contacts, and QRGroupActivity for
 * scanning a code. The screen holds no state and loads no data.
 */
package cn.calmelio.activity.contacts.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calmelio.R;
import cn.calmelio.activity.homePage.SearchActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.viewModel.SearchViewModel;

/**
 * 添加联系人：搜索好友或群组（SearchActivity 的添加联系人类型）、添加手机通讯录好友、扫一扫群或用户的二维码。
 */
public class AddContactActivity extends BaseActivity {

    @Override
    public int getMainLayout() {
        return R.layout.activity_add_contact;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("添加");
        findViewById(R.id.layout_add_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddContactActivity.this, SearchActivity.class);
                // SearchActivity is shared with other searches; this type extra makes it run as
                // the add-contacts search.
                intent.putExtra("type", SearchViewModel.AddContacts);
                jumpActivity(intent);
            }
        });
        findViewById(R.id.layout_add_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(AddContactActivity.this, ContactRecommendActivity.class));
            }
        });
        findViewById(R.id.layout_add_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scanning starts at QRGroupActivity, for user codes as well as group codes.
                jumpActivity(new Intent(AddContactActivity.this, QRGroupActivity.class));
            }
        });
    }

    @Override
    protected void loadData() {
    }
}
