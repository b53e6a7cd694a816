package app.core;

/**
 * NetworkService's binder (copied network SDK code; nothing binds the service): hands out no
 * remote network.
 */
public class NetworkServiceBinder extends RemoteNetworkGetter.Stub {

    private final NetworkService service;

    public NetworkServiceBinder(NetworkService service) {
        this.service = service;
    }

    @Override
    public RemoteNetwork getRemoteNetwork(int type) {
        return null;
    }
}
