/*
 * Adapts a list of AppItem objects to grid cells, inflating app_item only when no recycled view is
 * given and keeping its two TextViews in a tag holder. Every bind sets both texts and reapplies
 * the theme colours and badge background, so a recycled cell never shows the previous item or
 * theme.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.AppItem;

import java.util.ArrayList;

/**
 * Grid adapter of AppItem cells: a showname badge over the itemname.
 */
public class AppItemAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<AppItem> items;

    public AppItemAdapter(Activity activity, ArrayList<AppItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null, because its size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemHolder holder;
        // The holder is stored as the view's tag on first inflation, so recycled views skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_item, null);
            holder = new AppItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.itemname);
            holder.badge = (TextView) convertView.findViewById(R.id.showname);
            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        AppItem item = items.get(position);
        holder.name.setText(item.getItemname());
        holder.badge.setText(item.getShowname());
        // Theme values are read on every bind, so a theme change shows once the grid rebinds.
        holder.badge.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon1));
        holder.name.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));
        holder.badge.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        return convertView;
    }

    class AppItemHolder {
        TextView name;
        TextView badge;
    }
}
