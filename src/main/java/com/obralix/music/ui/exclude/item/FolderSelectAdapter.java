/*
 * Adapter for the include-folders list. Each row shows a folder's name and song count, a check box
 * that adds the folder to or removes it from a selection, a hide button and a clickable body. The
 * selection lives in selectedFolders: rows read it when bound and write it when clicked. Row taps
 * and hide taps go out through FolderSelectListener. getSelectedFolders and clearSelection let the
 * screen act on the checked set and then reset it.
 */
package com.obralix.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder rows with a check box, the song count and a hide button. The list is kept by reference.
 */
public class FolderSelectAdapter extends RecyclerView.Adapter<FolderSelectAdapter.ViewHolder> {
    private final Context context;
    private final List<Folder> folders;
    private final FolderSelectListener listener;
    /**
     * Keeps folders in the order they were checked. The contains and remove checks use Folder's
     * equals.
     */
    private final List<Folder> selectedFolders = new ArrayList<>();

    /**
     * @param hidden whether the folders are hidden ones; the include list passes false
     */
    public FolderSelectAdapter(Context context, List<Folder> folders, boolean hidden, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    /**
     * The checked folders, in the order they were checked.
     */
    public List<Folder> getSelectedFolders() {
        // Returns the live list, not a copy, so later check box clicks change what the caller
        // holds.
        return selectedFolders;
    }

    public void clearSelection() {
        selectedFolders.clear();
        // Rebinds every row so the visible check boxes drop their ticks.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so changes to it appear after a notify call.
        return folders.size();
    }

    class ViewHolder extends BaseViewHolder {
        private final CheckBox cbSelect;
        private final TextView tvName;
        private final TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            cbSelect = itemView.findViewById(R.id.cb_folder_select);
            tvName = itemView.findViewById(R.id.tv_folder_name);
            tvCount = itemView.findViewById(R.id.tv_folder_song_count);
        }

        @Override
        protected void clearViews() {
            tvName.setText("");
            tvCount.setText("");
        }

        @Override
        public void bind(int position) {
            // Runs clearViews first so a recycled row never keeps an earlier folder's texts.
            super.bind(position);
            Folder folder = folders.get(position);
            tvName.setText(folder.getName());
            int count = folder.getSongList().size();
            // The count chooses the plural form and is also the format argument. For example, 1
            // song selects the singular text, and 3 selects the plural text with 3 filled in.
            tvCount.setText(context.getResources().getQuantityString(R.plurals.folder_song_count, count, count));
            // A recycled holder carries the previous row's tick, so the box is set from the
            // selection on every bind.
            cbSelect.setChecked(selectedFolders.contains(folder));
            cbSelect.setOnClickListener(v -> {
                // A check box toggles before its click listener runs, so isChecked already shows
                // the new state: a tick adds the folder and an untick removes it.
                if (cbSelect.isChecked()) {
                    selectedFolders.add(folder);
                } else {
                    selectedFolders.remove(folder);
                }
            });
            // These lambdas capture the position and folder of this bind; rebinding the holder
            // replaces them.
            itemView.setOnClickListener(v -> listener.onDetailsClicked(position, folder));
            itemView.findViewById(R.id.ib_folder_hide).setOnClickListener(v -> listener.onIncludeClicked(position, folder));
        }
    }
}
