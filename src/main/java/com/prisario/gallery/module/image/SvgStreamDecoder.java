package com.prisario.gallery.module.image;

import com.bumptech.glide.load.k;
import com.bumptech.glide.load.n.v;
import com.bumptech.glide.load.p.b_2;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgStreamDecoder implements k<InputStream, SVG> {

    @Override
    public boolean a(InputStream source, com.bumptech.glide.load.i options) {
        // Accepts every stream; a non-svg stream fails later in b as an IOException.
        return true;
    }

    @Override
    public v<SVG> b(InputStream source, int width, int height, com.bumptech.glide.load.i options) throws IOException {
        try {
            // 使用androidSVG解析svg
            SVG svg = SVG.getFromInputStream(source);
            return new b_2<>(svg);
        } catch (SVGParseException e) {
            // Parse errors are rewrapped because this method may only throw IOException.
            throw new IOException("Cannot load SVG from stream", e);
        }
    }
}
