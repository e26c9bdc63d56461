/*
 * Builds the themed top header of a news container and slides it in and out on scroll. initView
 * first reads the collapse distance. initTopBar then picks one of two header layouts from the
 * splash theme's top nav type, inflates it and sizes it around the status bar. It also fills in
 * the background, the title or logo, and a scan button that opens the scanner. handleScroll,
 * called with a scroll delta, collapses or expands the header by animating its top margin between
 * 0 and -collapseDistance. The flags headerHidden and headerAnimating are shared by both
 * animations, so only one runs at a time and each direction starts only from the opposite state.
 */
package app.detail;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.adapters.MenuPagerAdapter2;
import com.drabetro.cloud.adapters.ThemedMenuPagerAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.TopSearchViewFive;
import com.drabetro.cnhubei.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.news.share.StatusBarHelper;

public class FiveNewsContainerFragment extends BaseNewsContainerFragment {
    private RelativeLayout headerLayout;
    private ImageView logoImage;
    private ImageView headerBgImage;
    private ViewStub topViewStub;
    private LinearLayout topContentLayout;
    /**
     * Placeholder in pixels. initView replaces it with the 54dp dimension before any animation can
     * use it, e.g. 162 px at a screen density of 3.
     */
    private int collapseDistance = 112;
    private TextView titleView;
    private TextView scanView;
    /**
     * Nav type from the splash theme. Value 2 selects the first header layout. Any other value,
     * including the default 1 kept when no theme exists, selects the second and ties the
     * background image's visibility to the header's.
     */
    private int topNavType=1;
    private boolean headerHidden = false;
    private boolean headerAnimating=false;


