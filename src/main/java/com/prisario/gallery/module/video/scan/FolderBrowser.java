/*
 * Models a storage browser: a top level listing one entry per storage path, and below it the
 * filtered, sorted children of the current folder. enterFolder descends and navigateUp ascends.
 * Both rewrite currentFolder and displayList in place, so the objects the getters return reflect
 * each move. A FolderFile's count is its depth, 1 for a storage root, and it decides how
 * navigateUp climbs.
 */
package com.prisario.gallery.module.video.scan;

import android.content.Context;

import com.prisario.gallery.module.video.subtitle.entity.FolderFile;
import com.lb.library.FileDeleteUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.view.hd.gallery.R;

public class FolderBrowser {
    private final FileFilter fileFilter;
    private final List<FolderFile> roots;
    private final List<FolderFile> childFiles;
    private final List<FolderFile> displayList;
    /**
     * Maps a storage path to its display label. loadRoots fills it so that navigateUp can restore
     * labels such as internal storage instead of the raw directory name.
     */
    private final Map<String, String> nameOverrides;
    private final FolderFile rootFolder;
    private final FolderFile currentFolder;

    private final String rootPath;

    public FolderBrowser(Context activity, FileFilter fileFilter) {
        this(activity, fileFilter, "");
    }

    public FolderBrowser(Context activity, FileFilter fileFilter, String rootPath) {
        this.fileFilter = fileFilter;
        this.roots = new ArrayList<>();
        this.childFiles = new ArrayList<>();
        this.displayList = new ArrayList<>();
        this.nameOverrides = new HashMap<>();
        this.rootFolder = new FolderFile();
        this.currentFolder = new FolderFile();
        this.rootPath = rootPath;
        loadRoots(activity);
    }

    /**
     * Lists the parent's children that fileFilter accepts, giving each depth parent.count + 1 and
     * the parent's selected flag, and sorts them. The returned list is the shared childFiles
     * buffer, cleared on every call, so callers copy it before calling again. An unreadable or
     * non-directory parent yields it empty.
     */
    private List<FolderFile> listChildren(FolderFile parent) {
        synchronized (childFiles) {
            childFiles.clear();
            int depth = parent.getCount() + 1;
            File folder = new File(parent.getPath());
            if (folder.isDirectory() && folder.canRead()) {
                File[] children = folder.listFiles(fileFilter);
                if (children != null) {
                    for (File child : children) {
                        FolderFile item = new FolderFile(child);
                        item.setSelected(parent.isSelected());
                        item.setCount(depth);
                        childFiles.add(item);
                    }
                }
            }
            if (!childFiles.isEmpty()) {
                Collections.sort(childFiles, folderComparator);
            }
            return childFiles;
        }
    }

    /**
     * Moves currentFolder one level above target. A depth-1 target returns to the storage-root
     * listing. Deeper targets become their parent: a depth-2 folder inside internal storage steps
     * to that storage path at depth 1, relabelled from nameOverrides, and its children are listed.
     * Depth 0 or less returns false and changes nothing.
     */
    public boolean navigateUp(FolderFile target) {
        if (target.getCount() > 0) {
            if (target.getCount() == 1) {
                currentFolder.copyFrom(rootFolder);
                displayList.clear();
                displayList.addAll(roots);
            } else {
                File parentFile = new File(target.getParentPath());
                currentFolder.setCount(target.getCount() - 1);
                currentFolder.setPath(parentFile.getAbsolutePath());
                currentFolder.setParentPath(parentFile.getParent());
                currentFolder.setDirectory(parentFile.isDirectory());
                String override = nameOverrides.get(currentFolder.getPath());
                if (override != null) {
                    currentFolder.setName(override);
                } else {
                    currentFolder.setName(parentFile.getName());
                }
                currentFolder.setSelected(target.isSelected());
                displayList.clear();
                displayList.addAll(listChildren(currentFolder));
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the folder only if it is a directory. An empty listing is accepted only when notify is
     * true; otherwise false is returned and currentFolder and displayList keep their previous
     * contents.
     */
    public boolean enterFolder(FolderFile folder, boolean notify) {
        if (folder.isDirectory()) {
            List<FolderFile> children = listChildren(folder);
            if (!children.isEmpty() || notify) {
                currentFolder.copyFrom(folder);
                displayList.clear();
                displayList.addAll(children);
                return true;
            }
        }
        return false;
    }

    public FolderFile getCurrentFolder() {
        return currentFolder;
    }

    public List<FolderFile> getDisplayList() {
        return displayList;
    }

    /**
     * Rebuilds the top level from the device's storage paths. The first path is labelled internal
     * storage and left unselected; the rest are labelled SD card and selected, numbered from the
     * third on, so three paths read internal storage, SD card, SD card1. Each entry gets depth 1
     * and a nameOverrides entry. With no paths the listing is empty and only rootFolder is reset.
     */
    public void loadRoots(Context activity) {
        roots.clear();
        displayList.clear();
        List<String> dirs = FileDeleteUtil.getStoragePaths(activity);
        if (dirs.size() >= 1) {
            for (int idx = 0; idx < dirs.size(); idx++) {
                FolderFile entry = new FolderFile(dirs.get(idx));
                entry.setCount(1);
                if (idx == 0) {
                    entry.setName(activity.getString(R.string.internal_storage));
                    entry.setSelected(false);
                } else {
                    entry.setName(idx == 1 ? activity.getString(R.string.sd_card) : activity.getString(R.string.sd_card) + (idx - 1));
                    entry.setSelected(true);
                }
                nameOverrides.put(entry.getPath(), entry.getName());
                roots.add(entry);
            }
            rootFolder.setName(rootPath);
            rootFolder.setPath(rootFolder.getName());
        } else {
            rootFolder.setName(rootPath);
            rootFolder.setParentPath("");
            rootFolder.setPath(rootPath);
        }
        currentFolder.copyFrom(rootFolder);
        displayList.addAll(roots);
    }

    // Files come before directories, then ordered by name ignoring case.
    private final Comparator<FolderFile> folderComparator = (lhs, rhs) -> {
        if (lhs.isDirectory() && !rhs.isDirectory()) {
            return 1;
        }
        if (!lhs.isDirectory() && rhs.isDirectory()) {
            return -1;
        }
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    };
}
