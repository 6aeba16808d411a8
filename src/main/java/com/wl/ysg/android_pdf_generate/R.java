package com.wl.ysg.android_pdf_generate;

public final class R {
    public static final class string {
        public static final int app_name = 2131165203;
    }
}
