/*
 * Builds the chosen word list off the UI thread and shows it. readIntent picks the PlayOrder and
 * the title. LoadWordsTask then reads the matching rows from SentenceDao, and onPostExecute
 * publishes one list as words, as currentWordList and as the adapter's data. The detail screen is
 * started for a result; on return the rows are redrawn and the list scrolls to the position it
 * sends back.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selrevan.cet4word.model.Index;
import com.selrevan.cet4word.model.Word;

import java.util.ArrayList;

import unnamed.PlayOrder;
import unnamed.SentenceDao;
import unnamed.ThemeManager;
import unnamed.WordListAdapter;

/**
 * Word list in order, in random order, by letter (extra index) or of the new-word book. A row opens
 * SentenceDetailActivity over currentWordList. In the new-word list a long press enters delete
 * mode, taps mark words, and back removes the marked words from the book.
 */
public class WordListActivity extends BaseActivity {

    /**
     * Once loading ends this is the same list object as words, so removals and changes to its Word
     * objects are seen by both screens.
     */
    public static ArrayList<Word> currentWordList;

    private ListView wordListView;
    private ProgressBar progressBar;
    private WordListAdapter adapter;
    private ArrayList<Word> words;
    /**
     * Stays ALL unless readIntent finds the random or shengci query flag or an index extra.
     */
    private PlayOrder dataType = PlayOrder.ALL;
    private Index index;
    private boolean deleteMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_list_lay);
        initViews();
        initToolbar();
        // Must run before LoadWordsTask starts, since doInBackground reads dataType and index.
        readIntent();
        new LoadWordsTask().execute();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void readIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        index = (Index) intent.getSerializableExtra("index");
        // The checks run in order, so a uri with both random=true and shengci=true gives RANDOM,
        // and an index extra counts only when neither flag is true.
        if (uri != null && "true".equals(uri.getQueryParameter("random"))) {
            dataType = PlayOrder.RANDOM;
        } else if (uri != null && "true".equals(uri.getQueryParameter("shengci"))) {
            dataType = PlayOrder.SHENGCI;
        } else if (index != null) {
            dataType = PlayOrder.INDEX;
        }
        if (dataType == PlayOrder.RANDOM) {
            setTitleText("随机列表");
        } else if (dataType == PlayOrder.SHENGCI) {
            setTitleText("生词列表");
        } else if (dataType == PlayOrder.INDEX) {
            setTitleText(index.getZimu());
        } else {
            setTitleText("顺序列表");
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        wordListView = (ListView) findViewById(R.id.wordlistview);
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode a tap only toggles the mark and opens nothing.
                if (deleteMode) {
                    toggleSelected(words.get(position));
                    return;
                }
                Intent intent = new Intent(WordListActivity.this, SentenceDetailActivity.class);
                // The tapped position indexes currentWordList and is sent under the key postion.
                intent.putExtra("postion", position);
                intent.putExtra("dataType", dataType);
                intent.putExtra("index", index);
                startActivityForResult(intent, 1);
            }
        });
        wordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Delete mode starts only from the new-word list and only once; returning false
                // leaves the long press unhandled.
                if (dataType != PlayOrder.SHENGCI || deleteMode) {
                    return false;
                }
                deleteMode = true;
                adapter.setDeleteMode(true);
                toggleSelected(words.get(position));
                return true;
            }
        });
    }

    private void toggleSelected(Word word) {
        // Marks are keyed by word id, so toggling the same id twice leaves it unmarked.
        if (adapter.getSelectedWords().containsKey(word.get_id())) {
            adapter.getSelectedWords().remove(word.get_id());
        } else {
            adapter.getSelectedWords().put(word.get_id(), word);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first commits the deletion and stays on the screen, and a second press leaves. With
        // two words marked, both get shengci 0 in the database and on the object, and both drop
        // out of words.
        if (deleteMode) {
            for (Word word : adapter.getSelectedWords().values()) {
                SentenceDao.getInstance().updateShengci(word.get_id(), 0);
                word.setShengci(0);
                // Word has no equals, so removal is by identity; this matches because the marked
                // words came from this list.
                words.remove(word);
            }
            adapter.getSelectedWords().clear();
            deleteMode = false;
            adapter.setDeleteMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The rows are refreshed only for RESULT_OK with data after loading has finished; the list
        // then jumps to the returned position, or to 0 when none is given.
        if (resultCode == RESULT_OK && data != null && adapter != null) {
            adapter.notifyDataSetChanged();
            wordListView.setSelection(data.getIntExtra("position", 0));
        }
    }

    private class LoadWordsTask extends AsyncTask<Void, Void, ArrayList<Word>> {

        @Override
        protected ArrayList<Word> doInBackground(Void... params) {
            SentenceDao dao = SentenceDao.getInstance();
            ArrayList<Word> list = new ArrayList<Word>();
            // A null result from getWordsForTest becomes an empty list.
            if (dataType == PlayOrder.SHENGCI) {
                ArrayList<Word> shengci = dao.getWordsForTest();
                if (shengci != null) {
                    list.addAll(shengci);
                }
                return list;
            }
            // Ids run from start to end inclusive: 1 to getWordCount for ALL and RANDOM, and the
            // index range for INDEX, so a range of 5..8 asks for ids 5 to 8.
            int start = 1;
            int end = dao.getWordCount();
            if (dataType == PlayOrder.INDEX) {
                start = index.getStartRange();
                end = index.getEndRange();
            }
            for (int i = start; i <= end; i++) {
                // Missing words are skipped, so list positions need not match ids.
                Word word = dao.getWord(dataType == PlayOrder.RANDOM ? dao.getRandomWordId(i) : i);
                if (word != null) {
                    list.add(word);
                }
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Word> result) {
            // Runs on the UI thread; the adapter exists only from this point on.
            words = result;
            currentWordList = result;
            progressBar.setVisibility(View.GONE);
            wordListView.setVisibility(View.VISIBLE);
            adapter = new WordListAdapter(WordListActivity.this, result);
            wordListView.setAdapter(adapter);
        }
    }
}
