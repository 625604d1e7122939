package br.com.welvanix.vistoriapro.itl.di.qualifier

import javax.inject.Qualifier

/**
 * Marks the database's file name among the injected Strings.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DatabaseInfo
