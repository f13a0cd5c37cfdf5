package com.welvebex.lib.handler;

/**
 * Held by ControlSingleton beside the other handlers; it has no members of its own yet.
 */
public class CommonHandler {
}
