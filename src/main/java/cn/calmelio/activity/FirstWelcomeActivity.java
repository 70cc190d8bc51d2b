/*
 * Shows a four-page welcome tour in a ViewPager, with four dot indicators under it that turn red
 * for the selected page. onCreate clears the "firstboot" flag in SetMgr as soon as the screen is
 * created, and WelcomeActivity reads that flag to decide whether to route here. The four page
 * views are inflated once and kept in a list. The adapter adds them to the pager and removes them
 * by position. Each page image is decoded by readBitMap and scaled by CMTool to the screen size,
 * and the start button on the last page opens MainActivity and closes this screen.
 */
package cn.calmelio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.calmelio.R;
import cn.calmelio.main.MainActivity;
import cn.calmelio.utils.CMTool;
import cn.calmelio.utils.impl.SetMgr;

import java.io.InputStream;
import java.util.ArrayList;

public class FirstWelcomeActivity extends Activity {
	private ViewPager m_ViewPager;
	private Button m_btnStart;
	private ImageView m_image1,m_image2,m_image3,m_image4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_welcome_paper);
		m_ViewPager = (ViewPager) findViewById(R.id.first_welcome_viewpager);
		// Cleared before the user reaches the start button, so leaving the tour early still counts
		// as having seen it.
		SetMgr.PutBoolean("firstboot", false);
		m_image1 = (ImageView) findViewById(R.id.image_1);
		m_image2 = (ImageView) findViewById(R.id.image_2);
		m_image3 = (ImageView) findViewById(R.id.image_3);
		m_image4 = (ImageView) findViewById(R.id.image_4);
		LayoutInflater mLi = LayoutInflater.from(this);
		// Inflated with no parent so that the adapter can add each one to the pager as a child
		// later.
		final View view1 = mLi.inflate(R.layout.first_welcome_1, null);
		final View view2 = mLi.inflate(R.layout.first_welcome_2, null);
		final View view3 = mLi.inflate(R.layout.first_welcome_3, null);
		final View view4 = mLi.inflate(R.layout.first_welcome_4, null);
		ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) view2.findViewById(R.id.imageView2);
		ImageView imageView3 = (ImageView) view3.findViewById(R.id.imageView3);
		ImageView imageView4 = (ImageView) view4.findViewById(R.id.imageView4);
		// Each picture is decoded as RGB_565, then scaled to screen width by window height so it
		// fills its page.
		imageView1.setImageBitmap(CMTool.resizeImage(
				FirstWelcomeActivity.readBitMap(this, R.mipmap.welcome1),
				CMTool.getScreenWidth(this), CMTool.getWindowHeight()));
		imageView2.setImageBitmap(CMTool.resizeImage(
				FirstWelcomeActivity.readBitMap(this, R.mipmap.welcome2),
				CMTool.getScreenWidth(this), CMTool.getWindowHeight()));
		imageView3.setImageBitmap(CMTool.resizeImage(
				FirstWelcomeActivity.readBitMap(this, R.mipmap.welcome3),
				CMTool.getScreenWidth(this), CMTool.getWindowHeight()));
		imageView4.setImageBitmap(CMTool.resizeImage(
				FirstWelcomeActivity.readBitMap(this, R.mipmap.welcome4),
				CMTool.getScreenWidth(this), CMTool.getWindowHeight()));
		// Only the fourth page's layout has the start button, so the tour can be left this way
		// only from the last page.
		m_btnStart = (Button) view4.findViewById(R.id.button_start);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// The adapter never creates new pages: instantiateItem adds the stored view for a position
		// and returns that same view as the page key, which is why isViewFromObject compares by
		// identity.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			// destroyItem above removes the same stored view by position, so a page can be added
			// again later without inflating it again.
			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		m_ViewPager.setAdapter(mPagerAdapter);
		
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// All dots are reset to gray first, then the one matching the page is turned red;
				// for example, position 2 turns the third dot red. Any position past 3 leaves
				// every dot gray.
				m_image1.setImageResource(R.drawable.shape_dot_gray);
				m_image2.setImageResource(R.drawable.shape_dot_gray);
				m_image3.setImageResource(R.drawable.shape_dot_gray);
				m_image4.setImageResource(R.drawable.shape_dot_gray);
				switch (position) {
				case 0:
					m_image1.setImageResource(R.drawable.shape_dot_red);
					break;
				case 1:
					m_image2.setImageResource(R.drawable.shape_dot_red);
					break;
				case 2:
					m_image3.setImageResource(R.drawable.shape_dot_red);
					break;
				case 3:
					m_image4.setImageResource(R.drawable.shape_dot_red);
					break;
				default:
					break;
				}
			}
		});

		m_btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FirstWelcomeActivity.this, MainActivity.class);
				FirstWelcomeActivity.this.startActivity(intent);
				// Called right after startActivity so the slide-in and slide-out animations apply
				// to this switch.
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				FirstWelcomeActivity.this.finish();
			}
		});
	}

	/**
	 * RGB_565 takes two bytes per pixel instead of four, halving the memory of each full-screen
	 * image. The purgeable and input-shareable options let older Android versions reclaim the
	 * decoded pixels.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		// BitmapFactory returns null when the stream cannot be decoded.
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
