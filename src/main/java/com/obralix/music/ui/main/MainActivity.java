/*
 * Main screen: a ViewPager of tabs linked to a TabLayout, built from the tab indices that
 * SettingsPrefs.getVisibleTabs returns, plus the playlists' floating menu. setupTabs installs an
 * adapter that maps each page to a tab index, and it runs again on a MAIN_TAB_CHANGE event. After
 * each pager update and each back stack change, showPage tells every BaseFragment whether it is
 * the current tab. Back presses go to that tab first.
 */
package com.obralix.music.ui.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionMenu;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.events.EventType;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.ui.playlist.list.PlaylistFragment;
import com.obralix.music.ui.settings.SettingsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's start: the main tabs of R.array.titles that SettingsPrefs.getVisibleTabs lists, the
 * playlists' floating menu and the container their details open in.
 */
public class MainActivity extends BaseActivity {
    public FloatingActionMenu fabCreatePlaylist;
    private ViewPager viewPager;
    /**
     * Indices into R.array.titles, in page order; createTab maps each index to a fragment.
     */
    private Integer[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fabCreatePlaylist = findViewById(R.id.fab_create_playlist);
        viewPager = findViewById(R.id.vp_main);
        ((TabLayout) findViewById(R.id.tabs_main)).setupWithViewPager(viewPager);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> showPage());
        setupTabs();
        EventBus.getDefault().register(this);
    }

    /**
     * The fragment of a tab, by its index in R.array.titles.
     */
    private Fragment createTab(int index) {
        // Index 1 is settings; 0 and any other index fall back to playlists.
        switch (index) {
            case 1:
                return SettingsFragment.newInstance();
            case 0:
            default:
                return PlaylistFragment.newInstance();
        }
    }

    private void setupTabs() {
        tabs = SettingsPrefs.getVisibleTabs(this);
        String[] titles = getResources().getStringArray(R.array.titles);
        // The playlists tab shows its menu again when it is the current page.
        fabCreatePlaylist.setVisibility(View.GONE);
        // A new adapter on each call drops the old pages, which lets a changed tab list take
        // effect.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Example: with tabs {1, 0}, page 0 is settings titled titles[1], and page 1 is
                // playlists titled titles[0].
                return createTab(tabs[position]);
            }

            @Override
            public long getItemId(int position) {
                // The id is the tab index rather than the position, so a fragment's tag follows
                // its tab when tabs move.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[tabs[position]];
            }

            /**
             * A tab's fragment is made anew when it shows again, so that its onCreate runs again.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing instead of detaching means the tag lookup finds nothing next time, so
                // getItem builds a new fragment. AllowingStateLoss keeps the commit from throwing
                // if pages are torn down after state is saved.
                getSupportFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // Runs after every page change or rebuild, so the visibility flags match the new
                // current page.
                showPage();
            }
        });
    }

    @Subscribe
    public void onEvent(EventType type) {
        if (type == EventType.MAIN_TAB_CHANGE) {
            setupTabs();
        }
    }

    private BaseFragment getCurrentTab() {
        int position = viewPager.getCurrentItem();
        // Builds the tag that FragmentPagerAdapter gives its fragments from the pager id and the
        // item id. The bounds check gives null when the current item is past a shorter tab list.
        return position < tabs.length ? (BaseFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + tabs[position]) : null;
    }

    /**
     * Tells each fragment whether it is the current page.
     */
    private void showPage() {
        BaseFragment current = getCurrentTab();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onVisibilityChanged(fragment == current);
            }
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment current = getCurrentTab();
        // When there is no current tab, or the tab does not consume the press, the default back
        // handling runs.
        if (current == null || !onBackPressed(current)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
