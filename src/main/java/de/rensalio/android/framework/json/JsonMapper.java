/*
 * Holds one process-wide Jackson ObjectMapper, configured once in the static initializer. Static
 * helpers use it to read JSON into typed objects, trees or collections and to write objects as
 * JSON. The mapper is shared, so calling configure or changing it through getMapper affects every
 * caller, including ApiException.parse.
 */
package de.rensalio.android.framework.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.Collection;

public final class JsonMapper {

    static private final ObjectMapper mapper = new ObjectMapper();

    static {
        configure();
    }

    /**
     * Unknown properties are ignored, and "" reads as null for object types. A null for a
     * primitive gives its default value instead of failing. A single value is accepted where an
     * array is expected, so "tags":"a" read into a List<String> gives ["a"].
     */
    static public void configure() {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    static public ObjectMapper getMapper() {
        return mapper;
    }

    static public TypeFactory getTypeFactory() {
        return mapper.getTypeFactory();
    }

    static public <T> T readString(final String json, final Class<T> resultType)
        throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(json, resultType);
    }

    static public <T> T readParser(final JsonParser json, final Class<T> resultType)
        throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(json, resultType);
    }

    /**
     * Maps an existing tree by traversing it with a token parser, without turning it back into
     * text.
     */
    static public <T> T readNode(final JsonNode node, final Class<T> resultType)
        throws JsonParseException, JsonMappingException, IOException {
        return mapper.readValue(node.traverse(), resultType);
    }

    /**
     * Example: readList("[1,2]", ArrayList.class, Integer.class) returns an ArrayList holding 1
     * and 2.
     */
    static public <L extends Collection<T>, T> L readList(final String json, Class<L> collectionClass, Class<T> elementClass)
        throws JsonParseException, JsonMappingException, IOException {

        return mapper.readValue(json, mapper.getTypeFactory()
            .constructCollectionType(collectionClass, elementClass));
    }

    static public String toJson(final Object object) throws JsonProcessingException {
        return mapper.writeValueAsString(object);
    }

    // disabled constructor to prevent instantiation
    private JsonMapper() {
    }

}
