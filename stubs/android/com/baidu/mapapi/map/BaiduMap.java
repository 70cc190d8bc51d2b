// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map): the map a MapView shows. It
// keeps the overlays, markers, info window, status (centre and zoom) and listeners it is given,
// projects points plainly (degrees scaled by 2^zoom, no tiles), and calls the listeners back when
// its MapView is tapped: the marker listener for a tap on a marker's view, else the map listener
// with the tapped point.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final MapView m_mapView;
    private final List<Overlay> m_overlays = new ArrayList<>();
    private final UiSettings m_uiSettings = new UiSettings();
    private InfoWindow m_infoWindow;
    private OnMapClickListener m_mapClickListener;
    private OnMarkerClickListener m_markerClickListener;
    private OnMapLoadedCallback m_loadedCallback;
    private boolean m_bLoaded = false;
    private int m_nMapType = MAP_TYPE_NORMAL;
    private boolean m_bMyLocationEnabled = false;
    private MyLocationConfiguration m_locationConfig;
    private MyLocationData m_locationData;
    private LatLng m_target;
    private float m_fZoom = 12f;

    BaiduMap(MapView mapView) {
        m_mapView = mapView;
    }

    public void setMapType(int type) {
        m_nMapType = type;
        m_mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        m_bMyLocationEnabled = enabled;
        m_mapView.invalidate();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        m_locationConfig = configuration;
        m_mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        m_locationData = data;
        m_mapView.invalidate();
    }

    public UiSettings getUiSettings() {
        return m_uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        m_mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        m_markerClickListener = listener;
    }

    /** Called once, when the MapView has been laid out on screen; not again if set later. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        m_loadedCallback = callback;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.m_map = this;
        m_overlays.add(overlay);
        if (overlay instanceof Marker) {
            Marker marker = (Marker) overlay;
            // markers go below the info window, which is the last child when shown
            int index = m_infoWindow != null ? m_mapView.indexOfChild(m_infoWindow.m_view) : -1;
            m_mapView.addView(marker.createView(m_mapView.getContext(), this), index,
                    new MapView.LayoutParams(marker.width(), marker.height()));
        }
        m_mapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        m_overlays.remove(overlay);
        overlay.m_map = null;
        if (overlay instanceof Marker)
            m_mapView.removeView(((Marker) overlay).m_view);
        m_mapView.invalidate();
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : new ArrayList<>(m_overlays))
            removeOverlay(overlay);
        hideInfoWindow();
        m_mapView.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        m_infoWindow = infoWindow;
        if (infoWindow.m_view.getParent() instanceof ViewGroup)
            ((ViewGroup) infoWindow.m_view.getParent()).removeView(infoWindow.m_view);
        m_mapView.addView(infoWindow.m_view, new MapView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (m_infoWindow != null) {
            m_mapView.removeView(m_infoWindow.m_view);
            m_infoWindow = null;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.m_bounds != null) {
            m_target = update.m_bounds.getCenter();
            m_fZoom = zoomToFit(update.m_bounds);
        }
        if (update.m_target != null)
            m_target = update.m_target;
        if (!Float.isNaN(update.m_fZoom))
            m_fZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.m_fZoom));
        m_mapView.requestLayout();
        m_mapView.invalidate();
    }

    /** The stand-in does not animate: the new status is set at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    // ------------------------ projection ----------------------- //

    /** The centre: the status target, else the user's position, else the first marker. */
    private LatLng target() {
        if (m_target != null)
            return m_target;
        if (m_locationData != null)
            return new LatLng(m_locationData.latitude, m_locationData.longitude);
        for (Overlay overlay : m_overlays) {
            if (overlay instanceof Marker)
                return ((Marker) overlay).getPosition();
        }
        return new LatLng(0, 0);
    }

    /** Pixels per degree at the current zoom (256 pixels span the globe at zoom 0). */
    private static double scale(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    private int width() {
        int w = m_mapView.getWidth();
        return w > 0 ? w : m_mapView.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        int h = m_mapView.getHeight();
        return h > 0 ? h : m_mapView.getResources().getDisplayMetrics().heightPixels;
    }

    PointF toScreen(LatLng point) {
        LatLng centre = target();
        double scale = scale(m_fZoom);
        return new PointF((float) (width() / 2.0 + (point.longitude - centre.longitude) * scale),
                (float) (height() / 2.0 - (point.latitude - centre.latitude) * scale));
    }

    LatLng fromScreen(float x, float y) {
        LatLng centre = target();
        double scale = scale(m_fZoom);
        return new LatLng(centre.latitude - (y - height() / 2.0) / scale,
                centre.longitude + (x - width() / 2.0) / scale);
    }

    /** The largest zoom at which the box fits in 80% of the view; a single point gets the maximum. */
    private float zoomToFit(LatLngBounds bounds) {
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        double fit = Double.MAX_VALUE;
        if (spanLng > 0)
            fit = Math.min(fit, width() * 0.8 * 360 / (256 * spanLng));
        if (spanLat > 0)
            fit = Math.min(fit, height() * 0.8 * 360 / (256 * spanLat));
        if (fit == Double.MAX_VALUE)
            return MAX_ZOOM;
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
    }

    // ------------------------ for MapView ----------------------- //

    void onLoaded() {
        if (m_bLoaded)
            return;
        m_bLoaded = true;
        if (m_loadedCallback != null)
            m_loadedCallback.onMapLoaded();
    }

    void onMarkerTap(Marker marker) {
        if (m_markerClickListener != null)
            m_markerClickListener.onMarkerClick(marker);
    }

    void onTap(float x, float y) {
        if (m_mapClickListener != null)
            m_mapClickListener.onMapClick(fromScreen(x, y));
    }

    void draw(Canvas canvas) {
        for (Overlay overlay : new ArrayList<>(m_overlays))
            overlay.draw(canvas, this);
        if (m_bMyLocationEnabled && m_locationData != null) {
            PointF pt = toScreen(new LatLng(m_locationData.latitude, m_locationData.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (m_locationConfig != null && m_locationConfig.customMarker != null) {
                canvas.drawBitmap(m_locationConfig.customMarker.getBitmap(), pt.x, pt.y, paint);
            } else {
                paint.setColor(Color.rgb(40, 120, 230));
                canvas.drawCircle(pt.x, pt.y, 10, paint);
            }
        }
    }

    /** Places each marker's view on its point, and the info window's view above its point, lifted by the window's y offset. */
    void layoutChildren() {
        for (Overlay overlay : m_overlays) {
            if (!(overlay instanceof Marker))
                continue;
            View view = ((Marker) overlay).m_view;
            PointF pt = toScreen(((Marker) overlay).getPosition());
            int left = (int) (pt.x - view.getMeasuredWidth() / 2f);
            int top = (int) (pt.y - view.getMeasuredHeight());
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
        if (m_infoWindow == null)
            return;
        View view = m_infoWindow.m_view;
        PointF pt = toScreen(m_infoWindow.m_position);
        int left = (int) (pt.x - view.getMeasuredWidth() / 2f);
        int top = (int) (pt.y + m_infoWindow.m_nYOffset - view.getMeasuredHeight());
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }
}
