package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * The privacy agreement text the server asks the user to accept.
 */
public class AgreementEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String agreement;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }
}
