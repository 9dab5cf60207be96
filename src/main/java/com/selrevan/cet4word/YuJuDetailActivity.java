/*
 * Shows one article from the local sentence store. The id and title come from intent extras, and
 * the content is fetched on a background AsyncTask and rendered as HTML into a TextView. Time on
 * screen is measured from onCreate to onDestroy and sent as an analytics event.
 */
package com.selrevan.cet4word;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.selrevan.cet4word.model.Article;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.SentenceDao;
import unnamed.ThemeManager;

public class YuJuDetailActivity extends BaseActivity {
	
	private String articleId;
    TextView contentView;
    
    long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yuju_detail_lay);
        // initViews runs before loadArticle, so contentView is assigned before the task can
        // finish.
        initViews();
        AppConfig.prepare();
        initToolbar();
        loadArticle();
        startTime = System.currentTimeMillis();
    }
    
    @Override
	protected void applyTheme() {
    	super.applyTheme();
    	findViewById(R.id.yuju_detail_bg).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    	contentView.setTextColor(ThemeManager.getInstance().getColor(this, R.color.common_text_color));
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Milliseconds from onCreate to onDestroy, cast to int for the event.
		long duration = System.currentTimeMillis() - startTime;
		Analytics.onEvent(this, "tab_yuju_or_zuowen_detail_duartion", (int)duration);
    }

    private void loadArticle() {
    	articleId = getIntent().getStringExtra("at_aid");
    	String title = getIntent().getStringExtra("title");
    	setTitleText(title);
    	// The id goes through the constructor; execute receives no params, and doInBackground
    	// reads the field instead.
    	new ArticleLoadTask(articleId).execute();
    }

    private void initViews() {
    	contentView = (TextView) findViewById(R.id.articlecontent);
    }

    private class ArticleLoadTask extends AsyncTask<String, Void, Article> {
    	
    	private String articleId;
    	
    	public ArticleLoadTask(String articleId) {
    		this.articleId = articleId;
    	}
    	
		@Override
		protected Article doInBackground(String... params) {
			// Runs off the main thread; the store lookup may return null.
			return SentenceDao.getInstance().getArticle(articleId);
		}

		@Override
		protected void onPostExecute(Article result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the TextView can be updated here.
			showArticle(result);
		}
    }

    private void showArticle(Article result) {
    	// A null article leaves the view empty instead of failing.
    	if(contentView != null && result != null) {
    		contentView.setText(Html.fromHtml(result.getContent()));
    	}
    }
}
