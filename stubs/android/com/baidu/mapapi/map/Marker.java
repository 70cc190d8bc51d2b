// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): an icon at a point; without an
// icon it is drawn as a plain red pin.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private static final int PIN_RADIUS = 12;
    private final LatLng m_position;
    private final BitmapDescriptor m_icon;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        m_position = position;
        m_icon = icon;
        m_extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return m_position;
    }

    /** Width and height of the icon in pixels; its bottom centre sits on the position. */
    private int width() {
        return m_icon != null ? m_icon.getBitmap().getWidth() : PIN_RADIUS * 2;
    }

    private int height() {
        return m_icon != null ? m_icon.getBitmap().getHeight() : PIN_RADIUS * 2;
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        PointF pt = map.toScreen(m_position);
        Bitmap bitmap = m_icon != null ? m_icon.getBitmap() : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, pt.x - width() / 2f, pt.y - height(), null);
        } else {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.RED);
            canvas.drawCircle(pt.x, pt.y - PIN_RADIUS, PIN_RADIUS, paint);
        }
    }

    @Override
    boolean hit(BaiduMap map, float x, float y) {
        PointF pt = map.toScreen(m_position);
        return x >= pt.x - width() / 2f && x <= pt.x + width() / 2f && y >= pt.y - height() && y <= pt.y;
    }
}
