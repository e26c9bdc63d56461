/*
 * Posts a message with a what code, arg1 and an optional object to a handler, and ignores a null
 * handler.
 */
package com.cmstopcloud.librarys.utils;

import android.os.Handler;
import android.os.Message;

public class HandlerUtil {

    public static void sendMessages(Handler handler, int what, int arg1) {
        sendMessages(handler, what, arg1, null);
    }

    public static void sendMessages(Handler handler, int what, int arg1, Object obj) {
        if (handler == null) {
            return;
        }
        // Message.obtain takes a message from the shared pool with its target already set to
        // handler.
        Message message = Message.obtain(handler, what);
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
