/*
 * Callback for the camera or gallery choice made in a photo-source picker.
 */
package app.settings.callback;

public interface PhotoPickListener {

    void onGalleryClick();

    void onCameraClick();
}
