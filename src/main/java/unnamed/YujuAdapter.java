/*
 * Shows a list of Word entries in a ListView, with each row drawn by a YujuListItemView.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrevan.cet4word.model.BaseModel;
import com.selrevan.cet4word.model.Word;
import com.selrevan.cet4word.view.YujuListItemView;

import java.util.ArrayList;

public class YujuAdapter extends BaseAdapter{

    private Activity activity;

    private ArrayList<BaseModel> items;

    public YujuAdapter(Activity activity, ArrayList items){
    	this.activity = activity;
    	this.items = items;
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0);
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
        return getItemView(position, convertView);
    }

    private View getItemView(int position, View convertView) {
    	YujuListItemView listItem;
        // Reuses the recycled row only when it is already a YujuListItemView; otherwise it creates
        // a new one.
        if (convertView != null && convertView instanceof YujuListItemView) {
            listItem = (YujuListItemView)convertView;
        } else {
            listItem = new YujuListItemView(activity);
        }
        // Each entry is cast to Word and passed to the row's update method.
        Word word = (Word)this.items.get(position);
        listItem.update(word);
        return listItem;
    }
}
