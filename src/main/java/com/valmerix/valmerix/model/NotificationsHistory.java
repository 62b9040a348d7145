/*
 * Holds one page of notification history read from JSON: a list of Event entries and a paging map.
 * Each event is bound field by field except customPayload, which goes through a setter that
 * accepts any JSON node and converts only an object into a string-to-string map. A payload that
 * fails conversion is logged and dropped, and the rest of the event still loads.
 */
package com.valmerix.valmerix.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

import de.rensalio.android.framework.json.JsonMapper;
import de.rensalio.android.framework.util.log.XLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsHistory
{
    /**
     * One notification entry; its private constructor leaves creation to the JSON mapper.
     */
    public static final class Event
    {
        private Event() {}
        
        /**
         * Takes the raw node, so a null, array or scalar payload yields a null map instead of a
         * mapping error.
         */
        @JsonSetter(value = "customPayload")
        private void setCustomPayload(final JsonNode node)
        {
            if(node == null || ! node.isObject())
                this.customPayload = null;
            else
            {
                try
                {
                    // Re-reads the node through the shared mapper as a HashMap of String to
                    // String. The generic map type is built explicitly because a class literal
                    // cannot carry type arguments.
                    this.customPayload = JsonMapper.getMapper().readValue(node.traverse(),
                        JsonMapper.getTypeFactory().constructMapType(HashMap.class, String.class, String.class));
                }
                catch(final Exception e)
                {
                    // Any failure, such as a value that cannot be read as a string, is logged and
                    // the payload set to null; nothing is rethrown.
                    XLog.logException(e);
                    this.customPayload = null;
                }
            }
        }
        
        
        @JsonIgnore
        public final long getEventId()
        {
            return this.eventId;
        }
        
        @JsonIgnore
        public final String getEventType()
        {
            return this.eventType;
        }
        
        @JsonIgnore
        public final long getCreationTime()
        {
            return this.creationTime;
        }
        
        @JsonIgnore
        public final int getUserId()
        {
            return this.userId;
        }
        
        @JsonIgnore
        public final String getModuleIndex()
        {
            return this.moduleIndex;
        }

        @JsonIgnore
        public final String getText()
        {
            return this.text;
        }

        @JsonIgnore
        public final String getImage()
        {
            return this.image;
        }
        
        @JsonIgnore
        public final Map<String, String> getCustomPayload()
        {
            return this.customPayload;
        }
        
        
        @JsonProperty(value = "eventId")
        private long eventId;
        @JsonProperty(value = "eventType")
        private String eventType;
        @JsonProperty(value = "creationTime")
        private long creationTime;
        @JsonProperty(value = "userId")
        private int userId;
        
        @JsonProperty(value = "moduleIndex")
        private String moduleIndex;
        @JsonProperty(value = "text")
        private String text;
        @JsonProperty(value = "image")
        private String image;
        /**
         * Kept out of direct field binding, so the only way a value reaches it is
         * setCustomPayload.
         */
        @JsonIgnore
        private Map<String, String> customPayload;
    }
    
    private NotificationsHistory() {}
    
    @JsonIgnore
    public List<Event> getEvents()
    {
        return this.events;
    }

    @JsonIgnore
    public Map<String, Object> getPaging()
    {
        return this.paging;
    }
    
    
    @JsonProperty(value = "events")
    private List<Event> events;
    /**
     * Untyped map, so its keys and value types are whatever the JSON sends.
     */
    @JsonProperty(value = "paging")
    private Map<String, Object> paging;
}
