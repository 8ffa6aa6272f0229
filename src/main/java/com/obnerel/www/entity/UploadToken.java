package com.obnerel.www.entity;

/**
 * Answer of the Qiniu upload-token request: status and message as in RawData, the token itself
 * under "data".
 */
public class UploadToken extends RawData {

    /**
     * Null when the answer has no "data" key; callers then have no token to read.
     */
    private TokenData data;

    public TokenData getData() {
        return data;
    }

    public void setData(TokenData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "UploadToken{" +
                "data=" + data +
                "} " + super.toString();
    }

    /**
     * Static, so Gson and callers can build it without an enclosing UploadToken.
     */
    public static class TokenData {

        /**
         * The token passed to the Qiniu UploadManager.put calls.
         */
        private String upToken;

        /**
         * Null when "data" has no "upToken" key; the key name is matched exactly.
         */
        public String getUpToken() {
            return upToken;
        }

        @Override
        public String toString() {
            return "TokenData{" +
                    "upToken='" + upToken + '\'' +
                    '}';
        }
    }
}
