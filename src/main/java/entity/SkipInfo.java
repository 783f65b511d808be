package entity;

import java.util.Map;

/**
 * What a clicked notification opens: skip type 1 the app, 2 a URL, 3 nothing, 4 an intent URI.
 */
public class SkipInfo {
    public int skipType;
    public String skipContent;
    public Map<String, String> params;

    @Override
    public String toString() {
        // Includes skipContent and params, so logging prints them in full.
        return "SkipInfo{skipType=" + skipType + ", skipContent=" + skipContent + ", params=" + params + "}";
    }
}
