/*
 * Registers InspecaoMovelVideosViewModel under a @LazyClassKey in two Dagger map multibindings.
 * BindsModule maps the key to the view model itself as a ViewModel, and KeyModule maps the same
 * key to a Boolean.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelVideos;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InspecaoMovelVideosViewModel_HiltModules {
  private InspecaoMovelVideosViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InspecaoMovelVideosViewModel.class)
    public abstract ViewModel binds(InspecaoMovelVideosViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InspecaoMovelVideosViewModel.class)
    public static boolean provide() {
      // The value is always true, so this map entry differs from others only by its key.
      return true;
    }
  }
}
