/*
 * Snapshot of playback: speaker volume and mute, whether the player is playing, and the current
 * track with its source, artwork and like flags. The three parts are separate nested objects, and
 * any of them stays null when absent, which toString prints as "null". Field names are kept in
 * snake_case; a parser that maps by field name, as Gson does by default, would stop filling a
 * renamed field.
 */
package rsd.xiaofei.entity;

public class MusicControlState {
    public Speaker speaker;
    public MusicPlayer music_player;
    public Music music;

    public MusicControlState() {
    }

    @Override
    public String toString() {
        return "MusicControlState{" +
                "speaker=" + speaker +
                ", music_player=" + music_player +
                ", music=" + music +
                '}';
    }

    public static class Speaker {
        public int volume;
        public boolean mute;

        public Speaker() {
        }

        @Override
        public String toString() {
            return "Speaker{" +
                    "volume=" + volume +
                    ", mute=" + mute +
                    '}';
        }
    }

    public static class MusicPlayer {
        public boolean playing;

        public MusicPlayer() {
        }

        @Override
        public String toString() {
            return "MusicPlayer{" +
                    "playing=" + playing +
                    '}';
        }
    }

    public static class Music {
        public String source_type;
        public String source_icon;
        public String source_description;
        public String source;
        public String name;
        public boolean liked;
        public String image;
        public String id;
        public boolean can_like;
        public String artist;
        public boolean support_voice_transform;

        public Music() {
        }

        @Override
        public String toString() {
            // Quotes the boolean support_voice_transform, giving support_voice_transform='false',
            // while liked and can_like print bare.
            return "Music{" +
                    "support_voice_transform='" + support_voice_transform + '\'' +
                    ", source_type='" + source_type + '\'' +
                    ", source_icon='" + source_icon + '\'' +
                    ", source_description='" + source_description + '\'' +
                    ", source='" + source + '\'' +
                    ", name='" + name + '\'' +
                    ", liked=" + liked +
                    ", image='" + image + '\'' +
                    ", id='" + id + '\'' +
                    ", can_like=" + can_like +
                    ", artist='" + artist + '\'' +
                    '}';
        }
    }
}
