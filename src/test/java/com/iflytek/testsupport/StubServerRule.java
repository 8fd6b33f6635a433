/*
 * A JUnit rule: before() copies the data tree into a new temporary folder and starts the stub
 * server on its default port against that copy, and after() stops it. Tests can stop and restart
 * the server around changes, and data(), read() and write() reach the copied files.
 */
package com.iflytek.testsupport;

import com.iflytek.stub.server.StubServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Runs the stub server on the app's port for one test, on a fresh copy of stubs/server/data that
 * the test may change.
 */
public class StubServerRule extends ExternalResource {
    private StubServer server;
    private File dataDir;

    @Override
    protected void before() throws IOException {
        dataDir = Files.createTempDirectory("stub-data").toFile();
        // A relative path, resolved against the working directory, so tests must run from the
        // folder that holds stubs.
        Path source = new File("stubs/server/data").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk lists each directory before its contents, so target folders exist before
            // files are copied into them.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = dataDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        server = new StubServer(StubServer.DEFAULT_PORT, dataDir).start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void restart() throws IOException {
        // Serves the same copied folder, so edits made while the server was stopped are visible
        // after the restart.
        server = new StubServer(StubServer.DEFAULT_PORT, dataDir).start();
    }

    public void stop() {
        // The null check makes stop() repeatable, so after() does nothing once a test has stopped
        // the server itself.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public File data(String name) {
        return new File(dataDir, name);
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    public void write(String name, String content) throws IOException {
        File file = data(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
