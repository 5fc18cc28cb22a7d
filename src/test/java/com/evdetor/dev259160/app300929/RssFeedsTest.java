/*
 * Tests the RSS screens, the fetch service and the feed parser end to end against the local stub
 * server. open() builds a screen and waits until RssService has stored its feed's entries in the
 * list. fetch() starts RssService by hand for one feed file into channel 9, and parse() runs the
 * parser on inline XML straight into channel 5 with no network. Both read the rows back through
 * stored(), which keeps each cursor in the instance's list so the @After method closes it.
 * column() turns one named column into an array, so each check is a single array compare.
 */
package com.evdetor.dev259160.app300929;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.feed.parser.FeedParser;
import com.feed.parser.format.FeedFormat;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RssFeedsTest {
    /**
     * Base URL of the stub server's feed files; expected thumbnail and fetch URLs are built from
     * it.
     */
    private static final String FEEDS = "http://127.0.0.1:8929/feeds/";

    /**
     * Cursors opened by this test instance; JUnit makes a new instance per test, so the list
     * starts empty each time.
     */
    private final ArrayList<Cursor> cursors = new ArrayList<Cursor>();

    @Before
    public void startServer() throws Exception {
        StubServer.ensureStarted();
    }

    @Test
    public void theFeedScreenListsItsEntriesWithTheirThumbnails() {
        // Three entries are expected; open waits for four adapter rows because the list also holds
        // a header.
        Rss52696 screen = open(Rss52696.class, 3);
        ListView list = screen.getListView();
        String[] titles = new String[3];
        ImageView[] thumbnails = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            // Child i + 1 skips the pull-to-refresh header at child 0.
            titles[i] = ((TextView) list.getChildAt(i + 1).findViewById(R.id.title)).getText().toString();
            thumbnails[i] = (ImageView) list.getChildAt(i + 1).findViewById(R.id.thumbnail);
        }
        assertArrayEquals(new String[]{"Thumbnail entry", "Enclosure entry", "Media content entry"}, titles);
        // The thumb column holds absolute URLs drawn from three kinds of source: a thumbnail, an
        // enclosure and media content.
        assertArrayEquals(new String[]{FEEDS + "red.png", FEEDS + "green.png", FEEDS + "blue.png"},
                column(entries(screen), "thumb"));
        // Thumbnails load after the rows are shown, so the test pumps until all three drawables
        // are set.
        assertTrue(ServiceHost.runUntil(() -> thumbnails[0].getDrawable() != null
                && thumbnails[1].getDrawable() != null && thumbnails[2].getDrawable() != null, 5000));
    }

    @Test
    public void pullingTheListFetchesTheFeedAgainAndEndsTheRefresh() {
        Rss52696 screen = open(Rss52696.class, 3);
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        TextView header = (TextView) screen.getListView().getChildAt(0);
        // A touch down at y 10, a move to y 300 and a release: a 290 px downward drag, enough for
        // the view to start a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));

        // The header switches to the refreshing text at release, before any service pass runs.
        assertEquals(screen.getString(R.string.refreshing), header.getText().toString());
        // peek leaves the intent queued, so ServiceHost still delivers it to the service.
        Intent fetch = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(FEEDS + "rss.xml", fetch.getStringExtra("URL"));
        // The header returns to its pull text once the refresh ends.
        assertTrue(ServiceHost.runUntil(
                () -> header.getText().toString().equals(screen.getString(R.string.pull_to_refresh)), 5000));
        // Fetching the same feed again still leaves three entries, not six.
        assertEquals(3, entries(screen).getCount());
        // The service is done with the batch, and its worker thread ends with it.
        assertTrue(ServiceHost.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("IntentService[RssService]")), 5000));
    }

    @Test
    public void tappingAnEntryOpensItAndALongPressOffersItsOptions() {
        Rss52696 screen = open(Rss52696.class, 3);
        ListView list = screen.getListView();
        // Child 1 at position 1 is the first entry, because of the header.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // The started intent is used to build the content screen, since Robolectric does not
        // launch it.
        RSSClassicContentActivity entry = Robolectric.buildActivity(RSSClassicContentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView title = (TextView) entry.findViewById(R.id.title);
        assertEquals("Thumbnail entry", title.getText().toString());
        ShadowWebView content = shadowOf((ExtendedWebView) entry.findViewById(R.id.content));
        // The entry's HTML content is loaded into the web view as data with a base URL.
        assertEquals("<p>The first entry's <b>content</b>.</p>", content.getLastLoadDataWithBaseURL().data);
        // Tapping the title loads the entry's link into the same web view.
        title.performClick();
        assertEquals("http://127.0.0.1:8929/news/1.html", content.getLastLoadedUrl());

        // The listener is called directly for position 3, the third entry.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Media content entry", shadowOf(options).getTitle().toString());
        // Option 1 opens the entry's link outside the app with an ACTION_VIEW intent.
        shadowOf(options).clickOnItem(1);
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1:8929/news/3.html", browse.getDataString());
    }

    @Test
    public void atomAndRss1FeedsAreReadIntoEntries() {
        // Publication dates are stored as ISO 8601 UTC text.
        Cursor atom = entries(open(Rss52697.class, 2));
        assertArrayEquals(new String[]{"First update", "Second update"}, column(atom, "title"));
        assertArrayEquals(new String[]{"2026-12-08T10:00:00Z", "2026-12-09T10:00:00Z"}, column(atom, "pubdate"));
        // The RDF feed is fetched through the service alone, with no screen.
        Cursor rdf = fetch("rdf.xml");
        assertArrayEquals(new String[]{"RDF entry one", "RDF entry two"}, column(rdf, "title"));
        assertArrayEquals(new String[]{"http://127.0.0.1:8929/rdf/1.html", "http://127.0.0.1:8929/rdf/2.html"},
                column(rdf, "link"));
    }

    @Test
    public void aGzippedFeedWithBlankLinesAndItsRootPastTheSniffedBytesIsRead() {
        // The gzipped feed yields its one entry.
        assertArrayEquals(new String[]{"Zipped entry"}, column(fetch("zipped.xml.gz"), "title"));
    }

    @Test
    public void theMediaRulesReadThumbnailsAndMediaLinksByTypeAndRel() throws Exception {
        Cursor rss = parse(new RssFeedFormat(true), true, false, "<rss xmlns:media='http://search.yahoo.com/mrss/'"
                + " xmlns:m='http://search.yahoo.com/mrss' xmlns:atom='http://www.w3.org/2005/Atom'><channel>"
                + "<item><media:thumbnail url='a.jpg'/><media:content url='a-full.jpg' type='image/jpeg'/></item>"
                + "<item><m:thumbnail url='b.jpg'/></item>"
                + "<item><media:content url='c.jpg' type='image/jpeg'><media:thumbnail url='c-small.jpg'/></media:content></item>"
                + "<item><enclosure url='d.mp3' type='audio/mpeg'/><enclosure url='d.png' type='image/png'/></item>"
                + "<item><media:content url='e.mp4' type='video/mp4'/><atom:link rel='enclosure' type='image/png' href='e.png'/>"
                + "<atom:link rel='alternate' type='text/html' href='e.html'/><atom:link rel='replies' href='e-replies.html'/></item>"
                + "<item><image><url>f.png</url></image></item>"
                + "<item><media:group><media:thumbnail url='g.jpg'/></media:group></item>"
                + "</channel></rss>");
        // Thumbs: a nested media thumbnail wins over its content (c), an image enclosure is used
        // and audio skipped (d), an atom enclosure link of image type counts (e), and both an
        // image url and a thumbnail in a group are read (f, g).
        assertArrayEquals(new String[]{"a.jpg", "b.jpg", "c-small.jpg", "d.png", "e.png", "f.png", "g.jpg"}, column(rss, "thumb"));
        // Media links come from image media content (a, c) and image enclosure links (e); the
        // video content in e and the image enclosure in d give none.
        assertArrayEquals(new String[]{"a-full.jpg", null, "c.jpg", null, "e.png", null, null}, column(rss, "media_link"));
        // Only the alternate HTML atom link gives a link; the replies link is skipped.
        assertArrayEquals(new String[]{null, null, null, null, "e.html", null, null}, column(rss, "link"));

        // With YouTube rules on and the general media rules off, the format-5 content becomes the
        // media link and the 3gp is dropped.
        Cursor youTube = parse(new RssFeedFormat(false), false, true, "<rss xmlns:media='http://search.yahoo.com/mrss/'"
                + " xmlns:yt='http://gdata.youtube.com/schemas/2007'><channel><item><media:group>"
                + "<media:thumbnail url='h.jpg'/><media:content url='h.swf' yt:format='5'/><media:content url='h.3gp' yt:format='1'/>"
                + "</media:group></item></channel></rss>");
        assertArrayEquals(new String[]{"h.jpg"}, column(youTube, "thumb"));
        assertArrayEquals(new String[]{"h.swf"}, column(youTube, "media_link"));
    }

    @Test
    public void theAtomRulesReadLinksByRelAndTypeAndTheXmlBase() throws Exception {
        Cursor atom = parse(new AtomFeedFormat(), false, false, "<feed xmlns='http://www.w3.org/2005/Atom'>"
                + "<entry xml:base='http://example.org/a/'><link rel='alternate' type='text/html' href='a.html'/>"
                + "<link rel='enclosure' type='image/png' href='a.png'/><link rel='replies' type='text/html' href='a-replies.html'/></entry>"
                + "<entry><link href='b.html'/><link rel='enclosure' type='audio/mpeg' href='b.mp3'/></entry>"
                + "</feed>");
        // An alternate HTML link or a link without rel gives the entry link; replies links are
        // skipped.
        assertArrayEquals(new String[]{"a.html", "b.html"}, column(atom, "link"));
        // An image enclosure gives both the media link and the thumb, while an audio enclosure
        // gives neither.
        assertArrayEquals(new String[]{"a.png", null}, column(atom, "media_link"));
        assertArrayEquals(new String[]{"a.png", null}, column(atom, "thumb"));
        // The entry's xml:base is stored as it stands, and is null when absent.
        assertArrayEquals(new String[]{"http://example.org/a/", null}, column(atom, "feed_xmlbase"));
    }

    /** Opens the screen and waits until RssService has stored its feed's entries. */
    private static <T extends RSSActivityBase> T open(Class<T> screen, int entries) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ListView list = activity.getListView();
        // Counts one more than entries because of the header row.
        assertTrue(ServiceHost.runUntil(() -> list.getAdapter().getCount() == entries + 1, 5000));
        return activity;
    }

    private static Cursor entries(RSSActivityBase screen) {
        // The list's adapter wraps the header, so it is unwrapped to reach the FeedAdapter's
        // cursor.
        return ((FeedAdapter) ((HeaderViewListAdapter) screen.getListView().getAdapter()).getWrappedAdapter()).getCursor();
    }

    /** Has RssService fetch a feed of the stubs/ server into channel 9. */
    private Cursor fetch(String feed) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, RssService.class).putExtra("URL", FEEDS + feed)
                .putExtra("CHANNEL_ID", 9L).putExtra("MEDIA_SUPPORT", true));
        // The service is done once it has stopped itself and ServiceHost has destroyed it, so get
        // returns null.
        assertTrue(ServiceHost.runUntil(() -> ServiceHost.get(RssService.class) == null, 5000));
        return stored(9);
    }

    /** Parses xml with format, its rules given as RssService gives them, into channel 5. */
    private Cursor parse(FeedItemFormat format, boolean media, boolean youTube, String xml) throws Exception {
        ArrayList formats = new ArrayList();
        // addFormat fills the raw list with the parser formats for these rule flags.
        new ParserBuilder().addFormat(formats, format, media, youTube, true);
        new FeedParser((FeedFormat[]) formats.toArray(new FeedFormat[0])).parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
                new FeedStore(RuntimeEnvironment.getApplication().getContentResolver(), 5, true, false));
        return stored(5);
    }

    /** The entries stored in channel, their cursor closed when the test ends. */
    private Cursor stored(long channel) {
        // Rows are ordered by _id, so arrays follow the order in which the entries were stored.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(FeedProvider.ITEMS, null,
                "channel = ?", new String[]{String.valueOf(channel)}, "_id");
        cursors.add(cursor);
        return cursor;
    }

    @After
    public void closeCursors() {
        for (Cursor cursor : cursors) {
            // Closes every cursor that stored() handed out in this test.
            cursor.close();
        }
    }

    private static String[] column(Cursor cursor, String name) {
        String[] values = new String[cursor.getCount()];
        // The loop ends when moveToPosition fails past the last row; a null field stays null in
        // the array.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            values[i] = cursor.getString(cursor.getColumnIndex(name));
        }
        return values;
    }
}
