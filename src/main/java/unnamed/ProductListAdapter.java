/*
 * Backs a ListView of products. Each row shows the product name in the theme's text colour and the
 * product icon loaded by ImageLoader. getView inflates a row only when no recycled view is
 * offered, and keeps that row's views in a ProductViewHolder stored as its tag so later binds skip
 * the lookups.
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
import com.selrevan.cet4word.model.ProductItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {
    private ArrayList<ProductItem> products;
    DisplayImageOptions imageOptions;
    private Activity activity;

    /**
     * The list is raw and kept by reference; every element must be a ProductItem, or getView fails
     * on the cast.
     */
    public ProductListAdapter(Activity activity, ArrayList products) {
        this.activity = activity;
        this.products = products;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        if (convertView == null) {
            // New rows are inflated without a parent and get their holder as a tag. A recycled
            // convertView already carries a holder.
            convertView = LayoutInflater.from(activity).inflate(R.layout.product_list_item, null);
            holder = new ProductViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        ProductItem item = products.get(position);
        holder.name.setText(item.getProduct_name());

        // The colour is reapplied on every call, so a theme change shows as rows are redrawn.
        holder.name.setTextColor(ThemeManager.getInstance().getColor(activity, R.color.common_text_color));

        ImageLoader.getInstance().displayImage(item.getProduct_icon(),holder.icon,imageOptions);
        return convertView;
    }

    class ProductViewHolder {
        TextView name;
        ImageView icon;
    }
}
