package app.core;

public interface ApiSigner {
    void checkAppUpdate(String input, String model, VersionUpdateListener progress);

    String[] encode(String data, int dataType, String id, int encodeFlag);
}
