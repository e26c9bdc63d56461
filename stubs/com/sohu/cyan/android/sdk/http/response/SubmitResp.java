// Stands in for the Changyan comment SDK's SubmitResp: the answer to a submitted comment or reply
// (error_code -1 when it was taken but held for its words).
package com.sohu.cyan.android.sdk.http.response;

import java.io.Serializable;

public class SubmitResp implements Serializable {

    public long id;
    public int error_code;
    public String error_msg;
}
