package org.alrofen.mini;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Platform {

    public static Context context;
    public final static String TAG = "Platform";

    public static native void init(AssetManager mgr);

    public static String downloadFile(String urlpath, String outputFileName) {
        // Every call writes into the app cache directory, replacing an earlier file of the same
        // name.
        File file = new File(context.getCacheDir(), outputFileName);

        try {
            URL url = new URL(urlpath);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            try (InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                 OutputStream out = new FileOutputStream(file)) {

                byte[] buffer = new byte[4096];
                int n = 0;
                long copied = 0;
                // Stops when read returns 0 or less, which ends the copy at end of stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    copied += n;
                }
                // A body that ends short of its declared length is a failed download.
                if (urlConnection.getContentLengthLong() > copied)
                    throw new IOException(urlpath + " ended after " + copied + " of " + urlConnection.getContentLengthLong() + " bytes");
            }
            finally {
                urlConnection.disconnect();
            }
        }
        catch (IOException e ) {
           // A failed download returns null, so no earlier file of the same name is taken for it.
           e.printStackTrace();
           return null;
        }

        Log.v(TAG, urlpath+" downloaded to "+ file.toString());
        return file.toString();
    }


    static public Bitmap loadBitmap(String urlpath){
        if (urlpath.startsWith("http://") || urlpath.startsWith("https://")) {
            // The caller wants a download. This only provides mechanism for downloading to the disk in the cache
            // directory, it doesn't keep track of any returned files, so the caller is taking whatever's returned as is.

            String outputFileName = "tempBitmap";

            // Take the extension from the last dot in the path, default to .png.
            String path = Uri.parse(urlpath).getPath();
            int extBeg = path.lastIndexOf(".");
            String ext = ".png";
            // No dot in the last path segment keeps the .png default.
            if (extBeg > path.lastIndexOf("/"))
                ext = path.substring(extBeg);

            Log.v(TAG,urlpath+" Loading Bitmap with ext:"+ext);

            outputFileName += ext;
            urlpath = downloadFile(urlpath, outputFileName);
        }
        if (urlpath == null)
            return null;

        try {
            // The decoded bitmap is copied to ARGB_8888 below
            Bitmap bmp = null;
            InputStream stream = null;
            if (urlpath.startsWith("file://asset/"))
            {
                String assetRelativePath = urlpath.substring(13);
                stream = context.getAssets().open(assetRelativePath, AssetManager.ACCESS_RANDOM);
                bmp = BitmapFactory.decodeStream(stream);
                stream.close();
            }
            else if (urlpath.startsWith("file://") || urlpath.startsWith("/")) {
                if (urlpath.startsWith("file://")) {
                    bmp = BitmapFactory.decodeFile(urlpath.substring(7));
                }
                else {
                    bmp = BitmapFactory.decodeFile(urlpath);
                }
            }
            else {
                // Any other path is treated as relative to the assets root.
                stream = context.getAssets().open(urlpath, AssetManager.ACCESS_RANDOM);
                bmp = BitmapFactory.decodeStream(stream);
                stream.close();
            }

            if (bmp == null)
                return null;

            // Converts to ARGB_8888 so callers always receive that format; the copy is immutable.
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, false);

            Log.v(TAG, urlpath + " Local bitmap decoded:" + bmp.getWidth() + "x" + bmp.getHeight() + " Bytes:" + bmp.getByteCount());

            return bmp;
        }
        catch (FileNotFoundException e)
        {
            Log.e(TAG, "could not open "+urlpath);
            return null;
        }
        catch (Exception e) {
          e.printStackTrace();
          return null;
        }
    }

    static public long getPackageDeploymentDate() {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.lastUpdateTime;
        } catch( PackageManager.NameNotFoundException e ) { e.printStackTrace(); }
        // -1 signals that the package lookup failed.
        return -1;
    }

    public static String getPackageName()
    {
        // An empty name is returned when no context has been set yet.
        if (context != null)
            return context.getPackageName();
        else
            return "";
    }

}
