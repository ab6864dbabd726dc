package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stand-in for the speaker cloud, behind two settings that both point at it: its web API
 * (iflyos.baseUrl: the IoT skill and its authorisation, the device sync, the alarms) and the API of
 * its SDK (iflyhome.baseUrl: the user's speakers, a small made-up music catalogue, collections and
 * likes, the play state of each speaker). Who is who: every call carries "Authorization: Bearer
 * <token>" with a token that the device cloud issued (tokenIssued); a speaker bound in the device
 * cloud with uuid "ATARWBA3" + sn joins its owner's speakers as device "<CLIENT_ID>.<sn>"
 * (speakerBound). All state is in memory; every answer is computed from the requests.
 */
public class SpeakerCloud extends JsonServer {

    /** The client id of the speakers, the first part of their device ids. */
    public static final String CLIENT_ID = "tarspeaker";
    /** The uuid prefix of a speaker in the device cloud. */
    public static final String SPEAKER_PREFIX = "ATARWBA3";
    /** The IoT skill that links the device cloud's account (AuthUtil). */
    public static final int RSD_SKILL = 144;

    static final String[] REPEAT_TYPES = {
            "NONE", "DAILY", "MONTHLY", "YEARLY", "WORKDAY", "RESTDAY", "WEEKEND", "WEEKDAY", "WEEKLY"};
    static final String[] WEEKDAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    static class Speaker {
        String deviceId;
        String sn;
        String name = "智能音箱";
        int volume = 50;
        boolean mute;
        boolean playing;
        final List<String> queue = new ArrayList<>();
        int index = -1;

        String current() {
            return index >= 0 && index < queue.size() ? queue.get(index) : null;
        }
    }

    static class Account {
        final Map<String, Speaker> speakers = new LinkedHashMap<>();
        /** Liked song ids and the music source each was liked under, in the order they were liked. */
        final Map<String, String> likes = new LinkedHashMap<>();
        /** Authorised skills: the authorisation state by skill id. */
        final Map<Integer, Map<String, Object>> skillAuth = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> alerts = new LinkedHashMap<>();
        final List<Map<String, Object>> synced = new ArrayList<>();
    }

    static class Source {
        String type;
        String name;
        String utterance;
    }

    static class Group {
        String id;
        String name;
        String artist;
        Source source;
        final List<String> songs = new ArrayList<>();
    }

    static class Section {
        String id;
        String name;
        String abbr;
        String description;
        final List<Group> groups = new ArrayList<>();
    }

    static class Song {
        String id;
        String name;
        String artist;
        Group group;
    }

    private final DeviceCloud deviceCloud;
    private final Random random = new SecureRandom();

    /** Token to phone: written by the device cloud's hook without this server's lock. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Speakers bound in the device cloud, phone and sn, taken in before the next answer. */
    private final Queue<String[]> bound = new ConcurrentLinkedQueue<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, String> skills = new LinkedHashMap<>();
    /** The state parameter of each auth URL given out, and the phone it was given to. */
    private final Map<String, String> authStates = new LinkedHashMap<>();
    private int nextAlert = 1;

    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, Song> songs = new LinkedHashMap<>();

    public SpeakerCloud(DeviceCloud deviceCloud) {
        this.deviceCloud = deviceCloud;
        skills.put(RSD_SKILL, "智能家居");
        Source music = source("music", "在线音乐", "播放我收藏的歌");
        Source audio = source("audio", "有声节目", "播放我收藏的节目");
        Section daily = section("s1", "每日推荐", "推荐", "为你挑选的歌单");
        group(daily, "1", "清晨轻音乐", "林间乐队", music, 23);
        group(daily, "2", "午后咖啡馆", "小白", music, 12);
        group(daily, "3", "夜晚的钢琴", "宋一", music, 8);
        group(daily, "4", "跑步节拍", "动感组合", music, 15);
        Section albums = section("s2", "新歌专辑", "专辑", "最近上架");
        group(albums, "5", "远方的信", "阿青", music, 10);
        group(albums, "6", "城市灯火", "陈北", music, 9);
        group(albums, "7", "小路", "何南", music, 11);
        Section stories = section("s3", "有声节目", "节目", "故事与讲座");
        group(stories, "8", "睡前故事", "故事姐姐", audio, 14);
        group(stories, "9", "历史讲堂", "王老师", audio, 6);
    }

