// Stand-in for the Android support library's FileProvider, which no registry here serves:
// only the one call that this app makes, turning a file into a content:// Uri of the authority.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
