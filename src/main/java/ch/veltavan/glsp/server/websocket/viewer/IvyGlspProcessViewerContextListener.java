/*
 * Serves the process viewer diagram module at /ivy-glsp-process-viewer, using the base listener's
 * default configurator and its session user check outside designer and demo mode.
 */
package ch.veltavan.glsp.server.websocket.viewer;

import ch.veltavan.glsp.core.viewer.IvyGlspProcessViewerModule;
import ch.veltavan.glsp.server.websocket.IvyGlspContextListener;

public class IvyGlspProcessViewerContextListener extends IvyGlspContextListener {

  private final static String PATH = "/ivy-glsp-process-viewer";

  public IvyGlspProcessViewerContextListener() {
    super(new IvyGlspProcessViewerModule(), PATH);
  }
}
