/*
 * Lookup tables for sharing: three language codes, three rows of five target package names, and
 * two icon tables of the same shape.
 */
package kr.jalveren.idus.emoticon.constants;

import kr.jalveren.idus.emoticon.R;

public final class ShareConfig {

    public static final String[] LANGUAGES = new String[]{"en", "ko", "jp"};
    /**
     * All three rows are identical, and each column lines up by position with the same column of
     * SHARE_ICONS and SHARE_ICONS_ALT; for example, column 4 pairs with btn_etc and
     * drawable_btn_etc.
     */
    public static final String[][] SHARE_PACKAGES = new String[][]{
            {"com.kakao.talk", "jp.naver.line.android", "com.whatsapp", "com.facebook.orca", ""},
            {"com.kakao.talk", "jp.naver.line.android", "com.whatsapp", "com.facebook.orca", ""},
            {"com.kakao.talk", "jp.naver.line.android", "com.whatsapp", "com.facebook.orca", ""}};
    public static final int[][] SHARE_ICONS = new int[][]{
            {R.drawable.btn_kakaotalk, R.drawable.btn_line, R.drawable.btn_whatsapp, R.drawable.btn_facebookmsg, R.drawable.btn_etc},
            {R.drawable.btn_kakaotalk, R.drawable.btn_line, R.drawable.btn_whatsapp, R.drawable.btn_facebookmsg, R.drawable.btn_etc},
            {R.drawable.btn_kakaotalk, R.drawable.btn_line, R.drawable.btn_whatsapp, R.drawable.btn_facebookmsg, R.drawable.btn_etc}};
    /**
     * Second icon set, also 3 rows of 5, in the same column order as SHARE_ICONS.
     */
    public static final int[][] SHARE_ICONS_ALT = new int[][]{
            {R.drawable.drawable_btn_kakaotalk, R.drawable.drawable_btn_line, R.drawable.drawable_btn_wta, R.drawable.drawable_btn_fm, R.drawable.drawable_btn_etc},
            {R.drawable.drawable_btn_kakaotalk, R.drawable.drawable_btn_line, R.drawable.drawable_btn_wta, R.drawable.drawable_btn_fm, R.drawable.drawable_btn_etc},
            {R.drawable.drawable_btn_kakaotalk, R.drawable.drawable_btn_line, R.drawable.drawable_btn_wta, R.drawable.drawable_btn_fm, R.drawable.drawable_btn_etc}};
}
