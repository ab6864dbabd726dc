/*
 * Wraps one song as a list row that SongsQuickAdapter binds with its like state.
 */
package rsd.ui.adapter.songs;

import rsd.ui.item.MultiItem;
import rsd.xiaofei.entity.Songs;

public class SongItem implements MultiItem {

    public Songs.Song song;

    public SongItem(Songs.Song song) {
        this.song = song;
    }

    @Override
    public int getItemType() {
        return 18121401;
    }
}
