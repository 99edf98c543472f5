package com.teldania.golf.model;

import java.io.Serializable;

/**
 * A travel product of the tourism list (/v3/tourism/getTourismList), which no screen shows.
 */
public class Travel implements Serializable {
}
