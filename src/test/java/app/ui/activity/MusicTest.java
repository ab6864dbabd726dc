/*
 * Runs the music features against SpeakerCloud from StandIns, which holds songs, likes, volume and
 * tokens and is checked after each UI action. Each test binds its speakers to a fresh phone number
 * before signIn, which also waits for the music groups, so every screen starts with data loaded.
 * row, scrollToEnd and toast read the current screen. host.until polls because answers and player
 * state arrive asynchronously.
 */
package app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import host.AppRunner;
import host.Host;
import rsd.ui.App;
import rsd.ui.R;
import standin.SpeakerCloud;
import standin.StandIns;

/** The speaker's music: the music tab, song lists, collections, the player and the SDK test screen. */
@RunWith(AppRunner.class)
public class MusicTest {

    @Rule
    public final Host host = new Host();
    private final SpeakerCloud cloud = StandIns.speakerCloud;

    /** Binds a speaker of the given name to the phone's account; returns its speaker-cloud id. */
    private static String speaker(String phone, String name) {
        // A serial built from a fresh number keeps each speaker apart. The device cloud gets the
        // prefixed uuid, while the speaker cloud knows the speaker by deviceIdOf(sn).
        String sn = "RX" + Host.newPhone();
        StandIns.deviceCloud.bind(phone, SpeakerCloud.SPEAKER_PREFIX + sn, true).name = name;
        return SpeakerCloud.deviceIdOf(sn);
    }

    private void signIn(String phone) {
        host.signIn(phone, "secret1");
        // The groups label shows once the music tab has loaded, which every test needs before
        // clicking.
        host.until("the music groups", 10000, () -> host.shows("每日推荐"));
    }

    /** The list row that shows the title, scrolled into view. */
    private View row(String title) {
        // The song list screen uses a different list id from the other list screens.
        RecyclerView list = host.top().findViewById(host.top() instanceof SongsListActivity ? R.id.mRecyclerView : R.id.rv_list);
        host.until(title, 10000, () -> host.shows(title));
        // Only rows currently attached are searched, so the title must be on screen. A missing
        // title throws AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Host.texts(row).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void scrollToEnd() {
        RecyclerView list = host.view("mRecyclerView");
        // Showing the last adapter item makes the list load its next page, and pump gives the
        // request time.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.pump(500);
    }

