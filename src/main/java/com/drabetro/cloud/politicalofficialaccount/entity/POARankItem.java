package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

/**
 * A department in the consult ranking.
 */
public class POARankItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
