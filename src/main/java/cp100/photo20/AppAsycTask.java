package cp100.photo20;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Base task that can show an indeterminate, cancelable progress dialog while it runs. Subclasses
 * that override onPostExecute must call super, or the dialog is never dismissed.
 */
public abstract  class AppAsycTask extends AsyncTask<Object, Void, Object>  {

	private ProgressDialog  mProgressDialog;
	private boolean needProgressBar;
	protected Activity activity;
	protected Dialog dialog;

	public  AppAsycTask(Activity activity, boolean needProgBar){
		this.activity = activity;
		this.needProgressBar = needProgBar;
	}
	public  AppAsycTask(Dialog dialog, boolean needProgBar){
		this.dialog = dialog;
		this.needProgressBar = needProgBar;
	}
	public  AppAsycTask(){
		this.needProgressBar = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(needProgressBar){
			if(activity!=null) {
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setMessage(activity.getText(R.string.loading));
			} else {
				// With no activity, the dialog's context is used. The no-argument constructor
				// never reaches here because needProgressBar stays false.
				mProgressDialog = new ProgressDialog(dialog.getContext());
				mProgressDialog.setMessage(dialog.getContext().getText(R.string.loading));
			}
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if(needProgressBar){
			mProgressDialog.dismiss();
		}
	}
}
