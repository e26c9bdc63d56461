/*
 * Fills a forecast grid in which each cell shows one forecast item's week, temperature, weather
 * description and wind, plus an icon that BgTool sets from the item's code. Cells are recycled
 * through a holder stored in the view tag, and the items come from the base list adapter.
 */
package com.drabetro.cloud.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class WeatherAdapter extends BaseListAdapter<WeatherActivity.ForecastItem> {

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        WeatherViewHolder holder;

        // The five views are looked up once, when the cell is inflated, and are reused from the
        // tag afterwards.
        if (convertView == null) {
            holder = new WeatherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_weather_grid, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_weather_date);
            holder.iconView = (TextView) convertView.findViewById(R.id.item_weather_icon);
            holder.temperatureView = (TextView) convertView.findViewById(R.id.item_weather_temperature_difference);
            holder.stateView = (TextView) convertView.findViewById(R.id.item_weather_state);
            holder.windView = (TextView) convertView.findViewById(R.id.item_weather_wind);
            convertView.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
        }

        // The fields are taken straight from the item at this position without null checks, so
        // each item must be non-null.
        WeatherActivity.ForecastItem city1 = items.get(position);
        holder.dateView.setText(city1.getWeek());
        holder.temperatureView.setText(city1.getTemp());
        holder.stateView.setText(city1.getWeather2());
        // The icon view is a TextView; BgTool sets it from the item's code, coloured white.
        BgTool.setWeatherIcon(context, holder.iconView, R.color.color_ffffff, city1.getCode());
        holder.windView.setText(city1.getWind());
        return convertView;
    }

    private class WeatherViewHolder {
        private TextView dateView;
        private TextView iconView;
        private TextView temperatureView;
        private TextView stateView;
        private TextView windView;
    }

}
