/*
 * Drives the discover tab. It loads the section list from GFDateHolder's cache or from the
 * network, feeds it to DiscoverRecycleAdapter, and opens the grouping, picture-book or player
 * screens when items are tapped. A scroll listener adds up the list offset in totalDy and slides
 * arcView up by at most arcViewScrollH. Once the arc is fully out of view, the top bar and status
 * bar turn white; scrolling back restores the banner colour kept in currentColor. isChangeWhite
 * records the scrolled-past state, and isWhiteStatus gates status-bar repaints; the lifecycle
 * callbacks reset isWhiteStatus. Pull-to-refresh refetches everything, load-more pages the section
 * named 猜你喜欢, and the player icon spins while PlayerInformer reports that music is playing.
 */
package com.torvoria.magicear.book.huawei.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.torvoria.magicear.book.huawei.Bean.BookModel;
import com.torvoria.magicear.book.huawei.Bean.DiscoverModel;
import com.torvoria.magicear.book.huawei.GroupingActivity;
import com.torvoria.magicear.book.huawei.Interface.BannerPageInterface;
import com.torvoria.magicear.book.huawei.Interface.OnItemClickListener;
import com.torvoria.magicear.book.huawei.PictureBookActivity;
import com.torvoria.magicear.book.huawei.PlayerMusicActivity;
import com.torvoria.magicear.book.huawei.R;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttpCallback;
import com.torvoria.magicear.book.huawei.Tools.MagicEarHttps;
import com.torvoria.magicear.book.huawei.Tools.MagicEarSDK;
import com.torvoria.magicear.book.huawei.Tools.ShareFile;
import com.torvoria.magicear.book.huawei.Tools.StatusBarUtil;
import com.torvoria.magicear.book.huawei.Tools.Views.ArcView;
import com.torvoria.magicear.book.huawei.Tools.Views.CustomDiscoverFooter;
import com.torvoria.magicear.book.huawei.Tools.Views.CustomDiscoverHeader;
import com.torvoria.magicear.book.huawei.Tools.db.GFDateHolder;
import com.torvoria.magicear.book.huawei.Tools.inform.PlayerInformer;
import com.torvoria.magicear.book.huawei.Tools.play.PlayerManager;
import com.torvoria.magicear.book.huawei.adapter.DiscoverRecycleAdapter;
import com.torvoria.magicear.book.huawei.app.WelcomApp;

