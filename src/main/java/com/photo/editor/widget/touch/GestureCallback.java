package com.photo.editor.widget.touch;

/**
 * Marker handed to MultiTouchListener by the editor. It declares no methods, so the editor can
 * create it as an empty anonymous class; the listener does all the moving, scaling and rotating
 * itself.
 */
public interface GestureCallback {
}
