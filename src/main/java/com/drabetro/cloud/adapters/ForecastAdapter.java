/*
 * Makes the forecast list from WeatherActivity's forecast items, handing them with the context to
 * WeatherAdapter's setItems.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;

import com.drabetro.cloud.activities.WeatherActivity;

import java.util.List;

/**
 * The coming days' forecast on the weather screen, one cell per day as WeatherAdapter draws it.
 */
public class ForecastAdapter extends WeatherAdapter {

    public void setData(Context context, List<WeatherActivity.ForecastItem> forecasts) {
        setItems(context, forecasts);
    }
}
