/*
 * Toolbar actions delivered to the drawing panel: undo, clear, color, redo.
 */
package com.lanviza.feedback.view;

public interface DrawingToolsListener {
    void onUndoRequested();
    void onClearRequested();
    void onColorChanged (int color);
    void onRedoRequested();
}
