package com.drabetro.ctmediacloud;

public final class R {
    private R() {

    }

    public static final class dimen {
        public static final int DIMEN_44DP = 2131165578;

        private dimen() {

        }
    }

    public static final class string {
        public static final int app_name = 2131624049;
        public static final int nonet = 2131624732;
        public static final int parsefail = 2131624770;
        public static final int requestfail = 2131625023;

        private string() {

        }
    }
}
