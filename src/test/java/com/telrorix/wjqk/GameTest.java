package com.telrorix.wjqk;

import com.unity3d.host.GameLauncher;

import org.junit.After;
import org.junit.Before;

/** A test that starts the game before each case and lets its pending work end after it. */
public abstract class GameTest {
    /**
     * A new launcher and game for each case; Servers.finish lets its pending work end before the
     * next case.
     */
    protected GameLauncher launcher;
    protected GameMainActivity game;

    @Before
    public void startGame() throws Exception {
        launcher = Servers.startGame();
        game = launcher.game;
    }

    @After
    public void finishGame() throws InterruptedException {
        Servers.finish();
    }
}
