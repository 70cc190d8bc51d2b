package cn.calmelio.view.citylist;

/**
 * 城市列表的一行：the city's name, its index letter (nameSort) and, on the location row, the
 * located city.
 */
public class CityModel {
    /**
     * Plain holder with no constructor; every field stays null until its setter is called.
     */
    private String m_szCityName;
    private String m_szNameSort;
    private String m_szCurrentCity;

    public String getCityName() {
        return m_szCityName;
    }

    public void setCityName(String szCityName) {
        m_szCityName = szCityName;
    }

    public String getNameSort() {
        return m_szNameSort;
    }

    public void setNameSort(String szNameSort) {
        m_szNameSort = szNameSort;
    }

    public String getCurrentCity() {
        return m_szCurrentCity;
    }

    public void setCurrentCity(String szCurrentCity) {
        m_szCurrentCity = szCurrentCity;
    }
}
