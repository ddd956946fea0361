/*
 * View holder base whose bind always blanks the row first, so an override that calls super.bind
 * starts from cleared views.
 */
package com.obralix.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clearViews();

    public void bind(int position) {
        clearViews();
    }
}
