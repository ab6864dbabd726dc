/*
 * List of music sources, each with a count of user collections, a source type, a play utterance, a
 * name and an icon. toString adds a quote after the list, for example MusicSources{sources=null'},
 * and Source quotes its int count.
 */
package rsd.xiaofei.entity;

import java.util.List;

public class MusicSources {
    public List<Source> sources;

    public MusicSources() {
    }

    @Override
    public String toString() {
        return "MusicSources{" +
                "sources=" + sources +
                '\'' +
                '}';
    }

    public static class Source {
        public int user_collections_count;
        public String source_type;
        public String play_utterance;
        public String name;
        public String icon;

        public Source() {
        }

        @Override
        public String toString() {
            return "Source{" +
                    "user_collections_count='" + user_collections_count + '\'' +
                    ", source_type='" + source_type + '\'' +
                    ", play_utterance=" + play_utterance +
                    '\'' +
                    ", name=" + name + '\'' +
                    ", icon=" + icon +
                    '\'' +
                    '}';
        }
    }
}
