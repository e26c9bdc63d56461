package com.drabetro.cloud.activities;

/**
 * News search opened from the card template's search bar (views/SearchView). It searches the same
 * way as SearchNewsActivity: a keyword typed or picked from the hot words, the server's results
 * paged on scroll, a tap opening the result's detail.
 */
public class CardSearchNewsActivity extends SearchNewsActivity {
}
