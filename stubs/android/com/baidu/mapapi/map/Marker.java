// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map): an icon at a point. On the
// stand-in's MapView each marker is a small clickable child view (its icon, or a plain red pin
// without one) whose bottom centre sits on the point; a click on it goes to the map's marker
// click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private static final int PIN_SIZE = 24;
    private final LatLng m_position;
    private final BitmapDescriptor m_icon;
    View m_view;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
        m_position = position;
        m_icon = icon;
        m_extraInfo = extraInfo;
    }

    public LatLng getPosition() {
        return m_position;
    }

    int width() {
        return m_icon != null ? m_icon.getBitmap().getWidth() : PIN_SIZE;
    }

    int height() {
        return m_icon != null ? m_icon.getBitmap().getHeight() : PIN_SIZE;
    }

    /** The marker's view on the map. */
    View createView(Context context, final BaiduMap map) {
        m_view = new View(context) {
            private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                Bitmap bitmap = m_icon != null ? m_icon.getBitmap() : null;
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                } else {
                    m_paint.setColor(Color.RED);
                    canvas.drawCircle(PIN_SIZE / 2f, PIN_SIZE / 2f, PIN_SIZE / 2f, m_paint);
                }
            }
        };
        m_view.setContentDescription("marker " + m_position.latitude + "," + m_position.longitude);
        m_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.onMarkerTap(Marker.this);
            }
        });
        return m_view;
    }
}
