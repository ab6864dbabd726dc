/*
 * Shows the music collection sources for the selected device as a row of tabs, and the collections
 * of the chosen source as a list. onCreate asks IFlyHome for the sources through a callback that
 * is constructed with this activity; sources, updateSources, loadCollections and the adapter are
 * package-visible. Tapping a tab changes selectedIndex and requests that source's collections, and
 * pull-to-refresh repeats the request for the current tab. Both loads return without a request
 * when no device is selected.
 */
package app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.home.sdk.IFlyHome;

import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.adapter.songs.SongsQuickAdapter;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicCollections;
import rsd.xiaofei.entity.MusicSources;

public class MusicCollectActivity extends BaseActivity {

    private LinearLayout sourceContainer;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created once with the activity and reused for every collections request.
     */
    private IFlyHomeCallback collectionCallback = new MusicCollectionsCallback(this, MusicCollections.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_collect);
        initViews();
        loadSources();

    }



    /**
     * The null check is needed because refreshLayout stays null until initViews runs.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(refreshing);
    }

    private void initViews() {
        sourceContainer = findViewById(R.id.source_container);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(true);
        // Refreshing reloads only the selected tab's collections; the source tabs are not
        // requested again.
        refreshLayout.setOnRefreshListener(() -> loadCollections());
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without data and receives this activity.
        songsAdapter = new MusicCollectAdapter(this, null);
        recyclerView.setAdapter(songsAdapter);
    }
    SongsQuickAdapter songsAdapter;


    /**
     * Needs both a selected device id and a selected source type; if either is missing, no request
     * is made.
     */
    final void loadCollections() {
        String deviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        String selectedSourceType = getSelectedSourceType();
        if (TextUtils.isEmpty(selectedSourceType)) return;
        IFlyHome.INSTANCE.getCollectionFromSource(deviceId, selectedSourceType, collectionCallback);
    }

    private void loadSources() {
        String deviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        IFlyHome.INSTANCE.getCollectionSource(new MusicSourcesCallback(this, MusicSources.class));
    }

    MusicSources sources;

    /**
     * Does nothing until sources are loaded. It only adds views, so running it twice duplicates the tabs and
     * their ids. The first tab is underlined to match selectedIndex 0.
     */
    final void updateSources() {
        if (sources == null || sources.sources == null) return;
        for (int i = 0; i < sources.sources.size(); i++) {
            MusicSources.Source source = sources.sources.get(i);

            // view ids are offset by 1000 so selectSource can find each source view again
            View sourceView = LayoutInflater.from(this).inflate(R.layout.source_pick_item_view, sourceContainer, false);
            // Example: the third source, i = 2, gets id 1002.
            sourceView.setId(i + 1000);
            sourceContainer.addView(sourceView);

            TextView nameText = sourceView.findViewById(R.id.source_name_text);
            nameText.setText(source.name);
            View line = sourceView.findViewById(R.id.source_item_line);
            if (i == 0) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.INVISIBLE);
            }
            // The click passes the tab's id; selectSource compares it with i + 1000 for every i.
            sourceView.setOnClickListener(v -> selectSource(sourceView.getId()));
        }
    }

    /**
     * Index into sources.sources of the underlined tab; it starts at 0 to match the first tab.
     */
    int selectedIndex = 0;

    /**
     * Every tab is visited: only the one whose id matches is underlined, becomes selectedIndex and
     * triggers loadCollections, so tapping the current tab reloads it. Example: id 1001 selects
     * index 1.
     */
    private void selectSource(int id) {
        for (int i = 0; i < sources.sources.size(); i++) {
            View sourceView = sourceContainer.findViewById(i + 1000);
            View line = sourceView.findViewById(R.id.source_item_line);
            if (i + 1000 == id) {
                line.setVisibility(View.VISIBLE);
                selectedIndex = i;
                loadCollections();
            } else {
                line.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns null while no sources are loaded, for an empty source list or an out-of-range
     * index.
     */
    final String getSelectedSourceType() {
        // Example: with 3 sources, indexes 0 to 2 are valid and index 3 returns null.
        if (sources == null || sources.sources == null || sources.sources.size() == 0 || selectedIndex > sources.sources.size() - 1) return null;
        MusicSources.Source selected = sources.sources.get(selectedIndex);
        return selected.source_type;
    }


    /**
     * Opens the player screen on top of this one without finishing it.
     */
    final void openXiaoFeiPlay() {
        startActivity(new Intent(this, XiaoFeiPlayActivity.class));
    }
}
