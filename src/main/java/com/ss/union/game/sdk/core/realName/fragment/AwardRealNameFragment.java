/*
 * Extends the real-name form with a reward display, using one of two layout strategies, banner or
 * icon, chosen from the style argument. onCreateView reads the style, reports which one is shown
 * and builds the strategy before calling the base class, because getContentView and initData use
 * it. On rotation the current inputs are saved, the container's content is replaced with the
 * layout for the new orientation, and init runs again so bind and restoreInputs work on the new
 * widgets. Submit clicks and results are only reported through RealNameTracker here.
 */
package com.ss.union.game.sdk.core.realName.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.event.reporter.CoreBaseEventReporter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.tracker.RealNameTracker;

import com.ss.union.game.sdk.common.util.ResourceUtils;

public class AwardRealNameFragment extends RealNameFragment
{
  /**
   * initStyle gives any value other than STYLE_BANNER the icon layout, but onCreateView sends a
   * show report only for these two values.
   */
  public static final int STYLE_BANNER = 2;
  public static final int STYLE_ICON = 1;
  private static final String KEY_AWARD_CUSTOM_INFO = "key_award_custom_info";
  private static final String KEY_AWARD_IMG_URL = "key_award_img_url";
  private static final String KEY_AWARD_NAME = "key_award_name";
  private String awardCustomInfo;
  private ImageView awardImageView;
  private String awardImgUrl;
  private String awardName;
  private TextView awardNameView;
  /**
   * This must be non-null before getContentView or initData runs; onCreateView sets it first.
   */
  private AwardStyle layoutStyle;
  /**
   * These hold the form inputs across a rotation. Before any rotation they are null and false, so
   * the first restoreInputs leaves the fields empty and the agreement box unchecked.
   */
  private boolean savedChecked;
  private String savedIdNumber;
  private String savedName;
  /**
   * This stays the banner style when the fragment has no arguments or the bundle lacks key_style.
   */
  private int style = STYLE_BANNER;

