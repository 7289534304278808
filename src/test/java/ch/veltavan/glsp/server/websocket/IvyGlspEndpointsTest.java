/*
 * Starts the example host on a free port for each scenario and drives its websocket endpoints as a
 * JSON-RPC client. Each test calls start first. Then connect or handshake opens a connection whose
 * cookie names a session from ivy.sessions, and requestModel does the session setup the server
 * needs before it sends a model. Replies pile up in the Client queue, and await takes them in
 * arrival order until one matches.
 */
package ch.veltavan.glsp.server.websocket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.veltavan.ivy.example.ExampleServer;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.websocket.ClientEndpointConfig;
import javax.websocket.ContainerProvider;
import javax.websocket.DeploymentException;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.Session;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class IvyGlspEndpointsTest {

  private static final String EDITOR = "/ivy-glsp-process-editor";
  private static final String VIEWER = "/ivy-glsp-process-viewer";
  private static final String WEB_IDE = "/ivy-glsp-web-ide-process-editor";
  private static final String PROCESS = "/ivy-glsp-process";
  private static final String MOVE_TASK =
          "{\"kind\":\"changeBounds\",\"newBounds\":[{\"elementId\":\"task\",\"newPosition\":{\"x\":321,\"y\":35}}]}";
  /**
   * Returned by handshake on success, matching the status of an accepted websocket upgrade; the
   * two below are statuses read from refused handshakes.
   */
  private static final int ACCEPTED = 101;
  private static final int REFUSED = 500;
  private static final int ABSENT = 405;

  private Tomcat tomcat;

  @AfterEach
  void stop() throws Exception {
    // This is a JVM-wide system property, so it would otherwise carry into the next test.
    System.clearProperty("ivy.engineMode");
    tomcat.stop();
    tomcat.destroy();
  }

  @ParameterizedTest
  @ValueSource(strings = {EDITOR, VIEWER, WEB_IDE, PROCESS})
  void servesTheModelFile(String path) throws Exception {
    // Every path serves the same file; s1 has a user, which the editor and process paths require.
    start("ivy.sessions", "s1=alice");
    var model = requestModel(connect(path, "s1"));
    assertTrue(model.contains("\"id\":\"start\"") && model.contains("\"id\":\"task\"")
            && model.contains("\"id\":\"flow\""), model);
  }

  @Test
  void registersEndpointsAsTheStartupListenersSay() throws Exception {
    // With dev mode off only the viewer is served; a blank ivy.app makes the host omit that
    // parameter, leaving only the web IDE; with the web IDE off its path is gone too.
    start("ivy.devMode", "false", "ivy.sessions", "s1=alice");
    assertEquals(ABSENT, handshake(EDITOR, "s1"));
    assertEquals(ACCEPTED, handshake(VIEWER, "s1"));
    stop();
    start("ivy.app", "", "ivy.sessions", "s1=alice");
    assertEquals(ABSENT, handshake(EDITOR, "s1"));
    assertEquals(ABSENT, handshake(VIEWER, "s1"));
    assertEquals(ACCEPTED, handshake(WEB_IDE, "s1"));
    stop();
    start("ivy.webIde", "false");
    assertEquals(ABSENT, handshake(WEB_IDE, null));
  }

  @Test
  void checksTheSessionOnHandshake() throws Exception {
    // s2 has an empty user, and the test expects it to be refused just like a missing cookie.
    start("ivy.sessions", "s1=alice,s2=");
    for (var path : List.of(EDITOR, PROCESS)) {
      assertEquals(REFUSED, handshake(path, null), path);
      assertEquals(REFUSED, handshake(path, "s2"), path);
      assertEquals(ACCEPTED, handshake(path, "s1"), path);
    }
    assertEquals(ACCEPTED, handshake(WEB_IDE, null));
    // The mode is set after start, so the check must read it at each handshake.
    System.setProperty("ivy.engineMode", "DEMO");
    assertEquals(ACCEPTED, handshake(EDITOR, null));
    assertEquals(ACCEPTED, handshake(PROCESS, null));
  }

  @Test
  void editorChangesTheModelAndViewerDoesNot() throws Exception {
    start("ivy.sessions", "s1=alice");
    var editor = connect(EDITOR, "s1");
    requestModel(editor);
    editor.process(MOVE_TASK);
    assertTrue(editor.await("newRoot").contains("\"x\":321.0"));
    // No save was sent, so the viewer loads the file's original position.
    var viewer = connect(VIEWER, "s1");
    requestModel(viewer);
    viewer.process(MOVE_TASK);
    // The test relies on this producing a setModel after the move, and that setModel would contain
    // 321 had the viewer applied the move.
    viewer.process("{\"kind\":\"computedBounds\",\"bounds\":[],\"revision\":0}");
    assertFalse(viewer.await("setModel").contains("321"));
  }

  private void start(String... settings) throws Exception {
    var properties = new Properties();
    // Port 0 lets the OS pick a free port, which connect reads back.
    properties.setProperty("port", "0");
    // Settings come as key, value pairs; an odd count throws on the missing value.
    for (int i = 0; i < settings.length; i += 2) {
      properties.setProperty(settings[i], settings[i + 1]);
    }
    tomcat = ExampleServer.start(properties);
  }

  private int handshake(String path, String sessionId) throws Exception {
    try {
      connect(path, sessionId).session.close();
      return ACCEPTED;
    } catch (DeploymentException ex) {
      // The status is the first bracketed number in the message, so a message with [405] gives
      // 405; a message without one fails the test.
      var status = Pattern.compile("\\[(\\d+)\\]").matcher(ex.getMessage());
      assertTrue(status.find(), ex.getMessage());
      return Integer.parseInt(status.group(1));
    }
  }

  private Client connect(String path, String sessionId) throws Exception {
    var config = ClientEndpointConfig.Builder.create().configurator(new ClientEndpointConfig.Configurator() {
      @Override
      public void beforeRequest(Map<String, List<String>> headers) {
        // A null id sends no cookie, which is the missing-session case.
        if (sessionId != null) {
          headers.put("Cookie", List.of("JSESSIONID=" + sessionId));
        }
      }
    }).build();
    var client = new Client();
    var uri = URI.create("ws://localhost:" + tomcat.getConnector().getLocalPort() + path);
    client.session = ContainerProvider.getWebSocketContainer().connectToServer(client, config, uri);
    return client;
  }

  private static String requestModel(Client client) throws Exception {
    // Backslashes become slashes so that a Windows path stays valid in the JSON string.
    var model = Path.of("src/test/resources/process.json").toAbsolutePath().toString().replace("\\", "/");
    // Both setup calls must come before the action. clientSessionId c must equal the clientId that
    // process sends, and the diagram type must equal the editor module's. await skips the replies
    // to these calls.
    client.send("\"id\":1,\"method\":\"initialize\",\"params\":{\"applicationId\":\"test\",\"protocolVersion\":\"0.9.0\"}");
    client.send("\"id\":2,\"method\":\"initializeClientSession\",\"params\":{\"clientSessionId\":\"c\",\"diagramType\":\"ivy-glsp-process\"}");
    client.process("{\"kind\":\"requestModel\",\"options\":{\"sourceUri\":\"" + model + "\"}}");
    return client.await("newRoot");
  }

  private static class Client extends Endpoint {
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    private Session session;

    @Override
    public void onOpen(Session openedSession, EndpointConfig config) {
      openedSession.addMessageHandler(String.class, messages::add);
    }

    void send(String message) throws Exception {
      // Callers pass fields without braces, and this wraps them in a JSON-RPC 2.0 object.
      session.getBasicRemote().sendText("{\"jsonrpc\":\"2.0\"," + message + "}");
    }

    void process(String action) throws Exception {
      send("\"method\":\"process\",\"params\":{\"clientId\":\"c\",\"action\":" + action + "}");
    }

    String await(String text) throws Exception {
      while (true) {
        // Waits up to 10 seconds per message; messages that don't match are discarded, so a later
        // await cannot see them.
        var message = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(message, "no message with " + text);
        if (message.contains(text)) {
          return message;
        }
      }
    }
  }
}
