/*
 * Updates a pay activity's download screen from messages. Code 1 shows progress, code 2 ends the
 * download and loads the plugin, and code 3 shows an error and reports it. The activity's views
 * and data are reached through static accessors on the activity class. The no-argument Handler
 * constructor binds this handler to the looper of the thread that creates it, which must be the
 * thread owning those views.
 */
package com.mellario.pay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mellario.pay.sdk.SkyPayActivity;

public class PayActivityHandler extends Handler {
	final SkyPayActivity activity;
	public PayActivityHandler(SkyPayActivity _activity) {
		this.activity = _activity;
	}
	@Override
	public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what)
        {
        case 1:
            // arg1 sets the bar's progress and is printed with a percent sign after the fixed text
            // prefix, so 42 appends "42%".
            int progress = msg.arg1;
            SkyPayActivity.getProgressBar(activity).setProgress(progress);
            SkyPayActivity.getProgressText(activity).setText("\u5F53\u524D\u4E0B\u8F7D\u8FDB\u5EA6\u4E3A" + progress + "%");
            break;

        case 2:
            SkyPayActivity.getProgressBar(activity).setVisibility(View.GONE);
            SkyPayActivity.getConfirmButton(activity).setVisibility(View.VISIBLE);
            SkyPayActivity.getMessageView(activity).setVisibility(View.VISIBLE);
            // Sets VersionUtil's shared downloaded flag, then asks the activity to load the plugin
            // with the reload argument set to true.
            VersionUtil.pluginDownloaded = true;
            SkyPayActivity.loadPlugin(activity, SkyPayActivity.getContext(activity), true);
            break;

        case 3:
            // arg1 carries the error code and obj the message text, and both go to the dialog and
            // to ReportUtil. Pay status 3 is set first, and the confirm button is changed to a
            // close listener.
            int errorCode = msg.arg1;
            String message = (String)msg.obj;
            SkyPayActivity.getPayInfo(activity).setmPayStatus(3);
            SkyPayActivity.getProgressBar(activity).setVisibility(View.GONE);
            SkyPayActivity.getConfirmButton(activity).setOnClickListener(new SkyPayActivity.CloseClickListener(activity, null));
            SkyPayActivity.showMessage(activity, message, "\u786E\u5B9A", null);
            ReportUtil.report(SkyPayActivity.getContext(activity), SkyPayActivity.getPayParams(activity), SkyPayActivity.getContext(activity).getPackageName(), errorCode, message);
            break;

        default:
            break;
        }
    }
}
