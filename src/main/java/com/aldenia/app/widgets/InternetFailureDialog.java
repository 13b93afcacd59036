/*
 * Supplies two dialogs without showing them, so callers must call show() themselves. One is an
 * indeterminate "please wait" progress dialog. The other is a network-error dialog whose buttons
 * either end the process or restart the caller's screen.
 */
package com.aldenia.app.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.aldenia.app.R;

public class InternetFailureDialog
{
	static ProgressDialog progressIndicator;
	
	public static Dialog getDialog(Context context)
	{
		try
		{
			// Declared locally, so this progress dialog is never stored in the static field of the
			// same name.
			ProgressDialog progressIndicator = new ProgressDialog(context);
			progressIndicator.setIndeterminate(true);
			progressIndicator.setMessage(context.getString(R.string.pleaseWait));
			progressIndicator.setCanceledOnTouchOutside(false);
			return progressIndicator;

		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return progressIndicator;
		}
	}
	
	public static Dialog getAnimDialog(Context context)
	{
		Dialog dialog = null;
		Button buttonDismiss, buttonRetry;
		try
		{
			dialog = new Dialog(context);
			// A final copy is needed because dialog is reassigned, and the anonymous listener
			// below can only capture effectively final locals.
			final Dialog shown = dialog;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.internet_error_layout);
			// The back key cannot close it, so the two buttons are the only way out.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			buttonDismiss=(Button)dialog.findViewById(R.id.buttonDismiss);
			buttonRetry=(Button)dialog.findViewById(R.id.buttonRetry);

			buttonDismiss.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Ends the whole process, not just this dialog.
					System.exit(0);

				}

			});

			buttonRetry.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Relaunches whatever class the context is, so pass the Activity to retry. The
					// dialog is dismissed and the current instance is finished.
					shown.dismiss();
					Intent intent = new Intent(context.getApplicationContext(), context.getClass());
					context.startActivity(intent);
					if (context instanceof Activity)
						((Activity) context).finish();
				}

			});
		}
		catch (Throwable e)
		{

			e.printStackTrace();
		}
		// Still null if constructing the Dialog throws; a failure after that returns the dialog
		// only partly set up.
		return dialog;
	}
	
}
