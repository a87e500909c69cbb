/*
 * Draws lines with OpenGL ES 2.0 through a caller's shader program. The caller passes the handles
 * of a vec4 color uniform and a 2D position attribute, and drawLine uploads the color, the line
 * width and two vertices. drawCornerShape builds an L-shaped corner from two such lines.
 * getFloatArrayFromARGB turns a color string into the RGBA float array these calls take. A current
 * GL context on the calling thread is needed.
 */
package com.talrabex.commons.utils

import android.graphics.Color
import android.opengl.GLES20

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

class DrawGLES20Utils {
    companion object {
        /**
         * Parameters come height first, but each point is stored as (width, height), so width is x
         * and height is y.
         */
        private fun drawLine(
            colorArray: FloatArray, uColorHandle: Int, width: Float,
            mPositionHandle: Int, initHeight: Float, initWidth: Float, lastHeight: Float, lastWidth: Float
        ) {
            GLES20.glUniform4fv(uColorHandle, 1, colorArray, 0)
            GLES20.glLineWidth(width)
            val vertices =
                floatArrayOf(initWidth, initHeight, lastWidth, lastHeight)
            // A direct buffer in native byte order, 4 bytes per float, is used because
            // glVertexAttribPointer reads from client memory.
            val vertexBuffer: FloatBuffer =
                ByteBuffer.allocateDirect(vertices.size * 4).run {
                    order(ByteOrder.nativeOrder())
                    asFloatBuffer()
                }.apply { put(vertices) }
            // After put, the position sits at the end, so it is reset to 0 so that GL reads from
            // the first vertex.
            vertexBuffer.position(0)
            GLES20.glEnableVertexAttribArray(mPositionHandle)
            GLES20.glVertexAttribPointer(
                mPositionHandle, 2,
                GLES20.GL_FLOAT, false,
                0, vertexBuffer
            )

            // Two vertices with GL_LINES draw exactly one segment.
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, 2)
        }

        fun drawCornerShape(
            colorArray: FloatArray, colorHandle: Int, thickness: Float,
            positionHandle: Int, y: Float, x: Float,
            cornerAlignment: Float, edgeHorizontalLength: Float, edgeVerticalLength: Float
        ) {
            // Draws the horizontal edge along y, from x + cornerAlignment to x +
            // edgeHorizontalLength. For example, x 0.1, alignment 0.01 and length 0.2 give a
            // segment from 0.11 to 0.3.
            drawLine(
                colorArray, colorHandle, thickness, positionHandle, y, x + cornerAlignment,
                y, x + edgeHorizontalLength
            )
            // Draws the vertical edge at x, from y down to y - edgeVerticalLength. The two edges
            // meet near (x, y), forming a corner open to the right and downward.
            drawLine(
                colorArray, colorHandle, thickness, positionHandle, y, x,
                y - edgeVerticalLength, x
            )
        }

        /**
         * Parses #RRGGBB or #AARRGGBB and reorders the result as RGBA. For example, #80FF0000
         * gives [1.0, 0.0, 0.0, about 0.502].
         */
        fun getFloatArrayFromARGB(argb: String?): FloatArray {
            val colorInt: Int = Color.parseColor(argb)
            val alpha: Float = Color.alpha(colorInt) / 255f
            val red: Float = Color.red(colorInt) / 255f
            val green: Float = Color.green(colorInt) / 255f
            val blue: Float = Color.blue(colorInt) / 255f
            return floatArrayOf(red, green, blue, alpha)
        }
    }
}
