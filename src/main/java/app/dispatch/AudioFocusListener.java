package app.dispatch;

import android.media.AudioManager;
import events.PlayerEvents;

/** A listener for audio focus changes. */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

  public final Object target;
  /** 0 if {@code target} is an {@link AudioFocusManager}, otherwise a {@link PlayerEvents}. */
  public final int kind;

  public AudioFocusListener(Object obj, int kind) {
    this.kind = kind;
    this.target = obj;
  }
  @Override
  public final void onAudioFocusChange(int focusChange) {
    // Any kind other than 0 casts target to PlayerEvents, so a mismatched target fails with
    // ClassCastException.
    switch (this.kind) {
      case 0:
        AudioFocusManager audioFocusManager = (AudioFocusManager) target;
        // These are AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK (-3) and AUDIOFOCUS_LOSS_TRANSIENT (-2).
        if (focusChange == -3 || focusChange == -2) {
          // A transient loss that may duck keeps playing unless the content type is 1.
          if (focusChange != -2
              && (audioFocusManager.audioAttributes == null
                  || audioFocusManager.audioAttributes.contentType != 1)) {
            audioFocusManager.setFocusState(4);
          } else {
            audioFocusManager.executePlayerCommand(0);
            audioFocusManager.setFocusState(3);
          }
        } else if (focusChange == -1) {
          // On permanent loss (AUDIOFOCUS_LOSS), the player is commanded before focus is
          // abandoned.
          audioFocusManager.executePlayerCommand(-1);
          audioFocusManager.abandonAudioFocus();
          audioFocusManager.setFocusState(1);
        } else if (focusChange == 1) {
          audioFocusManager.setFocusState(2);
          audioFocusManager.executePlayerCommand(1);
        } else {
          androidx.fragment.app.F0_2.n(focusChange, "Unknown focus change type: ", "AudioFocusManager");
        }
        break;
      default:
        PlayerEvents playerEvents = (PlayerEvents) target;
        if (focusChange == -1) {
          // Only permanent loss triggers this; every change, including that one, is still
          // dispatched.
          playerEvents.handleFocusLoss();
        }
        playerEvents.dispatchEvent("onAudioFocusChanged", focusChange);
        break;
    }
  }
}
