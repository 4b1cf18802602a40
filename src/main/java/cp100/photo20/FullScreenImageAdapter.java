package cp100.photo20;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Pager adapter that shows each image of the list full screen. Server images (http paths) are
 * fetched and decoded in the background; saved favourites are opened from their local path, as
 * ImageAdapter opens them.
 */
public class FullScreenImageAdapter extends PagerAdapter {
	private Activity _activity;
	private ObjectImageList _imageList;

	public FullScreenImageAdapter(Activity activity, ObjectImageList imageList) {
		_activity = activity;
		_imageList = imageList;
	}

	@Override
	public int getCount() {
		return _imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(_activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String path = _imageList.get(position).getObjecImagePath();
		if (path.startsWith("http"))
			new LoaderImage(imageView).execute(path);
		else
			imageView.setImageURI(Uri.parse(path));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private class LoaderImage extends AppAsycTask {
		private ImageView imageView;
		public LoaderImage(ImageView imageView) {
			super();
			this.imageView = imageView;
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Stays null when the image can't be fetched or decoded; the page then stays empty.
			try (InputStream is = new URL((String) params[0]).openStream()) {
				return BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				Log.v("import", "Error: " + e.getMessage());
				return null;
			}
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null)
				imageView.setImageBitmap((Bitmap) result);
		}
	}
}
