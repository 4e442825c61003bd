/*
 * Opens a FileOutputStream for the file, then passes it with the "com.tappx" tag and the file's
 * path to CreativeInfoManager.a, returning that call's result instead of the raw stream.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class TappxFilesBridge {
    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("TappxFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TappxFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        return CreativeInfoManager.a("com.tappx", file.getPath(), new FileOutputStream(file));
    }
}
