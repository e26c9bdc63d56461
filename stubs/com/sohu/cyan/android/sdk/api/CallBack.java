// Stands in for the Changyan comment SDK's CallBack: the outcome of a sign-in step.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {

    void success();

    void error(CyanException e);
}
