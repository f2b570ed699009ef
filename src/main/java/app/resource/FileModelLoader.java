/*
 * Glide decoder that claims every model and wraps it, cast to File, in a FileResource without
 * reading the file; the size and options are ignored.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;
import java.io.IOException;

import com.bumptech.glide.load.Options;

public class FileModelLoader implements ResourceDecoder {
    @Override
    public boolean handles(Object model, Options options) throws IOException {
        // A model that is not a File throws ClassCastException.
        File file = (File) model;
        return true;
    }

    @Override
    public Resource decode(Object model, int width, int height, Options options) throws IOException {
        File file = (File) model;
        FileResource fileResource = new FileResource(file);
        return fileResource;
    }
}
