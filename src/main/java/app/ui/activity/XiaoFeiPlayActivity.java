/*
 * Drives the speaker player screen from MusicControlState values. onCreate shows the state cached
 * in App. onResume sets pollEnabled and sends a query, and updateMusicState keeps only states that
 * App accepts for the selected device before redrawing. The play, pause, skip and like controls
 * send commands through IFlyHome, each with its own callback that gets this activity and the
 * device id captured when the command was sent. onPause and onDestroy clear pollEnabled and
 * dispose pollDisposable.
 */
package app.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.home.sdk.IFlyHome;

import io.reactivex.disposables.Disposable;

import rsd.ui.App;
import rsd.ui.R;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.LikeMusic;
import rsd.xiaofei.entity.MusicControlState;
import rsd.xiaofei.entity.UnlikeMusic;

/**
 * The player of the selected speaker: the song playing with its cover, play/pause, previous, next,
 * like and volume. Started without extras; it always shows the device selected in App. While the
 * screen is in front the play state is queried again nine seconds after each answer.
 */
public class XiaoFeiPlayActivity extends BaseActivity {

    /**
     * Bound once in onCreate; showMusicState redraws all of them from playState.
     */
    ImageView coverView;
    TextView nameView;
    TextView artistView;
    ImageView playView;
    ImageView likeView;
    SeekBar volumeBar;

    /**
     * The last state accepted for the selected device, or null.
     */
    MusicControlState playState;

