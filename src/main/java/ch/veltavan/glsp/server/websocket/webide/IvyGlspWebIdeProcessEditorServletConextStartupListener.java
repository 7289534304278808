/*
 * Adds the web IDE process editor listener only when ServletContextLSPStartupHelper.shouldEnable
 * accepts the context; the decision rests entirely on that helper, with no application name or
 * mode check here.
 */
package ch.veltavan.glsp.server.websocket.webide;

import ch.veltavan.ivy.webserver.extension.ServletContextLSPStartupHelper;
import ch.veltavan.ivy.webserver.extension.ServletContextStartupListener;

import javax.servlet.ServletContext;

public class IvyGlspWebIdeProcessEditorServletConextStartupListener
    implements ServletContextStartupListener {

  @Override
  public void onStartup(ServletContext ctx) {
    if (ServletContextLSPStartupHelper.shouldEnable(ctx)) {
      ctx.addListener(new IvyGlspWebIdeProcessEditorContextListener());
    }
  }
}
