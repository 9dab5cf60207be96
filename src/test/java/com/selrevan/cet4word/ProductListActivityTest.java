package com.selrevan.cet4word;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import unnamed.AppUtils;
import unnamed.ObjectStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ProductListActivityTest extends AppTest {

    @Test
    public void installedProductOpensAnotherIsDownloaded() throws Exception {
        Activity products = SettingActivityTest.open(ProductListActivity.class, "csjword://product");
        GridView grid = products.findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter() != null && ObjectStore.loadObject("productlist") != null);
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 0); // this app: installed
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplanActivity.class.getName(), launch.getComponent().getClassName());

        grid.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("六级单词", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        // Each poll also moves the clock on by 100 ms, so download progress posted to the main
        // thread keeps running.
        waitUntil(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return shadowOf(products).peekNextStartedActivity() != null; });
        // The expected file location is derived from the APK URL by AppUtils.getDownloadPath.
        File apk = new File(AppUtils.getDownloadPath("https://wordserver.example/download/cet6word.apk"));
        assertEquals(Uri.fromFile(apk), shadowOf(products).getNextStartedActivity().getData());
    }
}
