/*
 * Robolectric tests of the home screen, started the way a launcher starts it. They check where
 * each button leads, the message when no app handles the market link, and the Exit prompt on back.
 * They also check the app feed, served from a sample folder by a local HTTP server reached as a
 * proxy, and the offline layout.
 */
package talvolix.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appfeed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Feed server of the current test, if any, stopped after each test.
	 */
	HttpServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
		// Proxy settings are JVM-wide, so they are cleared to keep later tests from reaching the
		// local server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	// starts the activity that the manifest names as launcher, as the device's launcher does
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Follows the manifest's launcher entry through the package manager rather than naming a
		// class.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static String clickAndGetStarted(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Intents with a component give its class name; view intents such as the market link give
		// their data URI.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
	}

	@Test
	public void homeScreenButtonsLeadToTheirScreens() throws Exception {
		Activity splash = launch();
		assertEquals(Splash.class, splash.getClass());
		assertEquals(MainActivity.class.getName(), clickAndGetStarted(splash, R.id.btn_start));
		assertEquals(Album.class.getName(), clickAndGetStarted(splash, R.id.btn_myalbum));
		// Rate must open the app's market page as a URI.
		assertEquals("market://details?id=talvolix.totalvideoconverter", clickAndGetStarted(splash, R.id.btnrate));

		// With activity checking on, starting an intent that no activity resolves throws. Splash
		// must catch this and report it by toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles the market URI
		splash.findViewById(R.id.btnrate).performClick();
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

		// Back must finish the home screen and open Exit.
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		assertEquals(Exit.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlineFeedFillsTheGridAndOpensLinks() throws Exception {
		// Port 0 lets the system choose a free port. HttpURLConnection requests then pass through
		// the proxy settings to this server, which answers from the sample folder by request path.
		server = FeedServer.start(0, new File("stubs/feed/sample"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		Splash splash = (Splash) launch();
		// Waits up to 30 s for the grid's adapter to be set, running main-thread work every 100
		// ms, then advances the main looper one more second before checking.
		for (int i = 0; i < 300 && splash.gv.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GridView gv = splash.gv;
		// The sample feed must yield two apps in this order, plus the header text.
		assertEquals(2, gv.getChildCount());
		assertEquals("Photo Frames", ((TextView) gv.getChildAt(0).findViewById(R.id.appname1)).getText().toString());
		assertEquals("Music Cutter", ((TextView) gv.getChildAt(1).findViewById(R.id.appname1)).getText().toString());
		assertEquals("More free apps from our studio", splash.tvtxt.getText().toString());

		// Tapping the second item opens its market page, and More opens the publisher search.
		gv.performItemClick(gv.getChildAt(1), 1, 0);
		assertEquals("market://details?id=example.musiccutter", shadowOf(splash).getNextStartedActivity().getDataString());
		assertEquals("market://search?q=pub:Example+Studio", clickAndGetStarted(splash, R.id.btnmore));
	}

	@Test
	public void offlineShowsTheBottomImageAndNoFeed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// No active network: the bottom image must show, the grid container must hold one child,
		// and More must only toast.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = launch();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv).getVisibility());
		assertEquals(1, ((RelativeLayout) splash.findViewById(R.id.addgrid)).getChildCount());
		splash.findViewById(R.id.btnmore).performClick();
		assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
