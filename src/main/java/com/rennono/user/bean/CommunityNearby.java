package com.rennono.user.bean;

/**
 * Reply of the legacy nearby-community request; the caller reads nothing from it.
 */
public class CommunityNearby {
}
