/*
 * A named song list with image and origin fields (from, from_type) and its Song items. Each Song
 * carries a source type, name, image, id and artist, plus liked, can_like and available flags.
 */
package rsd.xiaofei.entity;

import java.util.List;

public class Songs {
    public String name;
    public List<Song> items;
    public String image;
    public String from_type;
    public String from;

    public Songs() {
    }

    @Override
    public String toString() {
        // Inserts a quote after items, from_type and from, so a list with no items prints as
        // items=null'.
        return "Songs{" +
                "name='" + name + '\'' +
                ", items=" + items +
                '\'' +
                ", image='" + image + '\'' +
                ", from_type=" + from_type +
                '\'' +
                ", from=" + from +
                '\'' +
                '}';
    }


    public static class Song {
        public String source_type;
        public String name;
        public boolean liked;
        public String image;
        public String id;
        public boolean can_like;
        public boolean available;
        public String artist;

        public Song() {
        }

        @Override
        public String toString() {
            // Leaves out image and quotes the boolean can_like, for example can_like='true'.
            return "Song{" +
                    "source_type='" + source_type + '\'' +
                    ", name='" + name + '\'' +
                    ", liked=" + liked +
                    ", id='" + id + '\'' +
                    ", can_like='" + can_like + '\'' +
                    ", available=" + available +
                    ", artist='" + artist + '\'' +
                    '}';
        }
    }
}
