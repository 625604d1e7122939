/*
 * Supplies the Boolean for KeyModule's map entry as a Dagger Factory; get() and the static
 * provide() both delegate to KeyModule.provide(), so the result is always true. create() hands out
 * one shared instance held in InstanceHolder, which the JVM initializes only when that nested
 * class is first used.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelVideos;

import dagger.internal.Factory;

public final class InspecaoMovelVideosViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InspecaoMovelVideosViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InspecaoMovelVideosViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final InspecaoMovelVideosViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InspecaoMovelVideosViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
