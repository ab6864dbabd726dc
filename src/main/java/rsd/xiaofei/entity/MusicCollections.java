/*
 * Holds a total and a list of collections, each with name, id, artist, an availability flag and an
 * error text. toString places a quote after each field with no separator, giving for example
 * MusicCollections{total=3'collections=null'}.
 */
package rsd.xiaofei.entity;

import java.util.List;

public class MusicCollections {
    public int total;
    public List<Collection> collections;

    public MusicCollections() {
    }

    @Override
    public String toString() {
        return "MusicCollections{" +
                "total=" + total + '\'' +
                "collections=" + collections + '\'' +
                '}';
    }

    public static class Collection {
        public String name;
        public String id;
        public String error;
        public boolean available;
        public String artist;

        public Collection() {
        }

        @Override
        public String toString() {
            return "Collection{" +
                    "name=" + name + '\'' +
                    "id=" + id + '\'' +
                    "error=" + error + '\'' +
                    "available=" + available + '\'' +
                    "artist=" + artist + '\'' +
                    '}';
        }
    }
}
