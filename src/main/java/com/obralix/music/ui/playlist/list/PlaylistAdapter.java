/*
 * Feeds a RecyclerView a playlist list split into two titled sections: the leading system
 * playlists, then the user playlists. Rows run as a system header at position 0, the system
 * playlists, a second header, then the user playlists, so a non-empty list gets two more rows than
 * it has playlists. getItemViewType counts the leading system playlists into systemPlaylistCount,
 * and both holder types read that field in bind to map positions to list indexes and to show
 * section counts. Clicks on a row or its more button go to the PlaylistItemListener.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.pservices.loader.FavoriteSongLoader;
import com.obralix.music.pservices.loader.SongLoader;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ClickListener;
import com.obralix.music.utils.DurationUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int DEFAULT_PLAYLIST = 0;
    private static final int USER_PLAYLIST = 1;

    private Context context;
    /**
     * Held by reference, so changes the owner makes to this list show up after a notify call.
     */
    private List<Playlist> playlists;
    private PlaylistItemListener listener;

    /**
     * One more than the number of leading system playlists, which is also the position of the user
     * header. It is recomputed on every getItemViewType call and only read by the holders' bind.
     */
    private int systemPlaylistCount = 0;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == USER_PLAYLIST) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
        } else {
            return new HViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Count the leading system playlists to find the position of the second header
        systemPlaylistCount = 1;
        for (int i = 0; i < playlists.size(); i++) {
            // A playlist counts as system when it is a favorite or has a negative id. The first
            // playlist that is neither ends the count, so a system playlist placed after a user
            // one is shown as a user row.
            if (playlists.get(i).getFavorite() || playlists.get(i).getId() < 0) {
                systemPlaylistCount += 1;
            } else {
                break;
            }
        }
        // Example: three system playlists ahead of two user playlists give systemPlaylistCount 4.
        // Positions 0 and 4 are headers, and positions 1 to 3 and 5 to 6 are playlist rows.
        if (position == 0 || position == systemPlaylistCount) {
            return DEFAULT_PLAYLIST;
        } else {
            return USER_PLAYLIST;
        }
    }

    public void bindItem(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, headers included.
        if (playlists.size() > 0) {
            return playlists.size() + 2;
        }
        return  0;
    }

    public class HViewHolder extends BaseViewHolder {
        @BindView(com.utility.R.id.title)
        TextView tvTitle;

        public HViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clearViews() {
            tvTitle.setText("");
        }

        @Override
        public void bind(int pos) {
            super.bind(pos);
            // Position 0 is the system header, and any other header position is the user one. With
            // systemPlaylistCount 4 and 5 playlists, the system header shows 3 and the user header
            // shows 5 - 4 + 1 = 2.
            if (pos == 0) {
                tvTitle.setText(context.getString(R.string.s_system_playlists) + " (" + (systemPlaylistCount - 1) + ")");
            } else {
                tvTitle.setText(context.getString(R.string.s_user_playlists) + " (" + (playlists.size() - systemPlaylistCount + 1) + ")");
            }
        }
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clearViews() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bind(final int pos) {
            super.bind(pos);

            final Playlist playlist;
            // Rows after the user header skip both headers, and rows before it skip one. With
            // systemPlaylistCount 4, position 5 reads index 3 and position 1 reads index 0.
            if(pos > systemPlaylistCount) {
                playlist = playlists.get(pos - 2);
            } else {
                playlist = playlists.get(pos - 1);
            }
            // Ids -3, -2 and -1 take their count from the favorite loader, the full song loader
            // and the DAO helper's history count. Other playlists use the size of their own shown
            // song list. These loaders run on every bind.
            int size = 0;
            if (playlist.getId() == -3L) {
                size = FavoriteSongLoader.getFavoriteSongs(context).size();
            } else if (playlist.getId() == -2L) {
                size = SongLoader.getAllSongs(context).size();
            } else if (playlist.getId() == -1L) {
                size = (int) DataManager.getInstance().getDaoHelper().getSongCountInHistory();
            } else {
                size = playlist.getSongShowInPlaylist().size();
            }
            String info = size + " ";
            // Zero and one both take the singular wording.
            if (size <= 1) {
                info += context.getString(R.string.info_song_one);
            } else {
                info += context.getString(R.string.info_song_multi);
            }

            String path = "";
            if (playlist.getSongAvatar() != null) {
                path = playlist.getSongAvatar().data;
            }
            DurationUtils.loadImage(context, path, R.drawable.ic_img_playlist_default, ivPlaylistArt);
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(info);

            // Listeners are set again on each bind because holders are reused, so every click
            // carries the playlist and position of the current binding.
            ibItemPlaylistMore.setOnClickListener(view -> onMoreClicked(playlist, pos, view));

            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onPlaylistClicked(playlist);
                    }
                }
            });
        }

        private void onMoreClicked(Playlist playlist, int pos, View view) {
            if (listener != null) {
                listener.onPlaylistMoreClicked(view, playlist, pos);
            }
        }
    }
}
