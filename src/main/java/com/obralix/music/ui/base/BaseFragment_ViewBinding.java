/*
 * Holds the fragment target for the subclass bindings and clears it on unbind. A second unbind
 * throws, so each binding can be released only once.
 */
package com.obralix.music.ui.base;

import android.view.View;

import butterknife.Unbinder;

/**
 * Base of the fragments' bindings: it binds nothing itself.
 */
public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
