package com.prisario.photoeditor.view.draw;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of the doodle being drawn: the drawing after each stroke. undo and redo return
 * the drawing to show, null standing for the drawing as it was before the first stroke. The
 * listener hears the sizes of both stacks whenever they change.
 */
public class DrawManager {

    public interface DrawListener {
        void updateUndoRedo(int undoCount, int redoCount);
    }

    private static final DrawManager INSTANCE = new DrawManager();

    private final List<Bitmap> undoStates = new ArrayList<>();
    private final List<Bitmap> redoStates = new ArrayList<>();
    private DrawListener listener;

    public static DrawManager getInstance() {
        return INSTANCE;
    }

    public void setListener(DrawListener listener) {
        this.listener = listener;
    }

    /**
     * Records the drawing after a stroke; what was undone can no longer be redone.
     */
    public void addState(Bitmap state) {
        undoStates.add(state);
        redoStates.clear();
        notifyListener();
    }

    /**
     * Takes back the newest stroke and returns the drawing before it.
     */
    public Bitmap undo() {
        if (!undoStates.isEmpty()) {
            redoStates.add(undoStates.remove(undoStates.size() - 1));
            notifyListener();
        }
        return undoStates.isEmpty() ? null : undoStates.get(undoStates.size() - 1);
    }

    /**
     * Makes the newest taken-back stroke again and returns the drawing with it.
     */
    public Bitmap redo() {
        if (!redoStates.isEmpty()) {
            undoStates.add(redoStates.remove(redoStates.size() - 1));
            notifyListener();
        }
        return undoStates.isEmpty() ? null : undoStates.get(undoStates.size() - 1);
    }

    public void clear() {
        undoStates.clear();
        redoStates.clear();
        notifyListener();
    }

    /**
     * Clears the history and lets go of the listener.
     */
    public void release() {
        clear();
        listener = null;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.updateUndoRedo(undoStates.size(), redoStates.size());
        }
    }
}
