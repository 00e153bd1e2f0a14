/*
 * Hands the bitmap to the platform MediaStore, which writes it as a gallery image, and passes the
 * returned content URI string to Pref only when the insert succeeds.
 */
package journey.greenman.sign.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Puts a signature into the device's image gallery.
 */
public class Utility {

    /**
     * Inserts the bitmap into the gallery as a JPEG and keeps its URI in Pref. Returns false when
     * the gallery gives back no URI.
     */
    public boolean addSignatureToGallery(Bitmap signature, Context context) {
        // The title carries the current time in milliseconds, so saves made at different moments
        // get different titles.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), signature,
                "Signature_" + System.currentTimeMillis(), "Signature");
        // insertImage returns null when the insert or the write of the picture fails, so Pref
        // keeps whatever it held before.
        if (uri == null) {
            return false;
        }
        Pref.storeUri(context, uri);
        return true;
    }
}
