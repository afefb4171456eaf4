/*
 * Factory methods that pair a base URL with a path into a Builder, which Request reads through
 * package-private fields. commentBuilder and cafeBuilder set withAccessToken to true, so Request
 * adds a bearer Authorization header when a member is signed in. The like, play-log and
 * video-upload builders set it to false. Only videoUploadBuilder puts a slash between base and
 * path; the others concatenate them as they are.
 */
package com.naver.glink.android.sdk.api.request;

import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.util.List;
import java.util.Map;

/**
 * What a Request sends: method, URL, parameters, multipart parts and the class the answer is read
 * into. The comment and cafe APIs also get the signed-in member's access token.
 */
public class Builders {

    public static class Builder {
        final int method;
        final String url;
        final Map<String, String> params;
        final List<AbstractPart> parts;
        /**
         * A raw Class: Request casts the Gson result to its own type parameter, so this class must
         * match the T of the Request built from it.
         */
        final Class responseClass;
        final boolean withAccessToken;

        /**
         * Package-private, so code outside this package gets Builders only through the static
         * methods below.
         */
        Builder(int method, String url, Map<String, String> params, List<AbstractPart> parts,
                Class responseClass, boolean withAccessToken) {
            this.method = method;
            this.url = url;
            this.params = params;
            this.parts = parts;
            this.responseClass = responseClass;
            this.withAccessToken = withAccessToken;
        }
    }

    public static Builder commentBuilder(int method, String baseUrl, String path,
                                         Map<String, String> params, List<AbstractPart> parts,
                                         Class responseClass) {
        // Plain concatenation: base B and path /x give B/x, so the path must bring its own leading
        // slash.
        return new Builder(method, baseUrl + path, params, parts, responseClass, true);
    }

    public static Builder cafeBuilder(int method, String baseUrl, String path,
                                      Map<String, String> params, List<AbstractPart> parts,
                                      Class responseClass) {
        return new Builder(method, baseUrl + path, params, parts, responseClass, true);
    }

    /**
     * The like API takes the token among its parameters.
     */
    public static Builder likeBuilder(int method, String baseUrl, String path,
                                      Map<String, String> params, List<AbstractPart> parts,
                                      Class responseClass) {
        // No Authorization header is sent, even while a member is signed in.
        return new Builder(method, baseUrl + path, params, parts, responseClass, false);
    }

    public static Builder videoPlayLogBuilder(int method, String baseUrl, String path,
                                              Map<String, String> params, List<AbstractPart> parts,
                                              Class responseClass) {
        return new Builder(method, baseUrl + path, params, parts, responseClass, false);
    }

    public static Builder videoUploadBuilder(int method, String baseUrl, String path,
                                             Map<String, String> params, List<AbstractPart> parts,
                                             Class responseClass) {
        // The one builder that adds the slash itself: base B and path x give B/x, while a path of
        // /x would give B//x.
        return new Builder(method, baseUrl + "/" + path, params, parts, responseClass, false);
    }
}