  private View createLandscapeView()
  {
    return LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutIdByName(this.layoutStyle.landscapeLayoutId()), null);
  }

  private View createPortraitView()
  {
    return LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutIdByName(this.layoutStyle.portraitLayoutId()), null);
  }

  /**
   * Every option goes into the arguments bundle. The callback is set on the fragment instance
   * directly.
   */
  public static RealNameFragment newInstance(int type, boolean canClose, int style, String awardName, String imgUrl, String customInfo, LGRealNameCallback callback)
  {
    Bundle args = new Bundle();
    AwardRealNameFragment fragment = new AwardRealNameFragment();
    args.putInt("key_bundle_type", type);
    args.putBoolean("key_show_close_btn", canClose);
    args.putInt("key_style", style);
    args.putString(KEY_AWARD_NAME, awardName);
    args.putString(KEY_AWARD_IMG_URL, imgUrl);
    args.putString(KEY_AWARD_CUSTOM_INFO, customInfo);
    fragment.setArguments(args);
    fragment.setCallback(callback);
    return fragment;
  }

  /**
   * This runs on every init, so after a rotation the new widgets get the values saveInputs took
   * from the old ones.
   */
  private void restoreInputs()
  {
    nameInput.setText(this.savedName);
    idNumberInput.setText(this.savedIdNumber);
    agreementCheckBox.setChecked(this.savedChecked);
  }

  /**
   * Taken before removeAllViews discards the old fields.
   */
  private void saveInputs()
  {
    this.savedName = nameInput.getText().toString();
    this.savedIdNumber = idNumberInput.getText().toString();
    this.savedChecked = agreementCheckBox.isChecked();
  }

  /**
   * The layout name comes from the active strategy and the current orientation.
   */
  protected View getContentView()
  {
    if (isLandscape())
      return createLandscapeView();
    return createPortraitView();
  }

  protected String getLayoutId()
  {
    return "";
  }

  /**
   * Missing award keys default to empty strings, which bind treats as absent and skips. The base
   * class still parses its own keys and decides the return value.
   */
  protected boolean initArgument(Bundle args)
  {
    if (args != null)
    {
      this.awardName = args.getString(KEY_AWARD_NAME, "");
      this.awardImgUrl = args.getString(KEY_AWARD_IMG_URL, "");
      this.awardCustomInfo = args.getString(KEY_AWARD_CUSTOM_INFO, "");
    }
    return super.initArgument(args);
  }

  /**
   * bind reads awardNameView and awardImageView, so initView must already have found them. Inputs
   * are restored last, after the base class and the strategy have set up the new views.
   */
  protected void initData()
  {
    super.initData();
    this.layoutStyle.bind();
    restoreInputs();
  }

  protected void initListener()
  {
    super.initListener();
    // Both listeners only send tracking events through hooks the base class provides.
    setOnSubmitClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        RealNameTracker.reportAwardSubmit();
      }
    });
    setRealNameResultListener(new RealNameFragment.RealNameResultListener()
    {
      @Override
      public void onResultSuccess(boolean isRealName, boolean hasAward)
      {
        RealNameTracker.reportAwardResultSuccess();
      }

      @Override
      public void onResultFail(int errCode, String errMsg)
      {
        RealNameTracker.reportAwardResultFail();
      }
    });
  }

  protected void initView()
  {
    super.initView();
    this.awardNameView = ((TextView)findViewById("lg_reward_real_name_reward_name"));
    this.awardImageView = ((ImageView)findViewById("lg_reward_real_name_img"));
  }

  /**
   * For example, style 1 or any unknown value such as 0 leads to IconStyle.
   */
  private void initStyle(int style)
  {
    if (style == STYLE_BANNER)
    {
      this.layoutStyle = new BannerStyle();
      return;
    }

    this.layoutStyle = new IconStyle();
  }

  /**
   * The style is read here instead of in initArgument, so that layoutStyle exists before
   * super.onCreateView is called.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Bundle args = getArguments();
    if (args != null)
      this.style = args.getInt("key_style", STYLE_BANNER);
    if (this.style == STYLE_ICON)
      RealNameTracker.reportIconShow();
    else if (this.style == STYLE_BANNER)
      RealNameTracker.reportBannerShow();
    initStyle(this.style);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * The base call runs first. Then the old content is swapped for the landscape layout and init
   * rebinds everything, so bind and its reward report run again on every rotation.
   */
  protected void screenChange2Landscape()
  {
    super.screenChange2Landscape();
    saveInputs();
    this.containerView.removeAllViews();
    this.containerView.addView(createLandscapeView());
    init();
  }

  /**
   * This mirrors screenChange2Landscape but uses the portrait layout.
   */
  protected void screenChange2Portrait()
  {
    super.screenChange2Portrait();
    saveInputs();
    this.containerView.removeAllViews();
    this.containerView.addView(createPortraitView());
    init();
  }

  /**
   * In the banner style, the image height is derived from its measured width.
   */
  private class BannerStyle
          implements AwardRealNameFragment.AwardStyle
  {
    private BannerStyle()
    {
    }

    /**
     * The tracker event depends on the login mode, checked in the order dialog, then silent, then
     * default. The core banner success event is sent in all three cases.
     */
    private void reportReward()
    {
      if (ConfigManager.LoginConfig.isDialogLogin())
      {
        RealNameTracker.reportBannerRewardDialogLogin();
        CoreBaseEventReporter.reportRealNameBannerRewardSuccess();
        return;
      }
      if (ConfigManager.LoginConfig.isSilentLogin())
      {
        RealNameTracker.reportBannerRewardSilentLogin();
        CoreBaseEventReporter.reportRealNameBannerRewardSuccess();
        return;
      }
      RealNameTracker.reportBannerRewardDefaultLogin();
      CoreBaseEventReporter.reportRealNameBannerRewardSuccess();
    }

    @Override
    public void bind()
    {
      if (!TextUtils.isEmpty(AwardRealNameFragment.this.awardName))
      {
        AwardRealNameFragment.this.awardNameView.setText(AwardRealNameFragment.this.awardName);
      }
      if (!TextUtils.isEmpty(AwardRealNameFragment.this.awardImgUrl))
      {
        // The work is posted so the image view has been measured. For example, a measured width of
        // 576 px gives 576 / 288 * 80 = 160 px of height.
        AwardRealNameFragment.this.awardImageView.post(new Runnable()
        {
          public void run()
          {
            // Keep the banner image at a 288:80 aspect ratio of its measured width
            ViewGroup.LayoutParams params = AwardRealNameFragment.this.awardImageView.getLayoutParams();
            params.height = ((int)(AwardRealNameFragment.this.awardImageView.getMeasuredWidth() / 288.0F * 80.0F));

            if (!TextUtils.isEmpty(AwardRealNameFragment.this.awardImgUrl))
              Glide.with(AwardRealNameFragment.this.getContext()).load(AwardRealNameFragment.this.awardImgUrl).into(AwardRealNameFragment.this.awardImageView);
          }
        });
      }
      // The reward is reported on each bind, whether or not a name or an image URL was given.
      reportReward();
    }

    @Override
    public String landscapeLayoutId()
    {
      return "lg_fragment_landscape_real_name_authentication_banner";
    }

    @Override
    public String portraitLayoutId()
    {
      return "lg_fragment_portrait_real_name_authentication_banner";
    }
  }

  /**
   * The icon style loads the image straight away, with no resizing.
   */
  private class IconStyle
          implements AwardRealNameFragment.AwardStyle
  {
    private IconStyle()
    {
    }

    /**
     * This has the same login-mode order as the banner report but sends the icon events.
     */
    private void reportReward()
    {
      if (ConfigManager.LoginConfig.isDialogLogin())
      {
        RealNameTracker.reportIconRewardDialogLogin();
        CoreBaseEventReporter.reportRealNameIconRewardSuccess();
        return;
      }
      if (ConfigManager.LoginConfig.isSilentLogin())
      {
        RealNameTracker.reportIconRewardSilentLogin();
        CoreBaseEventReporter.reportRealNameIconRewardSuccess();
        return;
      }
      RealNameTracker.reportIconRewardDefaultLogin();
      CoreBaseEventReporter.reportRealNameIconRewardSuccess();
    }

    @Override
    public void bind()
    {
      if (!TextUtils.isEmpty(AwardRealNameFragment.this.awardName))
      {
        AwardRealNameFragment.this.awardNameView.setText(AwardRealNameFragment.this.awardName);
      }
      if (!TextUtils.isEmpty(AwardRealNameFragment.this.awardImgUrl))
      {
        Glide.with(AwardRealNameFragment.this.getContext()).load(AwardRealNameFragment.this.awardImgUrl).into(AwardRealNameFragment.this.awardImageView);
      }
      reportReward();
    }

    @Override
    public String landscapeLayoutId()
    {
      return "lg_fragment_landscape_real_name_authentication";
    }

    @Override
    public String portraitLayoutId()
    {
      return "lg_fragment_portrait_real_name_authentication";
    }
  }

  /**
   * Each strategy supplies the layout resource names, which getLayoutIdByName resolves, and binds
   * the award name, image and report.
   */
  private interface AwardStyle
  {
    void bind();

    String landscapeLayoutId();

    String portraitLayoutId();
  }
}
