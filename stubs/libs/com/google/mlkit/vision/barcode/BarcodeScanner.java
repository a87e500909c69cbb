// Stand-in for ML Kit barcode-scanning's BarcodeScanner (not served by any registry): finds the barcodes in an image.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {
    /** Succeeds with the barcodes found (an empty list when none). */
    Task<List<Barcode>> process(InputImage image);

    /** Releases the scanner; this one holds nothing between images. */
    default void close() {
    }
}
