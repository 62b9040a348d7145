/*
 * Contract for turning a RequestRecord into a JSONObject.
 */
package app.request.model;

import org.json.JSONObject;

public interface Serializer {

    JSONObject toJson(final RequestRecord record);
}
