/*
 * Rebuilds the header and the entry list from the stored account every time refreshAccount runs:
 * after initView, on each resume and tab resume, after an editor returns and after a successful
 * logout. The entry list holds string ids, and a click maps its row position back to that id for
 * openEntry. openEntry opens login, a plain activity or an editor that returns a result. Editors
 * return through onActivityResult, which saves their values into the stored account.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.news.share.StatusBarHelper;

import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.EditAddressActivity;
import com.drabetro.cloud.activities.EditNickNameActivity;
import com.drabetro.cloud.activities.EditPasswordActivity;
import com.drabetro.cloud.activities.ImportantNewsActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.MyDetailPropertyActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.activities.UserAgreementPrivacyActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.contribute.ContributeEditActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal centre ("me" tab, and the settings screen when "isSettingActi" is set): the
 * member's name and avatar, or a login prompt, over the entries of the member's own pages and the
 * app settings (and writing a contribution). Entries that need a member ask for login first. The header is read again each time
 * the page comes back, so a login made meanwhile shows. A member's own entries (the media accounts
 * followed, the nickname, address and password editors) show only when signed in; what an editor
 * returns is kept in the stored account and shown again.
 */
public class CardNewsFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Request code shared by the nickname, address and password editors.
     */
    private static final int EDIT_ACCOUNT = 1;
    /**
     * Set from the arguments. Here it only decides whether the header is padded for the status
     * bar.
     */
    protected boolean isSettingActi;
    protected ImageView avatarView;
    protected TextView nameView;
    /**
     * The string ids shown, in row order. They are rebuilt together with the adapter in
     * refreshAccount, so a row position always matches its entry.
     */
    protected final List<Integer> entries = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isSettingActi = getArguments() != null && getArguments().getBoolean("isSettingActi", false);
    }

    /**
     * The entries as string ids, in the order shown.
     */
    protected List<Integer> createEntries() {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.my_collect);
        list.add(R.string.my_comment);
        list.add(R.string.importantnews);
        list.add(R.string.contribution_label);
        list.add(R.string.feedback);
        list.add(R.string.change_textsize);
        list.add(R.string.user_agreement_title);
        list.add(R.string.privacy_policy);
        // Signed-in entries go after the common eight; e.g. signed out lists 8 rows and signed in
        // lists 14, with logout last.
        if (AccountUtils.isLogin(currentActivity)) {
            list.add(R.string.my_attention);
            list.add(R.string.edit_nickname);
            list.add(R.string.edit_address);
            list.add(R.string.edit_password);
            list.add(R.string.confirm_cancellation);
            list.add(R.string.login_out);
        }
        return list;
    }

    @Override
    protected void initView(View view) {
        LinearLayout headerLayout = (LinearLayout) findView(R.id.personal_header_layout);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        // The header is clickable, and onClick opens login only while signed out.
        headerLayout.setOnClickListener(this);
        if (!isSettingActi) {
            // As a home tab the page starts under the see-through status bar.
            headerLayout.setPadding(0, StatusBarHelper.getStatusBarHeight(currentActivity), 0, 0);
        }
        avatarView = (ImageView) headerLayout.findViewById(R.id.personal_avatar);
        nameView = (TextView) headerLayout.findViewById(R.id.personal_name);
        ListView listView = (ListView) findView(R.id.personal_listview);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        refreshAccount();
    }

    /**
     * Shows the member, or the login prompt, and the entries that go with that state.
     */
    protected void refreshAccount() {
        // Does nothing until initView has found the views, whichever caller comes first.
        if (nameView == null) {
            return;
        }
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        // Signed in means a stored account with a non-empty member id. The name falls back to that
        // id when there is no nickname.
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            nameView.setText(StringUtils.isEmpty(account.getNickname()) ? account.getMemberid() : account.getNickname());
            // An empty thumb leaves the avatar as it is.
            if (!StringUtils.isEmpty(account.getThumb())) {
                ImageLoader.getInstance().displayImage(account.getThumb(), avatarView);
            }
        } else {
            nameView.setText(R.string.please_login);
            avatarView.setImageDrawable(null);
        }
        // Entries follow the login state, so they are rebuilt here rather than once.
        entries.clear();
        entries.addAll(createEntries());
        List<String> names = new ArrayList<>();
        for (Integer res : entries) {
            names.add(getString(res));
        }
        ListView listView = (ListView) findView(R.id.personal_listview);
        // A fresh adapter each time keeps rows and entries in the same order.
        listView.setAdapter(new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.personal_header_layout && !AccountUtils.isLogin(currentActivity)) {
            ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openEntry(entries.get(position));
    }

    /**
     * Dispatches on the string id. Entries that need a member open login with a LoginType naming
     * what was asked for, then stop. Editors are started for a result, and the rest fall through
     * to one shared startActivity.
     */
    protected void openEntry(int entry) {
        Activity activity = currentActivity;
        Intent intent = null;
        if (entry == R.string.my_collect) {
            // The collect and important-news screens come from overridable hooks, so a subclass
            // can swap them.
            intent = new Intent(activity, getCollectClass());
        } else if (entry == R.string.my_comment) {
            if (!AccountUtils.isLogin(activity)) {
                ActivityUtils.startLoginActivity(activity, LoginType.MYCOMMENT);
                return;
            }
            intent = new Intent(activity, MyCommentListActivity.class);
        } else if (entry == R.string.importantnews) {
            intent = new Intent(activity, getImportantNewsClass());
        } else if (entry == R.string.contribution_label) {
            if (!AccountUtils.isLogin(activity)) {
                ActivityUtils.startLoginActivity(activity, LoginType.CONTRIBUTE);
                return;
            }
            intent = new Intent(activity, ContributeEditActivity.class);
        } else if (entry == R.string.feedback) {
            if (!AccountUtils.isLogin(activity)) {
                ActivityUtils.startLoginActivity(activity, LoginType.FEEDBACK);
                return;
            }
            intent = new Intent(activity, FeedBackHomeActivity.class);
        } else if (entry == R.string.my_attention) {
            // No login check here; the entry is only listed while signed in.
            intent = new Intent(activity, MyDetailPropertyActivity.class);
        } else if (entry == R.string.edit_nickname || entry == R.string.edit_address || entry == R.string.edit_password) {
            intent = new Intent(activity, entry == R.string.edit_nickname ? EditNickNameActivity.class
                    : entry == R.string.edit_address ? EditAddressActivity.class : EditPasswordActivity.class);
            // The editor gets the stored account, and its answer comes back under EDIT_ACCOUNT.
            intent.putExtra("accountEntity", AccountUtils.getAccountEntity(activity));
            startActivityForResult(intent, EDIT_ACCOUNT);
            AnimationUtil.setActivityAnimation(activity, 0);
            // Returns here so the shared startActivity below does not start the editor a second
            // time.
            return;
        } else if (entry == R.string.change_textsize) {
            intent = new Intent(activity, TextSizeActivity.class);
        } else if (entry == R.string.user_agreement_title) {
            intent = new Intent(activity, UserAgreementPrivacyActivity.class);
            // The "title" extra picks the page: 1 for the user agreement, 2 for the privacy
            // policy, 3 for the cancellation notice.
            intent.putExtra("title", 1);
        } else if (entry == R.string.privacy_policy) {
            intent = new Intent(activity, UserAgreementPrivacyActivity.class);
            intent.putExtra("title", 2);
        } else if (entry == R.string.confirm_cancellation) {
            // the cancellation notice first; agreeing to it opens the confirmation
            intent = new Intent(activity, UserAgreementPrivacyActivity.class);
            intent.putExtra("title", 3);
        } else if (entry == R.string.login_out) {
            // Logout starts no screen, so intent stays null.
            logOut();
        }
        if (intent != null) {
            startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
        }
    }

    /** The new nickname ("nickName") or address ("address") an editor returns goes into the stored account. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is saved without a stored account, or on any other request code or result.
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (requestCode != EDIT_ACCOUNT || resultCode != Activity.RESULT_OK || data == null || account == null) {
            return;
        }
        // Only the extras present are copied; a result with neither extra stores the account
        // unchanged and only redraws the page.
        if (data.hasExtra("nickName")) {
            account.setNickname(data.getStringExtra("nickName"));
        }
        if (data.hasExtra("address")) {
            account.setAddress(data.getStringExtra("address"));
        }
        AccountUtils.setAccountEntity(currentActivity, account);
        refreshAccount();
    }

    private void logOut() {
        // The member is signed out locally only after the server confirms. On failure the member
        // stays signed in and the error is shown as a toast.
        CTMediaCloudRequest.getInstance().loginOut(AccountUtils.getMemberId(currentActivity), String.class,
                new CmsSubscriber<String>(currentActivity) {
                    @Override
                    public void onSuccess(String result) {
                        AccountUtils.logOut(currentActivity);
                        refreshAccount();
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }
                });
    }

    /**
     * Hook for the collect screen opened by the first entry.
     */
    protected Class<?> getCollectClass() {
        return CollectsNewsActivity.class;
    }

    protected Class<?> getImportantNewsClass() {
        return ImportantNewsActivity.class;
    }

    /**
     * Tab switches redraw the header too, as onResume does.
     */
    @Override
    public void onTabResumeFragment() {
        refreshAccount();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
    }
}
