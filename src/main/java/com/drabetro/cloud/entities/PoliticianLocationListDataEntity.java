/*
 * Wraps the top-level areas. Each entry can hold child areas of its own, so the whole tree hangs
 * from this list, which is null until set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The areas offered for choosing where a politician serves.
 */
public class PoliticianLocationListDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PoliticianLocationListEntity> data;

    public List<PoliticianLocationListEntity> getData() {
        return data;
    }

    public void setData(List<PoliticianLocationListEntity> data) {
        this.data = data;
    }
}
