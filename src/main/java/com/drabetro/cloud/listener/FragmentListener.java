package com.drabetro.cloud.listener;

/**
 * Listener a fragment may hold to talk to its activity.
 */
public interface FragmentListener {

}
