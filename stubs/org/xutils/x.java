// Stands in for xUtils' entry class x: the shared HttpManager.
package org.xutils;

public final class x {

    private static HttpManager httpManager;

    private x() {
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }
}
