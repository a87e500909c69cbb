package com.talrabex.corelib.pd.mtcnn;

import android.graphics.Point;

/**
 * A face MTCNN found: box holds left, top, right, bottom; landmark the eyes, the nose and the
 * mouth corners, in that order.
 */
public class MtcnnBox {

    public int[] box = new int[4];
    public Point[] landmark = new Point[5];
}
