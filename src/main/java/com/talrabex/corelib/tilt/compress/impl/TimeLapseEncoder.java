/*
 * Turns a list of image Uris into an H.264 MP4 at 10 frames per second. encode decodes the first
 * image to fix the even-sized frame, then configures a MediaCodec encoder and a MediaMuxer. For
 * each image it converts the pixels to NV12, queues them with a timestamp and drains whatever
 * output is ready. encode and drain share a MuxerState that records the muxer track, whether the
 * muxer has started and whether end of stream has come out. The last frame carries the
 * end-of-stream flag, and a final blocking drain empties the encoder before both objects are
 * released.
 */
package com.talrabex.corelib.tilt.compress.impl;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.talrabex.corelib.sdk.logs.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Encodes a series of still images into an H.264 MP4, one image per video frame. Every image is
 * scaled to the size of the first one.
 */
public class TimeLapseEncoder {

    private static final String TAG = TimeLapseEncoder.class.getSimpleName();
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 10;
    private static final int I_FRAME_INTERVAL_SECONDS = 1;
    /**
     * The bit rate is width × height × 4 bits per second; for example, 1280×720 gives 3,686,400.
     */
    private static final int BITS_PER_PIXEL = 4;
    /**
     * Each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * @param outputPath the MP4 file to write
     * @param frames     the images, in video order
     * @throws IOException when an image can't be read or the video can't be written
     */
    public void encode(String outputPath, List<Uri> frames, ContentResolver contentResolver) throws IOException {
        // An empty list is rejected before any codec or output file is created.
        if (frames.isEmpty()) {
            throw new IOException("no frames to encode");
        }
        Bitmap first = readBitmap(frames.get(0), contentResolver);
        // The encoder needs even dimensions.
        int width = first.getWidth() & ~1;
        // Clearing the lowest bit rounds an odd size down, for example 1081 to 1080.
        int height = first.getHeight() & ~1;

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * BITS_PER_PIXEL);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS);

        MediaCodec encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Shared with drain so that encode's finally block knows whether the muxer may be stopped.
        MuxerState state = new MuxerState();
        try {
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            for (int index = 0; index < frames.size(); index++) {
                // The first image is reused, so it is decoded only once.
                Bitmap bitmap = index == 0 ? first : readBitmap(frames.get(index), contentResolver);
                // Every image is scaled to exactly width × height, so an image with another aspect
                // ratio is stretched.
                byte[] nv12 = toNv12(Bitmap.createScaledBitmap(bitmap, width, height, true));
                // Frame 25 gets 25 × 1,000,000 / 10 = 2,500,000 µs; the long literal keeps the
                // product from overflowing an int.
                long presentationTimeUs = index * 1000000L / FRAME_RATE;
                // The last frame's buffer carries the end-of-stream flag, so no separate empty
                // buffer has to be queued.
                boolean last = index == frames.size() - 1;

                int inputIndex;
                // While no input buffer is free, output is drained so the encoder can free buffers
                // and accept more input.
                while ((inputIndex = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                    drain(encoder, muxer, bufferInfo, state, false);
                }
                ByteBuffer inputBuffer = encoder.getInputBuffer(inputIndex);
                inputBuffer.clear();
                inputBuffer.put(nv12);
                encoder.queueInputBuffer(inputIndex, 0, nv12.length, presentationTimeUs,
                        last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                // A non-blocking drain after each frame keeps encoded output from piling up inside
                // the encoder.
                drain(encoder, muxer, bufferInfo, state, false);
            }
            // Blocks until the end-of-stream buffer has come out and been written.
            drain(encoder, muxer, bufferInfo, state, true);
            Logger.d(TAG, "encoded " + frames.size() + " frames into " + outputPath);
        } finally {
            encoder.stop();
            encoder.release();
            // MediaMuxer.stop throws on a muxer that was never started, for example when encoding
            // failed before the format arrived.
            if (state.started) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    private static class MuxerState {
        int trackIndex = -1;
        boolean started = false;
        boolean ended = false;
    }

    /**
     * Moves the encoded output into the muxer; until end of stream when endOfStream is set,
     * otherwise only what is ready now. Nothing is left once the end of stream came out.
     */
    private void drain(MediaCodec encoder, MediaMuxer muxer, MediaCodec.BufferInfo bufferInfo, MuxerState state, boolean endOfStream) {
        // Once end of stream has been seen, any later call returns at once.
        while (!state.ended) {
            int outputIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // With endOfStream set, this branch keeps looping and waiting instead of returning.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change comes before the first data buffer, so the track is added and
                // the muxer started before any sample is written.
                state.trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                state.started = true;
            } else if (outputIndex >= 0) {
                ByteBuffer outputBuffer = encoder.getOutputBuffer(outputIndex);
                boolean codecConfig = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec-config buffers are skipped because the format passed to addTrack already
                // carries that data; samples that arrive before the muxer has started are dropped.
                if (!codecConfig && bufferInfo.size > 0 && state.started) {
                    // Limits the buffer to the encoded bytes for this sample.
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(state.trackIndex, outputBuffer, bufferInfo);
                }
                // The buffer is released even when it was not written, so the encoder can reuse
                // it.
                encoder.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    state.ended = true;
                }
            }
        }
    }

    private Bitmap readBitmap(Uri uri, ContentResolver contentResolver) throws IOException {
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            // openInputStream can return null and decodeStream returns null for data it can't
            // decode; both cases end in an IOException.
            Bitmap bitmap = inputStream != null ? BitmapFactory.decodeStream(inputStream) : null;
            if (bitmap == null) {
                throw new IOException("can't decode frame " + uri);
            }
            return bitmap;
        }
    }

    /**
     * ARGB pixels to NV12: the Y plane, then U and V interleaved at half resolution (BT.601).
     */
    private static byte[] toNv12(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // The array holds a luma byte per pixel plus half as many chroma bytes; for example, 4×2
        // pixels need 8 + 4 = 12 bytes.
        byte[] nv12 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // Limited-range luma: white (255, 255, 255) gives (220 × 255 + 128) >> 8 = 219,
                // plus 16, which is 235.
                nv12[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One U,V pair is taken for each 2×2 block, from its top-left pixel only, with no
                // averaging.
                if (y % 2 == 0 && x % 2 == 0) {
                    nv12[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    nv12[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv12;
    }

    private static int clamp(int value) {
        // Keeps each result within a byte before the cast, so 260 becomes 255 instead of wrapping
        // to 4.
        return Math.max(0, Math.min(255, value));
    }
}
