/*
 * Reuses FiveImportNewsActivity's list and only fixes at 1 the source type given to opened news.
 */
package com.drabetro.cloud.activities;

/**
 * The push list (important news of today, yesterday and earlier) opened from the header of the
 * classic homes; a news item opens with source type 1.
 */
public class ImportantNewsActivity extends FiveImportNewsActivity {

    @Override
    protected int getNewsSourceType() {
        return 1;
    }
}
