package com.quavatro.cyvozo.business.user.account.event;

/**
 * Posted when the profile edit screen pauses, so that views showing the user's profile reload it.
 */
public class UserInfoEditEvent {
}
