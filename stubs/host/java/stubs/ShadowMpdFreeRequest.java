/*
 * The host's part under Robolectric (tests and the start): what the platform does for this app,
 * which targets SDK 27 and so keeps legacy storage. setDestinationInExternalPublicDir puts the
 * file in that folder under external storage, made if missing, whatever the folder's name.
 * Robolectric's own request shadow refuses any folder outside the standard ones on SDK 29 and up.
 */
package stubs;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.Request.class)
public class ShadowMpdFreeRequest extends ShadowDownloadManager.ShadowRequest {
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    @Override
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File base = new File(Environment.getExternalStorageDirectory(), dirType);
        if (!base.isDirectory() && !base.mkdirs())
            throw new IllegalStateException("Unable to create directory: " + base);
        setDestinationFromBase(base, subPath);
        return request;
    }
}
