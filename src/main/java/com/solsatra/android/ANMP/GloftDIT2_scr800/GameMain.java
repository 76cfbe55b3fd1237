package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class GameMain extends GameActivityBase
{
    public static GameController gameController;
	public static GameMain instance;
	private boolean initialized;

    private void storeInstance()
    {
        instance = this;
    }

    /**
     * The controller is static, so it is created once and survives activity recreation. onResume
     * runs on every create.
     */
    @Override
    public void onCreateState()
    {
        if (!initialized)
        {
        	initialized = true;
            storeInstance();
        }
        
    	if (gameController == null) {
			gameController = new GameController(this, GameActivity.initialize(this));
			gameController.init();
		}

		gameController.onResume();
    
    }

    @Override
    public void onPauseState()
    {
    	gameController.onPause();
    }
}
