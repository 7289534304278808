/*
 * Registers a GLSP websocket endpoint at a fixed path when the servlet context starts, but only if
 * the context's websocket container is Tomcat's WsServerContainer. It looks up the security
 * context named for the servlet context and builds an endpoint config whose configurator makes
 * endpoint instances from a Guice injector. That injector combines the server module, which wraps
 * the subclass's diagram module, with a binding of that security context. Subclasses supply the
 * diagram module and path and may override the configurator. A failed deployment is logged and
 * startup continues without the endpoint.
 */
package ch.veltavan.glsp.server.websocket;

import ch.veltavan.ivy.security.ISecurityContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;
import ch.veltavan.ivy.webserver.IWebServer;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.websocket.DeploymentException;
import javax.websocket.server.ServerContainer;
import javax.websocket.server.ServerEndpointConfig;

import org.apache.tomcat.websocket.server.DefaultServerEndpointConfigurator;
import org.apache.tomcat.websocket.server.WsServerContainer;
import org.eclipse.glsp.server.di.DiagramModule;
import org.eclipse.glsp.server.di.ServerModule;
import org.jboss.logging.Logger;

public abstract class IvyGlspContextListener implements ServletContextListener {

  static final Logger LOGGER = Logger.getLogger(IvyGlspContextListener.class);

  private final ServerModule serverModule;
  private final String path;

  protected IvyGlspContextListener(DiagramModule diagramModule, String path) {
    // Built once per listener; every injector this listener creates shares this same module
    // instance.
    this.serverModule = new ServerModule().configureDiagramModule(diagramModule);
    this.path = path;
  }

  @Override
  public void contextInitialized(ServletContextEvent sce) {
    var sc = sce.getServletContext();
    // The container is published under the ServerContainer class name. If it is absent or another
    // implementation, no endpoint is registered and nothing is logged.
    var obj = sc.getAttribute(ServerContainer.class.getName());
    if (obj instanceof WsServerContainer container) {
      var securityContext = ISecurityContextRepository.instance()
              .get(IWebServer.getIvySecurityContextName(sc));
      addEndpoint(container, securityContext);
    }
  }

  private void addEndpoint(WsServerContainer container, ISecurityContext securityContext) {
    var builder = ServerEndpointConfig.Builder.create(IvyGlspServerEndpoint.class, path);
    builder.configurator(configurator(securityContext));
    try {
      container.addEndpoint(builder.build());
    } catch (DeploymentException ex) {
      LOGGER.error("Could not deploy process editor websocket endpoint with path: " + path, ex);
    }
  }


  /**
   * Override point; the web IDE listener replaces this with a configurator that skips the session
   * user check.
   */
  protected DefaultServerEndpointConfigurator configurator(ISecurityContext securityContext) {
    // The supplier calls createInjector on every get, so each endpoint instance the configurator
    // requests gets its own new injector.
    return new IvyGlspServerEndpointConfigurator(() -> createInjector(securityContext));
  }

  protected Injector createInjector(ISecurityContext securityContext) {
    return Guice.createInjector(serverModule, securityContextModule(securityContext));
  }

  private static Module securityContextModule(ISecurityContext securityContext) {
    // Binds the exact instance, so every injected component sees the security context resolved at
    // startup.
    return b -> b.bind(ISecurityContext.class).toInstance(securityContext);
  }

}
