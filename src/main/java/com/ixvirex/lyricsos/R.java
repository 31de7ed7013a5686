package com.ixvirex.lyricsos;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int albums=0x7f020000;
        public static final int albums_button=0x7f020001;
        public static final int albumsdep=0x7f020002;
        public static final int artists=0x7f020003;
        public static final int artists_button=0x7f020004;
        public static final int artistsdep=0x7f020005;
        public static final int back=0x7f020006;
        public static final int back_pressed=0x7f020007;
        public static final int blue=0x7f020008;
        public static final int btn_back=0x7f020009;
        public static final int btn_cow=0x7f02000a;
        public static final int btn_coy=0x7f02000b;
        public static final int btn_forward=0x7f02000c;
        public static final int btn_gh=0x7f02000d;
        public static final int btn_ms=0x7f02000e;
        public static final int btn_ok=0x7f02000f;
        public static final int btn_pause=0x7f020010;
        public static final int btn_play=0x7f020011;
        public static final int btn_play2=0x7f020012;
        public static final int btn_repeat=0x7f020013;
        public static final int btn_repeat_focused=0x7f020014;
        public static final int btn_wikipedia=0x7f020015;
        public static final int btn_youtube=0x7f020016;
        public static final int cow=0x7f020017;
        public static final int cowdep=0x7f020018;
        public static final int coy=0x7f020019;
        public static final int coydep=0x7f02001a;
        public static final int forward=0x7f02001b;
        public static final int forward_pressed=0x7f02001c;
        public static final int gh=0x7f02001d;
        public static final int ghdep=0x7f02001e;
        public static final int gradient_bg_hover=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
        public static final int ic_launcher0=0x7f020021;
        public static final int ic_launcher9=0x7f020022;
        public static final int images180=0x7f020023;
        public static final int img_btn_pause=0x7f020024;
        public static final int img_btn_pause_pressed=0x7f020025;
        public static final int img_btn_play=0x7f020026;
        public static final int img_btn_play_pressed=0x7f020027;
        public static final int img_btn_repeat=0x7f020028;
        public static final int img_btn_repeat_pressed=0x7f020029;
        public static final int img_seekbar_bg=0x7f02002a;
        public static final int img_seekbar_progress_blue=0x7f02002b;
        public static final int jb=0x7f02002c;
        public static final int jbdep=0x7f02002d;
        public static final int just_browse_button=0x7f02002e;
        public static final int list_selector=0x7f02002f;
        public static final int ms=0x7f020030;
        public static final int msdep=0x7f020031;
        public static final int my_button=0x7f020032;
        public static final int ok=0x7f020033;
        public static final int okdep=0x7f020034;
        public static final int play=0x7f020035;
        public static final int playdep=0x7f020036;
        public static final int quiz=0x7f020037;
        public static final int quiz_button=0x7f020038;
        public static final int quizdep=0x7f020039;
        public static final int seek_handler=0x7f02003a;
        public static final int seekbar_progress=0x7f02003b;
        public static final int seekbar_progress_bg=0x7f02003c;
        public static final int songs=0x7f02003d;
        public static final int songs_button=0x7f02003e;
        public static final int songsdep=0x7f02003f;
        public static final int wikipedia=0x7f020040;
        public static final int wikipedia_pressed=0x7f020041;
        public static final int youtube=0x7f020042;
        public static final int youtube_pressed=0x7f020043;
    }
    public static final class id {
        public static final int action_settings=0x7f080036;
        public static final int album_art=0x7f08001f;
        public static final int albums_button=0x7f08001a;
        public static final int artist=0x7f080004;
        public static final int artists_button=0x7f08001b;
        public static final int b=0x7f080003;
        public static final int b1=0x7f080015;
        public static final int b2=0x7f080000;
        public static final int back=0x7f080011;
        public static final int browserBottom=0x7f08000e;
        public static final int browserBottomStuff=0x7f08000b;
        public static final int checkout_vids_button=0x7f080024;
        public static final int checkout_wikipedia_button=0x7f080023;
        public static final int device=0x7f08002b;
        public static final int duration=0x7f080034;
        public static final int e=0x7f080007;
        public static final int forward=0x7f080012;
        public static final int frame=0x7f08001d;
        public static final int full_lyrics=0x7f080022;
        public static final int invisible=0x7f080027;
        public static final int invisibleBrowser=0x7f08000f;
        public static final int invisibleButtons=0x7f080026;
        public static final int invisibleSide=0x7f080028;
        public static final int just_browse_button=0x7f080002;
        public static final int list=0x7f080014;
        public static final int list_image=0x7f080032;
        public static final int mainLinearLayout=0x7f080013;
        public static final int menu_settings=0x7f080035;
        public static final int my_songs_button=0x7f080017;
        public static final int ok_button=0x7f080008;
        public static final int pdf_page=0x7f080018;
        public static final int percent=0x7f08000d;
        public static final int play_button=0x7f080025;
        public static final int player=0x7f08002d;
        public static final int playpause=0x7f08002e;
        public static final int popular_songs_button=0x7f080016;
        public static final int progress=0x7f08000a;
        public static final int quiz_button=0x7f080001;
        public static final int repeat=0x7f080030;
        public static final int response_result=0x7f080020;
        public static final int seekbar=0x7f08002f;
        public static final int selectTrack=0x7f080010;
        public static final int sideButtons=0x7f08002a;
        public static final int sideButtonsAndPlayer=0x7f080029;
        public static final int snippet_lyrics=0x7f080021;
        public static final int song=0x7f080005;
        public static final int songs_button=0x7f08001c;
        public static final int spinner=0x7f08000c;
        public static final int sv=0x7f08001e;
        public static final int thumbnail=0x7f080033;
        public static final int title=0x7f080031;
        public static final int tv=0x7f080006;
        public static final int webView=0x7f080009;
        public static final int wv2=0x7f080019;
        public static final int youtube=0x7f08002c;
    }
    public static final class layout {
        public static final int activity_browse_or_quiz=0x7f030000;
        public static final int activity_gg=0x7f030001;
        public static final int activity_hh=0x7f030002;
        public static final int activity_list_all=0x7f030003;
        public static final int activity_list_all_songs=0x7f030004;
        public static final int activity_main=0x7f030005;
        public static final int activity_pdf_player=0x7f030006;
        public static final int activity_select_song_artist_album=0x7f030007;
        public static final int activity_ss=0x7f030008;
        public static final int activity_web=0x7f030009;
        public static final int bg_player_footer=0x7f03000a;
        public static final int list_row=0x7f03000b;
        public static final int list_row2=0x7f03000c;
    }
    public static final class menu {
        public static final int activity_list_all_songs=0x7f070000;
        public static final int g=0x7f070001;
        public static final int h=0x7f070002;
        public static final int m=0x7f070003;
        public static final int pdf_player=0x7f070004;
        public static final int s=0x7f070005;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050001;
        public static final int hello_world=0x7f050003;
        public static final int menu_settings=0x7f050000;
        public static final int title_activity_gg=0x7f050004;
        public static final int title_activity_list_all_songs=0x7f050006;
        public static final int title_activity_pdf_player=0x7f050007;
        public static final int title_activity_ss=0x7f050005;
        public static final int title_activity_web=0x7f050008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
