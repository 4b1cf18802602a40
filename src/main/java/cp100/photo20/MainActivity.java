/*
 * Main screen: pages through images fetched from the server in a ViewPager and lets the user save
 * or remove favorites. onCreate picks the language, and when online starts LoaderImageList, the
 * banner and interstitial ads and the tracker task; each successful load replaces _imageList,
 * refreshes _localList and rebuilds the pager through FillImageList. Page changes, from swipes or
 * the back and next buttons, go through ChangePage, which updates the like button, shows or
 * reloads ads and enlarges the request as the user nears the end. _position and _numberRows
 * survive recreation through the saved instance state.
 */
package cp100.photo20;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kskkbys.rate.RateThisApp;

import java.util.Locale;

public class MainActivity extends Activity  {
	public static String CurrentLocale = "en";
   	ObjectImage _object = new ObjectImage();
	public ObjectImageList _imageList = new ObjectImageList();

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	Button btnLike;
	Button btnMenuUp;
	Button btnBack;
	Button btnNext;
	ImageView img;
	/**
	 * Favorites from the local store; IsInFavorite searches it, and it is reloaded after every
	 * add, delete or list load.
	 */
	ObjectImageList _localList;
	public static boolean _isDownLoadedImage = false;
	/**
	 * Index of the shown page in _imageList, kept in step with the pager by onPageSelected and the
	 * back and next buttons.
	 */
	int _position = 0;
	/**
	 * Rows requested per list load. Example: 20 at start, 100 at page 18, then +100 at pages 98,
	 * 196, and so on. _lastGrowthPage holds the last page that triggered growth, so revisiting it
	 * does not reload.
	 */
	int _numberRows = 20;
	int _lastGrowthPage =0;
	Bitmap _bmp;
	Drawable _draw;
	private AdView adView;
	private InterstitialAd interstitial;

