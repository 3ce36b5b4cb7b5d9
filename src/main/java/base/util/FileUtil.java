package base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

/**
 * Local files of downloaded wallpaper images.
 */
public class FileUtil {

    /** The local file for one image of a wallpaper: dir/id_name plus the url's extension. */
    public static String getFilePath(int id, String url, String dir, String name) {
        String file = url.substring(url.lastIndexOf('/') + 1);
        int dot = file.lastIndexOf('.');
        return dir + "/" + id + "_" + name + (dot < 0 ? "" : file.substring(dot));
    }

    /** The decoded image at path, or null when it is missing or unreadable. */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * True where storage permissions must be granted at run time before downloading (Android 6 to
     * 9; scoped storage needs none).
     */
    public static boolean needsStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
