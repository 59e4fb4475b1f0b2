/*
 * No fields or methods; the type alone is what an instance tells.
 */
package com.dranodor.percentagecalculator.events;

public class RatingEvent {
}
