/*
 * Holds a city's id and name together with its province's name and id. The empty constructor lets
 * fields be set one at a time; the four-argument one sets all of them at once.
 */
package rsd.kk.entity;

/**
 * One city of kk/IrCityArea.xml with the province it belongs to.
 */
public class CityArea {
    public int id;
    public String name;
    public String province;
    public int province_id;

    public CityArea() {
    }

    public CityArea(int id, String name, String province, int province_id) {
        this.id = id;
        this.name = name;
        this.province = province;
        this.province_id = province_id;
    }

    @Override
    public String toString() {
        return "CityArea{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", province='" + province + '\'' +
                ", province_id=" + province_id +
                '}';
    }
}
