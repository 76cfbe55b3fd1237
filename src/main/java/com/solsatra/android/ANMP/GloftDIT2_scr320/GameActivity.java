/*
 * Connects the activity lifecycle to one process-wide GameLogic: the first start publishes the
 * activity as instance and creates and initializes the engine, every start resumes it, and every
 * stop pauses it.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameActivity extends GameBaseActivity
{
    public static GameActivity instance = null;
    /**
     * Instance of the game engine.
     */
    public static GameLogic engine = null;

    /**
     * Whether this activity instance was registered.
     */
    private boolean instanceRegistered = false;

    private void registerInstance() {
        instance = this;	
    }
    
    @Override
    public void onGameStart()
    {
        if (!instanceRegistered) {
            instanceRegistered = true;
            registerInstance();
        }
        
        // engine is static, so it outlives a new activity instance and is created only once.
        if (engine == null) {
            engine = new GameLogic(this, ViewManager.getInstance (this));
            engine.initialize();
        }
        
        engine.resume();
    }

    @Override
    public void onGameStop()
    {
        engine.pause();
    }
}
