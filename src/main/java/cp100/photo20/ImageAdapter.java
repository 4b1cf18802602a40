/*
 * Feeds an ObjectImageList to a grid, one cell per image. getView builds a new LinearLayout
 * holding a 400 by 400 ImageView on every call, without reusing convertView, and loads the picture
 * by parsing the image path as a URI. getItem and getItemId carry no data, so callers go by
 * position.
 */
package cp100.photo20;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
	ObjectImageList _imageList = new ObjectImageList();
    public ImageAdapter(Context c, ObjectImageList l) {
        mContext = c;
        _imageList = l;
    }

    public int getCount() {
        return _imageList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	LinearLayout ln = new LinearLayout(mContext);
        LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams (new ViewGroup.LayoutParams(400, 400));
        
        ln.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, //size of view
    	         AbsListView.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(ap);
		ObjectImage _image = _imageList.get(position);
		imageView.setImageURI(Uri.parse(_image.getObjecImagePath()));
		// The tag carries the image's local ID as a string, for example "5" for ID 5.
		ln.setTag(Integer.toString(_image.get_ID()));
		ln.addView(imageView);
        return ln;
    }
}
