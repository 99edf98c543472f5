package com.cybenia.teldania.booking.model;

import java.io.Serializable;

/**
 * The channel a booking order was placed through, with the phone number of its service desk.
 */
public class BookingChannel implements Serializable {
    private String servicePhone;

    public String getServicePhone() {
        return servicePhone;
    }
}
