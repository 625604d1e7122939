/*
 * Registers ModalidadesViewModel in two Dagger map multibindings keyed by @LazyClassKey on its
 * class. BindsModule exposes the injected instance as a ViewModel value, and KeyModule adds a
 * Boolean entry that is always true under the same key.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.modalidades;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModalidadesViewModel_HiltModules {
  private ModalidadesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModalidadesViewModel.class)
    public abstract ViewModel binds(ModalidadesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModalidadesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
