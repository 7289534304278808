/*
 * Endpoint configurator that takes endpoint instances from a supplied Guice injector and guards
 * the websocket handshake. During the handshake it requires an HTTP request and a security context
 * bound to the current thread. Outside designer-embedded and demo engine modes, it rejects the
 * handshake with ForbiddenException unless the request has an existing session with a known user.
 */
package ch.veltavan.glsp.server.websocket;

import ch.veltavan.ivy.request.HttpServletRequestContext;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.ivy.server.restricted.EngineMode;

import com.google.inject.Injector;

import java.util.Optional;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;
import javax.ws.rs.ForbiddenException;

import org.apache.tomcat.websocket.server.DefaultServerEndpointConfigurator;

public class IvyGlspServerEndpointConfigurator extends DefaultServerEndpointConfigurator {

  /**
   * Invoked on each getEndpointInstance call; with the base listener's lambda this yields a new
   * injector per endpoint instance.
   */
  protected final Supplier<Injector> injector;

  public IvyGlspServerEndpointConfigurator(Supplier<Injector> injector){
    this.injector = injector;
  }

  @Override
  public <T> T getEndpointInstance(Class<T> endpointClass) throws InstantiationException {
    return injector.get().getInstance(endpointClass);
  }

  @Override
  public void modifyHandshake(ServerEndpointConfig sec,
      HandshakeRequest request,
      HandshakeResponse response) {
    // A missing request or security context throws IllegalStateException, which aborts the
    // handshake before any access decision.
    var httpRequest = HttpServletRequestContext.current();
    if (httpRequest == null) {
      throw new IllegalStateException("HttpRequest not available");
    }
    var securityContext = ISecurityContext.current();
    if (securityContext == null) {
      throw new IllegalStateException("SecurityContext not available");
    }
    // The engine mode is checked first, so in designer or demo mode no session lookup happens at
    // all.
    if (!isDesignerOrDemoEngine() && isSessionUserUnknown(securityContext, httpRequest)) {
      throw new ForbiddenException();
    }
  }

  private boolean isDesignerOrDemoEngine() {
    return EngineMode.isAnyOf(EngineMode.DESIGNER_EMBEDDED, EngineMode.DEMO);
  }

  private static boolean isSessionUserUnknown(ISecurityContext securityContext, HttpServletRequest httpRequest) {
    // A request with no existing session counts as an unknown user and is therefore forbidden
    // outside designer and demo modes.
    return getSessionFor(securityContext, httpRequest).map(ISession::isSessionUserUnknown).orElse(true);
  }

  private static Optional<ISession> getSessionFor(ISecurityContext securityContext, HttpServletRequest httpRequest) {
    // Only the internal interface can look up an existing session; any other implementation yields
    // empty and so is treated as unknown.
    if (securityContext instanceof ISecurityContextInternal securityContextInternal) {
      return securityContextInternal.getExistingSessionFor(httpRequest);
    } else {
      return Optional.empty();
    }
  }
}
