/*
 * Contract for reading a cached JSON object and storing one with a timestamp.
 */
package app.request.model;

import org.json.JSONObject;

 public interface JsonCache
 {
   JSONObject getJson();
   void saveJson(long timestamp, JSONObject properties);
 }
