/*
 * Serializable wrapper whose only field is a static nested Weather, which keeps its data as flat
 * fields in one group per day numbered 1 to 4 rather than in a list. Reading day n means calling
 * the getters with suffix n; for example, the second day uses getWeek2, getWeather2, getWind2,
 * getTemp2 and getCode2. Because Weather is static, it serializes without an outer WeatherEntity.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The weather of a city.
 */
public class WeatherEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, so check getWeather() before calling any of its getters.
     */
    private Weather weather;

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /**
     * Today (1) and the next three days (2 to 4): weather text, wind, temperature, weekday and the
     * code of its icon.
     */
    public static class Weather implements Serializable {

        /**
         * Weather keeps its own serialVersionUID, separate from the outer class's.
         */
        private static final long serialVersionUID = 1L;

        /**
         * city, date, date_nl and pm25 describe the whole report rather than a single day, so they
         * carry no numeric suffix.
         */
        private String city;
        private String date;
        private String date_nl;
        /**
         * pm25 is held as a String, so a missing or non-numeric value must be checked before it is
         * parsed as a number.
         */
        private String pm25;
        /**
         * The day fields come in fixed groups of five (weekN, weatherN, windN, tempN and codeN);
         * adding a fifth day means adding another full group of fields and accessors.
         */
        private String week1;
        private String weather1;
        private String wind1;
        /**
         * Temperatures are strings stored exactly as given, so no unit conversion or range check
         * happens here.
         */
        private String temp1;
        /**
         * codeN is an int that starts as 0 when the data lacks it, so this class alone cannot tell
         * a code of 0 from a missing code.
         */
        private int code1;
        private String week2;
        private String weather2;
        private String wind2;
        private String temp2;
        /**
         * The second day's icon code, with the same default of 0 as code1.
         */
        private int code2;
        private String week3;
        private String weather3;
        private String wind3;
        private String temp3;
        /**
         * The third day's icon code, which is also 0 when unset.
         */
        private int code3;
        private String week4;
        private String weather4;
        private String wind4;
        private String temp4;
        /**
         * The fourth and last day's icon code; the fields stop here, so a fifth day has nowhere to
         * go.
         */
        private int code4;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate_nl() {
            return date_nl;
        }

        public void setDate_nl(String date_nl) {
            this.date_nl = date_nl;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public String getWeek1() {
            return week1;
        }

        public void setWeek1(String week1) {
            this.week1 = week1;
        }

        public String getWeather1() {
            return weather1;
        }

        public void setWeather1(String weather1) {
            this.weather1 = weather1;
        }

        public String getWind1() {
            return wind1;
        }

        public void setWind1(String wind1) {
            this.wind1 = wind1;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public int getCode1() {
            return code1;
        }

        public void setCode1(int code1) {
            this.code1 = code1;
        }

        public String getWeek2() {
            return week2;
        }

        public void setWeek2(String week2) {
            this.week2 = week2;
        }

        public String getWeather2() {
            return weather2;
        }

        public void setWeather2(String weather2) {
            this.weather2 = weather2;
        }

        public String getWind2() {
            return wind2;
        }

        public void setWind2(String wind2) {
            this.wind2 = wind2;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public int getCode2() {
            return code2;
        }

        public void setCode2(int code2) {
            this.code2 = code2;
        }

        public String getWeek3() {
            return week3;
        }

        public void setWeek3(String week3) {
            this.week3 = week3;
        }

        public String getWeather3() {
            return weather3;
        }

        public void setWeather3(String weather3) {
            this.weather3 = weather3;
        }

        public String getWind3() {
            return wind3;
        }

        public void setWind3(String wind3) {
            this.wind3 = wind3;
        }

        public String getTemp3() {
            return temp3;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public int getCode3() {
            return code3;
        }

        public void setCode3(int code3) {
            this.code3 = code3;
        }

        public String getWeek4() {
            return week4;
        }

        public void setWeek4(String week4) {
            this.week4 = week4;
        }

        public String getWeather4() {
            return weather4;
        }

        public void setWeather4(String weather4) {
            this.weather4 = weather4;
        }

        public String getWind4() {
            return wind4;
        }

        public void setWind4(String wind4) {
            this.wind4 = wind4;
        }

        public String getTemp4() {
            return temp4;
        }

        public void setTemp4(String temp4) {
            this.temp4 = temp4;
        }

        public int getCode4() {
            return code4;
        }

        public void setCode4(int code4) {
            this.code4 = code4;
        }
    }
}
