// Stand-in for the pay service's plugin-download screen (billing service, not rebuilt):
// a progress bar, its text, a message and a confirm button that PayActivityHandler drives.
package com.mellario.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SkyPayActivity extends Activity {
	private ProgressBar progressBar;
	private TextView progressText;
	private Button confirmButton;
	private TextView messageView;
	private PayInfo payInfo = new PayInfo();
	private String payParams;

	public static class PayInfo {
		public int mPayStatus;

		public void setmPayStatus(int payStatus) {
			this.mPayStatus = payStatus;
		}
	}

	public static class CloseClickListener implements View.OnClickListener {
		private final SkyPayActivity activity;

		public CloseClickListener(SkyPayActivity _activity, Object tag) {
			this.activity = _activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payParams = getIntent().getStringExtra("payParams");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressText = new TextView(this);
		messageView = new TextView(this);
		messageView.setVisibility(View.GONE);
		confirmButton = new Button(this);
		confirmButton.setVisibility(View.GONE);
		layout.addView(progressBar);
		layout.addView(progressText);
		layout.addView(messageView);
		layout.addView(confirmButton);
		setContentView(layout);
	}

	public static ProgressBar getProgressBar(SkyPayActivity activity) {
		return activity.progressBar;
	}

	public static TextView getProgressText(SkyPayActivity activity) {
		return activity.progressText;
	}

	public static Button getConfirmButton(SkyPayActivity activity) {
		return activity.confirmButton;
	}

	public static TextView getMessageView(SkyPayActivity activity) {
		return activity.messageView;
	}

	public static Context getContext(SkyPayActivity activity) {
		return activity;
	}

	public static PayInfo getPayInfo(SkyPayActivity activity) {
		return activity.payInfo;
	}

	public static String getPayParams(SkyPayActivity activity) {
		return activity.payParams;
	}

	/**
	 * The body is empty in this stub, so a call loads nothing and the screen stays as it is.
	 */
	public static void loadPlugin(SkyPayActivity activity, Context context, boolean reload) {
		// the pay service loads the downloaded plugin and goes on with the pay here
	}

	public static void showMessage(SkyPayActivity activity, String message, String buttonText, View.OnClickListener listener) {
		activity.messageView.setText(message);
		activity.messageView.setVisibility(View.VISIBLE);
		activity.confirmButton.setText(buttonText);
		activity.confirmButton.setVisibility(View.VISIBLE);
		if (listener != null)
			activity.confirmButton.setOnClickListener(listener);
	}
}
