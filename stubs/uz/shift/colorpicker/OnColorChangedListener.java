// Small replacement for the unserved uz.shift:colorpicker library (LineColorPicker's listener).
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    /**
     * Called when the user taps a colour of the row.
     */
    void onColorChanged(int color);
}
