/*
 * Turns an API response body into an exception when the body reports an error, and returns null
 * otherwise, which callers treat as success. parse reads the body as JSON and takes the first
 * top-level field name as the module. From the first "error" object found under that field's value
 * it takes "text" and "code". A body that is not such JSON gives null, unless it starts with
 * "<h2>", which yields a generic message-only exception.
 */
package de.rensalio.android.framework.api;

import com.fasterxml.jackson.databind.JsonNode;

import de.rensalio.android.framework.json.JsonMapper;

public class ApiException extends Exception {
    private static final long serialVersionUID = 8083341922436405487L;

    public final String module;
    public final String errorText;
    public final int errorCode;

    /**
     * Message-only form: module is empty and errorCode is -1, so callers can tell that no API
     * error code was present.
     */
    public ApiException(final String message) {
        super(message);
        module = "";
        errorCode = -1;
        errorText = message;
    }

    public ApiException(final String module, final String text, final int code) {
        super(text);

        this.module = module;
        errorText = text;
        errorCode = code;

    }

    /**
     * Example: {"user":{"error":{"text":"x","code":5}}} gives module "user", text "x", code 5.
     * Invalid JSON, an empty object or a missing "error" field all throw inside the try and end in
     * the catch.
     */
    public static ApiException parse(final String result) {

        ApiException ex = null;
        try {

            JsonNode root = JsonMapper.getMapper()
                    .readTree(result);

            JsonNode tree = root.elements()
                    .next();

            String module = root.fieldNames()
                    .next();

            JsonNode error = tree.findValue("error");

            String text = error.get("text")
                    .asText();
            int code = error.get("code")
                    .asInt();

            ex = new ApiException(module, text, code);

        } catch (Exception e) {
            try {
                if (result != null && result.startsWith("<h2>")) {
                    ex = new ApiException(
                            "Api Internal Error"
                    );
                }
            } catch (Exception e2) {
            }
        }

        return ex;

    }

}
