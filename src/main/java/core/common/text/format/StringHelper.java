package core.common.text.format;

/** String joining used for the chat's per-partner table names. */
public class StringHelper {
    public static String concat(String first, String second) {
        return first + second;
    }
}
