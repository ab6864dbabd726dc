/*
 * Shows one album's songs from IFlyHome, loaded ten per page into a list with pull-to-refresh and
 * load-more. The album name, image and id come from the launch extras, and the id is required.
 * Refresh and load-more both go through loadSongs, which uses pageIndex and the current callback
 * to decide whether to send a request. A play button asks IFlyHome to play the album on the
 * selected device, starting from the first loaded song.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.home.sdk.IFlyHome;

import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.adapter.songs.SongsQuickAdapter;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;
import rsd.xiaofei.entity.Songs;

/**
 * 歌曲列表页面
 */
public class SongsListActivity extends BaseActivity {

    private String albumName;
    private String albumImage;
    String albumId;

    /**
     * The id extra must be non-empty or the screen finishes. The name and image may be absent.
     */
    public static void start(Activity context, String albumName, String albumImage, String albumId) {
        Intent intent = new Intent(context, SongsListActivity.class);
        intent.putExtra("name", albumName);
        intent.putExtra("image", albumImage);
        intent.putExtra("id", albumId);

        context.startActivity(intent);
    }

    /**
     * Returns false for a missing intent, missing extras or an empty album id.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        this.albumName = bundle.getString("name");
        this.albumImage = bundle.getString("image");
        this.albumId = bundle.getString("id");

        if (TextUtils.isEmpty(albumId)) {
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean ok = readIntentExtras();
        if (!ok) {
            finish();
            return;
        }

        setContentView(R.layout.activity_songs_list);

        initViews();

        // 这里从第一页开始加载
        pageIndex = 0;
        loadSongs();
    }

    private SwipeRefreshLayout refreshLayout;

    public void setRefreshing(boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }

        refreshLayout.setRefreshing(refreshing);
    }

    private void initViews() {
        TextView albumNameTextView = findViewById(R.id.mSongsTitle);
        // A missing name leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(albumName)) {
            albumNameTextView.setText(albumName);
        }

        ImageView iconImageView = findViewById(R.id.mImageIcon);
        Glide.with(this).load(albumImage).into(iconImageView);

        refreshLayout = findViewById(R.id.mRefreshLayout);

        refreshLayout.setEnabled(true);

        // Refresh resets pageIndex so loadSongs drops the current callback and loads page 1 again.
        refreshLayout.setOnRefreshListener(() -> {
            // 重新刷新
            pageIndex = 0;
            loadSongs();
        });

        //设置刷新时动画的颜色，可以设置4个
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        songsAdapter = new SongsListAdapter(this, null);

        mRecyclerView.setAdapter(songsAdapter);

        // Load-more calls loadSongs while pageIndex is not 0, so it is skipped whenever a callback
        // is still set.
        songsAdapter.setOnLoadMoreListener(this::loadSongs, mRecyclerView);

        // Play needs an album id, a selected device and at least one loaded song. Without any of
        // them the tap does nothing.
        findViewById(R.id.mImageButton).setOnClickListener(view -> {
            if (TextUtils.isEmpty(albumId)) {
                return;
            }

            String deviceId = App.instance.getSelectedXiaofeiDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }

            String firstSongId = songsAdapter.getFirstSongId();
            if (TextUtils.isEmpty(firstSongId)) {
                return;
            }

            IFlyHome.INSTANCE.musicControlPlayGroup(deviceId, firstSongId, albumId, new PlayAlbumCallback(
                    this,
                    MusicControlState.class,
                    "播放专辑成功",
                    "播放专辑失败",
                    deviceId));
        });
    }

    SongsQuickAdapter songsAdapter;

    IFlyHomeCallback songsCallback;

    int pageIndex = 0;

    /**
     * While songsCallback is set, a call with pageIndex not 0 returns at once. A call with
     * pageIndex 0 drops the old callback and proceeds. pageIndex is increased before the request,
     * so the first page asked for is 1. For example, a refresh sets 0, and the call then requests
     * page 1 with 10 songs. The callback object is replaced on every request sent.
     */
    private void loadSongs() {
        if (songsCallback != null) {
            if (pageIndex != 0) {
                return;
            }

            songsCallback = null;
        }

        pageIndex++;

        songsCallback = new SongsLoadCallback(this, Songs.class);

        IFlyHome.INSTANCE.getSongs(albumId, pageIndex, 10, songsCallback);
    }

    /**
     * Opens the player screen without passing any extras.
     */
    final void openXiaoFeiPlay() {
        Intent intent = new Intent(this, XiaoFeiPlayActivity.class);

        startActivity(intent);
    }

}
