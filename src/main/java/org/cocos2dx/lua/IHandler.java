package org.cocos2dx.lua;

/**
 * A function the Lua scripts call through AppInterface.callFunction.
 */
interface IHandler {
    /**
     * Anything thrown makes callFunction answer an empty string.
     */
    String handle(AppInterface instance, String funName, String args, String param) throws Exception;
}
