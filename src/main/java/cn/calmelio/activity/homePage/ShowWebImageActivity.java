/*
 * Shows the images of a web page full screen, one per page of a swipeable ViewPager, with a
 * "current/total" index text and a tap on any image closing the screen. initVariables splits the
 * comma-separated "image_urls" extra into m_arrUrl, which the adapter reads for the page count and
 * for each page's address. initViews builds the pager and hooks page changes to showIndex.
 * loadData then opens the requested page, so it depends on m_viewPager and m_textIndex already
 * being found in initViews.
 */
package cn.calmelio.activity.homePage;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelio.R;
import cn.calmelio.common.base.BaseActivity;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

/**
 * 查看网页中的图片：详情页网页里点图片后打开，"image_urls" 为网页图片地址（多张以逗号分隔），
 * "position" 为点中的那张；左右滑动换图，点图片返回。
 */
public class ShowWebImageActivity extends BaseActivity {
    private ViewPager m_viewPager;
    private TextView m_textIndex;
    private String[] m_arrUrl;

    @Override
    public int getMainLayout() {
        return R.layout.activity_show_web_image;
    }

    @Override
    protected void initVariables() {
        String szUrls = getIntent().getStringExtra("image_urls");
        // A missing extra gives an empty array, so the pager has no pages and the index text stays
        // blank. For "a.jpg, b.jpg" the split gives "a.jpg" and " b.jpg", and the leading space is
        // trimmed before loading.
        m_arrUrl = szUrls == null ? new String[0] : szUrls.split(",");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_viewPager = (ViewPager) findViewById(R.id.view_pager);
        m_textIndex = (TextView) findViewById(R.id.text_index);
        m_viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return m_arrUrl.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView that is added to the container and also returned
                // as the page key. isViewFromObject matches it by identity, and destroyItem
                // removes that same view.
                ImageView imageView = new ImageView(ShowWebImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderUtil.defaultImage(imageView, m_arrUrl[position].trim());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        m_viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    protected void loadData() {
        int nPosition = getIntent().getIntExtra("position", 0);
        // A position outside the list falls back to the first image; for example, position 5 with
        // 3 addresses shows page 0.
        if (nPosition < 0 || nPosition >= m_arrUrl.length) {
            nPosition = 0;
        }
        m_viewPager.setCurrentItem(nPosition);
        // The index is set directly because the page-change listener does not fire when the pager
        // is already on the start page, as it is for page 0.
        showIndex(nPosition);
    }

    private void showIndex(int nPosition) {
        // The shown index is 1-based: position 1 of 3 addresses reads "2/3".
        m_textIndex.setText(m_arrUrl.length == 0 ? "" : (nPosition + 1) + "/" + m_arrUrl.length);
    }
}
