/*
 * Carries the answer to whether a picture code is needed and, when it is, the picture as text.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Whether a picture code is needed: step 1 when it is, with the picture as Base64 text in
 * imgflow.
 */
public class PictureVerificationCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Left at 0 when never set, so a reply without a step reads as not 1.
     */
    private int step;
    private String imgflow;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getImgflow() {
        return imgflow;
    }

    public void setImgflow(String imgflow) {
        this.imgflow = imgflow;
    }
}
