/*
 * Shows a bottom-aligned dialog with three linked wheels for choosing a province, a city and a
 * county from the city.json asset. The constructor parses that asset once into an array of
 * province names and two maps: province name to city names, and city name to county names. It then
 * fills the province wheel. Turning a wheel goes through onChanged, which refills the wheels below
 * it via updateCities and updateCounties and keeps the selected names and indexes current. Confirm
 * hands both to the listener without closing the dialog, and showWithSelection preselects wheels
 * by name.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import base.app.core.utils.AssetUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.utils.wheelview.WheelChangedListener;
import com.drabetro.cloud.utils.wheelview.WheelView;
import com.drabetro.cloud.utils.wheelview.adapters.ArrayWheelAdapter;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 地区选择
 */
public class AreaPicker implements WheelChangedListener
{
    private Context context;
    private Dialog dialog;
    private String[] provinces;

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView countyWheel;

    /**
     * Filled once by loadCityData and keyed by name, so the lower wheels are looked up by the
     * selected name, not by index.
     */
    private Map<String, String[]> cityMap = new HashMap<>();
    /**
     * A city without an area list has no entry here, which shows as one empty county row.
     */
    private Map<String, String[]> areaMap = new HashMap<>();

    /**
     * Wheel positions passed to onIndexesSelected. When a higher wheel turns, onChanged resets the
     * lower ones to 0, matching the wheels going back to their first row.
     */
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;

    /**
     * Names passed to onNamesSelected. They are null when the current province or city has no list
     * beneath it.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedCounty;

    /**
     * Parsed asset, held only while loadCityData runs and cleared at its end.
     */
    private JSONObject cityJson;
    private AreaSelectListener listener;

