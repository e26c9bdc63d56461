/*
 * Walks the app's start in Robolectric as a user would: launch resolves the manifest's launcher
 * intent, opens that activity, then opens the splash it forwarded to. awaitPrivacyDialog and agree
 * get past the declaration, and passGuideToHome waits out the poster and the guide until the
 * splash starts a home, whose intent open turns into a live activity. Every wait goes through
 * idleUntil, which moves the main looper on by real elapsed time. Tests call freshProcess first to
 * reset the app's static start state; the view helpers then search and tap inside the opened
 * screens.
 */
package com.drabetro.cloud.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.news.share.AppState;

import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.ctmediacloud.util.XmlUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cmsstub.CmsServer;
import cmsstub.StartModules;
import rx.android.schedulers.AndroidSchedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's start the way a user does, for the start tests and the start runner: the
 * manifest's launcher activity, the splash it forwards to, the privacy declaration, the launch
 * poster and the guide pages, up to the home screen the splash opens.
 */
public final class StartFlow {

    /** How long one step may take: a request to the stand-in server, or the poster's countdown. */
    public static final long STEP_MS = 10000;

    /**
     * Only static helpers; the class is never instantiated.
     */
    private StartFlow() {
    }

    /**
     * A new process: the app has not been started yet, and the main-thread scheduler posts to this
     * test's main looper (it keeps the looper it was first asked on).
     */
    public static void freshProcess() {
        // Static fields keep their values from one test to the next in the same sandbox, so the
        // start flags are cleared here to look like a process that has not run yet.
        AppState.isInitialized = false;
        AppState.isHomeRunning = false;
        // This must run before anything in the test subscribes on the main thread, or that work
        // would be posted to the looper an earlier test first asked on.
        AndroidSchedulers.reset();
        // The settings helper keeps the preferences it first opened; a new process opens them anew.
        // A closed helper's finalize closes whichever helper is current then, so closed ones stay held.
        XmlUtils closed = XmlUtils.getInstance(app());
        closed.close();
        // The static list gains one entry per call and is never cleared, so every closed helper
        // stays strongly reachable and its finalize does not run against the helper opened next.
        CLOSED_SETTINGS.add(closed);
        // Opened at once on this test's application, so that a thread left over from an earlier
        // test, asking for the helper, gets this one and not one on the earlier application.
        XmlUtils.getInstance(app());
    }

    /**
     * Holds references only; nothing in the shown code reads it back.
     */
    private static final List<XmlUtils> CLOSED_SETTINGS = new ArrayList<>();

    /** Registers a member with this mobile on the stand-in server and signs the app in as it; its member id. */
    public static String signIn(Context context, CmsServer cms, String mobile) throws Exception {
        // The fixed password is used only to register; the server's reply supplies the memberid
        // and nickname copied below.
        JSONObject member = cms.accounts().register(mobile, "secret1");
        AccountEntity account = new AccountEntity();
        account.setMemberid(member.getString("memberid"));
        account.setNickname(member.getString("nickname"));
        account.setMobile(mobile);
        // Storing the entity is the whole sign-in on the app's side; no login request is sent
        // here.
        AccountUtils.setAccountEntity(context, account);
        return account.getMemberid();
    }