    private void openScanner() {
        // The extras enable scanning from a picture and give the scan frame's top offset (180dp)
        // and its 200dp square size, each converted to pixels for the current screen.
        Intent scanIntent = new Intent(currentActivity, FiveScannerActivity.class);
        scanIntent.putExtra("is_enable_scan_from_pic", true);
        scanIntent.putExtra("scan_frame_top_padding", currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP));
        scanIntent.putExtra("scan_frame_width", currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        scanIntent.putExtra("scan_frame_height", currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP));
        currentActivity.startActivity(scanIntent);
    }


    private void hideTopStub() {

        // Once a ViewStub has been inflated, setVisibility applies to the inflated view, so this
        // hides the header content while INVISIBLE keeps its space in the layout.
        topViewStub.setVisibility(View.INVISIBLE);
        if(topNavType==1) {
            // Only type 1 also hides the background image; for type 2 it stays visible.
            headerBgImage.setVisibility(View.GONE);
        }
    }

    private void applyWhiteStyle() {
        // Type 2 keeps its coloured bar, so none of the white styling is applied.
        if(topNavType==2){
            return;
        }
        titleBar.setWhiteStyle();
        topBarView.setBackgroundColor(Color.WHITE);
        BgTool.setTextColorAndIcon(currentActivity, (TextView) addButton, R.string.text_icon_small_add, R.color.color_f24444, true);
    }

    private void initTopBar() {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(currentActivity);
        String topBgNavUrl=null;
        // Every link of the chain is null-checked. If any link is missing, the URL stays null and
        // topNavType keeps its current value.
        if(entity!=null&&entity.getDisplay()!=null
                &&entity.getDisplay().getStyle()!=null&&entity.getDisplay().getStyle().getTheme()!=null) {
            topBgNavUrl=entity.getDisplay().getStyle().getTheme().getTop_nav_bg_url();
            topNavType=entity.getDisplay().getStyle().getTheme().getTop_nav_bg_type();
        }

        if(topNavType==2){
            topViewStub = (ViewStub) findView(R.id.main_top_layout_one);

        }else{
            topViewStub = (ViewStub) findView(R.id.main_top_layout_two);

        }
        // A ViewStub can be inflated only once and throws on a second inflate after it leaves its
        // parent, so initTopBar must run only once per view.
        View inflate = topViewStub.inflate();
        // The header container, background image and content layout are looked up in the
        // fragment's whole view, while the logo, search, title and scan views come from the
        // inflated layout.
        headerLayout=(RelativeLayout) findView(R.id.rl_header_top);
        headerBgImage=(ImageView) findView(R.id.iv_header_bg);
        logoImage =inflate.findViewById(R.id.iv_logo);
        topContentLayout =(LinearLayout) findView(R.id.ll_top_content);
        TopSearchViewFive searchView =inflate.findViewById(R.id.tvf_search_view);

        titleView =inflate.findViewById(R.id.tv_title);
        scanView =inflate.findViewById(R.id.scan_view);
        BgTool.setTextColorAndIcon(getContext(), scanView, R.string.text_icon_scan, R.color.color_ffffff, true);

        // Wired before the menuEntity check below, so the listener is set whether or not the rest
        // of the setup runs.
        scanView.setOnClickListener(v -> openScanner());
        // With no menu entity the header container is hidden and the rest of the setup, including
        // applyWhiteStyle, is skipped.
        if(menuEntity==null){
            headerLayout.setVisibility(View.GONE);
            return;
        }
        int statusBarHeight = StatusBarHelper.getStatusBarHeight(currentActivity);
        RelativeLayout.LayoutParams contentParams= (RelativeLayout.LayoutParams) topContentLayout.getLayoutParams();
        // A top margin equal to the status bar height places the content below the system status
        // bar.
        contentParams.setMargins(0,statusBarHeight,0,0);
        RelativeLayout.LayoutParams bgParam = (RelativeLayout.LayoutParams)headerBgImage.getLayoutParams();
        // Background height is the status bar plus 98dp for type 2, or plus 54dp otherwise. For
        // example, a 72 px status bar plus 54dp at density 3 (162 px) gives 234 px.
        if(topNavType==2){
            bgParam.height =statusBarHeight+currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_98DP);
        }else{
            bgParam.height =statusBarHeight+currentActivity.getResources().getDimensionPixelSize(R.dimen.DIMEN_54DP);
        }

        if(!TextUtils.isEmpty(topBgNavUrl)){
            ImageLoader.getInstance().displayImage(topBgNavUrl,headerBgImage);
        }else{
            // With no background URL, type 2 fills the background with the theme colour, while
            // other types switch the title text to the dark 333333 colour.
            if(topNavType==2) {
                int themeColor = ActivityUtils.getThemeColor(currentActivity);
                headerBgImage.setBackgroundColor(themeColor);
            }else{
                titleView.setTextColor(ContextCompat.getColor(currentActivity,R.color.color_333333));
            }
        }

        // The "logo" display mode shows the logo image and hides the title; any other value shows
        // the template title text.
        if("logo".equals(TemplateManager.getDisplay(currentActivity))){
            titleView.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
            titleView.setText(TemplateManager.getTitle(currentActivity));
        }
        // The logo image is loaded whenever a path exists, even when title mode keeps it hidden.
        String logoPath = TemplateManager.getLogoPath(currentActivity);
        if(!TextUtils.isEmpty(logoPath)){
            ImageLoader.getInstance().displayImage(logoPath,logoImage);
        }
        applyWhiteStyle();
    }

    private void showTopStub() {

        topViewStub.setVisibility(View.VISIBLE);
        if(topNavType==1) {
            headerBgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The content is shown before sliding in so it is visible during the animation. The update
     * listener moves topMargin from -collapseDistance up to 0 and clears both flags only on the
     * final frame.
     */
    private void expandHeader() {
        showTopStub();
        headerAnimating=true;
        // With collapseDistance 162, for example, the margin runs from -162 to 0.
        ValueAnimator animator = ValueAnimator.ofInt(-collapseDistance, 0);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            layoutParams.topMargin=value;
            headerLayout.setLayoutParams(layoutParams);
            if (value == 0) {
                headerAnimating=false;
                headerHidden = false;
            }
        });
        animator.start();
    }

    /**
     * Reverse of expandHeader: the margin slides from 0 to -collapseDistance. Only on reaching the
     * end value is the content hidden and the flags set, so hideTopStub runs after the header has
     * moved off.
     */
    private void collapseHeader() {
        headerAnimating=true;
        ValueAnimator animator = ValueAnimator.ofInt(0, -collapseDistance);
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) headerLayout.getLayoutParams());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            layoutParams.topMargin=value;
            headerLayout.setLayoutParams(layoutParams);
            if (value == -collapseDistance) {
                hideTopStub();
                headerAnimating=false;
                headerHidden = true;
            }
        });
        animator.start();
    }

    /**
     * A negative dy collapses a visible header and a positive dy expands a hidden one. A dy of 0,
     * or any call while an animation runs, does nothing, so a burst of scroll events cannot start
     * overlapping animators.
     */
    public void handleScroll(int dy) {
        if (dy < 0 && !headerHidden&&!headerAnimating) {
            collapseHeader();

        } else if (dy > 0 && headerHidden&&!headerAnimating) {
            expandHeader();

        }
    }


    @Override
    protected MenuPagerAdapter2 createAdapter() {
        // The source name passed to the adapter is sourcePrefix if set, otherwise the parent
        // menu's name, otherwise "".
        return new ThemedMenuPagerAdapter(getChildFragmentManager(), menuChildren, sourcePrefix == null ? (parentMenu == null ? "" : parentMenu.getName()) : sourcePrefix, changeViewByLink);
    }


    @Override
    protected void initView(View view) {
        // The base setup runs first. collapseDistance is then set before initTopBar, which
        // inflates the stub and so must run only once.
        super.initView(view);
        collapseDistance = getResources().getDimensionPixelSize(R.dimen.DIMEN_54DP);
        initTopBar();
    }

    @Override
    protected void setupTitleIcon() {
        // Paints the add icon white. applyWhiteStyle repaints the same button in the red f24444
        // colour for headers that are not type 2.
        BgTool.setTextColorAndIcon(currentActivity, (TextView) addButton, R.string.text_icon_small_add, R.color.color_ffffff, true);
    }


    @Override
    public void onClick(View view) {
        // No ids are handled here, so every click goes to the base class.
        switch (view.getId()) {


            default:
                super.onClick(view);
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer_five;
    }
}
