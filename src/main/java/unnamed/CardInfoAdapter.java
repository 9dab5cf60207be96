/*
 * Adapts a list of CardInfo objects to rows showing a background image, a name and a description,
 * recycling rows through a tag holder. Each bind re-reads theme colours and backgrounds and starts
 * an ImageLoader load of the card background with memory and disk caching. It also sets a click
 * listener on the row background that hands the card's open_schema to UrlRouter.open.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.CardInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * List adapter of CardInfo rows; a tap opens the card's open_schema.
 */
public class CardInfoAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<CardInfo> cards;
    DisplayImageOptions imageOptions;

    public CardInfoAdapter(Activity activity, ArrayList<CardInfo> cards) {
        this.activity = activity;
        this.cards = cards;
        // One options object is shared by all rows; caching in memory and on disk avoids fetching
        // images again when rows scroll back into view.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        if (convertView == null) {
            // Only a fresh view is inflated and searched; a recycled view brings its holder as the
            // tag.
            convertView = LayoutInflater.from(activity).inflate(R.layout.my_recyclerview_list_item, null);
            holder = new CardViewHolder();
            holder.bg = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
            holder.divider1 = convertView.findViewById(R.id.divider1);
            holder.divider2 = convertView.findViewById(R.id.divider2);
            convertView.setTag(holder);
        } else {
            holder = (CardViewHolder) convertView.getTag();
        }

        final CardInfo info = cards.get(position);
        holder.title.setText(info.getCardinfo_name());
        holder.desc.setText(info.getCardinfo_desc());
        holder.title.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.desc.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.itemBg.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.feed_item_background));
        holder.divider1.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        holder.divider2.setBackgroundResource(ThemeManager.getInstance().getResId(R.color.common_line));
        // displayImage on a recycled ImageView replaces the request bound to it, so the old card's
        // image does not load into the new row.
        ImageLoader.getInstance().displayImage(info.getCard_bg(), holder.bg, imageOptions);
        // The listener is set on every bind, so it captures this position's card rather than the
        // one the recycled view last showed.
        holder.itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UrlRouter.open(activity, info.getOpen_schema());
            }
        });
        return convertView;
    }

    class CardViewHolder {
        ImageView bg;
        TextView title;
        TextView desc;
        View itemBg;
        View divider1;
        View divider2;
    }
}
