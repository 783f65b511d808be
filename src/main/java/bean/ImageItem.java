package bean;

import java.io.Serializable;

/**
 * One image of the device, as the picker returns it.
 */
public class ImageItem implements Serializable {
    /**
     * This is the MediaStore DATA column as read, and it can be null when the row has none.
     */
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
