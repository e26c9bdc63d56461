package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A city in the city picker with the first letter of its pinyin ("#" when not a letter).
 */
public class CityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Orders cities by letter, "#" last, then by name.
     */
    public static class PinyinComparator implements Comparator<CityModel> {

        @Override
        public int compare(CityModel o1, CityModel o2) {
            String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
            String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
            if (!l1.equals(l2)) {
                if ("#".equals(l1)) {
                    return 1;
                }
                if ("#".equals(l2)) {
                    return -1;
                }
                return l1.compareTo(l2);
            }
            String n1 = o1.getName() == null ? "" : o1.getName();
            String n2 = o2.getName() == null ? "" : o2.getName();
            return n1.compareTo(n2);
        }
    }
}
