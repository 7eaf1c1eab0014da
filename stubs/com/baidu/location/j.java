package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's result listener (old SDK, by shape): receives the result as
 * JSON, {"content":{"point":{"x":lng,"y":lat},"addr":{"province","city","street"}}}.
 */
public interface j {
    void a(String json);
}
