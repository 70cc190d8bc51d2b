// Part of the Baidu map SDK stand-in (no class of the SDK): the small table of places that the
// stand-in's geocoding, place search, routes and location addresses are computed from, in place
// of the SDK's servers. Rows: province, city, district, street, name, kind, latitude, longitude.
// A city or district row has its own name as name and no kind; a place row has a kind that
// keyword searches match.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {
    private static final String[] ROWS = {
            "北京市|北京市|||北京市||39.9151|116.4040",
            "上海市|上海市|||上海市||31.2304|121.4737",
            "安徽省|合肥市|||合肥市||31.8206|117.2272",
            "安徽省|合肥市|蜀山区||蜀山区||31.8512|117.2606",
            "安徽省|合肥市|包河区||包河区||31.7933|117.3096",
            "安徽省|阜阳市|||阜阳市||32.8900|115.8149",
            "安徽省|阜阳市|颍州区||颍州区||32.8834|115.8066",
            "安徽省|阜阳市|颍东区||颍东区||32.9121|115.8567",
            "安徽省|阜阳市|颍泉区||颍泉区||32.9250|115.8080",
            "安徽省|阜阳市|太和县||太和县||33.1601|115.6217",
            "安徽省|阜阳市|界首市||界首市||33.2570|115.3744",
            "安徽省|阜阳市|临泉县||临泉县||33.0397|115.2618",
            "安徽省|亳州市|||亳州市||33.8446|115.7787",
            "安徽省|亳州市|谯城区||谯城区||33.8767|115.7793",
            "安徽省|阜阳市|颍州区|清河路|清河村|村庄|32.8862|115.8091",
            "安徽省|阜阳市|颍州区|颍州中路|颍州大厦|写字楼|32.8921|115.8172",
            "安徽省|阜阳市|颍州区|人民中路|老街美食城|美食|32.8885|115.8188",
            "安徽省|阜阳市|颍州区|颍州中路|农业银行颍州支行|银行|32.8912|115.8120",
            "安徽省|阜阳市|颍州区|人民中路|百货超市|超市|32.8874|115.8135",
            "安徽省|阜阳市|颍州区|清河路|颍河宾馆|酒店|32.8938|115.8110",
            "安徽省|阜阳市|颍州区|颍州中路|科创发展有限公司|公司|32.8950|115.8190",
    };

    public static final class Place {
        public final String province, city, district, street, name, kind;
        public final LatLng location;

        Place(String row) {
            String[] f = row.split("\\|", -1);
            province = f[0];
            city = f[1];
            district = f[2];
            street = f[3];
            name = f[4];
            kind = f[5];
            location = new LatLng(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
        }

        /** 0 for a city, 1 for a district, 2 for a place. */
        int level() {
            return kind.length() > 0 ? 2 : (district.length() > 0 ? 1 : 0);
        }

        public String address() {
            return city + district + street;
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();

    static {
        for (String row : ROWS)
            PLACES.add(new Place(row));
    }

    /** Whether the text names the place, in full or without its 市/区/县 ending. */
    private static boolean names(String text, String name) {
        if (text.contains(name))
            return true;
        String shortName = name.replaceAll("[市区县]$", "");
        return shortName.length() >= 2 && !shortName.equals(name) && text.contains(shortName);
    }

    /** The most specific place the text names (a place before a district before a city), or null. */
    public static Place geocode(String text) {
        if (text == null)
            return null;
        Place best = null;
        for (Place place : PLACES) {
            if (names(text, place.name) && (best == null || place.level() > best.level()
                    || (place.level() == best.level() && place.name.length() > best.name.length())))
                best = place;
        }
        return best;
    }

    /** The place nearest to the point. */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double distance = DistanceUtil.getDistance(point, place.location);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    /** Places of the keyword's kind (or with it in their name) within radius metres, nearest first. */
    public static List<Place> nearby(String keyword, final LatLng centre, int radius) {
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.level() == 2 && keyword != null && (place.kind.equals(keyword) || place.name.contains(keyword))
                    && DistanceUtil.getDistance(centre, place.location) <= radius)
                found.add(place);
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(DistanceUtil.getDistance(centre, a.location),
                        DistanceUtil.getDistance(centre, b.location));
            }
        });
        return found;
    }
}
