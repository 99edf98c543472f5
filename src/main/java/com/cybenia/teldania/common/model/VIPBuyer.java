/*
 * Holds a single VIPSeller reference, with no accessors or behavior.
 */
package com.cybenia.teldania.common.model;

public class VIPBuyer  {
	private VIPSeller vipSeller;
}
