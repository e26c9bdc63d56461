/*
 * Wraps one BrokeMediaIndex; the constructor with a parameter and the setter store the given
 * reference.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;

import java.io.Serializable;

public class EBConsultDeleteFileEntity implements Serializable {
    private BrokeMediaIndex mediaIndex;

    /**
     * The no-argument constructor leaves mediaIndex null until setMediaIndex is called.
     */
    public EBConsultDeleteFileEntity() {
    }

    public BrokeMediaIndex getMediaIndex() {
        return mediaIndex;
    }

    public void setMediaIndex(BrokeMediaIndex mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public EBConsultDeleteFileEntity(BrokeMediaIndex mediaIndex) {
        this.mediaIndex = mediaIndex;
    }
}
