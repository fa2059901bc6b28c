package app.photo.editor.edit.history;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo history of the editing screen: records are undone newest first, and an undone record
 * can be redone until a new record is added.
 */
public class HistoryManager {

    /**
     * One edit that can be taken back and made again.
     */
    public interface Record {
        void undo();

        void redo();
    }

    private static final HistoryManager INSTANCE = new HistoryManager();

    private final List<Record> undoRecords = new ArrayList<>();
    private final List<Record> redoRecords = new ArrayList<>();

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    public void addRecord(Record record) {
        undoRecords.add(record);
        redoRecords.clear();
    }

    /**
     * Takes back the newest edit; false when there is none.
     */
    public boolean undo() {
        if (undoRecords.isEmpty()) {
            return false;
        }
        Record record = undoRecords.remove(undoRecords.size() - 1);
        record.undo();
        redoRecords.add(record);
        return true;
    }

    /**
     * Makes the newest undone edit again; false when there is none.
     */
    public boolean redo() {
        if (redoRecords.isEmpty()) {
            return false;
        }
        Record record = redoRecords.remove(redoRecords.size() - 1);
        record.redo();
        undoRecords.add(record);
        return true;
    }

}
