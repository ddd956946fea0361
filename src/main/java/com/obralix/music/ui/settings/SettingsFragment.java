/*
 * Settings screen that binds its switches and rows from the settings layout, fills them from
 * SettingsPrefs in onViewCreated, and writes each user change back to SettingsPrefs, often also
 * posting an EventBus message or calling the player or lock-screen controller. The fragment is
 * also the MusicScanner listener for rescans: it keeps a copy of the stored song list taken before
 * the scan, so the result toast can count new files. The language picker first resolves a country
 * code through an Rx chain that falls back to "US", then builds the dialog list and restarts the
 * host activity after a change. Bound views are usable only between the bind in onCreateView and
 * the unbind in onDestroyView.
 */
package com.obralix.music.ui.settings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.google.android.gms.ads.InterstitialAd;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;
import com.obralix.music.helper.AppDataHelper;
import com.obralix.music.helper.MusicScanner;
import com.obralix.music.pservices.PlayerController;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.lockscreen.LockScreenController;
import com.obralix.music.ui.player.SleepTimerDialog;
import com.obralix.music.ui.theme.ChangeThemeActivity;
import com.obralix.music.utils.AppLinks;
import com.obralix.music.utils.DurationUtils;
import com.obralix.music.utils.sendanywheresdk.ReceiverService;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment
    implements MusicScanner.ScanListener {

  /**
   * Set in onCreate from getContext(). It is used for prefs, dialogs and toasts, and restartApp
   * casts it to BaseActivity, so the host activity must be a BaseActivity.
   */
  private Context context;
  private Unbinder unbinder;

  private AppDataHelper appDataHelper;

  @BindView(R.id.ll_settings_get_pro_version)
  LinearLayout llGetProVersion;

  @BindView(R.id.ll_settings_gift)
  RelativeLayout rlGift;

  @BindView(R.id.ll_settings_shake_change_song)
  View llSettingShakeChangeSong;

  @BindView(R.id.ll_settings_fade_volume)
  View llSettingFadeVolume;

  @BindView(R.id.sw_remember_played_position)
  SwitchCompat swRememberPlayedPosition;
  @BindView(R.id.tg_play_lockscreen)
  SwitchCompat swLockScreen;
  @BindView(R.id.tg_album_type)
  SwitchCompat swAlbumType;
  @BindView(R.id.tg_fade_volume)
  SwitchCompat swFadeVolume;
  @BindView(R.id.tg_shake_change_song)
  SwitchCompat swShakeHand;
  @BindView(R.id.tv_settings_version)
  TextView tvSettingsVersion;
  @BindView(R.id.tv_settings_language)
  TextView tvSettingLanguage;

  @BindView(R.id.sw_hide_song)
  SwitchCompat swHideSong;
  @BindView(R.id.tv_hide_short_time)
  TextView tvHideShortTime;

  private InterstitialAd rewardedAd;

  private CountryLookup countryLookup;

  private int pendingCount = 0;
  private int pendingFlag = 0;

  /**
   * Time in milliseconds when the scanning progress was shown; onScanFinished uses it to keep that
   * progress up for at least 5000 ms.
   */
  private long lastScanTime = 0;

  /**
   * Stored song list read just before a rescan starts, used as the baseline for countNewSongs; it
   * stays empty until the first rescan.
   */
  private List<Song> songs = new ArrayList<>();

  public static SettingsFragment newInstance() {

    Bundle args = new Bundle();

    SettingsFragment fragment = new SettingsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_settings, container, false);
    // Binding also registers the @OnClick, @OnCheckedChanged and @OnTouch handlers below, so
    // setChecked calls made after this point can fire them.
    unbinder = ButterKnife.bind(this, view);

    appDataHelper = new AppDataHelper(getActivity());
    countryLookup = new CountryLookup();
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Runs after binding, so the checked-change listeners are already set: a stored true value
    // changes a switch from unchecked and runs its handler, which saves the same value again (for
    // album type it also posts GRID_VIEWS).
    loadSettings();
    hideProItems();

    // The locale name is shown in its own language, e.g. "English (United States)" for en_US.
    tvSettingLanguage.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));

  }

  private void loadSettings() {
    tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 6.5");

    swAlbumType.setChecked(SettingsPrefs.isAlbumType(context));

    swFadeVolume.setChecked(SettingsPrefs.isFadeVolume(context));

    swShakeHand.setChecked(SettingsPrefs.isShakeSong(context));

    swLockScreen.setChecked(SettingsPrefs.isLockScreen(context));

    // With the stored value true, this starts LockScreenController each time the view is created,
    // or asks for overlay permission again if it is not granted.
    setLockScreen(swLockScreen.isChecked());

    // The emitted value is only unboxed, nothing else is done with it
    ReactiveNetwork.observeInternetConnectivity()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(enabled -> enabled.booleanValue());

    // updateHideSongTime reads the hide flag itself, so the label's visibility follows the pref
    // and does not depend on this switch.
    swHideSong.setChecked(SettingsPrefs.isHideSong(context));
    updateHideSongTime(SettingsPrefs.getHideSongTime(context));

    swRememberPlayedPosition.setChecked(SettingsPrefs.isRememberPosition(context));
  }

  /**
   * Also runs for programmatic setChecked calls that change the state, not only for user taps.
   */
  @OnCheckedChanged(R.id.tg_album_type)
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SettingsPrefs.setAlbumType(context, isChecked);
    EventBus.getDefault().post(new EventMessage(EventType.GRID_VIEWS));
  }

  @OnClick(R.id.ll_setting_album_type)
  public void OnClick(View view) {
    // Because the state changes, setChecked already fires the bound listener; the handler is then
    // also called directly with the same new value.
    swAlbumType.setChecked(!swAlbumType.isChecked());
    onCheckedChanged(swAlbumType, swAlbumType.isChecked());
  }

  @OnCheckedChanged(R.id.tg_fade_volume)
  public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
    SettingsPrefs.setFadeVolume(context, isChecked);
  }

  @OnCheckedChanged(R.id.sw_remember_played_position)
  public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
    SettingsPrefs.setRememberPosition(context, isChecked);
    // Reads back the value just written; turning the option off clears every stored played
    // position through the DAO.
    if (!SettingsPrefs.isRememberPosition(context)) {
      DataManager.getInstance().getDaoHelper().clearSongInPlayedPosition();
    }
  }

  @OnClick(R.id.ll_settings_fade_volume)
  public void onClickFadeVolume() {
    swFadeVolume.setChecked(!swFadeVolume.isChecked());
    onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
  }

  @OnCheckedChanged(R.id.tg_shake_change_song)
  public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
    SettingsPrefs.setShakeSong(context, isChecked);
    PlayerController.setShakeEnabled(isChecked);
  }

  @OnClick(R.id.ll_settings_shake_change_song)
  public void onClickShakeHand() {
    swShakeHand.setChecked(!swShakeHand.isChecked());
    onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
  }

  /**
   * Goes through setLockScreen instead of toggling the switch, so enabling still requires the
   * overlay permission.
   */
  @OnClick(R.id.ll_settings_play_lock_screen)
  public void onClickPlayOnScreen() {
    setLockScreen(!swLockScreen.isChecked());
  }

  /**
   * Lock Screen
   */
  @OnTouch(R.id.tg_play_lockscreen)
  public boolean onSwitchLockScreen(SwitchCompat buttonView, MotionEvent event) {
    // The handler returns true for every event, so the switch never toggles itself; acting only on
    // ACTION_DOWN makes one tap give exactly one toggle.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      setLockScreen(!swLockScreen.isChecked());
    }
    return true;
  }

  /**
   * Lock Screen
   */
  public void setLockScreen(boolean lockscreen) {
    if (lockscreen) {
      // Without overlay permission only a request is made: the switch and pref keep their old
      // values, so the user must tap again after granting it.
      if (!RuntimePermissions.checkOverlayPermission(context)) {
        RuntimePermissions.requestOverlayPermission(context);
      } else {
        swLockScreen.setChecked(true);
        SettingsPrefs.setLockScreen(context, true);
        LockScreenController.start(getContext().getApplicationContext());
      }
    } else {
      // Disabling needs no permission, so the switch, pref and controller are always updated
      // together.
      swLockScreen.setChecked(false);
      SettingsPrefs.setLockScreen(context, false);

      LockScreenController.stop(getContext().getApplicationContext());
    }
  }

  /**
   * Changes only the switch; the pref and LockScreenController are left as they are.
   */
  public void uncheckLockScreen() {
    // ButterKnife clears bound views in onDestroyView(), so this may run after the view is gone.
    if (swLockScreen != null) {
      swLockScreen.setChecked(false);
    }
  }

  public void checkLockScreen() {
    if (swLockScreen != null) {
      swLockScreen.setChecked(true);
    }
  }

  public void hideProItems() {
    if (AppConfig.isPro) {
      llGetProVersion.setVisibility(View.GONE);
      rlGift.setVisibility(View.GONE);
    }
  }

  /**
   * Observable.create runs emitAppleCountry only when subscribed, so the blocking lookup runs on
   * the io scheduler chosen in onChangeLanguage.
   */
  public Observable<String> observeAppleCountry() {
    return Observable.create(emitter -> emitAppleCountry(emitter));
  }

  /**
   * Any failure, including a null response, skips to the empty fallback below, which
   * onChangeLanguage filters out.
   */
  private void emitAppleCountry(ObservableEmitter<String> emitter) {
    try {
      String response = countryLookup.lookup("http://gsp1.apple.com/pep/gcc");

      // Lowercased with the default locale, unlike the SIM path, which uses Locale.US.
      response = response.toLowerCase();
      emitter.onNext(response);
      emitter.onComplete();
    } catch (Exception e) {
    }
    // Fallback to an empty country code
    emitter.onNext("");
    emitter.onComplete();
  }

  private Observable<String> observeSimCountry() {
    // Like the lookup above, the TelephonyManager work is deferred until subscription and so runs
    // on the io thread.
    return Observable.create(emitter -> emitSimCountry(emitter));
  }

  /**
   * Prefers the SIM country, then the network country. The network value is skipped on CDMA
   * phones, where it is not reliable. A code is accepted only when it is exactly two letters long.
   * It is lowercased with Locale.US so the result does not depend on the device locale. If neither
   * source gives such a code, only onComplete is called.
   */
  private void emitSimCountry(ObservableEmitter<String> emitter) {
    String countryCode = "";
    try {
      TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      countryCode = manager.getSimCountryIso();
      // For example "US" becomes "us"; null, "" or a code of any other length falls through to the
      // network-country check.
      if (countryCode != null && countryCode.length() == 2) {
        countryCode = countryCode.toLowerCase(Locale.US);
        emitter.onNext(countryCode);
      } else if (manager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        countryCode = manager.getNetworkCountryIso();
        if (countryCode != null && countryCode.length() == 2) {
          countryCode = countryCode.toLowerCase(Locale.US);
          emitter.onNext(countryCode);
        }
      }
    } catch (Exception e) {
      // An empty value is dropped by the filter in onChangeLanguage, so concat moves on to the
      // remote lookup.
      emitter.onNext("");
    }
    emitter.onComplete();
  }

  @Override
  public void onScanStarted() {
    // A progress dialog that is already showing is left in place and lastScanTime is not reset.
    if (getBaseActivity().isProgressShowing()) {
      return;
    }
    showProgress(context.getString(R.string.lbl_scanning));
    lastScanTime = System.currentTimeMillis();
  }

  @Override
  public void onScanProgress(String folder) {
    // The folder text is appended right after the label, with no separator.
    showProgress(context.getString(R.string.lbl_scanning) + folder);
  }

  @Override
  public void onScanFinished(List<Song> songs) {
    // Example: started at t=0 and finished at t=1200 ms, so the result is posted after 5000 - 1200
    // = 3800 ms and appears at t=5000. After 5000 ms or more it is shown at once.
    if (System.currentTimeMillis() - lastScanTime < 5000) {
      // Handler() binds to the calling thread's Looper, so this callback must arrive on a thread
      // that has one.
      new Handler().postDelayed(() -> notifyScanFinished(songs),
        5000 - System.currentTimeMillis() + lastScanTime);
    } else {
      showScanResult(songs);
    }
  }

  private void notifyScanFinished(List<Song> songs) {
    showScanResult(songs);
  }

  /**
   * Shows two toasts, first the done message, then a summary such as "Found 120 … 3 new songs"
   * built from the scan result and the pre-scan snapshot.
   */
  private void showScanResult(List<Song> songs) {
    hideProgress();

    DurationUtils.showToast(context, R.string.lbl_rescan_audio_done);
    StringBuilder result = new StringBuilder();
    result.append(context.getString(R.string.lbl_found));
    result.append(" ");
    result.append(songs.size());
    result.append(" ");
    result.append(context.getString(R.string.s_song_total_including));
    result.append(" ");
    int numberOfSongAdded = countNewSongs(songs, this.songs);
    result.append(numberOfSongAdded);
    result.append(" ");
    // 0 and 1 both take the singular label.
    if (numberOfSongAdded <= 1) {
      result.append(context.getString(R.string.lbl_new_song));
    } else {
      result.append(context.getString(R.string.lbl_new_songs));
    }

    DurationUtils.showToast(context, result.toString());
  }

  /**
   * Compares the data field of every new song against every old song (n × m checks). Example: old
   * {a, b} and new {a, b, c} gives 1. Repeated entries in newSongs are counted separately.
   */
  private int countNewSongs(List<Song> newSongs, List<Song> oldSongs) {
    int count = 0;
    for (Song newSong : newSongs) {
      boolean isExisted = false;

      for (Song oldSong : oldSongs) {
        if (oldSong.data.equals(newSong.data)) {
          isExisted = true;
          break;
        }
      }

      if (!isExisted) {
        count++;
      }
    }

    return count;
  }

  /**
   * Rescan
   */
  @OnClick(R.id.ll_settings_scan_music)
  void onScanMusic() {
    // Snapshot taken before the scan starts, so it reflects the library as it was before this
    // rescan.
    songs = DataManager.getInstance().getDaoHelper().getSongList();

    // A new scanner is created for each click, with this fragment receiving its callbacks.
    MusicScanner musicScanner = new MusicScanner(context, this);
    musicScanner.start();
  }

  @OnClick(R.id.ll_settings_exclude_folder)
  void onExcludeSongs() {
    startActivity(new Intent(context, ExcludeSongActivity.class));
  }

  @OnClick(R.id.iv_settings_remember_note)
  void onShowRememberNote() {
    new MaterialDialog.Builder(context)
      .content(R.string.s_remember_position_detail)
      .positiveText(R.string.ok)
      .show();
  }

  @OnClick(R.id.ll_settings_get_pro_version)
  void onGetProVersion() {
    AppLinks.openProVersion(context);
  }

  @OnClick(R.id.ll_settings_feedback)
  void onFeedback() {
    AppLinks.sendFeedback(context);
  }

  @OnClick(R.id.ll_settings_rate_app)
  void onRateUs() {
    AppLinks.rateApp(context);
  }

  /**
   * Themes
   */
  @OnClick(R.id.ll_setting_change_theme)
  void onChangeThemes() {
    startActivity(new Intent(context, ChangeThemeActivity.class));
  }

  @OnClick(R.id.ll_settings_language)
  void onChangeLanguage() {
    // concat subscribes to the SIM source first; first() takes the first non-empty code and then
    // disposes, so the remote lookup runs only when the SIM source completes without one. If
    // neither gives a code, "US" is emitted. Both sources run on io, and the dialog is built on
    // the main thread.
    Observable.concat(observeSimCountry(), observeAppleCountry())
      .filter(s -> isNonEmpty(s))
      .first("US")
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(s -> onLanguageLoaded(s), e -> onLanguageError(e));
  }

  /**
   * TextUtils.isEmpty treats both null and "" as empty.
   */
  private static boolean isNonEmpty(String element) {
    return !TextUtils.isEmpty(element);
  }

  private void onLanguageLoaded(String location) {
    showLanguageDialog(location);
  }

  /**
   * Any error in the chain still opens the dialog, using "US".
   */
  private void onLanguageError(Throwable e) {
    showLanguageDialog("US");
  }

  private void showLanguageDialog(String location) {
    String[] languages = context.getResources().getStringArray(R.array.key_language_support);
    List<String> localeNames = new ArrayList<>();
    String currentLocale = context.getString(R.string.auto);
    // The country code is turned into a key by DurationUtils.formatLanguage; that key is compared
    // case-insensitively with the language keys below.
    String region = DurationUtils.formatLanguage(context, location);

    boolean foundRegion = false;
    for (String key : languages) {
      Locale locale;
      // Keys are either "xx" or "xx-YY"; for example "pt-BR" gives Locale("pt", "BR"), whose name
      // is then shown in its own language.
      String[] parts = key.split("-");
      if (parts.length > 1) {
        locale = new Locale(parts[0], parts[1]);
      } else {
        locale = new Locale(key);
      }

      // If no key matches the stored language, currentLocale keeps the localized "auto" label,
      // which later selects row 0.
      if (key.equalsIgnoreCase(LanguagePrefs.getLanguage(context))) {
        currentLocale = locale.getDisplayName(locale);
      }

      // "en" is skipped here because it is inserted later at a fixed row.
      if (!key.equalsIgnoreCase("en")) {
        if (key.equalsIgnoreCase(region)) {
          foundRegion = true;
        }
        localeNames.add(DurationUtils.capitalize(locale.getDisplayName(locale)));
      }
    }
    Collections.sort(localeNames);

    // Final order: Auto at 0, English at 1, then the region's language at 2 when the region key is
    // in the list (it also stays in the sorted part), then the rest. onPositive relies on Auto
    // being row 0.
    if (!region.equalsIgnoreCase("en") && foundRegion) {
      localeNames.add(0, DurationUtils.capitalize(Locale.forLanguageTag(region).getDisplayName(Locale.forLanguageTag(region))));
    }
    localeNames.add(0, DurationUtils.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
    localeNames.add(0, DurationUtils.capitalize(context.getString(R.string.auto)));

    int checkedItem = 0;

    // equalsIgnoreCase makes capitalize harmless here; only the first match is used, and 0 is kept
    // if none matches.
    for (int i = 0; i < localeNames.size(); i++) {
      if (localeNames.get(i).equalsIgnoreCase(currentLocale)) {
        checkedItem = i;
        break;
      }
    }

    // Copy that is never reassigned, so the dialog lambdas can capture it (checkedItem is
    // reassigned in the loop).
    int currentItem = checkedItem;

    LanguagePrefs.getLanguage(context);
    new MaterialDialog.Builder(context)
      .title(R.string.tt_select_language)
      .items(localeNames)
      .itemsCallbackSingleChoice(currentItem, (dialog, view, which, text) -> true)
      .positiveText(R.string.ok)
      .onPositive((dialog, which) -> {
        // Confirming the already selected row saves nothing and does not restart.
        if (dialog.getSelectedIndex() != currentItem) {
          if (dialog.getSelectedIndex() == 0) {
            LanguagePrefs.setLanguage(context, "auto");
            restartApp();
          } else {
            // Maps the chosen display name back to its key by rebuilding each Locale the same way
            // as above. The first key whose name matches case-insensitively wins; if none matches,
            // nothing is saved.
            String localeName = localeNames.get(dialog.getSelectedIndex());
            for (String key : languages) {
              Locale locale;
              String[] parts = key.split("-");
              if (parts.length > 1) {
                locale = new Locale(parts[0], parts[1]);
              } else {
                locale = new Locale(key);
              }
              if (localeName.equalsIgnoreCase(locale.getDisplayName(locale))) {
                LanguagePrefs.setLanguage(context, key);
                restartApp();
                return;
              }
            }
          }
        }
      })
      .show();
  }

  /**
   * Shows a non-cancelable notice, then after 3000 ms dismisses it and calls BaseActivity.restart
   * through the context cast.
   */
  private void restartApp() {
    MaterialDialog materialDialog = new MaterialDialog.Builder(context)
      .content(R.string.s_restart_to_change_config)
      .cancelable(false)
      .canceledOnTouchOutside(false)
      .show();

    new Handler().postDelayed(() -> {
      materialDialog.dismiss();

      BaseActivity activity = (BaseActivity) context;
      activity.restart();
    }, 3000);
  }

  /**
   * Share app
   */
  @OnClick(R.id.ll_settings_share_app)
  void onShareApp() {
    AppLinks.shareApp(context);
  }

  /**
   * Open Gifts
   */
  @OnClick(R.id.ll_settings_gift)
  void onOpenGift() {
    if (rewardedAd != null && rewardedAd.isLoaded()) {
      rewardedAd.show();
    }
  }

  @OnClick(R.id.ll_settings_visible_tabs)
  void onHiddenTabs() {
    new MaterialDialog.Builder(context)
      .title(R.string.title_hiden_tab)
      .items(R.array.titles)
      .itemsCallbackMultiChoice(SettingsPrefs.getVisibleTabs(context), (materialDialog, integers, charSequences) -> {
        // alwaysCallMultiChoiceCallback makes this run on every toggle; returning false rejects a
        // change that would leave exactly one tab selected.
        int visibleTabCount = materialDialog.getSelectedIndices().length;
        if (visibleTabCount == 1) {
          DurationUtils.showToast(context, R.string.s_number_tab_need_greater_1);
          return false;
        }

        return true;
      })
      .itemsDisabledIndices(new Integer[]{5})
      .alwaysCallMultiChoiceCallback()
      .positiveText(R.string.ok)
      .onPositive((dialog, which) -> {
        // Selections are compared as strings such as "[0, 1, 2]"; only a difference saves the new
        // set and posts MAIN_TAB_CHANGE. The post sends the bare EventType, not an EventMessage.
        String newValue = Arrays.toString(dialog.getSelectedIndices());
        String oldValue = Arrays.toString(SettingsPrefs.getVisibleTabs(context));

        if (!newValue.equals(oldValue)) {
          SettingsPrefs.setVisibleTabs(context, dialog.getSelectedIndices());
          EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
        }
      })
      .show();
  }

  /**
   * The time is in milliseconds and divided down to whole seconds, e.g. 30500 shows as 30.
   * Visibility follows the stored flag, not the argument.
   */
  private void updateHideSongTime(long timeToHide) {
    if (SettingsPrefs.isHideSong(context)) {
      tvHideShortTime.setVisibility(View.VISIBLE);
    } else {
      tvHideShortTime.setVisibility(View.GONE);
    }

    StringBuilder tvTime = new StringBuilder();
    tvTime.append(getResources().getString(R.string.lbl_hide_song_small));
    tvTime.append(" ");
    tvTime.append(timeToHide / 1000);
    tvTime.append(" ");
    tvTime.append(getResources().getString(R.string.lbl_seconds));
    tvHideShortTime.setText(tvTime.toString());
  }

  @OnClick(R.id.ll_settings_hide_song)
  public void onDurationHideSong() {
    ChooseTimeToHideSongDialog fragment = new ChooseTimeToHideSongDialog();
    fragment.setListener(view -> {
      // The listener receives the clicked button view; the code branches on its id.
      switch (view.getId()) {
        case R.id.btn_cancel:
          // The pref is written at once, but the switch is only changed 50 ms later by the posted
          // runnable.
          new Handler().postDelayed(() -> uncheckHideSong(), 50);
          SettingsPrefs.setHideSong(getActivity(), false);
          tvHideShortTime.setVisibility(View.GONE);
          break;
        case R.id.btn_ok:
          new Handler().postDelayed(() -> checkHideSong(), 50);
          SettingsPrefs.setHideSong(getActivity(), true);
          // The OK button's tag carries the duration in milliseconds and must hold a Long for this
          // cast.
          long timeToHide = (long) view.getTag();
          updateHideSongTime(timeToHide);
          break;
      }

      // Posted after every click the listener receives, including ids not handled above.
      EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    });
    fragment.show(getFragmentManager(), "choose_duration");
  }

  private void checkHideSong() {
    if (!swHideSong.isChecked()) {
      swHideSong.setChecked(true);
    }
  }

  private void uncheckHideSong() {
    swHideSong.setChecked(false);
    tvHideShortTime.setVisibility(View.GONE);
  }

  @OnTouch(R.id.sw_hide_song)
  public boolean onSwitchHideSong(SwitchCompat buttonView, MotionEvent event) {
    // Events are consumed, so the switch only changes here. Turning off acts at once; turning on
    // opens the duration dialog, and the switch is checked only if OK is chosen, though the label
    // is shown right away.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (swHideSong.isChecked()) {
        swHideSong.setChecked(false);
        SettingsPrefs.setHideSong(getActivity(), false);
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        tvHideShortTime.setVisibility(View.GONE);
      } else {
        onDurationHideSong();
        tvHideShortTime.setVisibility(View.VISIBLE);
      }
    }

    return true;
  }

  @OnClick(R.id.ll_settings_sleep_timer)
  public void onSleepTimer() {
    SleepTimerDialog dialog = new SleepTimerDialog();
    dialog.setCallback(new SleepTimerDialog.TimerCallback() {
      @Override
      public long getSleepTime() {
        // The sleep timer dialog reads and writes its time only through these prefs calls.
        return SettingsPrefs.getSleepTime(getActivity());
      }

      @Override
      public void setSleepTime(long time) {
        SettingsPrefs.setSleepTime(getActivity(), time);
      }
    });
    dialog.show(getFragmentManager(), "dialog");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding clears the bound view fields, which is why checkLockScreen and uncheckLockScreen
    // test for null.
    unbinder.unbind();
  }

  @OnClick(R.id.ll_settings_smart_share)
  public void onClickSmartShare() {
    // Without a network connection only a toast is shown and no dialog opens.
    if (!UtilsLib.isNetworkConnect(getActivity())) {
      DurationUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
      return;
    }

    SmartShareDialog dialog = SmartShareDialog.newInstance();
    dialog.show(getFragmentManager(), "SmartShare");
    // Each code the dialog reports is passed to startReceiver.
    dialog.setListener(s -> startReceiver(s));
  }

  private void startReceiver(String code) {
    Intent serviceIntent = new Intent(context, ReceiverService.class);
    // The code reaches ReceiverService under the "key_extra" key.
    serviceIntent.putExtra("key_extra", code);
    ReceiverService.start(context, serviceIntent);
    DurationUtils.showToast(context, getResources().getString(R.string.message_processing));
  }
}
