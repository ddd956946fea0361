/*
 * Screen for choosing folders to hide. It hosts one IncludeFoldersFragment filling the content
 * area and a single confirm action in the app bar. The fragment reports an empty list through
 * updateEmptyState, which rebuilds the menu so the action shows only when there is something to
 * pick. The action then hands control back to the fragment's confirmSelection.
 */
package com.obralix.music.ui.exclude;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.exclude.item.include.IncludeFoldersFragment;

/**
 * Hosts the include-folders list; its confirm action hides the checked folders.
 */
public class ExcludeSongActivity extends BaseActivity {
    private static final int MENU_CONFIRM = 1;

    private IncludeFoldersFragment includeFoldersFragment;
    private boolean listEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first. Adding another would stack two lists in the same container.
        includeFoldersFragment = (IncludeFoldersFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (includeFoldersFragment == null) {
            includeFoldersFragment = IncludeFoldersFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, includeFoldersFragment).commit();
        }
    }

    /**
     * Hides the confirm action while the list is empty.
     */
    public void updateEmptyState(boolean empty) {
        listEmpty = empty;
        // Makes onCreateOptionsMenu run again, so the new flag reaches the item's visibility.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is built in code under MENU_CONFIRM, the id that onOptionsItemSelected matches
        // on.
        menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.action_hide_selected).setIcon(R.drawable.ic_folder_confirm)
                .setVisible(!listEmpty).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONFIRM) {
            includeFoldersFragment.confirmSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
