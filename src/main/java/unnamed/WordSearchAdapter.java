/*
 * Backs a ListView of Word results that narrows as the user types. The full list is kept in
 * allWords, while words holds what is shown. WordFilter builds a new list of words whose English
 * text contains the query and swaps it into words. publishResults then shows the ListView and
 * refreshes it when matches exist, or invalidates the data when none do.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.selrevan.cet4word.R;
import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;

public class WordSearchAdapter extends BaseAdapter implements Filterable {
    /**
     * The list currently shown. It starts as the same list as allWords, and after any filtering it
     * is the match list, or null for an empty query.
     */
    private ArrayList words;
    /**
     * The unfiltered source. Filtering only reads it, so every query searches the full word list.
     */
    private ArrayList<Word> allWords;
    private Activity activity;
    ListView listView;
    WordFilter wordFilter;

    public WordSearchAdapter(Activity activity, ArrayList words, ListView listView) {
        this.activity = activity;
        this.words = words;
        allWords = words;
        this.listView = listView;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards, so every caller gets the same filter.
        if (wordFilter == null) {
            wordFilter = new WordFilter();
        }
        return wordFilter;
    }

    @Override
    public int getCount() {
        // After an empty query words is null, so the list shows zero rows.
        return words != null ? words.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_item, null);
            holder = new WordViewHolder();
            holder.english = (TextView) convertView.findViewById(R.id.title);
            holder.chinese = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        Word word = (Word) words.get(position);
        holder.english.setText(word.getEnglish());
        holder.chinese.setText(word.getChinese());

        return convertView;
    }

    class WordFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            ArrayList matches = null;
            if (TextUtils.isEmpty(charSequence)) {
                matches = null;
            } else {
                matches = new ArrayList();
                for (Word word : allWords) {
                    // A case-sensitive substring test: the query ab matches about and table but
                    // not Abandon.
                    if (word.getEnglish().contains(charSequence.toString())) {
                       matches.add(word);
                    }
                }
            }
            results.values = matches;
            // an empty query yields no result list
            results.count = matches != null ? matches.size() : 0;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the shown list with the match list, or with null when the query was empty.
            words = (ArrayList) filterResults.values;

            // The ListView is only ever made visible here; with no matches the data is invalidated
            // and visibility is left as it was.
            if (filterResults.count > 0) {
                listView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class WordViewHolder {
        TextView english;
        TextView chinese;
    }

}
