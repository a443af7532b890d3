/*
 * Declares the callbacks a drag-sortable grid's adapter must provide.
 */
package com.example.framework;

public interface DragGridBaseAdapter {
    public void reorderItems(int oldPosition, int newPosition);

    public void setHideItem(int position);
}
