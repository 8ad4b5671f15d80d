package com.sydaria;

public final class R {

    public static final class anim {
        public static final int dialog_share_enter = 2131034126;
        public static final int dialog_share_exit = 2131034127;
        public static final int in_animation = 2131034130;
        public static final int out_animation = 2131034131;
    }

    public static final class array {
        public static final int jazzy_effects = 2131427328;
    }

    public static final class attr {
        public static final int RoundProgressBar_style = 2130772202;
        public static final int allowSingleTap = 2130772145;
        public static final int animateOnClick = 2130772146;
        public static final int animationDuration = 2130772126;
        public static final int border_inside_color = 2130772384;
        public static final int border_outside_color = 2130772385;
        public static final int border_thickness = 2130772383;
        public static final int bottomOffset = 2130772143;
        public static final int content = 2130772142;
        public static final int contentView = 2130772192;
        public static final int direction = 2130771968;
        public static final int drag_edge = 2130772230;
        public static final int entries = 2130771970;
        public static final int fadeEnabled = 2130772130;
        public static final int galleryStyle = 2130771971;
        public static final int gravity = 2130771972;
        public static final int handle = 2130772141;
        public static final int headerView = 2130772191;
        public static final int isHeaderParallax = 2130772194;
        public static final int max = 2130772200;
        public static final int max_circle_radius = 2130772380;
        public static final int min_circle_radius = 2130772381;
        public static final int outlineColor = 2130772132;
        public static final int outlineEnabled = 2130772131;
        public static final int rootViewResource = 2130772190;
        public static final int roundColor = 2130772195;
        public static final int roundProgressColor = 2130772196;
        public static final int roundWidth = 2130772197;
        public static final int scrollBarPanel = 2130772117;
        public static final int scrollBarPanelInAnimation = 2130772118;
        public static final int scrollBarPanelOutAnimation = 2130772119;
        public static final int show_mode = 2130772231;
        public static final int spacing = 2130772127;
        public static final int sriv_border_color = 2130772223;
        public static final int sriv_border_width = 2130772222;
        public static final int sriv_left_bottom_corner_radius = 2130772220;
        public static final int sriv_left_top_corner_radius = 2130772218;
        public static final int sriv_oval = 2130772224;
        public static final int sriv_right_bottom_corner_radius = 2130772221;
        public static final int sriv_right_top_corner_radius = 2130772219;
        public static final int style = 2130772129;
        public static final int textColor = 2130772198;
        public static final int textIsDisplayable = 2130772201;
        public static final int textSize = 2130772199;
        public static final int topOffset = 2130772144;
        public static final int unselectedAlpha = 2130772128;
        public static final int waterdrop_color = 2130772382;
        public static final int zoomView = 2130772193;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165208;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837739;
        public static final int progress_style = 2130837886;
        public static final int progressbar = 2130837887;
        public static final int wheel_val = 2130838255;
        public static final int xianda_tranction_drawable = 2130838277;
        public static final int xlistview_arrow = 2130838279;
    }

    public static final class id {
        public static final int FILL = 2131558483;
        public static final int STROKE = 2131558484;
        public static final int accordion = 2131558455;
        public static final int bottom = 2131558422;
        public static final int bottomToTop = 2131558418;
        public static final int center = 2131558423;
        public static final int center_horizontal = 2131558424;
        public static final int center_vertical = 2131558425;
        public static final int clip_horizontal = 2131558426;
        public static final int clip_vertical = 2131558427;
        public static final int cubein = 2131558456;
        public static final int cubeout = 2131558457;
        public static final int fill = 2131558428;
        public static final int fill_horizontal = 2131558429;
        public static final int fill_vertical = 2131558430;
        public static final int fliphorizontal = 2131558458;
        public static final int flipvertical = 2131558459;
        public static final int lay_down = 2131558487;
        public static final int left = 2131558431;
        public static final int leftToRight = 2131558419;
        public static final int progress = 2131559054;
        public static final int pull_out = 2131558488;
        public static final int right = 2131558432;
        public static final int rightToLeft = 2131558420;
        public static final int rotatedown = 2131558460;
        public static final int rotateup = 2131558461;
        public static final int scrollview = 2131558408;
        public static final int stack = 2131558462;
        public static final int standard = 2131558463;
        public static final int tablet = 2131558464;
        public static final int top = 2131558433;
        public static final int topToBottom = 2131558421;
        public static final int xlistview_footer_content = 2131559573;
        public static final int xlistview_footer_hint_textview = 2131559575;
        public static final int xlistview_footer_progressbar = 2131559574;
        public static final int xlistview_header_arrow = 2131559580;
        public static final int xlistview_header_content = 2131559576;
        public static final int xlistview_header_hint_textview = 2131559578;
        public static final int xlistview_header_progressbar = 2131559581;
        public static final int xlistview_header_text = 2131559577;
        public static final int xlistview_header_time = 2131559579;
        public static final int zoomin = 2131558465;
        public static final int zoomout = 2131558466;
    }

