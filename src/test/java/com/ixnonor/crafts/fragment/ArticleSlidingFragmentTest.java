/*
 * Robolectric tests for the article reader, each with a StubServer started before it and stopped
 * after it. open starts SecondMainActivity with the reader extras and then polls until the
 * progress overlay is gone, because the feed arrives off the main thread. Each polling round
 * sleeps in real time and then steps the main looper by 50 ms, for up to 200 rounds. The tests
 * inspect fragment fields directly: viewPager, tts, ttsSentenceIndex, and the private articles
 * list through reflection. With them they check paging, short links, sentence-by-sentence speech
 * and how a failed feed is handled.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.Article;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import love.learn.sex.app.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleSlidingFragmentTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Opens the reader as MainActivity.openArticle does and waits until the articles are paged. */
    private ArticleSlidingFragment open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class)
                .putExtra("articlefragment", true).putExtra("id", id).putExtra("push", false);
        SecondMainActivity activity = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
        ArticleSlidingFragment fragment = (ArticleSlidingFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View progress = fragment.getView().findViewById(R.id.progressView);
        // Real sleeps let background threads deliver results, and idle() then runs whatever they
        // posted to the main thread.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            idle();
        }
        // One more step runs work posted just as the overlay was hidden, such as building the
        // pages.
        idle();
        return fragment;
    }

    @Test
    public void readerPagesThroughTheServedArticlesAndStoresShortLinks() throws Exception {
        ArticleSlidingFragment fragment = open("");
        // The articles list is private, so it is read by reflection.
        ArrayList<Article> articles = ReflectionHelpers.getField(fragment, "articles");

        // The server's order reversed: its last article is the first page.
        assertEquals(3, fragment.viewPager.getAdapter().getCount());
        assertEquals("103", articles.get(0).getId());
        TextView title = fragment.viewPager.getChildAt(0).findViewById(R.id.main_title);
        assertEquals("Bottle Cap Magnets", title.getText().toString());
        LinearLayout paragraphs = fragment.viewPager.getChildAt(0).findViewById(R.id.recyclerView);
        // The first page shows its three paragraphs as separate rows.
        assertEquals(3, paragraphs.getChildCount());
        Spanned first = (Spanned) ((TextView) paragraphs.getChildAt(0).findViewById(R.id.main_title1)).getText();
        // Exactly one RelativeSizeSpan covers the first character of the first paragraph.
        assertEquals(1, first.getSpans(0, 1, RelativeSizeSpan.class).length);
        assertTrue(articles.get(0).getShortLink().startsWith("https://YOUR_APP_ID.app.goo.gl/"));

        // Moving to page 2 makes that page get its own short link, different from page 0's, and
        // sets the "scrolled" flag in preferences.
        fragment.viewPager.setCurrentItem(2);
        idle();
        assertTrue(articles.get(2).getShortLink().startsWith("https://YOUR_APP_ID.app.goo.gl/"));
        assertNotEquals(articles.get(0).getShortLink(), articles.get(2).getShortLink());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false));
    }

    @Test
    public void listenSpeaksSentenceBySentenceAndSkipsBothWays() throws Exception {
        // An id of "101" limits the reader to that single article.
        ArticleSlidingFragment fragment = open("101");
        assertEquals(1, fragment.viewPager.getAdapter().getCount());
        View page = fragment.viewPager.getChildAt(0);
        ShadowTextToSpeech speech = shadowOf(fragment.tts);
        String[] sentences = {"Fold a square sheet in half to start the hull.",
                "Crease every edge firmly so the boat keeps its shape.",
                "Coat the bottom with wax and it will float for hours."};

        // Listen reads the page sentence by sentence, then hides the controls.
        page.findViewById(R.id.listen_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());
        // One second of looper time lets each queued sentence finish, so the next one is spoken
        // until the page ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(sentences), speech.getSpokenTextList());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());

        // Listen again starts over; skip forward and back move one sentence.
        page.findViewById(R.id.listen_button).performClick();
        assertEquals(sentences[0], speech.getLastSpokenText());
        page.findViewById(R.id.skipNext).performClick();
        assertEquals(sentences[1], speech.getLastSpokenText());
        page.findViewById(R.id.skipPrevious).performClick();
        assertEquals(sentences[0], speech.getLastSpokenText());
        page.findViewById(R.id.skipNext).performClick();
        // Play after a pause speaks again the sentence that was cut off.
        page.findViewById(R.id.playAndPause).performClick();
        // Entries 0–2 come from the first listen. Entries 3–7 come from listen, next, previous,
        // next and play. So entries 5–7 are sentence 0, sentence 1 and then sentence 1 again.
        assertEquals(Arrays.asList(sentences[0], sentences[1], sentences[1]), speech.getSpokenTextList().subList(5, 8));
        page.findViewById(R.id.stopTtsBtn).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
    }

    @Test
    public void theReadPageGetsItsButtonsBackWhenReadingEnds() throws Exception {
        ArticleSlidingFragment fragment = open("");
        ArrayList<Article> articles = ReflectionHelpers.getField(fragment, "articles");
        // Pages 0 and 1 are built; Listen on page 0 reads it to its end.
        View page = fragment.viewPager.getChildAt(0);
        page.findViewById(R.id.listen_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());

        // A device's engine reports the last sentence done on its own thread.
        fragment.ttsSentenceIndex = articles.get(0).getDescription().size();
        page.findViewById(R.id.listen_button).performClick();
        Thread engine = new Thread(() -> shadowOf(fragment.tts).getUtteranceProgressListener().onDone("article_speak"));
        engine.start();
        // Joining makes the callback finish before the looper is stepped, so anything it posted to
        // the main thread runs in idle(); the controls must then be hidden and the index reset to
        // 0.
        engine.join();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(0, fragment.ttsSentenceIndex);
    }

    @Test
    public void aFailedFeedLiftsTheOverlayAndSaysSo() throws Exception {
        // With the server stopped before the reader opens, the feed request fails.
        server.stop();
        ArticleSlidingFragment fragment = open("");
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressView).getVisibility());
        // On failure the overlay is hidden, and the latest toast shows the no_internet string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }
}
