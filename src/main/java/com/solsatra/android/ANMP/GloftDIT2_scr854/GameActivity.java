/*
 * Starts or resumes the single game thread on startGame and pauses it on stopGame.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr854;

public class GameActivity extends AppHost {

	private boolean started;	

	public static GameActivity instance;

	private void registerInstance() {
		instance = this;
	}

	
	public static GameThread gameThread = null;		
	
	@Override
	public void startGame(){
		if(!started){
			started = true;
			registerInstance();		
		}

		// Created once, since it is static; later starts reuse and resume it.
		if (gameThread == null)
		{
			gameThread = new GameThread(this, Display2.create(this));			
			gameThread.init();
		}
		gameThread.resumeGame();
		
	}
	
	
	@Override
	public void stopGame(){
		gameThread.pauseGame();
	}

}
