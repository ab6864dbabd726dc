/*
 * Hosts the main screen: four tab pages (music finder, home device list, a skill web page and a
 * personal page), with the views of each page looked up once in onCreate. Device data comes
 * through App.instance as RxJava subscriptions for bound devices, outlet discovery, per-feed
 * streams and XiaoFei devices, and their callbacks refill the home adapter and rebuild the pager
 * of device fragments. Static helpers find the live instance through App.instance.findActivity, so
 * other screens can trigger refreshes, and each returns quietly when no instance exists. Each
 * subscription lives in its own field with a dispose helper, and both onLoggedOut and onDestroy
 * call those helpers so late results no longer reach the views. Music state is shown from the
 * cached value on resume and tab switch, then refreshed; refreshMusicState skips while
 * musicStateLoading is set.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.home.sdk.callback.ResponseCallback;
import com.brirebex.smarthome.base.ui.widget.IndicatorLinLayout;
import com.brarevo.http.entity.BindModifyRequest;
import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.DeviceDisbindRequest;
import com.brarevo.http.entity.LoginResponse;

import app.auth.AuthUtil;
import app.device2.DeviceType2;
import brivovik.BrivovikConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rsd.glide.ImageLoader;
import rsd.brivovik.entity.DiscoveryRequest;
import rsd.brivovik.entity.DiscoveryResponse;
import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.finder.FindQuickAdapter;
import rsd.ui.adapter.finder.FindEntityBuilder;
import rsd.ui.adapter.home.AddDeviceEntity;
import rsd.ui.adapter.home.BoundDeviceEntity;
import rsd.ui.adapter.home.HomeQuickAdapter;
import rsd.ui.adapter.home.OutletEntity;
import rsd.ui.device.DeviceActionHolder;
import rsd.ui.device.DeviceDetailFragment;
import rsd.view.MyViewPager;
import rsd.xiaofei.entity.MusicControlState;
import rsd.xiaofei.entity.MusicGroups;
import rsd.xiaofei.entity.XiaoFeiRsdDevice;
import rsd.xiaofei.entity.XiaoFeiRsdDeviceInfo;

/**
 * 主页面
 * 包括首页跟我的
 */

public class CenterActivity extends BaseActivity {
    /**
     * Root of the music tab; it sits at index 0 of tabContents, so selectTab(0) and currentTab ==
     * 0 refer to it.
     */
    private View findPage;
    private FindQuickAdapter findAdapter;
    private TextView musicTitleView;
    private TextView musicArtistView;
    private TextView selectedDeviceNameView;
    private ImageView musicCoverView;
    private ImageView musicPlayButton;
    /**
     * Anchor view for the device ListPopupWindow opened in showDevicePicker.
     */
    private View devicePickerView;

    private View homePage;
    private HomeQuickAdapter homeAdapter;
    private SwipeRefreshLayout homeRefreshLayout;

    private View skillPage;
    private WebView skillWebView;
    private View myPage;

    private TextView userNameView;
    private ImageView userIconView;
    /**
     * Shows one dot per pager page; buildPageFragments sets its count each time the fragment list
     * is rebuilt.
     */
    IndicatorLinLayout pageIndicator;
    /**
     * Selected indicator position; buildPageFragments resets it to 0 whenever it would fall
     * outside the new page count.
     */
    int indicatorIndex;
    private SwipeRefreshLayout myRefreshLayout;
    // 4个按钮切换
    private View[] tabContents, tabLayouts, tabIcons;

    /**
     * Index into the parallel tab arrays built in initTabs: 0 find, 1 home, 2 skill, 3 my;
     * onResume and onSelectedDeviceChanged poll music state only when it is 0.
     */
    public int currentTab;
    /**
     * Stays true until the skill tab is first selected, so the web page loads lazily and only
     * once; releaseWebView sets it back to true.
     */
    public boolean skillsPending = true;
    /**
     * Single slot shared by the unbind and restore-factory dialogs; opening either one first
     * dismisses whichever of them is showing.
     */
    private AlertDialog alertDialog;
    private android.support.v7.app.AlertDialog deviceInfoDialog;

    /**
     * One-shot timer started on the first resume; cancelResumeTimer disposes it and clears the
     * field.
     */
    Disposable resumeTimer;
    private Disposable bindListSubscription;
    Disposable bindModifySubscription;
    Disposable disbindSubscription;
    Disposable factoryResetSubscription;
    private Disposable recoverSubscription;
    private Disposable deviceInfoSubscription;
    private Disposable deviceStateSubscription;
    private Disposable discoverySubscription;
    /**
     * True between onResume and onPause; onSelectedDeviceChanged uses it to decide whether to poll
     * music state.
     */
    boolean visible;
    /**
     * Derived in showMusicState from the accepted state; the play button reads it to choose
     * between stop and resume.
     */
    private boolean musicPlaying;
    /**
     * Set by refreshMusicState before it requests state; while it is true, further refresh calls
     * return at once.
     */
    boolean musicStateLoading;
    /**
     * Lets onResume run its timer only on the first resume after creation.
     */
    boolean firstResume = true;
    Disposable musicStateSubscription;
    private MyViewPager.MyPagerAdapter pagerAdapter;
    /**
     * One subscription per stream feed id; disposeFeedSubscriptions disposes them and empties the
     * list before each resubscribe.
     */
    private List<Disposable> feedSubscriptions = new ArrayList<>();
    private android.support.v7.app.AlertDialog repeatLoginDialog;
    /**
     * Page type passed to openWebPage; loadSkillPage accepts only five fixed values, and
     * initSkillWebView sets "skills".
     */
    String webPageType;
    WebChromeClient webChromeClient;
    WebViewClient webViewClient;
    ProgressBar webProgressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The page init methods must run before initTabs, because initTabs copies the page roots
        // into tabContents. initMyPage must also run before onLoggedIn, because the loaders use
        // pagerAdapter and pageIndicator.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        initMusicViews();
        initHomePage();
        initSkillWebView();
        initMyPage();
        initTabs();
        selectTab(0);
        firstResume = true;
        // The SDK is initialised here only when it reports itself not ready.
        if (!IFlyHome.INSTANCE.isReady()) {
            Log.e("CenterActivity", "not Ready");
            AuthUtil.getInstance().initSdk(this);
        } else {
            Log.e("CenterActivity", "isReady");
        }
        // A logged-in user gets data loaded at once; otherwise LoginActivity is started on top and
        // this screen stays underneath.
        if (App.instance.isLoggedIn()) {
            onLoggedIn();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; only the timer below is limited to the first one.
        checkAppUpdateOnStart();
        if (firstResume) {
            firstResume = false;
            cancelResumeTimer();
            // interval(50 ms).take(1) emits one tick 50 ms later on the main thread. The tick
            // finishes any open FirstActivity through App, then clears the timer; errors are
            // ignored.
            resumeTimer = Observable.interval(50L, 50L, TimeUnit.MILLISECONDS)
                    .take(1L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        App.instance.finishActivitiesOf(FirstActivity.class);
                        cancelResumeTimer();
                    }, throwable -> {
                    });
        }
        // onSelectedDeviceChanged reads this flag and polls music state only while the activity is
        // visible.
        visible = true;
        // 播放状态主动获取一次
        if (currentTab == 0) {
            // The cached state is drawn first so the card is filled at once, then
            // refreshMusicState asks for fresh state.
            showMusicState(App.instance.getSelectedXiaofeiDeviceId(), App.instance.getMusicState());
            refreshMusicState();
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared before the polling subscription is cancelled, so
        // onSelectedDeviceChanged stops starting new polls while paused.
        visible = false;
        cancelMusicStateSubscription();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription and dismisses every dialog before super, so no callback
        // touches the views of a destroyed activity; the web view is unregistered last.
        cancelResumeTimer();
        disposeBindListSubscription();
        disposeFeedSubscriptions();
        disposeDeviceStateSubscription();
        disposeBindModifySubscription();
        disposeFactoryResetSubscription();
        disposeDisbindSubscription();
        dismissDeviceInfoDialog();
        dismissAlertDialog();
        disposeDeviceInfoSubscription();
        disposeDiscoverySubscription();
        disposeRecoverSubscription();
        cancelMusicStateSubscription();
        dismissRepeatLoginDialog();
        // 释放webview资源
        releaseWebView();
        super.onDestroy();
    }

