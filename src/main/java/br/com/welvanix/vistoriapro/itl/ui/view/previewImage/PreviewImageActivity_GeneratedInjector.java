/*
 * Declares one method through which a component injects a PreviewImageActivity instance.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.previewImage;

public interface PreviewImageActivity_GeneratedInjector {
  void injectPreviewImageActivity(PreviewImageActivity previewImageActivity);
}
