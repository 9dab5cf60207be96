/*
 * Adapts a mixed list for a RecyclerView, where each entry is either a WbArticle shown as a feed
 * card or a GMNativeAd shown as an express ad. getItemViewType marks ads as type 1, createHolder
 * inflates the matching layout, and bindHolder either fills the article card or attaches a
 * listener and renders the ad into its container. The items list is shared with the caller:
 * insertAd and removeAd change it in place. A dislike choice on an ad removes that ad from the
 * list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.selrevan.cet4word.model.WbArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WordFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One set of options reused for every article image: cache in memory and on disk, and show the
     * selected-background color while the image loads.
     */
    DisplayImageOptions imageOptions;
    private Context context;

    private List<Object> items;

    /**
     * Width in pixels given to each article image: the screen width less a 12 dp margin on both
     * sides. If dpToPx returns 36 for 12 dp on a 1080 px screen, the width is 1080 - 72 = 1008.
     */
    private int itemWidth;

    public WordFeedAdapter(Context context, List<Object> items) {
        this.items = items;
        this.context = context;

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.color.common_selected_background)
                .build();

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        itemWidth = outMetrics.widthPixels;
        itemWidth -= AppUtils.dpToPx(this.context, 12.0F) * 2;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 1 means a GMNativeAd entry and type 0 means anything else. createHolder and
        // bindHolder both branch on these same two codes.
        return (items.get(position) instanceof GMNativeAd) ? 1 : 0;
    }

    public void insertAd(int index, GMNativeAd ad) {
        // Inserts only when the index lies in 0..size-1 and the ad is non-null, so an index equal
        // to size (appending) is ignored. This method posts no change notification of its own.
        if (index >= 0 && index < items.size() && ad != null) {
            items.add(index, ad);
        }
    }

    public void removeAd(int index, GMNativeAd ad) {
        // The index must be a valid position. The full-range change after the removal rebinds
        // every remaining row so that each one picks up its shifted position.
        items.remove(index);
        notifyItemRemoved(index);
        notifyItemRangeChanged(0, items.size());
    }

    public ArticleViewHolder createHolder(ViewGroup parent, int viewType) {
        // The ad layout supplies the express container, and the article layout supplies the text,
        // image and divider views. One holder type serves both layouts.
        int layoutId = (viewType == 1?R.layout.listitem_ad_native_express:R.layout.shuangyu_list_item);
        View view= LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        return new ArticleViewHolder(view);
    }

    public void bindHolder(ArticleViewHolder holder, int position) {
        if (1 == getItemViewType(position)) {
            // An ad's listener is set again on every bind, so the callbacks below always refer to
            // the holder this row is bound to now.
            GMNativeAd ad = (GMNativeAd) items.get(position);
            setupDislike(ad, false);
            ad.setNativeAdListener(new GMNativeExpressAdListener() {

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                    Log.d("shuangyuListAdapteradapter", "onAdClick");
                }

                @Override
                public void onRenderSuccess(float width, float height) {
                    Log.d("shuangyuListAdapteradapter", "onRenderSuccess");
                    // The container exists only in the ad layout, so for any other layout
                    // findViewById left this field null.
                    if (holder.expressContainer != null) {
                        View expressView = ad.getExpressView();
                        int viewWidth = FrameLayout.LayoutParams.MATCH_PARENT;
                        int viewHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
                        // The reported size differs from the MATCH_PARENT/WRAP_CONTENT pair (-1,
                        // -2), so the ad gets the full screen width and a height that keeps its
                        // aspect ratio. For example, 600×300 on a 1080 px screen gives 1080×540.
                        if (width != FrameLayout.LayoutParams.MATCH_PARENT || height != FrameLayout.LayoutParams.WRAP_CONTENT) {
                            viewWidth = AppUtils.getScreenWidth(context);
                            viewHeight = (int) (viewWidth * height / width);
                        }
                        if (expressView != null) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    viewWidth,viewHeight
                            );
                            // Clears any ad left from a recycled row. The view is added only when
                            // it has no parent, because Android throws if a view that already has
                            // a parent is added to a second one.
                            holder.expressContainer.removeAllViews();
                            if (expressView.getParent() == null) {
                                holder.expressContainer.addView(expressView, layoutParams);
                            }
                        }
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    Log.d("shuangyuListAdapteradapter", "onRenderFail   code=" + code + ",msg=" + msg);
                }
            });

            /***********渲染广告**********/
            ad.render();

        } else {
            // Every entry that is not an ad is treated as a WbArticle.
            final WbArticle article = (WbArticle) items.get(position);
            if(!TextUtils.isEmpty(article.getTime())){
                // Shows only the part of the time text before its first space. An empty or null
                // time clears the label, so a recycled row keeps no old date.
                String date = article.getTime().substring(0,article.getTime().indexOf(" "));
                holder.dateText.setText(date);
            } else {
                holder.dateText.setText("");
            }

            // Each bind sets the width again from the value computed in the constructor.
            holder.image.getLayoutParams().width = itemWidth;
            holder.englishText.setText(article.getTitle());
            holder.chineseText.setText(article.getDesc());
            // Colors and backgrounds come from ThemeManager on every bind, so a rebind after a
            // theme change shows the current theme.
            holder.dateText.setTextColor(ThemeManager.getInstance().getColor(context, R.color.white));
            holder.englishText.setTextColor(ThemeManager.getInstance().getColor(context, R.color.common_text_color));
            holder.chineseText.setTextColor(ThemeManager.getInstance().getColor(context, R.color.chinese_color));

            holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
            holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
            holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));

            // Loads the article image asynchronously into the recycled ImageView, using the shared
            // cache options.
            ImageLoader.getInstance().displayImage(article.getImg(), holder.image,imageOptions);

            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The article's URL is appended to a browser route and opened through
                    // UrlRouter.
                    UrlRouter.open(context, "csjword://browser?url=" + article.getUrl());
                }
            });
        }
    }

    private void setupDislike(GMNativeAd ad, boolean isExpress) {
        if (ad.hasDislike()) {
            // The cast means the adapter must be built with an Activity as its context whenever an
            // ad has a dislike option.
            ad.setDislikeCallback((Activity) context, new GMDislikeCallback() {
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

                @Override
                public void onShow() {
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ArticleViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (items != null ? items.size() : 0);
    }

    /**
     * Holds views from either layout. Any view the inflated layout lacks stays null.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView englishText;
        TextView chineseText;
        TextView dateText;
        View itemBg;
        View divider1;
        View divider2;
        FrameLayout expressContainer;

        ArticleViewHolder(View convertView){
            super(convertView);
            image = (ImageView)convertView.findViewById(R.id.bg);
            englishText = (TextView)convertView.findViewById(R.id.english);
            chineseText = (TextView)convertView.findViewById(R.id.chinese);
            dateText = (TextView)convertView.findViewById(R.id.riqi);
            itemBg = convertView.findViewById(R.id.item_bg);
            divider1 = convertView.findViewById(R.id.divider1);
            divider2 = convertView.findViewById(R.id.divider2);
            expressContainer = (FrameLayout)convertView.findViewById(R.id.iv_listitem_express);
        }
    }
}
