/*
 * Wraps KeyModule.provide() for ModalidadesViewModel as a Dagger Factory of Boolean, so get()
 * always yields true. create() returns one shared instance from InstanceHolder, which is built
 * lazily when that nested class is first loaded.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.modalidades;

import dagger.internal.Factory;

public final class ModalidadesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModalidadesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModalidadesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ModalidadesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModalidadesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
