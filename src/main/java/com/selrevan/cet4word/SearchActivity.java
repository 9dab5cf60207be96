/*
 * Shows a filterable list of all words and opens a detail screen for the tapped word. onCreate
 * sets up the layout, toolbar and list, then starts a background task that fetches every word from
 * SentenceDao and, back on the UI thread, attaches a WordSearchAdapter to the list. The action-bar
 * SearchView passes typed text into the list's text filter. Tapping a word with a positive cet4
 * row id first reloads that word in a second background task; other words go straight to
 * SentenceDetailActivity as the "word" extra.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;

import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.WordSearchAdapter;

public class SearchActivity extends BaseActivity {
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_lay);
		initToolbar();
		initViews();
		// This runs after initViews because showWordList, reached when loading finishes, writes to
		// listView.
		startLoadingWords();
	}
	@Override
	protected void applyTheme() {
		super.applyTheme();
		findViewById(R.id.search_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
	}
	private void startLoadingWords() {
		new AllWordsLoader().execute();
	}
	private class AllWordsLoader extends AsyncTask<String, Void, ArrayList<Word>>{

		@Override
		protected ArrayList<Word> doInBackground(String... params) {
			return loadAllWords(params);
		}
		@Override
		protected void onPostExecute(ArrayList<Word> result) {
			onWordsLoaded(result);
		}
		protected ArrayList<Word> loadAllWords(String... params) {
			return SentenceDao.getInstance().getAllWords();
		}
		protected void onWordsLoaded(ArrayList<Word> wordList) {
			super.onPostExecute(wordList);
			// A null result leaves the list without an adapter, so nothing is shown and nothing
			// can be filtered.
			if (wordList != null) {
				showWordList(wordList);
			}
		}
		
	}
	private void showWordList(ArrayList<Word> wordList) {
		WordSearchAdapter adapter = new WordSearchAdapter(this, wordList, listView);
		listView.setAdapter(adapter);
	}
	
	private void initViews() {
		listView = (ListView)findViewById(R.id.listview);
		// With this set, setFilterText in onQueryTextChange narrows the rows through the adapter's
		// filter.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Word word = (Word)parent.getItemAtPosition(position);
				if (word != null) {
					int wordRowid = word.getCet4_rowid();
					//有cet4行号时先加载完整单词
					if (wordRowid > 0) {
						// The row id goes through the constructor rather than execute, and
						// loadWord reads it from the field.
						new WordLoader(wordRowid).execute();
					} else {
						openWordDetail(word);
					}
				}
			}
		});
	}
	private class WordLoader extends AsyncTask<Integer, Void, Word> {
		int rowId;
		public WordLoader(int rowId) {
			this.rowId = rowId;
		}
		@Override
		protected Word doInBackground(Integer... params) {
			return loadWord(params);
		}
		@Override
		protected void onPostExecute(Word result) {
			onWordLoaded(result);
		}
		protected Word loadWord(Integer... params) {
			// The varargs params are ignored; the lookup uses only the rowId captured at
			// construction.
			return SentenceDao.getInstance().getWord(rowId);
		}
		
		protected void onWordLoaded(Word result) {
	        super.onPostExecute(result);
	        // If the DAO returns null, openWordDetail does nothing, so the tap is silently
	        // dropped.
	        openWordDetail(result);
	    }
		
	}
	private void openWordDetail(Word word) {
		if (word != null) {
			Intent intent = new Intent(SearchActivity.this, SentenceDetailActivity.class);
			// SentenceDetailActivity.readIntent reads this back with getSerializableExtra under
			// the same "word" key.
			intent.putExtra("word", word);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.title_seach, menu);
	    
	    MenuItem searchItem = menu.findItem(R.id.ab_search);
	    SearchView searchView = (SearchView)MenuItemCompat.getActionView(searchItem);
	    // Expands the search field as soon as the menu is built, so the user can type without
	    // tapping the icon.
	    searchView.onActionViewExpanded();
	    searchView.setQueryHint("输入要查询的单词");
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				// Empty text clears the filter so that the full word list is shown again.
				if (newText.isEmpty()) {
					listView.clearTextFilter();
				} else {
					listView.setFilterText(newText);
				}
				return false;
			}
		});
	    return true;
	}
	
}
