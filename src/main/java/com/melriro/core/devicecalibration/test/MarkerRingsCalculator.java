/*
 * Projects the four corners of a rectangle centred at the origin onto screen pixels through a
 * pinhole camera model, for one base pose and eight varied poses. getAllMarkersCoordinates packs
 * the screen size and delegates to calculateMarkersCoordinatesForAllPosition. That method builds
 * one camera matrix and five rotation/translation triples, then calls
 * calculateMarkersCoordinatesForPosition nine times. Each of those calls builds a Z·Y·X rotation
 * matrix and rotates every corner. It then adds the translation through a Transformation,
 * multiplies by the camera matrix and divides by the homogeneous component. The matrix helpers are
 * stateless, and the single instance is created lazily with no locking.
 */
package com.melriro.core.devicecalibration.test;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class MarkerRingsCalculator {

    private static final String TAG = MarkerRingsCalculator.class.getSimpleName();
    private static MarkerRingsCalculator mInstance;

    public static MarkerRingsCalculator getInstance() {
        if (mInstance == null) {
            mInstance = new MarkerRingsCalculator();
        }
        return mInstance;
    }

    private MarkerRingsCalculator() {

    }

    /**
     * Parameters are passed on in a different order: blockSize becomes cameraScale, blockWidth the
     * horizontal block count and blockHeight the vertical block count. The result holds nine lists
     * of four corner points each.
     */
    public List<List<Point>> getAllMarkersCoordinates(double approxViewingAngle, double deviceLenWidth, int screenWidthPx, int screenHeightPx,
                                               double blockSize, int blockWidth, int blockHeight, double rotationAngle,
                                               int roughFocusDistancePx, double translationXPx, double translationYPx) {
        int[] screenSize = new int[]{screenWidthPx, screenHeightPx};
        final List<List<Point>> allMarkersCoordinatesOnSreen = calculateMarkersCoordinatesForAllPosition(approxViewingAngle, deviceLenWidth, blockSize, blockWidth, blockHeight, rotationAngle, screenSize, roughFocusDistancePx, translationXPx, translationYPx);

        return allMarkersCoordinatesOnSreen;
    }

    public int getMarkerDiameterPx(int screenWidthPx, int screenHeightPx){
        // One fourteenth of the shorter screen side, rounded to the nearest pixel; for example
        // 1080x1920 gives 1080/14 = 77.14, which becomes 77.
        int markerDiameterPx = (int) Math.round((double) Math.min(screenWidthPx, screenHeightPx) / 14);

        return markerDiameterPx;
    }

    private List<List<Point>> calculateMarkersCoordinatesForAllPosition(double approxViewingAngle, double deviceLenWidth, double cameraScale, int markerHorizontalDistanceBlocks, int markerVerticalDistanceBlocks, double rotationAngle, final int[] screenSize, int roughFocusDistancePx, double translationXPx, double translationYPx) {
        // Half the spacing is used because the corners sit at plus and minus this value around the
        // origin; for example 13 blocks of 13.4 give 87.1.
        final double markerHorizontalDistanceMm = (double) markerHorizontalDistanceBlocks * cameraScale / 2;
        final double markerVerticalDistanceMm = (double) markerVerticalDistanceBlocks * cameraScale / 2;

        // sizeX, sizeY:
        final int size = Math.min(screenSize[0], screenSize[1]);
        // The principal point uses a square of the shorter side, while the focal length is derived
        // from the longer side.
        final int maxSize = Math.max(screenSize[0], screenSize[1]);
        final int[] squareSize = new int[]{size, size};
        // fovX, fovY, cx, cy:
        final double fov = Math.toRadians(approxViewingAngle);
        //optical center - is in the center of the image
        final double k = deviceLenWidth / maxSize;
        // Because k is deviceLenWidth/maxSize, deviceLenWidth cancels and this equals maxSize /
        // (2·tan(fov/2)); for example 1920 px at 60° gives 1920/1.1547 ≈ 1662.8. A zero
        // deviceLenWidth makes k zero, and the result is NaN.
        final double fovY = deviceLenWidth / (2 * k * Math.tan(fov * .5));
        // squareSize[0]/2 is integer division before widening to double, so an odd side such as
        // 1081 gives 540.
        final double cx = squareSize[0] / 2;
        final double cy = squareSize[1] / 2;
        // Intrinsic matrix with the same focal length on both axes and the principal point in the
        // third column.
        final double[][] cameraMatrix = new double[][]{
                new double[]{fovY, 0.f, cx},
                new double[]{0.f, fovY, cy},
                new double[]{0.f, 0.f, 1.f}
        };

        // rx, ry, rz:
        double[][] rotations = new double[5][];
        // Angles are in degrees and are converted in the per-position method; index 0 is no
        // rotation, 1 and 2 tilt about X both ways, and 3 and 4 tilt about Y both ways.
        rotations[0] = new double[]{0, 0, 0};
        rotations[1] = new double[]{rotationAngle, 0, 0};
        rotations[2] = new double[]{-rotationAngle, 0, 0};
        rotations[3] = new double[]{0, rotationAngle, 0};
        rotations[4] = new double[]{0, -rotationAngle, 0};

        double[][] translations = new double[5][];
        // Every pose is placed at the same depth, roughFocusDistancePx, which later divides the
        // projected x and y, so it must be nonzero; indexes 1–4 shift along +x, −x, +y and −y.
        translations[0] = new double[]{0, 0, roughFocusDistancePx};
        translations[1] = new double[]{translationXPx, 0, roughFocusDistancePx};
        translations[2] = new double[]{-translationXPx, 0, roughFocusDistancePx};
        translations[3] = new double[]{0, translationYPx, roughFocusDistancePx};
        translations[4] = new double[]{0, -translationYPx, roughFocusDistancePx};


        // Capacity 9 matches the base pose plus four shifted poses plus four rotated poses.
        List<List<Point>> markersCoordinates = new ArrayList<List<Point>>(9);

        //first item is '0,0'
        markersCoordinates.add(calculateMarkersCoordinatesForPosition(rotations[0], translations[0], markerHorizontalDistanceMm, markerVerticalDistanceMm, cameraMatrix));

        // Entries 1–4 keep zero rotation and use the shifted translations; entries 5–8 below use
        // the rotations at the base translation. Callers depend on this fixed index order.
        for (int i = 1; i < rotations.length; i++) {
            markersCoordinates.add(calculateMarkersCoordinatesForPosition(rotations[0], translations[i], markerHorizontalDistanceMm, markerVerticalDistanceMm, cameraMatrix));
        }
        for (int i = 1; i < rotations.length; i++) {
            markersCoordinates.add(calculateMarkersCoordinatesForPosition(rotations[i], translations[0], markerHorizontalDistanceMm, markerVerticalDistanceMm, cameraMatrix));
        }
        return markersCoordinates;
    }

    /**
     * Returns the corners in the order top-left, top-right, bottom-right, bottom-left, matching
     * the order of the 3D points below.
     */
    private List<Point> calculateMarkersCoordinatesForPosition(double[] p_rotate, final double[] p_translate, double markerHorizontalDistanceMm, double markerVerticalDistanceMm, double[][] cameraMatrix) {
        double[][] m_rotate;

        double rx = p_rotate[0] * Math.PI / 180;
        double ry = p_rotate[1] * Math.PI / 180;
        double rz = p_rotate[2] * Math.PI / 180;

        // The matrix to rotate on X axis.
        double[][] xRotateMatrix = new double[][]{
                {1, 0, 0},
                {0, Math.cos(rx), -Math.sin(rx)},
                {0, Math.sin(rx), Math.cos(rx)}
        };
        // The matrix to rotate on Y axis.
        double[][] yRotateMatrix = new double[][]{
                {Math.cos(ry), 0, Math.sin(ry)},
                {0, 1, 0},
                {-Math.sin(ry), 0, Math.cos(ry)}
        };
        // The matrix to rotate on Z axis.
        double[][] zRotateMatrix = new double[][]{
                {Math.cos(rz), -Math.sin(rz), 0},
                {Math.sin(rz), Math.cos(rz), 0},
                {0, 0, 1}
        };

        // Create a matrix to rotate all axes.
        m_rotate = zRotateMatrix;
        // The combined matrix is Z·Y·X, so for a column vector the X rotation acts first, then Y,
        // then Z.
        m_rotate = multiplyMatrix(m_rotate, yRotateMatrix);
        m_rotate = multiplyMatrix(m_rotate, xRotateMatrix);
        //rotation matrix

        final double markerHorizontalDistance = markerHorizontalDistanceMm;
        final double markerVerticalDistance = markerVerticalDistanceMm;

        // All corners lie in the z = 0 plane; a negative y is the top edge because image y grows
        // downward.
        double[] top_left_3d = new double[]{
                -markerHorizontalDistance, -markerVerticalDistance, 0
        };
        double[] top_right_3d = new double[]{
                markerHorizontalDistance, -markerVerticalDistance, 0
        };
        double[] bottom_right_3d = new double[]{
                markerHorizontalDistance, markerVerticalDistance, 0
        };
        double[] bottom_left_3d = new double[]{
                -markerHorizontalDistance, markerVerticalDistance, 0
        };


        List<Point> result = new ArrayList<>(4);
        double[] rotated_top_left_3d = multiplyMatrix(m_rotate, top_left_3d);
        // The translation is added to each component by index, then the camera matrix yields
        // homogeneous [u·w, v·w, w].
        double[] top_left_2dH = multiplyMatrix(cameraMatrix, transformVector(rotated_top_left_3d, new Transformation() {
            @Override
            public double transform(double value, int indexInMatrix) {
                return value + p_translate[indexInMatrix];
            }
        }));
        // The int cast truncates toward zero. Example for the base pose with f = 1662.8, cx = cy =
        // 540, z = 500 and corner (−87.1, −53.6): x = (−144830 + 270000)/500 ≈ 250.3, giving 250;
        // y = (−89126 + 270000)/500 ≈ 361.7, giving 361.
        result.add(new Point((int) (top_left_2dH[0] / top_left_2dH[2]),
                (int) (top_left_2dH[1] / top_left_2dH[2])));
        // The remaining corners repeat the rotate, translate, project and divide steps.
        double[] rotated_top_right_3d = multiplyMatrix(m_rotate, top_right_3d);
        double[] top_right_2dH = multiplyMatrix(cameraMatrix, transformVector(rotated_top_right_3d, new Transformation() {
            @Override
            public double transform(double value, int indexInMatrix) {
                return value + p_translate[indexInMatrix];
            }
        }));
        result.add(new Point((int) (top_right_2dH[0] / top_right_2dH[2]),
                (int) (top_right_2dH[1] / top_right_2dH[2])));
        double[] rotated_bottom_right_3d = multiplyMatrix(m_rotate, bottom_right_3d);
        double[] bottom_right_2dH = multiplyMatrix(cameraMatrix, transformVector(rotated_bottom_right_3d, new Transformation() {
            @Override
            public double transform(double value, int indexInMatrix) {
                return value + p_translate[indexInMatrix];
            }
        }));
        result.add(new Point((int) (bottom_right_2dH[0] / bottom_right_2dH[2]),
                (int) (bottom_right_2dH[1] / bottom_right_2dH[2])));
        double[] rotated_bottom_left_3d = multiplyMatrix(m_rotate, bottom_left_3d);
        double[] bottom_left_2dH = multiplyMatrix(cameraMatrix, transformVector(rotated_bottom_left_3d, new Transformation() {
            @Override
            public double transform(double value, int indexInMatrix) {
                return value + p_translate[indexInMatrix];
            }
        }));
        result.add(new Point((int) (bottom_left_2dH[0] / bottom_left_2dH[2]),
                (int) (bottom_left_2dH[1] / bottom_left_2dH[2])));


        return result;
    }

    /**
     * Maps one vector element, given its index, to a new value; used by transformVector.
     */
    private interface Transformation {
        double transform(double value, int indexInMatrix);
    }

    /**
     * Computes the row-by-column product; throws IllegalArgumentException when A's column count
     * differs from B's row count. An empty matrixA or matrixB fails at index 0 before that check.
     */
    private static double[][] multiplyMatrix(double[][] matrixA, double[][] matrixB) {
        int rowA = matrixA.length;
        int colA = matrixA[0].length;
        int rowB = matrixB.length;
        int colB = matrixB[0].length;

        if (colA != rowB) {
            throw new IllegalArgumentException("A:Rows: " + colA + " did not match B:Columns " + rowB + ".");
        }

        double[][] result = new double[rowA][colB];
        for (int i = 0; i < rowA; i++)
            for (int j = 0; j < colB; j++)
                result[i][j] = 0.00000;

        for (int i = 0; i < rowA; i++) {
            for (int j = 0; j < colB; j++) {
                for (int k = 0; k < colA; k++) {
                    result[i][j] += matrixA[i][k] * matrixB[k][j];
                }
            }
        }

        return result;
    }

    /**
     * Computes the matrix-vector product; the result has one entry per row of matrixA.
     */
    private static double[] multiplyMatrix(double[][] matrixA, double[] matrixB) {
        int rowA = matrixA.length;
        int colA = matrixA[0].length;
        int size = matrixB.length;

        if (colA != size) {
            throw new IllegalArgumentException("A:Rows: " + colA + " did not match B:Columns " + size + ".");
        }

        double[] result = new double[rowA];
        for (int i = 0; i < rowA; i++)
            result[i] = 0.00000;

        for (int i = 0; i < rowA; i++) {
            for (int j = 0; j < colA; j++) {
                result[i] += matrixA[i][j] * matrixB[j];
            }
        }

        return result;
    }

    /**
     * Writes the results to a new array, so the input vector is left unchanged.
     */
    private static double[] transformVector(double[] vector, Transformation transformation) {
        double[] result = new double[vector.length];
        for (int i = 0; i < vector.length; ++i) {
            result[i] = transformation.transform(vector[i], i);
        }
        return result;
    }
}
