package com.prisario.photoeditor.model.download;

import com.lb.library.FileDeleteUtil;

/**
 * Where resources are downloaded from and to. Every resource's server address is BASE_URL plus the
 * relative path its config gives.
 */
public class DownloadPaths {

    /**
     * The system property that holds the resource server's address.
     */
    public static final String SERVER_PROPERTY = "resource.server.url";

    /**
     * The resource server's address, ending with "/", read from the setting SERVER_PROPERTY when
     * the class loads. Without the setting it is empty and downloads fail.
     */
    public static final String BASE_URL = System.getProperty(SERVER_PROPERTY, "");

    /**
     * Frame zips, each unpacked beside its zip into a folder of its name.
     */
    public static final String localDir = FileDeleteUtil.getRootPath() + "Frame/";

    /**
     * Template zips, each unpacked beside its zip into a folder of its name.
     */
    public static final String TEMPLATE_DIR = FileDeleteUtil.getRootPath() + "Template/";

    /**
     * The folders of downloaded background groups, one per group name (as DownloadManager.downloadDir
     * + "/Background/").
     */
    public static final String groupDir = FileDeleteUtil.getRootPath() + "Background/";

    /**
     * Group covers, each saved under the hash of its URL.
     */
    public static final String thumbDir = FileDeleteUtil.getRootPath() + "Thumb/";
}
