package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Cities for the weather, grouped under a letter or province.
 */
public class CityEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CityGroup> list;

    public List<CityGroup> getList() {
        return list;
    }

    public void setList(List<CityGroup> list) {
        this.list = list;
    }

    /**
     * A group of cities with its name.
     */
    public static class CityGroup implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private List<City> citys;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<City> getCitys() {
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }

        /**
         * A city and the id the weather request takes.
         */
        public static class City implements Serializable {

            private static final long serialVersionUID = 1L;

            private String name;
            private String weatherid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getWeatherid() {
                return weatherid;
            }

            public void setWeatherid(String weatherid) {
                this.weatherid = weatherid;
            }
        }
    }
}
