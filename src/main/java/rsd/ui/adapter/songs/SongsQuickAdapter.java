/*
 * Shows songs or music collections in one list, both using the same row layout. Taps on a row or
 * its more button go to overridable hooks that do nothing by default. Pages of data are added
 * through appendSongs and appendCollections, where page 1 replaces the current contents.
 * removeCollection drops one collection by id. Row numbers come from the adapter position, and
 * every change triggers a full refresh, so all numbers redraw.
 */
package rsd.ui.adapter.songs;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;
import rsd.xiaofei.entity.MusicCollections;
import rsd.xiaofei.entity.Songs;

public abstract class SongsQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public SongsQuickAdapter(List<MultiItem> data) {
        super(data);
        // Both type codes share one layout; convert decides which fields fill it.
        addItemType(18121401, R.layout.item_song);
        addItemType(18122001, R.layout.item_song);
    }

    /**
     * Scans in list order and returns the first song's id, skipping collection rows. It returns
     * null when the list is empty or holds no songs.
     */
    public String getFirstSongId() {
        if (null == mData || mData.isEmpty()) {
            return null;
        }
        for (MultiItem item : mData) {
            if (item instanceof SongItem) {
                SongItem entity = (SongItem) item;
                return entity.song.id;
            }
        }
        return null;
    }

    public void appendSongs(int page,Songs songs) {
        // A null or empty page returns before the page-1 clear, so the current rows stay and no
        // refresh happens.
        if (null == songs || null == songs.items || songs.items.isEmpty()) {
            return;
        }
        // Page 1 replaces the list; any other page number appends. Example: page 1 with 20 songs
        // leaves 20 rows, and page 2 with 20 more gives 40.
        if (1 == page) {
            mData.clear();
        }
        for (Songs.Song item : songs.items) {
            mData.add(new SongItem(item));
        }
        notifyDataSetChanged();
    }

    public void appendCollections(int page, MusicCollections collections) {
        // Here the page-1 clear runs before the empty check, so an empty first page leaves the
        // list empty and still refreshes.
        if (1 == page) {
            mData.clear();
        }
        if (null != collections && null != collections.collections && !collections.collections.isEmpty()) {
            for (MusicCollections.Collection item : collections.collections) {
                mData.add(new CollectionItem(item));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The hooks are empty so a subclass overrides only the taps it handles.
     */
    public void onSongClick(SongItem entity) { }

    public void onCollectionClick(CollectionItem entity) { }

    public void onSongMoreClick(SongItem entity) { }

    /**
     * Removes at most the first collection whose id matches. Song rows are skipped, and an
     * unmatched id changes nothing but still refreshes. The break stops the loop before it reads
     * the shifted indexes left by the removal.
     */
    public void removeCollection(String collectionId) {
        for (int i = 0;i<mData.size();i++) {
            MultiItem entity = mData.get(i);
            if (entity instanceof CollectionItem) {
                CollectionItem cEntity = (CollectionItem) entity;
                if (TextUtils.equals(collectionId,cEntity.collection.id)) {
                    mData.remove(i);
                    break;
                }
            }
        }
        // The full refresh renumbers every row after the removed one.
        notifyDataSetChanged();
    }

    public void onCollectionMoreClick(CollectionItem entity) { }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (helper.getItemViewType()) {
            // Each branch binds only when the item's class matches the view type.
            case 18121401: {
                if (item instanceof SongItem) {
                    SongItem entity = (SongItem) item;
                    bindSong(helper, entity);
                }
            }
            break;
            case 18122001: {
                if (item instanceof CollectionItem) {
                    CollectionItem entity = (CollectionItem) item;
                    bindCollection(helper, entity);
                }
            }
            break;
        }
    }

    private void bindSong(BaseViewHolder helper, final SongItem entity) {
        helper.setImageResource(R.id.iv_like, entity.song.liked ?R.drawable.icon_like_pink:R.drawable.icon_like);
        int position = helper.getAdapterPosition();
        // Adapter positions start at 0, so the row at position 4 shows "5".
        helper.setText(R.id.tv_order,String.valueOf(position+1));
        helper.setText(R.id.tv_title, entity.song.name);
        helper.setText(R.id.tv_desc, entity.song.artist);

        // Listeners are replaced on every bind, so a recycled row reports the song it currently
        // shows.
        helper.getView(R.id.fl_content).setOnClickListener(v -> {
            onSongClick(entity);
        });
        helper.getView(R.id.icon_more).setOnClickListener(v -> {
            onSongMoreClick(entity);
        });
    }

    private void bindCollection(BaseViewHolder helper,final CollectionItem entity) {
        // Collection rows always show the liked icon, unlike song rows, which follow the song's
        // liked flag.
        helper.setImageResource(R.id.iv_like, R.drawable.icon_like_pink);
        int position = helper.getAdapterPosition();
        helper.setText(R.id.tv_order,String.valueOf(position+1));
        helper.setText(R.id.tv_title,entity.collection.name);
        helper.setText(R.id.tv_desc, entity.collection.artist);

        helper.getView(R.id.fl_content).setOnClickListener(v -> {
            onCollectionClick(entity);
        });
        // The more button reports the collection separately from a tap on the row body.
        helper.getView(R.id.icon_more).setOnClickListener(v -> {
            onCollectionMoreClick(entity);
        });
    }
}
