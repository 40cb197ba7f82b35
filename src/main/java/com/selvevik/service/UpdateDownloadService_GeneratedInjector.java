/*
 * Declares one method, injectUpdateDownloadService, which receives the service instance whose
 * fields are to be filled.
 */
package com.selvevik.service;

public interface UpdateDownloadService_GeneratedInjector {
  void injectUpdateDownloadService(UpdateDownloadService updateDownloadService);
}
