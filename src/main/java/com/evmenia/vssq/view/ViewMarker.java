/*
 * Empty interface with no methods; it serves only as a type.
 */
package com.evmenia.vssq.view;

public interface ViewMarker {
}
