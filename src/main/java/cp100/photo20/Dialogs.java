/*
 * Shows a server error alert using error_server as both title and message; its OK button just
 * closes it.
 */
package cp100.photo20;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class Dialogs {

	private static Dialog inetDialog;

	public static void showServerError(Context context){

		new AlertDialog.Builder(context).setTitle(R.string.error_server)
		.setMessage(context.getString(R.string.error_server))
		.setNeutralButton("OK", null).show();
	}


}
