/*
 * Lists cj_words rows whose hy column contains the "hy" extra, newest first, 30 rows per page, in
 * a RecyclerView with pull-to-refresh and load-more. A refresh clears mList and loads page 1. A
 * load-more bumps page, and getWord appends each result to mList, which the adapter shares. FLAG
 * records which of the two is pending, so the query callbacks close the right indicator. Tapping a
 * row highlights it, expands its details and plays its mp3 through one shared MediaPlayer.
 */
package com.ralvavia.lookcomicjp.ui.aty;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;

import com.jaeger.library.StatusBarUtil;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.base.BaseAty;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.RecycleViewDivider;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按释义查询相关单词列表，点击单词播放读音
 */
public class WordAty extends BaseAty {
    /**
     * Substring matched against each row's hy column in getWord. It is read from the intent in
     * init.
     */
    private String HY;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RefreshLayout refreshLayout;
    private CustomAdapter myadapter;
    private ArrayList<AVObject> mList = new ArrayList<>();
    private int pageSize = 30;
    /**
     * 1-based page number. getWord skips pageSize * (page - 1) rows.
     */
    private int page = 1;
    /**
     * Gates the highlight in onBindViewHolder. A refresh clears it, so no row looks selected after
     * a reload even though thisPosition keeps its old value.
     */
    private boolean isClicked = false;
    /**
     * "R" while a refresh is pending, "L" while a load-more is pending.
     */
    private String FLAG = "R";
    private MediaPlayer mMediaPlayer;
    private ProgressBar pbLoading;


