package com.obralix.music.ui.exclude;

import com.obralix.music.ui.base.BaseFragment;

/**
 * Base of the pages of ExcludeSongActivity.
 */
public class ExcludeBaseFragment extends BaseFragment {
}
