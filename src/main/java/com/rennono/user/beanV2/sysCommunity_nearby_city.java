package com.rennono.user.beanV2;

/**
 * Reply of the nearby city request; nothing of it is read.
 */
public class sysCommunity_nearby_city {
}
