/*
 * Shows a RecyclerView list that mixes listening detail entries with native express ads in one
 * items list, telling them apart by element type. insertAd places an ad by editing the list only.
 * Each bound ad is rendered into its row's container once the SDK reports its size, and picking a
 * dislike reason removes the ad through removeAd. Detail rows show a name and description with the
 * one shared image URL, and a tap opens the detail's page in a web view activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordApplication;
import com.selrevan.cet4word.WordWebViewActivity;
import com.selrevan.cet4word.model.ListenerDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListenerAdapter extends RecyclerView.Adapter {
    private Context context;
    String imageUrl;
    private List<Object> items;
    DisplayImageOptions imageOptions;

    public ListenerAdapter(Context context, List<Object> items, String imageUrl) {
        this.items = items;
        this.context = context;
        this.imageUrl = imageUrl;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Accepts only positions already occupied: for a list of 5, an ad can go at 0 to 4 and
     * position 5 is ignored. It sends no change notification.
     */
    public void insertAd(int adPosition, GMNativeAd ad){
            if (adPosition >= 0 && adPosition < items.size() && ad != null) {
                items.add(adPosition, ad);
            }
    }

    /**
     * Removes whatever sits at adPosition; bindDislike passes the index it has just looked up for
     * the ad.
     */
    public void removeAd(int adPosition, GMNativeAd ad) {

        items.remove(adPosition);

        notifyItemRemoved(adPosition);
        // The second argument is a count, so every remaining row rebinds.
        notifyItemRangeChanged(0, items.size());

    }

    // view type 1 marks a native express ad item
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof GMNativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a ListenerItemHolder, because createItemHolder builds only that class.
        bindItem((ListenerItemHolder)holder, position);
    }

    public ListenerItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 inflates the ad row layout; any other type inflates the detail row layout.
        int layoutRes = viewType == 1 ? R.layout.listitem_ad_native_express : R.layout.my_recyclerview_list_item;
        view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, null);
        return new ListenerItemHolder(view);
    }

    public void bindItem(final ListenerItemHolder holder, int position) {
        // Ad rows get a dislike callback and a new render listener on each bind, then render() is
        // called; the ad view is attached only in onRenderSuccess.
        if (1 == getItemViewType(position)) {
            final GMNativeAd ad = (GMNativeAd)items.get(position);
            bindDislike(ad, false);
            ad.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                    Log.d("listenerdetailadapter", "onAdClick");
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d("listenerdetailadapter", "onRenderFail"+ "   code=" + code + ",msg=" + msg);
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.i("MainActivity", "list onRenderSuccess");
                    Log.d("listenerdetailadapter", "onRenderSuccess");
                    if (holder.expressContainer != null) {
                        int viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                        View adView = ad.getExpressView();
                        // scale the ad to the screen width unless it reports match/wrap sizes
                        if (!(width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                            viewWidth = AppUtils.getScreenWidth(context);
                            // Height keeps the reported aspect ratio: a 600 by 300 ad on a 1080
                            // pixel wide screen becomes 1080 by 540.
                            viewHeight = (int) (viewWidth * height / width);
                        }
                        if (adView != null) {
                            ViewGroup.LayoutParams parames = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                            // Old content is cleared. The ad view is added only if it has no
                            // parent, since Android rejects adding a view that is already attached
                            // elsewhere.
                            holder.expressContainer.removeAllViews();
                            if (adView.getParent() == null) {
                                holder.expressContainer.addView(adView, parames);
                            }
                        }
                    }
                }
            });
            ad.render();
        } else {
            final ListenerDetail detail = (ListenerDetail)items.get(position);
            if (detail == null) return;
            holder.title.setText(detail.getDetail_name());
            holder.desc.setText(detail.getDetail_desc());
            holder.title.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
            holder.desc.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
            holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
            holder.topDivider.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            holder.bottomDivider.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions);
            // The tap opens the web view only for a non-empty URL, but the click event is counted
            // either way.
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (detail != null && !TextUtils.isEmpty(detail.getDetail_url())) {
                        Intent intent = new Intent(context, WordWebViewActivity.class);
                        intent.putExtra("url", detail.getDetail_url());
                        context.startActivity(intent);
                    }
                    Analytics.onEvent(WordApplication.appContext,"listener_detail_click");
                }
            });
        }
    }

    /**
     * Registers a dislike callback only when the ad offers one; the context is cast to Activity
     * here, so the adapter must be built with an Activity.
     */
    private void bindDislike(final GMNativeAd ad, final boolean customStyle) {
        if (ad.hasDislike()) {
            ad.setDislikeCallback((Activity)context, new GMDislikeCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value) {
                    // Looks up the ad's index when the reason is picked, since earlier removals
                    // may have shifted it; -1 means it is already gone.
                    int adPosition = items.indexOf(ad);
                    if (adPosition >= 0) {
                        removeAd(adPosition, ad);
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
     * One holder class serves both layouts. Any id an inflated layout lacks leaves that field
     * null, and each bind path reads only its own fields.
     */
    class ListenerItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        View itemBg;
        View topDivider;
        View bottomDivider;
        public FrameLayout expressContainer;
        ListenerItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.ivImage);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            itemBg = view.findViewById(R.id.item_bg);
            topDivider = view.findViewById(R.id.divider1);
            bottomDivider = view.findViewById(R.id.divider2);
            expressContainer = (FrameLayout) view.findViewById(R.id.iv_listitem_express);
        }
    }
}
