package com.evtelio.bike.network;

/**
 * 网络会话: the answer to one request. Never null, its response never null, also when the
 * network failed.
 */
public class Session {
    private Response response;

    public Session(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /** HTTP status, -1 when no answer came */
        private int statusCode;
        /** the body's "code", -1 when it has none */
        private int code;
        private Object data;
        private String result;
        private String message;

        public Response(int statusCode, int code, Object data, String result, String message) {
            this.statusCode = statusCode;
            this.code = code;
            this.data = data;
            this.result = result;
            this.message = message;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getCode() {
            return code;
        }

        /**
         * The body parsed into the type given to sendRequest (the body itself for String),
         * null when it could not be parsed.
         */
        public Object getData() {
            return data;
        }

        /**
         * The raw body, "" when the network failed.
         */
        public String getResult() {
            return result;
        }

        /**
         * The body's "msg", "" when it has none or the network failed.
         */
        public String getMessage() {
            return message;
        }
    }
}
