/*
 * Base for background tasks that can show an indeterminate, cancelable loading dialog while they
 * run. onPreExecute builds and shows the dialog on the UI thread, from the activity if one was
 * given, else from the dialog's context, and onPostExecute dismisses it, so subclasses that
 * override either must call super. When an activity is given, closeOnDestroy is registered for the
 * run so the dialog and task end if that activity is destroyed first. The no-argument constructor
 * never shows a dialog.
 */
package cp100.photo20;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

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
				// Unregistered again in onPostExecute or in closeOnDestroy, whichever comes first,
				// so the application stops calling into a finished task.
				activity.getApplication().registerActivityLifecycleCallbacks(closeOnDestroy);
			} else {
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
			if(activity!=null)
				activity.getApplication().unregisterActivityLifecycleCallbacks(closeOnDestroy);
		}
	}

	/**
	 * When the activity is destroyed first, as on rotation, its dialog goes with it, and the task is
	 * cancelled so that its result doesn't reach the destroyed screen.
	 */
	private final Application.ActivityLifecycleCallbacks closeOnDestroy = new Application.ActivityLifecycleCallbacks() {
		public void onActivityDestroyed(Activity destroyed) {
			if(destroyed == activity){
				// With false, a running doInBackground isn't interrupted, but AsyncTask then calls
				// onCancelled instead of onPostExecute, so the dismiss and unregister have to
				// happen here.
				cancel(false);
				mProgressDialog.dismiss();
				destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
			}
		}
		public void onActivityCreated(Activity a, Bundle b) { }
		public void onActivityStarted(Activity a) { }
		public void onActivityResumed(Activity a) { }
		public void onActivityPaused(Activity a) { }
		public void onActivityStopped(Activity a) { }
		public void onActivitySaveInstanceState(Activity a, Bundle b) { }
	};
}
