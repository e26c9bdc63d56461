// Stands in for iFlytek's InitListener: told when a recognizer has set up.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
