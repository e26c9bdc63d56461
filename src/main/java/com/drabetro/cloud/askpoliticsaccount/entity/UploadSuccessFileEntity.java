/*
 * Serializable pair of a returned url and a unique local path.
 */
package com.drabetro.cloud.askpoliticsaccount.entity;

import java.io.Serializable;

public class UploadSuccessFileEntity implements Serializable {
    private String url;//返回的url地址
    private String localPath;//本地的唯一地址
}
