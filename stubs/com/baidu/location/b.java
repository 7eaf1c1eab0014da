package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's "client started" listener (old SDK, by shape): called once
 * the client has started, so that the caller can ask for a location.
 */
public interface b {
    void a();
}
