package com.torrenor.kissthedarts;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int button=0x7f020000;
        public static final int buttonpressed=0x7f020001;
        public static final int dialog=0x7f020002;
        public static final int heyzap_circle_hdpi=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int loadingflashgame=0x7f020005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int heyzap_checkin=0x7f040001;
        public static final int market_missing=0x7f040004;
        public static final int ok=0x7f040006;
        public static final int remind_later=0x7f040007;
        public static final int share_app=0x7f040002;
        public static final int no_flash=0x7f040005;
        public static final int rate_s=0x7f040003;
        public static final int flash_quality=0x7f04000b;
        public static final int high=0x7f04000e;
        public static final int low=0x7f04000c;
        public static final int medium=0x7f04000d;
        public static final int no_thanks=0x7f040008;
        public static final int rate=0x7f040009;
        public static final int rate_title=0x7f04000a;
    }
    public static final class style {
        /**
		 * Theme
		 */
        public static final int Theme_NoBackground=0x7f050000;
    }
}