    /**
     * Runs the main looper until the condition holds or timeoutMs pass; whether it held. Its clock
     * moves on with the time that really passes, as on a device, so what a screen posts with a delay runs.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // last marks how much wall-clock time the looper has already been given, so each pass
        // idles it forward by exactly the time that passed since the previous pass. The first pass
        // idles for 0 ms, which still runs whatever is due now; after a 20 ms sleep and a 3 ms
        // condition check, the next pass advances about 23 ms.
        long last = System.currentTimeMillis();
        long end = last + timeoutMs;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            // The condition is checked after idling and before the deadline, so a condition
            // already true returns at once, and one that turns true on the last pass still counts.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The sleep gives background threads, such as replies from the server, time to
                // arrive between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the condition is reported as
                // not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Robolectric's application for the current test; the other helpers use it as their context.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Asks the server for the start data and keeps it as the splash does (login services, notices). */
    public static void keepStartData() {
        // A one-element array works as a mutable cell the anonymous subscriber can write, because
        // locals captured by an inner class must be effectively final.
        StartEntity[] got = new StartEntity[1];
        CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class,
                new CmsSubscriber<StartEntity>(app()) {
                    @Override
                    public void onSuccess(StartEntity entity) {
                        got[0] = entity;
                    }

                    // A failure is ignored here: got[0] stays null, the wait below runs out after
                    // STEP_MS and the assertion reports it.
                    @Override
                    public void onFailure(String error) {
                    }
                });
        // Idling the main looper lets a reply posted there reach onSuccess; the wait ends as soon
        // as the entity is set.
        if (!idleUntil(() -> got[0] != null, STEP_MS)) {
            throw new AssertionError("the server gave no start data");
        }
        // Saved with the application context, so screens built directly, as tapLeftMenu does, find
        // the start data without the splash having run.
        AppData.getInstance().setStartEntity(got[0], app());
    }

    /** The intent the launcher sends: the manifest's MAIN/LAUNCHER activity. */
    public static Intent launcherIntent() {
        Context app = app();
        // getLaunchIntentForPackage gives the package's MAIN/LAUNCHER activity, or null when the
        // manifest declares none.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("the manifest names no launcher activity");
        }
        return intent;
    }

    /** The next activity the app started, taken off the list of started activities; null if none. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so two calls in a row give two different
        // starts; callers that poll keep the first non-null result.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Builds the activity named by the intent's explicit component and runs it through setup, with
     * the intent as its starting intent. The cast is unchecked because Class.forName gives
     * Class<?>. An intent must name a component, since there is nothing to load from an implicit
     * one.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity " + intent.getComponent(), e);
        }
    }

    /** Starts the launcher activity and opens the splash screen it forwards to. */
    public static SplashActivity launch() {
        // The launcher activity's controller is dropped; only the intent it started is used.
        open(launcherIntent());
        Intent forwarded = nextStarted();
        // A first start that is missing or is anything other than the splash fails here, not later
        // in the flow.
        if (forwarded == null || !SplashActivity.class.getName().equals(forwarded.getComponent().getClassName())) {
            throw new AssertionError("the launcher activity did not open the splash screen: " + forwarded);
        }
        return (SplashActivity) open(forwarded).get();
    }

    /** The privacy declaration, once the start data has come and the splash shows it; null if it does not show. */
    public static Dialog awaitPrivacyDialog() {
        // All three checks are needed: the latest dialog must exist, be showing, and have the
        // continue button, so another dialog does not pass as the declaration.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue) != null, STEP_MS);
        // idleUntil's result is ignored and the state is checked again, so a timeout yields null
        // rather than an exception; tests can then assert that no declaration showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_continue) != null ? dialog : null;
    }

    /**
     * Taps continue and drains the main looper, so whatever the click posted has run before the
     * caller looks at the splash.
     */
    public static void agree(Dialog declaration) {
        declaration.findViewById(R.id.btn_continue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same as agree, through the exit button.
     */
    public static void decline(Dialog declaration) {
        declaration.findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the splash shows its guide pages. */
    public static boolean guideShown(SplashActivity splash) {
        // Visibility alone would accept a pager with no pages set yet, so an adapter is also
        // required.
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_startslide);
        return pager.getVisibility() == View.VISIBLE && pager.getAdapter() != null;
    }

    /**
     * After the declaration was agreed: waits out the launch poster, turns the guide to its last
     * page and taps its enter button (a later start goes to the home without the guide). Returns
     * the intent of the home screen the splash started.
     */
    public static Intent passGuideToHome(SplashActivity splash) {
        Intent[] home = new Intent[1];
        // The assignment inside the lambda records a home intent the moment one is started.
        // Because || short-circuits, no started activity is taken off the list while the guide
        // shows. The limit is 2 * STEP_MS, 20000 ms.
        idleUntil(() -> guideShown(splash) || (home[0] = nextStarted()) != null, 2 * STEP_MS);
        // A home already started means the guide was skipped. If neither a home nor the guide
        // appeared in time, home[0] stays null and null is returned.
        if (home[0] == null && guideShown(splash)) {
            ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_startslide);
            // Jumps to the last index without smooth scrolling; for 3 pages getCount() - 1 is 2.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            // Idling lets the page change's listeners run before the enter button's visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            View enter = splash.findViewById(R.id.btn_enterapp);
            if (enter.getVisibility() != View.VISIBLE) {
                throw new AssertionError("the guide's last page shows no enter button");
            }
            enter.performClick();
            // If the click starts nothing within STEP_MS, home[0] stays null and the method
            // returns null.
            idleUntil(() -> (home[0] = nextStarted()) != null, STEP_MS);
        }
        return home[0];
    }

    /** Launcher, splash, agreeing, guide: the home screen's intent. */
    public static Intent startToHome() {
        SplashActivity splash = launch();
        Dialog declaration = awaitPrivacyDialog();
        // Unlike awaitPrivacyDialog, a missing declaration fails the whole flow here.
        if (declaration == null) {
            throw new AssertionError("the privacy declaration did not show");
        }
        agree(declaration);
        Intent home = passGuideToHome(splash);
        if (home == null) {
            throw new AssertionError("the splash did not open a home screen");
        }
        return home;
    }

    /** Starts the app with the server naming this home template and opens the home it reaches. */
    public static Activity openHome(int template) {
        // The property is read on the server's side when it answers the start request. It is
        // cleared in finally, so later tests get the default template even when the start fails.
        System.setProperty(StartModules.TEMPLATE_PROPERTY, String.valueOf(template));
        try {
            // open turns the home intent into a running activity.
            return open(startToHome()).get();
        } finally {
            System.clearProperty(StartModules.TEMPLATE_PROPERTY);
        }
    }

    /**
     * Starts the app with the server naming this home template (2 or 5, the homes with tabs), taps
     * the find tab (发现) and its tile named name: the screen the tile opened.
     */
    public static Activity openFromFind(int template, String name) {
        FragmentActivity home = (FragmentActivity) openHome(template);
        ((ViewGroup) home.findViewById(R.id.hometab_itemgroup)).getChildAt(3).performClick();
        // Idling lets the tab click's fragment transaction commit, so the fragment tagged "-1"
        // exists with a view when it is looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        GridView tiles = home.getSupportFragmentManager().findFragmentByTag("-1").getView().findViewById(R.id.find_gridview);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            if (name.equals(((MenuEntity) tiles.getAdapter().getItem(i)).getName())) {
                // getView(i, null, tiles) inflates a fresh row only to hand the listener a view;
                // the click is routed by position i, which also serves as the id.
                tiles.performItemClick(tiles.getAdapter().getView(i, null, tiles), i, i);
                // The first tile whose name matches wins, and the screen it started is opened with
                // setup.
                return open(nextStarted()).get();
            }
        }
        throw new AssertionError("the find tab has no " + name);
    }

    /** The texts a user sees: shown TextViews, at least partly on the screen, in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view skipped here takes its whole subtree with it. isShown is false when the view or
        // any ancestor is hidden, and getGlobalVisibleRect is false when the view lies wholly
        // outside the visible area.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones dropped, so " Home " is stored as "Home" and "   "
            // not at all.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // Children are visited depth first in index order, which is drawing order when the child
        // order is not changed.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The sliding home (template 1) on the server's start data, after a tap on its left menu's
     * entry named name.
     */
    public static HomeAppSlidingActivity tapLeftMenu(String name) {
        // The activity is built directly, without the splash, so the start data the splash would
        // keep is fetched first.
        keepStartData();
        HomeAppSlidingActivity home = Robolectric.buildActivity(HomeAppSlidingActivity.class).setup().get();
        // Opens the left menu before its list is read.
        home.findViewById(R.id.header_left).performClick();
        ListView left = home.findViewById(R.id.left_menu_listview);
        for (int i = 0; i < left.getAdapter().getCount(); i++) {
            if (name.equals(((MenuEntity) left.getAdapter().getItem(i)).getName())) {
                // As with the find tiles, a freshly inflated row stands in for the tapped one and
                // the position doubles as the id.
                left.performItemClick(left.getAdapter().getView(i, null, left), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return home;
            }
        }
        throw new AssertionError("the left menu has no " + name);
    }

    /** Taps the list's row whose item reads text, as the personal centre's entries do. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching goes through String.valueOf, so the item's toString must equal text
            // exactly; a null item compares as "null".
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** Taps the row of a shown list under root whose text view reads text, as a finger on it does. */
    public static void tapListed(View root, CharSequence text) {
        // findText returns null when nothing matches, and the climb below then throws.
        View row = findText(root, text);
        // Climbs from the text view to the list's direct child, the row itself, which
        // getPositionForView needs. With no ListView ancestor, the climb reaches a parent that is
        // not a View and the cast throws.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        // The row's position in the list is passed as both position and id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first text view under root that reads text, or null. */
    public static TextView findText(View root, CharSequence text) {
        // contentEquals compares characters, so a styled text with the same characters matches.
        // Unlike visibleTexts, there is no trimming and no visibility check, so hidden views match
        // too.
        if (root instanceof TextView && text.toString().contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of the type under root, or null. */
    public static <V extends View> V findShown(View root, Class<V> type) {
        // A hidden view ends the search of its whole subtree, as none of its descendants can be
        // shown.
        if (!root.isShown()) {
            return null;
        }
        // The view is checked before its children, so an outer match wins over inner ones.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findShown(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
