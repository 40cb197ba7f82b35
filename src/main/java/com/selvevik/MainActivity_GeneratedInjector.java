/*
 * Declares a single method that receives a MainActivity to inject.
 */
package com.selvevik;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
