/*
 * Creates SplashViewModel objects for a Dagger graph from a Context provider and a
 * SharedPreferences provider. Each time get() runs, it reads both providers and hands the results
 * to newInstance, so every call returns a new view model. create() builds the factory itself from
 * the same two providers.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.splash;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SplashViewModel_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SplashViewModel get() {
    // Context comes first, then SharedPreferences, as SplashViewModel's constructor expects.
    return newInstance(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SplashViewModel_Factory(contextProvider, sharedPreferencesProvider);
  }

  public static SplashViewModel newInstance(Context context,
      SharedPreferences sharedPreferences) {
    return new SplashViewModel(context, sharedPreferences);
  }
}
