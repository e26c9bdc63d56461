/*
 * Shows today's weather and a three-day forecast for one city, from a WeatherEntity passed in the
 * intent or fetched through CTMediaCloudRequest. initData reads the saved citycode and any passed
 * entity, initView binds the views and the background, and afterViewInit either starts a request
 * or renders at once. Picking a city in ChangeCityActivity sets cityChanged and reloads, and the
 * new code is saved only after that load succeeds. On exit, the shown entity is returned to the
 * caller unless a city change is still unconfirmed.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ForecastAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 天气
 *
 */
public class WeatherActivity extends BaseActivity {

    private RelativeLayout weatherLayout;
    private TextView backButton;
    private TextView locationCityText;
    private TextView locationIconText;
    private TextView temperatureDiff;
    private TextView dateText;
    private TextView pmText;
    private TextView stateText;
    private TextView windText;
    private TextView weatherIcon;
    private GridView forecastGrid;
    private ImageView backgroundImage;
    private ForecastAdapter forecastAdapter;
    /**
     * Rows shown by the forecast grid; afterViewInit gives it a fresh list, and showWeather then
     * refills it in place.
     */
    private ArrayList<WeatherActivity.ForecastItem> forecasts = new ArrayList<>();

    private LoadingView loadingView;
    /**
     * True from loadWeather until the request reports back; retry and city picking are ignored
     * meanwhile.
     */
    private boolean loading = false;
    private Context context;
    private WeatherEntity weatherEntity;
    /**
     * Weather id sent with the request; it comes from the saved citycode, a picked city, or a
     * fixed default.
     */
    private String cityCode;
    /**
     * latitude:longitude string, set only when no city code is known and a location fix exists; it
     * keeps that value for later requests.
     */
    private String location;
    /**
     * Set when a new city is picked and cleared when its weather loads; while set, finishWithCode
     * returns no result, and the next success saves cityCode.
     */
    private boolean cityChanged;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weather;
    }

    @Override
    protected void afterViewInit() {
        // The adapter is bound to forecasts before any load or render, because showWeather refills
        // this list and then passes it to the adapter.
        forecasts = new ArrayList<>();
        forecastAdapter = new ForecastAdapter();
        forecastAdapter.setData(this, forecasts);
        forecastGrid.setAdapter(forecastAdapter);

        // A WeatherEntity passed in by the caller is shown without a request.
        if (weatherEntity == null) {
            loadWeather();
        } else {
            showWeather();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.context = this;
        // An empty default makes loadWeather fall back to the location or the fixed code.
        cityCode = XmlUtils.getInstance(this).getKeyStringValue("citycode", "");
        weatherEntity = (WeatherEntity) this.getIntent().getSerializableExtra("WeatherEntity");
    }

    @Override
    protected void initView() {
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        locationCityText = (TextView) findView(R.id.title_location_city);
        locationIconText = (TextView) findView(R.id.title_location_icon);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        BgTool.setTextBgIcon(this, locationIconText, R.string.txicon_location);
        weatherLayout = (RelativeLayout) findView(R.id.weather_layout);
        locationCityText.setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
            @Override
            public void onFailedClick() {
                if (!loading) {
                    loadWeather();
                }
            }
        });
        temperatureDiff = (TextView) findView(R.id.weather_temperature_difference);
        dateText = (TextView) findView(R.id.weather_date);
        pmText = (TextView) findView(R.id.weather_pm);
        stateText = (TextView) findView(R.id.weather_state);
        windText = (TextView) findView(R.id.weather_wind);
        weatherIcon = (TextView) findView(R.id.weather_icon);
        forecastGrid = (GridView) findView(R.id.weather_gridview);
        backgroundImage = (ImageView) findView(R.id.weather_bg);

        // loadBackground only reads the splash configuration, so it can run before any weather
        // data exists.
        loadBackground(this, backgroundImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 502 is the request code used when onClick starts ChangeCityActivity.
            if (requestCode == 502) {
                CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                if (city != null) {
                    cityChanged = true;
                    // Only the in-memory id changes here; the saved citycode is updated once the
                    // request succeeds.
                    cityCode = city.getWeatherid();
                    loadWeather();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishWithCode(1);
                break;
            case R.id.title_location_city:
            case R.id.title_location_icon:
                // City picking is blocked while a request is in flight.
                if (!loading) {
                    Intent intent = new Intent(this, ChangeCityActivity.class);
                    startActivityForResult(intent, 502);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result and finishes, then the key event still goes on to the superclass.
            finishWithCode(1);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void finishWithCode(int code) {
        // The result carries the shown city name and the entity only when an entity exists and no
        // city change is pending. Example: if a picked city's load fails, cityChanged stays true
        // and the caller gets no weather back.
        if (weatherEntity != null && !cityChanged) {
            Intent data = new Intent();
            data.putExtra("cityName", locationCityText.getText().toString());
            data.putExtra("WeatherEntity", weatherEntity);
            setResult(Activity.RESULT_OK, data);
        }
        finishActi(WeatherActivity.this, code);
    }

    /**
     * 加载天气数据
     */
    private void loadWeather() {
        loading = true;
        weatherLayout.setVisibility(View.INVISIBLE);
        loadingView.startLoading();
        // With no city code: with no location fix the fixed default code is used; with a fix,
        // location is sent as latitude:longitude and cityCode stays empty.
        if (StringUtils.isEmpty(cityCode)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                cityCode = "CHBJ000000";
            } else {
                location = LocationUtils.getInstance().getLocation().getLatitude() + ":" + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }

        CTMediaCloudRequest.getInstance().requestWeather(cityCode, location, WeatherEntity.class, new CmsSubscriber<WeatherEntity>(context) {

            @Override
            public void onSuccess(WeatherEntity weatherRespont) {
                loading = false;
                // A null response clears loading but leaves the loading view showing.
                if (weatherRespont != null) {
                    weatherEntity = weatherRespont;
                    // The picked city is saved only after its weather loads, so a failed change
                    // keeps the earlier saved city.
                    if (cityChanged) {
                        cityChanged = false;
                        XmlUtils xmlUtils = XmlUtils.getInstance(context);
                        xmlUtils.saveKey("citycode", cityCode);
                    }
                    showWeather();
                }
            }

            @Override
            public void onFailure(String msg) {
                loading = false;
                ToastUtils.show(WeatherActivity.this, getString(R.string.dataisfail));
                showToast(R.string.dataisfail);
                // The failed state's click handler, set in initView, retries through loadWeather.
                weatherLayout.setVisibility(View.INVISIBLE);
                loadingView.loadFailed();
            }
        });

    }

    private void showWeather() {
        // Today's views read the fields with suffix 1; suffixes 2 to 4 become the three forecast
        // items, in that order.
        WeatherEntity.Weather weatherData = weatherEntity.getWeather();
        // A response without a Weather object shows the empty state.
        if (weatherData != null) {
            locationCityText.setText(weatherData.getCity());
            weatherLayout.setVisibility(View.VISIBLE);
            loadingView.stopLoading();
            dateText.setText(weatherData.getDate() + " " + weatherData.getWeek1() + " " + weatherData.getDate_nl());
            temperatureDiff.setText(weatherData.getTemp1());
            stateText.setText(weatherData.getWeather1());
            windText.setText(weatherData.getWind1());
            pmText.setText("PM2.5  " + weatherData.getPm25());
            BgTool.setWeatherIcon(this, weatherIcon, R.color.color_ffffff, weatherData.getCode1());
            // Cleared and refilled in place, then handed to the adapter again so the grid redraws.
            forecasts.clear();
            forecasts.add(new WeatherActivity.ForecastItem(weatherData.getCode2(), weatherData.getWeather2(), weatherData.getWind2(), weatherData.getTemp2(), weatherData.getWeek2()));
            forecasts.add(new WeatherActivity.ForecastItem(weatherData.getCode3(), weatherData.getWeather3(), weatherData.getWind3(), weatherData.getTemp3(), weatherData.getWeek3()));
            forecasts.add(new WeatherActivity.ForecastItem(weatherData.getCode4(), weatherData.getWeather4(), weatherData.getWind4(), weatherData.getTemp4(), weatherData.getWeek4()));
            forecastAdapter.setData(this, forecasts);

        } else {
            weatherLayout.setVisibility(View.INVISIBLE);
            loadingView.showEmpty();
        }
    }

    private void loadBackground(Context context, ImageView imageView) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(this);
        // Any missing level of the splash configuration, or an empty bgimage, falls back to the
        // bundled drawable; otherwise Universal Image Loader loads the URL into the view.
        if (entity == null || entity.getDisplay() == null || entity.getDisplay().getStyle() == null || entity.getDisplay().getStyle().getWeather() == null || StringUtils.isEmpty(entity.getDisplay().getStyle().getWeather().getBgimage())) {
            imageView.setImageResource(R.drawable.left_menu_bg);
        } else {
            ImageLoader.getInstance().displayImage(entity.getDisplay().getStyle().getWeather().getBgimage(), imageView);
        }
    }

    /**
     * One forecast day, shown through ForecastAdapter; getWeather2 returns the weather text
     * whichever day the item holds.
     */
    public class ForecastItem {
        private int code;
        private String weather;
        private String wind;
        private String temp;
        private String week;

        public ForecastItem(int code, String weather, String wind, String temp, String week) {
            this.code = code;
            this.weather = weather;
            this.wind = wind;
            this.temp = temp;
            this.week = week;
        }

        public int getCode() {
            return code;
        }

        public String getTemp() {
            return temp;
        }

        public String getWeather2() {
            return weather;
        }

        public String getWeek() {
            return week;
        }

        public String getWind() {
            return wind;
        }
    }
}
