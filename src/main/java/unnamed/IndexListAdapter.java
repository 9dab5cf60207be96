/*
 * Lists index entries in a list view, each row showing its letter label and its numeric range,
 * styled from the current ThemeManager theme. getView reuses the convert view and its tagged
 * holder when it is given one.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Index;

import java.util.ArrayList;

public class IndexListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList items;
    public IndexListAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IndexItemHolder holder = null;
        if (view == null){
            view = LayoutInflater.from(activity).inflate(R.layout.index_item, null);
            holder = new IndexItemHolder();
            holder.name = view.findViewById(R.id.indexName);
            holder.range = view.findViewById(R.id.rangeText);
            holder.itemBackground = view.findViewById(R.id.item_bg);
            view.setTag(holder);
        } else {
            holder = (IndexItemHolder)view.getTag();
        }
        Index index = (Index)items.get(i);
        holder.itemBackground.setBackgroundResource(ThemeManager.getInstance().getResId(R.drawable.icon_index));
        holder.name.setText(index.getZimu());
        holder.name.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.range.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.title_text_color));
        holder.range.setText(index.getStartRange() + "-" + index.getEndRange());
        return view;
    }

    class IndexItemHolder {
        LinearLayout itemBackground;
        TextView name;
        TextView range;
    }
}