    // ---------------------------------------------------------------- catalogue

    private Source source(String type, String name, String utterance) {
        Source s = new Source();
        s.type = type;
        s.name = name;
        s.utterance = utterance;
        sources.put(type, s);
        return s;
    }

    private Section section(String id, String name, String abbr, String description) {
        Section s = new Section();
        s.id = id;
        s.name = name;
        s.abbr = abbr;
        s.description = description;
        sections.put(id, s);
        return s;
    }

    private void group(Section section, String id, String name, String artist, Source source, int count) {
        Group g = new Group();
        g.id = id;
        g.name = name;
        g.artist = artist;
        g.source = source;
        for (int i = 1; i <= count; i++) {
            Song song = new Song();
            song.id = id + String.format("%02d", i);
            song.name = name + " 第" + i + "首";
            song.artist = artist;
            song.group = g;
            songs.put(song.id, song);
            g.songs.add(song.id);
        }
        groups.put(id, g);
        section.groups.add(g);
    }

    // ---------------------------------------------------------------- what runs and tests use

    /** The device cloud's hook: the speaker-cloud token that it issued for the phone. */
    public void tokenIssued(String token, String phone) {
        tokens.put(token, phone);
    }

    /** The device cloud's hook: a device was bound to the phone; a speaker joins its speakers. */
    public void speakerBound(String uuid, String phone) {
        if (uuid != null && uuid.startsWith(SPEAKER_PREFIX) && uuid.length() > SPEAKER_PREFIX.length()) {
            bound.add(new String[]{phone, uuid.substring(SPEAKER_PREFIX.length())});
        }
    }

    /** The device id of the speaker with serial sn, as the app pairs it with uuid "ATARWBA3" + sn. */
    public static String deviceIdOf(String sn) {
        return CLIENT_ID + "." + sn;
    }

    /** The phone a token belongs to, or null. */
    public String phoneOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The device ids of the phone's speakers. */
    public synchronized List<String> speakers(String phone) {
        takeBound();
        return new ArrayList<>(account(phone).speakers.keySet());
    }

    public synchronized String speakerName(String deviceId) {
        Speaker s = speaker(deviceId);
        return s == null ? null : s.name;
    }

    /** The song the speaker plays or has paused, or null. */
    public synchronized String currentSong(String deviceId) {
        Speaker s = speaker(deviceId);
        return s == null ? null : s.current();
    }

    public synchronized boolean isPlaying(String deviceId) {
        Speaker s = speaker(deviceId);
        return s != null && s.playing;
    }

    public synchronized int volume(String deviceId) {
        Speaker s = speaker(deviceId);
        return s == null ? -1 : s.volume;
    }

    /** The speaker plays the song's group from that song, as it does when asked by voice. */
    public synchronized void play(String deviceId, String songId) {
        Speaker s = speaker(deviceId);
        Song song = songs.get(songId);
        s.queue.clear();
        s.queue.addAll(song.group.songs);
        s.index = s.queue.indexOf(songId);
        s.playing = true;
    }

    /** The account likes the song under its group's music source, as it does when asked by voice. */
    public synchronized void like(String phone, String songId) {
        account(phone).likes.put(songId, songs.get(songId).group.source.type);
    }

    /** Makes the phone's tokens invalid, as their expiry does; returns them (tokenIssued takes them back). */
    public List<String> revokeTokens(String phone) {
        List<String> revoked = new ArrayList<>();
        tokens.entrySet().removeIf(e -> e.getValue().equals(phone) && revoked.add(e.getKey()));
        return revoked;
    }

