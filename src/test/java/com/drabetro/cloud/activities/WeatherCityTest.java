/*
 * Robolectric tests of the weather screen, the city picker and the local channel's city choice,
 * against a CMS server shared by the class. Results pass between screens by hand: the started
 * intent is read with getNextStartedActivity, the next activity is built from it, and its result
 * intent is fed back with receiveResult. The server's lastRequest shows which weather id or area
 * name the app sent, and XmlUtils holds the city code across screens. One test swaps the server's
 * city-list module for a failing one and puts the file-backed list back in finally.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.CityModel;
import com.drabetro.cloud.views.IphoneTreeView;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.util.XmlUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import cmsstub.CmsServer;

/** The weather of the chosen city and changing that city, and the local channel's city, against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherCityTest {

    private static CmsServer cms;

    @BeforeClass
    public static void startServer() throws IOException {
        cms = CmsServer.start(0).useForApp();
    }

    @AfterClass
    public static void stopServer() {
        cms.stop();
    }

    /**
     * The wait's result is dropped; the assertions after each wait report a failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        StartFlow.idleUntil(condition, 5000);
    }

    @Test
    public void weatherShowsTheServersForecastForTheKeptCity() {
        // A bare activity, built without setup, serves only as a context for XmlUtils.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        // The kept city code is what the weather screen sends as weatherid, as the last assertion
        // checks.
        XmlUtils.getInstance(context).saveKey("citycode", "CHHB050000");
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final TextView city = activity.findViewById(R.id.title_location_city);
        waitFor(() -> "宜昌".contentEquals(city.getText()));

        assertEquals("宜昌", city.getText().toString());
        assertEquals("4~12℃", ((TextView) activity.findViewById(R.id.weather_temperature_difference)).getText().toString());
        assertEquals("阴", ((TextView) activity.findViewById(R.id.weather_state)).getText().toString());
        GridView forecast = activity.findViewById(R.id.weather_gridview);
        assertEquals(3, forecast.getAdapter().getCount());
        assertEquals("CHHB050000", cms.lastRequest("weather").param("weatherid"));
    }

    @Test
    public void changingTheCityLoadsItsWeatherAndKeepsIt() {
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final TextView cityText = weather.findViewById(R.id.title_location_city);
        // Waits for any city name at all, whatever city is kept at that point.
        waitFor(() -> cityText.getText().length() > 0);

        cityText.performClick();
        Intent started = shadowOf(weather).getNextStartedActivity();
        assertEquals(ChangeCityActivity.class.getName(), started.getComponent().getClassName());

        ChangeCityActivity picker = Robolectric.buildActivity(ChangeCityActivity.class, started).setup().get();
        final IphoneTreeView tree = findTree(picker.findViewById(android.R.id.content));
        assertNotNull(tree);
        // The server's city list has two groups, and the first holds three cities.
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(3, tree.getExpandableListAdapter().getChildrenCount(0));
        // the user picks 襄阳 (group 0, child 2)
        long packed = ExpandableListView.getPackedPositionForChild(0, 2);
        int flat = tree.getFlatListPosition(packed);
        tree.performItemClick(null, flat, 0);
        ShadowActivity shadowPicker = shadowOf(picker);
        // The picker sets its result on the click itself.
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        CityEntity.CityGroup.City chosen = (CityEntity.CityGroup.City) shadowPicker.getResultIntent().getSerializableExtra("City");
        assertEquals("CHHB060000", chosen.getWeatherid());

        // Hands the picker's result back to the weather screen as if the picker had finished.
        shadowOf(weather).receiveResult(started, Activity.RESULT_OK, shadowPicker.getResultIntent());
        waitFor(() -> "襄阳".contentEquals(cityText.getText()));
        assertEquals("襄阳", cityText.getText().toString());
        assertEquals("CHHB060000", cms.lastRequest("weather").param("weatherid"));
        // The chosen city's code replaces the kept one.
        assertEquals("CHHB060000", XmlUtils.getInstance(weather).getKeyStringValue("citycode", ""));
    }

    @Test
    public void searchingByPinyinListsTheMatchingCity() {
        ChangeCityActivity picker = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
        final IphoneTreeView tree = findTree(picker.findViewById(android.R.id.content));
        waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2);
        ((EditText) picker.findViewById(R.id.et_search)).setText("yichang");
        ListView results = picker.findViewById(R.id.city_listview);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("宜昌", results.getAdapter().getItem(0));
        results.performItemClick(null, 0, 0);
        CityEntity.CityGroup.City chosen = (CityEntity.CityGroup.City) shadowOf(picker).getResultIntent().getSerializableExtra("City");
        assertEquals("CHHB050000", chosen.getWeatherid());
    }

    @Test
    public void aServerFailureShowsTheRetryState() {
        // Every city-list request now throws CmsError. The finally block restores the module even
        // when an assertion fails, so later tests in the class still get the list.
        cms.module("weathercity/common", request -> {
            throw new CmsServer.CmsError("city list unavailable");
        });
        try {
            ChangeCityActivity picker = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
            final View retry = picker.findViewById(R.id.btn_retry);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, retry.getVisibility());
            IphoneTreeView tree = findTree(picker.findViewById(android.R.id.content));
            assertEquals(0, tree.getExpandableListAdapter().getGroupCount());
        } finally {
            // back to the shipped list
            cms.module("weathercity/common", request -> {
                try {
                    // The path is relative to the process's working directory.
                    return JSON.parse(new String(Files.readAllBytes(Paths.get("stubs/cmsstub/data/weathercity/common.json")),
                            StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new CmsServer.CmsError(e.toString());
                }
            });
        }
    }

    /**
     * Depth first; the first IphoneTreeView found wins.
     */
    private static IphoneTreeView findTree(View view) {
        if (view instanceof IphoneTreeView) {
            return (IphoneTreeView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                IphoneTreeView found = findTree(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLocalChannelListsTheNewsOfTheCityPickedNearTheDevice() {
        // the device knows where it is (near 宜昌), not in which city
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.70);
        fix.setLongitude(111.28);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // LocationUtils takes the device's location now, before the home is opened.
        LocationUtils.getInstance().location(app);

        HomeAppSlidingActivity home = StartFlow.tapLeftMenu("同城");
        TextView[] city = new TextView[1];
        // The label reading the not_location text is kept, so the same view can be checked again
        // after a city is picked.
        waitFor(() -> (city[0] = StartFlow.findText(home.getWindow().getDecorView(), home.getString(R.string.not_location))) != null);
        city[0].performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker gets the channel's category id as a string extra.
        assertEquals("18", pick.getStringExtra("strCatID"));
        ChangeLocalCityActivity cities = Robolectric.buildActivity(ChangeLocalCityActivity.class, pick).setup().get();
        TextView nearest = cities.findViewById(R.id.tv_city);
        waitFor(() -> "宜昌".contentEquals(nearest.getText()));
        assertEquals("the server names the nearest city", "宜昌", nearest.getText().toString());
        ListView list = cities.findViewById(R.id.city_listview);
        // A linear search for 宜昌 in the adapter; a list without it runs past the end and throws.
        int yichang = 0;
        while (!"宜昌".equals(((CityModel) list.getAdapter().getItem(yichang)).getName())) {
            yichang++;
        }
        list.performItemClick(list.getAdapter().getView(yichang, null, list), yichang, yichang);
        // Feeds the picker's result back to the home, as its finishing would.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        waitFor(() -> StartFlow.findText(home.getWindow().getDecorView(), "夜市经济激发城市活力") != null);
        assertEquals("宜昌", city[0].getText().toString());
        // The area name on the last share request is the picked city.
        assertEquals("宜昌", cms.lastRequest("share").param("areaname"));
        assertTrue("the city's news show", StartFlow.findText(home.getWindow().getDecorView(), "夜市经济激发城市活力") != null);
    }
}
