/*
 * Derives the read-only viewer from the editor module. It keeps the editor's model source, diagram
 * type and handlers, but binds a model state that reports itself read-only and drops the save
 * action handler.
 */
package ch.veltavan.glsp.core.viewer;

import ch.veltavan.glsp.core.IvyGlspProcessEditorModule;

import org.eclipse.glsp.server.actions.ActionHandler;
import org.eclipse.glsp.server.actions.SaveModelActionHandler;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.model.DefaultGModelState;
import org.eclipse.glsp.server.model.GModelState;

/**
 * Serves the process model read-only: edit operations are refused and nothing is saved.
 */
public class IvyGlspProcessViewerModule extends IvyGlspProcessEditorModule {

  @Override
  protected Class<? extends GModelState> bindGModelState() {
    return ReadonlyGModelState.class;
  }

  @Override
  protected void configureActionHandlers(MultiBinding<ActionHandler> binding) {
    super.configureActionHandlers(binding);
    // This runs after the editor's handlers have been added, so the removal is applied to the full
    // set.
    binding.remove(SaveModelActionHandler.class);
  }

  public static class ReadonlyGModelState extends DefaultGModelState {
    @Override
    public boolean isReadonly() {
      return true;
    }
  }
}
