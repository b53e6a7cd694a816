package app.core;

/**
 * Reply of the device id upload.
 */
public class UploadResponse {
}
