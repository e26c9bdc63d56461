/*
 * Shows one article from a public account: it loads the article and its account in one request,
 * then fills the header rows, renders the body in a web view and lets the user follow or unfollow
 * the account and share the article. afterViewInit starts requestDetail, and its success path runs
 * showDetail, which sets the shared accountEntity and newsDetail fields before setupTopView, the
 * share entity and setupWebView read them. Follow and unfollow calls share one requesting flag and
 * one subscribed flag, and updateAttentionState keeps the attention button and the top view in
 * step. Scrolling and horizontal flings drive the top bar's centre view and closing the screen.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.news.share.NewsShareDialogs;
import app.news.share.WebViewHelper;
import app.ui.module.poa.navigation.AccountRouter;
import base.app.common.utils.ImageLoaderHelper;
import base.app.core.utils.ScreenUtils;
import cms.app.common.utils.UrlPatterns;
import base.app.core.bridge.JsBridge;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POANewsEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsDetailTopView;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.WebHorizontalScrollView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.WebChromeCallback;
import com.drabetro.cloud.webview.WebPageListener;
import com.drabetro.cloud.webview.WebViewCallbacks;
import com.drabetro.cloud.webview.WebViewConfig;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;

import java.text.DecimalFormat;

public class POANewsDetailActivity extends BaseActivity implements POANewsDetailTopView.SubscribeClickListener, ViewTreeObserver.OnScrollChangedListener {
   private POADetailEntity accountEntity; //公众号详情
   private PlatformNewsDetailEntity newsDetail; //文章详情
   private NewsDetailEntity shareEntity; //分享文章
   private POANewsDetailTopView topView;  //顶部view
   private ArticleWebView contentWebView;
   private LoadingView loadingView;
   private TextView titleView; //新闻标题
   private TextView accountNameView;//公众号名称
   private ImageView avatarView;//公众号head
   private TextView dateView; //时间
   private TextView originView; //原创作者
   private TextView attentionButton; //关注按钮
   private TextView descView;//公众号描述
   private LinearLayout shareLayout;

   private RelativeLayout poaLayout;

   private String contentId;

   private OpenCmsClient detailRequest;
   private OpenCmsClient subscribeRequest;
   private OpenCmsClient unsubscribeRequest;

   private JsBridge trackHelper;
   /**
    * Shared by subscribe and unsubscribe so only one follow or unfollow call is in flight at a
    * time; each callback clears it on both success and failure.
    */
   private boolean requesting;
   /**
    * Current follow state; the attention button's click reads it to choose between subscribe and
    * unsubscribe, and updateAttentionState is what sets it.
    */
   private boolean subscribed;
   private String pageSource;
   private WebHorizontalScrollView scrollView;
   /**
    * Set to the screen height in initData, so onFling's raw Y check passes for any touch on
    * screen.
    */
   private float flingMaxY = 0;//手势滑动的最大处纵坐标

   /**
    * Stores the account and article in fields first, because setupTopView and setupWebView read
    * those fields rather than their arguments.
    */
   private void showDetail(POANewsEntity entity) {
      PlatformNewsDetailEntity contentEntity = entity.getContent();
      POADetailEntity accountEntity = entity.getAccount();
      this.accountEntity = accountEntity;
      this.newsDetail = contentEntity;
      setupTopView();
      accountNameView.setText(accountEntity.getAccountName());
      String date = contentEntity.getCreatedStr();//时间
      // Reads are shown only when positive; for example pv 12345 gives the watch label followed by
      // "1.2w", and the date row becomes the date, a space, two more spaces and that text.
      String watchText = contentEntity.getPv() == 0 ? "" : " " + getResources().getString(R.string.watch) + formatCount(contentEntity.getPv()) + " ";
      StringBuilder lineTextBuilder = new StringBuilder();
      lineTextBuilder.append(TextUtils.isEmpty(date) ? "" : date + " ");//时间
      if (contentEntity.getPv() > 0) {
         lineTextBuilder.append("  ");//2个空格
         lineTextBuilder.append(watchText);//阅读多少
      }
      dateView.setText(lineTextBuilder.toString());
      descView.setText(accountEntity.getDesc());//描述
      // Only the follow flag 1 counts as followed; any other value, such as 0, shows the follow
      // button.
      ImageLoaderHelper.displayImage(accountEntity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
      int subscribe = accountEntity.getIssubscribed();
      if (subscribe == 1) {
         updateAttentionState(true);//是否关注过
         subscribed = true;
      } else {
         updateAttentionState(false);
      }
      String originalText = getString(R.string.news_origin) + "  " + contentEntity.getOriginal_author();  //作者
      originView.setText(originalText);
      // The author line is always filled but only shown when the article is marked original with
      // 1.
      originView.setVisibility(contentEntity.getIs_original() == 1 ? View.VISIBLE : View.GONE);


      // The bridge has to exist before setupWebView, which hands it the tracking item and passes
      // it to the web view callbacks.
      trackHelper = new JsBridge(this, contentWebView);
      titleView.setText(contentEntity.getTitle());
      contentWebView.loadContent(null, contentEntity.getContent());
      // Exposes isClient to the page's scripts under the name MediaClient.
      contentWebView.addJsInterface(this, "MediaClient");
      setupWebView();
   }

   /**
    * Updates the field, the inline attention button and the top view together, so both follow
    * controls show the same state; followed uses a flat grey pill, not followed uses the theme
    * gradient.
    */
   private void updateAttentionState(boolean attention) {
      if (attention) {
         subscribed = true;
         attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
         attentionButton.setText(getString(R.string.attentioned_label));
         topView.setSubscribed(true);
      } else {
         subscribed = false;
         attentionButton.setBackground(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT));
         attentionButton.setText(getString(R.string.attention_label));
         topView.setSubscribed(false);
      }
   }

   private void onShareResult(boolean success) {

   }


   /**
    * Does nothing until newsDetail is set, so it only has an effect once showDetail has stored the
    * article.
    */
   private void setupTopView() {
      if (newsDetail != null) {
         shareEntity = new NewsDetailEntity();
         shareEntity.appId = 308;
         shareEntity.setTitle(newsDetail.getTitle());
         shareEntity.setContentid(newsDetail.getContentId());
         shareEntity.setShare_url(newsDetail.getShareurl());
         shareEntity.setShare_image(newsDetail.getShareimg());
         // The share summary is the account description, not the article's own text.
         shareEntity.setSummary(accountEntity.getDesc());
         shareEntity.appId = 700;
         topView.bindData(accountEntity, shareEntity, contentWebView,  new NewsShareDialogs.ToggleListener() {
            @Override
            public void onToggle(boolean success) {
               onShareResult(success);
            }
         });
      }
   }


   /**
    * Hides the whole share row when none of the four share platforms is registered; otherwise each
    * button is shown only if its own platform is present, and all clicks go to onClick.
    */
   private void setupShareButtons() {
      Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
      Platform qq = ShareSDK.getPlatform(QQ.NAME);
      Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
      Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
      if (weibo == null && qq == null && wechat == null && wechatMoments == null) {
         shareLayout.setVisibility(View.GONE);
      } else {
         shareLayout.setVisibility(View.VISIBLE);
         View weChatView = findViewById(R.id.weibo_share);
         weChatView.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE); //新浪微博
         weChatView.setOnClickListener(this);
         View qqView = findViewById(R.id.qq_share);
         qqView.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);//qq
         qqView.setOnClickListener(this);
         weChatView = findViewById(R.id.wechat_share);
         weChatView.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);//微信
         weChatView.setOnClickListener(this);
         weChatView = findViewById(R.id.wechat_moments_share);
         weChatView.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);//朋友圈
         weChatView.setOnClickListener(this);
      }
   }

   /**
    * The loading check stops a second request while one is running, for example when the retry
    * button is tapped twice; on success the loading view stays up until the web page finishes.
    */
   private void requestDetail() {
      if (loadingView.isLoading()) {
         return;
      }
      loadingView.startLoading();
      detailRequest = CTMediaCloudRequest.getInstance().requestPOAArticleDetail(AccountUtils.getMemberId(this), contentId, POANewsEntity.class, new CmsSubscriber<POANewsEntity>(this) {
         @Override
         public void onSuccess(POANewsEntity entity) {
            if (entity != null) {
               showDetail(entity);
            } else {
               loadingView.showEmpty();
            }
         }

         @Override
         public void onFailure(String error) {
            loadingView.showFailed();
         }
      });
   }

   private void setupWebView() {
      NewItem item = new NewItem();
      // The tracking source is the page source plus "/" and the account name, so "home" and
      // account "CityNews" give "home/CityNews".
      item.setPageSource(pageSource + (accountEntity == null ? "" : ("/" + accountEntity.getAccountName())));
      item.setContentid(newsDetail == null ? "" : newsDetail.getContentId());
      item.setTitle(newsDetail == null ? "" : newsDetail.getTitle());
      item.setAppid(700);
      trackHelper.setNewItem(item);
      WebViewCallbacks callbacks = new WebViewCallbacks(this, trackHelper, null);
      callbacks.setWebPageListener(new WebPageListener() {
         @Override
         public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            loadingView.hideLoading();
         }

         @Override
         public boolean shouldOverrideUrl(CmsWebView webView, String url) {
            if (Patterns.WEB_URL.matcher(url).matches() || UrlPatterns.LINK_URL.matcher(url).matches()) {
               Intent intent = new Intent(POANewsDetailActivity.this, LinkActivity.class);
               intent.putExtra("url", url);
               startActivity(intent);
               AnimationUtil.setActivityAnimation(POANewsDetailActivity.this, 0);
               return true;
            }
            return super.shouldOverrideUrl(webView, url);
         }
      });
      contentWebView.setWebViewClient(callbacks);
      WebViewConfig webViewConfig = new WebViewConfig();
      webViewConfig.setChromeCallbacks(new WebChromeCallback() {
         @Override
         public void onProgressChanged(CmsWebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Runs the shared page-loaded step once progress reaches 100.
            if (newProgress == 100) {
               WebViewHelper.onPageLoaded(activity, null, contentWebView, null);
            }
         }
      });
      contentWebView.setWebChromeClient(webViewConfig);
   }


   @Override
   protected int getLayoutId() {
      return R.layout.poa_aty_news_detail;
   }

   @Override
   protected void initData(Bundle savedInstanceState) {
      // contentid selects the article and pageSource prefixes the tracking source; flingMaxY is
      // the screen height used by onFling.
      contentId = getIntent().getStringExtra("contentid");
      pageSource = getIntent().getStringExtra("pageSource");
      flingMaxY = ScreenUtils.getScreenHeight(this);
   }

   @Override
   protected void initView() {
      topView = (POANewsDetailTopView) findView(R.id.top_view);
      topView.setOnSubscribeClickListener(this);
      scrollView = (WebHorizontalScrollView) findView(R.id.scroll_view);
      // The observer calls onScrollChanged on every scroll so the top bar can react to the account
      // row leaving view.
      scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
      titleView = (TextView) findView(R.id.news_title);
      accountNameView = (TextView) findView(R.id.poa_name);
      poaLayout = (RelativeLayout) findView(R.id.rl_poa);
      poaLayout.setOnClickListener(this);
      avatarView = (ImageView) findView(R.id.poa_img);
      dateView = (TextView) findView(R.id.news_date);
      attentionButton = (TextView) findView(R.id.tv_attention);
      attentionButton.setOnClickListener(this);
      descView = (TextView) findView(R.id.tv_desc);
      contentWebView = (ArticleWebView) findView(R.id.poa_detail_content);
      // Touches on the article go to this activity's touch handling, which feeds the fling gesture
      // check.
      contentWebView.setOnTouchListener(this);
      contentWebView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
      shareLayout = (LinearLayout) findView(R.id.ll_share);
      loadingView = (LoadingView) findView(R.id.loading_view);
      loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
      loadingView.setFailedClickListener(new LoadingView.FailedClickListener() {
         @Override
         public void onFailedClick() {
            requestDetail();
         }
      });
      originView = (TextView) findView(R.id.news_origin);
      setupShareButtons();
   }

   @Override
   protected void afterViewInit() {
      requestDetail();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only successful results with request code 123 are passed to the web view; all other
      // results are ignored here.
      if (resultCode == RESULT_OK) {
         if (requestCode == 123 && contentWebView != null) {
            contentWebView.handleActivityResult(requestCode, resultCode, data);
         }
      }
   }

   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         case R.id.weibo_share:
            NewsShareDialogs.shareToPlatform(this, shareEntity, 1);
            break;
         case R.id.qq_share:
            NewsShareDialogs.shareToPlatform(this, shareEntity, 2);
            break;
         case R.id.wechat_share:
            NewsShareDialogs.shareToPlatform(this, shareEntity, 3);
            break;
         case R.id.wechat_moments_share:
            NewsShareDialogs.shareToPlatform(this, shareEntity, 5);
            break;
         case R.id.rl_poa:
            // Account taps are ignored until the detail has loaded and set accountEntity.
            if (accountEntity != null)
               AccountRouter.startAccountDetail(activity, accountEntity.getAccountId() + "");
            break;
         case R.id.tv_attention:
            // Passes the current state, so a followed account is unfollowed and the other way
            // round.
            toggleAttention(subscribed);
            break;
         default:
            break;
      }
   }

   private void toggleAttention(boolean subscribed) {
      if (subscribed) {
         unsubscribe();
      } else {
         subscribe();
      }
   }

   @Override
   public void onSubscribeClick(boolean subscribe) {
      toggleAttention(subscribe);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Cancels all three requests so no callback touches views after the screen is gone, then
      // frees the web view.
      cancelApiRequest(detailRequest);
      cancelApiRequest(subscribeRequest);
      cancelApiRequest(unsubscribeRequest);
      contentWebView.release();
   }

   private void subscribe() {
      // Ignored while another follow call runs or before the account is loaded.
      if (!requesting && accountEntity != null) {
         requesting = true;
         subscribeRequest = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(this), accountEntity.getAccountId() + "", PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon entity) {
               //1  订阅
               if (entity.getData() == 1) {
                  showToast(R.string.attention_success);
                  updateAttentionState(true);
               } else {
                  showToast(R.string.attentioned_label);
               }
               requesting = false;
            }

            @Override
            public void onFailure(String error) {
               showToast(R.string.attention_fail);
               requesting = false;
            }
         });
      }
   }

   private void unsubscribe() {
      if (!requesting && accountEntity != null) {
         requesting = true;
         unsubscribeRequest = CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(this), accountEntity.getAccountId() + "", PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon entity) {
               // A null result only clears the requesting flag; 1 means the unfollow worked and
               // any other value is reported as a failure.
               if (entity != null) {
                  if (entity.getData() == 1) {
                     showToast(R.string.attention_cancel_success);
                     updateAttentionState(false);
                  } else {
                     showToast(R.string.attention_cancel_fail);
                  }
               }
               requesting = false;
            }

            @Override
            public void onFailure(String error) {
               showToast(R.string.attention_cancel_fail);
               requesting = false;
            }
         });
      }
   }

   /**
    * Lets the page's script detect that it runs inside the app; it always returns true.
    */
   @JavascriptInterface
   public boolean isClient() {
      return true;
   }

   @Override
   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      int x = (int) (e2.getX() - e1.getX());
      int y = (int) (e2.getY() - e1.getY());
      if (Math.abs(velocityX) > Math.abs(velocityY)) {
         if (Math.abs(velocityX) > 0 && e2.getRawY() < flingMaxY && Math.abs(x) - Math.abs(y) > 200) {
            finishActi(this, 1);
            AnimationUtil.setActivityAnimation(this, 1);
         }
      }
      return false;
   }

   @Override
   public void onScrollChanged() {
      int[] top = new int[2];
      poaLayout.getLocationOnScreen(top);
      int lineY = top[1] + poaLayout.getHeight();

      int[] bottom = new int[2];
      scrollView.getLocationOnScreen(bottom);
      int topLineY = bottom[1];
      if (lineY <= topLineY) {
          topView.setTopCenterVisibility(View.VISIBLE);
      } else {
          topView.setTopCenterVisibility(View.INVISIBLE);
      }

   }

   /**
    * Counts under 10000 show as they are; larger ones are divided by 10000 with one decimal and a
    * "w" suffix, so 9999 stays "9999" and 15000 becomes "1.5w".
    */
   private String formatCount(int count) {
      if (count < 10000) {
         return count + "";
      }
      return new DecimalFormat("#.0").format(count / 10000d) + "w";
   }

}
