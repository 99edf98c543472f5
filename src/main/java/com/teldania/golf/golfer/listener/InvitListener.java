/*
 * Callback that hands an implementer a User together with an int position.
 */
package com.teldania.golf.golfer.listener;

import com.teldania.golf.model.User;

public interface InvitListener {

    public void toInvit(User user, int position);

}
