/*
 * Shows one user's header picture at full size. The user id, uploaded-photo id and default-header
 * number come from the intent, default to 0 when absent, and go together to
 * ImageLoaderUtil.setHeader, which picks the picture. A tap on the image closes the screen.
 */
package cn.calmelio.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

/**
 * 查看大头像：按 "userid"、"headerphoto"（上传的头像）、"userheader"（默认头像序号）显示用户头像，
 * "isBig" 时铺满屏幕；点图片返回。
 */
public class BigImageViewActivity extends BaseActivity {
    private ImageView m_imageBig;

    @Override
    public int getMainLayout() {
        return R.layout.activity_big_image_view;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_imageBig = (ImageView) findViewById(R.id.image_big);
        // With isBig the image is scaled up or down to fill the view (FIT_CENTER). Otherwise
        // CENTER_INSIDE only shrinks it, so a small header keeps its own size.
        m_imageBig.setScaleType(getIntent().getBooleanExtra("isBig", false)
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_INSIDE);
        m_imageBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        ImageLoaderUtil.setHeader(m_imageBig, getIntent().getLongExtra("userheader", 0),
                getIntent().getLongExtra("headerphoto", 0), getIntent().getLongExtra("userid", 0));
    }
}
