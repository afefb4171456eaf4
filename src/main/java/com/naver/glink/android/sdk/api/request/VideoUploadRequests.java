/*
 * Builds the HTTP requests for a chunked video upload: getting an upload key, asking how far an
 * upload has got, sending file chunks as multipart bodies, confirming completion, fetching
 * thumbnail info and posting a logo image. Every request is built with the static host from
 * setHost and carries a service id that depends on the SDK build phase. Query-style calls go
 * through get and request with a 10-second timeout. Chunk uploads go through attachRequest with a
 * one-minute timeout, and the logo call has its own five-minute builder. The nested response
 * classes are plain field holders for the server replies.
 */
package com.naver.glink.android.sdk.api.request;

import com.android.volley.Request.Method;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.SdkConfigure;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.util.MimeTypeUtil;
import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;
import com.navercorp.volleyextensions.volleyer.multipart.FilePart;
import com.navercorp.volleyextensions.volleyer.multipart.StringPart;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUploadRequests {

    /**
     * Reply to completeUploadFile.nhn, built by checkCompleteUpload.
     */
    public static class CheckCompleteUploadResponse extends Response {
        public boolean resultCode;
    }

    /**
     * Reply type of sendLogoImage; data carries the processed video's details.
     */
    public static class VideoInfoResponse extends Response {

        /**
         * Every value is held as a string, so callers must parse numbers such as fileSize or fps
         * themselves.
         */
        public static class Data {
            public String playTime;
            public String videoId;
            public String audioBitrate;
            public String videoBitrate;
            public String fps;

            public String sourceWidth;
            public String sourceHeight;

            public String logoImage;
            public String fileSize;
            public String inKey;
        }


        public boolean resultCode;
        public Data data;
    }

    /**
     * Reply type of getUploadedVideoInfo; only the thumbnail list is read from data.
     */
    public static class VideoThumInfoResponse extends Response {

        public static class Data {
            public List<String> thumbnailList;
        }


        public boolean resultCode;
        public Data data;
    }

    public static class VideoChunkUploadResponse extends Response {

        /**
         * Per-chunk details from multipartChunk.nhn, held as strings; this is a non-static inner
         * class, so each instance belongs to an enclosing response.
         */
        public class Data {
            public String chunkNum;
            public String chunkSize;
        }

        public boolean resultCode;
        public VideoChunkUploadResponse.Data data;
        public String key;
    }

    /**
     * Reply to getUploadInfo; uploadedChunkNumber reports the server's count of chunks already
     * received.
     */
    public static class UploadInfoResponse extends Response {
        public boolean resultCode;
        public int uploadedChunkNumber;
    }

    /**
     * The key from getUploadKey must be passed to every later call for the same file.
     */
    public static class UploadKeyResponse extends Response {
        public String key;
        public boolean resultCode;
    }

    /**
     * Milliseconds per minute and per second, used to write the timeouts below in ms.
     */
    public static final int MINUTES = 60 * 1000;

    public static final int SECONDS = 1 * 1000;

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; sent as "cs" in key, chunk and upload-info requests.
     */
    public static final int CHUNK_SIZE                       = (5 * 1024 * 1024);

    public static final int DEFAULT_ATTACHMENT_TIMEOUT_MS       = 1 * MINUTES;

    public static final int DEFAULT_SEND_LOGO_TIMEOUT_MS  = 5 * MINUTES;

    /**
     * Stays null until setHost runs; isNullHost reports this, and every builder receives the
     * current value.
     */
    private static String host = null;

    private static final String ENCODE_TYPE = "normal";
    private static final String PREFIX_USER_ID = "plug";

    /**
     * First call of an upload: it sends the full file size as "fs" and the fixed chunk size as
     * "cs".
     */
    public static Request<UploadKeyResponse> getUploadKey(long size, String fileName) {
        Map<String, String> params = VideoUploadRequests.defaultParameters();
        params.put("cs", String.valueOf(CHUNK_SIZE));
        params.put("fs", String.valueOf(size));
        params.put("fn", fileName);
        params.put("userId", PREFIX_USER_ID);
        return get("getUploadKey.nhn", params, UploadKeyResponse.class);
    }

    /**
     * Reuses the key from getUploadKey, but takes the file size as an int while getUploadKey takes
     * a long.
     */
    public static Request<UploadInfoResponse> getUploadInfo(UploadKeyResponse keyResponse, int fileSize, String fileName) {
        Map<String, String> params = VideoUploadRequests.defaultParameters();
        params.put("key", keyResponse.key);
        params.put("fs", String.valueOf(fileSize));
        params.put("fn", fileName);
        params.put("userId", PREFIX_USER_ID);
        return get("getUploadInfo.nhn", params, UploadInfoResponse.class);
    }

    /**
     * Sends one slice of the file. The byte part holds chunkSize bytes starting at offset; for
     * example, offset 10,485,760 with chunkSize 5,242,880 covers bytes 10,485,760 to 15,728,639.
     * "fs" is the whole file length, "cs" the nominal chunk size and "ccs" this chunk's own size.
     */
    public static Request<VideoChunkUploadResponse> uploadMovieRequest(int chunkNumber, long chunkSize, String key, File file, int offset) {
        List<AbstractPart> parts = new ArrayList<>();
        parts.add(new StringPart("key", key));
        parts.add(new StringPart("sid", String.valueOf(getServiceId())));
        parts.add(new StringPart("fs", String.valueOf(file.length())));
        parts.add(new StringPart("fn", file.getName()));
        parts.add(new StringPart("cn", String.valueOf(chunkNumber)));
        parts.add(new StringPart("cs", String.valueOf(CHUNK_SIZE)));
        parts.add(new StringPart("ccs", String.valueOf(chunkSize)));
        parts.add(new StringPart("userId", PREFIX_USER_ID));

        // The MIME type comes from the whole file, so every chunk of a file carries the same
        // content type.
        ContentType contentType = ContentType.createContentType(MimeTypeUtil.getMimeType(file));

        BytePart part = new BytePart(
                "file",
                contentType,
                file,
                offset,
                (int) (chunkSize));
        parts.add(part);

        return attachRequest("multipartChunk.nhn", null, parts, VideoChunkUploadResponse.class);
    }

    /**
     * Sends the same form fields as uploadMovieRequest but attaches the entire file through
     * FilePart, with no offset or slice length.
     */
    public static Request<VideoChunkUploadResponse> uploadSingleMovieRequest(int chunkNumber, long chunkSize, String key, File file) {
        List<AbstractPart> parts = new ArrayList<>();
        parts.add(new StringPart("key", key));
        parts.add(new StringPart("sid", String.valueOf(getServiceId())));
        parts.add(new StringPart("fs", String.valueOf(file.length())));
        parts.add(new StringPart("fn", file.getName()));
        parts.add(new StringPart("cn", String.valueOf(chunkNumber)));
        parts.add(new StringPart("cs", String.valueOf(CHUNK_SIZE)));
        parts.add(new StringPart("ccs", String.valueOf(chunkSize)));
        parts.add(new StringPart("userId", PREFIX_USER_ID));
        FilePart filePart = new FilePart("file",
                file,
                ContentType.createContentType(MimeTypeUtil.getMimeType(file)));

        parts.add(filePart);

        return attachRequest("multipartChunk.nhn", null, parts, VideoChunkUploadResponse.class);
    }

    /**
     * chunkSeq is passed through unchanged as "chunkList"; no file size is sent here.
     */
    public static Request<CheckCompleteUploadResponse> checkCompleteUpload(String key, String fileName, String chunkSeq) {
        Map<String, String> params = VideoUploadRequests.defaultParameters();
        params.put("key", key);
        params.put("fn", fileName);
        params.put("userId", PREFIX_USER_ID);

        params.put("chunkList", chunkSeq);

        return get("completeUploadFile.nhn", params, CheckCompleteUploadResponse.class);
    }

    /**
     * encodeType is always "normal", and the reply is parsed as the thumbnail-list response.
     */
    public static Request<VideoThumInfoResponse> getUploadedVideoInfo(String key, String fileName) {
        Map<String, String> params = VideoUploadRequests.defaultParameters();
        params.put("key", key);
        params.put("fn", fileName);
        params.put("encodeType", ENCODE_TYPE);
        params.put("userId", PREFIX_USER_ID);
        return get("getVideoInfo.nhn", params, VideoThumInfoResponse.class);
    }

    /**
     * Uses POST with the five-minute timeout and no multipart parts, so logoImage travels as an
     * ordinary parameter.
     */
    public static Request<VideoInfoResponse> sendLogoImage(String key, String filename, String logoImage) {
        Map<String, String> params = VideoUploadRequests.defaultParameters();
        params.put("key", key);
        params.put("fn", filename);
        params.put("logoImage", logoImage);
        params.put("userId", PREFIX_USER_ID);

        return sendLogoGetRequest(Method.POST, "sendLogoImage.nhn", params, VideoInfoResponse.class);
    }

    /**
     * getServiceId picks the DEV id (22027) or the normal id (2027).
     */
    static final int SERVICE_ID = 2027;
    static final int SERVICE_ID_DEV = 22027;

    private static <T extends Response> Request<T> get(
                                                String path,
                                                Map<String, String> params,
                                                Class<T> clazz
    )
    {
        return request(Method.GET, path, params, clazz);
    }
    private static <T extends Response> Request<T> post(
            String path,
            Map<String, String> params,
            Class<T> clazz
    )
    {
        return request(Method.POST, path, params, clazz);
    }

    /**
     * Always POST with the one-minute timeout; both callers pass null params, so all fields travel
     * as multipart parts.
     */
    private static <T extends Response> Request<T> attachRequest(
            String path,
            Map<String, String> params,
            List<AbstractPart> parts,
            Class<T> clazz) {
        Builders.Builder builder = Builders.videoUploadBuilder(
                Method.POST,
                host,
                path,
                params,
                parts,
                clazz);

        return new Request<>(
                builder,
                DEFAULT_ATTACHMENT_TIMEOUT_MS
        );
    }
    /**
     * Shared by get and post: no multipart parts and a fixed timeout of 10 * 1000 = 10,000 ms.
     */
    private static <T extends Response> Request<T> request(
                                    int method,
                                    String path,
                                    Map<String, String> params,
                                    Class<T> clazz
    )
    {
        Builders.Builder builder = Builders.videoUploadBuilder(
                method,
                host,
                path,
                params,
                null,
                clazz
        );

        return new Request<T>(
                builder,
                10 * SECONDS
        );
    }
    /**
     * Same as request except for the timeout: 5 * 60,000 = 300,000 ms.
     */
    private static <T extends Response> Request<T> sendLogoGetRequest(
            int method,
            String path,
            Map<String, String> params,
            Class<T> clazz
    )
    {
        Builders.Builder builder = Builders.videoUploadBuilder(
                method,
                host,
                path,
                params,
                null,
                clazz
        );

        return new Request<T>(
                builder,
                DEFAULT_SEND_LOGO_TIMEOUT_MS
        );
    }



    /**
     * Returns a new map on each call, so callers can add their own keys without affecting other
     * requests.
     */
    static Map<String, String> defaultParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", String.valueOf(getServiceId()));
        return params;
    }

    /**
     * Reads the SDK config on each call, so the id follows the current build phase rather than
     * being cached.
     */
    private static int getServiceId() {
        return (GlinkSdk.getConfig().buildPhase == SdkConfigure.BuildPhase.DEV)
                ? SERVICE_ID_DEV
                : SERVICE_ID;
    }

    public static void setHost(String host) {
        VideoUploadRequests.host = host;
    }

    public static boolean isNullHost() {
        return host == null;
    }
}
