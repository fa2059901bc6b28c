package app.core.file.data;

/**
 * What a file task works on: a file's path and the path the task moves or copies it to.
 */
public interface ItemData {

    String getPath();

    String getTargetPath();

    void setTargetPath(String targetPath);
}
