package ch.veltavan.ivy.webserver.extension;

import javax.servlet.ServletContext;

/** Stand-in for the host engine, which no registry serves: the host calls onStartup on each listener it finds. */
public interface ServletContextStartupListener {
  void onStartup(ServletContext ctx);
}
