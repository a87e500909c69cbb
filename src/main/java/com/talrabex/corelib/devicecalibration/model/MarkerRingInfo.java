package com.talrabex.corelib.devicecalibration.model;

import android.graphics.Color;
import android.graphics.Point;

public class MarkerRingInfo {

    /**
     * Color of marker ring in format: '#rrggbb' hex string
     */
    private String color;

    /**
     * x coordinate of marker ring on screen
     */
    private int x;

    /**
     * y coordinate of marker ring on screen
     */
    private int y;

    public String getColor() {
        return color;
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the string is not a colour it
     * recognises, such as "#ffff00".
     */
    public int getColorInt() {
        return Color.parseColor(color);
    }

    /**
     * A new Point is made on each call, so changing it leaves this ring's x and y as they were.
     */
    public Point getCoordinates() {
        return new Point(x, y);
    }

    public MarkerRingInfo(String color, int x, int y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

}
