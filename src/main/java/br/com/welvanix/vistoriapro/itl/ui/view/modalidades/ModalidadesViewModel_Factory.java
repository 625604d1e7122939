/*
 * Creates ModalidadesViewModel objects for a Dagger graph from a ModalidadeRepository provider and
 * a Context provider. Both are stored on construction and read on every get(), which passes them
 * to newInstance and returns a new view model each time. create() is the static form of the
 * constructor.
 */
package br.com.welvanix.vistoriapro.itl.ui.view.modalidades;

import android.content.Context;

import br.com.welvanix.vistoriapro.itl.data.repository.ModalidadeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModalidadesViewModel_Factory implements Factory<ModalidadesViewModel> {
  private final Provider<ModalidadeRepository> modalidadeRepositoryProvider;

  private final Provider<Context> contextProvider;

  public ModalidadesViewModel_Factory(
      Provider<ModalidadeRepository> modalidadeRepositoryProvider,
      Provider<Context> contextProvider) {
    this.modalidadeRepositoryProvider = modalidadeRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ModalidadesViewModel get() {
    // Repository comes first and Context second, matching ModalidadesViewModel's constructor.
    return newInstance(modalidadeRepositoryProvider.get(), contextProvider.get());
  }

  public static ModalidadesViewModel_Factory create(
      Provider<ModalidadeRepository> modalidadeRepositoryProvider,
      Provider<Context> contextProvider) {
    return new ModalidadesViewModel_Factory(modalidadeRepositoryProvider, contextProvider);
  }

  public static ModalidadesViewModel newInstance(ModalidadeRepository modalidadeRepository,
      Context context) {
    return new ModalidadesViewModel(modalidadeRepository, context);
  }
}
