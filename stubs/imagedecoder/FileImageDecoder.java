/*
 * Decodes an open file through Robolectric's stream decoder with a 16 KiB buffer, ignoring length
 * and preferAnimation.
 */
package imagedecoder;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Stand-in for the host's native image decoder reading an open file. Robolectric's own decoder
 * has no form of the nCreate(FileDescriptor, long, boolean, Source) that SDK 31 and later call for
 * a file or content URI (ImageView.setImageURI), so the decoder comes back null. This form reads
 * the file through Robolectric's stream decoder. Register it with
 * {@code @Config(shadows = FileImageDecoder.class)}; closing the file needs the JVM option
 * {@code --add-opens java.base/java.io=ALL-UNNAMED} (set in pom.xml).
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], src);
    }
}
