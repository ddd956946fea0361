package com.obralix.music.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.base.BaseFragment_ViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds fields, click, checked-change and touch handlers for SettingsFragment. The fields and
 * listeners are cleared again in unbind.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SettingsFragment target;

  /**
   * Every view given a listener, so unbind can remove them all.
   */
  private final List<View> views = new ArrayList<>();

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);
    this.target = target;
    target.llGetProVersion = Utils.findRequiredViewAsType(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    target.rlGift = Utils.findRequiredViewAsType(source, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    target.llSettingShakeChangeSong = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong'");
    target.llSettingFadeVolume = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume'");
    target.swRememberPlayedPosition = Utils.findRequiredViewAsType(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    target.swLockScreen = Utils.findRequiredViewAsType(source, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    target.swAlbumType = Utils.findRequiredViewAsType(source, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    target.swFadeVolume = Utils.findRequiredViewAsType(source, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    target.swShakeHand = Utils.findRequiredViewAsType(source, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
    target.sw_hide_song = Utils.findRequiredViewAsType(source, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // One debounced listener serves every row, so a double tap fires its handler once.
    DebouncingOnClickListener clicks = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        switch (v.getId()) {
          case R.id.ll_setting_album_type: target.OnClick(v); break;
          case R.id.ll_settings_fade_volume: target.onClickFadeVolume(); break;
          case R.id.ll_settings_shake_change_song: target.onClickShakeHand(); break;
          case R.id.ll_settings_play_lock_screen: target.onClickPlayOnScreen(); break;
          case R.id.ll_settings_scan_music: target.onScanMusic(); break;
          case R.id.ll_settings_exclude_folder: target.onExcludeSongs(); break;
          case R.id.iv_settings_remember_note: target.onShowRememberNote(); break;
          case R.id.ll_settings_get_pro_version: target.onGetProVersion(); break;
          case R.id.ll_settings_feedback: target.onFeedback(); break;
          case R.id.ll_settings_rate_app: target.onRateUs(); break;
          case R.id.ll_setting_change_theme: target.onChangeThemes(); break;
          case R.id.ll_settings_language: target.onChangeLanague(); break;
          case R.id.ll_settings_share_app: target.onShareApp(); break;
          case R.id.ll_settings_gift: target.onOpenGift(); break;
          case R.id.ll_settings_visible_tabs: target.onHidenTabs(); break;
          case R.id.ll_settings_hide_song: target.onDurationHideSong(); break;
          case R.id.ll_settings_sleep_timer: target.onSleepTimer(); break;
          case R.id.ll_settings_smart_share: target.onClickSmartShare(); break;
        }
      }
    };
    for (int id : new int[]{R.id.ll_setting_album_type, R.id.ll_settings_fade_volume, R.id.ll_settings_shake_change_song, R.id.ll_settings_play_lock_screen, R.id.ll_settings_scan_music, R.id.ll_settings_exclude_folder, R.id.iv_settings_remember_note, R.id.ll_settings_get_pro_version, R.id.ll_settings_feedback, R.id.ll_settings_rate_app, R.id.ll_setting_change_theme, R.id.ll_settings_language, R.id.ll_settings_share_app, R.id.ll_settings_gift, R.id.ll_settings_visible_tabs, R.id.ll_settings_hide_song, R.id.ll_settings_sleep_timer, R.id.ll_settings_smart_share}) {
      click(source, id).setOnClickListener(clicks);
    }
    ((CompoundButton) click(source, R.id.tg_album_type)).setOnCheckedChangeListener((b, checked) -> target.onCheckedChanged(b, checked));
    ((CompoundButton) click(source, R.id.tg_fade_volume)).setOnCheckedChangeListener((b, checked) -> target.onCheckedChangedFadeVolume(b, checked));
    ((CompoundButton) click(source, R.id.sw_remember_played_position)).setOnCheckedChangeListener((b, checked) -> target.onCheckedRememberLocation(b, checked));
    ((CompoundButton) click(source, R.id.tg_shake_change_song)).setOnCheckedChangeListener((b, checked) -> target.onCheckedChangeShakeSong(b, checked));
    click(source, R.id.tg_play_lockscreen).setOnTouchListener((v, event) -> target.onSwitchLockScreen((SwitchCompat) v, event));
    click(source, R.id.sw_hide_song).setOnTouchListener((v, event) -> target.onSwitchHideSong((SwitchCompat) v, event));
  }

  private View click(View source, int id) {
    View view = Utils.findRequiredView(source, id, "method");
    views.add(view);
    return view;
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.tvSettingLanauge = null;
    target.sw_hide_song = null;
    target.tv_hide_short_time = null;

    for (View view : views) {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
      if (view instanceof CompoundButton) {
        ((CompoundButton) view).setOnCheckedChangeListener(null);
      }
    }
    views.clear();

    super.unbind();
  }
}
