/*
 * View type for UserDefinedActivity's presenter; it declares no callbacks.
 */
package com.evmenia.vssq.view;

public interface UserDefinedView {
}
