/*
 * Serializable holder for a category's name, type and url fields.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

public class AskCategroyEntity implements Serializable{
    public String name;
    public String type;
    public int url;
}
