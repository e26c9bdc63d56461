/*
 * Builds the account page's pop-up menus and its rating dialog. Every list menu goes through
 * showPopup, which wraps the caller's strings in a modal ListPopupWindow under an anchor view and
 * closes it before passing the tap on. Taps arrive as positions. showMoreMenu handles position 2
 * (share) itself and reports 0 and 1 through OnOptionClickListener. Those are the same codes the
 * rating dialog's buttons send, so one listener can serve both.
 */
package app.module.common.poa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import app.news.share.NewsShareDialogs;

import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAStarView;
import com.drabetro.cnhubei.R;

import java.util.ArrayList;
import java.util.List;

/** The menus and dialogs of a government account's page. */
public class POADialogUtils {

    /**
     * Receives the chosen option's index; the method that shows the menu decides what each index
     * means.
     */
    public interface OnOptionClickListener {
        void onClickOption(int position);
    }

    /**
     * The title bar's menu: rate the service (0), complain or suggest (1) and, when the account
     * can be shared, share it (handled here).
     */
    public static void showMoreMenu(final Activity activity, View anchor, final NewsDetailEntity shareEntity, final OnOptionClickListener listener) {
        List<String> options = new ArrayList<String>();
        options.add(activity.getString(R.string.poa_evaluation_service));
        options.add(activity.getString(R.string.poa_complaint_suggestion));
        // Share is added last and only when there is something to share, so the menu has two or
        // three rows and position 2 exists only in the three-row case.
        if (shareEntity != null) {
            options.add(activity.getString(R.string.share));
        }
        showPopup(activity, anchor, options, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 is handled here and never reaches listener; with shareEntity null
                // there is no third row to tap.
                if (position == 2) {
                    NewsShareDialogs.showShareDialog(activity, shareEntity);
                } else {
                    listener.onClickOption(position);
                }
            }
        });
    }

    /** A drop-down of the entries' names under anchor. */
    public static void showListPopup(Activity activity, View anchor, List<POAServiceEntity> items, AdapterView.OnItemClickListener listener) {
        List<String> names = new ArrayList<String>();
        // Names keep the order of items, so the position passed to listener indexes items
        // directly.
        for (POAServiceEntity item : items) {
            names.add(item.getName());
        }
        showPopup(activity, anchor, names, listener);
    }

    /** Stars to rate the account with, then submit (0) or complain instead (1). */
    public static void showEvaluationDialog(Activity activity, final OnOptionClickListener listener, POAStarView.OnStarClickListener starListener) {
        // The star view reports taps to starListener as they happen, while the buttons below only
        // send 0 or 1, so whoever handles the stars must keep the chosen rating.
        POAStarView starView = new POAStarView(activity);
        starView.setOnStarClickListener(starListener);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        // With DIMEN_10DP as p, the view gets 2p on the left, top and right and p at the bottom.
        starView.setPadding(padding * 2, padding * 2, padding * 2, padding);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.poa_evaluation_service)
                .setView(starView)
                .setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickOption(0);
                    }
                })
                .setNeutralButton(R.string.poa_complaint_suggestion, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickOption(1);
                    }
                })
                .show();
    }

    private static void showPopup(Activity activity, View anchor, List<String> texts, final AdapterView.OnItemClickListener listener) {
        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, texts));
        popup.setAnchorView(anchor);
        // The width is one and a half times DIMEN_100DP, for example 150dp when that dimension is
        // 100dp.
        popup.setWidth(activity.getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP) * 3 / 2);
        // As a modal popup it takes all touch input, and a touch outside its list dismisses it
        // instead of reaching the views beneath.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the caller's listener runs, so a listener that
                // opens a dialog or a new screen does not leave the popup showing.
                popup.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        popup.show();
    }
}
