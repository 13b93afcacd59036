package com.aldenia.app.model;

/**
 * The image file a camera capture is written to; named only in the image preview contract.
 */
public class ImageFile {
}
