// Stand-in for the TakePhoto library (com.jph.takephoto), which Maven Central does not serve: only the members this app calls.
package com.jph.takephoto.model;

public class TResult {
    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
