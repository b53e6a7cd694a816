package app.core;

/**
 * Request and reply of OpenAdsRequest (GetOpenads; no caller).
 */
public class ShareModels {

    public static class ShareChannel {
    }

    public static class ShareGroup {
    }
}
