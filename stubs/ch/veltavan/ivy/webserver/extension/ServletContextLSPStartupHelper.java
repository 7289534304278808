package ch.veltavan.ivy.webserver.extension;

import javax.servlet.ServletContext;

/** Stand-in for the host engine, which no registry serves: the web IDE is enabled by the context parameter ivy.webIde. */
public class ServletContextLSPStartupHelper {
  public static boolean shouldEnable(ServletContext ctx) {
    return Boolean.parseBoolean(ctx.getInitParameter("ivy.webIde"));
  }
}
