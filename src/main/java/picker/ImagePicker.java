package picker;

import loader.ImageLoader;

/**
 * Settings of the image picker screen, shared by the screens that open it.
 */
public final class ImagePicker {
    /**
     * One instance per process, so settings changed by one screen apply to the next.
     */
    private static final ImagePicker INSTANCE = new ImagePicker();
    public ImageLoader imageLoader = new ImageLoader();
    public boolean multiMode = true;
    public boolean showCamera = true;
    /**
     * A pick allows at most 9 images.
     */
    public int selectLimit = 9;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }
}
