// Small replacement of the takephoto library: one chosen photo, as a file path.
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
