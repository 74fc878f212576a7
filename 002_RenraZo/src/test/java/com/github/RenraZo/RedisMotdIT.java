package com.github.RenraZo;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import redis.clients.jedis.Jedis;

/**
 * Runs each RedisMotd jar as the README does: stand-in proxies on a Redis server of the test's own.
 */
public class RedisMotdIT {

    /**
     * Both paths are relative to the working directory, which must be the 002 module folder for
     * both target folders to resolve.
     */
    private static final String JAR_001 = "../001_RenraZo/target/RedisMotd-001.jar";
    private static final String JAR_002 = "target/RedisMotd-002.jar";

    private static Process redis;
    private static int redisPort;
    private static Jedis redisClient;

    @TempDir
    Path folders;

    @BeforeAll
    public static void startRedis() throws Exception {
        // Port 0 makes the OS pick a free port; the socket is closed again so that redis-server
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            redisPort = socket.getLocalPort();
        }
        File log = new File("target/redis.log");
        // An empty --save turns off snapshots, so the server keeps nothing on disk; its output and
        // errors both go to target/redis.log.
        redis = new ProcessBuilder("redis-server", "--port", "" + redisPort, "--bind", "127.0.0.1", "--save", "")
                .redirectErrorStream(true).redirectOutput(log).start();
        // Polls the log until Redis reports it is ready, so the client below does not connect too
        // early.
        waitUntil("Redis starts", () -> new String(Files.readAllBytes(log.toPath())).contains("Ready to accept"));
        redisClient = new Jedis("127.0.0.1", redisPort);
        redisClient.sadd("players", "Alex", "Steve", "Notch");
    }

    @AfterAll
    public static void stopRedis() {
        redis.destroy();
    }

    @ParameterizedTest
    @ValueSource(strings = {JAR_001, JAR_002})
    public void pingAndConsoleCommands(String jar) throws Exception {
        try (StandinProxy proxy = new StandinProxy(folders, jar)) {
            proxy.run("ping", "Default Motd  3/100");
            assertEquals("motd: \"default\"", proxy.config());
            // Both a bare motd and an unknown subcommand print the usage line.
            proxy.run("motd", "motd reload - Reload motd from config file.");
            proxy.run("motd nonsense", "motd reload - Reload motd from config file.");
            proxy.writeConfig("motd: \"&aHello\"");
            proxy.run("motd reload", "load done");
            // The & color code in the config is served as § in the description.
            proxy.run("ping", "§aHello");
            proxy.writeConfig("other: 1");
            proxy.run("motd reload", "load done");
            proxy.run("ping", "Default Motd");
        }
    }

    @Test
    public void eachJarReceivesTheMotdTheOtherSends() throws Exception {
        try (StandinProxy proxy001 = new StandinProxy(folders.resolve("001"), JAR_001);
             StandinProxy proxy002 = new StandinProxy(folders.resolve("002"), JAR_002)) {
            proxy001.run("ping", "Default Motd");
            proxy002.run("ping", "Default Motd");
            // Redis pub/sub keeps no messages for later subscribers, so sending has to wait until
            // both subscriber threads listen on the channel.
            waitUntil("both proxies subscribe", () -> redisClient.pubsubNumSub("RedisMotd").get("RedisMotd") == 2);
            sendAndReceive(proxy001, proxy002, "&bFrom 001");
            sendAndReceive(proxy002, proxy001, "&cFrom 002");
        }
    }

    // The receiver's config.yml is deleted first: the MOTD must show where the file is written anew.
    private static void sendAndReceive(StandinProxy sender, StandinProxy receiver, String motd) throws Exception {
        sender.writeConfig("motd: \"" + motd + "\"");
        sender.run("motd reload", "load done");
        Files.delete(receiver.config);
        sender.run("motd send", "Motd send");
        waitUntil("the MOTD is saved", () -> Files.exists(receiver.config) && receiver.config().contains(motd));
        // Swaps the leading & for §, so "&bFrom 001" is expected as "§bFrom 001".
        receiver.run("ping", "§" + motd.substring(1));
    }

    /**
     * Checks the condition before the first sleep and then every 50 ms for up to 10 s. An
     * exception from the condition ends the wait, which is why the config check tests Files.exists
     * before reading the file.
     */
    private static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting until " + what);
            Thread.sleep(50);
        }
    }

    private static class StandinProxy implements AutoCloseable {

        private final Path config;
        private final Process process;
        private final PrintWriter console;
        private final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

        StandinProxy(Path folder, String jar) throws Exception {
            Path plugins = Files.createDirectories(folder.resolve("plugins"));
            config = plugins.resolve("RedisMotd/config.yml");
            Files.copy(new File("../stubs/redisbungee/target/standin-redisbungee.jar").toPath(), plugins.resolve("a.jar"));
            Files.copy(new File(jar).toPath(), plugins.resolve("b.jar"));
            // UTF-8 output keeps the § in MOTDs intact and matches the UTF_8 reader below.
            ProcessBuilder builder = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "-jar",
                    new File("../stubs/proxy/target/standin-proxy.jar").getAbsolutePath());
            builder.environment().put("REDIS_PORT", "" + redisPort);
            // The folder becomes the working directory, so the child's relative plugins path
            // resolves inside it.
            process = builder.directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Auto-flush sends each println to the child at once; without it, run would wait for
            // output the child was never asked for.
            console = new PrintWriter(process.getOutputStream(), true);
            BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
            // This thread ends when the child closes its standard output.
            new Thread(() -> output.lines().forEach(printed::add)).start();
        }

        // Types a console line and waits for a line printed after it that holds the wanted text.
        void run(String line, String wanted) throws Exception {
            console.println(line);
            String answer;
            do {
                // The 10 s limit applies to each line, not to the whole wait, and lines that don't
                // match are dropped from the queue.
                answer = printed.poll(10, TimeUnit.SECONDS);
                assertNotNull(answer, "nothing printed holds " + wanted);
            } while (!answer.contains(wanted));
        }

        String config() throws Exception {
            return new String(Files.readAllBytes(config), UTF_8);
        }

        void writeConfig(String text) throws Exception {
            Files.write(config, text.getBytes(UTF_8));
        }

        @Override
        public void close() throws Exception {
            // Closing standard input makes the child's readLine return null, which ends its
            // console loop; destroy then stops the process if it has not exited within 10 s.
            console.close();
            process.waitFor(10, TimeUnit.SECONDS);
            process.destroy();
        }
    }
}