    @Override
    protected void initView() {
        super.initView();
        // 设置状态栏，必须在setContentView方法之后调用
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        StatusBarUtil.setLightMode(this);//设置状态栏字体颜色
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        pbLoading = findViewById(R.id.pbLoading);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        refreshLayout.setRefreshHeader(new MaterialHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                FLAG = "L";
                //联网加载数据
                page++;
                getWord();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is emptied before the query because getWord only appends. The notify
                // stops the adapter from showing rows that are no longer in the list.
                mList.clear();
                myadapter.notifyDataSetChanged();
                FLAG = "R";
                // 联网加载数据
                page = 1;
                isClicked = false;
                getWord();
            }
        });

    }

    @Override
    protected void init() {
        super.init();
        HY = getIntent().getStringExtra("hy");
        mMediaPlayer = new MediaPlayer();
        // 设置音频流的类型
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Playback starts only here, after the asynchronous prepare started by a row tap.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                pbLoading.setVisibility(View.INVISIBLE);
                // 准备完成，开始播放音频
                mMediaPlayer.start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Leaves the player stopped. The next tap calls reset(), which makes setDataSource
                // valid again.
                mMediaPlayer.stop();
            }
        });
        myadapter = new CustomAdapter(mList);
        // 采用adapter的监听
        myadapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getPosition() gives -1 for a holder that is no longer bound, and such taps are
                // dropped.
                if (position >= 0) {
                    isClicked = true;
                    myadapter.setThisPosition(position);
                    // A full rebind is needed so the previously selected row collapses as well as
                    // the new one expanding.
                    myadapter.notifyDataSetChanged();
                    //播放音频
                    mMediaPlayer.reset();
                    try {
                        // 设置播放的网络资源
                        mMediaPlayer.setDataSource(mList.get(position).getString("mp3").replace("https", "http"));
                        // 异步准备，准备完成后在onPrepared中开始播放
                        mMediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onItemInnerClick(int position) {

            }

            @Override
            public void onItemInnerClick(String string, int position) {

            }
        });
        recyclerView.setAdapter(myadapter);

    }

    @Override
    protected void initData() {
        super.initData();
        //开始加载数据，执行自动刷新
        refreshLayout.autoRefresh();
    }

    /**
     * Builds one page of the query from page and pageSize and runs it in the background. Results
     * are appended, and FLAG picks which indicator to finish.
     */
    private void getWord() {
        AVQuery<AVObject> query = new AVQuery<>("cj_words");
        query.whereContains("hy", HY);
        query.orderByDescending("createdAt");
        query.limit(pageSize);
        // With pageSize 30, page 1 skips 0 rows, page 2 skips 30 and page 3 skips 60.
        query.skip(pageSize*(page-1));
        query.findInBackground().subscribe(new Observer<List<AVObject>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }
            @Override
            public void onNext(List<AVObject> list) {
                // Appends to the same list the adapter holds, so a notify is enough to show the
                // new rows.
                mList.addAll(list);
                myadapter.notifyDataSetChanged();
            }
            @Override
            public void onError(Throwable throwable) {
                if (FLAG.equals("R")){
                    refreshLayout.finishRefresh();
                }else {
                    // The failed page is asked for again on the next load-more.
                    page--;
                    refreshLayout.finishLoadMore();
                }
                throwable.printStackTrace();
            }
            @Override
            public void onComplete() {
                if (FLAG.equals("R")){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the native player and its codec.
        mMediaPlayer.release();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_word_aty;
    }

    /**
     * mData is the activity's mList itself, passed in init, so changes to mList show after a
     * notify. thisPosition starts at 0 but is drawn as selected only while isClicked is true.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {
        private List<Object> mData;
        private OnItemClickListener mClickListener;
        private int thisPosition;

        public int getThisPosition() {
            return thisPosition;
        }

        public void setThisPosition(int thisPosition) {
            this.thisPosition = thisPosition;
        }

        //数据类型
        static final int TYPE_DATA = 0;
        //广告类型
        static final int TYPE_AD = 1;

        public CustomAdapter(List data) {
            this.mData = data;
        }

        @Override
        public int getItemCount() {
            if (mData != null) {
                return mData.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            // getItemViewType returns TYPE_DATA for every position, so each row is bound as a
            // word.
            if (TYPE_AD != getItemViewType(position)) {
                AVObject avObject = (AVObject) mData.get(position);
                holder.tvRy.setText(avObject.getString("ry"));
                holder.tvHy.setText(avObject.getString("hy"));
                holder.tvYb.setText(avObject.getString("jm"));
                holder.stvTags.setText(avObject.getString("book"));
                //选中点击播放之后的其他色
                if (position == getThisPosition() && isClicked) {
                    holder.tvRy.setTextColor(getResources().getColor(R.color.black));
                    holder.tvRy.setTextSize(23);
                    holder.tvYb.setVisibility(View.VISIBLE);
                    holder.tvHy.setVisibility(View.VISIBLE);
                    holder.stvTags.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRy.setTextColor(getResources().getColor(R.color.textcolor2));
                    holder.tvRy.setTextSize(22);
                    holder.tvYb.setVisibility(View.GONE);
                    holder.tvHy.setVisibility(View.GONE);
                    // INVISIBLE keeps the tag's space in the layout, while GONE removes the
                    // reading and meaning from it.
                    holder.stvTags.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates item_express_ad for TYPE_AD and item_word for any other view type.
            int layoutId = TYPE_AD == viewType ? R.layout.item_express_ad : R.layout.item_word;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new CustomViewHolder(view, mClickListener);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.mClickListener = listener;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_DATA;
        }

        class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private OnItemClickListener mListener;
            private TextView tvRy, tvHy, tvYb, stvTags, tvJzEn, tvJzCn;
            public FrameLayout flContainer;
            public ViewGroup container;

            /**
             * The holder is its own click listener and forwards taps to the adapter's listener.
             * That listener must be set before any view holder is created.
             */
            public CustomViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);
                mListener = listener;
                itemView.setOnClickListener(this);
                flContainer = itemView.findViewById(R.id.flContainer);
                tvRy = itemView.findViewById(R.id.tvRy);
                tvHy = itemView.findViewById(R.id.tvHy);
                tvYb = itemView.findViewById(R.id.tvYb);
                stvTags = itemView.findViewById(R.id.stvCet4);
                tvJzEn = itemView.findViewById(R.id.tvJzEn);
                tvJzCn = itemView.findViewById(R.id.tvJzCn);
                container = itemView.findViewById(R.id.express_ad_container);

            }

            @Override
            public void onClick(View v) {
                // Passes the adapter position, which can be -1. onItemClick ignores that case.
                mListener.onItemClick(v, getPosition());
            }
        }

    }
}
