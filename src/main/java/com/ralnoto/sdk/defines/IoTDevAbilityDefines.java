package com.ralnoto.sdk.defines;

/**
 * Values in a new-platform device's ability set. No file gives them; the app and the stand-in
 * camera share these.
 */
public class IoTDevAbilityDefines {

    /** Where each lens's picture sits when the pictures are spliced (vsPos). */
    public static class _abl_multi_sensor_vspos {
        /** The app's own splicing codes (1 to 16) lie between these two and pass unchanged. */
        public static final int ABL_MSC_SPLICING_TOP_GUN_BOTTOM_BALL = 1;
        public static final int ABL_MSC_SPLICING_THREE_TOP_BALL_BOTTOM_GUN = 16;
        // two lenses: sensor 0 top, bottom, left or right
        public static final int ABL_MSC_VSPOS_S0T_S1B = 0x101;
        public static final int ABL_MSC_VSPOS_S0B_S1T = 0x102;
        public static final int ABL_MSC_VSPOS_S0L_S1R = 0x103;
        public static final int ABL_MSC_VSPOS_S0R_S1L = 0x104;
        // three lenses: two on one row (left, right), one on the other
        public static final int ABL_MSC_VSPOS_S0LT_S1RT_S2B = 0x201;
        public static final int ABL_MSC_VSPOS_S0LT_S2RT_S1B = 0x202;
        public static final int ABL_MSC_VSPOS_S1LT_S0RT_S2B = 0x203;
        public static final int ABL_MSC_VSPOS_S1LT_S2RT_S0B = 0x204;
        public static final int ABL_MSC_VSPOS_S2LT_S0RT_S1B = 0x205;
        public static final int ABL_MSC_VSPOS_S2LT_S1RT_S0B = 0x206;
        public static final int ABL_MSC_VSPOS_S0LB_S1RB_S2T = 0x207;
        public static final int ABL_MSC_VSPOS_S0LB_S2RB_S1T = 0x208;
        public static final int ABL_MSC_VSPOS_S1LB_S0RB_S2T = 0x209;
        public static final int ABL_MSC_VSPOS_S1LB_S2RB_S0T = 0x20A;
        public static final int ABL_MSC_VSPOS_S2LB_S0RB_S1T = 0x20B;
        public static final int ABL_MSC_VSPOS_S2LB_S1RB_S0T = 0x20C;
    }

    /** The V3 alarm sensors; sensor n has index n - 1 in the login handle's sensor list. */
    public static class _abl_detect_sensor_id {
        public static final int ABL_DETECT_SENSOR_TEMPERATURE = 1;
        public static final int ABL_DETECT_SENSOR_HUMIDITY = 2;
    }

    /** Bits of the low-power mode set. */
    public static class _abl_lowpower_mode_bmpc32 {
        public static final int ABL_LP_MODE_AOV = 0x04;
    }

    /** Special device kinds. */
    public static class _abl_spec_devtype {
        public static final int ABL_SPEC_DT_BASE_STATION = 1;
    }

    /** Bits of the zoom controls a lens offers. */
    public static class _abl_zoom_ctrl_bmpc32 {
        public static final int ABL_ZOOM_CTRL_TARGET = 0x01;
    }

    /** Kinds of zoom. */
    public static class _abl_zoom_type {
        public static final int ABL_ZOOM_TYPE_HYBRID = 2;
    }
}
