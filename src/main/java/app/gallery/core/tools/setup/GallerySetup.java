package app.gallery.core.tools.setup;

/**
 * Created by the album screen; the album needs no setup beyond its own, so it holds nothing.
 */
public class GallerySetup {
}
