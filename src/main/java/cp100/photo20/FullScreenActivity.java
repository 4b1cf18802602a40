/*
 * Shows the favourites that the caller put in the static _imageList as a full-screen pager,
 * opening on the static _positionF, so both must be set before this screen starts. _position
 * follows the page on screen: swipes update it, and the back and next buttons move it. The like
 * button deletes the favourite at _position and then closes the screen.
 */
package cp100.photo20;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

/**
 * Full-screen pager over the saved favourites. FavoriteImageActivity sets _positionF and
 * _imageList before it starts this screen.
 */
public class FullScreenActivity extends Activity {

	public static int _positionF = 0;
	public static ObjectImageList _imageList = new ObjectImageList();

	private ViewPager viewPager;
	int _position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);
		setTitle("");

		_position = _positionF;
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(new FullScreenImageAdapter(this, _imageList));
		viewPager.setCurrentItem(_position);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				_position = pos;
			}
		});

		Button btnLike = (Button) findViewById(R.id.btnLike);
		// Every image here is a favourite.
		btnLike.setBackgroundResource(R.drawable.button_delete);
		btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list has no item at _position, so the click is ignored rather than
				// failing in get.
				if (_imageList.size() == 0)
					return;
				// Removes the shown favourite by its local ID; the grid reads the list again on return.
				ObjectImageList.DeleteFavoriteImage(FullScreenActivity.this, _imageList.get(_position).get_ID());
				finish();
			}
		});

		findViewById(R.id.btnMenuTop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_position > 0)
					viewPager.setCurrentItem(--_position);
			}
		});

		findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops on the last page; with an empty list size() - 1 is -1, so next does
				// nothing.
				if (_position < _imageList.size() - 1)
					viewPager.setCurrentItem(++_position);
			}
		});
	}
}
