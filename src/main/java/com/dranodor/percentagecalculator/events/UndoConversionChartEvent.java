package com.dranodor.percentagecalculator.events;

/**
 * Asks the calculator shown to clear its fields and stored numbers; shouldShowKeyboard tells it to open the keyboard.
 */
public class UndoConversionChartEvent {

    public final boolean shouldShowKeyboard;

    public UndoConversionChartEvent(boolean shouldShowKeyboard) {
        // Set from the open-keyboard setting when the reset item is picked.
        this.shouldShowKeyboard = shouldShowKeyboard;
    }
}
