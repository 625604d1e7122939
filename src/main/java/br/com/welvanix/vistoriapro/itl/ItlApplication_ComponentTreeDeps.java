/*
 * Declares an empty final class with no fields or methods.
 */
package br.com.welvanix.vistoriapro.itl;

public final class ItlApplication_ComponentTreeDeps {
}
