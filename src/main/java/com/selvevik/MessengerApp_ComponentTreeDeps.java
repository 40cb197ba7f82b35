/*
 * Declares an empty final class with no fields or methods.
 */
package com.selvevik;

public final class MessengerApp_ComponentTreeDeps {
}
