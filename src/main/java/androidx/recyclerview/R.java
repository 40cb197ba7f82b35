package androidx.recyclerview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int fastScrollEnabled = 0x7f040094;
        public static int fastScrollHorizontalThumbDrawable = 0x7f040095;
        public static int fastScrollHorizontalTrackDrawable = 0x7f040096;
        public static int fastScrollVerticalThumbDrawable = 0x7f040097;
        public static int fastScrollVerticalTrackDrawable = 0x7f040098;
        public static int layoutManager = 0x7f0400c4;
        public static int recyclerViewStyle = 0x7f04011a;
        public static int reverseLayout = 0x7f040121;
        public static int spanCount = 0x7f040143;
        public static int stackFromEnd = 0x7f040149;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 0x7f07007d;
        public static int fastscroll_margin = 0x7f07007e;
        public static int fastscroll_minimum_range = 0x7f07007f;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f070087;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7f070088;
        public static int item_touch_helper_swipe_escape_velocity = 0x7f070089;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 0x7f0a00b3;

        private id() {
        }
    }

    public static final class styleable {
        public static int[] RecyclerView = {16842948, 16842987, 16842993, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968772, 2130968865, 2130968899, 2130968905};
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;

        private styleable() {
        }
    }
}
