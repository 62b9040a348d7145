/*
 * Contract for building RequestSettings from a JSON root and a RequestContext; malformed input may
 * raise JSONException.
 */
package app.request.model;

import app.request.core.RequestContext;
import org.json.JSONException;
import org.json.JSONObject;

public interface Parser {

    RequestSettings parse(final RequestContext context, final JSONObject root) throws JSONException;
}
