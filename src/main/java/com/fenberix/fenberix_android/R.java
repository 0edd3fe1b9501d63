package com.fenberix.fenberix_android;

public final class R {

    public static final class anim {
        public static final int in_from_left = 2130968576;
        public static final int in_from_right = 2130968577;
        public static final int out_back = 2130968578;
        public static final int out_to_left = 2130968579;
        public static final int out_to_right = 2130968580;
        public static final int push_left_in = 2130968581;
        public static final int push_left_out = 2130968582;
        public static final int push_right_in = 2130968583;
        public static final int push_right_out = 2130968584;
    }

    public static final class attr {
        public static final int adapterViewBackground = 2130772004;
        public static final int bg = 2130772008;
        public static final int dayBackground = 2130772012;
        public static final int dayTextColor = 2130772013;
        public static final int dividerColor = 2130772011;
        public static final int headTextColor = 2130772015;
        public static final int headerBackground = 2130772005;
        public static final int headerTextColor = 2130772006;
        public static final int mode = 2130772007;
        public static final int slipImg = 2130772009;
        public static final int slipOn = 2130772010;
        public static final int state_current_month = 2130772017;
        public static final int state_highlighted = 2130772022;
        public static final int state_range_first = 2130772019;
        public static final int state_range_last = 2130772021;
        public static final int state_range_middle = 2130772020;
        public static final int state_selectable = 2130772016;
        public static final int state_today = 2130772018;
        public static final int titleTextColor = 2130772014;
    }

    public static final class color {
        public static final int bg = 2131230821;
        public static final int bg_gray = 2131230818;
        public static final int black = 2131230816;
        public static final int black2 = 2131230837;
        public static final int blue = 2131230834;
        public static final int buttom_buttom = 2131230841;
        public static final int buttom_centre = 2131230840;
        public static final int buttom_top = 2131230839;
        public static final int calendar_active_month_bg = 2131230847;
        public static final int calendar_bg = 2131230848;
        public static final int calendar_divider = 2131230849;
        public static final int calendar_highlighted_day_bg = 2131230852;
        public static final int calendar_inactive_month_bg = 2131230850;
        public static final int calendar_selected_day_bg = 2131230851;
        public static final int calendar_selected_range_bg = 2131230853;
        public static final int calendar_text_active = 2131230855;
        public static final int calendar_text_inactive = 2131230854;
        public static final int calendar_text_selected = 2131230856;
        public static final int calendar_text_unselectable = 2131230857;
        public static final int click_color = 2131230838;
        public static final int coffee = 2131230836;
        public static final int dialogtitle = 2131230843;
        public static final int drop_down_list_footer_font_color = 2131230846;
        public static final int drop_down_list_header_font_color = 2131230844;
        public static final int drop_down_list_header_second_font_color = 2131230845;
        public static final int f5_gray = 2131230842;
        public static final int gray = 2131230828;
        public static final int light_blue = 2131230829;
        public static final int light_gray = 2131230830;
        public static final int light_orange = 2131230835;
        public static final int lightblue = 2131230822;
        public static final int lightorange = 2131230823;
        public static final int nomalGray = 2131230833;
        public static final int orange = 2131230819;
        public static final int orange_red = 2131230831;
        public static final int red = 2131230824;
        public static final int transparent = 2131230820;
        public static final int transparentdarkgray = 2131230825;
        public static final int transparentgray = 2131230826;
        public static final int txt_blue = 2131230813;
        public static final int txt_gray = 2131230814;
        public static final int txt_orange = 2131230817;
        public static final int white = 2131230815;
        public static final int whiteGray = 2131230832;
        public static final int yellow = 2131230827;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296268;
        public static final int activity_vertical_margin = 2131296269;
    }

