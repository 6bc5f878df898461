package com.quarania.android.core;

public final class R {
    public static final class anim {
        public static final int close_main = 0x7f040000;
        public static final int close_next = 0x7f040001;
        public static final int open_main = 0x7f040002;
        public static final int open_next = 0x7f040003;
        public static final int slide_down_bottom = 0x7f040004;
        public static final int slide_down_top = 0x7f040005;
        public static final int slide_in_from_right = 0x7f040006;
        public static final int slide_left_right = 0x7f040007;
        public static final int slide_out_from_right = 0x7f040008;
        public static final int slide_right_left = 0x7f040009;
        public static final int slide_up_bottom = 0x7f04000a;
        public static final int slide_up_top = 0x7f04000b;
    }
    public static final class attr {
        public static final int debugDraw = 0x7f010003;
        public static final int horizontalSpacing = 0x7f010000;
        public static final int layout_horizontalSpacing = 0x7f010005;
        public static final int layout_newLine = 0x7f010004;
        public static final int layout_verticalSpacing = 0x7f010006;
        public static final int orientation = 0x7f010002;
        public static final int verticalSpacing = 0x7f010001;
    }
    public static final class drawable {
        public static final int btn_round_rect_selector = 0x7f020071;
        public static final int ic_launcher = 0x7f02007f;
        public static final int round_rectangle = 0x7f020087;
        public static final int round_rectangle_pressed = 0x7f020088;
        public static final int shadow = 0x7f02008a;
    }
    public static final class id {
        public static final int horizontal = 0x7f050000;
        public static final int row_icon = 0x7f05005b;
        public static final int row_title = 0x7f05005c;
        public static final int vertical = 0x7f050001;
    }
    public static final class layout {
        public static final int flow_layout = 0x7f03001b;
        public static final int menu_item = 0x7f030021;
        public static final int row = 0x7f030023;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int error = 0x7f060001;
        public static final int information = 0x7f060003;
        public static final int network_error = 0x7f060004;
        public static final int positive_button = 0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
        public static final int btn_round_rect = 0x7f070002;
    }
    public static final class styleable {
        public static final int[] FlowLayout = { 0x7f010000,
                0x7f010001, 0x7f010002, 0x7f010003};
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int FlowLayout_orientation = 2;
        public static final int FlowLayout_debugDraw = 3;
        public static final int[] FlowLayout_LayoutParams = { 0x7f010004,
                0x7f010005, 0x7f010006 };
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
    }
}
