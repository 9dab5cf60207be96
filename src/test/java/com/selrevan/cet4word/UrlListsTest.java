package com.selrevan.cet4word;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrevan.cet4word.model.CardList;
import com.selrevan.cet4word.model.DsWarp;
import com.selrevan.cet4word.model.TingInfoWarp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import unnamed.ObjectStore;
import unnamed.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that list what their data URI's url parameter names: articles, Ting list, cards.
 */
public class UrlListsTest extends AppTest {
    /**
     * The three feed addresses the tests load; each one must answer with the rows asserted below.
     */
    static final String CARDS = "https://app.wordapp.example/api/v2/cardlist.php";
    static final String TING = "http://api.example/api/v2/tinglist.php";
    static final String ARTICLES = "https://app.example/api/v2/getds.php";

    /**
     * Runs before each test, so every list is laid out with its ad slots switched on.
     */
    @Before
    public void adsOn() {
        // the lists' ad slots run on the ad stand-in, which never fills
        PrefsUtils.putAppInfo("enable_ad", "1");
        PrefsUtils.putAppInfo("enable_native_ad", "1");
        PrefsUtils.putAppInfo("enable_banner_ad", "1");
    }

    /** The texts of view id in the rows the list lays out on a 480x4000 screen, each ended by '|'. */
    public static String shown(ViewGroup list, int id) {
        // Lists create their row views during layout, so each call measures and lays the list out
        // again to pick up rows added since the last call. The 4000 px height leaves room for
        // every row the tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row without that view adds an empty entry. For example, rows showing A and B give
            // "A|B|", and a row lacking the id adds "|".
            TextView text = list.getChildAt(i).findViewById(id);
            s.append(text == null ? "" : text.getText()).append('|');
        }
        return s.toString();
    }

    /** Idles the main looper, letting background work run, until done holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Polls until done returns true or 10 s of wall time pass. Each pass sleeps 1 ms so
        // background threads can post, then runs every due main-looper task.
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final call turns a timeout into an assertion failure instead of a silent return.
        assertTrue(done.call());
    }

    /** Waits until the copy that a screen saves in the background stands in the cache and passes the check. */
    @SuppressWarnings("unchecked")
    public static <T> void idleUntilCached(String key, Predicate<T> check) throws Exception {
        idleUntil(() -> {
            // The cast is unchecked because T is erased, so a stored object of another type only
            // fails, with a ClassCastException, when check receives it.
            T cached = (T) ObjectStore.loadObject(key);
            return cached != null && check.test(cached);
        });
    }

    static <T extends BaseActivity> T open(Class<T> screen, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .setData(Uri.parse("csjword://list?url=" + Uri.encode(url)));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the title TextView that sits inside the screen's toolbar.
     */
    public static String title(BaseActivity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar).findViewById(R.id.title)).getText().toString();
    }

    static String opened(BaseActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name
                + " " + (next.getData() != null ? next.getData() : next.getStringExtra("url"));
    }

    @Test
    public void articleFeedListsTheServersArticlesAndOpensThem() throws Exception {
        ShuangYuListActivity screen = open(ShuangYuListActivity.class, ARTICLES);
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        idleUntil(() -> shown(list, R.id.english).equals("How to Remember Words|Reading Every Day|Listening Tips|"));
        list.getChildAt(1).findViewById(R.id.item_bg).performClick();
        assertEquals(WordWebViewActivity.class.getName() + " csjword://browser?url=https://app.wordapp.example/article/2.html", opened(screen));
    }

    @Test
    public void tingListShowsItsTitleAndRowsThatOpenTheirPages() throws Exception {
        TingListActivity screen = open(TingListActivity.class, TING);
        ListView list = screen.findViewById(R.id.wordlistview);
        // Two rows must show before the title is checked; the toolbar title is the list's name
        // from the loaded data, which the cache test stores as itemname.
        idleUntil(() -> shown(list, R.id.title).equals("Speech 1|Speech 2|"));
        assertEquals("演讲听力", title(screen));
        // performItemClick on position 1 goes through the ListView's item listener. The expected
        // string is the second row's page address, with no browser wrapper.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(WordWebViewActivity.class.getName() + " http://api.example/ting/2.html", opened(screen));
    }

    /** The cached copy of one Ting list never shows for another list's URL. */
    @Test
    public void tingListShowsNoOtherListsCachedCopy() throws Exception {
        ListView first = open(TingListActivity.class, TING).findViewById(R.id.wordlistview);
        idleUntil(() -> shown(first, R.id.title).equals("Speech 1|Speech 2|"));
        // The second address has nothing cached under its own key. A gone progress bar marks its
        // load as finished, and the list must then be empty instead of showing the first list's
        // rows.
        TingListActivity other = open(TingListActivity.class, "https://offline.example/api/v2/tinglist.php");
        idleUntil(() -> other.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("", shown((ViewGroup) other.findViewById(R.id.wordlistview), R.id.title));
    }

    @Test
    public void cardListsShowTheServersCardsAndOpenTheirSchema() throws Exception {
        CardListActivity cards = open(CardListActivity.class, CARDS);
        ListView list = cards.findViewById(R.id.listview);
        // The first card row opens the ceshi quiz route, while the third row on the recycler
        // screen opens the help page through a browser link whose url stays percent-encoded.
        idleUntil(() -> shown(list, R.id.title).equals("单词测试|拼写测试|使用帮助|"));
        assertEquals("学习卡片", title(cards));
        list.getChildAt(0).findViewById(R.id.item_bg).performClick();
        assertEquals(CeShiActivity.class.getName() + " csjword://ceshi", opened(cards));

        // RecyclerViewActivity reads the same card feed, so both screens must show the same rows
        // and the same title.
        RecyclerViewActivity feed = open(RecyclerViewActivity.class, CARDS);
        ViewGroup rows = feed.findViewById(R.id.recycler_view);
        idleUntil(() -> shown(rows, R.id.title).equals("单词测试|拼写测试|使用帮助|"));
        assertEquals("学习卡片", title(feed));
        rows.getChildAt(2).findViewById(R.id.item_bg).performClick();
        assertEquals(WordWebViewActivity.class.getName() + " csjword://browser?url=http%3a%2f%2fapp.wordhost.example%2fapi%2fcet4help.html", opened(feed));
    }

    /**
     * Offline, each list shows its cached copy; online, the server's list replaces a cached copy on
     * screen and in the cache.
     */
    @Test
    public void cachedCopyShowsAndTheServersListReplacesIt() throws Exception {
        Gson gson = new Gson();
        String offline = "https://offline.example/api/v2/list.php";
        // The old copies are parsed from JSON into the types the screens cache: CardList for both
        // card screens, DsWarp for articles and TingInfoWarp for Ting.
        CardList oldCards = gson.fromJson("{cardlist_title:'Old',cardlist:[{cardinfo_name:'Old'}]}", CardList.class);
        DsWarp oldArticles = gson.fromJson("{articles:[{title:'Old',time:'2020-01-01 08:00:00'}]}", DsWarp.class);
        // The offline address yields nothing from the network, so whatever shows must come from
        // this saved copy; both card screens read the same key.
        ObjectStore.saveObject(offline, oldCards);
        ListView cards = open(CardListActivity.class, offline).findViewById(R.id.listview);
        idleUntil(() -> shown(cards, R.id.title).equals("Old|"));
        ViewGroup feed = open(RecyclerViewActivity.class, offline).findViewById(R.id.recycler_view);
        idleUntil(() -> shown(feed, R.id.title).equals("Old|"));
        // The same key is overwritten with an article copy only after both card screens have read
        // the card copy.
        ObjectStore.saveObject(offline, oldArticles);
        ViewGroup articles = open(ShuangYuListActivity.class, offline).findViewById(R.id.recycler_view);
        idleUntil(() -> shown(articles, R.id.english).equals("Old|"));
        // The Ting screen caches under the URL prefixed with telangpu, and its toolbar title comes
        // from the cached itemname.
        ObjectStore.saveObject("telangpu" + offline, gson.fromJson("{itemname:'Old',detail:[{title:'Old'}]}", TingInfoWarp.class));
        TingListActivity ting = open(TingListActivity.class, offline);
        idleUntil(() -> shown((ViewGroup) ting.findViewById(R.id.wordlistview), R.id.title).equals("Old|"));
        assertEquals("Old", title(ting));

        // Seeding the real feed's key with the old copy shows whether the loaded list replaces it.
        // The rows must become the server's, and the stored copy must then carry the server's
        // title instead of "Old".
        ObjectStore.saveObject(CARDS, oldCards);
        ViewGroup fresh = open(RecyclerViewActivity.class, CARDS).findViewById(R.id.recycler_view);
        idleUntil(() -> shown(fresh, R.id.title).equals("单词测试|拼写测试|使用帮助|"));
        idleUntilCached(CARDS, (CardList cached) -> "学习卡片".equals(cached.getCardlist_title()));
        ObjectStore.saveObject(ARTICLES, oldArticles);
        ViewGroup freshArticles = open(ShuangYuListActivity.class, ARTICLES).findViewById(R.id.recycler_view);
        idleUntil(() -> shown(freshArticles, R.id.english).startsWith("How to Remember Words|"));
        // Three cached articles show that the old single-article copy was replaced rather than
        // extended, which would give four.
        idleUntilCached(ARTICLES, (DsWarp cached) -> cached.getArticles().size() == 3);
        ListView freshTing = open(TingListActivity.class, TING).findViewById(R.id.wordlistview);
        idleUntil(() -> shown(freshTing, R.id.title).equals("Speech 1|Speech 2|"));
        idleUntilCached("telangpu" + TING, (TingInfoWarp cached) -> "演讲听力".equals(cached.getItemname()));
    }
}
