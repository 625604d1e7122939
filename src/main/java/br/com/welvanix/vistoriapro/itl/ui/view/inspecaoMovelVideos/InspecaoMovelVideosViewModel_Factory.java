/*
 * Builds InspecaoMovelVideosViewModel objects for a Dagger graph from two providers, one for a
 * Context and one for an InspecaoMovelVideoRepository. The constructor only stores the providers.
 * Each get() call reads both providers and passes their results to newInstance, so every call
 * returns a new view model.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.inspecaoMovelVideos;

import android.content.Context;

import br.com.welvanix.vistoriapro.itl.data.repository.InspecaoMovelVideoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InspecaoMovelVideosViewModel_Factory implements Factory<InspecaoMovelVideosViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<InspecaoMovelVideoRepository> inspecaoMovelVideoRepositoryProvider;

  public InspecaoMovelVideosViewModel_Factory(Provider<Context> contextProvider,
      Provider<InspecaoMovelVideoRepository> inspecaoMovelVideoRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.inspecaoMovelVideoRepositoryProvider = inspecaoMovelVideoRepositoryProvider;
  }

  @Override
  public InspecaoMovelVideosViewModel get() {
    // Context is fetched before the repository, matching the order of the view model's constructor
    // parameters.
    return newInstance(contextProvider.get(), inspecaoMovelVideoRepositoryProvider.get());
  }

  public static InspecaoMovelVideosViewModel_Factory create(Provider<Context> contextProvider,
      Provider<InspecaoMovelVideoRepository> inspecaoMovelVideoRepositoryProvider) {
    return new InspecaoMovelVideosViewModel_Factory(contextProvider, inspecaoMovelVideoRepositoryProvider);
  }

  public static InspecaoMovelVideosViewModel newInstance(Context context,
      InspecaoMovelVideoRepository inspecaoMovelVideoRepository) {
    return new InspecaoMovelVideosViewModel(context, inspecaoMovelVideoRepository);
  }
}
