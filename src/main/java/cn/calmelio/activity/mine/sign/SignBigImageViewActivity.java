/*
 * Shows one image full screen on a black background with the title bar hidden. It loads the image
 * named by the "image" intent extra and closes when the image is tapped.
 */
package cn.calmelio.activity.mine.sign;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

public class SignBigImageViewActivity extends BaseActivity {
     private ImageView m_imageBig;
     private String  m_imageUrl;
    @Override
    public int getMainLayout() {
        return R.layout.ac_sign_big_image;
    }

    @Override
    protected void initVariables() {
        // Read here so that loadData can hand the address to the image loader; a missing extra
        // leaves it null.
        m_imageUrl=getIntent().getStringExtra("image");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
            setHiddenTitleView();
            setBackgroundColor(R.color.black);
            m_imageBig=getViewById(R.id.image_big);
            m_imageBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        finish();
                }
            });

    }

    @Override
    protected void loadData() {
        // R.mipmap.image_load is passed to the loader as the default image.
        ImageLoaderUtil.defaultImage(m_imageBig,m_imageUrl, R.mipmap.image_load);
        updateSuccessView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes touches that reach the activity outside the image, so they have
        // no other effect.
        return true;
    }
}
