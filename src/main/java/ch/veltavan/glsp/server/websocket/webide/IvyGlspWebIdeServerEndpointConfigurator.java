/*
 * Creates endpoint instances from a Guice injector fetched from the supplier on every call. During
 * the handshake it only checks that an HTTP request is bound to the current thread, with no
 * security context or session user check.
 */
package ch.veltavan.glsp.server.websocket.webide;

import ch.veltavan.ivy.request.HttpServletRequestContext;

import com.google.inject.Injector;

import java.util.function.Supplier;

import javax.websocket.HandshakeResponse;
import javax.websocket.server.HandshakeRequest;
import javax.websocket.server.ServerEndpointConfig;

import org.apache.tomcat.websocket.server.DefaultServerEndpointConfigurator;

public class IvyGlspWebIdeServerEndpointConfigurator extends DefaultServerEndpointConfigurator {

  protected final Supplier<Injector> injector;

  public IvyGlspWebIdeServerEndpointConfigurator(Supplier<Injector> injector){
    this.injector = injector;
  }

  @Override
  public <T> T getEndpointInstance(Class<T> endpointClass) throws InstantiationException {
    // Each call fetches a fresh injector from the supplier, so endpoint instances share no
    // injector state.
    return injector.get().getInstance(endpointClass);
  }

  @Override
  public void modifyHandshake(ServerEndpointConfig sec,
      HandshakeRequest req,
      HandshakeResponse resp) {

    var httpRequest = HttpServletRequestContext.current();
    // The handshake fails with IllegalStateException only when no request is bound; otherwise it
    // proceeds unchanged.
    if (httpRequest == null) {
      throw new IllegalStateException("HttpRequest not available");
    }
  }

}
