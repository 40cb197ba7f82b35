/*
 * Declares one method, injectAudioPlaybackService, which receives the service instance whose
 * fields are to be filled.
 */
package com.selvevik.service;

public interface AudioPlaybackService_GeneratedInjector {
  void injectAudioPlaybackService(AudioPlaybackService audioPlaybackService);
}
