/*
 * Builds a transparent-backed, title-less dialog holding layout_anim_indicator that neither the
 * back key nor an outside touch can close, so callers must dismiss it themselves.
 */
package com.aldenia.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.aldenia.app.R;

public class AVUtils
{
	/**
	 * Holds the most recently built dialog; each call overwrites it.
	 */
	static Dialog dialog;
	
	public static Dialog getAnimDialog(Context context)
	{
		try
		{
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			dialog.setContentView(R.layout.layout_anim_indicator);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false); 
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		catch (Throwable e)
		{

			e.printStackTrace();
		}
		return dialog;
	}
	
}
