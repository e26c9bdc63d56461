/*
 * Plain bean for one service list entry: two icon strings, a source, keywords, a name and a local
 * flag, exposed through getters and setters that Java code or bean-style mappers can use.
 */
package com.drabetro.cloud.entities;

public class ServiceListEntity {

    /**
     * Field names keep their underscores and the accessors mirror them, so getBig_ico and
     * setBig_ico pair with this field.
     */
    private String big_ico;

    private String from;

    private String ico;

    private String keywords;

    private String name;

    private boolean local;

    public String getBig_ico() {
        return big_ico;
    }

    public void setBig_ico(String big_ico) {
        this.big_ico = big_ico;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getIco() {
        return big_ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
