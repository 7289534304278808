package ch.veltavan.ivy.webserver;

import javax.servlet.ServletContext;

/** Stand-in for the host engine, which no registry serves: reads the context parameters ivy.app and ivy.securityContext. */
public interface IWebServer {
  static String getIvyAppName(ServletContext ctx) {
    return ctx.getInitParameter("ivy.app");
  }

  static String getIvySecurityContextName(ServletContext ctx) {
    return ctx.getInitParameter("ivy.securityContext");
  }
}
