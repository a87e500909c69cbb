// Stand-in for androidx.camera's ExperimentalGetImage (not served by any registry): the marker that ImageProxy.getImage() is opted into.
package androidx.camera.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that reads the android.media.Image behind an ImageProxy. */
@Retention(RetentionPolicy.CLASS)
public @interface ExperimentalGetImage {
}
