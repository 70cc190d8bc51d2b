// Stand-in for the Baidu map SDK's Polyline (com.baidu.mapapi.map): drawn as straight segments.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Unlike the SDK's Polyline, this one has no setters, so its points, colour and width can't change
 * once it is added.
 */
public final class Polyline extends Overlay {
    private final List<LatLng> m_points;
    private final int m_nColor;
    private final int m_nWidth;

    Polyline(List<LatLng> points, int color, int width) {
        m_points = points;
        m_nColor = color;
        m_nWidth = width;
    }

    public List<LatLng> getPoints() {
        return m_points;
    }

    @Override
    void draw(Canvas canvas, BaiduMap map) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(m_nColor);
        paint.setStrokeWidth(m_nWidth);
        for (int i = 1; i < m_points.size(); i++) {
            PointF a = map.toScreen(m_points.get(i - 1));
            PointF b = map.toScreen(m_points.get(i));
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
