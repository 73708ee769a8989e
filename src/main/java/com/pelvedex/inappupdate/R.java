package com.pelvedex.inappupdate;

/**
 * Auto-generated resource IDs for the inappupdate library module
 */
public final class R {
    public static final class string {
        public static final int inapp_update_message = 0x7f1200b8;
        public static final int inapp_update_restart = 0x7f1200b9;

        private string() {
        }
    }


    public static final class id {
        public final static int separator;
        public final static int btnAction;
        public final static int txtMessage;

        static {
            btnAction = 0x7f0a009f;
            txtMessage = 0x7f0a027d;
            separator = 0x7f0a022e;
        }

        private id() {
        }
    }

    public static final class drawable {
        public final static int sel_btn;
        public final static int draw_black_rect;
        public final static int draw_toast_bg;

        static {
            sel_btn = 0x7f08022b;
            draw_black_rect = 0x7f080118;
            draw_toast_bg = 0x7f080119;
        }

        private drawable() {
        }
    }

    public static final class layout {
        public final static int toast_view;

        static {
            toast_view = 0x7f0d009d;
        }

        private layout() {
        }

    }

    public static final class dimen {
        public final static int toast_text_size_large;
        public final static int toast_text_size_small;
        public final static int toast_ac_padding;
        public final static int toast_rect_radius;
        public final static int toast_spacing_small;
        public final static int toast_min_lay_width;
        public final static int toast_spacing_big;
        public final static int toast_min_lay_height;
        public final static int toast_text_size_medium;
        public final static int toast_text_size_micro;

        static {
            toast_text_size_large = 0x7f0701bd;
            toast_text_size_small = 0x7f0701c0;
            toast_ac_padding = 0x7f0701b7;
            toast_rect_radius = 0x7f0701ba;
            toast_spacing_small = 0x7f0701bc;
            toast_min_lay_width = 0x7f0701b9;
            toast_spacing_big = 0x7f0701bb;
            toast_min_lay_height = 0x7f0701b8;
            toast_text_size_medium = 0x7f0701be;
            toast_text_size_micro = 0x7f0701bf;
        }

        private dimen() {
        }
    }

    private R() {
    }
}
