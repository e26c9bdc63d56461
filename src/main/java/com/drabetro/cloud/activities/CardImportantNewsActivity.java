/*
 * Reuses FiveImportNewsActivity unchanged except for the news source type it reports.
 */
package com.drabetro.cloud.activities;

/**
 * The push list opened from the header of the card home; a news item opens with source type 2.
 */
public class CardImportantNewsActivity extends FiveImportNewsActivity {

    @Override
    protected int getNewsSourceType() {
        return 2;
    }
}
