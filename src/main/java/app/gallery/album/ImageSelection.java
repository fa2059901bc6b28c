/*
 * Holds an ordered list of chosen images and reports its size to one CountListener after each add,
 * remove or clear. Duplicates are allowed.
 */
package app.gallery.album;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageSelection {
    private CountListener listener;
    private final List<ImageEntity> images = new ArrayList();

    private void notifyCount() {
        CountListener countListener = listener;
        if (countListener != null) {
            countListener.onCountChanged(images.size());
        }
    }

    public void add(ImageEntity imageEntity) {
        images.add(imageEntity);
        notifyCount();
    }

    public void clear() {
        images.clear();
        notifyCount();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void removeAt(int i) {
        images.remove(i);
        notifyCount();
    }

    public void setListener(CountListener countListener) {
        listener = countListener;
    }

    /**
     * Moves the item at from to index to by adjacent swaps, keeping the order of the others; for
     * example, [A, B, C] with move(0, 2) becomes [B, C, A]. The count is unchanged, so no
     * notification is sent.
     */
    public void move(int from, int to) {
        if (from != 0 || to != 0) {
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(images, i, i + 1);
                }
                return;
            }
            for (int i = from; i > to; i--) {
                Collections.swap(images, i, i - 1);
            }
        }
    }

    public interface CountListener {
        void onCountChanged(int i);
    }
}
