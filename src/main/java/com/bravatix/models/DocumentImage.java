/*
 * A Document whose type is set to "image" when created.
 */
package com.bravatix.models;

public class DocumentImage extends Document {
    public static final String TYPE_DOCUMENT_IMAGE="image";

    public DocumentImage() {
        super();
        setType(TYPE_DOCUMENT_IMAGE);
    }
}
