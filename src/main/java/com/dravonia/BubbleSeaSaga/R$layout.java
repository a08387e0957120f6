/*
 * Layout resource ids; kg_payui is the layout that showPayDialog places in its dialog window.
 */
package com.dravonia.BubbleSeaSaga;

public final class R$layout {
        public static final int kg_payui = 0x7f030000;
        public static final int main_sm_sky_pay = 0x7f030001;
        public static final int umeng_common_download_notification = 0x7f030002;
        public static final int umeng_update_dialog = 0x7f030003;
}
