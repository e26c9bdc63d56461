/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A category found by a government account search.
 */
public class CategoryEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
