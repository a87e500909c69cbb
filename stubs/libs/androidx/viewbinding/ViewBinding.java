// Stand-in for androidx.viewbinding's ViewBinding (not served by any registry): a class that holds the views of one layout.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    /** The outermost view of the layout. */
    View getRoot();
}
