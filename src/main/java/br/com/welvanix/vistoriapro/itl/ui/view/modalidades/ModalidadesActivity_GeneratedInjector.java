/*
 * Declares one method through which a component injects a ModalidadesActivity instance.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.modalidades;

public interface ModalidadesActivity_GeneratedInjector {
  void injectModalidadesActivity(ModalidadesActivity modalidadesActivity);
}