    private String toast() {
        // String.valueOf turns a missing toast into "null", so the equals checks never meet a
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicTabPicksSpeakerShowsAndControlsItsSong() {
        String phone = Host.newPhone();
        speaker(phone, "客厅音箱");
        String bedroom = speaker(phone, "卧室音箱");
        cloud.play(bedroom, "105");
        signIn(phone);
        // The first bound speaker is picked by default.
        assertEquals("客厅音箱", ((android.widget.TextView) host.view("tv_selectedDevice")).getText().toString());

        host.click("v_devicePicker");
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertTrue(Host.texts(list).contains("卧室音箱"));
        // Position 1 picks the second speaker, and the song set for it before sign-in then shows.
        list.performItemClick(null, 1, 1);
        host.until("the bedroom speaker's song", 5000,
                () -> host.shows("卧室音箱") && host.shows("清晨轻音乐 第5首") && host.shows("林间乐队"));

        host.click("iv_playManager");
        // The play button toggles the speaker's playing state on the cloud.
        host.until("paused", 10000, () -> !cloud.isPlaying(bedroom));
        host.click("iv_playManager");
        host.until("playing again", 10000, () -> cloud.isPlaying(bedroom));

        cloud.play(bedroom, "503");
        // A song started outside the app must appear through polling alone.
        host.until("the song asked for by voice", 15000, () -> host.shows("远方的信 第3首"));

        host.click("find_image_1");
        host.until("the group's songs", 10000, () -> host.top() instanceof SongsListActivity && host.shows("清晨轻音乐 第1首"));
        host.back();
        host.click("iv_stoxMusic");
        host.until("the collections", 10000, () -> host.top() instanceof MusicCollectActivity);
    }

    @Test
    public void songListPagesRefreshesPlaysAndLikes() throws Exception {
        String phone = Host.newPhone();
        String id = speaker(phone, "客厅音箱");
        signIn(phone);
        host.click("find_image_1");
        host.until("the first page", 10000, () -> host.shows("清晨轻音乐") && host.shows("清晨轻音乐 第1首"));
        RecyclerView list = host.view("mRecyclerView");
        // The list holds the songs plus one more row: 21 rows after the first scroll and 24 after
        // the second, for 23 songs in all.
        for (int songs : new int[]{20, 23}) {
            scrollToEnd();
            host.until(songs + " songs", 10000, () -> list.getAdapter().getItemCount() == songs + 1);
        }
        scrollToEnd();
        assertTrue(host.shows("清晨轻音乐 第23首"));
        // A further scroll loads nothing more, and 24 rows stay.
        assertEquals(24, list.getAdapter().getItemCount());

        // SwipeRefreshLayout has no public way to fire its listener, so the field is read by
        // reflection. A refresh goes back to the first page: 10 songs, 11 rows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(host.view("mRefreshLayout"))).onRefresh();
        host.until("the first page again", 10000, () -> list.getAdapter().getItemCount() == 11);

        // Tapping a row plays that song: the player opens, a success toast shows and the song
        // becomes the speaker's current one.
        row("清晨轻音乐 第2首").performClick();
        host.until("the player", 10000, () -> host.top() instanceof XiaoFeiPlayActivity && host.shows("清晨轻音乐 第2首"));
        assertEquals("播放成功", toast());
        assertEquals("102", cloud.currentSong(id));
        host.back();
        // mImageButton plays the whole album, starting at its first song.
        host.click("mImageButton");
        host.until("the player", 10000, () -> host.top() instanceof XiaoFeiPlayActivity && host.shows("清晨轻音乐 第1首"));
        assertEquals("播放专辑成功", toast());
        host.back();

        // The row's icon_more toggles the like: the first tap adds it and the second removes it.
        row("清晨轻音乐 第3首").findViewById(R.id.icon_more).performClick();
        host.until("liked", 10000, () -> cloud.likes(phone).contains("103"));
        host.pump(200);
        // The row is looked up again because the list may rebind it after the change.
        ImageView like = row("清晨轻音乐 第3首").findViewById(R.id.iv_like);
        assertEquals(R.drawable.icon_like_pink, shadowOf(like.getDrawable()).getCreatedFromResId());
        row("清晨轻音乐 第3首").findViewById(R.id.icon_more).performClick();
        host.until("unliked", 10000, () -> cloud.likes(phone).isEmpty());
    }

    @Test
    public void collectionsShowEachSourcePlayAndUnlike() {
        String phone = Host.newPhone();
        String id = speaker(phone, "客厅音箱");
        // Three likes across two sources: the music tab shows the first, and the audio tab the
        // other two.
        cloud.like(phone, "102");
        cloud.like(phone, "801");
        cloud.like(phone, "902");
        signIn(phone);
        host.click("iv_stoxMusic");
        host.until("the music source's collections", 10000, () -> host.shows("清晨轻音乐 第2首"));
        assertFalse(host.shows("睡前故事 第1首"));
        host.clickText("有声节目");
        host.until("the audio source's collections", 5000,
                () -> host.shows("睡前故事 第1首") && host.shows("历史讲堂 第2首") && !host.shows("清晨轻音乐 第2首"));

        row("睡前故事 第1首").performClick();
        host.until("the player", 10000, () -> host.top() instanceof XiaoFeiPlayActivity && host.shows("睡前故事 第1首"));
        assertEquals("播放成功", toast());
        assertEquals("801", cloud.currentSong(id));
        host.back();

        row("历史讲堂 第2首").findViewById(R.id.icon_more).performClick();
        host.until("the row removed", 10000, () -> !host.shows("历史讲堂 第2首"));
        // The unlike leaves the other two likes, in this order.
        assertEquals(List.of("801", "102"), cloud.likes(phone));
    }

    @Test
    public void playerControlsTheSpeakerAndPollsItsState() {
        String phone = Host.newPhone();
        String id = speaker(phone, "客厅音箱");
        cloud.play(id, "205");
        signIn(phone);
        host.until("the song", 10000, () -> host.shows("午后咖啡馆 第5首"));
        host.click("rl_playMusic");
        host.until("the player", 10000, () -> host.top() instanceof XiaoFeiPlayActivity && host.shows("小白"));

        host.click("iv_play_pause");
        host.until("paused", 10000, () -> !cloud.isPlaying(id));
        host.click("iv_play_pause");
        host.until("playing", 10000, () -> cloud.isPlaying(id));
        host.click("tv_play_next");
        host.until("the next song", 10000, () -> host.shows("午后咖啡馆 第6首"));
        host.click("tv_play_previous");
        // Two previous steps from the sixth song reach the fourth.
        host.click("tv_play_previous");
        host.until("two songs back", 10000, () -> host.shows("午后咖啡馆 第4首") && "204".equals(cloud.currentSong(id)));

        SeekBar volume = host.view("sb_play_volume");
        // setProgress from code does not call onStopTrackingTouch, so the test calls it the way
        // the end of a drag would.
        volume.setProgress(30);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        host.until("the volume", 10000, () -> cloud.volume(id) == 30);

        host.click("iv_play_like");
        host.until("liked", 10000, () -> cloud.likes(phone).contains("204"));
        host.pump(200);
        ImageView like = host.view("iv_play_like");
        assertEquals(R.drawable.ic_collecetd, shadowOf(like.getDrawable()).getCreatedFromResId());
        host.click("iv_play_like");
        host.until("unliked", 10000, () -> cloud.likes(phone).isEmpty());

        // A change made on the cloud must reach the open player without any tap.
        cloud.play(id, "901");
        host.until("the state polled", 15000, () -> host.shows("历史讲堂 第1首"));
    }

    @Test
    public void sdkTestScreenLogsTheAnswers() {
        String phone = Host.newPhone();
        String id = speaker(phone, "客厅音箱");
        signIn(phone);
        // The test screen is launched directly on top of the signed-in app.
        host.launch(XiaoFeiApiTestActivity.class);
        host.click("get_user_devices_button");
        host.click("get_music_groups_button");
        host.click("get_songs_button");
        // Each button logs its answer under its own tag, and logged joins those lines.
        host.until("the three answers logged", 10000, () -> logged("getUserDevices").contains(id)
                && logged("getMusicGroups").contains("每日推荐") && logged("getSongs").contains("清晨轻音乐 第5首"));
        // The songs request stops at the fifth song.
        assertFalse(logged("getSongs").contains("清晨轻音乐 第6首"));
    }

    @Test
    public void withoutSpeakerGroupsShowAndNothingPlays() {
        signIn(Host.newPhone());
        // With no speaker, the tab shows the no-device hint but still loads the groups.
        assertTrue(host.shows(host.app.getString(R.string.hint_noDevice)));
        host.click("rl_playMusic");
        // The player entry does not open the player.
        assertTrue(host.top() instanceof CenterActivity);
        host.click("find_image_1");
        host.until("the group's songs", 10000, () -> host.shows("清晨轻音乐 第1首"));
        host.click("mImageButton");
        row("清晨轻音乐 第2首").performClick();
        host.pump(1000);
        // Playing an album or a song with no speaker leaves the song list on top.
        assertTrue(host.top() instanceof SongsListActivity);
        host.back();
        host.click("iv_stoxMusic");
        host.pump(1000);
        assertTrue(host.top() instanceof MusicCollectActivity);
        assertFalse(host.shows("在线音乐"));
    }

    @Test
    public void refusalsShowTheServerMessageAndAFailedPageLoadsAgain() {
        String phone = Host.newPhone();
        speaker(phone, "客厅音箱");
        signIn(phone);
        // Waits for the first state, so the play tap acts on a known state.
        host.until("the speaker's state", 10000, () -> App.instance.getMusicState() != null);
        host.click("iv_playManager");
        // Nothing is playable, so resuming is refused and the cloud's message shows as the toast.
        host.until("the refusal to resume", 10000, () -> toast().equals("当前没有可播放的内容"));
        host.click("rl_playMusic");
        // Clearing the toast means the next wait sees only the new refusal.
        ShadowToast.reset();
        host.click("tv_play_next");
        host.until("the refusal of the next song", 10000, () -> toast().equals("当前没有可播放的内容"));
        host.back();

        host.click("find_image_1");
        host.until("the first page", 10000, () -> host.shows("清晨轻音乐 第1首"));
        RecyclerView list = host.view("mRecyclerView");
        // Revoking the tokens makes the next page load fail with the token message. They are
        // issued again afterwards, before the retry.
        List<String> tokens = cloud.revokeTokens(phone);
        scrollToEnd();
        host.until("the failed page", 10000, () -> toast().equals("token无效，请重新登录"));
        tokens.forEach(t -> cloud.tokenIssued(t, phone));
        // Position 10 is the row after the first ten songs. Tapping it retries the failed page,
        // which brings the count to 21.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        host.until("the second page", 10000, () -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(10);
        host.pump(300);
        assertTrue(host.shows("清晨轻音乐 第11首"));
    }

    private static String logged(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // One message per line, in the order logged.
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
