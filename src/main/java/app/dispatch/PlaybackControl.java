package app.dispatch;

import media.PlaybackState;

/** Reports the playback position and holds the current playback state. */
public interface PlaybackControl {
  void setPlaybackState(PlaybackState playbackState);

  PlaybackState getPlaybackState();

  long getPositionUs();

  /**
   * Implementations that don't override this never report paused.
   */
  default boolean isPaused() {
    return false;
  }
}
