/*
 * Holds image constants: a directory name wrapped in the platform separator, which gives /IMGDIR/
 * on Android, four ascending rank thresholds and ten ranking icon resources.
 */
package kr.jalveren.idus.emoticon.constants;

import java.io.File;

import kr.jalveren.idus.emoticon.R;

public final class ImageConfig {

    public static final String IMAGE_DIR_PATH = File.separator + "IMGDIR" + File.separator;

    public static final int[] RANK_THRESHOLDS = new int[]{0, 1, 20, 100};
    public static final int[] RANK_ICONS = new int[]{
            R.drawable.ranking_01, R.drawable.ranking_02, R.drawable.ranking_03, R.drawable.ranking_04,
            R.drawable.ranking_05, R.drawable.ranking_06, R.drawable.ranking_07, R.drawable.ranking_08,
            R.drawable.ranking_09, R.drawable.ranking_10
    };
}
