/*
 * Drives MainActivity and the favourites screens under Robolectric against a PhotoServer on the
 * loopback address, which serves small generated images from a temporary folder. Each test starts
 * the app as the launcher would, then checks the pager, the like button's background drawable, the
 * stored favourites, the ad and analytics log lines, and the dialogs. Background tasks normally
 * run inline, so most checks only need the main looper idled. Two tests swap the executor, one to
 * run tasks on real threads and one to hold them. Shared helpers wrap clicks, idling, network
 * state and log counting.
 */
package cp100.photo20;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private PhotoServer server;

	/** The photo server replacement over 120 "en" and 3 "ru" small photos, with the app pointed at it. */
	@Before
	public void serve() throws Exception {
		for (String country : new String[] { "en", "ru" }) {
			File dir = folder.newFolder(country);
			// 120 "en" files are enough for lists of 20, then 100, then 120. Names such as 000.png
			// sort in number order, so the "en" IDs run 1 to 120 in step with i, and the "ru" IDs
			// run 121 to 123.
			for (int i = 0; i < (country.equals("en") ? 120 : 3); i++)
				ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, String.format("%03d.png", i)));
		}
		// Port 0 lets the system choose a free port, so url() is read only after the server has
		// started.
		server = new PhotoServer(folder.getRoot(), 0);
		// PhotoServer answers any path that ends in get_list_image.php, so this prefix doesn't
		// change which list is served.
		System.setProperty("photo20.server", server.url() + "mobile//cp100.Photo20/");
		// AsyncTasks run at once on the calling thread; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		server.stop();
	}

	static void idle() {
		// Runs every task queued on the main looper, which is where task results and posted UI
		// work land.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity that the manifest names, as the host does. */
	static ActivityController<MainActivity> start() {
		Context app = RuntimeEnvironment.getApplication();
		// Using the manifest's launch intent also checks that MainActivity is the declared
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		// Idling after setup lets the first list load's result reach the pager before the test
		// looks at it.
		idle();
		return controller;
	}

	/**
	 * Static, so that a later setOnline(true) can restore the network that setOnline(false) saved.
	 */
	private static NetworkInfo network;

	static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline saves the current network first; going online reuses the saved one. Before
		// any offline call the field is null, so setOnline(true) alone would leave the device
		// offline.
		network = online ? network : cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.pager);
	}

	static int likeBackground(Activity activity) {
		// getCreatedFromResId gives the drawable resource the background was built from, so tests
		// can compare it with R.drawable ids.
		return shadowOf(activity.findViewById(R.id.btnLike).getBackground()).getCreatedFromResId();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static long logged(String tag, String start) {
		// Counts the lines under tag whose message starts with start; an empty start counts every
		// line of the tag.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
	}

	@Test
	public void startOnlineShowsTheFirstTwentyPhotos() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GoogleAnalyticsApp);
		MainActivity main = start().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The load's progress dialog exists and has already been dismissed once the first result
		// arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ViewPager pager = pager(main);
		// The first request asks for 20 rows, and the 120 "en" files can fill all of them.
		assertEquals(20, pager.getAdapter().getCount());
		assertEquals("en", main._imageList.get(0).getObjecImageLocale());
		// Page 0 already holds a drawable, so its image load finished during start().
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
	}

	@Test
	@Config(qualifiers = "ru")
	public void startOnARussianDeviceAsksForRussianPhotos() {
		MainActivity main = start().get();
		assertEquals(3, pager(main).getAdapter().getCount());
		assertEquals("ru", main._imageList.get(2).getObjecImageLocale());
	}

	@Test
	public void startOfflineShowsOnlyTheMessage() {
		// Set before start so that MainActivity finds no active network when it is created.
		setOnline(false);
		MainActivity main = start().get();
		assertEquals(main.getString(R.string.error_internet_not_available), ((TextView) main.findViewById(R.id.txtNoNet)).getText().toString());
		assertNull(pager(main).getAdapter());
		// No ad line of any kind and no analytics hit were logged while offline.
		assertEquals(0, logged("Ads", ""));
		assertEquals(0, logged("Analytics", "hit"));
	}

	@Test
	public void serverFailureShowsTheErrorDialogAndTheScreenStaysUsable() {
		System.setProperty("photo20.server", "http://127.0.0.1:1/");
		MainActivity main = start().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.error_server), shadowOf(dialog).getMessage().toString());
		// With no list loaded, next and like must neither move the position nor fail, so _position
		// stays 0.
		click(main, R.id.btnNext);
		click(main, R.id.btnLike);
		assertEquals(0, main._position);
	}

	@Test
	public void browseWithButtonsAndSwipesAndTheLikeButtonFollowsTheFavourite() {
		// Server ID 2 is the second "en" photo (000.png is 1), so page 1 should show the delete
		// background and page 0 the new background.
		ObjectImageList.AddFavoriteImage(RuntimeEnvironment.getApplication(), 2, "saved");
		MainActivity main = start().get();
		assertEquals(R.drawable.button_new, likeBackground(main));
		click(main, R.id.btnNext);
		assertEquals(1, pager(main).getCurrentItem());
		assertEquals(R.drawable.button_delete, likeBackground(main));
		click(main, R.id.btnBack);
		assertEquals(0, pager(main).getCurrentItem());
		assertEquals(R.drawable.button_new, likeBackground(main));
		// A programmatic page change goes through the page listener like a swipe, which updates
		// _position and the button.
		pager(main).setCurrentItem(1);
		assertEquals(1, main._position);
		assertEquals(R.drawable.button_delete, likeBackground(main));
	}

	@Test
	public void loadMoreAtPage18AndAtPage98() {
		MainActivity main = start().get();
		ViewPager pager = pager(main);
		// Reaching page 18 of 20 loads 100 rows, and the pager stays on page 18 as the adapter
		// grows.
		pager.setCurrentItem(18);
		idle();
		assertEquals(100, pager.getAdapter().getCount());
		assertEquals(18, pager.getCurrentItem());
		// Page 98 of 100 loads again, but only 120 "en" photos exist, so the count stops at 120.
		pager.setCurrentItem(98);
		idle();
		assertEquals(120, pager.getAdapter().getCount());
		Object loaded = pager.getAdapter();
		// Returning to page 98 once all 120 rows are loaded must not load again, so the adapter
		// object is unchanged.
		pager.setCurrentItem(97);
		pager.setCurrentItem(98);
		idle();
		assertSame(loaded, pager.getAdapter());
	}

	@Test
	public void likeDownloadsAndStoresThePhotoAndUnlikeRemovesIt() {
		MainActivity main = start().get();
		int id = main._imageList.get(0).get_ImageServerID();
		click(main, R.id.btnLike);
		// Liking stores the photo in the public downloads folder under FolderDownload, named by
		// its server ID, and saves that local path as a favourite.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ServerHelper.FolderDownload + "/" + id);
		assertTrue(saved.isFile());
		ObjectImageList local = ObjectImageList.GetLocalImageList(main);
		assertEquals(id, local.get(0).get_ImageServerID());
		assertEquals(saved.getAbsolutePath(), local.get(0).getObjecImagePath());
		assertEquals(R.drawable.button_delete, likeBackground(main));
		// unlike removes every row of that server ID
		ObjectImageList.AddFavoriteImage(main, id, saved.getAbsolutePath());
		click(main, R.id.btnLike);
		// Two rows held this ID; after one unlike, none is left.
		assertEquals(0, ObjectImageList.GetLocalImageList(main).size());
		assertEquals(R.drawable.button_new, likeBackground(main));
	}

	@Test
	public void bannerAtTheBottomAndAnInterstitialEveryTenPagesOnceLoaded() {
		MainActivity main = start().get();
		RelativeLayout layout = (RelativeLayout) main.findViewById(R.id.mainRelative);
		View banner = null;
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof AdView)
				banner = layout.getChildAt(i);
		// getRules holds a non-zero value for ALIGN_PARENT_BOTTOM only when that rule is set, so
		// the banner is pinned to the bottom.
		assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(1, logged("Ads", "banner requested"));
		ViewPager pager = pager(main);
		// Page 10 shows the interstitial loaded at start. Leaving page 10 and coming back logs no
		// second show, and by page 11 a second ad has been requested.
		pager.setCurrentItem(10);
		assertEquals(1, logged("Ads", "interstitial shown"));
		pager.setCurrentItem(9);
		pager.setCurrentItem(10);
		assertEquals(1, logged("Ads", "interstitial shown"));
		pager.setCurrentItem(11);
		assertEquals(2, logged("Ads", "interstitial requested"));
		// Page 18 loads 100 rows (idle delivers them) so that page 20, the next multiple of ten,
		// exists and shows the new ad.
		pager.setCurrentItem(18);
		idle();
		pager.setCurrentItem(20);
		assertEquals(2, logged("Ads", "interstitial shown"));
	}

	@Test
	public void rateDialogAtPageFiveOnceDue() {
		MainActivity main = start().get();
		pager(main).setCurrentItem(5);
		// The first start is below the five starts needed and within three days, so no rate dialog
		// opens.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		setOnline(false);
		// Three offline starts plus the next online one make five starts, which is enough for the
		// dialog to show on page 5.
		start();
		start();
		start();
		setOnline(true);
		main = start().get();
		pager(main).setCurrentItem(5);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void analyticsTrackerHitAndActivityReports() {
		ActivityController<MainActivity> controller = start();
		// One start logs exactly one Home screen hit and one activity-start report; pausing and
		// stopping logs the stop report.
		assertEquals(1, logged("Analytics", "hit Home"));
		assertEquals(1, logged("Analytics", "start MainActivity"));
		controller.pause().stop();
		assertEquals(1, logged("Analytics", "stop MainActivity"));
		GoogleAnalyticsApp app = (GoogleAnalyticsApp) controller.get().getApplication();
		// getTracker keeps one tracker per name: the same name returns the same object, and
		// different names return different ones.
		assertSame(app.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER), app.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER));
		assertNotSame(app.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER), app.getTracker(GoogleAnalyticsApp.TrackerName.GLOBAL_TRACKER));
	}

	@Test
	public void recreateKeepsPositionAndRowsAndLoadsAgain() throws Exception {
		// Background threads as on a device: a load started with the old row count would land first.
		ShadowPausedAsyncTask.overrideExecutor(null);
		ActivityController<MainActivity> controller = start();
		ViewPager pager = pager(controller.get());
		// The load now finishes on another thread, so the test polls instead of idling once.
		await(() -> pager.getAdapter() != null);
		pager.setCurrentItem(18);
		await(() -> pager.getAdapter().getCount() == 100);
		pager.setCurrentItem(25);
		// Waits for the image on the last child page before recreating the activity.
		await(() -> ((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable() != null);
		controller.recreate();
		MainActivity main = controller.get();
		// The new activity loads the list itself and must again hold 100 rows, with page 25 and
		// _position restored.
		await(() -> pager(main).getAdapter() != null && pager(main).getAdapter().getCount() == 100);
		assertEquals(25, main._position);
		assertEquals(25, pager(main).getCurrentItem());
	}

	@Test
	public void recreateWhileLoadingClosesTheOldScreensDialogs() {
		System.setProperty("photo20.server", "http://127.0.0.1:1/");
		List<Runnable> held = new ArrayList<>();
		// Held tasks don't run until forEach below, so start leaves the loading dialog showing.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<MainActivity> controller = start();
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.recreate();
		// Recreating must dismiss the old screen's progress dialog.
		assertFalse(loading.isShowing());
		// Runs every held load, the old screen's and the new one's, and then delivers their
		// results.
		held.forEach(Runnable::run);
		idle();
		// only the new screen's load reports the server error
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
	}

	/** Likes the first count photos, then opens the favourites grid with MainActivity's top button. */
	private static FavoriteImageActivity openFavourites(int count) {
		MainActivity main = start().get();
		for (int i = 0; i < count; i++) {
			// Each round likes the current photo, which downloads and stores it, and then moves to
			// the next page.
			click(main, R.id.btnLike);
			click(main, R.id.btnNext);
		}
		click(main, R.id.btnMenuTop);
		// The top button's intent is read back, and the grid activity is built from it.
		Intent grid = shadowOf(main).getNextStartedActivity();
		assertEquals(FavoriteImageActivity.class.getName(), grid.getComponent().getClassName());
		return Robolectric.buildActivity(FavoriteImageActivity.class, grid).setup().get();
	}

	@Test
	public void favouritesGridOpensFromTheTopButtonAndClosesWithItsOwn() {
		FavoriteImageActivity favourites = openFavourites(2);
		// Two likes give two grid cells.
		assertEquals(2, ((GridView) favourites.findViewById(R.id.gridview)).getAdapter().getCount());
		favourites.findViewById(R.id.btnMenuTop).performClick();
		assertTrue(favourites.isFinishing());
	}

	@Test
	public void favouriteFullScreenFromTheGridAndRemovalThere() {
		FavoriteImageActivity favourites = openFavourites(3);
		GridView grid = (GridView) favourites.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		ShadowActivity.IntentForResult next = shadowOf(favourites).getNextStartedActivityForResult();
		// Clicking cell 1 starts the full screen for a result with request code 12.
		assertEquals(12, next.requestCode);
		FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, next.intent).setup().get();
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		// The full screen opens on page 1, the clicked cell.
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
		click(full, R.id.btnNext);
		assertEquals(2, pager.getCurrentItem());
		click(full, R.id.btnBack);
		assertEquals(1, pager.getCurrentItem());
		// Every page here is a favourite, so the like button shows delete.
		assertEquals(R.drawable.button_delete, likeBackground(full));
		int shown = FullScreenActivity._imageList.get(1).get_ImageServerID();
		click(full, R.id.btnLike);
		assertTrue(full.isFinishing());
		// Delivering the cancelled result makes the grid read the favourites again, which leaves 2
		// of the 3.
		shadowOf(favourites).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, grid.getAdapter().getCount());
		for (ObjectImage favourite : ObjectImageList.GetLocalImageList(favourites))
			assertNotEquals(shown, favourite.get_ImageServerID());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds in all, idling the main looper each
		// time so results can land. The final assert fails if done never turns true.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
