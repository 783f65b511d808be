package entity;

import java.util.Map;

/**
 * A notification sent by the push service.
 */
public class NotifyItem {
    public String title;
    public String content;
    /**
     * Skip type values are those listed on SkipInfo.
     */
    public int skipType;
    public String skipContent;
    public Map<String, String> params;
    public boolean showOnForeground;
    public int targetType;
    public String target;
}
