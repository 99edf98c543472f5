/*
 * Packet filter that passes presence packets used for subscription requests and replies, and
 * rejects all other packets.
 */
package com.easemob.chat;

import db.k_2;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.g_2;

// Accepts only presence packets of the subscribe/unsubscribe family.
class SubscriptionPresenceFilter extends k_2 {

	private final EMChatManager chatManager;

	SubscriptionPresenceFilter(EMChatManager emChatManager, Class packetTypeFilter) {
		super(packetTypeFilter);
		chatManager = emChatManager;

	}

	@Override
	public boolean accept(g_2 packet) {
		if (packet instanceof Presence) {
			Presence presence = (Presence) packet;
			// The value from c() must equal one of the four subscription types; any other presence
			// type falls through.
			if (presence.c().equals(Presence.Type.subscribed) || presence.c().equals(Presence.Type.subscribe) || presence.c().equals(Presence.Type.unsubscribed) || presence.c().equals(Presence.Type.unsubscribe))
				return true;
			
		}
		// Non-presence packets and presence packets of other types are rejected here.
		return false;
	}

}
