package com.obralix.music.ui.base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Hands a back press to the fragment first; true when the fragment handled it.
     */
    protected boolean onBackPressed(BaseFragment fragment) {
        return fragment.onBackPressed();
    }
}
