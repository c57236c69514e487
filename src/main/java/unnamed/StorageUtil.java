package unnamed;

import com.blankj.utilcode.util.Utils;

public final class StorageUtil {

    /** Whether the download folder's volume has at least that many usable bytes. */
    public static boolean hasEnoughSpace(long bytes) {
        return Utils.getApp().getExternalFilesDir(null).getUsableSpace() >= bytes;
    }
}
