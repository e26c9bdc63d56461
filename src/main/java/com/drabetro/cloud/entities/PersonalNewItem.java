/*
 * One flattened menu row; PersonalMenuEntity sets exactly one of its fields per row.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class PersonalNewItem implements Serializable {
    public NewItem newItem;
    public String part_name;
    public PersonalServiceEntity service;
}
