/*
 * Music catalogue page made of groups of items and a list of banners. Each Group carries a section
 * id, name, display mode, descriptions, an abbreviation, its items and a has_more flag; each Item
 * has a name, image, id and origin. The toString methods only format fields for logs.
 */
package rsd.xiaofei.entity;

import java.util.List;

public class MusicGroups {
    public List<Group> groups;
    public List<Banner> banners;

    public MusicGroups() {
    }

    @Override
    public String toString() {
        return "MusicGroups{" +
                "groups=" + groups +
                ", banners=" + banners +
                '}';
    }

    public static class Banner {
        public String url;
        public String image;
        public int id;

        public Banner() {
        }

        @Override
        public String toString() {
            // Fields are joined without commas and the int id is quoted, giving for example
            // Banner{url='u'image='i'id='7'}.
            return "Banner{" +
                    "url='" + url + '\'' +
                    "image='" + image + '\'' +
                    "id='" + id + '\'' +
                    '}';
        }
    }

    public static class Group {
        public String section_id;
        public String name;
        public List<Item> items;
        /**
         * has_more is only carried here; nothing in these classes fetches further items.
         */
        public boolean has_more;
        public String display_mode;
        public List<String> descriptions;
        public String abbr;

        public Group() {
        }

        @Override
        public String toString() {
            return "Group{" +
                    "section_id='" + section_id + '\'' +
                    ", name='" + name + '\'' +
                    ", items=" + items +
                    ", has_more=" + has_more +
                    ", display_mode=" + display_mode +
                    ", descriptions=" + descriptions +
                    ", abbr=" + abbr +
                    '}';
        }
    }

    public static class Item {
        public String name;
        public String image;
        public String id;
        public String from;

        public Item() {
        }

        @Override
        public String toString() {
            return "Item{" +
                    "name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    ", id='" + id + '\'' +
                    ", from='" + from + '\'' +
                    '}';
        }
    }
}
