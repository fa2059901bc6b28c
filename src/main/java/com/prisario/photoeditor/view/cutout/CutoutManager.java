package com.prisario.photoeditor.view.cutout;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of a cutout: the mask after each stroke. undo and redo return the mask to show,
 * null standing for the untouched picture. Listeners hear the sizes of both stacks whenever they
 * change.
 */
public class CutoutManager {

    public interface UndoRedoListener {
        void updateUndoRedo(int undoCount, int redoCount);
    }

    private static final CutoutManager INSTANCE = new CutoutManager();

    private final List<Bitmap> undoStates = new ArrayList<>();
    private final List<Bitmap> redoStates = new ArrayList<>();
    private final List<UndoRedoListener> listeners = new ArrayList<>();

    public static CutoutManager getInstance() {
        return INSTANCE;
    }

    public void addListener(UndoRedoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Records the mask after a stroke; what was undone can no longer be redone.
     */
    public void addState(Bitmap state) {
        undoStates.add(state);
        redoStates.clear();
        notifyListeners();
    }

    public Bitmap undo() {
        if (!undoStates.isEmpty()) {
            redoStates.add(undoStates.remove(undoStates.size() - 1));
            notifyListeners();
        }
        return undoStates.isEmpty() ? null : undoStates.get(undoStates.size() - 1);
    }

    public Bitmap redo() {
        if (!redoStates.isEmpty()) {
            undoStates.add(redoStates.remove(redoStates.size() - 1));
            notifyListeners();
        }
        return undoStates.isEmpty() ? null : undoStates.get(undoStates.size() - 1);
    }

    /**
     * Forgets the history and the listeners, when the cutout screen goes.
     */
    public void clear() {
        undoStates.clear();
        redoStates.clear();
        listeners.clear();
    }

    private void notifyListeners() {
        for (UndoRedoListener listener : new ArrayList<>(listeners)) {
            listener.updateUndoRedo(undoStates.size(), redoStates.size());
        }
    }
}
