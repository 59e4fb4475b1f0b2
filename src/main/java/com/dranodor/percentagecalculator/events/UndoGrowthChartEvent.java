package com.dranodor.percentagecalculator.events;

/**
 * Asks the calculator shown to clear its fields and stored numbers; openKeyboard tells it to open the keyboard.
 */
public class UndoGrowthChartEvent {

    public final boolean openKeyboard;

    public UndoGrowthChartEvent(boolean openKeyboard) {
        // Set from the open-keyboard setting when reset is picked.
        this.openKeyboard = openKeyboard;
    }
}
