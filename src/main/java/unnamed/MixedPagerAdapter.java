/*
 * Shows a ViewPager of picture cards drawn from a mixed list of daily sentences and articles, each
 * card giving a picture, a title and a description. destroyItem keeps a removed page, and
 * instantiateItem reuses it before inflating a new one. Tapping the picture opens the daily
 * sentence screen for a sentence, or the article itself for an article, and records a click event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrevan.cet4word.DsDetailActivity;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Ds;
import com.selrevan.cet4word.model.WbArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;

public class MixedPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ViewPager viewPager;
    private ArrayList items;
    DisplayImageOptions imageOptions;
    public MixedPagerAdapter(Activity activity, ViewPager viewPager, ArrayList items) {
        this.items = items;
        this.viewPager = viewPager;
        this.activity = activity;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Holds at most one page, because destroyItem clears it before each add.
     */
    LinkedList<View> views = new LinkedList<View>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views.size() > 0) views.clear();
        View view = (View) object;
        container.removeView(view);
        views.add(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        MixedItemHolder holder = null;
        if (views.size() == 0) {
            view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.ds_pic_item, null);
            holder = new MixedItemHolder();
            holder.image = view.findViewById(R.id.dsImg);
            holder.title = view.findViewById(R.id.ds_content);
            holder.desc = view.findViewById(R.id.ds_note);
            view.setTag(holder);
        } else {
            view = views.removeFirst();
            holder = (MixedItemHolder) view.getTag();
        }
        Object item = items.get(position);
        // The element's class picks the binding. A sentence card opens DsDetailActivity with no
        // extras, so the tap does not pass which sentence was shown.
        if (item instanceof Ds){
            final Ds ds = (Ds)item;
            holder.title.setText(ds.getContent());
            holder.desc.setText(ds.getNote());
            ImageLoader.getInstance().displayImage(ds.getPicture2(), holder.image, imageOptions);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startActivity(new Intent(activity, DsDetailActivity.class));
                    Analytics.onEvent(activity,"word_ds_click");
                }
            });
        } else if (item instanceof WbArticle){
            // The listener captures this position's article, so a reused page opens the article it
            // now shows.
            final WbArticle article = (WbArticle)item;
            holder.title.setText(article.getTitle());
            holder.desc.setText(article.getDesc());
            ImageLoader.getInstance().displayImage(article.getImg(), holder.image, imageOptions);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnswerFeedback.openArticle(activity, article);
                    Analytics.onEvent(activity,"word_article_click");
                }
            });
        }
        // The page is added to the container and returned as its own key, which isViewFromObject
        // compares by identity.
        container.addView(view);
        return view;
    }

    class MixedItemHolder {
        ImageView image;
        TextView title;
        TextView desc;
    }

}
