package com.mellario.pay;

import android.os.Handler;
import android.os.Message;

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
            int i = msg.arg1;
            SkyPayActivity.getProgressBar(activity).setProgress(i);
            SkyPayActivity.getProgressText(activity).setText((new StringBuilder("\u5F53\u524D\u4E0B\u8F7D\u8FDB\u5EA6\u4E3A")).append(i).append("%").toString());
            break;

        case 2:
            SkyPayActivity.getProgressBar(activity).setVisibility(8);
            SkyPayActivity.getConfirmButton(activity).setVisibility(0);
            SkyPayActivity.getMessageView(activity).setVisibility(0);
            VersionUtil.pluginDownloaded = true;
            SkyPayActivity.loadPlugin(activity, SkyPayActivity.getContext(activity), true);
            break;

        case 3:
            int j = msg.arg1;
            String s = (String)msg.obj;
            SkyPayActivity.getPayInfo(activity).setmPayStatus(3);
            SkyPayActivity.getProgressBar(activity).setVisibility(8);
            SkyPayActivity.getConfirmButton(activity).setOnClickListener(new SkyPayActivity.CloseClickListener(activity, null));
            SkyPayActivity.showMessage(activity, s, "\u786E\u5B9A", null);
            ReportUtil.report(SkyPayActivity.getContext(activity), SkyPayActivity.getPayParams(activity), SkyPayActivity.getContext(activity).getPackageName(), j, s);
            break;

        default:
            break;
        }
    }
}
