/*
 * A single callback that carries an exit decision as a boolean.
 */
package com.norlavex.platform.interfaces;

public interface AGPExitProcessListener {
    void onExitProcess(boolean isExit);
}
