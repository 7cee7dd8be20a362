package network;

import java.util.HashMap;

/**
 * A reply's fields by name, each as text.
 */
public class ResponseDictionary extends HashMap<String, Object> {
}
