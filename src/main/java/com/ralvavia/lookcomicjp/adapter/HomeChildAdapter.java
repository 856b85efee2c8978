/*
 * Feeds a RecyclerView with a mixed list in which each entry is either an AVObject record or a
 * TTNativeExpressAd. getItemViewType sorts entries into one content type and three ad types, and
 * onCreateViewHolder picks the content layout or the express-ad layout by that type.
 * onBindViewHolder then either fills text fields and a Glide image from the record, or attaches
 * the ad's express view. For ads, bindData also hooks the SDK dislike dialog, which removes the ad
 * from the shared list, and for download ads it adds a listener that checks it is still the one
 * tied to its holder.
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

import cn.leancloud.AVObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ralvavia.lookcomicjp.R;
import com.ralvavia.lookcomicjp.inter.OnItemClickListener;
import com.ralvavia.lookcomicjp.utils.DislikeDialog;
import com.ralvavia.lookcomicjp.utils.TToast;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class HomeChildAdapter extends RecyclerView.Adapter<HomeChildAdapter.CustomViewHolder> {

    /**
     * While mData is set, getItemViewType returns only TYPE_VIDEO or one of the three ad types.
     * TYPE_TEXT and TYPE_AUDIO only share the content layout in onCreateViewHolder.
     */
    static final int TYPE_TEXT = 0;

    static final int TYPE_AUDIO = 1;

    /**
     * 数据条目类型
     */
    static final int TYPE_VIDEO = 2;

    /**
     * 视频广告
     */
    static final int TYPE_AD_VIDEO = 3;

    /**
     * 大图广告
     */
    static final int TYPE_AD_PIC = 4;

    /**
     * 组图广告
     */
    static final int TYPE_AD_GROUP = 5;

    private Context mContext;
    /**
     * The same list object the caller passed in, not a copy. The dislike callbacks remove ads from
     * it directly, so the caller's list shrinks too.
     */
    private List<Object> mData;

    /**
     * Built once in the constructor and applied to every record image; a failed load shows
     * R.drawable.picture.
     */
    private RequestOptions options;
    /**
     * Handed to each holder in onCreateViewHolder.
     */
    private OnItemClickListener mClickListener;

    //每个holder当前绑定的下载监听
    private Map<HomeChildAdapter.CustomViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * data is an untyped List stored as is. Every element must be an AVObject or a
     * TTNativeExpressAd, because getItemViewType casts anything that is not an AVObject to the ad
     * type.
     */
    public HomeChildAdapter(List data, Context context) {
        this.mData = data;
        this.mContext = context;

        options = new RequestOptions().error(R.drawable.picture);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mData != null) {
            // Any element that is not an AVObject is cast to TTNativeExpressAd, so a third element
            // type throws ClassCastException here.
            if (mData.get(position) instanceof AVObject) {
                return TYPE_VIDEO;
            } else {
                TTNativeExpressAd ad = (TTNativeExpressAd) mData.get(position);
                if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
                    return TYPE_AD_PIC;
                } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
                    return TYPE_AD_GROUP;
                } else if (ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO || ad.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO_VERTICAL) {
                    return TYPE_AD_VIDEO;
                } else {
                    // onBindViewHolder asks for the type again, so this toast can appear more than
                    // once for a single item.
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
    public HomeChildAdapter.CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId;

        // All three ad types and any unknown value share the express-ad layout; only the content
        // types get item_video.
        switch (viewType) {
            case TYPE_TEXT:
            case TYPE_AUDIO:
            case TYPE_VIDEO:
                resId = R.layout.item_video;
                break;
            case TYPE_AD_VIDEO:
            case TYPE_AD_PIC:
            case TYPE_AD_GROUP:
            default:
                resId = R.layout.item_ad_native_express;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        // Both layouts must contain rlTop, because its height is forced to 45% of the screen
        // width. For example, a width of 1080 px gives (int)(1080 * 0.45) = 486 px.
        int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        view.findViewById(R.id.rlTop).getLayoutParams().height = (int) (widthPixels * 0.45);
        return new CustomViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(HomeChildAdapter.CustomViewHolder holder, int position) {
        // The type is recomputed from the current element rather than taken from the holder, so
        // the cast below matches what now sits at this position.
        final int type = getItemViewType(position);
        if (TYPE_AD_VIDEO == type || TYPE_AD_PIC == type || TYPE_AD_GROUP == type) {
            TTNativeExpressAd ad = (TTNativeExpressAd) mData.get(position);
            bindData(holder, ad);

            // The container is emptied first. If the ad view was inside this same container, that
            // frees it and it is added back. If it is still attached to another holder's
            // container, it is not added, and this row stays empty.
            if (holder.videoView != null) {
                View adView = ad.getExpressAdView();
                if (adView != null) {
                    holder.videoView.removeAllViews();
                    if (adView.getParent() == null) {
                        holder.videoView.addView(adView);
                    }
                }
            }

        } else {
            // Every non-ad type is read as an AVObject. The link text joins cl, category and
            // comic_name with dots, e.g. "a", "b", "c" gives "a.b.c".
            AVObject bean = (AVObject) mData.get(position);
            holder.tvRy.setText(bean.getString("ry"));
            holder.tvTime.setText(bean.getString("time"));
            holder.tvJm.setText("[" + bean.getString("jm") + "]");
            holder.tvYb.setText("[" + bean.getString("yb") + "]");
            holder.tvHy.setText(bean.getString("hy"));
            holder.tvLink.setText(bean.getString("cl") + "." + bean.getString("category") + "." + bean.getString("comic_name"));
            Glide.with(mContext).load(bean.getString("image_url")).apply(options).into(holder.ivImage);
        }
    }

    private void bindData(CustomViewHolder holder, TTNativeExpressAd ad) {
        // false selects the SDK's own dislike dialog.
        bindDislike(ad, false);

        //下载类广告绑定下载监听
        switch (ad.getInteractionType()) {
            // Only download-type ads get a download listener; every other interaction type gets
            // just the dislike hook.
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD: {
                bindDownloadListener(holder, ad);
                break;
            }
        }
    }

    /**
     * The SDK-dialog branch casts mContext to Activity, so the adapter must be built with an
     * Activity context whenever ads are in the list. In the custom branch, an ad with no filter
     * words gets no dialog at all.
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
                // The captured ad is removed by object rather than by index, because its position
                // may have shifted since binding. A full refresh follows so that every position is
                // rebound.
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
     * Each bind creates a fresh listener and records it as the holder's current one. When a holder
     * is rebound, its older listeners fail isValid and ignore their callbacks. The map holds
     * holders as weak keys, so an entry disappears once its holder is garbage collected.
     */
    private void bindDownloadListener(HomeChildAdapter.CustomViewHolder adViewHolder, TTNativeExpressAd ad) {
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

            // This is a reference comparison with the holder's map entry, and it turns false as
            // soon as a later bind replaces that entry.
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
     * Holds the views of both layouts. Any id missing from the inflated layout stays null, which
     * is why onBindViewHolder checks videoView before using it.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvRy;
        private TextView tvTime;
        private ImageView ivImage;
        private TextView tvJm;
        private TextView tvYb;
        private TextView tvHy;
        private TextView tvLink;
        private FrameLayout videoView;

        private OnItemClickListener mListener;

        public CustomViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            mListener = listener;
            itemView.setOnClickListener(this);

            tvRy = itemView.findViewById(R.id.tvRy);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvHy = itemView.findViewById(R.id.tvHy);
            tvJm = itemView.findViewById(R.id.tvJm);
            tvYb = itemView.findViewById(R.id.tvYb);
            tvLink = itemView.findViewById(R.id.tvLink);
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position. A listener must have been set before
            // this holder was created; otherwise a tap throws NullPointerException.
            mListener.onItemClick(v, getPosition());
        }
    }

    /**
     * Affects only holders created after this call, because each holder copies the listener in its
     * constructor.
     */
    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mClickListener = mListener;
    }
}
