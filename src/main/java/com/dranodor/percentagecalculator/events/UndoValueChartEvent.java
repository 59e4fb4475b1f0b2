package com.dranodor.percentagecalculator.events;

/**
 * Asks the calculator shown to clear its fields and stored numbers; keyboard tells it to open the keyboard.
 */
public class UndoValueChartEvent {

    public final boolean keyboard;

    public UndoValueChartEvent(boolean keyboard) {
        // Set from the open-keyboard setting when reset is picked.
        this.keyboard = keyboard;
    }
}
