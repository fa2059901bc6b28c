/*
 * A Glide decoder that parses an input stream into an AndroidSVG SVG object, which is the input
 * type that SvgDrawableTranscoder takes.
 */
package com.prisario.gallery.module.image;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgStreamDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(InputStream source, com.bumptech.glide.load.Options options) {
        // Accepts every stream; a non-svg stream fails later in decode as an IOException.
        return true;
    }

    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, com.bumptech.glide.load.Options options) throws IOException {
        // The width and height arguments are not used, so the parsed SVG keeps its own size.
        try {
            // 使用androidSVG解析svg
            SVG svg = SVG.getFromInputStream(source);
            return new SimpleResource<>(svg);
        } catch (SVGParseException e) {
            // Wrapping the parse error in an IOException fits the decode signature, so Glide
            // treats a malformed file as a failed decode.
            throw new IOException("Cannot load SVG from stream", e);
        }
    }
}
