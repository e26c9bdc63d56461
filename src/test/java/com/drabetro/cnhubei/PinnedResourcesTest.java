/*
 * Reads strings and a dimension through the application's Resources, once by the app's R ids and
 * once by the ids in the R classes of com.drabetro.common and com.drabetro.ctmediacloud, and
 * requires equal values. If an id there pointed at another resource, the values would differ or
 * getString would throw Resources.NotFoundException.
 */
package com.drabetro.cnhubei;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes of com.drabetro.common and com.drabetro.ctmediacloud keep their numbers. */
@RunWith(RobolectricTestRunner.class)
public class PinnedResourcesTest {

    @Test
    public void handWrittenIdsNameTheAppsResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(res.getString(R.string.app_name), res.getString(com.drabetro.common.R.string.app_name));
        assertEquals(res.getString(R.string.nonet), res.getString(com.drabetro.ctmediacloud.R.string.nonet));
        assertEquals(res.getString(R.string.parsefail), res.getString(com.drabetro.ctmediacloud.R.string.parsefail));
        assertEquals(res.getString(R.string.requestfail), res.getString(com.drabetro.ctmediacloud.R.string.requestfail));
        // Compared as pixel sizes at the test's default density, which is enough to show both ids
        // name the same dimension.
        assertEquals(res.getDimensionPixelSize(R.dimen.DIMEN_44DP),
                res.getDimensionPixelSize(com.drabetro.ctmediacloud.R.dimen.DIMEN_44DP));
    }
}
