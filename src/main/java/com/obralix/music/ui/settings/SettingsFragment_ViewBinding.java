/*
 * Wires SettingsFragment's fields and handlers to views of its layout, and undoes that in unbind.
 * The constructor looks up each view by id, assigns it to the fragment's field where one exists,
 * and attaches a click, checked-change or touch listener that forwards to a fragment method. Each
 * view that gets a listener is also kept here, because unbind must remove those listeners. unbind
 * may run only once: a second call throws, and it ends by calling the base class unbind.
 */
package com.obralix.music.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds fields, click, checked-change and touch handlers for SettingsFragment. The fields and
 * listeners are cleared again in unbind.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which then treats a null target as already unbound and throws.
   */
  private SettingsFragment target;

  /**
   * The views given listeners are kept so their listeners can be removed in unbind.
   */
  private View viewGetProVersion;
  private View viewGift;
  private View viewShakeSong;
  private View viewFadeVolume;
  private View viewRememberPositionSwitch;
  private View viewLockScreenSwitch;
  private View viewAlbumTypeSwitch;
  private View viewFadeVolumeSwitch;
  private View viewShakeSongSwitch;
  private View viewHideSongSwitch;
  private View viewAlbumType;
  private View viewLockScreen;
  private View viewScanMusic;
  private View viewExcludeFolder;
  private View viewRememberNote;
  private View viewFeedback;
  private View viewRateApp;
  private View viewChangeTheme;
  private View viewLanguage;
  private View viewShareApp;
  private View viewVisibleTabs;
  private View viewHideSong;
  private View viewSleepTimer;
  private View viewSmartShare;

  /**
   * Every lookup is required: a missing id throws at once, with the quoted description naming the
   * field and method.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    // castView throws the same way when the view is not the named type; the id and description
    // only feed that message.
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewGetProVersion = view;
    // DebouncingOnClickListener drops clicks that come right after another bound click, so a
    // double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    // Assigned without a cast, so the field takes whatever view type the layout uses.
    target.llSettingShakeChangeSong = view;
    viewShakeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    viewFadeVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    // A checked-change listener also fires when code calls setChecked, so the fragment's handler
    // runs for changes made in code too.
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewRememberPositionSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p0 is the switch and p1 its new checked state.
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewLockScreenSwitch = view;
    // A touch listener, not a checked one: onTouch returns the handler's boolean, and true
    // consumes the touch so the switch does not toggle itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam checks that the touched view is a SwitchCompat before the handler receives it.
        return target.onSwitchLockScreen(Utils.castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
      }
    });
    // Gets the switch and its new state, like the other checked-change handlers.
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    viewAlbumTypeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewFadeVolumeSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewShakeSongSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    // Views that only show text get fields but no listener, so they are not kept for unbind.
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanguage = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanguage'", TextView.class);
    // Touch routing works the same as for the lock screen switch.
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'swHideSong' and method 'onSwitchHideSong'");
    target.swHideSong = Utils.castView(view, R.id.sw_hide_song, "field 'swHideSong'", SwitchCompat.class);
    viewHideSongSwitch = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSwitchHideSong(Utils.castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
      }
    });
    target.tvHideShortTime = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tvHideShortTime'", TextView.class);
    // From here on, views bind only a method, so the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.ll_setting_album_type, "method 'OnClick'");
    viewAlbumType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // OnClick is the only click handler here that receives the clicked view.
        target.OnClick(v);
      }
    });
    // A click on this row goes to onClickPlayOnScreen, while touches on the lock screen switch go
    // to onSwitchLockScreen.
    view = Utils.findRequiredView(source, R.id.ll_settings_play_lock_screen, "method 'onClickPlayOnScreen'");
    viewLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_scan_music, "method 'onScanMusic'");
    viewScanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_folder, "method 'onExcludeSongs'");
    viewExcludeFolder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_settings_remember_note, "method 'onShowRememberNote'");
    viewRememberNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate_app, "method 'onRateUs'");
    viewRateApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_change_theme, "method 'onChangeThemes'");
    viewChangeTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanguage'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
    viewShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_visible_tabs, "method 'onHiddenTabs'");
    viewVisibleTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHiddenTabs();
      }
    });
    // The hide-song row opens the duration choice, separate from the touch handling of the
    // sw_hide_song switch.
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
    viewHideSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_sleep_timer, "method 'onSleepTimer'");
    viewSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
    viewSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field nulled first, so any later call fails the
    // check.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared so the fragment keeps no views after unbind.
    target.llGetProVersion = null;
    target.rlGift = null;
    target.llSettingShakeChangeSong = null;
    target.llSettingFadeVolume = null;
    target.swRememberPlayedPosition = null;
    target.swLockScreen = null;
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.tvSettingsVersion = null;
    target.tvSettingLanguage = null;
    target.swHideSong = null;
    target.tvHideShortTime = null;

    // Each listener is removed with the same kind of setter that set it (click, checked-change or
    // touch), with the same casts as in binding.
    viewGetProVersion.setOnClickListener(null);
    viewGetProVersion = null;
    viewGift.setOnClickListener(null);
    viewGift = null;
    viewShakeSong.setOnClickListener(null);
    viewShakeSong = null;
    viewFadeVolume.setOnClickListener(null);
    viewFadeVolume = null;
    ((CompoundButton) viewRememberPositionSwitch).setOnCheckedChangeListener(null);
    viewRememberPositionSwitch = null;
    viewLockScreenSwitch.setOnTouchListener(null);
    viewLockScreenSwitch = null;
    ((CompoundButton) viewAlbumTypeSwitch).setOnCheckedChangeListener(null);
    viewAlbumTypeSwitch = null;
    ((CompoundButton) viewFadeVolumeSwitch).setOnCheckedChangeListener(null);
    viewFadeVolumeSwitch = null;
    ((CompoundButton) viewShakeSongSwitch).setOnCheckedChangeListener(null);
    viewShakeSongSwitch = null;
    viewHideSongSwitch.setOnTouchListener(null);
    viewHideSongSwitch = null;
    viewAlbumType.setOnClickListener(null);
    viewAlbumType = null;
    viewLockScreen.setOnClickListener(null);
    viewLockScreen = null;
    viewScanMusic.setOnClickListener(null);
    viewScanMusic = null;
    viewExcludeFolder.setOnClickListener(null);
    viewExcludeFolder = null;
    viewRememberNote.setOnClickListener(null);
    viewRememberNote = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewRateApp.setOnClickListener(null);
    viewRateApp = null;
    viewChangeTheme.setOnClickListener(null);
    viewChangeTheme = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewShareApp.setOnClickListener(null);
    viewShareApp = null;
    viewVisibleTabs.setOnClickListener(null);
    viewVisibleTabs = null;
    viewHideSong.setOnClickListener(null);
    viewHideSong = null;
    viewSleepTimer.setOnClickListener(null);
    viewSleepTimer = null;
    viewSmartShare.setOnClickListener(null);
    viewSmartShare = null;

    // The base class unbinds last, after this class's bindings are gone.
    super.unbind();
  }
}
