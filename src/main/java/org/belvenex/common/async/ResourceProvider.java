/*
 * Interface with one method that supplies a resource of type T on request.
 */
package org.belvenex.common.async;

public interface ResourceProvider<T> {
    T obtainResource();
}
