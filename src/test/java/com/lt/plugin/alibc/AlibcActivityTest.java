/*
 * Tests AlibcActivity, the H5 screen, under Robolectric. setUp starts it with the three extras
 * that PAlibc sets for an H5 address, builds it through its life cycle and keeps its WebView. The
 * tests then press the close button or back, or call the web view's WebViewClient and
 * WebChromeClient directly. They check whether the screen finishes and how the progress bar shows
 * the page load.
 */
package com.lt.plugin.alibc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lt.plugin.IAlibc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The H5 screen, started with the extras that PAlibc gives a web address. */
@RunWith(RobolectricTestRunner.class)
public class AlibcActivityTest {
    private AlibcActivity screen;
    private WebView web;

    @Before
    public void setUp() {
        // The keys are the ones PAlibcTest reads back from PAlibc's intents: "ot" holds the open
        // mode, "tt" the page type and "t" the page parameter, here the address itself.
        Intent intent = new Intent().putExtra("ot", IAlibc.OpenMode.H5).putExtra("tt", IAlibc.PageType.Url)
                .putExtra("t", "https://a.example/1");
        screen = Robolectric.buildActivity(AlibcActivity.class, intent).setup().get();
        web = screen.findViewById(R.id.plugin_alibc_web);
    }

    @Test
    public void closeFinishes() {
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backWalksTheWebViewsHistoryFirst() {
        ShadowWebView shadow = shadowOf(web);
        // Two history entries give the web view somewhere to go back to, so the first back press
        // must call goBack instead of finishing the screen.
        shadow.pushEntryToHistory("https://a.example/1");
        shadow.pushEntryToHistory("https://a.example/2");
        screen.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void progressBarStartsAtEightAndHidesAtTheEnd() {
        ProgressBar bar = screen.findViewById(R.id.progressBar);
        // The calls go straight to the clients that the screen set on the web view. On page start
        // the bar shows at 8, a lower progress such as 3 leaves it at 8, 40 is shown as is and 100
        // hides the bar.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://a.example/1", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(8, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 3);
        assertEquals(8, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // A page that starts and finishes with no progress report in between must still end with
        // the bar hidden.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://a.example/2", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://a.example/2");
        assertEquals(View.GONE, bar.getVisibility());
    }
}
