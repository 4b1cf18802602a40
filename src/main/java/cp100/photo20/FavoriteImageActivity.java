/*
 * Shows the locally stored images in a grid and opens FullScreenActivity for a tapped one. The tap
 * hands over the position and the list through FullScreenActivity's static fields rather than the
 * intent, and the result for request 12 reloads the grid so changes made there show on return. The
 * top button closes the screen.
 */
package cp100.photo20;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

public class FavoriteImageActivity extends Activity {

	GridView gridview;
	ObjectImageList _imageList = new ObjectImageList();
	Button btnMenuUp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_category);
		
		btnMenuUp = (Button)findViewById(R.id.btnMenuTop);
		
		btnMenuUp.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridview = (GridView)findViewById(R.id.gridview);
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Both statics are set before startActivityForResult so they are in place when
				// FullScreenActivity starts.
				FullScreenActivity._positionF = position;
				FullScreenActivity._imageList = _imageList;
				Intent i = new Intent(FavoriteImageActivity.this, FullScreenActivity.class);
				startActivityForResult(i, 12);
				}				
		});

		fillList();
	}
	
	private void fillList() {
		_imageList = ObjectImageList.GetLocalImageList(this);
		// An empty list leaves the grid's existing adapter in place.
		if (_imageList.size() > 0){
			gridview.setAdapter(null);
			gridview.setAdapter(new ImageAdapter(this, _imageList));
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 12:
			fillList();
			break;
		}
	}

}
