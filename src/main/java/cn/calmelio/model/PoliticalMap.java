/*
 * Reads region names from the bundled XML resource R.xml.citys, whose string-array elements are
 * told apart by their first attribute: province_item, or names ending in _province_item,
 * _city_item or _county_item. Each lookup opens a fresh parser and walks the document once. The
 * city and county lookups match arrays by position: a province's index in province_item picks the
 * n-th _province_item array, and a running city index picks the n-th _city_item array, so they
 * depend on the arrays' order in the file. getClassList stands apart and returns a fixed list of
 * subscription options.
 */
package cn.calmelio.model;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import cn.calmelio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class PoliticalMap {

    /**
     * 获取省份列表
     */
    public static List<String> getProvinceList(Resources res){
        // Stays null unless the province_item array is found, so callers get null rather than an
        // empty list when the resource lacks it; the name is matched on the first attribute,
        // whatever that attribute is called.
        List<String> alStrArrProvince=null;
        String strTag="province_item";
        try {
            XmlResourceParser xmlResourceParser = res.getXml(R.xml.citys);
            int event = xmlResourceParser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") && xmlResourceParser.getAttributeValue(0).equals(strTag)) {
                    alStrArrProvince=new ArrayList<String>();
                    while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                        if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                            String strText = xmlResourceParser.nextText();
                            alStrArrProvince.add(strText);
                        }
                        event = xmlResourceParser.next();
                    }
                    // Stops after the first matching array, so later arrays are never read.
                    break;
                } else {
                    event = xmlResourceParser.next();
                }
            }
        } catch (Resources.NotFoundException e) {
            // Errors are only printed; the method then returns whatever list was built so far,
            // which may be null or partial.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return alStrArrProvince;
    }

    /**
     * 返回分类列表
     */
    public static List<String> getClassList(){
        // A new list is built on each call, so changing it affects no other caller; the eight
        // options keep this fixed order.
        List<String> alStrClass= new ArrayList<String>();
        alStrClass.add("订阅省级及中央资讯");
        alStrClass.add("订阅市级及省级、中央资讯");
        alStrClass.add("订阅区县及市级、省级、中央资讯");
        alStrClass.add("只订阅省级资讯");
        alStrClass.add("只订阅市级资讯");
        alStrClass.add("只订阅区县级资讯");
        alStrClass.add("订阅省级及所辖地市、区县级资讯");
        alStrClass.add("订阅市级及所辖区县级资讯");
        return alStrClass;
    }

    /**
     * 根据省份名称获取地市列表
     */
    public static List<String> getCityList(Resources res,String szProvince){
        // Stays null unless an array ending in _province_item is found at the province's position.
        List<String> alStrCity=null;

        // intProvinceId becomes the zero-based index of szProvince within province_item, and
        // intProvinceIdFlag counts the _province_item arrays seen so far. For example, if
        // szProvince is the third item, intProvinceId is 2 and the third such array supplies the
        // cities.
        int intProvinceId=0;
        int intProvinceIdFlag=0;
        String strTag="_province_item";
        try {
            XmlResourceParser xmlResourceParser = res.getXml(R.xml.citys);
            int event = xmlResourceParser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") && xmlResourceParser.getAttributeValue(0).equals("province_item")) {
                    //查找省份在省份列表中的序号
                    while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                        if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                            String strText = xmlResourceParser.nextText();
                            if(strText.equals(szProvince))
                            {
                                // Breaking here leaves event holding START_TAG while the parser
                                // sits on the item's end tag; the outer loop then sees the name
                                // item, not string-array, and falls through to the next() call
                                // below.
                                break;
                            }
                            intProvinceId++;
                        }
                        event = xmlResourceParser.next();
                    }

                } else {

                    // The plain province_item array never reaches this test, since it lacks the
                    // leading underscore and is taken by the branch above; it must come before the
                    // per-province arrays so that the index is set in time.
                    if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") &&xmlResourceParser.getAttributeValue(0).endsWith(strTag)) {
                        if(intProvinceId==intProvinceIdFlag) {
                            alStrCity = new ArrayList<String>();
                            while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                                    String strText = xmlResourceParser.nextText();
                                    alStrCity.add(strText);
                                }
                                event = xmlResourceParser.next();
                            }
                            break;
                        }


                        // Only non-matching arrays are counted here; their items are then walked
                        // by the outer loop without being collected.
                        intProvinceIdFlag++;

                    }

                    event = xmlResourceParser.next();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return  alStrCity;
    }


    /**
     * 根据省份名称和城市名称获取地区列表
     */
    public static List<String> getCountyList(Resources res,String szProvince,String szCity){
        // Stays null unless a _city_item array is found at the computed city position.
        List<String> alStrCounty=null;

        int intProvinceId=0;
        int intProvinceIdFlag=0;
        // intCityId becomes a city index counted across all provinces, and intCityIdFlag counts
        // the _city_item arrays seen. If two earlier provinces hold 3 and 4 cities and szCity is
        // the second city of the target province, intCityId ends at 3 + 4 + 1 = 8, so the ninth
        // _city_item array supplies the counties.
        int intCityId=0;
        int intCityIdFlag=0;
        String strTag="_province_item";
        try {
            XmlResourceParser xmlResourceParser = res.getXml(R.xml.citys);
            int event = xmlResourceParser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {

                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") && xmlResourceParser.getAttributeValue(0).equals("province_item")) {
                    //查找省份在省份列表中的序号
                    while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                        if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                            String strText = xmlResourceParser.nextText();
                            if(strText.equals(szProvince))
                            {
                                break;
                            }
                            intProvinceId++;
                        }
                        event = xmlResourceParser.next();
                    }

                } else {
                    if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") &&xmlResourceParser.getAttributeValue(0).endsWith(strTag)) {
                        // Arrays of provinces before the target add their whole item count,
                        // without reading the item text.
                        if (intProvinceIdFlag < intProvinceId) {
                            //累加之前省份的地市数量
                            while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                                    intCityId++;
                                }
                                event = xmlResourceParser.next();
                            }
                        }else if(intProvinceIdFlag==intProvinceId)
                            {
                            while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                                    String strText = xmlResourceParser.nextText();
                                    // A city matches either by its exact name or by the name
                                    // followed by 市, so the caller may pass the name with or
                                    // without that suffix.
                                    if(strText.equals(szCity) || strText.equals(szCity+"市"))
                                    {
                                        break;
                                    }
                                    intCityId++;
                                }
                                event = xmlResourceParser.next();
                            }
                        }
                        // Counted for every _province_item array, including those after the
                        // target, which neither branch above touches.
                        intProvinceIdFlag++;

                    }
                    else if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") &&xmlResourceParser.getAttributeValue(0).endsWith("_city_item")) {
                            xmlResourceParser.getAttributeValue(0);
                            // The ordinal of this _city_item array equals the global city index,
                            // so its items are the requested counties.
                            if (intCityId==intCityIdFlag) {
                                alStrCounty = new ArrayList<String>();
                                while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                                    if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                                        String strText = xmlResourceParser.nextText();

                                        alStrCounty.add(strText);
                                    }
                                    event = xmlResourceParser.next();
                                }
                                break;
                            }
                        intCityIdFlag++;

                        }

                    event = xmlResourceParser.next();
                }

            }
        } catch (Resources.NotFoundException e) {
            // As in the other lookups, errors are only printed, and the partial or null result is
            // returned.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return  alStrCounty;
    }

    /**
     * 获取所有地市
     */
    public static List<String> getCityAllList(Resources res){
        // Starts as an empty list, so unlike the other lookups this one returns an empty list
        // rather than null when nothing matches.
        List<String> alStrCity=new ArrayList<String>();

        String strTag="_province_item";
        try {
            XmlResourceParser xmlResourceParser = res.getXml(R.xml.citys);
            int event = xmlResourceParser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {
                // Every _province_item array contributes its items in document order, giving all
                // cities of all provinces in one flat list; the scan continues to the end of the
                // document.
                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array") &&xmlResourceParser.getAttributeValue(0).endsWith(strTag)) {
                    while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                        if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                            String strText = xmlResourceParser.nextText();
                           alStrCity.add(strText);
                        }
                        event = xmlResourceParser.next();
                    }

                }
                event = xmlResourceParser.next();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return  alStrCity;
    }


    /**
     * 根据地市和地区信息获取乡镇数据
     */
    public static List<String> getTownList(Resources res,String szCity,String szCounty){
        // Stays null unless a matching _county_item array is found.
        List<String> alStrTown=null;
        try {
            XmlResourceParser xmlResourceParser = res.getXml(R.xml.citys);
            int event = xmlResourceParser.getEventType();
            while (event != XmlResourceParser.END_DOCUMENT) {

                if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("string-array")) {
                    String fa = xmlResourceParser.getAttributeValue(0);
                    // The county is matched by substring against the array's first attribute
                    // rather than against item text, and the literal 全部 accepts the first
                    // _county_item array in the file; only the first match is returned because of
                    // the break below. A null szCounty throws NullPointerException at equals.
                    if (xmlResourceParser.getAttributeValue(0).endsWith("_county_item")
                            && (szCounty.equals("全部") || fa.contains(szCounty))) {
                        alStrTown = new ArrayList<String>();
                        while (!(event == XmlResourceParser.END_TAG && xmlResourceParser.getName().equals("string-array"))) {
                            if (event == XmlResourceParser.START_TAG && xmlResourceParser.getName().equals("item")) {
                                String strText = xmlResourceParser.nextText();
                                alStrTown.add(strText);
                            }
                            event = xmlResourceParser.next();
                        }
                        break;
                    }

                }
                event = xmlResourceParser.next();

            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return  alStrTown;
    }

}
