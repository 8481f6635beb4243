// Stand-in for the ImagePicker library (com.lzy.imagepicker), which Maven Central does not serve: only the members this app calls.
package com.lzy.imagepicker;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final ImagePicker instance = new ImagePicker();

    public static ImagePicker getInstance() {
        return instance;
    }

    // ImageGridActivity always returns one image, uncropped.
    public void setSelectLimit(int limit) {
    }

    public void setCrop(boolean crop) {
    }
}
