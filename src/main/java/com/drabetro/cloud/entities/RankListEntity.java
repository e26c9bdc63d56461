/*
 * Serializable result holder with a state flag and info and error strings.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class RankListEntity implements Serializable
{
    public boolean state;
    public String info;
    public String error;
}
