/*
 * Adds a GlspContextListener to the servlet context passed in at web server startup.
 */
package ch.veltavan.glsp.server.websocket;

import ch.veltavan.ivy.webserver.extension.ServletContextStartupListener;

import javax.servlet.ServletContext;

public class GlspServletConextStartupListener implements ServletContextStartupListener
{

  @Override
  public void onStartup(ServletContext ctx)
  {
    ctx.addListener(new GlspContextListener());
  }

}
