// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): holds a marker's icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap m_bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        m_bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return m_bitmap;
    }
}
