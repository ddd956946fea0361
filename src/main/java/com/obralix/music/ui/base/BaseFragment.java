/*
 * Base fragment that borrows the host BaseActivity's progress dialog, pops its own back stack on
 * back press, and defers list refreshes that would fall inside a layout pass.
 */
package com.obralix.music.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        // The cast fails if the host is not a BaseActivity, and returns null while the fragment is
        // detached.
        return (BaseActivity) getActivity();
    }

    public void showProgress(String message) {
        getBaseActivity().showProgress(message);
    }

    public void hideProgress() {
        getBaseActivity().hideProgress();
    }

    /**
     * Called by the activity before it handles a back press itself. Pops this screen's back stack
     * when it has one.
     *
     * @return true when the press was handled here
     */
    protected boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager is null while the fragment is detached; in that case the press is
        // left to the activity.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Called when the fragment's page becomes shown or hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Redraws the list, after the current layout pass when the list is in one.
     */
    public void notifyListChanged(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView.isComputingLayout()) {
            // RecyclerView throws if it is notified during layout, so the change is posted to run
            // after the pass.
            recyclerView.post(adapter::notifyDataSetChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
