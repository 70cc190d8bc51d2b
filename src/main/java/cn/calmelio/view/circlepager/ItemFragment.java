/*
 * Shows one gallery page. create() stores an image address and an id in the fragment's arguments,
 * and onCreateView() loads that image into a full-size ImageView. A tap starts
 * FindProjectDetailActivity with the id as extra "id".
 */
package cn.calmelio.view.circlepager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelio.activity.homePage.findProject.FindProjectDetailActivity;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

/**
 * 首页项目画廊的一页：the project's image; a tap opens the project.
 */
public class ItemFragment extends Fragment {

    private static final String KEY_IMAGE = "image";
    private static final String KEY_ID = "id";

    /**
     * Values go in the arguments bundle rather than fields so they come back when the system
     * recreates the fragment.
     */
    public static ItemFragment create(String szImage, String szId) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putString(KEY_IMAGE, szImage);
        args.putString(KEY_ID, szId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        // CENTER_CROP fills the page and cuts off whatever of the image overflows it.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.defaultImage(image, getArguments().getString(KEY_IMAGE));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindProjectDetailActivity.class);
                intent.putExtra("id", getArguments().getString(KEY_ID));
                startActivity(intent);
            }
        });
        return image;
    }
}
