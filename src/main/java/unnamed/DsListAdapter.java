/*
 * RecyclerView adapter over one shared list that holds Ds entries and GMNativeAd express ads; each
 * element's class picks the view type, 1 for an ad and 0 for a daily sentence. Ads are inserted by
 * index through insertAd, rendered on bind and added to their container once rendering succeeds.
 * They are removed through the dislike callback, which finds the ad's current index and notifies
 * the view. Sentence rows show text and an ImageLoader picture and open DsDetailActivity on tap.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.selrevan.cet4word.DsDetailActivity;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Ds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Daily sentence rows (Ds) with GMNativeAd express ads mixed in; a row opens DsDetailActivity.
 */
public class DsListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<Object> items;
    DisplayImageOptions imageOptions;

    /**
     * The list is kept by reference, so changes the caller makes appear after a notify call.
     */
    public DsListAdapter(Activity activity, List<Object> items) {
        this.activity = activity;
        this.items = items;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void insertAd(int adPosition, GMNativeAd ad) {
        // adPosition must lie inside the current list, so an ad cannot be appended after the last
        // row. Null ads are ignored, and no notify is sent here.
        if (adPosition >= 0 && adPosition < items.size() && ad != null) {
            items.add(adPosition, ad);
        }
    }

    public void removeAd(int adPosition) {
        // The removal is notified first, then every remaining row is marked changed so that bound
        // positions are refreshed.
        items.remove(adPosition);
        notifyItemRemoved(adPosition);
        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof GMNativeAd ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = viewType == 1 ? R.layout.listitem_ad_native_express : R.layout.ds_pic_item;
        // Both layouts share DsItemHolder. findViewById returns null for an id the inflated layout
        // lacks, so a holder's fields for the other layout may be null.
        return new DsItemHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final DsItemHolder holder = (DsItemHolder) viewHolder;
        if (1 == getItemViewType(position)) {
            final GMNativeAd ad = (GMNativeAd) items.get(position);
            bindDislike(ad);
            // The listener is set and render is called on every bind, and the express view is
            // attached only in onRenderSuccess.
            ad.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    View adView = ad.getExpressView();
                    if (holder.expressContainer != null && adView != null) {
                        int viewWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                        int viewHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                        // The SDK's own MATCH_PARENT by WRAP_CONTENT size is used as is. Any other
                        // size is scaled to the screen width with its ratio kept, so 600 by 300 on
                        // a 1080 px screen becomes 1080 by 540.
                        if (!(width == FrameLayout.LayoutParams.MATCH_PARENT && height == FrameLayout.LayoutParams.WRAP_CONTENT)) {
                            viewWidth = AppUtils.getScreenWidth(activity);
                            viewHeight = (int) (viewWidth * height / width);
                        }
                        // Clearing first keeps a recycled container from holding an earlier ad's
                        // view.
                        holder.expressContainer.removeAllViews();
                        // A view can have only one parent, and addView would throw if the express
                        // view were still attached elsewhere.
                        if (adView.getParent() == null) {
                            holder.expressContainer.addView(adView, new FrameLayout.LayoutParams(viewWidth, viewHeight));
                        }
                    }
                }
            });
            ad.render();
        } else {
            Ds ds = (Ds) items.get(position);
            holder.content.setText(ds.getContent());
            holder.note.setText(ds.getNote());
            // Sentence rows load picture2 with memory and disk caching.
            ImageLoader.getInstance().displayImage(ds.getPicture2(), holder.image, imageOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // DsDetailActivity reads no extra; it pages through the same stored list.
                    activity.startActivity(new Intent(activity, DsDetailActivity.class));
                }
            });
        }
    }

    private void bindDislike(final GMNativeAd ad) {
        // Without dislike support no callback is set, and such an ad stays in the list.
        if (ad.hasDislike()) {
            ad.setDislikeCallback(activity, new GMDislikeCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value) {
                    // the ad's current place: rows before it may have moved since it was placed
                    int index = items.indexOf(ad);
                    if (index >= 0) {
                        removeAd(index);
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

    class DsItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView content;
        TextView note;
        FrameLayout expressContainer;

        DsItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.dsImg);
            content = (TextView) view.findViewById(R.id.ds_content);
            note = (TextView) view.findViewById(R.id.ds_note);
            expressContainer = (FrameLayout) view.findViewById(R.id.iv_listitem_express);
        }
    }
}
