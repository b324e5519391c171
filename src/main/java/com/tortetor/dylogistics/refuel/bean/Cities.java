/*
 * Wraps CitiesBean, an immutable pair of city name and id fixed at construction and read through
 * getters.
 */
package com.tortetor.dylogistics.refuel.bean;

/**
 * 城市列表的容器，CitiesBean为一个城市（名称和编码）
 */
public class Cities {

    public static class CitiesBean {
        private final String city;
        private final String id;

        public CitiesBean(String city, String id) {
            this.city = city;
            this.id = id;
        }

        public String getCity() {
            return city;
        }

        public String getId() {
            return id;
        }
    }
}
