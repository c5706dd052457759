package app.dispatch;

import android.media.AudioAttributes;
import android.media.AudioManager;
import events.PlayerEvents;

/** A listener for audio focus changes. */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

  public final Object target;
  /** 0 if {@code target} is an {@link AudioFocusManager}, otherwise a {@link PlayerEvents}. */
  public final int kind;

  public AudioFocusListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  @Override
  public final void onAudioFocusChange(int focusChange) {
    // Any kind other than 0 casts target to PlayerEvents, so a mismatched target fails with
    // ClassCastException.
    switch (this.kind) {
      case 0:
        AudioFocusManager audioFocusManager = (AudioFocusManager) target;
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
            || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
          // A transient loss that may duck keeps playing unless the content is speech.
          if (focusChange != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
              && (audioFocusManager.audioAttributes == null
                  || audioFocusManager.audioAttributes.contentType
                      != AudioAttributes.CONTENT_TYPE_SPEECH)) {
            audioFocusManager.setFocusState(4);
          } else {
            audioFocusManager.executePlayerCommand(0);
            audioFocusManager.setFocusState(3);
          }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
          // On permanent loss, the player is commanded before focus is abandoned.
          audioFocusManager.executePlayerCommand(-1);
          audioFocusManager.abandonAudioFocus();
          audioFocusManager.setFocusState(1);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
          audioFocusManager.setFocusState(2);
          audioFocusManager.executePlayerCommand(1);
        } else {
          androidx.fragment.app.F0_2.n(focusChange, "Unknown focus change type: ", "AudioFocusManager");
        }
        break;
      default:
        PlayerEvents playerEvents = (PlayerEvents) target;
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
          // Only permanent loss triggers this; every change, including that one, is still
          // dispatched.
          playerEvents.handleFocusLoss();
        }
        playerEvents.dispatchEvent("onAudioFocusChanged", focusChange);
        break;
    }
  }
}
