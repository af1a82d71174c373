package com.photo.editor.widget.items;

/**
 * One sticker of the picker: its asset-relative path, e.g. "sticker1/a.png".
 */
public class StickerItem {
    public String path;
}