	private Tracker _tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullscreen_view);
		 Locale current = getResources().getConfiguration().locale;

		
		 // Any language code containing "ru" selects "ru"; every other language falls back to
		 // "en", and the loaders pass this value to GetImageListFromServer.
		 if(current.getLanguage().contains("ru"))
			 CurrentLocale = "ru";
		 else
			 CurrentLocale = "en";


		 img = (ImageView) findViewById(R.id.imgDisplay);

		 setTitle("");

		 viewPager = (ViewPager) findViewById(R.id.pager);
		 TextView txtNoNet = (TextView)findViewById(R.id.txtNoNet);
		 // Without a network nothing is loaded and no ads or tracker start, so _imageList stays
		 // empty and _localList stays unset.
		 if (!isNetworkAvailable(this)){
			 txtNoNet.setText(R.string.error_internet_not_available);
			 txtNoNet.bringToFront();
		 }else{
			 txtNoNet.setText("");
			 _localList  = ObjectImageList.GetLocalImageList(this);
			 // Fetches the first _numberRows rows when nothing is loaded yet. On recreation
			 // onRestoreInstanceState loads instead, with the restored row count.
			 if(_imageList.size() == 0 && savedInstanceState == null)
				 new LoaderImageList(MainActivity.this).execute();
			 RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.mainRelative);

			 RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

			 adView = new AdView(this);
			 adView.setAdUnitId(getString(R.string.small_banner));

			 adView.setAdSize(AdSize.BANNER);
			 rLayout.addView(adView, rLParams);


			 AdRequest adRequest = new AdRequest.Builder()
					 .build();
			 adView.loadAd(adRequest);


			 // Create the interstitial
			 interstitial = new InterstitialAd(this);
			 interstitial.setAdUnitId(this.getString(R.string.fullscreen_banner));
			 // Create ad request
			 AdRequest adRequestFull = new AdRequest.Builder()
					 .build();
			 // Begin loading your interstitial
			 interstitial.loadAd(adRequestFull);
			 new LoaderTracker(this).execute();

		 }

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) { }
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageSelected(int pos) {
				// _object has to be set before ChangePage, which reads its server ID for the like
				// button.
				_position = pos;
				_object = _imageList.get(pos);
				ChangePage(pos);
				}
			});


			 //buttons actions
			 btnLike = (Button) findViewById(R.id.btnLike);
			 btnLike.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View v){
					 // Ignores taps until a list has loaded.
					 if(_imageList.size()== 0 || _position<0)
						 return;
					 // Not yet a favorite: starts LoaderDownloadImageFromServer, which switches
					 // the button only on success. Already a favorite: removes the local entry by
					 // server ID at once and reloads _localList so later checks see the change.
					 if(!IsInFavorite( _imageList.get(_position).get_ImageServerID()))
					 {
						 new LoaderDownloadImageFromServer(MainActivity.this).execute();
					 }
					 else {
						 ObjectImageList.DeleteFavoriteImageByServerID(MainActivity.this, _imageList.get(_position).get_ImageServerID());
						 btnLike.setBackgroundResource(R.drawable.button_new);
						 _localList  = ObjectImageList.GetLocalImageList(MainActivity.this);
					 }
				 }
			 });

			 btnMenuUp = (Button) findViewById(R.id.btnMenuTop);
			 // open the favorites screen
			 btnMenuUp.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 Intent i = new Intent(MainActivity.this, FavoriteImageActivity.class);
					 startActivityForResult(i, 16);
				 }
			 });	

			 btnBack= (Button) findViewById(R.id.btnBack);
			 btnBack.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 if (_position >0 ) {
						 _position--;
						 _object = _imageList.get(_position);
						 ChangePage(_position);
						 // setCurrentItem also reports the page to onPageSelected, which runs
						 // ChangePage again for the same position; the growth checks don't reload
						 // twice because the first call already changed _numberRows or
						 // _lastGrowthPage.
						 viewPager.setCurrentItem(_position);
					 }
				 }
			 });

			 btnNext= (Button) findViewById(R.id.btnNext);
			 btnNext.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 // Stops at the last loaded image; more rows arrive only through the growth
					 // checks in ChangePage.
					 if (_position < _imageList.size() -1) {
						 _position++;
						 _object = _imageList.get(_position);
						 ChangePage(_position);
						 viewPager.setCurrentItem(_position);
					 }
				 }
			 });

			 btnMenuUp.bringToFront();

		    RateThisApp.onStart(this);

			 }
		
		
		 /**
		  * Runs for each page change: sets the like button from _object, handles ads and may start
		  * a larger list load; callers set _object first.
		  */
		 private void ChangePage(int position) {
				if(IsInFavorite( _object.get_ImageServerID()))
					btnLike.setBackgroundResource(R.drawable.button_delete);
				else
					btnLike.setBackgroundResource(R.drawable.button_new);
				// Shows the interstitial at pages 10, 20, 30 and so on, and only if one has
				// finished loading.
				if(position > 0 & position % 10 == 0)
				{
					displayInterstitial(interstitial);
				}
				// Requests the next interstitial one page later, at 11, 21, 31, so one can be
				// ready by the next multiple of 10; page 1 is excluded by position > 1.
				if(position > 1 & position % 10 == 1)
				 {
					// Create ad request
					AdRequest adRequestFull = new AdRequest.Builder()
							.build();
					// Begin loading your interstitial
					interstitial.loadAd(adRequestFull);
				 }
				// load more rows when the user nears the end of the loaded list
				if(position == 18 & _numberRows == 20)
				{
					_numberRows = 100;
					new LoaderImageList(MainActivity.this).execute();			 
				}
				// Each growth reloads the whole list with the larger count, and FillImageList then
				// keeps the user on _position.
				if(position % 98 ==0 & position > _lastGrowthPage )
				{				
					_numberRows = _numberRows + 100;
					_lastGrowthPage = position;
					new LoaderImageList(MainActivity.this).execute();			 
				}
				if(position == 5)
				{
					RateThisApp.showRateDialogIfNeeded(this);
				}

		 }

		
		private void FillImageList() {
			// An empty result leaves the current pager adapter untouched.
			if(_imageList.size() > 0){
				adapter = new  FullScreenImageAdapter(MainActivity.this, _imageList);
				viewPager.setAdapter(adapter);
				// Moves the new adapter to _position so a reload or a restored state keeps the
				// user on the same image.
				viewPager.setCurrentItem(_position);
				if(IsInFavorite( _imageList.get(_position).get_ImageServerID()))
					btnLike.setBackgroundResource(R.drawable.button_delete);
				else
					btnLike.setBackgroundResource(R.drawable.button_new);			
			}
		}

		private boolean IsInFavorite(int id){		
			 // Linear scan matching by server ID, not local ID; id 42 counts as a favorite when
			 // any stored entry has server ID 42.
			 for (ObjectImage imgLocal : _localList) {
				  if ( imgLocal.get_ImageServerID() == id )   return true; 
				}
			return false;
		}

		
		public static void displayInterstitial(InterstitialAd interstitial) {
			  if (interstitial.isLoaded()) { interstitial.show(); }
			}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			 // Only position and row count are saved; onRestoreInstanceState reloads the list from
			 // the server with them rather than keeping the images.
			 outState.putInt("position", _position);
			 outState.putInt("numberRows", _numberRows);
			}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			_position = savedInstanceState.getInt("position", 0);
			_numberRows =savedInstanceState.getInt("numberRows", 20);
			new LoaderImageList(MainActivity.this).execute();
			}
		
		public static boolean isNetworkAvailable(Context ctx) {
			ConnectivityManager connectivityManager
			= (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A null active network counts as offline.
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
			}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	
		@Override
		protected void onStart() {
		  super.onStart();
		  GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}

		@Override
		protected void onStop() {
		  super.onStop();
		  GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}

		/**
		 * Progress-dialog task that fetches _numberRows rows for CurrentLocale; each run replaces
		 * the whole list.
		 */
		private class LoaderImageList extends AppAsycTask {
			public LoaderImageList(Activity activity) {
				super(activity,true);
			}
			@Override
			protected Object doInBackground(Object... params) {
				// A failed request returns null and keeps the loaded list, so the screen stays usable
				// and onPostExecute shows the server error dialog. The list is replaced there, on the
				// UI thread that reads it.
				return ObjectImageList.GetImageListFromServer(_numberRows, CurrentLocale);
			}		
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(result != null){
					// The old list is dropped, not merged with the new one.
					_imageList = (ObjectImageList) result;
					_localList  = ObjectImageList.GetLocalImageList(MainActivity.this);
					FillImageList();			
				}else{
					Dialogs.showServerError(activity);		
				}
			}		
		}
		
		private class LoaderDownloadImageFromServer extends AppAsycTask {
			public LoaderDownloadImageFromServer(Activity activity) {
				super(activity,true);
			}
			@Override
			protected Object doInBackground(Object... params) {
				// Stays null unless the server reply is ResultOK, so onPostExecute leaves the
				// button alone on failure.
				Integer result = null;
				MessageFromServer msg = ServerHelper.DownloadFromUrl(MainActivity.this
						,_imageList.get(_position).getObjecImagePath(), _imageList.get(_position).get_ImageServerID());
				if(msg._Type.equals(MessageType.ResultOK)){
					// The reply text msg._Message goes to AddFavoriteImage along with the server
					// ID.
					ObjectImageList.AddFavoriteImage(MainActivity.this
							,_imageList.get(_position).get_ImageServerID(), msg._Message);
					result  = 1;
				}
				return result;
			}		
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				if(result != null){
					btnLike.setBackgroundResource(R.drawable.button_delete);
					_localList  = ObjectImageList.GetLocalImageList(MainActivity.this);
				}
			}		
		}
		/**
		 * Runs without a progress dialog: waits one second, then fetches the app tracker and sends
		 * one app view hit for the Home screen; an interrupted sleep is ignored and the hit still
		 * goes out.
		 */
		private class LoaderTracker  extends AppAsycTask {
			public LoaderTracker(Activity activity) {
				super(activity,false);
			}
			@Override
			protected Object doInBackground(Object... params) {

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				_tracker = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
				_tracker.setScreenName("Home");
				_tracker.send(new HitBuilders.AppViewBuilder().build());
				
				return 1;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}		
		}
}
