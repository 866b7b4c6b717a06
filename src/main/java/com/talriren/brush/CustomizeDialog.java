/*
 * Dialog with no title bar that shows the brush-size layout.
 */
package com.talriren.brush;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class CustomizeDialog extends Dialog {
	public CustomizeDialog(Context context) {
		super(context);
		
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.brush_size);
	
	}

}
