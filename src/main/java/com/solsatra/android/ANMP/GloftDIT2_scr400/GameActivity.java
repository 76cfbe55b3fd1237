/*
 * Connects platform start and stop to one static GameRunner: the first start records this activity
 * as instance, a start with no runner creates and initialises one, every start resumes it, and
 * every stop pauses it.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr400;

public class GameActivity extends GameState {

    private boolean started ;

    public static GameRunner runner;
    public static GameActivity instance;
    

    private void setInstance(){
       instance = this;
    }
    
    @Override
    public void onGameStart() {
    	if(!started){
    		started = true;
    		setInstance();
    	}
        if (runner == null) {
            runner = new GameRunner(this, Platform.setup(this));
            runner.initGame();
        }
        runner.resumeGameCore();
    }

    @Override
    public void onGameStop() {
    	runner.pauseGameCore();
    }
   
}
