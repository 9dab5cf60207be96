/*
 * Shows a RecyclerView list of Reci entries with native express ads mixed into the same list. Ads
 * get view type 1 and entries 0, and inflateViewHolder picks the layout from that type. bindItem
 * either renders the ad into the row's container or fills in the date, English and Chinese text,
 * theme colours and a width-fitted image. Tapping an entry routes a browser link to its url
 * through UrlRouter. Ads are added by addAd, which does not notify, and removed by removeAd after
 * the user dismisses them in the dislike dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Reci;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReciListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; entries must be GMNativeAd or Reci, because bindItem casts all others as
     * Reci.
     */
    private List<Object> items;
    private Context context;
    /**
     * Shared by every image load: cached in memory and on disk, with a colour shown while loading.
     */
    DisplayImageOptions imageOptions;
    /**
     * Image width in pixels: the screen width less twice AppUtils.dpToPx of 12dp.
     */
    private int itemWidth;

    public ReciListAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.common_selected_background)
                .build();

        // Unlike the null check in ListenerListAdapter, this constructor requires a non-null
        // context, because it is dereferenced here.
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        itemWidth = metrics.widthPixels;
        // Example: if 12dp converts to 36 pixels, a 1080-pixel-wide screen yields 1008.
        itemWidth -= AppUtils.dpToPx(this.context, 12.0F) * 2;
    }

    /**
     * Inserts only at an existing index, so appending at position == size is refused, as are
     * negative positions and null ads. Nothing is notified here, so the caller must notify
     * afterwards.
     */
    public void addAd(int position, GMNativeAd ad) {
        if (position >= 0 && position < items.size()) {
            if (ad != null) {
                items.add(position, ad);
            }
        }
    }

    /**
     * Removes the row, notifies the removal, then marks every remaining row changed so bound
     * positions are refreshed. Position must be in range.
     */
    public void removeAd(int position, GMNativeAd ad) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a ReciViewHolder, so the cast holds for both
        // layouts.
        bindItem((ReciViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof GMNativeAd ? 1 : 0;
    }

    public ReciViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        int id = viewType == 1 ? R.layout.listitem_ad_native_express : R.layout.shuangyu_list_item;
        // Inflated with no parent, so RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(id, null);
        return new ReciViewHolder(view);
    }

    public void bindItem(ReciViewHolder holder, int position) {
        if (1 == getItemViewType(position)) {
            GMNativeAd ad = (GMNativeAd) items.get(position);
            // The callbacks are installed again on each bind before render(). The listener
            // captures this holder, so the result goes into the container now showing the ad.
            setupDislike(ad, false);
            ad.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                    Log.d("reciListAdapteradapter", "onAdClick");
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d("reciListAdapteradapter", "onRenderSuccess");
                    if (holder.expressContainer != null) {
                        View view = ad.getExpressView();
                        int viewWidth;
                        int viewHeight;
                        // MATCH_PARENT (-1) by WRAP_CONTENT (-2) is passed through unchanged. Any
                        // other size is scaled to the screen width at its ratio: 720 by 360 on a
                        // 1080-pixel screen gives 1080 by 540.
                        if (width == FrameLayout.LayoutParams.MATCH_PARENT && height == FrameLayout.LayoutParams.WRAP_CONTENT) {
                            viewWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                            viewHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                        } else {
                            // 需要设置expressView的大小，强烈建议开发者根据自己应用和广告的实际情况进行适当的调整
                            viewWidth = AppUtils.getScreenWidth(context);
                            viewHeight = (int) (viewWidth * height / width);
                        }
                        if (view != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    viewWidth, viewHeight);
                            // Clears the previous ad from a recycled holder. The view is added
                            // only when it has no parent, since attaching it to a second parent is
                            // not allowed.
                            holder.expressContainer.removeAllViews();
                            if (view.getParent() == null) {
                                holder.expressContainer.addView(view, params);
                            }
                        }
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int errorCode) {
                    Log.d("reciListAdapteradapter", "onRenderFail   code=" + errorCode + ",msg=" + msg);
                }
            });
            // The ad view is placed in the row only by onRenderSuccess.
            ad.render();
        } else {
            final Reci reci = (Reci) items.get(position);
            holder.date.setText(reci.getDate());

            // Every entry image gets the same precomputed width before the load starts.
            holder.bg.getLayoutParams().width = itemWidth;

            holder.english.setText(reci.getEnWord());

            holder.chinese.setText(reci.getZhWord());

            // Colours are reread from ThemeManager on each bind. The date stays white in every
            // theme, while the other texts follow the theme.
            holder.date.setTextColor(ThemeManager.getInstance().getColor(context, R.color.white));
            holder.english.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
            holder.chinese.setTextColor(ThemeManager.getInstance().getColor(context, R.color.chinese_color));
            holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
            holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

            ImageLoader.getInstance().displayImage(reci.getImage(), holder.bg, imageOptions);

            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item's url is appended as-is after url= in a browser route.
                    UrlRouter.open(context, "csjword://browser?url=" + reci.getUrl());
                }
            });
        }
    }

    /**
     * Adds the dislike dialog only for ads that have one; context must be an Activity or the cast
     * throws.
     */
    private void setupDislike(final GMNativeAd ad, boolean isUnRetired) {
        if (ad.hasDislike()) {
            ad.setDislikeCallback((Activity) context, new GMDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    // The ad's current place in items is removed, since rows before it may
                    // have moved since it was placed; an ad no longer listed is left alone.
                    int index = items.indexOf(ad);
                    if (index >= 0) {
                        removeAd(index, ad);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }

            });
        }
    }

    /**
     * Shared by both layouts. Ids a layout lacks give null fields. The ad branch reads only
     * expressContainer and the entry branch reads only the rest.
     */
    class ReciViewHolder extends RecyclerView.ViewHolder {
        TextView english;
        TextView chinese;
        TextView date;
        ImageView bg;
        View itemBg;
        View divider1;
        View divider2;
        FrameLayout expressContainer;

        ReciViewHolder(View view) {
            super(view);
            bg = (ImageView) view.findViewById(R.id.bg);
            english = (TextView) view.findViewById(R.id.english);
            chinese = (TextView) view.findViewById(R.id.chinese);
            date = (TextView) view.findViewById(R.id.riqi);
            itemBg = view.findViewById(R.id.item_bg);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);
            expressContainer = (FrameLayout) view.findViewById(R.id.iv_listitem_express);
        }
    }
}