    public static final class drawable {
        public static final int a = 2130837504;
        public static final int btn_back_bg = 2130837505;
        public static final int btn_back_click_bg = 2130837506;
        public static final int btn_back_selector = 2130837507;
        public static final int cancel_btn_select = 2130837508;
        public static final int confirm_btn_select = 2130837509;
        public static final int dialog_bg = 2130837510;
        public static final int head_bg = 2130837511;
        public static final int ic_launcher = 2130837512;
        public static final int progressbar = 2130837515;
        public static final int pulltorefresh_down_arrow = 2130837516;
        public static final int pulltorefresh_up_arrow = 2130837517;
    }

    public static final class id {
        public static final int LinearLayout1 = 2131165199;
        public static final int action_settings = 2131165977;
        public static final int both = 2131165196;
        public static final int btn_head_back = 2131165214;
        public static final int cancel_btn = 2131165208;
        public static final int confirm_btn = 2131165207;
        public static final int content = 2131165205;
        public static final int drop_down_list_header_default_text_layout = 2131165209;
        public static final int drop_down_list_header_second_text = 2131165211;
        public static final int ivLogo = 2131165216;
        public static final int layout = 2131165201;
        public static final int laytobutton = 2131165206;
        public static final int message = 2131165204;
        public static final int navigation_webview = 2131165198;
        public static final int pbDownload = 2131165217;
        public static final int pullDownFromTop = 2131165194;
        public static final int pullUpFromBottom = 2131165195;
        public static final int pull_to_refresh_image = 2131165213;
        public static final int pull_to_refresh_progress = 2131165212;
        public static final int pull_to_refresh_text = 2131165210;
        public static final int scrollview = 2131165200;
        public static final int title = 2131165202;
        public static final int titletolay = 2131165203;
        public static final int tvProcess = 2131165218;
        public static final int tv_head = 2131165215;
        public static final int webview = 2131165197;
    }

    public static final class layout {
        public static final int activity_navigation = 2130903040;
        public static final int activity_webview = 2130903041;
        public static final int customdialog = 2130903042;
        public static final int drop_down_list_header = 2130903043;
        public static final int head = 2130903044;
        public static final int update = 2130903045;
    }

    public static final class menu {
        public static final int main = 2131689472;
    }

    public static final class string {
        public static final int action_settings = 2131362992;
        public static final int app_name = 2131362990;
        public static final int drop_down_list_header_loading_text = 2131362995;
        public static final int drop_down_list_header_pull_text = 2131362993;
        public static final int drop_down_list_header_release_text = 2131362996;
        public static final int hello_world = 2131362991;
        public static final int httperror = 2131362997;
        public static final int network = 2131362999;
        public static final int nonetwork = 2131362998;
        public static final int noupdate = 2131363000;
        public static final int update = 2131363001;
        public static final int update_at = 2131362994;
        public static final int update_error = 2131363002;
        public static final int update_load = 2131363003;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131493048;
        public static final int AppTheme = 2131493049;
        public static final int mystyle = 2131493050;
    }

    public static final class styleable {
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_dayBackground = 2;
        public static final int CalendarPickerView_dayTextColor = 3;
        public static final int CalendarPickerView_dividerColor = 1;
        public static final int CalendarPickerView_headTextColor = 5;
        public static final int CalendarPickerView_titleTextColor = 4;
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
        public static final int SlipButton_bg = 0;
        public static final int SlipButton_slipImg = 1;
        public static final int SlipButton_slipOn = 2;
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_highlighted = 6;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_today = 2;
        public static final int[] CalendarPickerView = {16842964, R.attr.dividerColor, R.attr.dayBackground, R.attr.dayTextColor, R.attr.titleTextColor, R.attr.headTextColor};
        public static final int[] PullToRefresh = {R.attr.adapterViewBackground, R.attr.headerBackground, R.attr.headerTextColor, R.attr.mode};
        public static final int[] SlipButton = {R.attr.bg, R.attr.slipImg, R.attr.slipOn};
        public static final int[] calendar_cell = {R.attr.state_selectable, R.attr.state_current_month, R.attr.state_today, R.attr.state_range_first, R.attr.state_range_middle, R.attr.state_range_last, R.attr.state_highlighted};
    }
}
