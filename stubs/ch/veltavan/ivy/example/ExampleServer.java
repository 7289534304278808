package ch.veltavan.ivy.example;

import ch.veltavan.ivy.request.HttpServletRequestContext;
import ch.veltavan.ivy.security.ISecurityContextRepository;
import ch.veltavan.ivy.security.restricted.SecurityContext;
import ch.veltavan.ivy.webserver.extension.ServletContextStartupListener;

import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Properties;
import java.util.ServiceLoader;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.apache.log4j.BasicConfigurator;
import org.apache.tomcat.websocket.server.WsSci;

/**
 * Example host, not the host engine: an embedded Tomcat with one context that calls every
 * ServletContextStartupListener found by ServiceLoader, as the host engine does. Settings: port,
 * ivy.app, ivy.devMode, ivy.webIde, ivy.sessions (id=user,id2=) and ivy.engineMode.
 */
public class ExampleServer {

  public static void main(String[] args) throws Exception {
    BasicConfigurator.configure();
    start(System.getProperties()).getServer().await();
  }

  public static Tomcat start(Properties settings) throws Exception {
    var tomcat = new Tomcat();
    tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
    tomcat.setPort(Integer.parseInt(settings.getProperty("port", "8080")));
    var ctx = tomcat.addContext("", null);
    var app = settings.getProperty("ivy.app", "designer");
    if (!app.isBlank()) {
      ctx.addParameter("ivy.app", app);
    }
    ctx.addParameter("ivy.securityContext", "default");
    ctx.addParameter("ivy.webIde", settings.getProperty("ivy.webIde", "true"));
    var sessionUsers = new HashMap<String, String>();
    for (var session : settings.getProperty("ivy.sessions", "").split(",")) {
      var idAndUser = session.split("=", 2);
      sessionUsers.put(idAndUser[0], idAndUser.length > 1 ? idAndUser[1] : "");
    }
    var devMode = Boolean.parseBoolean(settings.getProperty("ivy.devMode", "true"));
    ISecurityContextRepository.REGISTERED.put("default", new SecurityContext(devMode, sessionUsers));
    ctx.addServletContainerInitializer(new WsSci(), null);
    ctx.addServletContainerInitializer((classes, sc) -> ServiceLoader
            .load(ServletContextStartupListener.class, ExampleServer.class.getClassLoader())
            .forEach(listener -> listener.onStartup(sc)), null);
    Tomcat.addServlet(ctx, "default", new HttpServlet() {});
    ctx.addServletMappingDecoded("/", "default");
    ctx.getPipeline().addValve(new ValveBase() {
      @Override
      public void invoke(Request request, Response response) throws IOException, ServletException {
        HttpServletRequestContext.set(request.getRequest());
        try {
          getNext().invoke(request, response);
        } finally {
          HttpServletRequestContext.set(null);
        }
      }
    });
    tomcat.getConnector();
    tomcat.start();
    return tomcat;
  }
}
