package com.talrabex.commons.utils;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of multipart requests.
 */
public class RequestBodyUtils {
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");
    private static final MediaType IMAGE_JPEG = MediaType.parse("image/jpeg");

    /**
     * A text part; a null value is sent as an empty text.
     */
    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(value == null ? "" : value, TEXT_PLAIN);
    }

    /**
     * A JPEG part under the given name, as the file "name.jpg".
     */
    public static MultipartBody.Part createImagePart(String name, byte[] bytes) {
        return MultipartBody.Part.createFormData(name, name + ".jpg", RequestBody.create(bytes, IMAGE_JPEG));
    }

    /**
     * A file part under the given name, typed from the file name (e.g. video/mp4), else
     * application/octet-stream.
     */
    public static MultipartBody.Part createMultipartBodyFromFile(String partName, File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(file, mediaType));
    }
}
