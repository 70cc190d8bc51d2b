// Stand-in for the Baidu map SDK's MyLocationData (com.baidu.mapapi.map): the user's position
// shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    MyLocationData(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    /**
     * The SDK's builder also takes direction, speed and satellite count; this one keeps only
     * position and accuracy.
     */
    public static class Builder {
        private double m_dLatitude;
        private double m_dLongitude;
        private float m_fAccuracy;

        public Builder latitude(double latitude) {
            m_dLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            m_dLongitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            m_fAccuracy = accuracy;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(m_dLatitude, m_dLongitude, m_fAccuracy);
        }
    }
}
