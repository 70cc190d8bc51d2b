/*
 * Builds the "my venues" screen: a title with a right-hand "publish" action, and a row that opens
 * the favourites list in MyPlaceCollectActivity. Tapping the publish action builds a six-entry
 * popup menu, and the tapped position picks which post or find screen to open. loadData does no
 * fetching and moves straight to the success view.
 */
package cn.calmelio.activity.homePage.findspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.calmelio.R;
import cn.calmelio.activity.mine.mytechnology.FindPatentActivity;
import cn.calmelio.activity.mine.mytechnology.FindServiceActivity;
import cn.calmelio.activity.mine.mytechnology.FindTechnologyActivity;
import cn.calmelio.activity.mine.mytechnology.PostPatentActivity;
import cn.calmelio.activity.mine.mytechnology.PostServiceActivity;
import cn.calmelio.activity.mine.mytechnology.PostTechnologyActivity;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.model.BasePopUpWindowModel;

import java.util.ArrayList;
import java.util.List;

public class MyPlaceActivity extends BaseActivity{
    private RelativeLayout layoutCollect;

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_place;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的场地");
        // Text action with an add icon on the right of the title bar; its tap reaches
        // action_Right1 below.
        setRight1TvDrawableRight("发布", R.mipmap.icon_add);



        // The collect row is the only entry point here into the saved-venues list.
        layoutCollect=(RelativeLayout)findViewById(R.id.layout_collect);
        layoutCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyPlaceActivity.this, MyPlaceCollectActivity.class);
                jumpActivity(intent);
            }
        });
    }
    /**
     * Overrides the base class's right-action hook and hands the tapped view on to the popup
     * builder.
     */
    @Override
    public void action_Right1(View v) {
        ShowPopupWindow(v);
    }
    /**
     * Nothing is loaded for this screen, so the success view is shown at once.
     */
    @Override
    protected void loadData() {
        updateSuccessView();
    }
    /**
     * The order the entries are added in is the contract with the click listener below: list index
     * equals switch position.
     */
    private void ShowPopupWindow(View v) {
        List<BasePopUpWindowModel> list = new ArrayList<BasePopUpWindowModel>();
        BasePopUpWindowModel model0 = new BasePopUpWindowModel();
        model0.m_nId = R.mipmap.icon__have_patent;
        model0.m_szName = "我有专利";
        list.add(model0);
        BasePopUpWindowModel model1 = new BasePopUpWindowModel();
        model1.m_nId = R.mipmap.icon__have_technology;
        model1.m_szName = "我有技术";
        list.add(model1);
        BasePopUpWindowModel model2 = new BasePopUpWindowModel();
        model2.m_nId = R.mipmap.icon__have_service;
        model2.m_szName = "我有服务";
        list.add(model2);

        // Entries 3 to 5 mirror entries 0 to 2 with the "find" screens instead of the "post"
        // screens.
        BasePopUpWindowModel model3 = new BasePopUpWindowModel();
        model3.m_nId = R.mipmap.icon__find_patent;
        model3.m_szName = "我找专利";
        list.add(model3);
        BasePopUpWindowModel model4 = new BasePopUpWindowModel();
        model4.m_nId = R.mipmap.icon__find_technology;
        model4.m_szName = "我找技术";
        list.add(model4);

        BasePopUpWindowModel model5 = new BasePopUpWindowModel();
        model5.m_nId = R.mipmap.icon__find_service;
        model5.m_szName = "我找服务";
        list.add(model5);
        // Base-class overload that shows the given entries and reports taps through the listener.
        ShowPopupWindow(v, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the list built above. For example, tapping the fourth entry
                // (position 3, "我找专利") opens FindPatentActivity. Any position outside 0 to 5 falls
                // to default and does nothing.
                switch (position) {
                    case 0: {
                        Intent intent = new Intent(MyPlaceActivity.this, PostPatentActivity.class);
                        jumpActivity(intent);
                    }
                    break;

                    case 1: {
                        Intent intent = new Intent(MyPlaceActivity.this, PostTechnologyActivity.class);
                        jumpActivity(intent);
                    }
                    break;

                    case 2: {
                        Intent intent = new Intent(MyPlaceActivity.this, PostServiceActivity.class);
                        jumpActivity(intent);
                    }
                    break;
                    case 3: {
                        Intent intent = new Intent(MyPlaceActivity.this, FindPatentActivity.class);
                        jumpActivity(intent);
                    }
                    break;
                    case 4: {
                        Intent intent = new Intent(MyPlaceActivity.this, FindTechnologyActivity.class);
                        jumpActivity(intent);
                    }
                    break;
                    case 5: {
                        Intent intent = new Intent(MyPlaceActivity.this, FindServiceActivity.class);
                        jumpActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }
}
