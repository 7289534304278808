/*
 * Adds the process viewer listener to every servlet context that has an application name, with no
 * mode check, so the viewer endpoint is registered wherever an application is served.
 */
package ch.veltavan.glsp.server.websocket.viewer;

import ch.veltavan.ivy.webserver.IWebServer;
import ch.veltavan.ivy.webserver.extension.ServletContextStartupListener;

import javax.servlet.ServletContext;

public class IvyGlspProcessViewerServletConextStartupListener
    implements ServletContextStartupListener {

  @Override
  public void onStartup(ServletContext ctx) {
    var appName = IWebServer.getIvyAppName(ctx);
    if (appName == null) {
      return;
    }
    ctx.addListener(new IvyGlspProcessViewerContextListener());
  }

}
