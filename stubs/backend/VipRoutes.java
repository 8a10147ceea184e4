package backend;

/**
 * Part of the stand-in for the app's backend server.
 */
public class VipRoutes implements BackendServer.Routes {
    @Override
    public void register(BackendServer server) {
    }
}
