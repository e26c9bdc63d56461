/*
 * Recolours the inherited channel bar after its view is built. isInMainTab must be set before
 * initView, since only then is the bar switched to white with a red add icon.
 */
package app.detail;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * The news container of the card template. In a home tab its channel bar sits on the theme
 * colour under the card header; opened on its own (isInMainTab false) the bar is white.
 */
public class CardContentFragment extends BaseNewsContainerFragment {
    public boolean isInMainTab = true;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (!isInMainTab) {
            titleBar.setWhiteStyle();
            topBarView.setBackgroundColor(Color.WHITE);
            BgTool.setTextColorAndIcon(currentActivity, (TextView) addButton, R.string.text_icon_small_add, R.color.color_f24444, true);
        }
    }
}
