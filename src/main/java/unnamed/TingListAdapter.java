/*
 * Adapts a list of BaseModel items owned by the caller to list rows. It creates a TingItemView
 * only when no recycled view is given, and binds each item to its row as a TingInfo.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrevan.cet4word.model.BaseModel;
import com.selrevan.cet4word.model.TingInfo;
import com.selrevan.cet4word.view.TingItemView;

import java.util.ArrayList;

/**
 * List adapter of the listening list; each row is a TingItemView.
 */
public class TingListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The list is held by reference, so changes the caller makes to it show up once the adapter is
     * told to refresh.
     */
    private ArrayList<BaseModel> items;

    public TingListAdapter(Activity activity, ArrayList<BaseModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing the view assumes the recycled view is a TingItemView, and the bind below casts
        // each item to TingInfo; any other type throws ClassCastException.
        TingItemView itemView = (TingItemView) convertView;
        if (itemView == null) {
            itemView = new TingItemView(activity);
        }
        itemView.bindInfo((TingInfo) items.get(position));
        return itemView;
    }
}
