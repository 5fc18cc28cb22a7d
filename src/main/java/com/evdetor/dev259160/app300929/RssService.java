/*
 * Downloads one feed per intent that carries extras and parses it into a FeedStore tied to the
 * intent's channel id. Each request broadcasts FEED_STARTING, fetches the URL with a 10 second
 * read timeout and redirects turned off, and unwraps gzip bodies. The normal path sniffs the first
 * 1024 bytes to pick RDF, RSS and Atom formats; the Flickr path always uses one media-enabled RSS
 * format. Errors appear as long toasts posted through a Handler made in onCreate. A static request
 * counter decides when FEED_PROCESSED is broadcast, and a static parser reference lets onDestroy
 * abort a running parse.
 */
package com.evdetor.dev259160.app300929;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.feed.parser.FeedParser;
import com.feed.parser.FeedParseException;
import com.feed.parser.format.FeedFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

	/**
	 * Overwritten from the CHANNEL_ID extra on each intent that has extras; -1 only before the
	 * first such intent.
	 */
	private long channelId = -1;

	/**
	 * Static so onDestroy, on the main thread, can reach the parser running on the worker thread;
	 * set just before parse and cleared after the request.
	 */
	private static FeedParser parser = null;
	/**
	 * Static count of requests between the FEED_STARTING and FEED_PROCESSED broadcasts;
	 * FEED_PROCESSED is sent only when it falls back to zero.
	 */
	private static int activeRequests = 0;

	private String url = "";
	private WeakReference handlerRef = null;

	private FeedStore feedStore = null;

	private ParserBuilder parserBuilder = new ParserBuilder();

	/**
	 * The Handler was created in onCreate, so the Runnable, and with it the Toast, runs on that
	 * thread rather than the worker thread; if the reference is null or cleared, the message is
	 * dropped.
	 */
	private void postMessage(final String aMessage){
		if (handlerRef != null) {
			Handler handler = (Handler)handlerRef.get();
			if (handler != null) {
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(RssService.this, aMessage, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

	public RssService() {
		// IntentService uses this name for its worker thread.
		super("RssService");
	}

	@Override
	public void onCreate(){
		super.onCreate();

		// stored so that messages can be posted from the worker thread
		handlerRef = new WeakReference(new Handler());
	}

	@Override
	public void onDestroy(){
		if (parser != null) {
			parser.abort(); // aborts the parser
			parser = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		// Reset so an intent without extras does not keep the previous request's URL.
		url = "";

		if (extras != null) {

			// Bundle.getLong returns 0 when the key is absent.
			channelId = extras.getLong("CHANNEL_ID");

			url = extras.getString("URL");
			boolean bMediaSupport = extras.getBoolean("MEDIA_SUPPORT");
			boolean bFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);

			boolean bYouTubeFeed = extras.getBoolean("YOU_TUBE_FEED", false);
			// YouTube feeds turn media support off for the formats, but FeedStore still gets media
			// handling through bMediaSupport || bYouTubeFeed.
			if (bYouTubeFeed) {
				bMediaSupport = false;
			}

			Intent feedStarting = new Intent();
			feedStarting.setAction("com.evdetor.dev259160.app300929.intent.action.FEED_STARTING");
			feedStarting.addCategory(Intent.CATEGORY_DEFAULT);
			feedStarting.putExtra("URL", url);
			feedStarting.putExtra("STARTING", true);
			sendBroadcast(feedStarting);
			activeRequests += 1;

			if (!bFlickr) {
				ContentResolver contentResolver = this.getContentResolver();
				String strURL = url;
				boolean bPinterest = ((strURL != null) && (!strURL.equals("")) && strURL.contains("www.pinterest.com"));
				feedStore = new FeedStore(contentResolver, channelId, bMediaSupport || bYouTubeFeed, bPinterest);

				// Identify all web requests with the app's user agent
				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.evdetor.dev259160.app300929)");

				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();

				try {

					HttpGet request = new HttpGet(strURL);
					InputStream stream = null;

					// 10000 ms is the socket read timeout only; no connect timeout is set.
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));
					params.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (com.evdetor.dev259160.app300929)");

					boolean bRedirecting = false;
					// With redirects off, a redirect response is returned as is and its body goes
					// to the parser.
					HttpClientParams.setRedirecting(params, bRedirecting);

					HttpResponse res = client.execute(request);
					stream = res.getEntity().getContent();

					Header contentEncoding = res.getFirstHeader("Content-Encoding");

					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(stream);
					}

					PushbackInputStream pushbackStream = null;

					try {
						FilteredFeedInputStream oFilterInput = new FilteredFeedInputStream(stream);

						// The pushback capacity equals the sniff buffer size, so all bytes read
						// can be pushed back.
						pushbackStream = new PushbackInputStream(oFilterInput, 1024);

						byte[] buffer = new byte[1024];
						// read may fill only part of the buffer or return -1; the String is built
						// from the whole buffer, so markers are searched only in whatever bytes
						// arrived.
						int nNumBytesRead = pushbackStream.read(buffer);
						String strFirstBit = new String(buffer);

						boolean bRDF = strFirstBit.contains("<rdf:RDF");
						boolean bAtom = strFirstBit.contains("<feed");
						boolean bRSS = strFirstBit.contains("<rss");

						if (nNumBytesRead > 0) {
							// Pushing the bytes back lets the parser see the document from its
							// first byte; skipped when nothing was read.
							pushbackStream.unread(buffer, 0, nNumBytesRead);
						}

						// With no recognised root marker, both RSS and Atom are tried.
						if (!bRDF && !bAtom && !bRSS) {
							bRSS = true;
							bAtom = true;
						}

						FeedFormat[] formats = FeedParser.DEFAULT_FORMATS;

						ArrayList formatList = new ArrayList();

						// Formats go into the list in the order RDF, RSS 1.0, RSS, Atom, and the
						// array keeps that order.
						if (bRDF) {
							parserBuilder.addFormat(formatList, new RdfFeedFormat(), bMediaSupport, bYouTubeFeed, true); // RSS 0.90
							parserBuilder.addFormat(formatList, new Rss1FeedFormat(), bMediaSupport, bYouTubeFeed, true); // RSS 1.0
						}

						if (bRSS) {
							parserBuilder.addFormat(formatList, new RssFeedFormat(bMediaSupport), bMediaSupport, bYouTubeFeed, true); // RSS
						}

						if (bAtom) {
							parserBuilder.addFormat(formatList, new AtomFeedFormat(), bMediaSupport, bYouTubeFeed, true); // Atom
						}

						formats = (FeedFormat[]) formatList.toArray(new FeedFormat[formatList.size()]);

						FeedParser oParser = new FeedParser(formats);

						// Published before parse so onDestroy can abort it mid-stream.
						parser = oParser;

						oParser.parse(pushbackStream, feedStore);

						oParser = null;
					}
					catch (FeedParseException e) {
						// Handle the parsing failure
						postMessage(getString(R.string.error_parsing_xml));
					}
					catch (Exception e) {
						// other failures are silently ignored
					}
					finally {
						// The inner catch of Exception absorbs I/O errors from sniffing and
						// parsing, so the outer handlers only see failures from the request, the
						// gzip wrapper or these close calls.
						if (pushbackStream != null) {
							pushbackStream.close();
							pushbackStream = null;
						}
						stream.close();
						stream = null;
					}
				}
				catch (UnknownHostException e) {
					postMessage(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException e) {
					String msg = e.getMessage();
					postMessage(msg);
				}
				catch (IllegalArgumentException e) {
					String msg = e.getMessage();
					postMessage(msg);
				}
				catch (IllegalStateException e) {
					// Reported with a fixed invalid-URL message instead of the exception text.
					String msg = getString(R.string.invalid_url_unable_to_process_data);
					postMessage(msg);
				}
				finally {
					client = null;
				}
			} else {
				ContentResolver contentResolver = this.getContentResolver();

				String strURL = url;

				// Flickr feeds always get media handling and never the Pinterest flag.
				feedStore = new FeedStore(contentResolver, channelId, true, false);

				// Identify all web requests with the app's package name
				System.setProperty("httpclient.useragent", "com.evdetor.dev259160.app300929");
				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();

				try {
					HttpGet request = new HttpGet(strURL);
					InputStream stream = null;

					// Only the timeout is set here; this branch sets no USER_AGENT parameter.
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(10000));

					boolean mRedirecting = false;
					HttpClientParams.setRedirecting(params, mRedirecting);

					HttpResponse res = client.execute(request);
					stream = res.getEntity().getContent();

					Header contentEncoding = res.getFirstHeader("Content-Encoding");

					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(stream);
					}

					PushbackInputStream pushbackStream = null;
					try {
						// No content sniffing or filtering here: the raw (possibly gunzipped)
						// stream goes straight to the parser.
						pushbackStream = new PushbackInputStream(stream, 1024);

						FeedFormat[] formats = FeedParser.DEFAULT_FORMATS;

						ArrayList formatList = new ArrayList();

						boolean bFlickrMediaSupport = true;
						boolean bFlickrYouTubeFeed = false;

						// A single RSS format with media support, passing false as the last
						// argument where the sniffing path passes true.
						parserBuilder.addFormat(formatList, new RssFeedFormat(bFlickrMediaSupport), bFlickrMediaSupport, bFlickrYouTubeFeed, false); // Flickr

						formats = (FeedFormat[]) formatList.toArray(new FeedFormat[formatList.size()]);

						(parser = new FeedParser(formats)).parse(pushbackStream, feedStore);
					}
					catch (FeedParseException e) {
						// Handle the parsing failure
						postMessage(getString(R.string.error_parsing_xml));
					}
					catch (Exception e) {
						// other failures are silently ignored
					}
					finally {
						if (pushbackStream != null) {
							pushbackStream.close();
							pushbackStream = null;
						}
						stream.close();
						stream = null;
					}
				}
				catch (UnknownHostException e) {
					postMessage(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException e) {
					String msg = e.getMessage();
					postMessage(msg);
				}
				catch (IllegalArgumentException e) {
					String msg = e.getMessage();
					postMessage(msg);
				}
				catch (IllegalStateException e) {
					String msg = getString(R.string.invalid_url_unable_to_process_data);
					postMessage(msg);
				}
				finally {
					client = null;
				}
			}

			// Runs after either branch's handlers; for a single request the counter goes 0 to 1 to
			// 0, so FEED_PROCESSED follows.
			activeRequests -= 1;
			if (activeRequests == 0) {
				// Fire the finished message
				Intent feedFinished = new Intent();
				feedFinished.setAction("com.evdetor.dev259160.app300929.intent.action.FEED_PROCESSED");
				feedFinished.addCategory(Intent.CATEGORY_DEFAULT);
				// Carries the URL of the intent just handled.
				feedFinished.putExtra("URL", url);
				feedFinished.putExtra("STARTING", false);
				sendBroadcast(feedFinished);
			}

			// release the parser
			if (parser != null) {
				// Clearing the static reference leaves onDestroy nothing to abort once the request
				// is done.
				parser = null;
			}
		}
	}
}
