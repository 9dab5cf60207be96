/*
 * Tests the feedback screen. With content and a contact filled in, pressing submit sends the
 * feedback and shows the server's success toast; with empty content it shows a refusal toast and
 * nothing more.
 */
package com.selrevan.cet4word;

import android.os.Looper;
import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class YiJianFanKuiActivityNewTest extends AppTest {

    @Test
    public void feedbackGoesToTheServerWhichAnswersSuccess() throws Exception {
        Activity feedback = SettingActivityTest.open(YiJianFanKuiActivityNew.class, "csjword://tuchao");
        ((EditText) feedback.findViewById(R.id.content)).setText("单词很好用");
        ((EditText) feedback.findViewById(R.id.contactqq)).setText("12345");
        feedback.findViewById(R.id.yijianBtn).performClick();
        // The answer arrives asynchronously, so the test waits for a toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Activity feedback = SettingActivityTest.open(YiJianFanKuiActivityNew.class, "csjword://tuchao");
        ((EditText) feedback.findViewById(R.id.contactqq)).setText("12345");
        feedback.findViewById(R.id.yijianBtn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // time enough for an answer had anything been sent
        // Runs anything a reply would have posted to the main thread; a count of 1 then shows only
        // the refusal toast appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