    public static final class layout {
        public static final int dialog_progress = 2130968686;
        public static final int xlistview_footer = 2130968829;
        public static final int xlistview_header = 2130968830;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class string {
        public static final int xlistview_footer_hint_normal = 2131099829;
        public static final int xlistview_footer_hint_ready = 2131099830;
        public static final int xlistview_header_hint_loading = 2131099831;
        public static final int xlistview_header_hint_normal = 2131099832;
        public static final int xlistview_header_hint_ready = 2131099833;
        public static final int xlistview_header_last_time = 2131099834;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230724;
        public static final int Theme_dialog_Alert = 2131230957;
        public static final int Theme_dialog_OnTouch = 2131230958;
        public static final int Theme_dialog_OnTouch_Alert = 2131230959;
        public static final int dialog_Alert_Animation = 2131231033;
    }

    public static final class styleable {
        public static final int AbsSpinner_entries = 0;
        public static final int ExtendedListView_scrollBarPanel = 0;
        public static final int ExtendedListView_scrollBarPanelInAnimation = 1;
        public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;
        public static final int Gallery_animationDuration = 1;
        public static final int Gallery_gravity = 0;
        public static final int Gallery_spacing = 2;
        public static final int Gallery_unselectedAlpha = 3;
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
        public static final int MultiDirectionSlidingDrawer_content = 2;
        public static final int MultiDirectionSlidingDrawer_direction = 0;
        public static final int MultiDirectionSlidingDrawer_handle = 1;
        public static final int MultiDirectionSlidingDrawer_topOffset = 4;
        public static final int PullToZoomView_contentView = 2;
        public static final int PullToZoomView_headerView = 1;
        public static final int PullToZoomView_isHeaderParallax = 4;
        public static final int PullToZoomView_rootViewResource = 0;
        public static final int PullToZoomView_zoomView = 3;
        public static final int RoundProgressBar_RoundProgressBar_style = 7;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
        public static final int SwipeLayout_drag_edge = 0;
        public static final int SwipeLayout_show_mode = 1;
        public static final int WaterDropView_max_circle_radius = 0;
        public static final int WaterDropView_min_circle_radius = 1;
        public static final int WaterDropView_waterdrop_color = 2;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
        public static final int[] AbsSpinner = {R.attr.entries};
        public static final int[] ExtendedListView = {R.attr.scrollBarPanel, R.attr.scrollBarPanelInAnimation, R.attr.scrollBarPanelOutAnimation};
        public static final int[] Gallery = {R.attr.gravity, R.attr.animationDuration, R.attr.spacing, R.attr.unselectedAlpha};
        public static final int[] JazzyViewPager = {R.attr.style, R.attr.fadeEnabled, R.attr.outlineEnabled, R.attr.outlineColor};
        public static final int[] MultiDirectionSlidingDrawer = {R.attr.direction, R.attr.handle, R.attr.content, R.attr.bottomOffset, R.attr.topOffset, R.attr.allowSingleTap, R.attr.animateOnClick};
        public static final int[] PullToZoomView = {R.attr.rootViewResource, R.attr.headerView, R.attr.contentView, R.attr.zoomView, R.attr.isHeaderParallax};
        public static final int[] RoundProgressBar = {R.attr.roundColor, R.attr.roundProgressColor, R.attr.roundWidth, R.attr.textColor, R.attr.textSize, R.attr.max, R.attr.textIsDisplayable, R.attr.RoundProgressBar_style};
        public static final int[] SelectableRoundedImageView = {16843037, R.attr.sriv_left_top_corner_radius, R.attr.sriv_right_top_corner_radius, R.attr.sriv_left_bottom_corner_radius, R.attr.sriv_right_bottom_corner_radius, R.attr.sriv_border_width, R.attr.sriv_border_color, R.attr.sriv_oval};
        public static final int[] SwipeLayout = {R.attr.drag_edge, R.attr.show_mode};
        public static final int[] WaterDropView = {R.attr.max_circle_radius, R.attr.min_circle_radius, R.attr.waterdrop_color};
        public static final int[] roundedimageview = {R.attr.border_thickness, R.attr.border_inside_color, R.attr.border_outside_color};
    }
}
