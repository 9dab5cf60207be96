/*
 * Gives answer feedback as a vibration, short for a right answer and longer for a wrong one. It
 * also opens WordWebViewActivity with a url extra, adding title, desc and pic extras when given an
 * article.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.selrevan.cet4word.WordWebViewActivity;
import com.selrevan.cet4word.model.WbArticle;

/**
 * Answer effect of the test screens (they already colour the option and toast) and web page opening.
 */
public class AnswerFeedback {

    public static void onCorrect(Context context) {
        vibrate(context, 100);
    }

    public static void onWrong(Context context) {
        vibrate(context, 300);
    }

    /**
     * Vibrator.vibrate needs the VIBRATE permission, and the duration is in milliseconds.
     */
    private static void vibrate(Context context, long millis) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
    }

    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, WordWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * The article must not be null, since all four extras are read from it.
     */
    public static void openArticle(Activity activity, WbArticle article) {
        Intent intent = new Intent(activity, WordWebViewActivity.class);
        intent.putExtra("url", article.getUrl());
        intent.putExtra("title", article.getTitle());
        intent.putExtra("desc", article.getDesc());
        intent.putExtra("pic", article.getImg());
        activity.startActivity(intent);
    }
}
