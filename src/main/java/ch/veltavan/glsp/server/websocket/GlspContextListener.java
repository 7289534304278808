/*
 * Registers the GLSP process editor websocket endpoint when a servlet context starts. It looks up
 * the websocket server container and builds an endpoint config for /ivy-glsp-process. That config
 * gets a configurator holding createInjector, so endpoint instances come from a Guice injector
 * built with the process editor module.
 */
package ch.veltavan.glsp.server.websocket;

import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;

import com.google.inject.Guice;
import com.google.inject.Injector;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.websocket.DeploymentException;
import javax.websocket.server.ServerEndpointConfig;

import org.apache.tomcat.websocket.server.WsServerContainer;
import org.eclipse.glsp.server.di.ServerModule;
import org.jboss.logging.Logger;

public class GlspContextListener implements ServletContextListener
{
  private static final Logger LOGGER = Logger.getLogger(GlspContextListener.class);

  @Override
  public void contextInitialized(ServletContextEvent sce)
  {
    ServletContext sc = sce.getServletContext();
    Object container = sc.getAttribute("javax.websocket.server.ServerContainer");
    // Only a Tomcat WsServerContainer is handled; a missing attribute or another container type
    // silently skips registration.
    if (container instanceof WsServerContainer)
    {
      addGlspEndpoint((WsServerContainer) container);
    }
  }

  private void addGlspEndpoint(WsServerContainer container)
  {
    ServerEndpointConfig.Builder builder = ServerEndpointConfig.Builder.create(IvyGlspServerEndpoint.class, "/ivy-glsp-process");
    builder.configurator(new IvyGLSPConfigurator(this::createInjector));
    try
    {
      container.addEndpoint(builder.build());
    }
    catch (DeploymentException ex)
    {
      // A failed deployment is only logged, so context start-up carries on without the endpoint.
      LOGGER.error("Could not deploy glsp process editor websocket endpoint", ex);
    }
  }

  public Injector createInjector()
  {
    // Nothing is cached, so each call builds a complete new injector.
    ServerModule serverModule = new ServerModule()
            .configureDiagramModule(new IvyGlspProcessEditorModule());
    return Guice.createInjector(serverModule);
  }

}
