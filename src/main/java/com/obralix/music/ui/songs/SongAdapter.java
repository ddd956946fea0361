/*
 * Shows songs as RecyclerView rows and forwards taps on a row and on its more button to a
 * SongItemListener. onCreateViewHolder inflates a row, and each bind sets that position's title
 * and artist and attaches new listeners that carry the song and the position.
 */
package com.obralix.music.ui.songs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseViewHolder;

import java.util.List;

/**
 * Song rows with title and artist. The list is kept by reference.
 */
public class SongAdapter extends android.support.v7.widget.RecyclerView.Adapter<SongAdapter.ViewHolder> {
    private final Context context;
    /**
     * getItemCount reads the live size, and changes to the caller's list show only after a notify
     * call.
     */
    private final List<Song> songs;
    private final SongItemListener listener;

    public SongAdapter(Context context, List<Song> songs, SongItemListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    class ViewHolder extends BaseViewHolder {
        private final TextView tvTitle;
        private final TextView tvArtist;

        ViewHolder(View itemView) {
            super(itemView);
            // Title and artist ids come from com.utility's resources, while the more button's id
            // belongs to the app.
            tvTitle = itemView.findViewById(com.utility.R.id.title);
            tvArtist = itemView.findViewById(com.utility.R.id.text);
        }

        @Override
        protected void clearViews() {
            tvTitle.setText("");
            tvArtist.setText("");
        }

        @Override
        public void bind(int position) {
            // The base bind runs before this row's texts and listeners are set.
            super.bind(position);
            Song song = songs.get(position);
            tvTitle.setText(song.title);
            tvArtist.setText(song.artistName);
            // The song and position are captured at bind time; a row that moved reports its new
            // position only after it is bound again.
            itemView.setOnClickListener(v -> listener.playSong(song, position));
            // The more button is passed as the anchor, so the menu can open at it.
            itemView.findViewById(R.id.ib_item_song_more).setOnClickListener(v -> listener.showSongMenu(v, song, position));
        }
    }
}
