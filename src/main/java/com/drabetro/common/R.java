package com.drabetro.common;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int app_name = 2131624049;

        private string() {

        }
    }
}
