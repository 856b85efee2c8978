/*
 * Feeds a RecyclerView with a mixed list of albums and TTNativeExpressAd ads; an album is either
 * an SDK Album object or an app AlbumBean object. getItemViewType maps each entry to one of two
 * data types or one of three ad types, and onCreateViewHolder picks the album layout or the
 * express-ad layout. For albums, onBindViewHolder fills the title, intro, play count, track count
 * and a Glide cover; for ads, it attaches the ad's express view. Ads also get the SDK dislike
 * dialog, which deletes them from the shared list, and download ads get a listener that ignores
 * callbacks once its holder is rebound.
 */
package com.ralvavia.lookcomicjp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.bean.AlbumBean;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.DislikeDialog;
import com.ralvavia.lookcomicjp.utils.GlideRoundTransform;
import com.ralvavia.lookcomicjp.utils.TToast;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class XmChildAdapter extends RecyclerView.Adapter<XmChildAdapter.CustomViewHolder> {

    /**
     * The values do not follow field order: TYPE_AD_PIC is 2 and TYPE_AD_GROUP is 3. The code only
     * ever compares them with each other, so they just need to be distinct.
     */
    static final int TYPE_DATA = 0;

    /**
     * 视频广告
     */
    static final int TYPE_AD_VIDEO = 1;

    /**
     * 组图广告
     */
    static final int TYPE_AD_GROUP = 3;

    static final int TYPE_AD_PIC = 2;
    static final int TYPE_BEAN = 4;

    private Context mContext;
    /**
     * The caller's own list, not a copy. Dislike callbacks remove ads from it in place.
     */
    private List<Object> mData;

    /**
     * Built once in the constructor. RESOURCE disk caching stores the transformed image,
     * img_loading shows while a load runs, every cover passes through
     * GlideRoundTransform(mContext, 4), and R.drawable.picture shows when a load fails.
     */
    private RequestOptions options;
    /**
     * Handed to each holder in onCreateViewHolder, so only its value at that moment reaches the
     * holder.
     */
    private OnItemClickListener mClickListener;

    //每个holder当前绑定的下载监听
    private Map<CustomViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * data must hold only Album, AlbumBean or TTNativeExpressAd elements. Anything else falls
     * through to the ad cast in getItemViewType and throws ClassCastException.
     */
    public XmChildAdapter(List data, Context context) {
        this.mData = data;
        this.mContext = context;

        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.img_loading).
                transform(new GlideRoundTransform(mContext, 4)).error(R.drawable.picture);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mData != null) {
            if (mData.get(position) instanceof Album) {
                return TYPE_DATA;
            } else if (mData.get(position) instanceof AlbumBean) {
                return TYPE_BEAN;
            } else {
                // Elements that are neither Album nor AlbumBean are taken to be ads and sorted by
                // image mode.
                TTNativeExpressAd ad = (TTNativeExpressAd) mData.get(position);
                if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
                    return TYPE_AD_PIC;
                } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
                    return TYPE_AD_GROUP;
                } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO || ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                    return TYPE_AD_VIDEO;
                } else {
                    // onBindViewHolder looks the type up again, so this toast can show more than
                    // once for one item.
                    TToast.show(mContext, "图片展示样式错误");
                    // Any other image mode is still an ad, so it takes the ad layout and bind path.
                    return TYPE_AD_PIC;
                }
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId;

        // Both album sources share item_album; every ad type and any unknown value gets the
        // express-ad layout.
        switch (viewType) {
            case TYPE_DATA:
            case TYPE_BEAN:
                resId = R.layout.item_album;
                break;
            case TYPE_AD_PIC:
            case TYPE_AD_VIDEO:
            case TYPE_AD_GROUP:
            default:
                resId = R.layout.item_ad_native_express;
        }

        // No row height is forced here, unlike in HomeChildAdapter, so both layouts keep their own
        // sizes.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);

        return new CustomViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        final int type = getItemViewType(position);
        // Album values come straight from the SDK object. The track count gets 集 appended, e.g. 25
        // becomes "25集".
        if (TYPE_DATA == type) {
            holder.tvTitle.setText(((Album) mData.get(position)).getAlbumTitle());
            holder.tvIntro.setText(((Album) mData.get(position)).getAlbumIntro());
            holder.tvPlayCount.setText(getPlayCount(((Album) mData.get(position)).getPlayCount()));
            holder.tvTraceCount.setText(String.valueOf(((Album) mData.get(position)).getIncludeTrackCount()) + "集");

            Glide.with(mContext).load(((Album) mData.get(position)).getCoverUrlLarge()).apply(options).into(holder.imgCover);
        } else if (TYPE_BEAN == type) {
            holder.tvTitle.setText(((AlbumBean) mData.get(position)).getAlbumTitle());
            holder.tvIntro.setText(((AlbumBean) mData.get(position)).getIntro());
            // AlbumBean stores the play count as a String, which is parsed here. A null or
            // non-numeric value makes Long.parseLong throw NumberFormatException during binding.
            holder.tvPlayCount.setText(getPlayCount(Long.parseLong(((AlbumBean) mData.get(position)).getPlayCount())));
            holder.tvTraceCount.setText(((AlbumBean) mData.get(position)).getTraceCount() + "集");

            Glide.with(mContext).load(((AlbumBean) mData.get(position)).getAlbumCover()).apply(options).into(holder.imgCover);
        } else if (TYPE_AD_VIDEO == type || TYPE_AD_PIC == type || TYPE_AD_GROUP == type) {
            TTNativeExpressAd ad = (TTNativeExpressAd) mData.get(position);
            bindData(holder, ad);

            // Emptying the container frees the ad view if it sat in this same container, so it is
            // added back. If it is still attached elsewhere, it is not added, and this row stays
            // empty.
            if (holder.videoView != null) {
                View adView = ad.getExpressAdView();
                if (adView != null) {
                    holder.videoView.removeAllViews();
                    if (adView.getParent() == null) {
                        holder.videoView.addView(adView);
                    }
                }
            }
        }
    }

    private void bindData(CustomViewHolder holder, TTNativeExpressAd ad) {
        // false selects the SDK's own dislike dialog.
        bindDislike(ad, false);

        //下载类广告绑定下载监听
        switch (ad.getInteractionType()) {
            // Only download-type ads get a download listener.
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD: {
                bindDownloadListener(holder, ad);
                break;
            }
        }
    }

    /**
     * The SDK branch casts mContext to Activity, so an Activity context is required whenever ads
     * are shown. The custom branch attaches no dialog when the ad has no filter words.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customDislike) {
        if (customDislike) {
            //使用自定义弹窗
            List<FilterWord> words = ad.getDislikeInfo().getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            //传给Dialog
            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, ad.getDislikeInfo());
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                // The ad is removed by object, not by index, because its position may have changed
                // since binding. A full refresh then rebinds every row.
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mData.remove(ad);
                    notifyDataSetChanged();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用SDK自身的弹窗
            ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                // Choosing any reason removes the ad and redraws the list; onShow and onCancel do
                // nothing.
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    //用户选择不喜欢原因后，移除广告展示
                    mData.remove(ad);
                    notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * A new listener is made on every bind and stored as the holder's current one, so older
     * listeners on a recycled holder fail isValid. Holders are weak keys, so their entries vanish
     * once the holders are collected.
     */
    private void bindDownloadListener(CustomViewHolder adViewHolder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!isValid()) {
                    return;
                }

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }


            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }

            }

            // This is a reference comparison with the map entry for the captured holder, and it
            // turns false after any rebind of that holder.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }

        };
        //1、设置下载的监听
        ad.setDownloadListener(downloadListener);
        //2、记录holder当前对应的监听，供isValid判断
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    /**
     * Serves both layouts. Ids missing from the inflated layout leave fields null, which is why
     * videoView is checked before use.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imgCover;
        private TextView tvTitle;
        private TextView tvIntro;
        private TextView tvSource;
        private TextView tvPlayCount;
        private TextView tvTraceCount;
        private FrameLayout videoView;
        private OnItemClickListener mListener;

        public CustomViewHolder(View view, OnItemClickListener listener) {
            super(view);
            mListener = listener;
            view.setOnClickListener(this);
            // A long press reports through onItemInnerClick instead of onItemClick. Returning true
            // consumes the event, so no click follows it.
            view.setOnLongClickListener(v -> { mListener.onItemInnerClick(getPosition()); return true; });

            imgCover = itemView.findViewById(R.id.imgCover);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvIntro = itemView.findViewById(R.id.tvIntro);
            tvSource = itemView.findViewById(R.id.tvSource);
            tvPlayCount = itemView.findViewById(R.id.tvPlayCount);
            tvTraceCount = itemView.findViewById(R.id.tvTraceCount);
            videoView = view.findViewById(R.id.iv_listitem_express);
        }

        @Override
        public void onClick(View v) {
            // mListener must have been set before this holder was created; otherwise a tap throws
            // NullPointerException.
            mListener.onItemClick(v, getPosition());
        }
    }

    /**
     * Holders copy the listener when they are constructed, so call this before any are created.
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mClickListener = mListener;
    }

    /**
     * Counts of 10000 and above are shown in units of ten thousand, always with one decimal and a
     * "w" suffix. For example, 123456 becomes 12.3456 and shows as "12.3w", and 10000 shows as
     * "1.0w". Counts of 9999 and below are printed unchanged.
     */
    private String getPlayCount(long playCount) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        if (playCount >= 10000) {
            float num = playCount / 10000.0f;
            return decimalFormat.format(num) + "w";
        } else {
            return String.valueOf(playCount);
        }
    }
}
