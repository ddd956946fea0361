/*
 * Adds a fragment to a container in one transaction, optionally putting it on the back stack under
 * its tag. The transaction then runs at once rather than on a later main-loop message.
 */
package com.obralix.music.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentNavigator {
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
                                   FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back-stack entry, so popping the stack by that name returns
            // to this point.
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        // Shown at once, so a layout pass before the next message already finds the fragment.
        fragmentManager.executePendingTransactions();
    }
}
