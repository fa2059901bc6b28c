/*
 * Stateless type whose static create returns a new instance each call.
 */
package com.prisario.gallery.module.video.scan.model;

public class ResultFactory {

    public static ResultFactory create() {
        return new ResultFactory();
    }
}
