/*
 * Declares one method, injectKeepAliveService, which receives the service instance whose fields
 * are to be filled.
 */
package com.selvevik.service;

public interface KeepAliveService_GeneratedInjector {
  void injectKeepAliveService(KeepAliveService keepAliveService);
}