import free.android.process.player.Music;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment implements PlayerInformer.IPlayerListener{
    private RecyclerView recycleView;
    private XRefreshView xRefreshView;
    private DiscoverRecycleAdapter adapter;
    /**
     * Holds the sections shown by the adapter, each a DiscoverModel. The same list object is
     * passed to reloadData, and moreClick indexes it by row. It stays null until the cache or the
     * first fetch fills it.
     */
    private List datas;
    /**
     * Holds the sum of -dy over all scroll events, so it is 0 at the top and grows more negative
     * as the list scrolls down. The scroll listener compares it with -arcViewScrollH.
     */
    private int totalDy = 0;     // 移动的距离
    private String TAG = "DiscoverFragment";
    private LinearLayout linearLayout;
    private ArcView arcView;
    private int arcViewScrollH; //arcView应该滚动的距离
    private boolean isShowChangeStateBar = true; //是否显示状态栏的颜色
    private Window window;           //状态颜色
    /**
     * Set while the arc is scrolled fully away. While it is true, banner colour changes are stored
     * but not applied to arcView or the top bar.
     */
    private boolean isChangeWhite;   //是否已经背景颜色为白色了

    /**
     * While this is true, the banner colour callback leaves the status bar alone. Pausing and
     * hiding clear it; resuming and showing copy isChangeWhite back into it.
     */
    private boolean isWhiteStatus;    // 是否状态栏为白色
    private int currentColor;          //  当前的颜色
    /**
     * Collects the items of the 猜你喜欢 section across all loaded pages. setupdateDate seeds it only
     * when it is empty, and setAllDate clears it before a reload.
     */
    private ArrayList<BookModel> arrayList = new ArrayList<BookModel>();
    /**
     * Holds the last page requested for that section. It is raised before each load-more request
     * and lowered back when the request fails or returns nothing.
     */
    private int page = 1;
    /**
     * Points at the section object inside datas itself, so replacing its data changes what the
     * adapter shows after a reload.
     */
    private DiscoverModel updateModel;   //要刷新的模型

    private ImageView player_nav, user_icon;
    private TextView userName, userDesc;

    /**
     * Read by the banner colour callback: when it is false, the colour is stored but nothing is
     * repainted.
     */
    public boolean isShowFragnent = true; // 是否对用户可见

    public DiscoverRecycleAdapter getAdapter(){
        return adapter;
    }

    /**
     * Starts the status bar on a fixed colour until the first banner colour arrives. The player
     * listener is registered here, before any view exists, so onPlayStateChanged can arrive while
     * player_nav is still null; setupPlayState ignores that case. The listener is unregistered in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //更改状态栏的颜色
        window = getActivity().getWindow();
        StatusBarUtil.setStatusBar(Color.parseColor("#2E9FD4"), window) ;

        //arcView应该滚动的距离
        arcViewScrollH = MagicEarSDK.dip2px(getContext(), 96);
        Log.e(TAG, "arcViewScrollH:" + arcViewScrollH);
        // Enable player auto notify;
        PlayerInformer.getInstance().registerIPlayerListener(this);
    }

    /**
     * 获取当前颜色
     */
    public int getCurrentColor(){
        return currentColor;
    }

    /** 处理登录信息 */
    public void updateUserset() {
        // An empty stored user id means nobody is logged in, so a login prompt is shown. Otherwise
        // Glide loads the stored avatar URL, using R.mipmap.user_icon as the fallback image, and
        // the stored name is shown with <未命名> as its default. The views must already be bound by
        // onCreateView.
        try {
            String userId = ShareFile.getString(getContext(), "_USER_ID_", "");
            if(userId.equals("")){
                this.userName.setText("请登陆");
                this.userDesc.setText("点击头像登陆");
            }else{
                String userHead = ShareFile.getString(getContext(), "_USER_ICON_", "");
                Glide.with(DiscoverFragment.this.getContext())
                        .load(userHead).error(R.mipmap.user_icon)
                        .into(user_icon);
                this.userName.setText(ShareFile.getString(getContext(), "_USER_NAME_", "<未命名>"));
                this.userDesc.setText("魔耳朵绘本");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Binds the views, wires the adapter, scroll and refresh listeners, then loads data and sets
     * the player icon. This order matters because the data callbacks, setupPlayState and
     * updateUserset all use views bound above them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_discover, container, false);

        // 处理用户界面
        user_icon = view.findViewById(R.id.user_icon);
        this.userName = view.findViewById(R.id.user_name);
        this.userDesc = view.findViewById(R.id.user_desc);
        // Tapping the name area opens WelcomApp only when no user id is stored; for a logged-in
        // user the tap does nothing.
        view.findViewById(R.id.user_namelay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = ShareFile.getString(getContext(), "_USER_ID_", "");
                if (userId.equals("")) {
                    Intent intent = new Intent(getContext(), WelcomApp.class);

                    startActivity(intent);
                }
            }
        });

        // 处理播放事务
        this.player_nav = view.findViewById(R.id.player_nav);
        // Acts only when PlayerManager has a current track. The "stop" extra is added for any
        // state other than _music_playing_. The track is wrapped as a BookModel in GFDateHolder
        // before PlayerMusicActivity starts.
        player_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Music music = PlayerManager.getInstance().getPlayingMusic();
                if(music != null) {
                    Intent intent = new Intent(getContext(), PlayerMusicActivity.class);
                    if(!PlayerManager.getInstance().getPlayState().equals("_music_playing_")) {
                        intent.putExtra("stop", "stop");
                    }

                    GFDateHolder.getInstance().setBookModel(BookModel.bookWithMusic(music));
                    DiscoverFragment.this.getActivity().startActivity(intent);
                }
            }
        });


        //刷新界面
        xRefreshView = view.findViewById(R.id.discover_linearRefresh);
        CustomDiscoverHeader mHeader = new CustomDiscoverHeader(getContext());
        xRefreshView.setCustomHeaderView(mHeader);

        CustomDiscoverFooter mFooter = new CustomDiscoverFooter(getContext());
        xRefreshView.setCustomFooterView(mFooter);
        // Pull-down refresh and pull-up load-more are both enabled, but load-more is not triggered
        // automatically.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);

        linearLayout = view.findViewById(R.id.discover_top_navi);
        recycleView = view.findViewById(R.id.discover_recycle);
        arcView = view.findViewById(R.id.discover_arcview);
        adapter = new DiscoverRecycleAdapter(getContext());
        // The banner colour is always stored so that later tab switches and scroll-back can reuse
        // it. It is applied only while the fragment is shown: the status bar follows it unless it
        // is white, and the arc and top bar follow it only while the arc is not scrolled away.
        adapter.setPageInterface(new BannerPageInterface() {
            @Override
            public void getMassToneAttune(int currentColor) {      //获取基调
                DiscoverFragment.this.currentColor = currentColor;
                if (!isShowFragnent)return;
                Log.e(TAG,"currentColor:" + DiscoverFragment.this.currentColor);
                if (!isWhiteStatus) StatusBarUtil.setStatusBar(currentColor, window);  //改变状态栏的颜色
                if (!isChangeWhite) {
                    arcView.reDraw(currentColor);
                    arcView.setVisibility(View.VISIBLE);
                    linearLayout.setBackgroundColor(currentColor);
                }
            }
        });
        // The View-based onItemClick overload is empty. The list overloads receive the adapter's
        // list together with the tapped position.
        adapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onBannerClick(List dates, int position) {
                Intent intent = new Intent(DiscoverFragment.this.getActivity(), GroupingActivity.class);
                BookModel bookModel = (BookModel) dates.get(position);
                intent.putExtra("modelId", bookModel.getId());
                intent.putExtra("modelTitle", bookModel.name);
                startActivity(intent);
            }

            @Override
            public void onItemClick(List dates, int position) {
                Intent intent = new Intent(DiscoverFragment.this.getActivity(), PictureBookActivity.class);
                // PictureBookActivity receives the book through GFDateHolder, not through intent
                // extras.
                GFDateHolder.getInstance().setBookModel((BookModel)dates.get(position));
                startActivity(intent);
            }

            @Override
            public void moreClick(int row, int col) {
                Intent intent = new Intent(DiscoverFragment.this.getActivity(), GroupingActivity.class);
                DiscoverModel model = (DiscoverModel)datas.get(row);
                if(model.getId().equals("")) {
                    GFDateHolder.getInstance().setObject(model.getData());
                }
                intent.putExtra("modelId", model.getId());
                intent.putExtra("modelTitle", model.getZh_name());
                startActivity(intent);
            }
        });
        recycleView.setAdapter(adapter);
        // A one-column grid, so it lays the sections out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(gridLayoutManager);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /**
                 *  -totalDy > 0 没有滚动到边界
                 *    -totalDy <  0 滚动到了边界
                 */
                Log.e(TAG,"dy: " + dy);         // 纵轴的偏移位移,向下滚动为正值 + , 向上滚动为负值 -
                Log.e(TAG,"totalDy: " + totalDy); // 正常为负值
                // Computes the new offset after this event. Example with arcViewScrollH = 288:
                // totalDy = -250 and dy = 60 give tmpTotalDy = -310.
                int tmpTotalDy = totalDy - dy;      //正常为负值
                Log.e(TAG,"tmp: " + tmpTotalDy );

                // Handles crossing the threshold while scrolling down. In the example above, the
                // arc moves only the remaining -(288 - 250) = -38 pixels, so it stops exactly at
                // -arcViewScrollH instead of overshooting by the full dy. The bar and status bar
                // then turn white once.
                if (tmpTotalDy <= -arcViewScrollH && totalDy > -arcViewScrollH) {   //arcView已全部滚出屏幕之外
                    if (dy > 0) {
                        Log.e(TAG, "消失的最后一遍");
                        moveArcView(-(arcViewScrollH + totalDy));

                        if (!isChangeWhite) {
                            isChangeWhite = true;
                            linearLayout.setBackgroundColor(Color.WHITE);
                            arcView.setVisibility(View.INVISIBLE);
                        }
                        //改变状态栏的颜色
                        if(!isWhiteStatus){
                              isWhiteStatus = true;
                              StatusBarUtil.setStatusBar(Color.WHITE, window);
                          }
                    }
                } else if (tmpTotalDy >= -arcViewScrollH && totalDy < -arcViewScrollH) { //arcView从0-max
                    if (dy < 0) {
                        Log.e(TAG, "消失到出现");
                        moveArcView(arcViewScrollH + tmpTotalDy);
                        if (isChangeWhite) {
                            isChangeWhite = false;
                            arcView.setVisibility(View.VISIBLE);
                            linearLayout.setBackgroundColor(currentColor);
                            arcView.reDraw(currentColor);
                        }
                        if(isWhiteStatus){
                            isWhiteStatus = false;
                            StatusBarUtil.setStatusBar(currentColor, window);
                        }

                    }
                } else if (tmpTotalDy >= -arcViewScrollH && tmpTotalDy <= 0){    //改变arcView
                    moveArcView(-dy);
                }

                // Stored only after the branches, because each branch compares the old offset with
                // the new one.
                totalDy = tmpTotalDy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Pull-down refetches all sections. Load-more waits 500 ms, closes the footer and only
        // then requests the next page, so the footer closes before the new data arrives.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                setAllDate();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopLoadMore();
                        updateMoreData();
                    }
                }, 500);
            }

        });

        //初始化数据源
        List dates = GFDateHolder.getInstance().getAllDates();
        if (dates != null && dates.size() > 0){
            this.datas = dates;
            setupdateDate();
            adapter.reloadData(this.datas);
        }else {
            setAllDate();
        }

        // Sets the icon's initial state; later changes arrive through onPlayStateChanged.
        if(PlayerManager.getInstance().getPlayState().equals("_music_playing_")) {
            setupPlayState(player_nav, true);
        }else {
            setupPlayState(player_nav, false);
        }

        updateUserset();
        return view;
    }

    /**
     * Finds the section whose Chinese name is 猜你喜欢 and makes it the load-more target. arrayList is
     * seeded from it only when empty, so calling this again after pages were appended adds no
     * duplicates.
     */
    void setupdateDate(){
        for (Object object : datas){
            DiscoverModel model = (DiscoverModel) object;
            if (model.getZh_name().equals("猜你喜欢")){
                updateModel = model;
                if (arrayList.size() == 0){
                    arrayList.addAll(model.getData());
                }
            }
        }
    }

    /*
     更新数据源
     */
    void updateMoreData() {
        // Without a 猜你喜欢 section there is nothing to page.
        if (updateModel == null)return;
        // The page number is raised before the request. Example: after a reload, page is 1, so
        // this asks for page 2; a failure or an empty answer sets it back to 1, so the next pull
        // asks for page 2 again.
        page++;
        MagicEarHttps.getGroupingData(updateModel.getId(), String.valueOf(page), new MagicEarHttpCallback() {
            @Override
            public void httpSuccessCallback(final List list) {
                // getActivity() is null if the fragment was detached before the response arrived;
                // there is nothing to show then.
                final FragmentActivity activity = DiscoverFragment.this.getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list == null || list.size() == 0){
                            page--;
                        }else{
                            // New items are appended to the accumulated list, and that whole list
                            // becomes the section's data. Because updateModel is the same object
                            // held in datas, reloading datas shows the new items.
                            arrayList.addAll(list);
                            for (Object object : datas){
                                DiscoverModel dateModel = (DiscoverModel)object;
                                if (dateModel.getZh_name().equals("猜你喜欢")){
                                    updateModel.setData(arrayList);
                                    dateModel = updateModel;
                                }
                            }
                            adapter.reloadData(datas);
                        }
                    }
                });
            }

            @Override
            public void httpFaiureCallback(String msg) {
                page--;
            }
        });

    }

    /*
      获取所有数据源信息
     */
    void setAllDate() {
        // Refetches all sections. On success, on the UI thread, it closes the refresh header,
        // resets paging to page 1 with an empty arrayList, and lets setupdateDate reseed the 猜你喜欢
        // list before the adapter reloads. On failure it only closes the header and shows a toast,
        // leaving the old data in place.
        MagicEarHttps.getdiscoverMainData(new MagicEarHttpCallback() {
            @Override
            public void httpSuccessCallback(final List list) {
                final FragmentActivity activity = DiscoverFragment.this.getActivity();
                // The fragment may be detached by the time the response arrives; in that case the
                // result is dropped.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                        arrayList.clear();
                        page = 1;
                        DiscoverFragment.this.datas = list;
                        setupdateDate();
                        adapter.reloadData(DiscoverFragment.this.datas);
                    }
                });
            }

            @Override
            public void httpFaiureCallback(String msg) {
                final FragmentActivity activity = DiscoverFragment.this.getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                        Toast.makeText(activity, "数据刷新失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     *  移动arcView的位置
     * @param dy 纵轴上的偏移量
     */
    private void moveArcView(int dy) {
        // Sets the margin from the arc's current top plus dy, so successive moves add up; for
        // example, a top of -20 and a dy of -38 give a margin of -58. arcView must sit in a
        // CoordinatorLayout, or this cast fails.
        CoordinatorLayout.LayoutParams arcLay = (CoordinatorLayout.LayoutParams)arcView.getLayoutParams();
        Log.e(TAG, "arcView.getTop():" + arcView.getTop());
        arcLay.topMargin = arcView.getTop() + dy;
        Log.e(TAG, "topMargin:" + arcLay.topMargin);
        arcView.setLayoutParams(arcLay);
    }


    /**
     * 改变到Discover界面时设置状态栏颜色
     */
    public void changeToDiscoverFragment() {
        // Restores the status bar when this tab becomes active. It uses white if the arc is
        // scrolled away and the last banner colour otherwise, and it sets isWhiteStatus to match.
        if(isChangeWhite) {
            this.isWhiteStatus = true;
            StatusBarUtil.setStatusBar(Color.WHITE, window);
        }else {
            this.isWhiteStatus = false;
            StatusBarUtil.setStatusBar(currentColor, window);
        }
    }

    /**
     * 状态栏切换, 新页面时设为白色
     */
    public void chageToDiscoverFragment(boolean isNewPage) {
        // For a new page the bar is forced white and isWhiteStatus is left unchanged; otherwise
        // the Discover colours are restored.
        if(isNewPage) {
            StatusBarUtil.setStatusBar(Color.WHITE, window);
        }else {
            changeToDiscoverFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared while paused; onResume sets it back from isChangeWhite.
        this.isWhiteStatus = false;
        Log.e(TAG, "暂停改变状态栏的颜色");
    }

    /**
     * 停止或恢复轮播
     */
    public void stopBanner(boolean stop){
        // Passes straight through to the adapter, so it is valid only after onCreateView has
        // created the adapter.
        this.adapter.stopBanner(stop);
    }

    @Override
    public void onResume() {
        super.onResume();
        isWhiteStatus = isChangeWhite;
        Log.e(TAG, "继续可以改变状态栏的颜色");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            isWhiteStatus = false;
        }else {
            isWhiteStatus = isChangeWhite;
        }
        Log.e(TAG, "onHiddenChanged: " + hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's resources and stops player notifications from reaching a
        // destroyed fragment.
        this.adapter.distory();
        PlayerInformer.getInstance().unregisterIPlayerListener(this);
    }

    @Override
    public void onPlayingProgressChanged(int total, int progress) {

    }

    /**
     * 播放的音乐发生变化时回调函数
     */
    @Override
    public void onPlayingMusicChanged(Music music) {

    }

    /**
     * 播放状态的变化
     */
    @Override
    public void onPlayStateChanged(String newState) {
        // Only _music_playing_ counts as playing; every other state stops the spin.
        if (newState.equals("_music_playing_")) {
            setupPlayState(player_nav, true);
        } else {
            setupPlayState(player_nav, false);
        }
    }

    /**
     * Marks the icon as selected while music plays and spins it with tag_rorate_anim. The
     * animation is loaded once and restarted on later calls; stopping cancels it. If no animation
     * was ever started, getAnimation() returns null and the caught NullPointerException makes the
     * stop do nothing. A null view, as before onCreateView, is ignored.
     */
    protected void setupPlayState(ImageView heart, boolean select) {
        if (heart != null) {
            try {
                heart.setSelected(select);
                if (select) {
                    if (heart.getAnimation() == null) {
                        Animation rotate = AnimationUtils.loadAnimation(heart.getContext(), R.anim.tag_rorate_anim);
                        heart.startAnimation(rotate);
                        heart.getAnimation().start();
                    } else {
                        heart.getAnimation().start();
                    }
                } else {
                    heart.getAnimation().cancel();
                }
            } catch (NullPointerException e){

            }
        }
    }
}
