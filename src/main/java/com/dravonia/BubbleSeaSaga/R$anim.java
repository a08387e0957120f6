/*
 * Integer ids of the app's animation resources, one constant for each animation, referenced by
 * name from code.
 */
package com.dravonia.BubbleSeaSaga;

public final class R$anim {
        public static final int sm_bank_info_scale = 0x7f040000;
        public static final int sm_cycle_7 = 0x7f040001;
        public static final int sm_image_scale = 0x7f040002;
        public static final int sm_popup_enter = 0x7f040003;
        public static final int sm_popup_exit = 0x7f040004;
        public static final int sm_shake = 0x7f040005;
}
