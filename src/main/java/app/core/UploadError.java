package app.core;

/**
 * Failure of the device id upload.
 */
public class UploadError {
}
