/*
 * Shows a RecyclerView list of ListenerList entries with native express ads mixed into the same
 * list. getItemViewType marks ads as 1 and entries as 0, and inflateViewHolder chooses the layout
 * from that type. bindItem either renders the ad into its container or fills in the entry's title,
 * description, theme colours and width-fitted image. Tapping an entry starts
 * ListenerDetailActivity for its id and records an analytics event. Ads are inserted through
 * addAd, which does not notify, and removed through removeAd when dismissed in the dislike dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.selrevan.cet4word.ListenerDetailActivity;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.model.ListenerList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListenerListAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; entries must be GMNativeAd or ListenerList, since bindItem casts
     * everything else as ListenerList.
     */
    private List<Object> items;
    private Context context;
    /**
     * Shared by every image load: cached in memory and on disk, showing a colour while loading and
     * a drawable when the load fails.
     */
    DisplayImageOptions imageOptions;
    /**
     * Image width in pixels: the screen width minus twice the pixel value AppUtils.dpToPx gives
     * for 12dp. It stays 0 when the adapter is built with a null context.
     */
    private int itemWidth;

    public ListenerListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.color.common_selected_background)
                .showImageOnFail(R.drawable.worddialog_contentview_background)
                .build();
        if (this.context != null) {
            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            itemWidth = metrics.widthPixels;
            // If dpToPx returns 36 for 12dp, a 1080-pixel screen gives 1080 - 72 = 1008.
            itemWidth -= AppUtils.dpToPx(this.context, 12.0F) * 2;
        }
    }

    /**
     * Inserts only when position is an existing index, so position == size (append) and negative
     * positions are ignored, as is a null ad. The caller must notify the adapter afterwards,
     * because nothing is notified here.
     */
    public void addAd(int position, GMNativeAd ad) {
        if (position >= 0 && position < items.size()) {
            if (ad != null) {
                items.add(position, ad);
            }
        }
    }

    /**
     * Removes the row, announces the removal, then marks all remaining rows changed so bound rows
     * refresh their positions. Position must be a valid index.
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
        // Both layouts produce a ListenerViewHolder, so this cast holds for every holder created
        // here.
        bindItem((ListenerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof GMNativeAd ? 1 : 0;
    }

    public ListenerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        int id = viewType == 1 ? R.layout.listitem_ad_native_express : R.layout.listener_list_item;
        // Inflated without a parent, so RecyclerView assigns default layout params instead of
        // those of the layout's root.
        View view = LayoutInflater.from(parent.getContext()).inflate(id, null);
        return new ListenerViewHolder(view);
    }

    public void bindItem(ListenerViewHolder holder, int position) {
        if (1 == getItemViewType(position)) {
            GMNativeAd ad = (GMNativeAd) items.get(position);
            // The dislike callback and the listener are reset on each bind before render(). The
            // listener captures this holder, so the render lands in the container currently
            // showing this ad.
            setupDislike(ad, false);
            ad.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                    Log.d("ListenerListAdapteradapter", "onAdClick");
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d("ListenerListAdapteradapter", "onRenderSuccess");
                    if (holder.expressContainer != null) {
                        View view = ad.getExpressView();
                        int viewWidth;
                        int viewHeight;
                        // A reported size of MATCH_PARENT (-1) by WRAP_CONTENT (-2) is kept as is.
                        // Otherwise the width becomes the screen width and the height keeps the
                        // ratio: 640 by 320 on a 1080-pixel screen gives 1080 by 540.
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
                            // Removes a previous ad left in a recycled holder. Adding is skipped
                            // when the view already has a parent, since a View can belong to only
                            // one parent.
                            holder.expressContainer.removeAllViews();
                            if (view.getParent() == null) {
                                holder.expressContainer.addView(view, params);
                            }
                        }
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int errorCode) {
                    Log.d("ListenerListAdapteradapter", "onRenderFail   code=" + errorCode + ",msg=" + msg);
                }
            });
            // The view appears in the row only once onRenderSuccess runs.
            ad.render();
        } else {
            final ListenerList list = (ListenerList) items.get(position);
            holder.title.setText(list.getListener_title());

            holder.desc.setText(list.getListener_desc());

            // Theme colours and drawables are looked up on each bind, so rebinding is what applies
            // a theme change.
            holder.title.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
            holder.desc.setTextColor(ThemeManager.getInstance().getColor(context, R.color.chinese_color));
            holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
            holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

            // Sets the image width to the precomputed itemWidth before the load, so every row's
            // image spans the same width.
            holder.bg.getLayoutParams().width = itemWidth;

            ImageLoader.getInstance().displayImage(list.getListener_bg(), holder.bg, imageOptions);

            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen with the entry's id under the extra key listener_id,
                    // then logs the listener_list_click event.
                    Intent intent = new Intent(context, ListenerDetailActivity.class);
                    intent.putExtra("listener_id", list.getListener_id());
                    context.startActivity(intent);
                    Analytics.onEvent(WordApplication.appContext, "listener_list_click");
                }
            });
        }
    }

    /**
     * Installs the dislike dialog only when the ad supports one; the context must be an Activity
     * for this cast.
     */
    private void setupDislike(final GMNativeAd ad, boolean isUnRetired) {
        if (ad.hasDislike()) {
            ad.setDislikeCallback((Activity) context, new GMDislikeCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value) {
                    // Looks up the ad's current index rather than using the bound position,
                    // because earlier rows may have moved. An ad already gone from the list is
                    // ignored.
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
     * Shared by both layouts. Ids absent from a layout leave the matching field null. The ad
     * branch uses only expressContainer and the entry branch uses only the rest.
     */
    class ListenerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        ImageView bg;
        View itemBg;
        View divider1;
        View divider2;
        FrameLayout expressContainer;

        ListenerViewHolder(View view) {
            super(view);
            expressContainer = (FrameLayout) view.findViewById(R.id.iv_listitem_express);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            bg = (ImageView) view.findViewById(R.id.bg);
            itemBg = view.findViewById(R.id.item_bg);
            divider1 = view.findViewById(R.id.divider1);
            divider2 = view.findViewById(R.id.divider2);
        }
    }
}
