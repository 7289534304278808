package ch.veltavan.glsp.core;

import org.eclipse.glsp.server.diagram.DiagramConfiguration;
import org.eclipse.glsp.server.di.GModelJsonDiagramModule;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.operations.OperationHandler;
import org.eclipse.glsp.server.operations.gmodel.LayoutOperationHandler;

/**
 * Serves a process model stored as GModel JSON file, named by the sourceUri of the model request.
 */
public class IvyGlspProcessEditorModule extends GModelJsonDiagramModule {

  @Override
  public String getDiagramType() {
    return "ivy-glsp-process";
  }

  @Override
  protected Class<? extends DiagramConfiguration> bindDiagramConfiguration() {
    return IvyGlspDiagramConfiguration.class;
  }

  @Override
  protected void configureOperationHandlers(MultiBinding<OperationHandler> binding) {
    super.configureOperationHandlers(binding);
    // no layout engine is bound, so the server does no layout
    binding.remove(LayoutOperationHandler.class);
  }
}
