/*
 * Serves as a service-provider home screen with two ways onward. Tapping the collect row opens
 * ServerProviderCollectActivity. The title bar's right action opens a popup whose only entry leads
 * to PublishServiceActivity. No data is fetched here, and the layout comes from activity_my_place.
 */
package cn.calmelio.activity.homePage.server;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.activity.mine.serverprovider.PublishServiceActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.BasePopUpWindowModel;
import cn.calmelio.utils.impl.SetMgr;

import java.util.ArrayList;
import java.util.List;

public class ServerProviderActivity extends BaseActivity {
    private Context mContext;
    private RelativeLayout layoutCollect;
    private long category;
    @Override
    public int getMainLayout() {
        return R.layout.activity_my_place;
    }

    @Override
    protected void initVariables() {
        // Falls back to -1 when SetMgr holds no "category" value.
        category= SetMgr.GetLong("category",-1L);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext=this;
        setTitle("服务商");
        setShowRight1(false);
        layoutCollect=(RelativeLayout)findViewById(R.id.layout_collect);
        layoutCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ServerProviderCollectActivity.class);
                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // Nothing is requested from a server, so the success view is shown straight away.
        updateSuccessView();

    }

    @Override
    public void  action_Right1(View view) {
        ShowPopupWindow(view);

    }
    //加载popwindow
    private   void ShowPopupWindow(View view) {
        // The popup list is rebuilt on every tap, and its single entry pairs an icon resource with
        // the label shown.
        List<BasePopUpWindowModel> list=new ArrayList<>();
        BasePopUpWindowModel baseModel=new BasePopUpWindowModel();
        baseModel.m_nId= R.mipmap.icon__find_service;
        baseModel.m_szName="发布服务";
        list.add(baseModel);
        ShowPopupWindow(view,  list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the list built above, so index 0 is the publish entry, and any
                // entry added there needs a matching case here.
                switch (position){
                    case 0:
                        Intent intent=new Intent(ServerProviderActivity.this, PublishServiceActivity.class);
                        jumpActivity(intent);
                        break;
                }
            }
        });

    }
}
