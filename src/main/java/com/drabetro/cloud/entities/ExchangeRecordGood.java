/*
 * Serializable record of one redeemed goods item in the member's exchange list, holding the goods,
 * the points charged, the order numbers and the delivery details. Nothing is derived or checked:
 * each getter returns its field exactly as last set, and a field never set reads as null for
 * strings or 0 for ints.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * One exchange (redeemed goods) of the member; state 1 when used, islimit 1 when the limited
 * price applies.
 */
public class ExchangeRecordGood implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goods_id;
    private String goods_name;
    private String goods_thumb;
    /**
     * Points charged, kept as a string; parse it before doing any arithmetic or comparison.
     */
    private String consume_integral;
    /**
     * Points charged at the limited price, the amount that counts when islimit is 1.
     */
    private String limit_integral;
    /**
     * Int flag rather than boolean; 0 when never set, so the limited price does not apply by
     * default.
     */
    private int islimit;
    /**
     * 0 when never set, so a record whose state is missing reads as not used.
     */
    private int state;
    private String sn;
    private String ordersn;
    private String order_time;
    /**
     * member_name, phone and address are free strings with no format check here.
     */
    private String member_name;
    private String phone;
    private String address;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getConsume_integral() {
        return consume_integral;
    }

    public void setConsume_integral(String consume_integral) {
        this.consume_integral = consume_integral;
    }

    public String getLimit_integral() {
        return limit_integral;
    }

    public void setLimit_integral(String limit_integral) {
        this.limit_integral = limit_integral;
    }

    public int getIslimit() {
        return islimit;
    }

    public void setIslimit(int islimit) {
        this.islimit = islimit;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
