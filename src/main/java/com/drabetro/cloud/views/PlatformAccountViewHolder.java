/*
 * Binds one RecyclerView row for a public-platform account: avatar, name, summary, verification
 * badge and a follow button. Tapping the button calls subscribeOA or unsubscribeOA through
 * CTMediaCloudRequest; on success the item's subscription flag is updated, the button restyled,
 * and any locally saved list holding the account is rewritten on a background thread so it
 * matches. The requesting flag stops this holder from starting a second request while one is
 * pending. Tapping the row opens the account's detail screen with its content id.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PersonalEntity;
import com.drabetro.cloud.entities.PersonalNewItem;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlatformAccountViewHolder extends RecyclerViewWithHeaderFooter.BaseViewHolder {
  private View rootView;
  private ImageView avatarView;
  private ImageView authenticateIcon;
  private TextView nameView;
  private TextView descView;
  private TextView attentionView;
  private Context context;
  /**
   * Belongs to the holder, not the item, so taps are ignored while any request from this holder is
   * pending; both callbacks clear it.
   */
  private boolean requesting = false;

  public PlatformAccountViewHolder(Context context, View itemView) {
    super(itemView);
    this.rootView = itemView;
    this.context = context;
    initViews();
  }

  private void loadSavedData(final NewItem item) {
    // An empty savedFileName means the item has no locally saved source to update.
    if (TextUtils.isEmpty(item.savedFileName)) {
      return;
    }
    // Disk read and write run off the main thread; the loaded object is patched in memory and then
    // saved back.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Object object = AppUtil.loadDataFromLocate(context, item.savedFileName);
        if (object == null) {
          return;
        }

        // Only these two saved shapes are patched; any other object is written back as loaded.
        if (object instanceof MenuListEntity) {
          List<NewItem> list = ((MenuListEntity) object).getList().getLists();
          updateListSubscription(item, list);
        } else if (object instanceof PersonalEntity) {
          List<PersonalNewItem> list = ((PersonalEntity) object).getMenu().getPersonalNewItems();
          updatePersonalSubscription(item, list);
        }
        // Saved even when no matching entry was found.
        AppUtil.saveDataToLocate(context, item.savedFileName, object);
      }
    }).start();
  }

  private void updatePersonalSubscription(NewItem newItem, List<PersonalNewItem> list) {
    if (list == null) {
      return;
    }
    for (PersonalNewItem item : list) {
      // Matching relies on NewItem.equals; only the first matching entry is updated, then the loop
      // stops.
      if (newItem.equals(item.newItem)) {
        item.newItem.setIs_subscribed(newItem.is_subscribed());
        break;
      }
    }
  }

  private void initViews() {
    avatarView = (ImageView) rootView.findViewById(R.id.platform_account_img);
    authenticateIcon = (ImageView) rootView.findViewById(R.id.paltform_account_power);
    nameView = (TextView) rootView.findViewById(R.id.platform_account_name);
    descView = (TextView) rootView.findViewById(R.id.platform_desc);
    attentionView = (TextView) rootView.findViewById(R.id.platform_attention_state);
  }

  private void unsubscribe(Context context, final NewItem item) {
    // A second tap during a pending request is dropped with no feedback.
    if (requesting) {
      return;
    }
    requesting = true;
    CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(context), item.getContentid(),
        PlatformCommon.class, new CmsSubscriber<PlatformCommon>(context) {
          @Override
          public void onSuccess(PlatformCommon platformCommon) {
            requesting = false;
            // Only data == 1 counts as success; any other value shows the failure toast and leaves
            // the item's flag unchanged.
            if (platformCommon.getData() == 1) {
              ToastUtils.show(context, context.getString(R.string.attention_cancel_success));
              item.setIs_subscribed(0);
              updateAttentionButton(item, attentionView);
              loadSavedData(item);
            } else {
              ToastUtils.show(context, context.getString(R.string.attention_cancel_fail));
            }
          }

          @Override
          public void onFailure(String msg) {
            requesting = false;
            ToastUtils.show(context, context.getString(R.string.attention_cancel_fail));
          }
        });
  }

  public void bindItem(final NewItem item) {
    // A null item leaves the views and listeners from the previous bind in place.
    if (item == null) {
      return;
    }
    ImageLoader.getInstance().displayImage(item.getThumb(), avatarView, ImageOptionsUtils.getHeadOptions());
    nameView.setText(item.getTitle());
    descView.setText(item.getSummary());

    // is_verify 0 hides the badge; otherwise account_type 0 picks the personal badge and any other
    // value the organisation badge.
    if (item.is_verify() == 0) {
      authenticateIcon.setVisibility(View.GONE);
    } else {
      authenticateIcon.setVisibility(View.VISIBLE);
      if (item.getAccount_type() == 0) {
        authenticateIcon.setImageResource(R.drawable.personal_authenticate);
      } else {
        authenticateIcon.setImageResource(R.drawable.organization_authenticate);
      }
    }

    updateAttentionButton(item, attentionView);
    // The flag is read at tap time, so after a successful call the next tap takes the opposite
    // action.
    attentionView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (item.is_subscribed() == 0) {
          subscribe(context, item);
        } else {
          unsubscribe(context, item);
        }
      }
    });

    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openDetail(context, item.getContentid());
      }
    });
  }

  private void updateListSubscription(NewItem newItem, List<? extends NewItem> list) {
    if (list == null) {
      return;
    }
    for (NewItem item : list) {
      if (newItem.equals(item)) {
        item.setIs_subscribed(newItem.is_subscribed());
        break;
      }
    }
  }

  private void openDetail(Context context, String accountid) {
    Intent intent = new Intent(context, PublicPlatformDetailActivity.class);
    intent.putExtra("accountid", accountid);
    context.startActivity(intent);
    AnimationUtil.setActivityAnimation(context, 0);
  }

  private void subscribe(Context context, final NewItem item) {
    if (requesting) {
      return;
    }
    requesting = true;
    CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(context), item.getContentid(),
        PlatformCommon.class, new CmsSubscriber<PlatformCommon>(context) {
          @Override
          public void onSuccess(PlatformCommon platformCommon) {
            // Unlike unsubscribe, any onSuccess is treated as followed, without checking the
            // payload.
            requesting = false;
            ToastUtils.show(context, context.getString(R.string.attention_success));
            item.setIs_subscribed(1);
            updateAttentionButton(item, attentionView);
            loadSavedData(item);
          }

          @Override
          public void onFailure(String msg) {
            requesting = false;
            ToastUtils.show(context, context.getString(R.string.attention_fail));
          }
        });
  }

  private void updateAttentionButton(NewItem item, TextView attention) {
    // Recomputed on every call so the current theme colour is used.
    int themeColor = ActivityUtils.getThemeColor(context);
    int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_24DP);
    int border = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);

    // Subscribed gives a filled colour_dedede rounded shape with white text; otherwise a shape
    // built from the theme colour, white and a 1dp border, with text in the theme colour.
    if (item.is_subscribed() == 1) {
      attention.setBackground(ShapeUtils.createRectangleGradientDrawable(cornerRadius,
          context.getResources().getColor(R.color.color_dedede)));
      attention.setText(R.string.attentioned_label);
      attention.setTextColor(Color.WHITE);
    } else {
      attention.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(cornerRadius, themeColor,
          Color.WHITE, border));
      attention.setText(R.string.attention_label);
      attention.setTextColor(themeColor);
    }
  }
}
