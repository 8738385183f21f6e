package com.alvotec.store.TcklStoryOfDripDrops.en;

/** Automatically generated file. DO NOT MODIFY */


public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int animation_book_bg=0x7f020000;
        public static final int bookshelf_background=0x7f020001;
        public static final int frame_wide_left=0x7f020002;
        public static final int frame_wide_left_k=0x7f020003;
        public static final int frame_wide_right=0x7f020004;
        public static final int frame_wide_right_k=0x7f020005;
        public static final int icon=0x7f020006;
    }
    public static final class id {
        public static final int backgroundiv1=0x7f07000e;
        public static final int backgroundiv2=0x7f07000f;
        public static final int bigBannerLoading=0x7f070008;
        public static final int bt=0x7f07000c;
        public static final int et=0x7f07000b;
        public static final int game_gl_surfaceview=0x7f070001;
        public static final int iv=0x7f07000a;
        public static final int rv=0x7f070009;
        public static final int rvMain=0x7f070000;
        public static final int rvbackground=0x7f07000d;
        public static final int video=0x7f070003;
        public static final int videoFrame=0x7f070002;
        public static final int videoLoadingFrame=0x7f070007;
        public static final int webView=0x7f070006;
        public static final int webViewLoadingBar=0x7f070005;
        public static final int webviewFrame=0x7f070004;
    }
    public static final class layout {
        public static final int game_demo=0x7f030000;
        public static final int splashimage=0x7f030001;
    }
    public static final class raw {
        public static final int video=0x7f040000;
    }
    public static final class string {
        public static final int AdMobID=0x7f050003;
        public static final int app_name=0x7f050001;
        public static final int flurryID=0x7f050002;
        public static final int ga_trackingId=0x7f050000;
        public static final int noSDCardMessage=0x7f050005;
        public static final int noSDCardTitle=0x7f050004;
        public static final int noSpaceMessage=0x7f050007;
        public static final int noSpaceTitle=0x7f050006;
    }
}
