/*
 * Creates websocket endpoint instances through a Guice injector and checks the handshake first. A
 * handshake needs both a current application and a current HTTP request. Clients without a known
 * session user are refused unless the engine runs in designer-embedded or demo mode. On success,
 * the application's name is stored in the endpoint config's user properties.
 */
package ch.veltavan.glsp.server.websocket;

import ch.veltavan.ivy.application.IApplication;
import ch.veltavan.ivy.request.HttpServletRequestContext;
import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISession;
import ch.veltavan.ivy.security.restricted.ISecurityContextInternal;
import ch.veltavan.ivy.server.restricted.EngineMode;

import com.google.inject.Injector;

import java.util.function.Supplier;

import javax.servlet.http.HttpServletRequest;
import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;
import javax.ws.rs.ForbiddenException;

import org.apache.tomcat.websocket.server.DefaultServerEndpointConfigurator;

public class IvyGLSPConfigurator extends DefaultServerEndpointConfigurator
{
  protected final Supplier<Injector> injector;

  public IvyGLSPConfigurator(Supplier<Injector> injector)
  {
    this.injector = injector;
  }

  @Override
  public <T> T getEndpointInstance(Class<T> endpointClass)
          throws InstantiationException
  {
    // The supplier is called on every request, so with createInjector each endpoint instance comes
    // from a freshly built injector.
    return injector.get().getInstance(endpointClass);
  }

  @Override
  public void modifyHandshake(ServerEndpointConfig sec, HandshakeRequest request, HandshakeResponse response)
  {
    IApplication app = IApplication.current();
    var httpRequest = HttpServletRequestContext.current();
    // A missing request or application fails the handshake with an IllegalStateException rather
    // than a forbidden response.
    if (httpRequest == null || app == null)
    {
      throw new IllegalStateException("HttpRequest or Application not available");
    }
    // In designer-embedded or demo mode the session check is skipped, so any client may connect.
    if (!isDesignerOrDemoEngine() && isSessionUserUnknown(app, httpRequest))
    {
      throw new ForbiddenException();
    }
    // The key is the IApplication class name, and the value is the application's name string.
    sec.getUserProperties().put(IApplication.class.getName(), app.getName());
  }

  private boolean isDesignerOrDemoEngine()
  {
    return EngineMode.isAnyOf(EngineMode.DESIGNER_EMBEDDED, EngineMode.DEMO);
  }

  private static boolean isSessionUserUnknown(IApplication app, HttpServletRequest httpRequest)
  {
    ISecurityContext securityContext = app.getSecurityContext();
    if (!(securityContext instanceof ISecurityContextInternal))
    {
      // A security context without the internal interface is treated as an unknown user, so the
      // handshake is refused.
      return true;
    }
    // A request with no existing session also yields true, so only a session with a known user
    // passes.
    return ((ISecurityContextInternal) securityContext)
            .getExistingSessionFor(httpRequest)
            .map(ISession::isSessionUserUnknown)
            .orElse(true);
  }

}
