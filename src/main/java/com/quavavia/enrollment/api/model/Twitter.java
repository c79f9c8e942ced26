package com.quavavia.enrollment.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Models for the Twitter endpoint (MaximusApi.twitterAuthenticate) and the tweet list
 * (TwitterRecyclerAdapter). Nothing calls either today.
 */
public class Twitter {

    public static class Tweet {
        public String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Body of the oauth2/token request.
     */
    public static class TwitterAuthenticationData {
    }

    public static class TwitterAuthenticationResponse {
        @SerializedName("token_type")
        public String tokenType;
        @SerializedName("access_token")
        public String accessToken;
    }

    /**
     * Thrown by ApiErrorHelper.hasTwitterAuthenticationError with the access token.
     */
    @SuppressWarnings("serial")
    public static class TwitterValidationException extends RuntimeException {
        public TwitterValidationException(String message) {
            super(message);
        }
    }
}
