/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.galvovex.product.view.updateversionprogress;

public interface UpdateVersionProgressView {
}
