/*
 * Shows a list of cards taken from the url query parameter of the launch Intent's data. On create
 * it starts two loads for that url together: a CardList read from ObjectStore on a background
 * task, and a Retrofit request to the server. A server response with a body is written back to
 * ObjectStore under the same url and displayed right away. Both results go through showCards,
 * which sets the title and a new list adapter.
 */
package com.selrevan.cet4word;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.selrevan.cet4word.model.CardInfo;
import com.selrevan.cet4word.model.CardList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.Analytics;
import unnamed.CardInfoAdapter;
import unnamed.ObjectStore;
import unnamed.ServerApi;
import unnamed.ThemeManager;

public class CardListActivity extends BaseActivity{
    private String url;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_list_lay);
        initListView();
        initToolbar();
        initViews();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        View view = findViewById(R.id.container_lay);
        view.setBackgroundColor(ThemeManager.getInstance().getColor(this,R.color.item_color));
    }

    private void initViews() {
        Intent intent = getIntent();
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                // url stays null when the Intent has no data or no url parameter. Even then it is
                // used as both the cache key and the request argument.
                url = uri.getQueryParameter("url");
            }
        }
        // The cached copy and the network copy are requested together. Both end in showCards; the
        // cached copy is skipped once the server's list is shown.
        new FetchCardListTask(url).execute();
        //lets get wordcontent.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create()).build();
        ServerApi serverApi = retrofit.create(ServerApi.class);
        Call<CardList> call = serverApi.getCardListByUrl(url);
        call.enqueue(new Callback<CardList>() {
            @Override
            public void onResponse(Call<CardList> call, Response<CardList> response) {
                // The body is null for an unsuccessful response. It is not saved, and showCards
                // ignores it.
                CardList cardList = response.body();
                //save to objectstore.
                if (cardList != null) {
                    // The save runs on a background task, while the list is shown at once on the
                    // main thread.
                    new SaveCardListTask(url, cardList).execute();
                }
                //show in listview.
                showCards(cardList);
            }

            @Override
            public void onFailure(Call<CardList> call, Throwable t) {
                // On failure nothing is shown here, so the cached copy, if one was loaded, is what
                // stays on screen.
                Analytics.reportError(CardListActivity.this, t);
            }
        });
    }

    /**
     * Null input does nothing. A non-empty title replaces the toolbar text, and an empty one keeps
     * the current text. Each call sets a fresh adapter, so a server list arriving after the cached
     * one replaces it.
     */
    private void showCards(CardList cards) {
        if (cards != null) {
            String title = cards.getCardlist_title();
            if(!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            ArrayList<CardInfo> cardlist = cards.getCardlist();
            CardInfoAdapter adapter = new CardInfoAdapter(this, cardlist);
            listView.setAdapter(adapter);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Reads the cached CardList for url in the background. execute() passes no params, so the url
     * comes from the constructor.
     */
    private class FetchCardListTask extends AsyncTask<String, Void, CardList> {
        String url;

        public FetchCardListTask(String url) {
            this.url = url;
        }

        @Override
        protected CardList doInBackground(String... params) {
            return fetchCardList(params);
        }


        @Override
        protected void onPostExecute(CardList result) {
            super.onPostExecute(result);
            deliverResult(result);
        }

        protected CardList fetchCardList(String... params) {
            // The result is cast to CardList, so whatever is stored under url must be one.
            return (CardList) ObjectStore.loadObject(url);
        }

        protected void deliverResult(CardList cardList) {
            // An adapter already set means the server list arrived first, and the older cached
            // copy must not overwrite it.
            if (listView.getAdapter() == null) {
                showCards(cardList);
            }
        }
    }
    /**
     * Writes the fetched list to ObjectStore under url in the background so a later visit can show
     * it. Its result goes to an empty deliverResult.
     */
    private class SaveCardListTask extends AsyncTask<String, Void, CardList> {
        String url;
        CardList cardList;
        public SaveCardListTask(String url, CardList cardList) {
            this.url = url;
            this.cardList = cardList;
        }

        @Override
        protected CardList doInBackground(String... params) {
            return saveCardList(params);
        }


        @Override
        protected void onPostExecute(CardList result) {
            super.onPostExecute(result);
            deliverResult(result);
        }


        protected CardList saveCardList(String... params) {
            ObjectStore.saveObject(url ,cardList);
            return cardList;
        }

        protected void deliverResult(CardList result) {

        }
    }
}
