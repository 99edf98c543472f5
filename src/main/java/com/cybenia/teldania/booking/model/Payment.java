/*
 * Names the two settlement modes a booking can record.
 */
package com.cybenia.teldania.booking.model;

public enum Payment {
    OFF_LINE,
    ON_LINE
}
