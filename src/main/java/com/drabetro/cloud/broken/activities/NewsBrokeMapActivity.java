/*
 * Builds its whole screen in code, a padded vertical LinearLayout with an address EditText above a
 * confirm TextView, with no layout file. The location is read once from the LocationUtils
 * singleton in onCreate and copied into the fields and the edit box, and nothing refreshes it
 * later. The confirm handler reads those fields and the edited text. The coordinates therefore
 * always come from that one fix, while the address can be whatever the user typed.
 */
package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cnhubei.R;
import com.tencent.map.geolocation.TencentLocation;

/**
 * Picks the place of a report or a question: starts at the device's last location fix (its
 * address, longitude and latitude) and lets the user correct the address. "Confirm" returns
 * "lng", "lat" and "address" with RESULT_OK.
 */
public class NewsBrokeMapActivity extends FragmentActivity {

    private EditText addressEdit;
    /**
     * Stays "" when there was no fix, and the caller then receives "" for both "lng" and "lat",
     * not a number.
     */
    private String longitude = "";
    private String latitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_15DP);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        addressEdit = new EditText(this);
        root.addView(addressEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A null fix leaves both coordinates empty and the address box blank. A fix with an empty
        // address also leaves the box blank for the user to fill.
        TencentLocation location = LocationUtils.getInstance().getLocation();
        if (location != null) {
            longitude = String.valueOf(location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
            if (!TextUtils.isEmpty(location.getAddress())) {
                addressEdit.setText(location.getAddress());
            }
        }
        TextView confirm = new TextView(this);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("lng", longitude);
                data.putExtra("lat", latitude);
                // Trimmed, so an address of only spaces comes back as "". Leaving with Back sets
                // no result, which an activity reports as RESULT_CANCELED.
                data.putExtra("address", addressEdit.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }
}