    public AreaPicker(Context context)
    {
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_areapicker, null);
        dialog = new Dialog(context, R.style.AreaPickerDialogStyle);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        provinceWheel = (WheelView) view.findViewById(R.id.province);
        cityWheel = (WheelView) view.findViewById(R.id.city);
        countyWheel = (WheelView) view.findViewById(R.id.county);
        // Must run before the province adapter is created, since provinces is only filled here.
        loadCityData();

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(context, provinces));
        provinceWheel.addChangedListener(this);
        cityWheel.addChangedListener(this);
        countyWheel.addChangedListener(this);
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        countyWheel.setVisibleItems(5);
        dialog.setContentView(view);

        view.findViewById(R.id.alertdialog_addresspicker_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        view.findViewById(R.id.alertdialog_addresspicker_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    // The dialog is passed along and not dismissed, so the listener decides
                    // whether to close it.
                    listener.onNamesSelected(dialog, selectedProvince, selectedCity, selectedCounty);
                    listener.onIndexesSelected(dialog, provinceIndex, cityIndex, countyIndex);
                }
            }
        });
        // Fills the city and county wheels for the province wheel's starting item, so the
        // selections are set before any wheel is turned.
        updateCities();
    }

    /**
     * Expects {"citylist":[{"name":..,"city":[{"name":..,"area":[names]}]}]}. A province with a
     * missing or unreadable city list still gets a name but no cityMap entry. A city with no area
     * list is still listed but gets no areaMap entry. A failed read leaves provinces null, and a
     * JSONException partway keeps what was parsed so far.
     */
    private void loadCityData()
    {
        if (cityJson == null)
        {
            try
            {
                String cityJsonStr = AssetUtils.readText(context, "city.json", "utf-8");
                cityJson = FastJsonTools.createJsonBean(cityJsonStr, JSONObject.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (cityJson == null) return;
        try
        {
            JSONArray proviArray = cityJson.getJSONArray("citylist");
            if (proviArray == null)
                return;
            provinces = new String[proviArray.size()];
            for (int i = 0; i < proviArray.size(); i++)
            {
                JSONObject proviObj = proviArray.getJSONObject(i);
                String proviName = proviObj.getString("name");
                provinces[i] = proviName;
                JSONArray cityArray = null;
                try
                {
                    // Any exception while reading the list is treated like a missing list.
                    cityArray = proviObj.getJSONArray("city");
                } catch (Exception e)
                {

                }
                if (cityArray == null)
                    continue;
                String[] cityNames = new String[cityArray.size()];
                for (int j = 0; j < cityArray.size(); j++)
                {
                    JSONObject cityObj = cityArray.getJSONObject(j);
                    String cityName = cityObj.getString("name");
                    cityNames[j] = cityName;
                    JSONArray areaArray = null;
                    try
                    {
                        areaArray = cityObj.getJSONArray("area");
                    } catch (Exception e)
                    {

                    }
                    if (areaArray == null)
                        continue;
                    String[] areaNames = new String[areaArray.size()];
                    for (int k = 0; k < areaArray.size(); k++)
                    {
                        areaNames[k] = areaArray.getString(k);
                    }
                    areaMap.put(cityName, areaNames);
                }
                cityMap.put(proviName, cityNames);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // After the names are copied into the arrays and maps, only that string data stays
        // referenced.
        cityJson = null;
    }

    /**
     * Example: with the province wheel on item 2, selectedProvince becomes provinces[2] and the
     * city wheel gets that province's cities, back on item 0. updateCounties then picks the first
     * city and its first county. A province without cities shows one empty row.
     */
    private void updateCities()
    {
        int currentItem = provinceWheel.getCurrentItem();
        selectedProvince = provinces[currentItem];
        String[] cities = cityMap.get(selectedProvince);
        if (cities == null)
        {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        cityWheel.setCurrentItem(0);
        updateCounties();
    }

    /**
     * Reads the city wheel's position, so it must run after the city adapter for the current
     * province is set. The county wheel is refilled and returned to row 0.
     */
    private void updateCounties()
    {
        int currentItem = cityWheel.getCurrentItem();
        // A province with no cities leaves selectedCity null, matching the empty entry from
        // updateCities.
        selectedCity = cityMap.get(selectedProvince) == null ? null : cityMap.get(selectedProvince)[currentItem];
        if (areaMap != null && areaMap.get(selectedCity) != null && areaMap.get(selectedCity).length > 0)
        {
            selectedCounty = areaMap.get(selectedCity)[0];
        } else
        {
            selectedCounty = null;
        }
        String[] counties = areaMap.get(selectedCity);
        if (counties == null)
        {
            counties = new String[]{""};
        }
        countyWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, counties));
        countyWheel.setCurrentItem(0);
    }

    /**
     * Returns the dialog window's current attributes; edits to them are applied by passing them to
     * setWindowParams.
     */
    public WindowManager.LayoutParams getWindowParams()
    {
        return dialog == null ? new WindowManager.LayoutParams() : dialog.getWindow().getAttributes();
    }

    /**
     * A county turn only changes the county index and name; province and city turns reset every
     * index below them before refilling.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue)
    {
        if (wheel == provinceWheel)
        {
            provinceIndex = newValue;
            cityIndex = 0;
            countyIndex = 0;
            updateCities();
        } else if (wheel == cityWheel)
        {
            cityIndex = newValue;
            countyIndex = 0;
            updateCounties();
        } else if (wheel == countyWheel)
        {
            countyIndex = newValue;
            // A city with no county list leaves selectedCounty null, as in updateCounties.
            selectedCounty = areaMap.get(selectedCity) == null ? null : areaMap.get(selectedCity)[newValue];
        }
    }

    public void dismiss()
    {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    /**
     * Does nothing while the dialog is open. Names must match exactly; the city is searched in the
     * given province's list and the county in the given city's list.
     */
    public void showWithSelection(String province, String city, String county)
    {
        if (dialog.isShowing()) return;
        if (dialog != null)
        {
            // locateIndex returns -1 when a name is not found; then the method returns after
            // show without moving the wheels. The city and county indexes are kept in locals,
            // because moving the province wheel resets both fields to 0.
            provinceIndex = locateIndex(1, provinces, province);
            int cityAt = locateIndex(2, cityMap.get(province), city);
            int countyAt = locateIndex(3, areaMap.get(city), county);
            dialog.show();
            if (provinceIndex == -1 || cityAt == -1)
                return;
            provinceWheel.setCurrentItem(provinceIndex);
            cityWheel.setCurrentItem(cityAt);
            if (countyAt == -1) return;
            countyWheel.setCurrentItem(countyAt);
        }
    }

    /**
     * Returns the position of target in array, or -1 for a null array, an empty target or no
     * match. On a match, type 1, 2 or 3 also stores the position in provinceIndex, cityIndex or
     * countyIndex.
     */
    private int locateIndex(int type, String[] array, String target)
    {
        if (array != null)
        {
            if (StringUtils.isEmpty(target))
                return -1;
            for (int j = 0; j < array.length; j++)
            {
                if (target.equals(array[j]))
                {
                    switch (type)
                    {
                        case 1:
                            provinceIndex = j;
                            break;
                        case 2:
                            cityIndex = j;
                            break;
                        case 3:
                            countyIndex = j;
                            break;
                    }
                    return j;
                }
            }
        }
        return -1;
    }

    public void setWindowParams(WindowManager.LayoutParams params)
    {
        if (dialog != null)
            dialog.getWindow().setAttributes(params);
    }

    public void setListener(AreaSelectListener listener)
    {
        this.listener = listener;
    }

    /**
     * While a listener is set, both callbacks run on each confirm tap, names first.
     */
    public interface AreaSelectListener
    {
        void onNamesSelected(Dialog dialog, String province, String city, String county);

        void onIndexesSelected(Dialog dialog, int provinceIndex, int cityIndex, int countyIndex);
    }
}
