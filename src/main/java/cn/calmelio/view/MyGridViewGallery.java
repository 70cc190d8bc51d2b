/*
 * Builds a horizontally scrolling row once, in the constructor, from the given list. Each entity
 * becomes a padded vertical cell: a square, centre-cropped image loaded through ImageLoaderUtil,
 * with a one-line title under it. The list is read only here, so a changed list needs a new view.
 */
package cn.calmelio.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelio.model.ServerOrgZizhiEntity;
import cn.calmelio.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 资质画廊：a sideways strip with one image and title per qualification.
 */
public class MyGridViewGallery extends HorizontalScrollView {

    public MyGridViewGallery(Context context, List<ServerOrgZizhiEntity> list) {
        super(context);
        float fDensity = context.getResources().getDisplayMetrics().density;
        // Both sizes are in dp: at density 2 each image is 200 px square, with 10 px of padding.
        int nSize = (int) (100 * fDensity);
        int nPad = (int) (5 * fDensity);
        LinearLayout layoutItems = new LinearLayout(context);
        layoutItems.setOrientation(LinearLayout.HORIZONTAL);
        // The list must not be null; an empty list gives an empty strip.
        for (ServerOrgZizhiEntity entity : list) {
            LinearLayout layoutItem = new LinearLayout(context);
            layoutItem.setOrientation(LinearLayout.VERTICAL);
            layoutItem.setGravity(Gravity.CENTER_HORIZONTAL);
            layoutItem.setPadding(nPad, nPad, nPad, nPad);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtil.defaultImage(image, entity.m_szImage);
            layoutItem.addView(image, new LinearLayout.LayoutParams(nSize, nSize));
            TextView text = new TextView(context);
            text.setTextColor(Color.DKGRAY);
            text.setGravity(Gravity.CENTER);
            // The title is capped at the image width, so a long title cannot widen its cell.
            text.setMaxWidth(nSize);
            text.setSingleLine(true);
            text.setText(entity.m_szTitle);
            layoutItem.addView(text);
            layoutItems.addView(layoutItem);
        }
        addView(layoutItems);
    }
}
