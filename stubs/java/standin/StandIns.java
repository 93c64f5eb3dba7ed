// Starts every stand-in the program needs (the HTTP server with each part's endpoints, the camera,
// the MQTT broker) once per process; the tests and the README's start command call it.
package standin;

public final class StandIns {
    private static StandInServer server;

    private StandIns() {
    }

    public static synchronized StandInServer start() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            // Each part registers its endpoints and starts its stand-ins here, one line each.
            MqttEndpoints.register(server);
            AppApiEndpoints.register(server);
            AppStartEndpoints.register(server);
            NetSdkEndpoints.register(server);
            DeviceListEndpoints.register(server);
            AdEndpoints.register(server);
            standin.camera.CameraEndpoints.register(server);
            LiveEndpoints.register(server);
            DeveloperEndpoints.register(server);
            CloudEndpoints.register(server);
            RepeaterEndpoints.register(server);
            AddDeviceEndpoints.register(server);
        }
        // Each Robolectric sandbox has its own copy of this class and its own server, while the
        // setting is the process's: point it at this sandbox's server on every call.
        System.setProperty("bjjl.server", server.url());
        return server;
    }
}
