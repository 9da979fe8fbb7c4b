package lt.evtelin.www.trackingltclient.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

/**
 * One shared mapper for request bodies, responses and saved state. Properties a class does not
 * know are skipped, so server extras and derived getters in saved state read back.
 */
public class Json {

    /**
     * Every caller shares this configuration, so changing a feature here changes all reading and
     * writing. A class with no properties is written as {} instead of throwing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String fromObject(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsString(object);
    }

    /**
     * Returns null for null or empty text, as for state that was never saved.
     */
    public static <T> T toObject(String json, Class<T> type) throws IOException {
        // Text that is only whitespace passes this check and goes on to readValue.
        if (json == null || json.isEmpty()) {
            return null;
        }
        return MAPPER.readValue(json, type);
    }
}
