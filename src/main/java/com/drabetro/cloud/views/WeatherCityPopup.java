/*
 * A drop-down PopupWindow built in code: a rounded white box with the city name over three weather
 * lines. Weather is requested from CTMediaCloudRequest for a city code that is read from, or saved
 * to, XmlUtils under AppConfig.CITYCODE. setWeather fills the views and keeps the entity for the
 * forecast screen. Tapping the city starts ChangeCityActivity with request code 502. Tapping the
 * icon, temperature or sky starts WeatherActivity with the entity and request code 600.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.activities.ChangeCityActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

/**
 * The home header's weather: the chosen city's weather icon, temperature and sky under the city
 * name. Tapping the city changes it (result 502 to the activity), tapping the weather opens the
 * forecast (result 600). The city is kept under AppConfig.CITYCODE.
 */
public class WeatherCityPopup extends PopupWindow {

    private final Activity activity;
    private final TextView cityView;
    private final TextView iconView;
    private final TextView tempView;
    private final TextView stateView;
    /**
     * Null until a setWeather call passes a non-null entity, and set back to null if one passes
     * null. show uses null to decide whether to load.
     */
    private WeatherEntity weatherEntity;

    public WeatherCityPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding * 2, padding, padding * 2, padding);
        // The corner radius is half the 10dp padding, so 5dp.
        content.setBackground(ShapeUtils.createRectangleGradientDrawable(padding / 2f, Color.WHITE));
        cityView = text(activity, 15, R.color.color_333333);
        iconView = text(activity, 36, R.color.color_333333);
        tempView = text(activity, 14, R.color.color_666666);
        stateView = text(activity, 13, R.color.color_666666);
        content.addView(cityView);
        content.addView(iconView);
        content.addView(tempView);
        content.addView(stateView);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, with a background drawable set, so a touch outside
        // dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                WeatherCityPopup.this.activity.startActivityForResult(new Intent(WeatherCityPopup.this.activity, ChangeCityActivity.class), 502);
                AnimationUtil.setActivityAnimation(WeatherCityPopup.this.activity, 0);
            }
        });
        View.OnClickListener openForecast = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(WeatherCityPopup.this.activity, WeatherActivity.class);
                // Sent as it stands, which is null if no weather has loaded yet.
                intent.putExtra("WeatherEntity", weatherEntity);
                WeatherCityPopup.this.activity.startActivityForResult(intent, 600);
                AnimationUtil.setActivityAnimation(WeatherCityPopup.this.activity, 0);
            }
        };
        iconView.setOnClickListener(openForecast);
        tempView.setOnClickListener(openForecast);
        stateView.setOnClickListener(openForecast);
    }

    /**
     * Centred text with a dp size and a colour resource, shared by all four lines.
     */
    private static TextView text(Activity activity, int sizeDp, int colorRes) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(activity.getResources().getColor(colorRes));
        return view;
    }

    /** Shows the popup under anchor, loading the kept city's weather the first time. */
    public void show(View anchor) {
        if (weatherEntity == null) {
            // Falls back to AppConfig.DEFAULT_CITY_CODE when no city is kept. A failed load leaves
            // weatherEntity null, so the next show tries again.
            loadWeather(XmlUtils.getInstance(activity).getKeyStringValue(AppConfig.CITYCODE, AppConfig.DEFAULT_CITY_CODE));
        }
        // Shown at once. The request answers later and fills the views, which are empty on the
        // very first show.
        showAsDropDown(anchor);
    }

    /** Keeps city as the weather city and loads its weather. */
    public void setCity(CityEntity.CityGroup.City city) {
        // Saved before loading, so the choice is kept even if the request fails.
        XmlUtils.getInstance(activity).saveKey(AppConfig.CITYCODE, city.getWeatherid());
        cityView.setText(city.getName());
        loadWeather(city.getWeatherid());
    }

    public void setWeather(WeatherEntity entity, String cityName) {
        weatherEntity = entity;
        WeatherEntity.Weather weather = entity == null ? null : entity.getWeather();
        // A null entity or weather clears nothing on screen, but weatherEntity has already been
        // replaced above.
        if (weather == null) {
            return;
        }
        // loadWeather passes null, so after setCity the city line is overwritten with the name
        // carried in the weather data.
        cityView.setText(cityName == null || cityName.isEmpty() ? weather.getCity() : cityName);
        // The numeric code is passed to BgTool as a string, together with the text colour for the
        // icon.
        BgTool.setWeatherIcon(activity, iconView, R.color.color_333333, String.valueOf(weather.getCode1()));
        tempView.setText(weather.getTemp1());
        stateView.setText(weather.getWeather1());
    }

    private void loadWeather(String cityCode) {
        CTMediaCloudRequest.getInstance().requestWeather(cityCode, null, WeatherEntity.class, new CmsBackgroundSubscriber<WeatherEntity>(activity) {
            @Override
            public void onSuccess(WeatherEntity entity) {
                // A null result is ignored, and what is shown stays as it was.
                if (entity != null) {
                    setWeather(entity, null);
                }
            }

            @Override
            public void onFailure(String message) {
                // Only the sky line shows the failure; the other lines keep their previous text.
                stateView.setText(R.string.dataisfail);
            }
        });
    }
}
