/*
 * Dialog built in code, with a spinner and a message side by side and no title bar. A touch
 * outside the dialog does not close it.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String content) {
		super(context);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to pixels; at density 2.0 this gives 32 px of padding.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(content);
		// setTextSize with a single argument uses sp.
		text.setTextSize(16);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
		// Back still cancels the dialog, because only outside touches are disabled.
		setCanceledOnTouchOutside(false);
	}
}