    /** The ids of the music groups, section by section. */
    public synchronized List<String> groupIds() {
        return new ArrayList<>(groups.keySet());
    }

    public synchronized List<String> songIds(String groupId) {
        Group g = groups.get(groupId);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.songs);
    }

    public synchronized String songName(String songId) {
        Song s = songs.get(songId);
        return s == null ? null : s.name;
    }

    /** The song ids the phone's account has liked, the latest first. */
    public synchronized List<String> likes(String phone) {
        List<String> list = new ArrayList<>(account(phone).likes.keySet());
        java.util.Collections.reverse(list);
        return list;
    }

    public synchronized boolean skillAuthorized(String phone, int skillId) {
        return account(phone).skillAuth.containsKey(skillId);
    }

    /** Authorises the skill for the phone's account, linked to the device-cloud account rsdPhone. */
    public synchronized void authorizeSkill(String phone, int skillId, String rsdPhone) {
        account(phone).skillAuth.put(skillId, obj("rsd_account", rsdPhone,
                "authorized_at", System.currentTimeMillis() / 1000));
    }

    /** The phone's alarms as the web API lists them. */
    public synchronized List<Map<String, Object>> alerts(String phone) {
        takeBound();
        return new ArrayList<>(account(phone).alerts.values());
    }

    /** The devices that the last device sync of the phone's account took from the device cloud. */
    public synchronized List<Map<String, Object>> syncedDevices(String phone) {
        return new ArrayList<>(account(phone).synced);
    }

    private Account account(String phone) {
        return accounts.computeIfAbsent(phone, p -> new Account());
    }

    private Speaker speaker(String deviceId) {
        takeBound();
        for (Account a : accounts.values()) {
            Speaker s = a.speakers.get(deviceId);
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** Takes in the speakers bound since the last call: a speaker has one owner at a time. */
    private void takeBound() {
        String[] b;
        while ((b = bound.poll()) != null) {
            String deviceId = deviceIdOf(b[1]);
            for (Map.Entry<String, Account> e : accounts.entrySet()) {
                if (!e.getKey().equals(b[0]) && e.getValue().speakers.containsKey(deviceId)) {
                    removeSpeaker(e.getValue(), deviceId);
                }
            }
            Account owner = account(b[0]);
            if (!owner.speakers.containsKey(deviceId)) {
                Speaker s = new Speaker();
                s.deviceId = deviceId;
                s.sn = b[1];
                owner.speakers.put(deviceId, s);
            }
        }
    }

    private void removeSpeaker(Account a, String deviceId) {
        a.speakers.remove(deviceId);
        a.alerts.values().removeIf(alert -> deviceId.equals(alert.get("device_id")));
    }

    // ---------------------------------------------------------------- HTTP

    private static final Pattern USER_DEVICE = Pattern.compile("/sdk/v1/user/devices/([^/]+)(/alias)?");
    private static final Pattern GROUP_SONGS = Pattern.compile("/sdk/v1/media/groups/([^/]+)/(items|songs)");
    private static final Pattern IOT_AUTH_URL = Pattern.compile("/web/smart_home/iots/(\\d+)/auth_url");
    private static final Pattern IOT_AUTHORIZE = Pattern.compile("/web/smart_home/iots/(\\d+)/authorize");
    private static final Pattern ALERT = Pattern.compile("/web/alerts/([^/]+)");
    private static final Pattern IMAGE = Pattern.compile("/img/([A-Za-z0-9_-]+)\\.png");

    @Override
    protected Object handle(Call c) {
        takeBound();
        // The music interface of the SDK is served by the same handlers as its media interface.
        String path = c.path.replace("/sdk/v1/music_control/", "/sdk/v1/media_control/")
                .replace("/sdk/v1/music/", "/sdk/v1/media/");
        Matcher m = IMAGE.matcher(path);
        if (c.method.equals("GET") && m.matches()) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png(m.group(1))));
        }
        m = IOT_AUTHORIZE.matcher(path);
        if (c.method.equals("GET") && m.matches()) {
            return authorize(Integer.parseInt(m.group(1)), c.q("state"), c.q("rsdtoken"));
        }
        String phone = phoneOf(c.bearer());
        if (phone == null) {
            return error(401, "401", "token无效，请重新登录");
        }
        Account account = account(phone);
        if (path.startsWith("/web/")) {
            return web(c, path, phone, account);
        }
        if (path.equals("/logout")) {
            tokens.remove(c.bearer());
            return obj("message", "已退出登录");
        }
        if (path.equals("/sdk/v1/user/devices") && c.method.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Speaker s : account.speakers.values()) {
                list.add(device(s));
            }
            return obj("user_devices", list);
        }
        m = USER_DEVICE.matcher(path);
        if (m.matches()) {
            return userDevice(c, account, m.group(1), m.group(2) != null);
        }
        if (path.equals("/sdk/v1/media/groups")) {
            return musicGroups();
        }
        m = GROUP_SONGS.matcher(path);
        if (m.matches()) {
            return songs(account, m.group(1), c.q("page"), c.q("limit"));
        }
        switch (path) {
            case "/sdk/v1/media/sources":
                return musicSources(account);
            case "/sdk/v1/media/collections":
                return collections(account, c.q("source_type"), c.q("page"), c.q("limit"));
            case "/sdk/v1/media/like":
                return like(account, c.json());
            case "/sdk/v1/media/unlike":
                return unlike(account, c.json());
            default:
                break;
        }
        if (path.startsWith("/sdk/v1/media_control/")) {
            return control(c, account, path.substring("/sdk/v1/media_control/".length()));
        }
        return null;
    }

    static MockResponse error(int status, String code, String message) {
        return json(obj("code", code, "message", message)).setResponseCode(status);
    }

    private Map<String, Object> device(Speaker s) {
        return obj("name", s.name, "image", url() + "/img/speaker.png", "device_id", s.deviceId,
                "client_id", CLIENT_ID, "brand", obj("name", "TAR", "logo", url() + "/img/brand.png", "id", 1));
    }

    private Object userDevice(Call c, Account account, String deviceId, boolean alias) {
        Speaker s = account.speakers.get(deviceId);
        if (s == null) {
            return error(404, "404", "设备不存在");
        }
        if (alias && c.method.equals("PUT")) {
            String name = str(c.json(), "alias");
            if (name == null || name.trim().isEmpty()) {
                return error(400, "400", "名称不能为空");
            }
            s.name = name.trim();
            return device(s);
        }
        if (alias) {
            return null;
        }
        switch (c.method) {
            case "GET":
                return device(s);
            case "DELETE":
                removeSpeaker(account, deviceId);
                return obj("device_id", deviceId);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- music

    private Object musicGroups() {
        List<Map<String, Object>> banners = new ArrayList<>();
        int n = 1;
        for (Section section : sections.values()) {
            Group first = section.groups.get(0);
            banners.add(obj("id", n++, "image", url() + "/img/banner-" + first.id + ".png",
                    "url", url() + "/sdk/v1/media/groups/" + first.id + "/items"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Section section : sections.values()) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Group g : section.groups) {
                if (items.size() < 3) {
                    items.add(obj("name", g.name, "image", url() + "/img/" + g.id + ".png", "id", g.id,
                            "from", g.source.name));
                }
            }
            List<String> descriptions = new ArrayList<>();
            descriptions.add(section.description);
            list.add(obj("section_id", section.id, "name", section.name, "items", items,
                    "has_more", section.groups.size() > items.size(), "display_mode", "grid",
                    "descriptions", descriptions, "abbr", section.abbr));
        }
        return obj("groups", list, "banners", banners);
    }

    private Map<String, Object> song(Account account, Song song) {
        return obj("source_type", song.group.source.type, "name", song.name,
                "liked", account.likes.containsKey(song.id), "image", url() + "/img/" + song.group.id + ".png",
                "id", song.id, "can_like", true, "available", true, "artist", song.artist);
    }

    private Object songs(Account account, String groupId, String page, String limit) {
        Group g = groups.get(groupId);
        if (g == null) {
            return error(404, "404", "歌单不存在");
        }
        int[] range = range(page, limit, g.songs.size());
        if (range == null) {
            return error(400, "400", "分页参数错误");
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : g.songs.subList(range[0], range[1])) {
            items.add(song(account, songs.get(id)));
        }
        return obj("name", g.name, "items", items, "image", url() + "/img/" + g.id + ".png",
                "from_type", g.source.type, "from", g.source.name);
    }

    /** From and to index of a page (first page 1), or null for a page or limit below 1. */
    static int[] range(String page, String limit, int size) {
        int p = page == null ? 1 : Integer.parseInt(page);
        int l = limit == null ? size : Integer.parseInt(limit);
        if (p < 1 || l < 1) {
            return null;
        }
        long from = Math.min((long) (p - 1) * l, size);
        return new int[]{(int) from, (int) Math.min(from + l, size)};
    }

    private Object musicSources(Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Source s : sources.values()) {
            list.add(obj("user_collections_count", likedOf(account, s.type).size(), "source_type", s.type,
                    "play_utterance", s.utterance, "name", s.name, "icon", url() + "/img/source-" + s.type + ".png"));
        }
        return obj("sources", list);
    }

    /** The liked songs of the source (all sources for null), the latest first. */
    private List<Song> likedOf(Account account, String sourceType) {
        List<Song> list = new ArrayList<>();
        for (Map.Entry<String, String> e : account.likes.entrySet()) {
            if (sourceType == null || sourceType.equals(e.getValue())) {
                list.add(0, songs.get(e.getKey()));
            }
        }
        return list;
    }

    private Object collections(Account account, String sourceType, String page, String limit) {
        if (sourceType != null && !sources.containsKey(sourceType)) {
            return error(404, "404", "音乐服务不存在");
        }
        List<Song> liked = likedOf(account, sourceType);
        int[] range = range(page, limit, liked.size());
        if (range == null) {
            return error(400, "400", "分页参数错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Song s : liked.subList(range[0], range[1])) {
            list.add(obj("name", s.name, "id", s.id, "available", true, "artist", s.artist));
        }
        return obj("total", liked.size(), "collections", list);
    }

    private Object like(Account account, JsonObject body) {
        Song song = songs.get(str(body, "music_id"));
        if (song == null) {
            return error(404, "404", "歌曲不存在");
        }
        String sourceType = str(body, "source_type") != null ? str(body, "source_type") : song.group.source.type;
        if (!sources.containsKey(sourceType)) {
            return error(404, "404", "音乐服务不存在");
        }
        account.likes.remove(song.id);
        account.likes.put(song.id, sourceType);
        return obj("code", "0000", "message", "收藏成功");
    }

    private Object unlike(Account account, JsonObject body) {
        JsonArray ids = body.has("music_ids") ? body.getAsJsonArray("music_ids") : new JsonArray();
        if (ids.size() == 0) {
            return error(400, "400", "请选择要取消收藏的歌曲");
        }
        String sourceType = str(body, "source_type");
        for (JsonElement id : ids) {
            String songId = id.getAsString();
            if (sourceType == null || sourceType.equals(account.likes.get(songId))) {
                account.likes.remove(songId);
            }
        }
        return obj("code", "0000", "message", "取消收藏成功");
    }

    private Object control(Call c, Account account, String action) {
        JsonObject body = c.json();
        String deviceId = c.q("device_id") != null ? c.q("device_id") : str(body, "device_id");
        Speaker s = deviceId == null ? null : account.speakers.get(deviceId);
        if (s == null) {
            return error(404, "404", "设备不存在");
        }
        switch (action) {
            case "state":
                return state(account, s);
            case "play_group": {
                Group g = groups.get(str(body, "group_id"));
                if (g == null) {
                    return error(404, "404", "歌单不存在");
                }
                String musicId = str(body, "music_id");
                int index = musicId == null || musicId.isEmpty() ? 0 : g.songs.indexOf(musicId);
                if (index < 0) {
                    return error(404, "404", "歌曲不存在");
                }
                return play(account, s, g.songs, index);
            }
            case "play": {
                Song song = songs.get(str(body, "music_id"));
                if (song == null) {
                    return error(404, "404", "歌曲不存在");
                }
                return play(account, s, song.group.songs, song.group.songs.indexOf(song.id));
            }
            case "play_collections": {
                String sourceType = str(body, "source_type");
                List<String> queue = new ArrayList<>();
                for (Song song : likedOf(account, sourceType)) {
                    queue.add(song.id);
                }
                String collectionId = str(body, "collection_id");
                int index = collectionId == null || collectionId.isEmpty() ? 0 : queue.indexOf(collectionId);
                if (queue.isEmpty() || index < 0) {
                    return error(404, "404", "收藏不存在");
                }
                return play(account, s, queue, index);
            }
            case "set_volume": {
                JsonElement v = body.get("volume");
                int volume = v == null ? -1 : v.getAsInt();
                if (volume < 0 || volume > 100) {
                    return error(400, "400", "音量应在0到100之间");
                }
                s.volume = volume;
                s.mute = volume == 0;
                return state(account, s);
            }
            case "stop":
                s.playing = false;
                return state(account, s);
            case "resume":
                if (s.current() == null) {
                    return error(400, "400", "当前没有可播放的内容");
                }
                s.playing = true;
                return state(account, s);
            case "next":
            case "prev":
                if (s.current() == null) {
                    return error(400, "400", "当前没有可播放的内容");
                }
                s.index = (s.index + (action.equals("next") ? 1 : s.queue.size() - 1)) % s.queue.size();
                s.playing = true;
                return state(account, s);
            default:
                return null;
        }
    }

    private Object play(Account account, Speaker s, List<String> queue, int index) {
        s.queue.clear();
        s.queue.addAll(queue);
        s.index = index;
        s.playing = true;
        return state(account, s);
    }

    private Map<String, Object> state(Account account, Speaker s) {
        Map<String, Object> music = null;
        Song song = s.current() == null ? null : songs.get(s.current());
        if (song != null) {
            Source source = song.group.source;
            music = obj("source_type", source.type, "source_icon", url() + "/img/source-" + source.type + ".png",
                    "source_description", "来自" + source.name, "source", source.name, "name", song.name,
                    "liked", account.likes.containsKey(song.id), "image", url() + "/img/" + song.group.id + ".png",
                    "id", song.id, "can_like", true, "artist", song.artist, "support_voice_transform", false);
        }
        return obj("speaker", obj("volume", s.volume, "mute", s.mute),
                "music_player", obj("playing", s.playing), "music", music);
    }

    // ---------------------------------------------------------------- web API

    private Object web(Call c, String path, String phone, Account account) {
        if (path.equals("/web/smart_home/user/iots") && c.method.equals("GET")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Integer, String> skill : skills.entrySet()) {
                list.add(obj("id", skill.getKey(), "name", skill.getValue(),
                        "auth_state", account.skillAuth.get(skill.getKey())));
            }
            return list;
        }
        Matcher m = IOT_AUTH_URL.matcher(path);
        if (m.matches() && c.method.equals("GET")) {
            int id = Integer.parseInt(m.group(1));
            if (!skills.containsKey(id)) {
                return error(404, "404", "技能不存在");
            }
            String state = new BigInteger(64, random).toString(16);
            authStates.put(state, phone);
            return obj("auth_url", url() + "/web/smart_home/iots/" + id + "/authorize?state=" + state);
        }
        if (path.equals("/web/smart_home/user/sync_all_devices") && c.method.equals("POST")) {
            return sync(account);
        }
        if (path.equals("/web/alerts/") || path.equals("/web/alerts")) {
            if (!c.method.equals("GET")) {
                return null;
            }
            return obj("alerts", new ArrayList<>(account.alerts.values()));
        }
        switch (path) {
            case "/web/alerts/single":
                return saveAlert(account, c.json(), false, false);
            case "/web/alerts/repeat":
                return saveAlert(account, c.json(), true, false);
            case "/web/alerts/update_single":
                return saveAlert(account, c.json(), false, true);
            case "/web/alerts/update_repeat":
                return saveAlert(account, c.json(), true, true);
            default:
                break;
        }
        m = ALERT.matcher(path);
        if (m.matches()) {
            Map<String, Object> alert = account.alerts.get(m.group(1));
            if (alert == null) {
                return error(404, "404", "闹钟不存在");
            }
            if (c.method.equals("GET")) {
                return alert;
            }
            if (c.method.equals("DELETE")) {
                account.alerts.remove(m.group(1));
                return obj("code", 0, "message", "删除成功");
            }
        }
        return null;
    }

    /** The call of an auth URL: the state says whose, the device-cloud token what is linked. */
    private Object authorize(int skillId, String state, String rsdToken) {
        String phone = state == null ? null : authStates.remove(state);
        if (phone == null || !skills.containsKey(skillId)) {
            return error(400, "400", "授权链接无效");
        }
        String rsdPhone = rsdToken == null ? null : deviceCloud.phoneOf(rsdToken);
        if (rsdPhone == null) {
            return error(401, "401", "账号token无效");
        }
        authorizeSkill(phone, skillId, rsdPhone);
        return obj("code", 0, "message", "授权成功");
    }

    /** Takes the linked device-cloud account's devices and their infrared devices. */
    private Object sync(Account account) {
        Map<String, Object> auth = account.skillAuth.get(RSD_SKILL);
        if (auth == null) {
            return error(403, "403", "技能未授权");
        }
        String rsdPhone = (String) auth.get("rsd_account");
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (deviceCloud) {
            for (DeviceCloud.Device d : deviceCloud.devices.values()) {
                if (!rsdPhone.equals(d.owner)) {
                    continue;
                }
                if (!d.uuid.startsWith(SPEAKER_PREFIX)) {
                    list.add(obj("id", d.id, "name", d.name, "type", d.device, "parent_id", null));
                }
                List<Map<String, Object>> virtual = deviceCloud.virtualDevices.get(d.id);
                if (virtual != null) {
                    for (Map<String, Object> v : virtual) {
                        list.add(obj("id", v.get("id"), "name", v.get("name"), "type", v.get("deviceType"),
                                "parent_id", d.id));
                    }
                }
            }
        }
        account.synced.clear();
        account.synced.addAll(list);
        return obj("code", 0, "message", "同步成功", "count", list.size());
    }

    private Object saveAlert(Account account, JsonObject body, boolean repeat, boolean update) {
        Map<String, Object> alert;
        if (update) {
            alert = account.alerts.get(str(body, "alert_id"));
            if (alert == null) {
                return error(404, "404", "闹钟不存在");
            }
        } else {
            alert = null;
        }
        String deviceId = str(body, "device_id");
        if (deviceId == null || !account.speakers.containsKey(deviceId)) {
            return error(404, "404", "设备不存在");
        }
        Map<String, Object> next = obj("id", alert == null ? "alert" + (nextAlert++) : alert.get("id"),
                "device_id", deviceId, "content", str(body, "content"));
        String description;
        if (!repeat) {
            JsonElement ts = body.get("timestamp");
            if (ts == null || ts.isJsonNull()) {
                return error(400, "400", "请设置闹钟时间");
            }
            long seconds = ts.getAsLong();
            Date date = new Date(seconds * 1000L);
            next.put("repeat_type", "NONE");
            next.put("timestamp", seconds);
            next.put("time", new SimpleDateFormat("HH:mm").format(date));
            description = new SimpleDateFormat("yyyy-MM-dd").format(date) + " 不重复";
        } else {
            String type = str(body, "repeat_type");
            String time = str(body, "time");
            if (type == null || type.equals("NONE") || !java.util.Arrays.asList(REPEAT_TYPES).contains(type)) {
                return error(400, "400", "重复类型错误");
            }
            if (time == null || !time.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
                return error(400, "400", "时间格式错误");
            }
            next.put("repeat_type", type);
            next.put("time", time);
            description = repeatText(type, body, next);
            if (description == null) {
                return error(400, "400", "重复日期错误");
            }
        }
        next.put("description", description);
        account.alerts.put((String) next.get("id"), next);
        return obj("code", 0, "message", update ? "修改成功" : "添加成功");
    }

    /** Checks and stores the date part of a repeating alarm and describes it; null when missing. */
    private static String repeatText(String type, JsonObject body, Map<String, Object> alert) {
        switch (type) {
            case "DAILY":
                return "每天";
            case "WORKDAY":
                return "法定工作日";
            case "RESTDAY":
                return "法定节假日";
            case "WEEKEND":
                return "周末";
            case "WEEKDAY":
                return "周一至周五";
            case "MONTHLY": {
                JsonElement n = body.get("repeat_date_number");
                int day = n == null || n.isJsonNull() ? 0 : n.getAsInt();
                if (day < 1 || day > 31) {
                    return null;
                }
                alert.put("repeat_date_number", day);
                return "每月" + day + "日";
            }
            case "YEARLY": {
                String date = str(body, "repeat_date");
                if (date == null || !date.matches("(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])")) {
                    return null;
                }
                alert.put("repeat_date", date);
                return "每年" + date;
            }
            case "WEEKLY": {
                JsonElement w = body.get("repeat_weekdays");
                if (w == null || !w.isJsonArray() || w.getAsJsonArray().size() == 0) {
                    return null;
                }
                List<Integer> days = new ArrayList<>();
                StringBuilder text = new StringBuilder();
                for (JsonElement e : w.getAsJsonArray()) {
                    int day = e.getAsInt();
                    if (day < 1 || day > 7) {
                        return null;
                    }
                    days.add(day);
                    text.append(text.length() == 0 ? "" : ",").append(WEEKDAY_NAMES[day - 1]);
                }
                alert.put("repeat_weekdays", days);
                return text.toString();
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- images

    /** A small PNG of one solid colour, its hue taken from the name, for each picture a reply names. */
    static byte[] png(String name) {
        int size = 48;
        int rgb = pastel(((name.hashCode() * 0x9E3779B1) >>> 16) * 6.0 / 65536);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(rgb >> 16 & 0xff);
                        z.write(rgb >> 8 & 0xff);
                        z.write(rgb & 0xff);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A light colour of the hue h (0 to 6 around the colour circle), dark text stays readable on it. */
    static int pastel(double h) {
        double x = 1 - Math.abs(h % 2 - 1);
        double[][] sectors = {{1, x, 0}, {x, 1, 0}, {0, 1, x}, {0, x, 1}, {x, 0, 1}, {1, 0, x}};
        double[] c = sectors[(int) h % 6];
        int rgb = 0;
        for (double part : c) {
            rgb = rgb << 8 | (int) Math.round(255 * (0.55 + 0.4 * part));
        }
        return rgb;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
