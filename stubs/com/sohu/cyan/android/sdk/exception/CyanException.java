// Stands in for the Changyan comment SDK's CyanException: a failed comment request with its code.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public static final int CE_UNKNOWN = 0;
    public static final int CE_NETWORK = 1;
    public static final int CE_NOT_LOGIN = 4;

    public int error_code;
    public String error_msg;

    public CyanException() {
    }

    public CyanException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }

    @Override
    public String getMessage() {
        return error_msg != null ? error_msg : super.getMessage();
    }
}
