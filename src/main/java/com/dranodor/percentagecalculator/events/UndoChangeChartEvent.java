package com.dranodor.percentagecalculator.events;

/**
 * Asks the calculator shown to clear its fields and stored numbers; showKeyboard tells it to open the keyboard.
 */
public class UndoChangeChartEvent {

    public final boolean showKeyboard;

    public UndoChangeChartEvent(boolean showKeyboard) {
        // Set from the open-keyboard setting when reset is picked.
        this.showKeyboard = showKeyboard;
    }
}
