/*
 * Declares two hooks, before and after, that each receive a user response and return a boolean.
 */
package com.teldania.golf.login;

import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.User;

public interface Callback {
	public boolean before(RestServiceResponser<User> result);
	public boolean after(RestServiceResponser<User> result);
}
