/*
 * Tests the listening tab of MainTabActivity and the collection screen it opens; both show a
 * cached copy and then the server's list. The tab's contents depend on the app channel, read from
 * the package meta-data, and on switches in the app info. So listeningTab() sets the channel
 * before it builds the tabs activity, keeps that activity in a static field for its started
 * intents, and returns the tab's list. Titles are checked as the string shown() compares against,
 * each title followed by a bar.
 */
package com.selrevan.cet4word.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrevan.cet4word.AppTest;
import com.selrevan.cet4word.ListenerDetailActivity;
import com.selrevan.cet4word.MainTabActivity;
import com.selrevan.cet4word.R;
import com.selrevan.cet4word.WordWebViewActivity;
import com.selrevan.cet4word.model.ListenerDetailWarp;
import com.selrevan.cet4word.model.ListenerListWarp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.ObjectStore;
import unnamed.PrefsUtils;

import static com.selrevan.cet4word.UrlListsTest.idleUntil;
import static com.selrevan.cet4word.UrlListsTest.idleUntilCached;
import static com.selrevan.cet4word.UrlListsTest.shown;
import static com.selrevan.cet4word.UrlListsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ListenerListFragmentTest extends AppTest {
    /**
     * The two collection titles the server lists, in that form.
     */
    static final String SERVER_LIST = "四级听力真题|英语短文朗读|";

    /**
     * The tabs activity last built by listeningTab(), whose started intents the tests read.
     */
    static MainTabActivity tabs;

    /** The listening tab's list, as MainTabActivity hosts it. */
    static RecyclerView listeningTab(String channel) {
        // The channel is written into the installed package's meta-data before the activity is
        // built, since the tab reads it when it loads.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.selrevan.cet4word")
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.tab_listener).performClick();
        // Returns null if no listening-tab fragment was added.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ListenerListFragment) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void listeningTabOpensACollectionAndItsPages() throws Exception {
        RecyclerView list = listeningTab("official");
        idleUntil(() -> shown(list, R.id.title).equals(SERVER_LIST));
        // Opening the first collection passes its id to the collection screen.
        list.getChildAt(0).findViewById(R.id.item_bg).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ListenerDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("listener_id"));

        ListenerDetailActivity detail = Robolectric.buildActivity(ListenerDetailActivity.class, open).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // The collection screen lists its parts and takes its title from the collection.
        idleUntil(() -> shown(rows, R.id.title).equals("短对话 第一组|长对话 第一组|"));
        assertEquals("四级听力真题", title(detail));
        rows.getChildAt(1).findViewById(R.id.item_bg).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WordWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries the collection id and the row's one-based position, 1-2 for the
        // second row of collection 1.
        assertEquals("https://app.vocabserver.example/listener/1-2.html", page.getStringExtra("url"));
    }

    /**
     * Once a cached copy exists, the server's newer list still reaches the screen, and is cached.
     */
    @Test
    public void serversListReplacesTheCachedCopyOnScreen() throws Exception {
        Gson gson = new Gson();
        // A one-entry list titled Old is cached before the tab opens.
        ObjectStore.saveObject("listenerlist", gson.fromJson("{listener_list:[{listener_id:'1',listener_title:'Old'}]}", ListenerListWarp.class));
        RecyclerView list = listeningTab("official");
        idleUntil(() -> shown(list, R.id.title).equals(SERVER_LIST));
        // The server's two entries replace the cached copy both on screen and in the store.
        idleUntilCached("listenerlist", (ListenerListWarp cached) -> cached.getListener_list().size() == 2);

        // The collection cache key ends in the collection's id; the cached Old part must give way
        // to the server's.
        ObjectStore.saveObject("listenerdetail2", gson.fromJson("{listener_title:'Old',listener_detail:[{detail_name:'Old'}]}", ListenerDetailWarp.class));
        Intent open = new Intent(tabs, ListenerDetailActivity.class).putExtra("listener_id", "2");
        RecyclerView rows = Robolectric.buildActivity(ListenerDetailActivity.class, open).setup().get().findViewById(R.id.recycler_view);
        idleUntil(() -> shown(rows, R.id.title).equals("A Walk in the Park|"));
    }

    /**
     * vivo shows nothing until approved; "" and vivo show the default collection unless the full list
     * is on; googleplay always shows it.
     */
    @Test
    public void channelRulesPickWhatTheTabShows() throws Exception {
        // With the cache gone, its reappearance shows the server's answer has been handled.
        File cache = new File(ObjectStore.resolvePath("listenerlist"));
        cache.delete();
        RecyclerView list = listeningTab("vivo");
        idleUntil(cache::exists);
        // A channel that needs approval gets no adapter at all until approved.
        assertNull(list.getAdapter());

        PrefsUtils.putAppInfo("enable_ad", "1");
        RecyclerView approved = listeningTab("vivo");
        // Once approved, it shows a single default collection with an empty title and id 999.
        idleUntil(() -> shown(approved, R.id.title).equals("|"));
        approved.getChildAt(0).findViewById(R.id.item_bg).performClick();
        assertEquals("999", shadowOf(tabs).getNextStartedActivity().getStringExtra("listener_id"));

        // With the full list switched on, the empty channel shows the server's collections, while
        // the last channel still keeps to the single default.
        PrefsUtils.putAppInfo("enable_specially_appitem", "1");
        RecyclerView full = listeningTab("");
        idleUntil(() -> shown(full, R.id.title).equals(SERVER_LIST));
        RecyclerView googleplay = listeningTab("googleplay");
        idleUntil(() -> shown(googleplay, R.id.title).equals("|"));
    }
}
