// Not a stand-in: starts Debian's real mosquitto broker (MQTT 5) on a free loopback port, once per
// process, for the MQTT login stand-in to hand out; the process ends with the JVM.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class MqttBroker {
    private static Process process;
    private static int port;

    private MqttBroker() {
    }

    /** The broker's port, starting the broker on first use. */
    public static synchronized int port() throws IOException, InterruptedException {
        if (process == null || !process.isAlive()) {
            start();
        }
        return port;
    }

    private static void start() throws IOException, InterruptedException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        File config = File.createTempFile("mosquitto", ".conf");
        config.deleteOnExit();
        Files.write(config.toPath(), ("listener " + port + " 127.0.0.1\n"
                + "allow_anonymous true\n"
                + "persistence false\n").getBytes(StandardCharsets.UTF_8));
        process = new ProcessBuilder(binary(), "-c", config.getPath())
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
                return;
            } catch (IOException notYet) {
                if (!started.isAlive()) {
                    throw new IOException("mosquitto exited with " + started.exitValue());
                }
                Thread.sleep(50);
            }
        }
        throw new IOException("mosquitto does not listen on " + port);
    }

    private static String binary() {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(dir, "mosquitto").canExecute()) {
                return new File(dir, "mosquitto").getPath();
            }
        }
        return "/usr/sbin/mosquitto";
    }
}
