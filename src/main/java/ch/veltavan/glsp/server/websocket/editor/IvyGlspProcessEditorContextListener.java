/*
 * Serves the process editor diagram module at /ivy-glsp-process-editor, using the base listener's
 * registration and default handshake checks.
 */
package ch.veltavan.glsp.server.websocket.editor;

import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;
import ch.veltavan.glsp.server.websocket.IvyGlspContextListener;

public class IvyGlspProcessEditorContextListener extends IvyGlspContextListener {

  public IvyGlspProcessEditorContextListener() {
    super(new IvyGlspProcessEditorModule(), "/ivy-glsp-process-editor");
  }
}
