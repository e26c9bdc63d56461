/*
 * Holds start-screen settings as a plain serializable bean: a column flag, force-jump data, a
 * float flag, a direct jump URL, the chosen area, province and city with their names, a
 * city-picker style, a first-level column flag, the selected catalogue and a comment time. It has
 * no logic: each getter returns its field and each setter overwrites it. Int fields stay 0 and
 * strings null until a setter or a deserializer fills them. Two fields can be reached under two
 * names each.
 */
package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

/**
 * @功能:启动页实体类
 */
public class ConsultStartDataEntity extends BaseDataEntity {

    /**
     * The fixed serialization version keeps stored instances readable as long as the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    private int is_column;  //启动页是否显示栏目
    /**
     * Read through both isIs_force and is_force, which return this same value.
     */
    private boolean is_force;
    private String force_id;
    private int level;
    private int force_type;
    /**
     * Shared by two getter and setter pairs, Float1 and Is_float, so a write through either name
     * is seen through both.
     */
    private int is_float;
    private String column_url;  //直接跳转地址
    private int area_id;    //区域Id
    private String area_name;  //区域名称
    private int province_id; //省份Id
    private String province_name;//省份名称
    private int city_id;  //市Id
    private String city_name;//市名称
    private int style;    //城市选择样式

    private int column_first;     //启动页是否选择一级栏目进行跳转
    private int current_id;    //选中目录
    private int comment_time;

    /**
     * Sets nothing itself; every field keeps its Java default until set.
     */
    public ConsultStartDataEntity() {
        super();
    }

    public int getArea_id() {
        return area_id;
    }


    public String getArea_name() {
        return area_name;
    }


    public int getCity_id() {
        return city_id;
    }


    public String getCity_name() {
        return city_name;
    }


    public int getColumn_first() {
        return column_first;
    }


    public String getColumn_url() {
        return column_url;
    }

    public int getComment_time() {
        return comment_time;
    }

    public int getCurrent_id() {
        return current_id;
    }

    /**
     * Reads the same is_float field as getIs_float.
     */
    public int getFloat1() {
        return is_float;
    }

    public String getForce_id() {
        return force_id;
    }

    public int getForce_type() {
        return force_type;
    }

    public int getIs_column() {
        return is_column;
    }

    public int getIs_float() {
        return is_float;
    }

    public int getLevel() {
        return level;
    }


    public int getProvince_id() {
        return province_id;
    }


    public String getProvince_name() {
        return province_name;
    }

    public int getStyle() {
        return style;
    }


    public boolean isIs_force() {
        return is_force;
    }

    /**
     * Returns the same flag as isIs_force; the two names are interchangeable.
     */
    public boolean is_force() {
        return is_force;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }


    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }


    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }


    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }


    public void setColumn_first(int column_first) {
        this.column_first = column_first;
    }


    public void setColumn_url(String column_url) {
        this.column_url = column_url;
    }


    public void setComment_time(int comment_time) {
        this.comment_time = comment_time;
    }

    public void setCurrent_id(int current_id) {
        this.current_id = current_id;
    }

    /**
     * Writes is_float, so getIs_float then returns this value too.
     */
    public void setFloat1(int is_float) {
        this.is_float = is_float;
    }


    public void setForce_id(String force_id) {
        this.force_id = force_id;
    }

    public void setForce_type(int force_type) {
        this.force_type = force_type;
    }


    public void setIs_column(int is_column) {
        this.is_column = is_column;
    }


    public void setIs_float(int is_float) {
        this.is_float = is_float;
    }


    /**
     * Sets the single flag behind both isIs_force and is_force.
     */
    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }


    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }


    public void setStyle(int style) {
        this.style = style;
    }

}
