package app.core;

public interface ApiSigner {
    void execute2(String input, String model, VersionUpdateListener progress);

    String[] encode(String data, int dataType, String id, int encodeFlag);
}