    /**
     * True from sending a query until its callback clears it. While it is true, queryPlayState
     * sends nothing, so a resume during a pending query adds no second one.
     */
    boolean requesting = false;
    /**
     * In this class it is set only in onResume and cleared in onPause and onDestroy.
     */
    boolean pollEnabled = false;
    /**
     * The next scheduled query, if any. cancelPoll disposes it and drops the reference.
     */
    Disposable pollDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaofei_play);
        coverView = findViewById(R.id.iv_play_cover);
        nameView = findViewById(R.id.tv_play_name);
        artistView = findViewById(R.id.tv_play_artist);
        playView = findViewById(R.id.iv_play_pause);
        likeView = findViewById(R.id.iv_play_like);
        volumeBar = findViewById(R.id.sb_play_volume);

        playView.setOnClickListener(v -> togglePlay());
        findViewById(R.id.tv_play_previous).setOnClickListener(v -> playPrevious());
        findViewById(R.id.tv_play_next).setOnClickListener(v -> playNext());
        likeView.setOnClickListener(v -> toggleLike());
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

        // The state the other screens stored is shown until the first answer arrives.
        playState = App.instance.getMusicState();
        showMusicState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pollEnabled = true;
        queryPlayState();
    }

    @Override
    protected void onPause() {
        pollEnabled = false;
        // Only the scheduled next query is disposed. A query already sent is not cancelled, and
        // requesting stays true until its reply.
        cancelPoll();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        pollEnabled = false;
        cancelPoll();
        super.onDestroy();
    }

    final void cancelPoll() {
        // An already disposed Disposable is left alone. Either way the reference is cleared, so a
        // second cancel does nothing.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        pollDisposable = null;
    }

    /**
     * One query at a time; PlayStatePollCallback clears requesting and schedules the next one.
     */
    final void queryPlayState() {
        String xiaofeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        // When no speaker is selected, nothing is sent and requesting stays false, so the next
        // resume can try again.
        if (requesting || TextUtils.isEmpty(xiaofeiDeviceId)) {
            return;
        }
        requesting = true;
        // The callback receives the device id the query was made for, so the reply is tied to that
        // device and not to whatever is selected when it arrives.
        IFlyHome.INSTANCE.getMusicControlState(xiaofeiDeviceId,
                new PlayStatePollCallback(this, MusicControlState.class, xiaofeiDeviceId));
    }

    /**
     * The state goes through App.setMusicState, which accepts it only for the selected device; a
     * state of another device leaves the screen as it is.
     */
    final void updateMusicState(String xiaofeiDeviceId, MusicControlState state) {
        MusicControlState accepted = App.instance.setMusicState(xiaofeiDeviceId, state);
        // For example, if a reply for device A arrives after the user selected device B,
        // setMusicState returns null and the screen keeps B's state.
        if (accepted == null) {
            return;
        }
        playState = accepted;
        showMusicState();
    }

    private void showMusicState() {
        MusicControlState.Music music = playState == null ? null : playState.music;
        // With no state or no song, both texts clear, the like icon shows unliked and the cover is
        // emptied.
        if (music == null) {
            nameView.setText(null);
            artistView.setText(null);
            likeView.setImageResource(R.drawable.ic_collect);
            setCover(null);
        } else {
            nameView.setText(music.name);
            artistView.setText(music.artist);
            likeView.setImageResource(music.liked ? R.drawable.ic_collecetd : R.drawable.ic_collect);
            // Glide is asked only for a non-empty image url; an empty one clears the cover
            // directly, as a missing song does.
            if (TextUtils.isEmpty(music.image)) {
                setCover(null);
            } else {
                // Glide.with(this) ties the load to this activity's lifecycle; CoverLoadListener
                // gets the activity as well.
                Glide.with(this).load(music.image).listener(new CoverLoadListener(this)).into(coverView);
            }
        }
        // playback1 is shown while playing and playback2 otherwise, so an unknown state looks the
        // same as paused.
        playView.setImageResource(isPlaying() ? R.drawable.playback1 : R.drawable.playback2);
        if (playState != null && playState.speaker != null) {
            // Volume moves only when the speaker part is present; otherwise the bar keeps its last
            // position. setProgress can reach VolumeSeekBarListener with fromUser set to false.
            volumeBar.setProgress(playState.speaker.volume);
        }
    }

    final void setCover(Drawable cover) {
        coverView.setImageDrawable(cover);
    }

    private boolean isPlaying() {
        // A missing state, player part or playing flag all count as not playing, so togglePlay
        // then sends resume.
        return playState != null && playState.music_player != null && playState.music_player.playing;
    }

    /**
     * Pauses while playing, else resumes: PlayPauseCallback takes the pause, PlayResumeCallback
     * the resume.
     */
    private void togglePlay() {
        String xiaofeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(xiaofeiDeviceId)) {
            return;
        }
        // The choice rests on the last state shown, which can lag behind the speaker until the
        // next poll answer.
        if (isPlaying()) {
            IFlyHome.INSTANCE.musicControlStop(xiaofeiDeviceId, new PlayPauseCallback(this,
                    MusicControlState.class, null, IFlyHomeCallback.DEF_ERROR_musicControlStop, xiaofeiDeviceId));
        } else {
            IFlyHome.INSTANCE.musicControlResume(xiaofeiDeviceId, new PlayResumeCallback(this,
                    MusicControlState.class, null, IFlyHomeCallback.DEF_ERROR_musicControlPlay, xiaofeiDeviceId));
        }
    }

    /**
     * PlayPreviousCallback takes the previous song.
     */
    private void playPrevious() {
        String xiaofeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(xiaofeiDeviceId)) {
            return;
        }
        IFlyHome.INSTANCE.musicControlPrevious(xiaofeiDeviceId, new PlayPreviousCallback(this,
                MusicControlState.class, null, IFlyHomeCallback.DEF_ERROR_musicControlPrevious, xiaofeiDeviceId));
    }

    /**
     * PlayNextCallback takes the next song.
     */
    private void playNext() {
        String xiaofeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(xiaofeiDeviceId)) {
            return;
        }
        IFlyHome.INSTANCE.musicControlNext(xiaofeiDeviceId, new PlayNextCallback(this,
                MusicControlState.class, null, IFlyHomeCallback.DEF_ERROR_musicControlNext, xiaofeiDeviceId));
    }

    /**
     * Unlikes a liked song, else likes it; a song that cannot be liked is left alone.
     */
    private void toggleLike() {
        MusicControlState.Music music = playState == null ? null : playState.music;
        // A missing song, can_like set to false or an empty id sends no request at all.
        if (music == null || !music.can_like || TextUtils.isEmpty(music.id)) {
            return;
        }
        if (music.liked) {
            // Both requests carry the song's source_type. The callback gets music.id, so its reply
            // refers to the song that was tapped even if playState changes meanwhile.
            IFlyHome.INSTANCE.unlikeMusic(new String[]{music.id}, music.source_type,
                    new UnlikeMusicCallback(this, UnlikeMusic.class, music.id));
        } else {
            IFlyHome.INSTANCE.likeMusic(music.id, music.source_type,
                    new LikeMusicCallback(this, LikeMusic.class, music.id));
        }
    }
}
