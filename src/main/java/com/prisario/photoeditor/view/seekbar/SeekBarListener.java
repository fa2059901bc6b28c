package com.prisario.photoeditor.view.seekbar;

/**
 * Hears a SeekBar: a drag starts, the progress changes (fromUser is false when the progress was
 * set from code), a drag stops.
 */
public interface SeekBarListener {

    void onStartTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar seekBar);
}
