/*
 * Holds the string values of the cmd field carried by socket messages, one per game or app action;
 * CMD_KEY is the field name itself.
 */
package com.pridatra.catchtoy.network.websocket;

public class WsCommands {
    public static final String CMD_KEY = "cmd";
    public static final String CMD_MACHINE_USER = "machine.user";
    public static final String CMD_MACHINE_WAIT = "machine.wait";
    public static final String CMD_APP_GOTO = "app.goto";
    public static final String CMD_APP_CANCEL = "app.cancel";
    public static final String CMD_APP_QUEUE = "app.queue";
    public static final String CMD_GAME_INIT = "game.gameInit";
    public static final String CMD_GAME_INIT_OK = "game.gameInit.ok";
    public static final String CMD_APP_QUEUE_OK = "app.queue.ok";
    public static final String CMD_GAME_ERROR = "game.gameError";
    public static final String CMD_GAME_START = "game.gameStart";
    public static final String CMD_GAME_PRIZE = "game.gamePrize";
    public static final String CMD_GAME_UP = "game.gameUp";
    public static final String CMD_GAME_DOWN = "game.gameDown";
    public static final String CMD_GAME_RIGHT = "game.gameRight";
    public static final String CMD_GAME_LEFT = "game.gameLeft";
    public static final String CMD_GAME_STOP = "game.gameStop";
    public static final String CMD_GAME_GO = "game.gameGo";
    /**
     * The alias constants hold exactly the same strings as CMD_GAME_GO and CMD_GAME_STOP, so
     * comparing against either name matches the same command.
     */
    public static final String CMD_GAME_GO_ALIAS = "game.gameGo";
    public static final String CMD_GAME_STOP_ALIAS = "game.gameStop";
    public static final String CMD_GAME_STOP_ALIAS2 = "game.gameStop";
}
