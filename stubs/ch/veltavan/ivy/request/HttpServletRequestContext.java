package ch.veltavan.ivy.request;

import javax.servlet.http.HttpServletRequest;

/** Stand-in for the host engine, which no registry serves: the request served on this thread, set by the host around each request. */
public class HttpServletRequestContext {
  private static final ThreadLocal<HttpServletRequest> CURRENT = new ThreadLocal<>();

  public static HttpServletRequest current() {
    return CURRENT.get();
  }

  public static void set(HttpServletRequest request) {
    CURRENT.set(request);
  }
}