    private void cancelResumeTimer() {
        // The field is cleared only when a live timer is disposed; an already disposed timer keeps
        // its reference.
        if (resumeTimer != null && !resumeTimer.isDisposed()) {
            resumeTimer.dispose();
            resumeTimer = null;
        }
    }

    /**
     * Wires the four tab buttons and builds the parallel content, layout and icon arrays; the four
     * page roots must already be set.
     */
    private void initTabs() {
        // 发现tab按钮
        View findLayout = findViewById(R.id.lly_find);
        // Coming back to the music tab from another tab redraws and refreshes music state; tapping
        // it while already on tab 0 only reselects.
        findLayout.setOnClickListener(v -> {
            if (currentTab != 0) {
                showMusicState(App.instance.getSelectedXiaofeiDeviceId(), App.instance.getMusicState());
                refreshMusicState();
            }
            selectTab(0);
        });
        // 首页tab按钮
        View homeLayout = findViewById(R.id.lly_home);
        homeLayout.setOnClickListener(v -> selectTab(1));
        // 技能tab按钮
        View skillLayout = findViewById(R.id.lly_skill);
        skillLayout.setOnClickListener(v -> selectTab(2));
        // 我的tab按钮
        View myLayout = findViewById(R.id.lly_my);
        myLayout.setOnClickListener(v -> selectTab(3));
        // 查找图标
        ImageView skillIv = findViewById(R.id.iv_skill);
        ImageView homeIv = findViewById(R.id.iv_home);
        ImageView findIv = findViewById(R.id.iv_find);
        ImageView myIv = findViewById(R.id.iv_my);
        // 查找文本
        TextView skillTv = findViewById(R.id.tv_skills);
        TextView homeTv = findViewById(R.id.tv_home);
        TextView findTv = findViewById(R.id.tv_find);
        TextView myTv = findViewById(R.id.tv_my);
        // All three arrays share the index order find, home, skill, my, which selectTab relies on.
        tabContents = new View[]{findPage, homePage, skillPage, myPage};
        tabLayouts = new View[]{findLayout, homeLayout, skillLayout, myLayout};
        tabIcons = new View[]{findIv, homeIv, skillIv, myIv};
        // Each icon gets a StateListDrawable, so setSelected on the tab layout switches it between
        // the colored and gray image.
        setIconWithSelector(findIv, R.drawable.music_selector, R.drawable.music_gray);
        setIconWithSelector(homeIv, R.drawable.home_selector, R.drawable.home_gray);
        setIconWithSelector(skillIv, R.drawable.skills_selector, R.drawable.skills_gray);
        setIconWithSelector(myIv, R.drawable.my_selector, R.drawable.my_gray);
        tintTextViews(findTv, homeTv, skillTv, myTv);
    }

    /**
     * 选中/取消选中的tab
     *
     * @param index
     */
    public void selectTab(int index) {
        // Guards against calls made before initTabs has built the arrays.
        if (tabContents == null || tabContents.length == 0) {
            return;
        }
        // Any out-of-range index falls back to 0; for example selectTab(7) shows the music page.
        if (index < 0 || index > tabContents.length - 1) {
            index = 0;
        }
        for (int i = 0; i < tabContents.length; i++) {
            if (index == i) {
                tabContents[i].setVisibility(View.VISIBLE);
                tabLayouts[i].setSelected(true);
            } else {
                tabContents[i].setVisibility(View.GONE);
                tabLayouts[i].setSelected(false);
            }
        }
        currentTab = index;
        // The skill page loads only on its first selection. The personal tab reloads bound and
        // XiaoFei devices every time it is selected.
        if (index == 2 && skillsPending) {
            // 延迟开始加载
            skillsPending = false;
            loadSkillPage();
        } else if (index == 3) {// 我的
            loadHomeDevices();
            loadXiaofeiDevices();
        }
    }

