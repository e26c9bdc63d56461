/*
 * An event object carried over EventBus, with public fields filled in the constructor and no
 * setters.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Posted by the category popup: type 1 when it closes, 2 when a category is picked; position is
 * the selected category and list the categories in their current order.
 */
public class EBBrokeMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public int position;
    public List<BrokeMenuEntity.BrokeMenuItem> list;
    /**
     * BrokeFragment reads only type and position; list travels with the event but is not used
     * there.
     */
    public EBBrokeMenuEntity(int type, int position, List<BrokeMenuEntity.BrokeMenuItem> list) {
        this.type = type;
        this.position = position;
        this.list = list;
    }
}