    /**
     * Each TextView gets its own ColorStateList from createTextColors; views that are not
     * TextViews are skipped.
     */
    private void tintTextViews(View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(createTextColors());
            }
        }
    }

    /**
     * 创建颜色滤镜
     * 当是选中或点击时着色
     *
     * @return
     */
    private ColorStateList createTextColors() {
        // ColorStateList uses the first state set that matches, and the empty set matches
        // everything, so it must stay last to act as the default.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        // Selected and pressed both use the theme color; every other state uses the fixed gray.
        int color = ContextCompat.getColor(this, R.color.themeColor);
        int[] colors = new int[]{
                color,
                color,
                0xffb7b2ac
        };
        return new ColorStateList(states, colors);
    }

    /**
     * 为布局文件设置状态图
     *
     * @param view              设置在该view上
     * @param seletorDrawableId 选中或点击时的图片id
     * @param normalDrawableId  未选中且未点击时的图片id
     */
    private void setIconWithSelector(View view, int seletorDrawableId, @DrawableRes int normalDrawableId) {
        // ImageViews receive the drawable as their image; any other view gets it as its
        // background.
        StateListDrawable stateListDrawable = createStateDrawableFromRes(seletorDrawableId, normalDrawableId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(stateListDrawable);
        } else {
            view.setBackground(stateListDrawable);
        }
    }

    /**
     * 从drawableid中创建状态图
     * 当是选中或点击时显示的图片
     *
     * @param seletorDrawableId
     * @param normalDrawableId
     * @return
     */
    public StateListDrawable createStateDrawableFromRes(@DrawableRes int seletorDrawableId, @DrawableRes int normalDrawableId) {
        // Both drawables are loaded from resources, then combined with the same drawable for the
        // selected and pressed states.
        Drawable selectedDrawable = ContextCompat.getDrawable(this, seletorDrawableId);
        Drawable norDrawable = ContextCompat.getDrawable(this, normalDrawableId);
        return createSelectorDrawable(selectedDrawable, norDrawable);
    }

    /**
     * 选中或点击时与未选中未点击时的两张图片
     *
     * @param selectDrawable
     * @param norDrawable
     * @return
     */
    public StateListDrawable createSelectorDrawable(Drawable selectDrawable, Drawable norDrawable) {
        // The selected image is reused as the pressed image, so a press looks like selection.
        return createTriStateDrawable(selectDrawable, selectDrawable, norDrawable);
    }

    /**
     * 三张图片
     *
     * @param selectDrawable
     * @param pressDrawable
     * @param norDrawable
     * @return
     */
    public StateListDrawable createTriStateDrawable(Drawable selectDrawable, Drawable pressDrawable, Drawable norDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selectDrawable);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        // The empty state set matches any state, so it is added after the specific ones as the
        // fallback image.
        drawable.addState(new int[]{}, norDrawable);
        return drawable;
    }

    /**
     * Looks up the music card views and wires the device picker, collection button, play toggle,
     * finder list and card click.
     */
    private void initMusicViews() {
        findPage = findViewById(R.id.fragment_find);
        selectedDeviceNameView = findViewById(R.id.tv_selectedDevice);
        devicePickerView = findViewById(R.id.v_devicePicker);
        devicePickerView.setOnClickListener(v -> showDevicePicker());
        findViewById(R.id.iv_stoxMusic).setOnClickListener(v -> openMusicCollect());
        musicTitleView = findViewById(R.id.tv_songTitle);
        musicArtistView = findViewById(R.id.tv_singerName);
        musicCoverView = findViewById(R.id.iv_song);
        musicPlayButton = findViewById(R.id.iv_playManager);
        // Nothing happens without a selected device or without player info in the cached state.
        musicPlayButton.setOnClickListener(v -> {
            // 暂停或播放歌曲
            String selectXiaoFeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
            if (TextUtils.isEmpty(selectXiaoFeiDeviceId)) {
                return;
            }
            MusicControlState mState = App.instance.getMusicState();
            if (mState == null || mState.music_player == null) {
                return;
            }
            // The choice comes from musicPlaying as last derived in showMusicState. The callbacks
            // get the device id captured now, so they refer to the device that was tapped.
            if (musicPlaying) {
                // 暂停播放
                IFlyHome.INSTANCE.musicControlStop(selectXiaoFeiDeviceId, new CenterPauseCallback(this, MusicControlState.class, null, "暂停播放失败", selectXiaoFeiDeviceId));
            } else {
                IFlyHome.INSTANCE.musicControlResume(selectXiaoFeiDeviceId, new CenterResumeCallback(this, MusicControlState.class, null, "播放失败", selectXiaoFeiDeviceId));
            }
        });
        RecyclerView findRecyclerView = findViewById(R.id.rv_find);
        findRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data; setMusicGroups fills it later.
        findAdapter = new FinderAdapter(this, null);
        findRecyclerView.setAdapter(findAdapter);

        // The player screen opens only when a device is selected.
        findViewById(R.id.rl_playMusic).setOnClickListener(v -> {
            String selectXiaoFeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
            if (TextUtils.isEmpty(selectXiaoFeiDeviceId)) {
                return;
            }
            Intent intent = new Intent(this, XiaoFeiPlayActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Builds two parallel lists, names for display and device ids for lookup, so a click position
     * maps straight to an id. For example, with three devices and the second one selected,
     * selection becomes 1; it stays -1 when no id matches.
     */
    private void showDevicePicker() {
        List<XiaoFeiRsdDevice> xiaoFeiRsdDevices = App.instance.getXiaofeiRsdDevices();
        if (xiaoFeiRsdDevices == null || xiaoFeiRsdDevices.isEmpty()) {
            return;
        }
        String selectXiaoFeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        List<String> xiaoFeiDeviceIds = new ArrayList<>();
        List<String> lists = new ArrayList<>();
        int i = 0;
        int selection = -1;
        for (XiaoFeiRsdDevice item : xiaoFeiRsdDevices) {
            lists.add(item.rsdDevice.deviceName);
            xiaoFeiDeviceIds.add(item.xiaofeiDevice.device_id);
            if (TextUtils.equals(selectXiaoFeiDeviceId, item.xiaofeiDevice.device_id)) {
                selection = i;
            }
            i++;
        }
        ListPopupWindow mListPop = new ListPopupWindow(this);
        mListPop.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_single_choice, lists));
        mListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
        mListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        mListPop.setAnchorView(devicePickerView);
        mListPop.setModal(true);
        mListPop.setOnItemClickListener((parent, view, position, id) -> {
            String xiaoFeiDeviceId = xiaoFeiDeviceIds.get(position);
            // Only the selection held in App changes here; the popup is then dismissed.
            App.instance.selectXiaofeiDevice(xiaoFeiDeviceId);
            mListPop.dismiss();
        });
        mListPop.show();
        // ListPopupWindow creates its ListView during show(), so single-choice mode and the
        // initial selection can only be set after show.
        if (mListPop.getListView() != null) {
            Log.e("CenterActivity", "mListPop.getListView() != null");
            mListPop.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            Log.e("CenterActivity", "mListPop.getListView() == null");
        }
        if (selection >= 0) {
            mListPop.setSelection(selection);
        }
    }

    private void openMusicCollect() {
        // A true result from ensureLoggedIn ends the call here, and the same pattern is used by
        // every open* method.
        if (ensureLoggedIn()) {
            return;
        }
        startActivity(new Intent(this, MusicCollectActivity.class));
    }

    private void loadMusicGroups() {
        String xiaoFeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        // An empty id is turned into null so the SDK request gets no device id instead of an empty
        // string.
        if (TextUtils.isEmpty(xiaoFeiDeviceId)) {
            xiaoFeiDeviceId = null;
        }
        IFlyHome.INSTANCE.getMusicGroups(xiaoFeiDeviceId, new MusicGroupsCallback(this, MusicGroups.class));
    }

    void setMusicGroups(MusicGroups groups) {
        // The groups are converted into finder items, which replace the adapter data; the adapter
        // is then told to redraw.
        findAdapter.setNewData(FindEntityBuilder.getInstance().buildItems(groups));
        findAdapter.notifyDataSetChanged();
    }

    final void cancelMusicStateSubscription() {
        // Disposes and clears only a live subscription; it is called from onPause, onDestroy and
        // onLoggedOut.
        if (musicStateSubscription != null && !musicStateSubscription.isDisposed()) {
            musicStateSubscription.dispose();
            musicStateSubscription = null;
        }
    }

    final void refreshMusicState() {
        // A request already in flight makes this return, so repeated resumes and tab taps do not
        // stack requests.
        if (musicStateLoading) {
            return;
        }
        String selectXiaoFeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(selectXiaoFeiDeviceId)) {
            return;
        }
        musicStateLoading = true;
        // The callback carries the device id used for the request, so a late reply can be matched
        // to its device.
        IFlyHome.INSTANCE.getMusicControlState(selectXiaoFeiDeviceId, new CenterPlayStatePollCallback(this, MusicControlState.class, selectXiaoFeiDeviceId));
    }

    void showMusicState(String xiaofeiDeviceId, MusicControlState state) {
        // The state is stored through App, which returns the value it accepted, and only that
        // accepted value is drawn. A null value or one without music clears title and artist and
        // shows the default cover.
        MusicControlState accepted = App.instance.setMusicState(xiaofeiDeviceId, state);
        if (accepted == null || accepted.music == null) {
            musicTitleView.setText(null);
            musicArtistView.setText(null);
            ImageLoader.getInstance().displayPlayIcon(this, null, musicCoverView);
        } else {
            musicTitleView.setText(accepted.music.name);
            musicArtistView.setText(accepted.music.artist);
            ImageLoader.getInstance().displayPlayIcon(this, accepted.music.image, musicCoverView);
        }
        // Playing only when the accepted state has a player whose playing flag is set; a missing
        // player counts as paused.
        musicPlaying = accepted != null && accepted.music_player != null && accepted.music_player.playing;
        musicPlayButton.setImageResource(musicPlaying ? R.drawable.playback1 : R.drawable.playback2);
    }

    /**
     * Sets up the home list with pull-to-refresh, an add-device button, a header carousel and a
     * footer.
     */
    private void initHomePage() {
        homePage = findViewById(R.id.fragment_home);
        // 添加设备按钮
        findViewById(R.id.v_addDevice).setOnClickListener(v -> openAddDevice());
        // 下拉列表
        homeRefreshLayout = findViewById(R.id.srl_home);
        homeRefreshLayout.setEnabled(true);
        // Pulling reloads both bound devices and outlet discovery; only the bound-device load
        // turns the spinner off.
        homeRefreshLayout.setOnRefreshListener(() -> {
            loadHomeDevices();
            loadDiscovery();
        });
        homeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        RecyclerView homeRecyclerView = findViewById(R.id.rv_home);
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        homeAdapter = new HomeAdapter(this, null);
        // Inflated against the list's parent for layout params but not attached, because the
        // adapter adds the header itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_header_home, (ViewGroup) homeRecyclerView.getParent(), false);
        headerView.findViewById(R.id.iv_carousel).setOnClickListener(v -> openProductPresentation());
        homeAdapter.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_footer_home, (ViewGroup) homeRecyclerView.getParent(), false);
        homeAdapter.addFooterView(footerView);
        homeRecyclerView.setAdapter(homeAdapter);
    }

    public static void onPowerStateChanged() { // 静态方法
        // Looks up the live instance through App; the other static helpers below follow the same
        // pattern and do nothing when no instance is found.
        CenterActivity a = App.instance.findActivity(CenterActivity.class);
        if (a == null) {
            return;
        }
        if (a.homeAdapter != null) {
            a.homeAdapter.notifyDataSetChanged();
        }
    }

    public void setHomeRefreshing(boolean refreshing) {
        // A call made before initHomePage has set up the layout is ignored.
        if (homeRefreshLayout == null) {
            return;
        }
        homeRefreshLayout.setRefreshing(refreshing);
    }

    public static void refreshBoundDevices() { // 静态方法
        CenterActivity a = App.instance.findActivity(CenterActivity.class);
        if (a == null) {
            return;
        }
        a.loadHomeDevices();
    }

    public static void refreshXiaofeiDevices() { // 静态方法
        CenterActivity a = App.instance.findActivity(CenterActivity.class);
        if (a == null) {
            return;
        }
        a.loadXiaofeiDevices();
    }

    public static void notifyDeviceChangedStatic(String deviceId) { // 静态方法
        CenterActivity a = App.instance.findActivity(CenterActivity.class);
        if (a == null) {
            return;
        }
        a.onDeviceChanged(deviceId);

    }

    public static void notifyHomeDeviceStatic(String rsdDeviceId) { // 静态方法
        CenterActivity a = App.instance.findActivity(CenterActivity.class);
        if (a == null) {
            return;
        }
        a.updateHomeDevice(rsdDeviceId);
    }

    private void disposeBindListSubscription() {
        if (bindListSubscription != null && !bindListSubscription.isDisposed()) {
            bindListSubscription.dispose();
            bindListSubscription = null;
        }
    }

    private void loadHomeDevices() {
        // Skips the request when there is no token. Any earlier request is disposed first, so only
        // the latest bind list is applied.
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        disposeBindListSubscription();
        bindListSubscription = App.instance.fetchBindList(new DeviceCustomerbindlistRequest(rsdToken))
                .subscribe(info -> {
                    // The spinner stops on both success and error; an error leaves the current
                    // list unchanged.
                    setHomeRefreshing(false);
                    if (info == null) {
                        return;
                    }
                    homeAdapter.setNewData(buildHomeEntities(info));
                    // The same result also rebuilds the personal tab pager, so both tabs show the
                    // same device set.
                    pagerAdapter.setFragments(buildPageFragments(info));
                    pagerAdapter.notifyDataSetChanged();
                    // Feed stream subscriptions are restarted after every bind-list result.
                    subscribeFeedStreams();
                }, throwable -> setHomeRefreshing(false));
    }


    public void updateHomeDevice(String rsdDeviceId) {
        // The row is removed from the adapter by its device id.
        if (homeAdapter == null) {
            return;
        }
        homeAdapter.removeDevice(rsdDeviceId);
    }


    public void onDeviceChanged(String deviceId) {
    }

    private void disposeDiscoverySubscription() {
        if (discoverySubscription != null && !discoverySubscription.isDisposed()) {
            discoverySubscription.dispose();
            discoverySubscription = null;
        }
    }

    private void loadDiscovery() {
        // The authorization header is built from the stored auth code; an empty header skips the
        // request.
        String brivovikCode = App.instance.getAuthCode();
        String authorization = BrivovikConfig.authorizationHeader(brivovikCode);
        if (TextUtils.isEmpty(authorization)) {
            return;
        }
        disposeDiscoverySubscription();
        discoverySubscription = App.instance.fetchDiscovery(authorization, new DiscoveryRequest())
                .subscribe(result -> {
                    if (result == null) {
                        return;
                    }
                    // The home adapter data is replaced with entities built from the discovery
                    // result; errors are ignored.
                    homeAdapter.setNewData(buildHomeEntities(result));
                }, throwable -> {
                });
    }

    private void disposeDeviceStateSubscription() {
        if (deviceStateSubscription != null && !deviceStateSubscription.isDisposed()) {
            deviceStateSubscription.dispose();
            deviceStateSubscription = null;
        }
    }


    private void disposeFeedSubscriptions() {
        // Disposes each live subscription, skips null or finished ones, then empties the list.
        if (feedSubscriptions == null || feedSubscriptions.isEmpty()) {
            return;
        }
        for (Disposable disposable : feedSubscriptions) {
            if (disposable == null || disposable.isDisposed()) {
                continue;
            }
            disposable.dispose();
        }
        feedSubscriptions.clear();
    }

    private void subscribeFeedStreams() {
        // Needs both a token and at least one stream feed id from App; otherwise the existing
        // subscriptions are kept.
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        Set<Long> feedIds = App.instance.getStreamFeedIds();
        if (feedIds == null || feedIds.isEmpty()) {
            return;
        }
        disposeFeedSubscriptions();
        for (long feedId : feedIds) {
            Disposable subscribe = App.instance.getDeviceStream(rsdToken, feedId)
                    .subscribe(response -> {
                        // Any successful stream response redraws the whole home list; errors are
                        // ignored.
                        if (response.isSuccess()) {
                            homeAdapter.notifyDataSetChanged();
                        }
                    }, t -> {

                    });
            feedSubscriptions.add(subscribe);
        }
    }

    private void disposeRecoverSubscription() {
        if (recoverSubscription != null && !recoverSubscription.isDisposed()) {
            recoverSubscription.dispose();
            recoverSubscription = null;
        }
    }

    final void openAddDevice() {
        if (ensureLoggedIn()) {
            return;
        }
        // Opens the device-add list, passing 2 to its start helper.
        RsdDeviceAddListActivity.start(this, 2);
    }

    private void openProductPresentation() {
        if (ensureLoggedIn()) {
            return;
        }
        startActivity(new Intent(this, ProductPresentationActivity.class));
    }

    /**
     * Bound devices come first, then brivovik outlets. Items whose fromResult returns null are
     * skipped.
     */
    private List<MultiItem> buildHomeEntities(XiaoFeiRsdDeviceInfo info) {
        List<MultiItem> entities = new ArrayList<>();
        if (info.rsdDevices != null && !info.rsdDevices.isEmpty()) {
            for (DeviceCustomerbindlistResponse.Result item : info.rsdDevices) {
                BoundDeviceEntity t = BoundDeviceEntity.fromResult(item);
                if (t == null) {
                    continue;
                }
                entities.add(t);
            }
        }
        if (info.brivovikDevices != null && !info.brivovikDevices.isEmpty()) {
            for (DiscoveryResponse.Result item : info.brivovikDevices) {
                OutletEntity t = OutletEntity.fromResult(item);
                if (t == null) {
                    continue;
                }
                entities.add(t);
            }
        }
        if (entities.isEmpty()) {
            AddDeviceEntity t = new AddDeviceEntity();
            entities.add(t);
        }
        return entities.isEmpty() ? null : entities;
    }

    private void initSkillWebView() {
        // The WebChromeCallback gets this activity; webPageType starts as "skills", so the first
        // load opens the skills page.
        skillPage = findViewById(R.id.fragment_skill);
        skillWebView = findViewById(R.id.wv_skill);
        webProgressBar = findViewById(R.id.pb_skill);
        webViewClient = new WebViewClient();
        webChromeClient = new WebChromeCallback(this);
        skillWebView.setWebViewClient(webViewClient);
        skillWebView.setWebChromeClient(webChromeClient);
        webPageType = "skills";
    }

    private void loadSkillPage() {
        Log.e("CenterActivity", "onNext mType = " + webPageType);
        // Only the five listed page types are opened. The web view is registered with the SDK to
        // get its tag, and openWebPage uses that tag.
        if (TextUtils.equals(webPageType, "skills")
                || TextUtils.equals(webPageType, "accounts")
                || TextUtils.equals(webPageType, "clocks")
                || TextUtils.equals(webPageType, "controlled-devices")
                || TextUtils.equals(webPageType, "personal-sounds")) {
            String mWebViewTag = IFlyHome.INSTANCE.register(skillWebView, new CenterWebCallback(this));
            IFlyHome.INSTANCE.openWebPage(mWebViewTag, webPageType, null);
        }
    }

    private void releaseWebView() {
        if (skillWebView != null) {
            // Unregistration errors are logged and swallowed so that onDestroy goes on to super.
            try {
                IFlyHome.INSTANCE.unregister(skillWebView);
            } catch (Exception e) {
                Log.e("CenterActivity", "unregister", e);
            }
            // Resetting the flag and the reference means a new web view would load its page again
            // on next selection.
            skillsPending = true;
            skillWebView = null;
        }
    }

    public void setMyRefreshing(boolean refreshing) {
        // A call made before initMyPage has set up the layout is ignored.
        if (myRefreshLayout == null) {
            return;
        }
        myRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * Sets up the personal tab: pull-to-refresh, user header and shortcuts, and a device pager
     * with its page indicator.
     */
    private void initMyPage() {
        myPage = findViewById(R.id.fragment_my);
        // 下拉刷新
        myRefreshLayout = findViewById(R.id.srl_my);
        myRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        // Pulling reloads bound and XiaoFei devices; the XiaoFei load turns this spinner off.
        myRefreshLayout.setOnRefreshListener(() -> {
            loadHomeDevices();
            loadXiaofeiDevices();
        });
        // 打开设置按钮
        findViewById(R.id.tv_setting).setOnClickListener(v -> openMySetting());
        userNameView = findViewById(R.id.tv_userName);
        userIconView = findViewById(R.id.iv_userIcon);
        userIconView.setOnClickListener(view -> openUserInfo());
        findViewById(R.id.ll_addPhoneNumber).setOnClickListener(view -> openPhoneBook());
        findViewById(R.id.iv_addPhoneNumber).setOnClickListener(view -> openPhoneBook());
        findViewById(R.id.ll_addXiaofeiNumber).setOnClickListener(view -> openThirdLogin());
        findViewById(R.id.iv_addXiaofeiNumber).setOnClickListener(view -> openThirdLogin());
        pageIndicator = findViewById(R.id.il_pageIndicator);
        indicatorIndex = 0;
        pageIndicator.setIndicatorSelected(indicatorIndex);
        pagerAdapter = new MyViewPager.MyPagerAdapter(getSupportFragmentManager());
        MyViewPager myViewPager = findViewById(R.id.mvp_pages);
        myViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so swiping does not
        // recreate device fragments.
        myViewPager.setOffscreenPageLimit(3);
        myViewPager.setPageMargin(30);
        myViewPager.addOnPageChangeListener(new MyPageChangeListener(this));
        // Before any data arrives the pager holds only the trailing add-device page.
        pagerAdapter.setFragments(buildPageFragments(null));
        pagerAdapter.notifyDataSetChanged();
    }

    private List<Fragment> buildPageFragments(XiaoFeiRsdDeviceInfo info) {
        // Builds one detail page per device, ordered by creation time, and always adds a
        // DeviceActionHolder page last.
        List<Fragment> fragments = new ArrayList<>();
        if (info != null && info.xiaoFeiRsdDevices != null && !info.xiaoFeiRsdDevices.isEmpty()) {
            // The list is copied so that sorting does not reorder the list held by info.
            List<XiaoFeiRsdDevice> newDevices = new ArrayList<>(info.xiaoFeiRsdDevices);
            Collections.sort(newDevices, new DeviceCreateTimeComparator(this));
            for (XiaoFeiRsdDevice item : newDevices) {
                // Null entries are skipped, so the page count can be smaller than the list size.
                if (item == null) {
                    continue;
                }
                DeviceDetailFragment fragment = DeviceDetailFragment.newInstance(item.rsdDevice.uuid, item.xiaofeiDevice.device_id);
                fragments.add(fragment);
                fragment.setCallback(new CenterDeviceMenuListener(this));

            }
        }
        DeviceActionHolder fragment = DeviceActionHolder.create();
        fragments.add(fragment);
        fragment.setOnAddClick(() -> {
            openResetGuide();
        });
        // With two devices the count is 3. An indicatorIndex of 3 is then not below 3, so it is
        // reset to 0; an index of 1 would be kept.
        pageIndicator.setIndicatorCount(fragments.size());
        if (indicatorIndex < fragments.size()) {
            pageIndicator.setIndicatorSelected(indicatorIndex);
        } else {
            pageIndicator.setIndicatorSelected(indicatorIndex = 0);
        }
        return fragments;
    }

    private void dismissAlertDialog() {
        // The field is cleared only when a showing dialog is dismissed.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    void showUnbindDialog(Activity activity, DialogInterface.OnClickListener onSureListener, DialogInterface.OnClickListener onCancelListener) {
        // Replaces any showing unbind or restore dialog. The listeners come from the caller, and
        // the dialog is built on the activity passed in.
        dismissAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否确定解除绑定？");
        builder.setTitle("提示");
        builder.setNegativeButton("取消", onCancelListener);
        builder.setPositiveButton("确定", onSureListener);
        alertDialog = builder.create();
        alertDialog.show();
    }

    final void showRestoreFactoryDialog(Activity activity, DialogInterface.OnClickListener onSureListener, DialogInterface.OnClickListener onCancelListener) {
        // Same flow as showUnbindDialog with the factory-reset message, and it shares the
        // alertDialog slot.
        dismissAlertDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("是否确定恢复出厂设置？");
        builder.setTitle("提示");
        builder.setNegativeButton("取消", onCancelListener);
        builder.setPositiveButton("确定", onSureListener);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public static void refreshUserInfoStatic() { // 静态方法
        CenterActivity a = App.instance.findActivity(CenterActivity.class);
        if (a == null) {
            return;
        }
        a.refreshUserInfo();
    }

    public void refreshUserInfo() {
        // The name comes from getUserName; an empty icon URL passes null so the loader shows its
        // default avatar.
        String userName = getUserName();
        userNameView.setText(userName);
        String userIconUrl = App.instance.getUserIconUrl();
        if (TextUtils.isEmpty(userIconUrl)) {
            ImageLoader.getInstance().displayUserAvatar(this, null, userIconView);
        } else {
            ImageLoader.getInstance().displayUserAvatar(this, userIconUrl, userIconView);
        }
    }

    /**
     * 设置页面
     */
    private void openMySetting() {
        startActivity(new Intent(this, MySettingActivity.class));
    }

    /**
     * 用户信息页面
     */
    private void openUserInfo() {
        if (ensureLoggedIn()) {
            return;
        }
        startActivity(new Intent(this, RsdUserInfoActivity.class));
    }

    /**
     * 手机家人页面
     */
    private void openPhoneBook() {
        if (ensureLoggedIn()) {
            return;
        }
        startActivity(new Intent(this, PhoneBookActivity.class));
    }

    /**
     * 语音家人页面
     */
    private void openThirdLogin() {
        if (ensureLoggedIn()) {
            return;
        }
        startActivity(new Intent(this, ThridLoginAcitivy.class));
    }

    /**
     * 重置引导页面
     */
    private void openResetGuide() {
        if (ensureLoggedIn()) {
            return;
        }
        startActivity(new Intent(this, XiaoFeiResetGuideActivity.class));
    }

    private void disposeBindModifySubscription() {
        if (bindModifySubscription != null && !bindModifySubscription.isDisposed()) {
            bindModifySubscription.dispose();
            bindModifySubscription = null;
        }
    }

    protected void renameDevice(String uuid) {
        // An empty name, a missing token or an unknown uuid ends the flow silently. The rename
        // request runs on the io scheduler and delivers its result on the main thread.
        showInputDialog(name -> {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            String rsdToken = App.instance.getToken();
            if (TextUtils.isEmpty(rsdToken)) {
                return;
            }
            DeviceCustomerbindlistResponse.Result rsdDevice = App.instance.findBindResultByUuid(uuid);
            if (rsdDevice == null) {
                return;
            }
            bindModifySubscription = getApiService().modifyBind(rsdToken, new BindModifyRequest(rsdDevice.deviceId, name))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccess()) {
                            showShortToastRes(R.string.success_opt_tip);
                            // On success the bound devices are reloaded through the static helper.
                            refreshBoundDevices();
                        } else {
                            // A failed response is shown through showResponseError; a thrown error
                            // goes to showFunError.
                            showResponseError(null, response);
                        }
                    }, throwable -> showFunError(null));
        });
    }

    private void dismissDeviceInfoDialog() {
        // The field is cleared only when a showing dialog is dismissed.
        if (deviceInfoDialog != null && deviceInfoDialog.isShowing()) {
            deviceInfoDialog.dismiss();
            deviceInfoDialog = null;
        }
    }

    protected void showDeviceInfo(String uuid) {
        // A uuid with no known DeviceType2, or one not found in the bind list, shows nothing.
        DeviceType2 deviceType = DeviceType2.fromUuid(uuid);
        if (deviceType == null) {
            return;
        }
        DeviceCustomerbindlistResponse.Result rsdDevice = App.instance.findBindResultByUuid(uuid);
        if (rsdDevice == null) {
            return;
        }
        long feedId = rsdDevice.feedId;
        dismissDeviceInfoDialog();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("设备信息");
        String message = "设备名称：";
        message += rsdDevice.deviceName;
        message += "\n设备uuid：";
        message += rsdDevice.uuid;
        message += "\n设备feedid：";
        message += rsdDevice.feedId;
        message += "\n设备pfeedid：";
        message += rsdDevice.pFeedId;
        message += "\nuuid版本号：";
        message += "A";
        message += "\n厂家代码：";
        message += deviceType.brand;
        message += "\n设备类型：";
        message += deviceType.device;
        message += "\n设备型号：";
        message += deviceType.model;
        message += "\n是否WiFi设备：";
        message += (deviceType.sourceLinkType == 1 ? "是" : "否");
        message += "\n是否在线：";
        // Shown as online only when the stored online state for the feed is exactly "1".
        message += (TextUtils.equals(App.instance.getOnlineState(rsdDevice.feedId), "1") ? "在线" : "不在线");
        // Version lines depend on the link type. Type 1 shows software and hardware, type 7 shows
        // software, module and hardware, and type 4 shows the module only. Type 5 shows all three
        // only for models ATARS1Aa, Ab and Ac. Other types add nothing.
        if (deviceType.sourceLinkType == 1) {// wifi设备
            message += getStreamInfoText("设备程序版本号", feedId, "_soft_version");
            message += getStreamInfoText("设备硬件版本号", feedId, "_hard_version");
        } else if (deviceType.sourceLinkType == 5) {
            if (deviceType == DeviceType2.ATARS1Aa
                    || deviceType == DeviceType2.ATARS1Ab
                    || deviceType == DeviceType2.ATARS1Ac) {// 型号Aa,Ab,Ac支持模块信息获取
                message += getStreamInfoText("设备程序版本号", feedId, "_soft_version");
                message += getStreamInfoText("模块版本号", feedId, "_module_version");
                message += getStreamInfoText("设备硬件版本号", feedId, "_hard_version");
            }
        } else if (deviceType.sourceLinkType == 7) {
            message += getStreamInfoText("设备程序版本号", feedId, "_soft_version");
            message += getStreamInfoText("模块版本号", feedId, "_module_version");
            message += getStreamInfoText("设备硬件版本号", feedId, "_hard_version");
        } else if (deviceType.sourceLinkType == 4) {
            message += getStreamInfoText("模块版本号", feedId, "_module_version");
        }
        builder.setMessage(message);
        // The confirm button only closes the dialog.
        builder.setPositiveButton("确定", (dialog, which) -> {

        });
        deviceInfoDialog = builder.create();
        deviceInfoDialog.show();
    }

    private String getStreamInfoText(String info, long feedId, String streamId) {
        // Returns a newline, the label, a full-width colon and the stream value, for example
        // "\n模块版本号：1.2". A missing or empty value leaves only the label and colon.
        App.StreamInfo streamInfo = App.instance.getStreamInfo(feedId, streamId);
        if (streamInfo != null && !TextUtils.isEmpty(streamInfo.streamValue)) {
            return "\n" + info + "：" + streamInfo.streamValue;
        }
        return "\n" + info + "：";
    }

    private void disposeFactoryResetSubscription() {
        if (factoryResetSubscription != null && !factoryResetSubscription.isDisposed()) {
            factoryResetSubscription.dispose();
            factoryResetSubscription = null;
        }
    }

    final void recoverFactorySettings(String uuid) {
        // A missing token or an unbound uuid ends the call silently.
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        DeviceCustomerbindlistResponse.Result rsdDevice = App.instance.findBindResultByUuid(uuid);
        if (rsdDevice == null) {
            return;
        }
        List<DeviceControlRequest.Command> control = new ArrayList<>();
        // A single command with an empty value is sent to the device's feed id.
        control.add(new DeviceControlRequest.Command("steam_dev_recover", ""));
        DeviceControlRequest request = new DeviceControlRequest(rsdDevice.feedId, control);
        factoryResetSubscription = getApiService().controlDevice(rsdToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showShortToast("操作成功");
                    } else if (!TextUtils.isEmpty(response.msg)) {
                        showShortToast(response.msg);
                    } else {
                        showShortToast("操作失败");
                    }
                }, throwable -> showShortToast("操作失败"));
    }

    private void disposeDisbindSubscription() {
        if (disbindSubscription != null && !disbindSubscription.isDisposed()) {
            disbindSubscription.dispose();
            disbindSubscription = null;
        }
    }

    final void disbindDevice(String uuid, String xiaofeiDeviceId) {
        // Needs a token and a bound record for the uuid. The unbind goes through App with its flag
        // set to true, and the XiaoFei device id is passed along.
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        DeviceCustomerbindlistResponse.Result rsdDevice = App.instance.findBindResultByUuid(uuid);
        if (rsdDevice == null) {
            return;
        }
        disbindSubscription = App.instance.unbindDevice(true, rsdToken, new DeviceDisbindRequest(rsdDevice.deviceId), xiaofeiDeviceId)
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showShortToast("删除设备成功");
                        // After a successful unbind, the XiaoFei device entry is deleted without a
                        // callback.
                        App.instance.deleteXiaofeiDevice(xiaofeiDeviceId, (ResponseCallback) null);
                    } else {
                        showShortToast("删除设备失败");
                    }
                }, throwable -> showShortToast("删除设备失败"));

    }

    private String getUserName() {
        // Returns null without a login response or user; the real name is preferred, and the login
        // name is used when it is empty.
        LoginResponse p = App.instance.loginResponse;
        if (p == null) {
            return null;
        }
        if (p.user == null) {
            return null;
        }
        String realname = App.instance.loginResponse.user.getRealname();
        if (!TextUtils.isEmpty(realname)) {
            return realname;
        }
        return App.instance.loginResponse.user.getLoginname();
    }

    @Override
    public void onLoggedIn() {
        // refreshUserInfo already sets the name, so the name is set twice; then bound devices,
        // XiaoFei devices and discovery are all requested.
        refreshUserInfo();
        String userName = getUserName();
        userNameView.setText(userName);
        loadHomeDevices();
        loadXiaofeiDevices();
        loadDiscovery();
    }

    @Override
    public void onLoggedOut() {
        // Views are reset first: placeholder name, cleared avatar, pager with only the add page,
        // and an empty home list. Then every pending request is disposed.
        userNameView.setText("未登录");
        ImageLoader.getInstance().clearImage(this, userIconView);
        if (pagerAdapter != null) {
            pagerAdapter.setFragments(buildPageFragments(null));
            pagerAdapter.notifyDataSetChanged();
        }
        if (homeAdapter != null) {
            homeAdapter.setNewData(null);
        }
        disposeBindListSubscription();
        disposeFeedSubscriptions();
        disposeDeviceStateSubscription();
        disposeBindModifySubscription();
        disposeFactoryResetSubscription();
        disposeDisbindSubscription();
        dismissDeviceInfoDialog();
        disposeDeviceInfoSubscription();
        disposeDiscoverySubscription();
        disposeRecoverSubscription();
        cancelMusicStateSubscription();
    }

    @Override
    public void onSelectedDeviceChanged() {
        // With no selected device the card shows the no-device hint and cleared music state.
        // Otherwise it shows the device name and cached state, and polls only if the activity is
        // visible on tab 0.
        XiaoFeiRsdDevice selectXiaoFeiDevice = App.instance.getSelectedDevice();
        if (selectXiaoFeiDevice == null) {
            selectedDeviceNameView.setText(R.string.hint_noDevice);
            showMusicState(null, null);
        } else {
            selectedDeviceNameView.setText(selectXiaoFeiDevice.rsdDevice.deviceName);
            showMusicState(selectXiaoFeiDevice.xiaofeiDevice.device_id, App.instance.getMusicState());
            if (visible && currentTab == 0) {
                refreshMusicState();
            }
        }
        // Music groups are reloaded on every selection change, with a null device id when nothing
        // is selected.
        loadMusicGroups();
    }

    @Override
    public void onAuthCodeChanged() {
        // A new auth code only triggers the outlet discovery load.
        loadDiscovery();
    }

    @Override
    public void onAuthCodeCleared() {
        // Clearing the auth code removes only outlet rows and leaves bound devices in the list.
        if (homeAdapter != null) {
            homeAdapter.removeOutlets();
        }
    }

    public void loadXiaofeiDevices() {
        // Disposes the previous request first; unlike loadHomeDevices it makes no token check. On
        // success only the pager is rebuilt and the home list is left alone.
        disposeDeviceInfoSubscription();
        deviceInfoSubscription = App.instance.fetchXiaofeiDevices().subscribe(info -> {
            setMyRefreshing(false);
            if (info == null) {
                return;
            }
            pagerAdapter.setFragments(buildPageFragments(info));
            pagerAdapter.notifyDataSetChanged();
        }, throwable -> setMyRefreshing(false));

    }

    private void disposeDeviceInfoSubscription() {
        if (deviceInfoSubscription != null && !deviceInfoSubscription.isDisposed()) {
            deviceInfoSubscription.dispose();
            deviceInfoSubscription = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onRepeatLogin(boolean repeatLogin) {
        // The flag only selects the dialog message.
        showRepeatLoginDialog(repeatLogin);
    }

    public void dismissRepeatLoginDialog() {
        Log.e("CenterActivity", "dismissRepeatLoginDailog");
        // The field is cleared even when the dialog was not showing, so a stale reference never
        // survives.
        if (repeatLoginDialog != null && repeatLoginDialog.isShowing()) {
            repeatLoginDialog.dismiss();
        }
        repeatLoginDialog = null;
    }

    private void showRepeatLoginDialog(boolean repeatLogin) {
        dismissRepeatLoginDialog();
        // The dialog cannot be cancelled, so the user must choose re-login or password recovery;
        // each button starts its screen and leaves this activity open.
        repeatLoginDialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(repeatLogin ? "您的账号在其他手机登录" : "访问过期,重新登录")
                .setCancelable(false)
                .setPositiveButton("重新登录", (dialogInterface, i) -> {
                    startActivity(new Intent(this, LoginActivity.class));
                }).setNegativeButton("找回密码", (dialogInterface, i) -> {
                    startActivity(new Intent(this, ForgetPwdActivity.class));
                }).create();
        repeatLoginDialog.show();
        Log.e("CenterActivity", "showRepeatLoginDailog");
    }

}
